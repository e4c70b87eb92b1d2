package net.velriro.client.blocks.merged;

import net.velriro.main.blocks.merged.ModMergedMesh;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_4604;
import net.minecraft.class_5616;

/**
 * Wiring cliente del mesh combinado: BER + lifecycle de la cache/VBO.
 *
 * <p>La cache y las VBO se limpian en las recargas de recursos ({@link ResourceManagerHelper});
 * en {@link ClientPlayConnectionEvents#DISCONNECT} se liberan las VBO.
 */
@Environment(EnvType.CLIENT)
public final class MergedMeshClientModule {

    /** Frustum del frame actual, capturado en AFTER_SETUP (lo usa el BER para culling). */
    private static class_4604 frustum;

    private MergedMeshClientModule() {
    }

    /** Frustum del frame en curso, o null antes del primer AFTER_SETUP. */
    public static class_4604 frustum() {
        return frustum;
    }

    public static void initialize() {
        // A new renderer is created for every context the factory receives, so MergedMeshRenderer
        // must not rely on per-instance state.
        class_5616.method_32144(ModMergedMesh.MERGED_MESH_BE, ctx -> new MergedMeshRenderer());

        // Written once per frame before block entities render, so the renderer reads the current
        // frame's frustum. It stays null until the first frame, and the renderer then skips
        // culling.
        WorldRenderEvents.AFTER_SETUP.register(context -> frustum = context.frustum());

        // JOIN: precarga disco->RAM de los meshes packageados en el mod.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) ->
                MergedMeshCache.prewarmAll());
        // Al salir del mundo / servidor se liberan las VBO.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
                MergedMeshVbo.closeAll());

        MergedMeshDebugHud.register();
        // /dmmesh debug: toggle del HUD (con el HUD activo se escribe un snapshot a
        // dmmesh-debug.txt cada segundo). /dmmesh dump: snapshot inmediato.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                dispatcher.register(ClientCommandManager.literal("dmmesh")
                        .then(ClientCommandManager.literal("debug")
                                .executes(ctx -> {
                                    // The flag is flipped before the message is built, so "on" is
                                    // the new state.
                                    boolean on = MergedMeshDebugHud.toggle();
                                    ((FabricClientCommandSource) ctx.getSource())
                                            .sendFeedback(class_2561.method_43470(
                                            "[merged_mesh] HUD de debug "
                                                    + (on ? "activado" : "desactivado")
                                                    + (on ? " (snapshot en "
                                                    + "dmmesh-debug.txt cada segundo)" : "")));
                                    // Returning 1 reports the command as successful to the
                                    // dispatcher.
                                    return 1;
                                }))
                        .then(ClientCommandManager.literal("dump")
                                .executes(ctx -> {
                                    ((FabricClientCommandSource) ctx.getSource())
                                            .sendFeedback(class_2561.method_43470(
                                            "[merged_mesh] Snapshot volcado a "
                                                    + MergedMeshDebugHud.dumpNow()));
                                    return 1;
                                }))));

        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public class_2960 getFabricId() {
                // Listener id in the same namespace the loader and prewarm read meshes from.
                return class_2960.method_60655("velriro-client", "merged_mesh_cache");
            }

            @Override
            public void method_14491(class_3300 manager) {
                // Cache first: bumping the generation drops in-flight loads that still hold the
                // old atlas, then the VBOs built from the old UVs are freed.
                MergedMeshCache.invalidateAll();
                MergedMeshVbo.closeAll();
                // Repreparar tras la recarga si hay un mundo cargado.
                class_310.method_1551().execute(() -> {
                    if (class_310.method_1551().field_1687 != null) {
                        MergedMeshCache.prewarmAll();
                    }
                });
            }
        });
    }
}
