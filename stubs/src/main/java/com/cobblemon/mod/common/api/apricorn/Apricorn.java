// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.apricorn.Apricorn: only the members the mod uses.
package com.cobblemon.mod.common.api.apricorn;

import java.util.Locale;

/** The apricorn colours. */
public enum Apricorn {
    BLACK,
    BLUE,
    GREEN,
    PINK,
    RED,
    WHITE,
    YELLOW;

    /** The serialized name (StringIdentifiable.asString): the lower-case colour. */
    public String method_15434() {
        return name().toLowerCase(Locale.ROOT);
    }
}
