// Stand-in for Fabric API net.fabricmc.fabric.api.client.screen.v1.Screens: a screen's button list.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.List;
import net.fabricmc.fabric.impl.client.screen.ScreenExtensions;
import net.minecraft.class_339;
import net.minecraft.class_437;

/**
 * Fabric's getClient, getTextRenderer and getItemRenderer are absent.
 */
public final class Screens {
    private Screens() {
    }

    public static List<class_339> getButtons(class_437 screen) {
        return ((ScreenExtensions) screen).fabric_getButtons();
    }
}
