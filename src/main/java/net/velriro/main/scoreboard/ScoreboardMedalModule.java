/*
 * Sends each player a medal payload built from the Medallero mod's MedalManager, which is reached
 * through reflection by class name. initialize does nothing unless that mod is loaded and both
 * methods resolve; only then does it register a join hook and a tick hook. Joins are queued in
 * pendingSends with a due tick. The tick hook sends to players whose tick has come and also
 * refreshes every online player at a fixed interval. buildPacket maps the owned set onto the fixed
 * list of medal ids.
 */
package net.velriro.main.scoreboard;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.main.VelriroMod;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

public final class ScoreboardMedalModule {

    /**
     * Join sends wait 40 ticks, which is two seconds at twenty ticks per second.
     */
    private static final int JOIN_DELAY_TICKS = 40;
    /**
     * All online players are refreshed every 1200 ticks, which is one minute.
     */
    private static final int REFRESH_INTERVAL = 1200;


    private static final List<String> KANTO_MEDAL_IDS = List.of(
            "kanto_roca", "kanto_agua", "kanto_electrico",
            "kanto_planta", "kanto_psiquico", "kanto_veneno",
            "kanto_fuego", "kanto_tierra", "kanto_campeon"
    );

    private static final List<String> JOHTO_MEDAL_IDS = List.of(
            "johto_volador", "johto_bicho", "johto_normal",
            "johto_fantasma", "johto_lucha", "johto_acero",
            "johto_hielo", "johto_dragon", "johto_campeon"
    );

    /**
     * Holds the Kanto ids followed by the Johto ids, 18 in all. This order fixes each flag's
     * position in the packet, and List.copyOf makes the list immutable.
     */
    private static final List<String> ALL_MEDAL_IDS;
    static {
        List<String> all = new ArrayList<>(KANTO_MEDAL_IDS.size() + JOHTO_MEDAL_IDS.size());
        all.addAll(KANTO_MEDAL_IDS);
        all.addAll(JOHTO_MEDAL_IDS);
        ALL_MEDAL_IDS = List.copyOf(all);
    }

    private static Method mGetManagerInstance;
    private static Method mGetMedals;

    /**
     * Maps a player UUID to the server tick at which that player's delayed send is due. The join
     * hook writes it and the tick hook drains it. A second join before the due tick replaces the
     * earlier entry.
     */
    private static final ConcurrentHashMap<UUID, Integer> pendingSends = new ConcurrentHashMap<>();

    private ScoreboardMedalModule() {}

    public static void initialize() {
        if (!FabricLoader.getInstance().isModLoaded("medallero")) return;
        if (!resolveReflectionMethods()) {
            VelriroMod.LOGGER.error("[VelriRo] ScoreboardMedalModule: could not initialize the Medallero integration. Medals will not be shown in the scoreboard.");
            return;
        }

        // Example: a player who joins at tick 500 is due at tick 540.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> pendingSends.put(handler.field_14140.method_5667(), server.method_3780() + JOIN_DELAY_TICKS));

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            int now = server.method_3780();
            // Each entry is removed once its tick is reached, whether or not the player is still
            // online. A player who has left is not found and gets nothing.
            pendingSends.entrySet().removeIf(entry -> {
                if (now < entry.getValue()) return false;
                class_3222 player = server.method_3760().method_14602(entry.getKey());
                if (player != null) send(player);
                return true;
            });
            // This runs whenever the tick count is an exact multiple of 1200, independently of the
            // join queue.
            if (now % REFRESH_INTERVAL == 0) {
                server.method_3760().method_14571().forEach(ScoreboardMedalModule::send);
            }
        });

        VelriroMod.LOGGER.info("[VelriRo] ScoreboardMedalModule: Medallero integration active.");
    }

    public static void send(class_3222 player) {
        ServerPlayNetworking.send(player, buildPacket(player.method_5667()));
    }

    /**
     * Calls the static getInstance (hence the null receiver), then getMedals for the UUID, and
     * sets one flag per known id. Ids in the owned set that are not in ALL_MEDAL_IDS are ignored,
     * and a null set gives all-false flags. Any exception, including an invoke on methods that
     * were never resolved, yields a packet with no ids.
     */
    @SuppressWarnings("unchecked")
    private static S2CMedalDataPacket buildPacket(UUID uuid) {
        try {
            Object manager = mGetManagerInstance.invoke(null);
            Set<String> ownedIds = (Set<String>) mGetMedals.invoke(manager, uuid);
            List<Boolean> ownedFlags = new ArrayList<>(ALL_MEDAL_IDS.size());
            for (String id : ALL_MEDAL_IDS) {
                ownedFlags.add(ownedIds != null && ownedIds.contains(id));
            }
            return new S2CMedalDataPacket(ALL_MEDAL_IDS, Collections.unmodifiableList(ownedFlags));
        } catch (Exception e) {
            return new S2CMedalDataPacket(Collections.emptyList(), Collections.emptyList());
        }
    }

    /**
     * Looks up the class by name and both of its public methods, then stores them in the static
     * fields for buildPacket. Only a missing class or a missing method is caught here. Either
     * failure makes initialize return before any hook is registered.
     */
    private static boolean resolveReflectionMethods() {
        try {
            Class<?> managerClass = Class.forName("net.velriro.medallero.manager.MedalManager");
            mGetManagerInstance = managerClass.getMethod("getInstance");
            mGetMedals = managerClass.getMethod("getMedals", UUID.class);
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            VelriroMod.LOGGER.error("[VelriRo] ScoreboardMedalModule: error resolving Medallero API.", e);
            return false;
        }
    }
}
