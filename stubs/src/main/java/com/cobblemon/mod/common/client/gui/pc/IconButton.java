// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.client.gui.pc.IconButton: only the members the mod uses.
package com.cobblemon.mod.common.client.gui.pc;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_4185;

/** A PC toolbar button drawn with an icon ({@code altResource} when toggled); the label is its message. */
public class IconButton extends class_4185 {
    private final class_2960 resource;
    private final class_2960 altResource;
    private final String tooltipKey;

    public IconButton(int x, int y, int width, int height, class_2960 resource, class_2960 altResource,
                      String tooltipKey, String label, class_4185.class_4241 onPress) {
        super(x, y, width, height, class_2561.method_43470(label == null ? "" : label), onPress, class_4185.field_40754);
        this.resource = resource;
        this.altResource = altResource;
        this.tooltipKey = tooltipKey;
    }
}
