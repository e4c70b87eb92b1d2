// Stand-in for Minecraft 1.21.1 net.minecraft.block.MapColor (class_3620): only the members the mod uses.
package net.minecraft;

public final class class_3620 {
    /**
     * Each constant is a bare object with no id or color, unlike Minecraft's MapColor, whose
     * constants carry both.
     */
    public static final class_3620 field_16008 = new class_3620();
    public static final class_3620 field_16005 = new class_3620();
    public static final class_3620 field_15995 = new class_3620();
    public static final class_3620 field_16022 = new class_3620();
    public static final class_3620 field_15987 = new class_3620();
    public static final class_3620 field_16024 = new class_3620();
    public static final class_3620 field_16010 = new class_3620();
    public static final class_3620 field_16014 = new class_3620();
    public static final class_3620 field_15984 = new class_3620();
    public static final class_3620 field_16020 = new class_3620();
    public static final class_3620 field_15983 = new class_3620();

    private class_3620() {
    }
}
