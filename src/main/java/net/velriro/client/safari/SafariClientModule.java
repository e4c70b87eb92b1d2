package net.velriro.client.safari;

import net.velriro.client.safari.entrada.SafariEntradaClientNetwork;
import net.velriro.client.safari.hud.SafariBarraOverlay;
import net.velriro.client.safari.render.SafariItemGeoRenderer;
import net.velriro.client.safari.render.SafariProyectilRenderer;
import net.velriro.safari.content.SafariThrowableItem;
import net.velriro.safari.entity.SafariEntities;
import net.velriro.safari.network.SafariPackets;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_756;

import software.bernie.geckolib.animatable.client.GeoRenderProvider;

// Cableado CLIENTE del modulo Safari: overlay HUD, renderers (proyectil + item
// GeckoLib) y recepcion de los paquetes S2C.
public final class SafariClientModule {
    private SafariClientModule() {}

    public static void initialize() {
        SafariBarraOverlay.register();
        EntityRendererRegistry.register(SafariEntities.PROYECTIL, SafariProyectilRenderer::new);
        // Must run before any Safari item renders, because SafariThrowableItem reads
        // clientRendererFactory.
        registrarRenderDeItem();
        // Estado de la sesion Safari (S2C), aplicado en el hilo del cliente.
        ClientPlayNetworking.registerGlobalReceiver(SafariPackets.Estado.TYPE, (packet, ctx) ->
                ctx.client().execute(() -> ClientSafariState.actualizar(packet)));
        // Tienda Safari: cableado de red del catálogo y la compra.
        SafariEntradaClientNetwork.register();
    }

    // Registra la factoria de render del item: un GeoRenderProvider que crea
    // el SafariItemGeoRenderer la primera vez que se pide.
    private static void registrarRenderDeItem() {
        // Each call creates its own provider, and each provider builds one SafariItemGeoRenderer
        // the first time it is asked and reuses it afterwards.
        SafariThrowableItem.clientRendererFactory = (item, consumer) ->
                consumer.accept(new GeoRenderProvider() {
                    private class_756 renderizador;

                    @Override
                    public class_756 getGeoItemRenderer() {
                        if (renderizador == null) {
                            renderizador = new SafariItemGeoRenderer();
                        }
                        return renderizador;
                    }
                });
    }

}
