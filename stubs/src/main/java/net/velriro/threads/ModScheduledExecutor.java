// Stand-in for the maker's mod velriro-threads: net.velriro.threads.ModScheduledExecutor (delayed tasks per mod namespace).
package net.velriro.threads;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ModScheduledExecutor {

    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "velriro-threads-scheduler");
        t.setDaemon(true);
        return t;
    });

    private ModScheduledExecutor() {}

    /** Runs the task once after the delay, on the namespace's virtual-thread executor. */
    public static ScheduledFuture<?> schedule(String namespace, Runnable task, long delay, TimeUnit unit) {
        return TIMER.schedule(() -> ModThreadPoolExecutor.virtualForMod(namespace).execute(task), delay, unit);
    }
}
