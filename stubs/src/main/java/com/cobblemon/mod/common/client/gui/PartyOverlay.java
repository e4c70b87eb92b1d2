// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.client.gui.PartyOverlay: only the members the mod uses.
package com.cobblemon.mod.common.client.gui;

import net.minecraft.class_332;
import net.minecraft.class_9779;

/** The party HUD on the left of the screen; drawing it is a no-op here. */
public class PartyOverlay {
    public void method_1753(class_332 context, class_9779 tickCounter) {
    }
}
