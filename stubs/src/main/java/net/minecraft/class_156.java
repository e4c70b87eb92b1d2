// Stand-in for Minecraft 1.21.1 net.minecraft.util.Util (class_156): only the members the mod uses.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class class_156 {
    public static final UUID field_25140 = new UUID(0L, 0L);

    private static final Worker MAIN_WORKER = new Worker(Math.max(1, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)),
            Math.max(1, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)), new LinkedBlockingQueue<>(), daemonThreads("Worker-Main-"));
    private static final Worker IO_WORKER = new Worker(0, Integer.MAX_VALUE, new SynchronousQueue<>(), daemonThreads("IO-Worker-"));

    /** A worker pool that counts the tasks given to it and not yet run to the end (the pool's own counts miss a task
     *  handed straight to an idle thread). */
    private static final class Worker extends ThreadPoolExecutor {
        private final AtomicLong pending = new AtomicLong();

        Worker(int core, int max, BlockingQueue<Runnable> queue, ThreadFactory threads) {
            super(core, max, 60L, TimeUnit.SECONDS, queue, threads);
        }

        @Override
        public void execute(Runnable task) {
            pending.incrementAndGet();
            try {
                super.execute(task);
            } catch (RuntimeException e) {
                pending.decrementAndGet();
                throw e;
            }
        }

        @Override
        protected void afterExecute(Runnable task, Throwable thrown) {
            pending.decrementAndGet();
        }
    }

    private class_156() {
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
        for (Worker pool : new Worker[] {MAIN_WORKER, IO_WORKER}) {
            while (pool.pending.get() > 0) {
                if (System.currentTimeMillis() > deadline) return false;
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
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
