// Stand-in for Minecraft 1.21.1 net.minecraft.item.ItemGroups (class_7706): only the members the mod uses.
// The vanilla tabs the mod adds to are registered under their vanilla ids.
package net.minecraft;

public class class_7706 {
    public static final class_5321<class_1761> field_40195 = register("building_blocks", "itemGroup.buildingBlocks");
    public static final class_5321<class_1761> field_40197 = register("functional_blocks", "itemGroup.functional");
    public static final class_5321<class_1761> field_41060 = register("tools_and_utilities", "itemGroup.tools");
    public static final class_5321<class_1761> field_40202 = register("combat", "itemGroup.combat");
    public static final class_5321<class_1761> field_41062 = register("ingredients", "itemGroup.ingredients");

    private class_7706() {
    }

    private static class_5321<class_1761> register(String id, String translationKey) {
        class_5321<class_1761> key = class_5321.method_29179(class_7923.field_44687.method_30517(), class_2960.method_60656(id));
        // Only these five tabs are registered here; the game registers every vanilla tab.
        class_2378.method_10230(class_7923.field_44687, key.method_29177(),
                new class_1761.class_7913().method_47321(class_2561.method_43471(translationKey)).method_47324());
        return key;
    }
}
