// Stand-in for Minecraft 1.21.1 net.minecraft.registry.tag.BlockTags (class_3481): only the members the mod uses.
package net.minecraft;

public final class class_3481 {
    private static final class_5321<class_2378<class_2248>> BLOCK = class_5321.method_29180(class_2960.method_60656("block"));

    public static final class_6862<class_2248> field_49926 = of("incorrect_for_diamond_tool");

    private class_3481() {
    }

    static class_6862<class_2248> of(String id) {
        return new class_6862<>(BLOCK, class_2960.method_60656(id));
    }
}
