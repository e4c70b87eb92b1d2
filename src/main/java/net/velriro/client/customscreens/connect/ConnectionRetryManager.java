package net.velriro.client.customscreens.connect;

import net.velriro.client.customscreens.KickReasons;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_412;
import net.minecraft.class_437;
import net.minecraft.class_639;
import net.minecraft.class_642;
import net.minecraft.class_9112;

import org.jetbrains.annotations.Nullable;

/**
 * Central authority for reconnect attempts.
 *
 * <p>Server transfers, user aborts, security kicks and maintenance kicks are
 * never retried. Any other disconnect is retried up to {@link #MAX_RETRIES}
 * times, with a growing delay between attempts.
 */
public final class ConnectionRetryManager {
    private static final int MAX_RETRIES = 8;

    private static volatile int attempt;
    /** Set by {@link #doRetry}, so the connect it starts keeps the attempt count. */
    private static volatile boolean retrying;

    // Target of the last connect, reused by doRetry.
    @Nullable
    private static volatile class_437 parent;
    @Nullable
    private static volatile class_639 address;
    @Nullable
    private static volatile class_642 serverData;
    @Nullable
    private static volatile class_9112 transferState;

    // Backoff: 2s, +1s per attempt, capped at 6s.
    private static final long RETRY_BASE_MS = 2000L;
    private static final long RETRY_STEP_MS = 1000L;
    private static final long RETRY_MAX_MS = 6000L;

    private ConnectionRetryManager() {
    }

    /** Records the target of a new connect; resets the attempt count unless it is a retry. */
    public static void beginConnect(
            @Nullable class_437 parentScreen,
            @Nullable class_639 addr,
            @Nullable class_642 srv,
            @Nullable class_9112 ts
    ) {
        // A connect started by doRetry keeps the count, so the MAX_RETRIES cap holds across
        // attempts; any other connect starts again from zero.
        if (!retrying) {
            attempt = 0;
        }
        parent = parentScreen;
        address = addr;
        serverData = srv;
        transferState = ts;
        // The flag is cleared so that only the connect directly following doRetry counts as a
        // retry.
        retrying = false;
    }

    /**
     * Called once per disconnect. Applies the {@link #isRetryable} gate and the
     * attempt cap; schedules a new ReconnectingScreen when retrying and returns
     * true, otherwise returns false.
     */
    public static boolean shouldRetryAndSchedule(class_310 minecraft, @Nullable class_2561 reason) {
        if (!isRetryable(reason)) {
            return false;
        }
        // attempt counts retries already scheduled, so at most 8 are scheduled before a disconnect
        // is passed on.
        if (attempt >= MAX_RETRIES) {
            return false;
        }
        attempt++;
        final int current = attempt;
        final long delay = delayForAttempt(current);
        // The screen switch runs on the client thread. The lambda uses the copied number because
        // attempt may change before it runs.
        minecraft.execute(() -> minecraft.method_1507(new ReconnectingScreen(current, MAX_RETRIES, delay)));
        return true;
    }

    /** Backoff delay for a 1-based attempt, capped at {@link #RETRY_MAX_MS}. */
    private static long delayForAttempt(int attempt) {
        // Worked values: attempt 1 gives 2000 ms, attempt 3 gives 4000 ms, and attempt 5 or later
        // gives 6000 ms.
        return Math.min(RETRY_BASE_MS + (long) (attempt - 1) * RETRY_STEP_MS, RETRY_MAX_MS);
    }

    private static boolean isRetryable(@Nullable class_2561 reason) {
        if (reason == null) return true; // disconnect without a reason: retry

        // Server transfers and user aborts are never retried: detect by translation key.
        if (reason.method_10851() instanceof class_2588 tc) {
            String key = tc.method_11022();
            if ("disconnect.transfer".equals(key)
                    || "connect.aborted".equals(key)) {
                return false;
            }
        }

        // Security and maintenance kicks are never retried.
        return !KickReasons.isSecurityKick(reason) && !KickReasons.isMaintenanceKick(reason);
    }

    /** Invoked by {@code ReconnectingScreen} when its countdown elapses. */
    public static void doRetry(class_310 minecraft) {
        final class_437 p = parent;
        final class_639 addr = address;
        final class_642 data = serverData;
        final class_9112 ts = transferState;
        // Without a recorded address and server entry there is nothing to reconnect to. In that
        // case the method returns without changing retrying.
        if (addr == null || data == null) {
            return;
        }
        // This is set before connecting so that the beginConnect reached from this connect keeps
        // the attempt count.
        retrying = true;
        class_412.method_36877(p, minecraft, addr, data, false, ts);
    }

    @Nullable
    public static class_437 parent() {
        return parent;
    }

    public static void cancel() {
        // Only the counters are reset. The recorded target stays until the next beginConnect.
        attempt = 0;
        retrying = false;
    }
}
