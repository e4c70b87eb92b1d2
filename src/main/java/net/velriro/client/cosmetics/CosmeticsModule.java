/*
 * Hooks the cosmetics feature into Fabric client events: a hat layer for class_1007 renderers, a
 * per-tick pet update, pet drawing after entities, model loading, and a receiver for the
 * session-token payload. When a token arrives, it is stored and the cosmetic registry is fetched,
 * but only while the registry is still empty. A connection is then opened through WsClientManager,
 * keyed by field_1724's method_5667. On disconnect, the socket, pets, applied cosmetics and token
 * are cleared, so the next token rebuilds that state.
 */
package net.velriro.client.cosmetics;

import java.util.concurrent.CompletableFuture;

import net.velriro.client.VelriroClientMod;
import net.velriro.client.cosmetics.cosmetic.CosmeticManager;
import net.velriro.client.cosmetics.cosmetic.CosmeticRegistry;
import net.velriro.client.cosmetics.network.CosmeticApiClient;
import net.velriro.client.cosmetics.network.SessionTokenManager;
import net.velriro.client.cosmetics.network.WsClientManager;
import net.velriro.client.cosmetics.pet.ClientPetManager;
import net.velriro.client.cosmetics.pet.ClientPetRenderer;
import net.velriro.client.cosmetics.render.CosmeticModelLoader;
import net.velriro.client.cosmetics.render.layer.HatCosmeticLayer;
import net.velriro.common.network.cosmetics.CosmeticsSessionTokenPayload;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1007;
import net.minecraft.class_156;
import net.minecraft.class_310;

import org.slf4j.Logger;

public class CosmeticsModule {

    public static void initialize(Logger LOGGER) {

        LivingEntityFeatureRendererRegistrationCallback.EVENT.register(
                (entityType, entityRenderer, registrationHelper, context) -> {
                    // The pattern match limits the hat layer to renderers that are class_1007; no
                    // other entity renderer gets a layer.
                    if (entityRenderer instanceof class_1007 playerRenderer) {
                        registrationHelper.register(new HatCosmeticLayer(playerRenderer));
                    }
                }
        );

        ClientTickEvents.END_CLIENT_TICK.register(ClientPetManager.getInstance()::tick);

        WorldRenderEvents.AFTER_ENTITIES.register(ClientPetRenderer::render);

        CosmeticModelLoader.register();

        ClientPlayNetworking.registerGlobalReceiver(
                CosmeticsSessionTokenPayload.TYPE,
                (payload, ctx) -> {
                    SessionTokenManager.setToken(payload.token(), payload.expiresAt());

                    class_310 client = ctx.client();

                    // Later tokens reuse a filled registry, while a failed or empty fetch leaves
                    // it empty, so the next token retries.
                    if (CosmeticRegistry.getAll().isEmpty()) {
                        loadCosmeticsFromApi(client);
                    }

                    // If field_1724 is still null when the token arrives, no connection is opened
                    // for this token.
                    if (client.field_1724 != null) {
                        WsClientManager.connect(client.field_1724.method_5667());
                    }
                }
        );

        // This handler does not touch CosmeticRegistry directly, so a registry loaded in one
        // session is kept for the next.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            WsClientManager.disconnect();
            ClientPetManager.getInstance().clear();
            CosmeticManager.getInstance().clearAll();
            SessionTokenManager.clear();
        });
    }

    private static void loadCosmeticsFromApi(class_310 client) {
        // Both the fetch and its callback run on the class_156.method_18349() executor, off the
        // client thread. A thrown fetch error is logged and becomes null.
        CompletableFuture
                .supplyAsync(() -> {
                    try {
                        return CosmeticApiClient.fetchRegistry();
                    } catch (Exception e) {
                        VelriroClientMod.LOGGER.error("[COSMETICS] Error consultando registry", e);
                        return null;
                    }
                }, class_156.method_18349())
                .thenAcceptAsync(entries -> {
                    // A null result from a failed fetch and an empty list both end in the warning
                    // below.
                    if (entries != null && !entries.isEmpty()) {
                        // Registry changes must be applied on the client thread
                        client.execute(() -> {
                            CosmeticRegistry.loadFromApi(entries);
                            // method_1521 is only called when field_1687 is non-null.
                            if (client.field_1687 != null) {
                                client.method_1521();
                            }
                        });
                    } else {
                        VelriroClientMod.LOGGER.warn("[COSMETICS] Registry vacío o no accesible.");
                    }
                }, class_156.method_18349())
                .exceptionally(ex -> {
                    VelriroClientMod.LOGGER.error("[COSMETICS] Error inesperado en la carga de assets", ex);
                    return null;
                });
    }
}
