// Stand-in for Minecraft 1.21.1 net.minecraft.item.BowItem (class_1753): only the members the mod uses.
package net.minecraft;

public class class_1753 extends class_1792 {
    public class_1753(class_1792.class_1793 settings) {
        super(settings);
    }
}
