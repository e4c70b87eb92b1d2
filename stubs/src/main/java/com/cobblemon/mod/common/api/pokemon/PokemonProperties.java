// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.pokemon.PokemonProperties: only the members the mod uses.
package com.cobblemon.mod.common.api.pokemon;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.cobblemon.mod.common.api.abilities.Abilities;
import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.properties.CustomPokemonProperty;
import com.cobblemon.mod.common.api.properties.CustomPokemonPropertyType;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Nature;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.cobblemon.mod.common.pokemon.Species;

import net.minecraft.class_1799;

/**
 * A Pokémon described by a properties string, e.g. {@code "pikachu level=12 shiny gender=female
 * nature=timid ability=static form=alola"}. A bare word is the species (or {@code shiny}); other
 * keys may be registered through CustomPokemonProperty. {@link #create} builds the Pokémon.
 */
public class PokemonProperties {
    public static final Companion Companion = new Companion();

    private String originalString = "";
    private String species;
    private String form;
    private Integer level;
    private Boolean shiny;
    private Gender gender;
    private String nature;
    private String ability;
    private final Set<String> aspects = new LinkedHashSet<>();
    private final List<CustomPokemonProperty> customProperties = new ArrayList<>();

    public String getSpecies() {
        return species;
    }

    public String getForm() {
        return form;
    }

    public Integer getLevel() {
        return level;
    }

    /** Writes every property that is set onto the Pokémon. */
    public void apply(Pokemon pokemon) {
        if (species != null) {
            Species s = PokemonSpecies.getByName(species);
            if (s != null) {
                pokemon.setSpecies(s);
            }
        }
        if (form != null) {
            pokemon.setForm(pokemon.getSpecies().getFormByName(form));
        }
        if (level != null) {
            pokemon.setLevel(level);
        }
        if (shiny != null) {
            pokemon.setShiny(shiny);
        }
        if (gender != null) {
            pokemon.setGender(gender);
        }
        if (nature != null) {
            Nature n = Natures.getNature(nature);
            if (n != null) {
                pokemon.setNature(n);
            }
        }
        if (ability != null) {
            AbilityTemplate template = Abilities.get(ability);
            if (template != null) {
                pokemon.updateAbility(template.create(true));
            }
        }
        for (CustomPokemonProperty property : customProperties) {
            property.apply(pokemon);
        }
    }

    /** A new Pokémon with these properties (a random species when none is named). */
    public Pokemon create() {
        Pokemon pokemon = new Pokemon();
        Species s = species == null ? PokemonSpecies.random() : PokemonSpecies.getByName(species);
        if (s == null) {
            throw new IllegalArgumentException("Unknown species: " + species);
        }
        pokemon.setSpecies(s);
        apply(pokemon);
        return pokemon;
    }

    public RenderablePokemon asRenderablePokemon() {
        Species s = species == null ? PokemonSpecies.random() : PokemonSpecies.getByName(species);
        if (s == null) {
            throw new IllegalArgumentException("Unknown species: " + species);
        }
        Set<String> all = new LinkedHashSet<>(aspects);
        if (form != null) {
            FormData f = s.getFormByName(form);
            all.addAll(f.getAspects());
        }
        if (Boolean.TRUE.equals(shiny)) {
            all.add("shiny");
        }
        return new RenderablePokemon(s, all, class_1799.field_8037);
    }

    public static final class Companion {
        private Companion() {
        }

        public PokemonProperties parse(String string) {
            PokemonProperties props = new PokemonProperties();
            props.originalString = string == null ? "" : string;
            for (String token : props.originalString.trim().split("\\s+")) {
                if (token.isEmpty()) {
                    continue;
                }
                int eq = token.indexOf('=');
                String key = (eq < 0 ? token : token.substring(0, eq)).toLowerCase(Locale.ROOT);
                String value = eq < 0 ? null : token.substring(eq + 1);
                if (!props.parseStandard(key, value) && !props.parseCustom(key, value)
                        && value == null && props.species == null && PokemonSpecies.getByName(key) != null) {
                    props.species = key;
                }
            }
            return props;
        }
    }

    /**
     * This stub reads only these keys. Cobblemon's parser also accepts others, such as ivs, evs,
     * friendship and nickname, which this stub passes to parseCustom or drops.
     */
    private boolean parseStandard(String key, String value) {
        switch (key) {
            case "species" -> species = value;
            case "form" -> form = value;
            case "level", "lvl", "l" -> {
                try {
                    level = value == null ? null : Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    level = null;
                }
            }
            case "shiny", "s" -> shiny = value == null || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true");
            case "gender", "g" -> {
                try {
                    gender = value == null ? null : Gender.valueOf(value.toUpperCase(Locale.ROOT));
                } catch (IllegalArgumentException e) {
                    gender = null;
                }
            }
            case "nature" -> nature = value;
            case "ability" -> ability = value;
            case "aspect", "aspects" -> {
                if (value != null) {
                    for (String a : value.split(",")) {
                        aspects.add(a.toLowerCase(Locale.ROOT));
                    }
                }
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    private boolean parseCustom(String key, String value) {
        for (CustomPokemonPropertyType<?> type : CustomPokemonProperty.Companion.getProperties()) {
            for (String typeKey : type.getKeys()) {
                if (typeKey.equalsIgnoreCase(key)) {
                    CustomPokemonProperty property = type.fromString(value);
                    if (property != null) {
                        customProperties.add(property);
                    }
                    return true;
                }
            }
        }
        return false;
    }
}
