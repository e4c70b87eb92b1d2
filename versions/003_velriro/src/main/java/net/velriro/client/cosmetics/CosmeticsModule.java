/*
 * Registers the client cosmetics hooks with Fabric events: a hat layer on player renderers,
 * per-tick pet updates, pet drawing after entities, model loading, and a receiver that stores the
 * session token. The cosmetic catalog is fetched off-thread when the client starts, and again on
 * join if it is still empty; it is then loaded on the client thread. Joining opens the WebSocket
 * for the local player's UUID, and disconnecting closes it and clears the pets.
 */
package net.velriro.client.cosmetics;

import java.util.concurrent.CompletableFuture;

import net.velriro.client.VelriroClientMod;
import net.velriro.client.cosmetics.cosmetic.CosmeticRegistry;
import net.velriro.client.cosmetics.network.CosmeticApiClient;
import net.velriro.client.cosmetics.network.SessionTokenManager;
import net.velriro.client.cosmetics.network.WsClientManager;
import net.velriro.client.cosmetics.pet.ClientPetManager;
import net.velriro.client.cosmetics.pet.ClientPetRenderer;
import net.velriro.client.cosmetics.render.CosmeticModelLoader;
import net.velriro.client.cosmetics.render.layer.HatCosmeticLayer;
import net.velriro.main.cosmetics.network.CosmeticsSessionTokenPayload;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1007;
import net.minecraft.class_310;

import org.slf4j.Logger;

@Environment(EnvType.CLIENT)
public class CosmeticsModule {

    /**
     * Each call registers a new set of listeners, so calling it twice would run every handler
     * twice.
     */
    public static void initialize(Logger LOGGER) {
        // === CAPA DE SOMBRERO (HatCosmeticLayer) ===
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((entityType, entityRenderer, registrationHelper, context) -> {
            // Only player renderers receive the hat layer.
            if (entityRenderer instanceof class_1007 playerRenderer) {
                registrationHelper.register(new HatCosmeticLayer(playerRenderer));
            }
        });

        // === MASCOTAS 3D — TICK + RENDER ===
        ClientTickEvents.END_CLIENT_TICK.register(mc -> ClientPetManager.getInstance().tick(mc));
        WorldRenderEvents.AFTER_ENTITIES.register(ClientPetRenderer::render);

        // === CARGA DE MODELOS COSMÉTICOS ===
        CosmeticModelLoader.register();

        // === RED: PAYLOAD S2C token de sesión cosmética ===
        ClientPlayNetworking.registerGlobalReceiver(
            CosmeticsSessionTokenPayload.TYPE,
            (payload, context) ->
                SessionTokenManager.setToken(payload.token(), payload.expiresAt())
        );

        // === RED: CONTEXTO DE SESIÓN — consulta registry cuando el cliente arranca ===
        ClientLifecycleEvents.CLIENT_STARTED.register(CosmeticsModule::loadCosmeticsFromApi);

        // === RED: al conectar, reintentar el registry si hace falta y abrir el WebSocket ===
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // An empty catalog here means the startup fetch failed or returned nothing. There is
            // no throttle, so every join with an empty catalog starts one more fetch.
            if (CosmeticRegistry.getAll().isEmpty()) {
                LOGGER.warn("[COSMETICS] Catálogo vacío al conectar, reintentando consulta del registry...");
                loadCosmeticsFromApi(client);
            }
            // Conectar WebSocket para este jugador
            if (client.field_1724 != null) {
                // If the local player is still null, no WebSocket is opened for this join.
                WsClientManager.connect(client.field_1724.method_5667());
            }
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            WsClientManager.disconnect();
            ClientPetManager.getInstance().clear();
        });
    }

    /**
     * The network call runs in the common async pool, and registry changes are posted back through
     * client.execute. This keeps the blocking fetch off the event's thread.
     */
    private static void loadCosmeticsFromApi(class_310 client) {
        // Inicializar SessionTokenManager con el perfil de la sesión actual.
        SessionTokenManager.init(client.method_1548().method_44717());

        CompletableFuture.supplyAsync(() -> {
            // A fetch error is logged and turned into null, which the next stage handles the same
            // way as an empty list.
            try {
                return CosmeticApiClient.fetchRegistry();
            } catch (Exception e) {
                VelriroClientMod.LOGGER.error("[COSMETICS] Error consultando registry", e);
                return null;
            }
        }).thenAcceptAsync(entries -> {
            if (entries == null || entries.isEmpty()) {
                VelriroClientMod.LOGGER.warn("[COSMETICS] Registry vacío o no accesible.");
                return;
            }
            // method_1521 runs only when field_1687 is non-null.
            client.execute(() -> {
                CosmeticRegistry.loadFromApi(entries);
                if (client.field_1687 != null) client.method_1521();
            });
        }).exceptionally(ex -> {
            VelriroClientMod.LOGGER.error("[COSMETICS] Error inesperado en la carga de assets", ex);
            return null;
        });
    }
}
