// Stand-in for Minecraft 1.21.1 net.minecraft.sound.BlockSoundGroup (class_2498): only the members the mod uses.
// Sounds are not played here; a group keeps its name.
package net.minecraft;

public class class_2498 {
    public static final class_2498 field_11547 = new class_2498("wood");
    public static final class_2498 field_11543 = new class_2498("wool");
    public static final class_2498 field_11533 = new class_2498("metal");
    public static final class_2498 field_27204 = new class_2498("copper");

    private final String name;

    private class_2498(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "BlockSoundGroup[" + name + "]";
    }
}
