/*
 * Holds the texture identifiers and tooltip translation key for a PC sort button, and its
 * initialize method registers CastratedPropertyType.
 */
package net.velriro.client.cobblemon;

import net.minecraft.class_2960;

public final class CobblemonCastrationClientModule {
    public static final class_2960 SORT_BUTTON_TEXTURE = class_2960.method_60655("velriro-client", "textures/gui/pc/pc_button_sort_castrated.png");
    public static final class_2960 SORT_BUTTON_TEXTURE_REVERSE = class_2960.method_60655("velriro-client", "textures/gui/pc/pc_button_sort_castrated_reverse.png");
    public static final String SORT_BUTTON_TOOLTIP_KEY = "gui.velriro-client.sort.castrated";

    /**
     * Private so the class, which has only static members, is never instantiated.
     */
    private CobblemonCastrationClientModule() {
    }

    /**
     * Only delegates to CastratedPropertyType.register().
     */
    public static void initialize() {
        CastratedPropertyType.register();
    }
}
