package net.velriro.pokepad.network;

import java.util.OptionalLong;
import java.util.concurrent.CompletableFuture;

import net.velriro.autoregister.LpHelper;
import net.velriro.diosescoinsapi.api.DiosesCoins;
import net.velriro.economy.api.EconomyAPI;
import net.velriro.pokepad.config.PokePadSettings;
import net.velriro.pokepad.network.packet.C2SPokePadStatusRequestPacket;
import net.velriro.pokepad.network.packet.S2CPokePadStatusPacket;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the PokePad its status: whether the feature is on, the per-link permission states and the
 * player's DiosesCoins and PokéDólares balances. Everything is re-evaluated on every send.
 *
 * <p>The optional mods (DiosesCoins, the economy and autoregister) are only touched after
 * {@link FabricLoader#isModLoaded} confirms they are present.
 */
public final class PokePadStatusModule {

    private static final Logger LOGGER = LoggerFactory.getLogger("velriro-pokepad");

    /**
     * These ids are what FabricLoader.isModLoaded checks. If one doesn't match the installed mod's
     * id, that source quietly reports unavailable or false.
     */
    private static final String DIOSESCOINS_MOD_ID = "diosescoinsapi";
    private static final String AUTOREGISTER_MOD_ID = "velriro-autoregister";
    private static final String ECONOMY_MOD_ID = "diosesmoneconomyapi-api";

    /**
     * Shared result for any balance that could not be read. The client then gets available=false
     * and value 0.
     */
    private static final Balance UNAVAILABLE = new Balance(false, 0L);

    private PokePadStatusModule() {}

    public static void initialize() {
        // Sending on join gives the client a status without it having to ask first.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.field_14140;
            // Send the status as a task on the server thread.
            server.execute(() -> sendStatus(player));
        });

        // Clients may request a refresh at any time. Each request recomputes everything, and this
        // class does no throttling.
        ServerPlayNetworking.registerGlobalReceiver(C2SPokePadStatusRequestPacket.TYPE,
            (payload, ctx) -> sendStatus(ctx.player()));
    }

    /** Recomputes and sends the status for one player. */
    public static void sendStatus(class_3222 player) {
        // The flag and the permission checks run synchronously on the calling thread. Only the two
        // balances may complete later.
        boolean enabled = PokePadSettings.getInstance().isPokepadEnabled();
        boolean pc = hasPermission(player, "cobblemon.command.pc");
        boolean heal = hasPermission(player, "cobblemon.command.healpokemon.self");
        boolean day = hasPermission(player, "nautic.command.guarderia");

        // Both fetches start before either is awaited, and the packet is built once both complete.
        // Each fetch turns its own failures into UNAVAILABLE, so one currency failing doesn't drop
        // the other.
        fetchCoins(player)
            .thenCombine(fetchPokedollars(player),
                (coins, money) -> new S2CPokePadStatusPacket(enabled, coins.available(), coins.value(),
                    pc, heal, day, money.available(), money.value()))
            .thenAcceptAsync(packet -> {
                // This runs on the executor player.field_13995, possibly well after the request.
                // When player.method_14239() is true, nothing is sent.
                if (player.method_14239()) return;
                ServerPlayNetworking.send(player, packet);
            }, player.field_13995)
            .exceptionally(ex -> {
                LOGGER.warn("[PokePad] No se pudo enviar el estado a {}: {}",
                    player.method_7334().getName(), ex.toString());
                return null;
            });
    }

    /** Fetches the player's DiosesCoins balance without touching DiosesCoins when it's absent. */
    private static CompletableFuture<Balance> fetchCoins(class_3222 player) {
        // DiosesCoins is only called from fetchCoinsFromApi, and that method is reached only after
        // this check passes.
        if (!FabricLoader.getInstance().isModLoaded(DIOSESCOINS_MOD_ID)) {
            return CompletableFuture.completedFuture(UNAVAILABLE);
        }
        return fetchCoinsFromApi(player);
    }

    private static CompletableFuture<Balance> fetchCoinsFromApi(class_3222 player) {
        if (!DiosesCoins.isAvailable()) {
            return CompletableFuture.completedFuture(UNAVAILABLE);
        }
        // A cached balance answers immediately. The asynchronous getBalance is called only on a
        // cache miss.
        OptionalLong cached = DiosesCoins.getCachedBalance(player.method_5667());
        if (cached.isPresent()) {
            return CompletableFuture.completedFuture(new Balance(true, cached.getAsLong()));
        }
        return DiosesCoins.getBalance(player.method_5667())
            .thenApply(balance -> new Balance(true, balance))
            .exceptionally(ex -> {
                LOGGER.warn("[PokePad] No se pudo obtener el saldo de DiosesCoins de {}: {}",
                    player.method_7334().getName(), ex.toString());
                return UNAVAILABLE;
            });
    }

    /**
     * Fetches the player's PokéDólares, following the same pattern as {@link #fetchCoins}: the
     * economy is only touched when its mod is loaded, and any failure yields an unavailable balance.
     */
    private static CompletableFuture<Balance> fetchPokedollars(class_3222 player) {
        if (!FabricLoader.getInstance().isModLoaded(ECONOMY_MOD_ID)) {
            return CompletableFuture.completedFuture(UNAVAILABLE);
        }
        return fetchPokedollarsFromApi(player);
    }

    private static CompletableFuture<Balance> fetchPokedollarsFromApi(class_3222 player) {
        // Catches synchronous failures, including any Throwable, from reading settings or calling
        // EconomyAPI.getBalance. Asynchronous failures go to exceptionally below.
        try {
            String currency = PokePadSettings.getInstance().getPokedollarsCurrency();
            return EconomyAPI.getBalance(player.method_5667(), currency)
                .thenApply(balance -> new Balance(true, balance != null ? balance.longValue() : 0L))
                .exceptionally(ex -> {
                    LOGGER.warn("[PokePad] No se pudo obtener el saldo de PokéDólares de {}: {}",
                        player.method_7334().getName(), ex.toString());
                    return UNAVAILABLE;
                });
        } catch (Throwable t) {
            LOGGER.warn("[PokePad] Economía no disponible al consultar PokéDólares de {}: {}",
                player.method_7334().getName(), t.toString());
            return CompletableFuture.completedFuture(UNAVAILABLE);
        }
    }

    /** Checks one server-side node. Without velriro-autoregister the answer is {@code false}. */
    private static boolean hasPermission(class_3222 player, String node) {
        // Without the autoregister mod, every link is reported as not allowed.
        if (!FabricLoader.getInstance().isModLoaded(AUTOREGISTER_MOD_ID)) return false;
        // Any Throwable from LpHelper counts as denied, so one failing node doesn't stop the
        // status from being sent.
        try {
            return LpHelper.has(player.method_5667(), node);
        } catch (Throwable t) {
            LOGGER.warn("[PokePad] Error evaluando el permiso {}: {}", node, t.toString());
            return false;
        }
    }

    /**
     * value is meaningful only when available is true. UNAVAILABLE carries 0.
     */
    private record Balance(boolean available, long value) {
    }
}
