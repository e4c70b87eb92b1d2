// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.item.PokemonItem: only the members the mod uses.
package com.cobblemon.mod.common.item;

import java.util.Set;

import com.cobblemon.mod.common.pokemon.Species;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import org.joml.Vector4f;

/**
 * The item that shows a Pokémon model (cobblemon:pokemon_model). A stack carries the species and
 * aspects it shows in its custom data ("species", "aspects").
 */
public class PokemonItem extends class_1792 {
    public static final Companion Companion = new Companion();
    public static final PokemonItem POKEMON_MODEL = class_2378.method_10230(class_7923.field_41178,
            class_2960.method_60655("cobblemon", "pokemon_model"), new PokemonItem(new class_1792.class_1793()));

    public PokemonItem(class_1792.class_1793 settings) {
        super(settings);
    }

    public static final class Companion {
        private Companion() {
        }

        public class_1799 from(Species species, Set<String> aspects, int count, Vector4f tint) {
            class_1799 stack = new class_1799(POKEMON_MODEL, count);
            class_2487 data = new class_2487();
            data.method_10582("species", species.getResourceIdentifier().toString());
            data.method_10582("aspects", String.join(",", aspects));
            stack.method_57379(class_9334.field_49628, class_9279.method_57456(data));
            return stack;
        }
    }
}
