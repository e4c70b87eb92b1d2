package net.velriro.client.blocks.merged;

import net.velriro.main.blocks.merged.ModMergedMesh;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_4604;
import net.minecraft.class_5616;

/**
 * Registro cliente de los bloques merged: el BlockEntityRenderer, la captura del frustum
 * por frame, el prewarm al conectar, el cierre de VBOs al desconectar y un reload listener
 * que invalida cache RAM + VBOs y los vuelve a crear.
 */
public final class MergedMeshClientModule {

    /** Frustum del frame actual (capturado en AFTER_SETUP) para el culling de bloques. */
    private static class_4604 frustum;

    private MergedMeshClientModule() {
    }

    /** Frustum del mundo del frame actual para culling manual de geometria en el renderer; puede ser null. */
    public static class_4604 frustum() {
        return frustum;
    }

    public static void initialize() {
        class_5616.method_32144(ModMergedMesh.MERGED_MESH_BE, ctx -> new MergedMeshRenderer());

        // capturar el frustum del frame para que el BER descarte el bloque entero off-screen
        WorldRenderEvents.AFTER_SETUP.register(ctx -> frustum = ctx.frustum());

        // prewarm al loguear; al desconectar, liberar los VBOs de GPU
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> MergedMeshCache.prewarmAll());
        // Only GPU buffers are freed here. The RAM cache stays, so the next join's prewarm finds
        // those meshes already resolved.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> MergedMeshVbo.closeAll());

        // reload = invalidar cache RAM + VBOs y volver a crear si hay mundo
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public class_2960 getFabricId() {
                // Must be unique among reload listeners.
                return class_2960.method_60655("velriro-client", "merged_mesh_cache");
            }

            @Override
            public void method_14491(class_3300 manager) {
                // RAM is invalidated before the VBOs are closed. Prewarm is then deferred to the
                // client thread and runs only if a world is loaded; otherwise the JOIN hook does
                // it.
                MergedMeshCache.invalidateAll();
                MergedMeshVbo.closeAll();
                class_310 client = class_310.method_1551();
                client.execute(() -> {
                    if (client.field_1687 != null) MergedMeshCache.prewarmAll();
                });
            }
        });
    }
}
