// Stand-in for Minecraft 1.21.1 net.minecraft.sound.BlockSoundGroup (class_2498): only the members the mod uses.
// Sounds are not played here; a group keeps its name, volume and pitch.
package net.minecraft;

public class class_2498 {
    public static final class_2498 field_11547 = new class_2498("wood", 1.0F, 1.0F);
    public static final class_2498 field_11543 = new class_2498("wool", 1.0F, 1.0F);
    public static final class_2498 field_11533 = new class_2498("metal", 1.0F, 1.5F);
    public static final class_2498 field_27204 = new class_2498("copper", 1.0F, 1.0F);

    private final String name;
    public final float field_11542;
    public final float field_11540;

    private class_2498(String name, float volume, float pitch) {
        this.name = name;
        this.field_11542 = volume;
        this.field_11540 = pitch;
    }

    @Override
    public String toString() {
        return "BlockSoundGroup[" + name + "]";
    }
}
