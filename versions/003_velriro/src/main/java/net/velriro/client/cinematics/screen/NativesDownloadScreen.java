/*
 * Shows the progress of the FFmpeg natives download and offers a cancel button. Each frame it
 * polls the bootstrap for its state, byte counts and current artifact name. It draws a failure
 * message, or the title, a text line and a bar. Closing by any route that reaches method_25419
 * clears the bootstrap's pending action first.
 */
package net.velriro.client.cinematics.screen;

import java.util.Locale;

import net.velriro.client.cinematics.bootstrap.FFmpegNativesBootstrap;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class NativesDownloadScreen extends class_437 {
    /**
     * Bar size in GUI pixels; the filled part scales against BAR_WIDTH.
     */
    private static final int BAR_WIDTH = 260;
    private static final int BAR_HEIGHT = 10;

    private final FFmpegNativesBootstrap bootstrap;

    public NativesDownloadScreen(FFmpegNativesBootstrap bootstrap) {
        super(class_2561.method_43471("diosesmoncinematics.download.title"));
        this.bootstrap = bootstrap;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // A 150-wide button centred horizontally (left edge at centreX minus 75), 40 pixels below
        // the centre.
        this.method_37063(class_4185.method_46430(
                class_2561.method_43471("diosesmoncinematics.download.cancel"),
                button -> this.method_25419()
            ).method_46434(this.field_22789 / 2 - 75, this.field_22790 / 2 + 40, 150, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float delta) {
        super.method_25394(guiGraphics, mouseX, mouseY, delta);

        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;
        // On failure only the red message is drawn; title, text and bar are skipped.
        if (this.bootstrap.getState() == FFmpegNativesBootstrap.State.FAILED) {
            guiGraphics.method_27534(this.field_22793, class_2561.method_43471("diosesmoncinematics.download.failed"), centerX, centerY - 20, 0xFFFF5555);
            return;
        }

        guiGraphics.method_27534(this.field_22793, this.field_22785, centerX, centerY - 40, 0xFFFFFFFF);
        long downloaded = this.bootstrap.getDownloadedBytes();
        long total = this.bootstrap.getTotalBytes();
        guiGraphics.method_27534(this.field_22793, class_2561.method_43469(
            "diosesmoncinematics.download.progress",
            this.bootstrap.getCurrentArtifactName(),
            toMegabytes(downloaded),
            toMegabytes(total)
        ), centerX, centerY - 20, 0xFFAAAAAA);

        int barLeft = centerX - BAR_WIDTH / 2;
        int barTop = centerY;
        // For 5 MiB of 20 MiB, progress is 0.25 and 65 of 260 pixels fill. With total 0, a
        // positive count gives Infinity, which clamps to 1. Zero over zero gives NaN, which
        // Math.min passes through and the int cast turns into 0.
        float progress = Math.min(1.0F, (float) downloaded / (float) total);
        // A 1-pixel grey border, then the dark track, then the green fill over it.
        guiGraphics.method_25294(barLeft - 1, barTop - 1, barLeft + BAR_WIDTH + 1, barTop + BAR_HEIGHT + 1, 0xFF555555);
        guiGraphics.method_25294(barLeft, barTop, barLeft + BAR_WIDTH, barTop + BAR_HEIGHT, 0xFF222222);
        guiGraphics.method_25294(barLeft, barTop, barLeft + (int) (BAR_WIDTH * progress), barTop + BAR_HEIGHT, 0xFF55FF55);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25419() {
        // Runs before the base close so the cancel button and other close paths both clear the
        // action.
        this.bootstrap.clearPendingAction();
        super.method_25419();
    }

    private static String toMegabytes(long bytes) {
        // Megabytes with one decimal: 1,572,864 bytes gives "1.5". Locale.ROOT keeps the dot as
        // the decimal separator.
        return String.format(Locale.ROOT, "%.1f", bytes / (1024.0D * 1024.0D));
    }
}
