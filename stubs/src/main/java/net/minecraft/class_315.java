// Stand-in for Minecraft 1.21.1 net.minecraft.client.option.GameOptions (class_315): the options the mod reads, at
// their defaults (HUD shown, every sound category at full volume).
package net.minecraft;

public class class_315 {
    public boolean field_1842;

    class_315() {
    }

    /** getSoundVolume */
    public float method_1630(class_3419 category) {
        return 1.0F;
    }
}
