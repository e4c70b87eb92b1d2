// Stand-in for Minecraft 1.21.1 net.minecraft.component.DataComponentTypes (class_9334): only the members the mod
// uses, each with its vanilla id and NBT form.
package net.minecraft;

import com.mojang.authlib.properties.PropertyMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

public class class_9334 {
    private static final Map<class_2960, class_9331<?>> BY_ID = new LinkedHashMap<>();

    /**
     * Only a compound tag is read here, while the game's custom data codec also accepts the
     * compound written as an SNBT string.
     */
    public static final class_9331<class_9279> field_49628 = register("custom_data",
            (value, registries) -> value.method_57461(),
            (nbt, registries) -> class_9279.method_57456(compound(nbt)));
    public static final class_9331<class_2561> field_49631 = register("custom_name",
            (value, registries) -> class_2519.method_23256(class_2561.class_2562.method_10867(value, registries)),
            (nbt, registries) -> class_2561.class_2562.method_10877(string(nbt), registries));
    public static final class_9331<class_9290> field_49632 = register("lore",
            (value, registries) -> {
                class_2499 list = new class_2499();
                for (class_2561 line : value.comp_2400()) {
                    list.add(class_2519.method_23256(class_2561.class_2562.method_10867(line, registries)));
                }
                return list;
            },
            (nbt, registries) -> {
                // Any number of lines is read here, where the game's lore codec rejects lists
                // longer than 256 lines.
                if (!(nbt instanceof class_2499 list)) throw new IllegalArgumentException("Not a list: " + nbt);
                List<class_2561> lines = new ArrayList<>();
                for (class_2520 line : list) lines.add(class_2561.class_2562.method_10877(string(line), registries));
                return new class_9290(lines);
            });
    public static final class_9331<class_9280> field_49637 = register("custom_model_data",
            (value, registries) -> class_2497.method_23247(value.comp_2382()),
            (nbt, registries) -> new class_9280(number(nbt).method_10701()));
    public static final class_9331<Boolean> field_49641 = register("enchantment_glint_override",
            (value, registries) -> class_2481.method_23234(value),
            (nbt, registries) -> number(nbt).method_10698() != 0);
    /**
     * No properties are written or read here, unlike the game, whose profile form also keeps the
     * profile's properties list.
     */
    public static final class_9331<class_9296> field_49617 = register("profile",
            (value, registries) -> {
                class_2487 nbt = new class_2487();
                value.comp_2410().ifPresent(name -> nbt.method_10582("name", name));
                value.comp_2411().ifPresent(id -> nbt.method_25927("id", id));
                return nbt;
            },
            (nbt, registries) -> {
                if (nbt instanceof class_2519 name) {
                    return new class_9296(Optional.of(name.method_10714()), Optional.empty(), new PropertyMap());
                }
                class_2487 compound = compound(nbt);
                return new class_9296(
                        compound.method_10573("name", 8) ? Optional.of(compound.method_10558("name")) : Optional.empty(),
                        compound.method_25928("id") ? Optional.of(compound.method_25926("id")) : Optional.empty(),
                        new PropertyMap());
            });
    /**
     * The show_in_tooltip flag is neither written nor read here, unlike the game's trim codec.
     */
    public static final class_9331<class_8053> field_49607 = register("trim",
            (value, registries) -> {
                class_2487 nbt = new class_2487();
                nbt.method_10582("material", idOf(value.material()).toString());
                nbt.method_10582("pattern", idOf(value.pattern()).toString());
                return nbt;
            },
            (nbt, registries) -> {
                class_2487 compound = compound(nbt);
                return new class_8053(
                        lookup(registries, class_7924.field_42083, compound.method_10558("material")),
                        lookup(registries, class_7924.field_42082, compound.method_10558("pattern")));
            });
    /**
     * Negative damage is accepted here, where the game's codec allows only non-negative values.
     */
    public static final class_9331<Integer> field_49629 = register("damage",
            (value, registries) -> class_2497.method_23247(value),
            (nbt, registries) -> number(nbt).method_10701());
    public static final class_9331<class_9209> field_49646 = register("map_id",
            (value, registries) -> class_2497.method_23247(value.comp_2315()),
            (nbt, registries) -> new class_9209(number(nbt).method_10701()));
    public static final class_9331<class_9304> field_49633 = register("enchantments",
            (value, registries) -> {
                class_2487 levels = new class_2487();
                value.levels().forEach((enchantment, level) -> levels.method_10569(idOf(enchantment).toString(), level));
                class_2487 nbt = new class_2487();
                nbt.method_10566("levels", levels);
                return nbt;
            },
            (nbt, registries) -> {
                // Only the levels-compound form is read and levels above 255 are cut down, where
                // the game also takes a bare id-to-level map and rejects such levels.
                class_2487 levels = compound(nbt).method_10562("levels");
                class_9304 component = class_9304.EMPTY;
                for (String key : levels.method_10541()) {
                    component = component.with(lookup(registries, class_7924.field_41265, key), levels.method_10550(key));
                }
                return component;
            });

    private class_9334() {
    }

    private static <T> class_9331<T> register(String id, BiFunction<T, class_7225.class_7874, class_2520> encoder,
            BiFunction<class_2520, class_7225.class_7874, T> decoder) {
        class_2960 identifier = class_2960.method_60656(id);
        class_9331<T> type = new class_9331<>(identifier, encoder, decoder);
        if (BY_ID.putIfAbsent(identifier, type) != null) {
            throw new IllegalStateException("Duplicate component type " + identifier);
        }
        return type;
    }

    /** The component type with this id, or null. */
    static class_9331<?> byId(class_2960 id) {
        return BY_ID.get(id);
    }

    private static class_2487 compound(class_2520 nbt) {
        if (nbt instanceof class_2487 compound) return compound;
        throw new IllegalArgumentException("Not a compound tag: " + nbt);
    }

    private static String string(class_2520 nbt) {
        if (nbt instanceof class_2519 string) return string.method_10714();
        throw new IllegalArgumentException("Not a string: " + nbt);
    }

    private static class_2514 number(class_2520 nbt) {
        if (nbt instanceof class_2514 number) return number;
        throw new IllegalArgumentException("Not a number: " + nbt);
    }

    private static class_2960 idOf(class_6880<?> entry) {
        if (entry instanceof class_6880.class_6883<?> reference) return reference.method_40237().method_29177();
        throw new IllegalArgumentException("Unregistered entry " + entry.comp_349());
    }

    private static <T> class_6880<T> lookup(class_7225.class_7874 registries, class_5321<class_2378<T>> registryKey, String id) {
        if (!(registries instanceof class_5455 manager)) {
            throw new IllegalArgumentException("No registries to read " + registryKey.method_29177() + " from");
        }
        class_2378<T> registry = manager.<T>method_33310(registryKey)
                .orElseThrow(() -> new IllegalArgumentException("Missing registry " + registryKey.method_29177()));
        class_2960 identifier = class_2960.method_12829(id);
        if (identifier == null) throw new IllegalArgumentException("Bad id " + id);
        return registry.method_40264(class_5321.method_29179(registryKey, identifier))
                .orElseThrow(() -> new IllegalArgumentException("Unknown " + registryKey.method_29177() + " " + id));
    }
}
