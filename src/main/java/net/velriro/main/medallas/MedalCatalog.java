package net.velriro.main.medallas;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Catalogo de medallas de gimnasio. El id de una medalla empieza por su region
 * hasta el primer "_" (p. ej. "kanto_roca" -> "kanto"); un id sin "_" es su
 * propia region.
 */
public final class MedalCatalog {

    private MedalCatalog() {}

    /**
     * Region -> indices (en {@code ids}) de sus medallas. Las regiones salen en el
     * orden en que aparecen por primera vez y los indices en orden de la lista.
     */
    public static Map<String, List<Integer>> groupByRegion(List<String> ids) {
        Map<String, List<Integer>> byRegion = new LinkedHashMap<>();
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            int sep = id.indexOf('_');
            String region = sep > 0 ? id.substring(0, sep) : id;
            byRegion.computeIfAbsent(region, k -> new ArrayList<>()).add(i);
        }
        return byRegion;
    }
}
