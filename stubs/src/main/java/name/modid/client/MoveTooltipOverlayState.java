// Stand-in for the battle-info mod's name.modid.client.MoveTooltipOverlayState: only the members the mod uses.
package name.modid.client;

import java.util.List;

import com.cobblemon.mod.common.api.types.ElementalType;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

/** A move tooltip queued while the battle GUI is drawn, then drawn on top of everything. */
public final class MoveTooltipOverlayState {
    private static boolean queued;
    private static List<class_2561> lines;
    private static ElementalType moveType;
    private static int mouseX;
    private static int mouseY;

    private MoveTooltipOverlayState() {
    }

    public static void queue(List<class_2561> tooltipLines, ElementalType type, int x, int y) {
        lines = tooltipLines;
        moveType = type;
        mouseX = x;
        mouseY = y;
        queued = true;
    }

    public static void renderAndClear(class_332 context) {
        if (queued && lines != null && !lines.isEmpty()) {
            context.method_51434(class_310.method_1551().field_1772, lines, mouseX, mouseY);
        }
        queued = false;
        lines = null;
        moveType = null;
    }
}
