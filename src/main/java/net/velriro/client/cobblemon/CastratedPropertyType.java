/*
 * Defines the single property type, held in INSTANCE, that Cobblemon uses to parse this property
 * from any of five key spellings; register must be called to add it. Each accepted value produces
 * a CastratedProperty keyed by PRIMARY_KEY, whichever alias was used.
 */
package net.velriro.client.cobblemon;

import com.cobblemon.mod.common.api.properties.CustomPokemonProperty;
import com.cobblemon.mod.common.api.properties.CustomPokemonPropertyType;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class CastratedPropertyType implements CustomPokemonPropertyType<CastratedProperty> {
    public static final String PRIMARY_KEY = "castrado";

    private static final List<String> KEYS = List.of(
            PRIMARY_KEY,
            "--" + PRIMARY_KEY,
            "castrada",
            "castrated",
            "esterilizado"
    );

    /**
     * Matched after lower-casing with Locale.ROOT, so "TRUE" and "Si" are accepted too.
     */
    private static final Set<String> ENABLED_VALUES = Set.of("true", "yes", "si");

    private static final CastratedPropertyType INSTANCE = new CastratedPropertyType();

    private CastratedPropertyType() {
    }

    public static void register() {
        CustomPokemonProperty.Companion.register(INSTANCE);
    }

    @Override
    public Iterable<String> getKeys() {
        return KEYS;
    }

    @Override
    public boolean getNeedsKey() {
        return true;
    }

    @Override
    public CastratedProperty fromString(String value) {
        // A null value also produces the property; any other value, such as "no" or "false",
        // returns null.
        if (value == null || ENABLED_VALUES.contains(value.toLowerCase(Locale.ROOT))) {
            return new CastratedProperty(PRIMARY_KEY);
        }
        return null;
    }

    @Override
    public Collection<String> examples() {
        return List.of("true");
    }
}
