// Stand-in for Minecraft 1.21.1 net.minecraft.util.Util (class_156): only the members the mod uses.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class class_156 {
    public static final UUID field_25140 = new UUID(0L, 0L);

    /** Tasks given to the two workers and not finished yet (the host waits for them). */
    private static final AtomicInteger PENDING = new AtomicInteger();
    private static final ExecutorService MAIN_WORKER = counted(Executors.newFixedThreadPool(
            Math.max(1, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)), daemonThreads("Worker-Main-")));
    private static final ExecutorService IO_WORKER = counted(Executors.newCachedThreadPool(daemonThreads("IO-Worker-")));

    private class_156() {
    }

    private static ExecutorService counted(ExecutorService pool) {
        return new java.util.concurrent.AbstractExecutorService() {
            @Override
            public void execute(Runnable task) {
                PENDING.incrementAndGet();
                try {
                    pool.execute(() -> {
                        try {
                            task.run();
                        } finally {
                            PENDING.decrementAndGet();
                        }
                    });
                } catch (RuntimeException e) {
                    PENDING.decrementAndGet();
                    throw e;
                }
            }

            @Override
            public void shutdown() {
                pool.shutdown();
            }

            @Override
            public java.util.List<Runnable> shutdownNow() {
                return pool.shutdownNow();
            }

            @Override
            public boolean isShutdown() {
                return pool.isShutdown();
            }

            @Override
            public boolean isTerminated() {
                return pool.isTerminated();
            }

            @Override
            public boolean awaitTermination(long timeout, java.util.concurrent.TimeUnit unit) throws InterruptedException {
                return pool.awaitTermination(timeout, unit);
            }
        };
    }

    private static ThreadFactory daemonThreads(String prefix) {
        AtomicInteger counter = new AtomicInteger(1);
        return runnable -> {
            Thread thread = new Thread(runnable, prefix + counter.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        };
    }

    public static long method_658() {
        return System.nanoTime() / 1_000_000L;
    }

    public static ExecutorService method_18349() {
        return MAIN_WORKER;
    }

    public static ExecutorService method_27958() {
        return IO_WORKER;
    }

    /** Host hook: waits until the main and IO workers have run every task given to them; false on timeout. */
    public static boolean awaitWorkers(long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (PENDING.get() > 0) {
            if (System.currentTimeMillis() > deadline) return false;
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    public static class_158 method_668() {
        String name = System.getProperty("os.name", "").toLowerCase(java.util.Locale.ROOT);
        if (name.contains("win")) return class_158.field_1133;
        if (name.contains("mac")) return class_158.field_1137;
        if (name.contains("linux") || name.contains("unix")) return class_158.field_1135;
        return class_158.field_1134;
    }

    /** Util.OperatingSystem: opening a link is reported by the host instead of starting a browser. */
    public enum class_158 {
        field_1135,
        field_1133,
        field_1137,
        field_1134;

        public void method_670(String url) {
            host.HostLog.print("[open-url] " + url);
        }
    }
}
