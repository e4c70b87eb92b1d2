// Stand-in for Minecraft 1.21.1 net.minecraft.block.MapColor (class_3620): only the members the mod uses.
package net.minecraft;

public final class class_3620 {
    public static final class_3620 field_16008 = new class_3620(0, 0);
    public static final class_3620 field_16005 = new class_3620(6, 0xA7A7A7);
    public static final class_3620 field_15995 = new class_3620(7, 0x007C00);
    public static final class_3620 field_16022 = new class_3620(8, 0xFFFFFF);
    public static final class_3620 field_15987 = new class_3620(15, 0xD87F33);
    public static final class_3620 field_16024 = new class_3620(17, 0x6699D8);
    public static final class_3620 field_16010 = new class_3620(18, 0xE5E533);
    public static final class_3620 field_16014 = new class_3620(24, 0x7F3FB2);
    public static final class_3620 field_15984 = new class_3620(25, 0x334CB2);
    public static final class_3620 field_16020 = new class_3620(28, 0x993333);
    public static final class_3620 field_15983 = new class_3620(31, 0x5CDBD5);

    public final int field_16021;
    public final int field_16011;

    private class_3620(int id, int color) {
        this.field_16021 = id;
        this.field_16011 = color;
    }
}
