// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.client.gui.pc.IconButton: only the members the mod uses.
package com.cobblemon.mod.common.client.gui.pc;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_4185;

/** A PC toolbar button; here it is drawn as its label (the icon textures are not drawn). */
public class IconButton extends class_4185 {
    public IconButton(int x, int y, int width, int height, class_2960 resource, class_2960 altResource,
                      String tooltipKey, String label, class_4185.class_4241 onPress) {
        super(x, y, width, height, class_2561.method_43470(label == null ? "" : label), onPress, class_4185.field_40754);
    }
}
