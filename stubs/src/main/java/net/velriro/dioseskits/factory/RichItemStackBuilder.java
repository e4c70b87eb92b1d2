// Stand-in for the maker's kits mod net.velriro.dioseskits.factory.RichItemStackBuilder: the stack a kit entry gives.
package net.velriro.dioseskits.factory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.velriro.dioseskits.blueprint.KitItemDefinition;
import net.velriro.menuhelper.util.LegacyColorUtil;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9280;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public final class RichItemStackBuilder {

    private RichItemStackBuilder() {}

    /**
     * The item of {@code type} times {@code amount}, with its custom name, lore, custom model data
     * ({@code meta.custom-model-data}) and, when it lists enchantments, the enchantment glint.
     * Empty for a command entry or an unknown item id.
     */
    public static class_1799 build(KitItemDefinition def, MinecraftServer server) {
        if (def.esItemDeComando()) return class_1799.field_8037;
        class_2960 id;
        try {
            id = class_2960.method_60654(def.type());
        } catch (Exception e) {
            return class_1799.field_8037;
        }
        class_1792 item = class_7923.field_41178.method_17966(id).orElse(null);
        if (item == null) return class_1799.field_8037;
        class_1799 stack = new class_1799(item, Math.max(1, def.amount()));
        if (def.name() != null && !def.name().isEmpty()) {
            stack.method_57379(class_9334.field_49631, LegacyColorUtil.parse(def.name()));
        }
        if (def.lore() != null && !def.lore().isEmpty()) {
            List<class_2561> lore = new ArrayList<>();
            for (String line : def.lore()) lore.add(LegacyColorUtil.parse(line));
            stack.method_57379(class_9334.field_49632, new class_9290(lore));
        }
        if (def.enchants() != null && !def.enchants().isEmpty()) {
            stack.method_57379(class_9334.field_49641, true);
        }
        Map<String, Object> meta = def.meta();
        if (meta != null && meta.get("custom-model-data") instanceof Number cmd && cmd.intValue() > 0) {
            stack.method_57379(class_9334.field_49637, new class_9280(cmd.intValue()));
        }
        return stack;
    }
}
