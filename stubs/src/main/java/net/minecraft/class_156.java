// Stand-in for Minecraft 1.21.1 net.minecraft.util.Util (class_156): only the members the mod uses.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class class_156 {
    public static final UUID field_25140 = new UUID(0L, 0L);

    private static final ExecutorService MAIN_WORKER = Executors.newFixedThreadPool(
            Math.max(1, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)), daemonThreads("Worker-Main-"));
    private static final ExecutorService IO_WORKER = Executors.newCachedThreadPool(daemonThreads("IO-Worker-"));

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
        for (ExecutorService worker : new ExecutorService[] {MAIN_WORKER, IO_WORKER}) {
            java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) worker;
            while (pool.getCompletedTaskCount() < pool.getTaskCount()) {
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
