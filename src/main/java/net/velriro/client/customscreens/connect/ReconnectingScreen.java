/*
 * Shows a countdown between reconnect attempts, displaying "attempt of max" over the menu
 * background. ConnectionRetryManager opens it after a retryable disconnect, and once the countdown
 * runs out it calls ConnectionRetryManager.doRetry to reconnect to the stored target. The cancel
 * button returns to the stored parent screen and resets the retry state.
 */
package net.velriro.client.customscreens.connect;

import net.velriro.client.customscreens.MenuBackground;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;

public class ReconnectingScreen extends class_437 {
    private static final int MILLIS_PER_TICK = 50;

    private final int attempt;
    private final int maxAttempts;
    private int ticksLeft;

    /**
     * The delay is turned into 50 ms ticks: 3000 ms gives 60 ticks, and anything under 50 ms still
     * gives one tick.
     */
    public ReconnectingScreen(int attempt, int maxAttempts, long delayMs) {
        super(class_2561.method_43471("gui.velriro-client.reconnecting.title"));
        this.attempt = attempt;
        this.maxAttempts = maxAttempts;
        // delayMs is the countdown for this attempt (base 2s + 1s per attempt,
        // capped at 6s — see ConnectionRetryManager).
        this.ticksLeft = (int) Math.max(1L, delayMs / MILLIS_PER_TICK);
    }

    @Override
    protected void method_25426() {
        method_37063(
                class_4185.method_46430(
                                class_5244.field_24335,
                                button -> {
                                    // The parent screen is shown before cancel() clears the
                                    // attempt count, so a later manual connect starts counting
                                    // from zero.
                                    field_22787.method_1507(ConnectionRetryManager.parent());
                                    ConnectionRetryManager.cancel();
                                })
                        .method_46434(field_22789 / 2 - 100, field_22790 / 4 + 120 + 12, 200, 20)
                        .method_46431()
        );
    }

    @Override
    public void method_25393() {
        // Runs once per client tick, so the retry starts after ticksLeft ticks, e.g. 40 ticks for
        // the 2 s first delay.
        if (--ticksLeft <= 0) {
            ConnectionRetryManager.doRetry(field_22787);
        }
    }

    @Override
    public boolean method_25422() {
        // Returning false keeps Escape from closing the screen, so the countdown can only be left
        // through the cancel button.
        return false;
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);

        class_2561 message = class_2561.method_43469(
                "gui.velriro-client.reconnecting.message", attempt, maxAttempts);
        guiGraphics.method_27534(field_22793, message, field_22789 / 2, field_22790 / 2 - 50, 0xFFFFFF);
    }

    @Override
    protected void method_57735(class_332 guiGraphics) {
        MenuBackground.render(guiGraphics);
    }
}
