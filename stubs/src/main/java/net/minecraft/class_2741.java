// Stand-in for Minecraft 1.21.1 net.minecraft.state.property.Properties (class_2741): only the members the mod uses,
// plus the facing properties the facing blocks share.
package net.minecraft;

public final class class_2741 {
    public static final class_2753 field_12525 = class_2753.of("facing", direction -> true);
    public static final class_2753 field_12481 = class_2753.of("facing", direction -> direction.method_10166().method_10179());
    public static final class_2754<class_2756> field_12533 = class_2754.method_11848("half", class_2756.class, half -> true);

    private class_2741() {
    }
}
