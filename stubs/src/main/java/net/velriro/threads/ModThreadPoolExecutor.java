// Stand-in for the maker's mod velriro-threads: net.velriro.threads.ModThreadPoolExecutor (one executor on virtual threads per mod namespace).
package net.velriro.threads;

import java.util.List;
import java.util.Map;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class ModThreadPoolExecutor extends AbstractExecutorService {

    private static final Map<String, ModThreadPoolExecutor> BY_NAMESPACE = new ConcurrentHashMap<>();
    private static final Object IDLE_LOCK = new Object();
    private static int active;

    /** The task the current thread is running for one of these executors (null outside them). */
    private static final ThreadLocal<boolean[]> CURRENT = new ThreadLocal<>();

    private final String namespace;
    private final ExecutorService delegate;

    private ModThreadPoolExecutor(String namespace) {
        this.namespace = namespace;
        this.delegate = Executors.newThreadPerTaskExecutor(
                Thread.ofVirtual().name(namespace + "-virtual-", 0).factory());
    }

    /** The executor of a mod namespace: created once, every task on its own virtual thread. */
    public static ExecutorService virtualForMod(String namespace) {
        return BY_NAMESPACE.computeIfAbsent(namespace, ModThreadPoolExecutor::new);
    }

    @Override
    public void execute(Runnable command) {
        boolean[] counted = {true};
        synchronized (IDLE_LOCK) {
            active++;
        }
        try {
            delegate.execute(() -> {
                CURRENT.set(counted);
                try {
                    command.run();
                } finally {
                    CURRENT.remove();
                    finish(counted);
                }
            });
        } catch (RuntimeException e) {
            finish(counted);
            throw e;
        }
    }

    private static void finish(boolean[] counted) {
        synchronized (IDLE_LOCK) {
            if (counted[0]) {
                counted[0] = false;
                active--;
                IDLE_LOCK.notifyAll();
            }
        }
    }

    /**
     * Host need (not part of the real mod): waits until no task submitted through these executors is
     * running or queued. The host stand-in calls it after each input line. Returns false on timeout.
     */
    public static boolean awaitIdle(long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        synchronized (IDLE_LOCK) {
            while (active > 0) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                try {
                    IDLE_LOCK.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Stand-in need: a task that from here on blocks for the life of the server (a Redis subscription,
     * see RedisManager) stops counting as running for {@link #awaitIdle}.
     */
    public static void releaseCurrentTask() {
        boolean[] counted = CURRENT.get();
        if (counted != null) {
            finish(counted);
        }
    }

    @Override
    public void shutdown() {
        delegate.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return delegate.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return delegate.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return delegate.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return delegate.awaitTermination(timeout, unit);
    }

    @Override
    public String toString() {
        return "ModThreadPoolExecutor[" + namespace + "]";
    }
}
