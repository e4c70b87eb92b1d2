// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.pokemon.stats.Stats: only the members the mod uses.
package com.cobblemon.mod.common.api.pokemon.stats;

/** The six permanent stats. */
public enum Stats implements Stat {
    /**
     * This stub has only the six permanent stats. Cobblemon's enum also has accuracy and evasion.
     */
    HP("hp"),
    ATTACK("atk"),
    DEFENCE("def"),
    SPECIAL_ATTACK("spa"),
    SPECIAL_DEFENCE("spd"),
    SPEED("spe");

    private final String showdownId;

    Stats(String showdownId) {
        this.showdownId = showdownId;
    }

    @Override
    public String getShowdownId() {
        return showdownId;
    }

    public static Stats getStat(String showdownId) {
        for (Stats stat : values()) {
            if (stat.showdownId.equalsIgnoreCase(showdownId)) {
                return stat;
            }
        }
        return null;
    }
}
