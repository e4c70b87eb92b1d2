// Stand-in for Minecraft 1.21.1 net.minecraft.sound.SoundEvents (class_3417): only the members the mod uses.
package net.minecraft;

public class class_3417 {
    private static final class_5321<class_2378<class_3414>> SOUND_EVENT = class_5321.method_29180(class_2960.method_60656("sound_event"));

    public static final class_3414 field_14982 = register("block.chest.open");
    public static final class_3414 field_14873 = register("entity.snowball.throw");
    public static final class_3414 field_15008 = register("entity.villager.no");
    public static final class_6880<class_3414> field_15015 = registerReference("ui.button.click");
    public static final class_6880<class_3414> field_21866 = registerReference("item.armor.equip_generic");

    private class_3417() {
    }

    /**
     * Nothing here adds the event to a registry, while Minecraft registers each sound event in the
     * sound-event registry.
     */
    private static class_3414 register(String id) {
        return class_3414.method_47908(class_2960.method_60656(id));
    }

    private static class_6880<class_3414> registerReference(String id) {
        class_2960 identifier = class_2960.method_60656(id);
        return new class_6880.class_6883<>(class_5321.method_29179(SOUND_EVENT, identifier), class_3414.method_47908(identifier));
    }
}
