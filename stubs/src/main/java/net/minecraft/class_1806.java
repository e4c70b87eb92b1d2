// Stand-in for Minecraft 1.21.1 net.minecraft.item.FilledMapItem (class_1806): only the members the mod uses.
package net.minecraft;

public class class_1806 extends class_1792 {
    public class_1806(class_1792.class_1793 settings) {
        super(settings);
    }

    public static class_22 method_7997(class_9209 id, class_1937 world) {
        return id == null ? null : world.method_17891(id);
    }
}
