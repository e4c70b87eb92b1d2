// Stand-in for the maker's GTS mod net.velriro.gts.config.GTSConfig: only the members the mod uses.
package net.velriro.gts.config;

import java.util.List;

public final class GTSConfig {

    private static final GTSConfig INSTANCE = new GTSConfig();

    private final List<Integer> allowedDurationHours = List.of(24, 72, 168);
    private final int defaultDurationHours = 24;

    private GTSConfig() {}

    public static GTSConfig getInstance() {
        return INSTANCE;
    }

    public List<Integer> getAllowedDurationHours() {
        return allowedDurationHours;
    }

    public int getDefaultDurationHours() {
        return defaultDurationHours;
    }
}
