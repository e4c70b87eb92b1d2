// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.pokemon.PokemonSpecies: only the members the mod uses.
package com.cobblemon.mod.common.api.pokemon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import com.cobblemon.mod.common.api.abilities.Abilities;
import com.cobblemon.mod.common.api.abilities.CommonAbility;
import com.cobblemon.mod.common.api.abilities.PotentialAbility;
import com.cobblemon.mod.common.api.pokemon.egg.EggGroup;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;

import net.minecraft.class_2960;

/**
 * The species registry: a small dex (the Kanto starters, Pikachu, Eevee, Mewtwo, Ditto, Rattata with
 * its Alolan form, Koffing, Sprigatito) plus the day-care egg species that the mod's Guardería uses.
 */
public final class PokemonSpecies {
    public static final PokemonSpecies INSTANCE = new PokemonSpecies();
    private static final Map<class_2960, Species> SPECIES = new LinkedHashMap<>();

    static {
        // This stub has only these eleven species, each with fixed stats, abilities and egg
        // groups, so any other name gives null. Cobblemon loads its species from data.
        register("bulbasaur", 1, 0.875f, form("Normal", ElementalTypes.GRASS, ElementalTypes.POISON,
                abilities("overgrow", "chlorophyll"), stats(45, 49, 49, 65, 65, 45), EggGroup.MONSTER, EggGroup.GRASS));
        register("charmander", 4, 0.875f, form("Normal", ElementalTypes.FIRE, null,
                abilities("blaze", "solarpower"), stats(39, 52, 43, 60, 50, 65), EggGroup.MONSTER, EggGroup.DRAGON));
        register("squirtle", 7, 0.875f, form("Normal", ElementalTypes.WATER, null,
                abilities("torrent", "raindish"), stats(44, 48, 65, 50, 64, 43), EggGroup.MONSTER, EggGroup.WATER_1));
        register("rattata", 19, 0.5f, form("Normal", ElementalTypes.NORMAL, null,
                        abilities("runaway", "guts", "hustle"), stats(30, 56, 35, 25, 35, 72), EggGroup.FIELD),
                new FormData("Alola", ElementalTypes.DARK, ElementalTypes.NORMAL, abilities("gluttony", "hustle", "thickfat"),
                        stats(30, 56, 35, 25, 35, 72), EnumSet.of(EggGroup.FIELD), List.of("alolan")));
        register("pikachu", 25, 0.5f, form("Normal", ElementalTypes.ELECTRIC, null,
                abilities("static", "lightningrod"), stats(35, 55, 40, 50, 50, 90), EggGroup.FIELD, EggGroup.FAIRY));
        register("koffing", 109, 0.5f, form("Normal", ElementalTypes.POISON, null,
                abilities("levitate", "neutralizinggas", "stench"), stats(40, 65, 95, 60, 45, 35), EggGroup.AMORPHOUS));
        register("ditto", 132, -1f, form("Normal", ElementalTypes.NORMAL, null,
                abilities("limber", "imposter"), stats(48, 48, 48, 48, 48, 48), EggGroup.DITTO));
        register("eevee", 133, 0.875f, form("Normal", ElementalTypes.NORMAL, null,
                abilities("runaway", "adaptability", "anticipation"), stats(55, 55, 50, 45, 65, 55), EggGroup.FIELD));
        register("mewtwo", 150, -1f, form("Normal", ElementalTypes.PSYCHIC, null,
                abilities("pressure", "unnerve"), stats(106, 110, 90, 154, 90, 130), EggGroup.UNDISCOVERED));
        getByName("mewtwo").getLabels().add("legendary");
        register("sprigatito", 906, 0.875f, form("Normal", ElementalTypes.GRASS, null,
                abilities("overgrow", "protean"), stats(40, 61, 54, 45, 45, 65), EggGroup.FIELD, EggGroup.GRASS));
        register("daycare_egg", 0, -1f, form("Normal", ElementalTypes.NORMAL, null,
                abilities("runaway"), stats(1, 1, 1, 1, 1, 1), EggGroup.UNDISCOVERED));
    }

    private PokemonSpecies() {
    }

    private static void register(String name, int dex, float maleRatio, FormData standard, FormData... forms) {
        Species species = new Species(name, dex, maleRatio, standard, List.of(forms));
        SPECIES.put(species.getResourceIdentifier(), species);
    }

    private static FormData form(String name, ElementalType primary, ElementalType secondary,
                                 List<PotentialAbility> abilities, Map<Stat, Integer> baseStats, EggGroup... eggGroups) {
        EnumSet<EggGroup> groups = EnumSet.noneOf(EggGroup.class);
        Collections.addAll(groups, eggGroups);
        return new FormData(name, primary, secondary, abilities, baseStats, groups, List.of());
    }

    private static List<PotentialAbility> abilities(String... names) {
        List<PotentialAbility> list = new ArrayList<>();
        for (String name : names) {
            list.add(new CommonAbility(Abilities.get(name)));
        }
        return list;
    }

    private static Map<Stat, Integer> stats(int hp, int atk, int def, int spa, int spd, int spe) {
        Map<Stat, Integer> map = new LinkedHashMap<>();
        map.put(Stats.HP, hp);
        map.put(Stats.ATTACK, atk);
        map.put(Stats.DEFENCE, def);
        map.put(Stats.SPECIAL_ATTACK, spa);
        map.put(Stats.SPECIAL_DEFENCE, spd);
        map.put(Stats.SPEED, spe);
        return map;
    }

    /** By name; a bare name is in the "cobblemon" namespace ("pikachu" or "cobblemon:pikachu"). */
    public static Species getByName(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        String key = name.toLowerCase(Locale.ROOT);
        class_2960 id = key.contains(":") ? class_2960.method_12829(key) : class_2960.method_60655("cobblemon", key);
        return id == null ? null : SPECIES.get(id);
    }

    public static Species getByIdentifier(class_2960 identifier) {
        return SPECIES.get(identifier);
    }

    public static Species random() {
        List<Species> list = new ArrayList<>(SPECIES.values());
        list.removeIf(s -> s.getNationalPokedexNumber() <= 0);
        return list.get(ThreadLocalRandom.current().nextInt(list.size()));
    }
}
