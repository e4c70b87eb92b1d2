// Stand-in for Minecraft 1.21.1 net.minecraft.scoreboard.Scoreboard (class_269): only the members the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_269 {
    private final Map<String, class_266> objectives = new LinkedHashMap<>();
    private final Map<class_8646, class_266> slots = new EnumMap<>(class_8646.class);
    private final Map<class_266, Map<String, Integer>> scores = new LinkedHashMap<>();

    /**
     * The criterion, display name, render type, auto-update flag and number format are dropped, so
     * the objective keeps only its name and scoreboard, unlike Minecraft's, which stores them all.
     */
    public class_266 method_1168(String name, class_274 criterion, class_2561 displayName, class_274.class_275 renderType,
            boolean displayAutoUpdate, class_9022 numberFormat) {
        if (objectives.containsKey(name)) {
            throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        }
        class_266 objective = new class_266(this, name);
        objectives.put(name, objective);
        scores.put(objective, new LinkedHashMap<>());
        return objective;
    }

    public class_266 method_1170(String name) {
        return objectives.get(name);
    }

    public class_266 method_1189(class_8646 slot) {
        return slots.get(slot);
    }

    public Collection<class_9011> method_1184(class_266 objective) {
        List<class_9011> entries = new ArrayList<>();
        Map<String, Integer> byHolder = scores.get(objective);
        if (byHolder != null) {
            byHolder.forEach((holder, value) -> entries.add(new class_9011(holder, value, null, null)));
        }
        return entries;
    }

    public void method_1194(class_266 objective) {
        objectives.remove(objective.method_1113());
        slots.values().removeIf(o -> o == objective);
        scores.remove(objective);
    }
}
