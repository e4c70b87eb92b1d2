package net.velriro.pokepad.peluqueria.network;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.adminapi.api.CosmeticsAdminClient;
import net.velriro.economy.api.EconomyAPI;
import net.velriro.economy.api.transaction.TransactionResult;
import net.velriro.pokepad.network.PokePadStatusModule;
import net.velriro.pokepad.peluqueria.config.PeluqueriaConfig;
import net.velriro.pokepad.peluqueria.network.packet.S2COpenPeluqueriaPacket;
import net.velriro.threads.ModThreadPoolExecutor;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servidor de la Peluquería, a partir de los peinados definidos en {@code peluqueria.json}:
 *
 * <ul>
 *   <li><b>Sync</b> ({@code Request} → {@code Sync}): el catálogo en JSON, armado con Gson.</li>
 *   <li><b>Comprar</b> ({@code Purchase}): se valida, se cobra el precio del peinado
 *       y, sólo si sale bien, se equipa. No hay botón de equipar: comprar = equipar.</li>
 * </ul>
 *
 * <p>Nada va contra el tick del servidor: el Sync se arma en un hilo virtual; el resultado del cobro
 * se procesa en el hilo del servidor y el equipado va en un hilo virtual.
 */
public final class PeluqueriaNetworkServer {

    private static final Logger LOGGER = LoggerFactory.getLogger("velriro-pokepad");
    private static final Gson GSON = new Gson();

    private static final String ADMINAPI_MOD_ID = "velriro-adminapi";
    private static final String ECONOMY_MOD_ID = "diosesmoneconomyapi-api";
    /** Moneda con la que se cobran los peinados. */
    private static final String POKEDOLARES_CURRENCY = "pokedolares";

    /** Compras en curso ({@code uuid:hairId}); el set impide cobrar dos veces un mismo peinado a la vez. */
    private static final Set<String> IN_FLIGHT = ConcurrentHashMap.newKeySet();

    private PeluqueriaNetworkServer() {
    }

    public static void registerPayloadTypes() {
        PayloadTypeRegistry.playS2C().register(PeluqueriaPackets.Sync.TYPE, PeluqueriaPackets.Sync.CODEC);
        PayloadTypeRegistry.playS2C().register(PeluqueriaPackets.OwnershipRefresh.TYPE, PeluqueriaPackets.OwnershipRefresh.CODEC);
        PayloadTypeRegistry.playS2C().register(S2COpenPeluqueriaPacket.TYPE, S2COpenPeluqueriaPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(PeluqueriaPackets.Request.TYPE, PeluqueriaPackets.Request.CODEC);
        PayloadTypeRegistry.playC2S().register(PeluqueriaPackets.Purchase.TYPE, PeluqueriaPackets.Purchase.CODEC);
    }

    /**
     * Manda la señal para que el cliente abra la Peluquería. Se usa desde el comando
     * {@code /peluqueria} sobre el jugador objetivo.
     */
    public static void sendOpenPeluqueria(class_3222 player) {
        ServerPlayNetworking.send(player, new S2COpenPeluqueriaPacket());
    }

    public static void registerReceivers() {
        ServerPlayNetworking.registerGlobalReceiver(PeluqueriaPackets.Request.TYPE,
                (payload, ctx) -> handleRequest(ctx.player()));
        ServerPlayNetworking.registerGlobalReceiver(PeluqueriaPackets.Purchase.TYPE,
                (payload, ctx) -> handlePurchase(ctx.player(), payload.hairId()));
    }

    /* --------------------------------- Sync --------------------------------- */

    private static void handleRequest(class_3222 player) {
        // Recarga en caliente (si el archivo cambió) y arma el JSON en segundo plano; sólo el envío vuelve al server.
        ModThreadPoolExecutor.virtualForMod("velriro-pokepad").execute(() -> {
            PeluqueriaConfig.getInstance().refreshIfChanged();
            String json = buildJson();
            player.field_13995.execute(() -> {
                if (player.method_14239()) {
                    return;
                }
                ServerPlayNetworking.send(player, new PeluqueriaPackets.Sync(json));
            });
        });
    }

    /** Arma con Gson el JSON del catálogo: {@code {"hairs":[{"id","name","price"},...]}}. */
    private static String buildJson() {
        JsonArray array = new JsonArray();
        for (PeluqueriaConfig.HairEntry h : PeluqueriaConfig.getInstance().getHairs()) {
            JsonObject obj = new JsonObject();
            obj.addProperty("id", h.id());
            obj.addProperty("name", h.name());
            obj.addProperty("price", h.price());
            array.add(obj);
        }
        JsonObject root = new JsonObject();
        root.add("hairs", array);
        return GSON.toJson(root);
    }

    /* -------------------------------- Comprar -------------------------------- */

    private static void handlePurchase(class_3222 player, String hairId) {
        PeluqueriaConfig.HairEntry hair = PeluqueriaConfig.getInstance().byId(hairId);
        if (hair == null) {
            player.method_43496(class_2561.method_43470("§cEse peinado no está disponible."));
            return;
        }
        // Comprar = equipar, así que sin servicios de cosméticos/economía no hay nada que hacer.
        if (!FabricLoader.getInstance().isModLoaded(ADMINAPI_MOD_ID)
                || !FabricLoader.getInstance().isModLoaded(ECONOMY_MOD_ID)) {
            player.method_43496(class_2561.method_43470("§cLa Peluquería no está disponible ahora mismo."));
            return;
        }
        long price = hair.price();
        if (price <= 0L) {
            // Sin precio configurado no se puede “comprar”.
            player.method_43496(class_2561.method_43470("§cEse peinado no se puede comprar."));
            return;
        }

        String flightKey = player.method_5667() + ":" + hairId;
        if (!IN_FLIGHT.add(flightKey)) {
            return;
        }

        charge(player, price).thenAcceptAsync(outcome -> {
            if (outcome != Outcome.SUCCESS && player.method_14239()) {
                IN_FLIGHT.remove(flightKey);
                return;
            }
            switch (outcome) {
                case SUCCESS -> equipAndNotify(player, hair, flightKey);
                case INSUFFICIENT -> {
                    IN_FLIGHT.remove(flightKey);
                    player.method_43496(class_2561.method_43470("§cNo tienes suficientes PokéDólares."));
                }
                case UNAVAILABLE -> {
                    IN_FLIGHT.remove(flightKey);
                    player.method_43496(class_2561.method_43470("§cLa Peluquería no está disponible ahora mismo."));
                }
                case ERROR -> {
                    IN_FLIGHT.remove(flightKey);
                    player.method_43496(class_2561.method_43470("§cNo se pudo completar la compra. Inténtalo de nuevo."));
                }
            }
        }, player.field_13995).exceptionally(ex -> {
            IN_FLIGHT.remove(flightKey);
            LOGGER.error("[Peluqueria] Error comprando el peinado {} para {}", hairId, player.method_7334().getName(), ex);
            return null;
        });
    }

    /** Equipa el peinado ya cobrado. Mensaje distinto si la compra salió pero el equip no confirmó. */
    private static void equipAndNotify(class_3222 player, PeluqueriaConfig.HairEntry hair, String flightKey) {
        ModThreadPoolExecutor.virtualForMod("velriro-pokepad").execute(() -> {
            CosmeticsAdminClient.AdminResult result = CosmeticsAdminClient.equip(
                    player.method_5667(), CosmeticsAdminClient.Slot.HAT, hair.id());

            player.field_13995.execute(() -> {
                IN_FLIGHT.remove(flightKey);
                if (player.method_14239()) {
                    return;
                }
                if (result.ok()) {
                    player.method_43496(class_2561.method_43470(
                            String.format(Locale.ROOT,
                                    "§aTe has puesto el peinado §f%s§a por §6%,d PokéDólares§a.",
                                    hair.name(), hair.price())));
                    if (ServerPlayNetworking.canSend(player, PeluqueriaPackets.OwnershipRefresh.TYPE)) {
                        ServerPlayNetworking.send(player, new PeluqueriaPackets.OwnershipRefresh());
                    }
                } else {
                    LOGGER.warn("[Peluqueria] equip falló para {} (peinado {}): HTTP {} — {}",
                            player.method_7334().getName(), hair.id(), result.status(), result.message());
                    player.method_43496(class_2561.method_43470(
                            "§eSe cobró tu compra pero no se pudo aplicar el peinado. Avisa a un administrador."));
                }
                PokePadStatusModule.sendStatus(player);
            });
        });
    }

    /** Resultado del cobro. */
    private enum Outcome {
        SUCCESS, INSUFFICIENT, UNAVAILABLE, ERROR
    }

    /**
     * Cobra {@code amount} PokéDólares al jugador (sin abonarlos a nadie). Se resuelve a
     * {@link Outcome} sin lanzar.
     */
    private static CompletableFuture<Outcome> charge(class_3222 player, long amount) {
        try {
            return EconomyAPI.createTransaction()
                    .from(player.method_5667())
                    .amount(amount)
                    .currency(POKEDOLARES_CURRENCY)
                    .execute()
                    .thenApply(tr -> tr == TransactionResult.SUCCESS ? Outcome.SUCCESS
                            : tr == TransactionResult.INSUFFICIENT_FUNDS ? Outcome.INSUFFICIENT
                            : Outcome.ERROR)
                    .exceptionally(ex -> Outcome.ERROR);
        } catch (Throwable t) {
            // Economy API ausente o no cargada en runtime.
            return CompletableFuture.completedFuture(Outcome.UNAVAILABLE);
        }
    }
}
