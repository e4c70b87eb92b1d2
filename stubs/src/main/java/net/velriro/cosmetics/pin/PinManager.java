// Stand-in for the maker's cosmetics mod net.velriro.cosmetics.pin.PinManager: the pin catalogue.
package net.velriro.cosmetics.pin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.velriro.cosmetics.CosmeticData;

public final class PinManager {

    private static final PinManager INSTANCE = new PinManager();

    /** Menu order is the insertion order. */
    private final Map<String, PinData> pins = new LinkedHashMap<>();

    private PinManager() {
        add(new PinData("corazon", "§cCorazón", "§c❤", 500L));
        add(new PinData("estrella", "§eEstrella", "§e★", 1000L));
        add(new PinData("corona", "§6Corona", "§6♛", 2500L));
        add(new PinData("pokeball", "§fPoké Ball", "§c◓", 0L));
    }

    private void add(PinData pin) {
        pins.put(pin.getId(), pin);
    }

    public static PinManager getInstance() {
        return INSTANCE;
    }

    public List<CosmeticData> getMenuDataEntries() {
        return new ArrayList<>(pins.values());
    }

    public CosmeticData getData(String id) {
        return id == null ? null : pins.get(id);
    }
}
