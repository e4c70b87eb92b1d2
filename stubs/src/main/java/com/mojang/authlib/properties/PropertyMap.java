// Stand-in for authlib 6 com.mojang.authlib.properties.PropertyMap: only the members the mod uses.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Profile properties by name; one name may hold several properties (a multimap). */
public class PropertyMap {
    private final Map<String, List<Property>> properties = new LinkedHashMap<>();

    public boolean put(String key, Property value) {
        return properties.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    public boolean putAll(PropertyMap other) {
        boolean changed = false;
        for (Map.Entry<String, List<Property>> e : other.properties.entrySet()) {
            for (Property p : e.getValue()) {
                changed |= put(e.getKey(), p);
            }
        }
        return changed;
    }
}
