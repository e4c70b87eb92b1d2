/*
 * Answers a player's scan request for another online player by gathering that player's Kanto medal
 * ownership, clan tag and Pokedex caught and seen counts, then sending them back in one result
 * packet. Medal and clan data come from optional mods reached through reflection. initialize
 * resolves the method handles when each mod is loaded. The lookups fall back to all-false flags or
 * an empty tag when handles are missing or a call fails. The scan itself is queued onto the
 * server's executor.
 */
package net.velriro.main.pokedexscan;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokedex.CaughtCount;
import com.cobblemon.mod.common.api.pokedex.PokedexManager;
import com.cobblemon.mod.common.api.pokedex.SeenCount;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.velriro.main.VelriroMod;
import net.velriro.main.text.MiniMessageBridge;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class PokedexScanModule {

    /**
     * Fixed order of medal ids; computeMedalOwnership builds its flags index-aligned with this
     * list and both are sent together, so reordering it changes what each flag means.
     */
    private static final List<String> KANTO_MEDAL_IDS = List.of(
        "kanto_roca",
        "kanto_agua",
        "kanto_electrico",
        "kanto_planta",
        "kanto_veneno",
        "kanto_psiquico",
        "kanto_fuego",
        "kanto_tierra",
        "kanto_campeon");

    /**
     * Reflective handles, written only by the resolve methods during initialize; any left null
     * disables the matching lookup.
     */
    private static Method mGetMedalManagerInstance;
    private static Method mGetMedals;
    private static Method mGetClansManagerInstance;
    private static Method mGetPlayerData;
    private static Method mPlayerDataGetClan;
    private static Method mClanGetTagRaw;

    private PokedexScanModule() {}

    /**
     * Payload types are registered before the receiver for C2SScanPlayerPacket is installed.
     */
    public static void initialize() {
        PokedexScanPayloads.registerTypes();

        if (FabricLoader.getInstance().isModLoaded("medallero")) {
            resolveMedalleroMethods();
        }
        if (FabricLoader.getInstance().isModLoaded("velriro-clans")) {
            resolveClansMethods();
        }

        ServerPlayNetworking.registerGlobalReceiver(C2SScanPlayerPacket.TYPE, (C2SScanPlayerPacket packet, ServerPlayNetworking.Context ctx) -> {
            class_3222 requester = ctx.player();
            // The requester is captured in the callback and the scan is queued on the server
            // executor instead of running inline.
            ctx.server().execute(() -> handleScan(requester, packet.targetUuid()));
        });
    }

    private static void handleScan(class_3222 requester, UUID targetUuid) {
        // If the target UUID resolves to no player, the request is dropped with no reply packet.
        class_3222 target = requester.field_13995.method_3760().method_14602(targetUuid);
        if (target == null) {
            return;
        }

        List<Boolean> medalOwned = computeMedalOwnership(targetUuid);
        String clanRaw = resolveClanTag(targetUuid);
        // An empty clanRaw, from no clan, an unresolved API or a failed lookup, is still passed to
        // the parser.
        class_2561 clanTag = MiniMessageBridge.parse(clanRaw, requester.field_13995.method_30611());

        // Counts default to 0 so a missing Pokedex record or a failed query still produces a
        // reply.
        int caught = 0;
        int seen = 0;
        try {
            PokedexManager pokedex = Cobblemon.INSTANCE.getPlayerDataManager().getPokedexData(targetUuid);
            if (pokedex != null) {
                caught = CaughtCount.INSTANCE.calculate(pokedex);
                seen = SeenCount.INSTANCE.calculate(pokedex);
            }
        } catch (Throwable t) {
            VelriroMod.LOGGER.warn("[VelriRo] PokedexScanModule: error al consultar Pokedex de {}", targetUuid, t);
        }

        ServerPlayNetworking.send(requester, new S2CScanPlayerResultPacket(
            target.method_7334().getName(),
            KANTO_MEDAL_IDS,
            medalOwned,
            clanTag,
            caught,
            seen));
    }

    /**
     * Returns an immutable list with one flag per KANTO_MEDAL_IDS entry in the same order; for an
     * owned set of kanto_agua and kanto_fuego the result is false, true, false, false, false,
     * false, true, false, false.
     */
    private static List<Boolean> computeMedalOwnership(UUID targetUuid) {
        List<Boolean> flags = new ArrayList<>(KANTO_MEDAL_IDS.size());
        if (mGetMedalManagerInstance == null || mGetMedals == null) {
            for (int i = 0; i < KANTO_MEDAL_IDS.size(); i++) {
                flags.add(false);
            }
            return List.copyOf(flags);
        }

        try {
            // getInstance is static, so it is invoked with a null receiver.
            Object manager = mGetMedalManagerInstance.invoke(null);
            @SuppressWarnings("unchecked")
            Set<String> owned = (Set<String>) mGetMedals.invoke(manager, targetUuid);
            for (String id : KANTO_MEDAL_IDS) {
                // A null set from getMedals counts as owning no medals.
                flags.add(owned != null && owned.contains(id));
            }
        } catch (Exception e) {
            VelriroMod.LOGGER.warn("[VelriRo] PokedexScanModule: error al consultar Medallero para {}", targetUuid, e);
            // Flags added before the failure are cleared so the list is rebuilt as all false
            // rather than left partly filled.
            flags.clear();
            for (int i = 0; i < KANTO_MEDAL_IDS.size(); i++) {
                flags.add(false);
            }
        }
        return List.copyOf(flags);
    }

    /**
     * Walks manager, player data, clan and raw tag in turn; any missing handle, null link or
     * exception yields an empty string, never null.
     */
    private static String resolveClanTag(UUID targetUuid) {
        if (mGetClansManagerInstance == null || mGetPlayerData == null
            || mPlayerDataGetClan == null || mClanGetTagRaw == null) {
            return "";
        }
        try {
            Object manager = mGetClansManagerInstance.invoke(null);
            Object playerData = mGetPlayerData.invoke(manager, targetUuid);
            if (playerData == null) {
                return "";
            }
            Object clan = mPlayerDataGetClan.invoke(playerData);
            if (clan == null) {
                return "";
            }
            Object tag = mClanGetTagRaw.invoke(clan);
            return tag != null ? tag.toString() : "";
        } catch (Exception e) {
            VelriroMod.LOGGER.warn("[VelriRo] PokedexScanModule: error al consultar VelriroClans para {}", targetUuid, e);
            return "";
        }
    }

    /**
     * Errors are logged and swallowed; if only getInstance resolves, mGetMedals stays null and
     * computeMedalOwnership still falls back to all false.
     */
    private static void resolveMedalleroMethods() {
        try {
            Class<?> managerClass = Class.forName("net.velriro.medallero.manager.MedalManager");
            mGetMedalManagerInstance = managerClass.getMethod("getInstance");
            mGetMedals = managerClass.getMethod("getMedals", UUID.class);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            VelriroMod.LOGGER.error("[VelriRo] PokedexScanModule: no se pudo resolver la API de Medallero.", e);
        }
    }

    /**
     * resolveClanTag needs all four handles, so a failure partway through leaves clan lookups
     * disabled even though earlier handles were set.
     */
    private static void resolveClansMethods() {
        try {
            Class<?> managerClass = Class.forName("net.velriro.clans.manager.ClansManager");
            Class<?> playerDataClass = Class.forName("net.velriro.clans.player.ClanPlayerData");
            Class<?> clanClass = Class.forName("net.velriro.clans.clan.Clan");
            mGetClansManagerInstance = managerClass.getMethod("getInstance");
            mGetPlayerData = managerClass.getMethod("getPlayerData", UUID.class);
            mPlayerDataGetClan = playerDataClass.getMethod("getClan");
            mClanGetTagRaw = clanClass.getMethod("getTagRaw");
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            VelriroMod.LOGGER.error("[VelriRo] PokedexScanModule: no se pudo resolver la API de VelriroClans.", e);
        }
    }
}
