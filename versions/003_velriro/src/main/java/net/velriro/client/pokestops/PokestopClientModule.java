package net.velriro.client.pokestops;

import net.velriro.pokestops.PokestopsModule;
import net.velriro.pokestops.block.PokestopBlock;
import net.velriro.pokestops.block.PokestopBlockEntity;
import net.velriro.pokestops.block.PokestopDummyBlock;
import net.velriro.pokestops.network.CooldownSyncS2CPacket;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1921;
import net.minecraft.class_2248;
import net.minecraft.class_310;
import net.minecraft.class_5616;

/**
 * Punto de entrada del cliente para el m\u00f3dulo de pokestops.
 *
 * <p>Responsable de:
 * <ul>
 *   <li>Registrar el BlockEntityRenderer en el registry local de MC (vanilla).</li>
 *   <li>Registrar la capa de renderizado {@code cutout} para el bloque Pokeparada.</li>
 *   <li>Registrar el receptor de paquetes S2C del cliente.</li>
 *   <li>Suprimir el wireframe del bloque Pokeparada en el mundo mediante
 *       {@code WorldRenderEvents.BLOCK_OUTLINE} cancelable.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class PokestopClientModule {

    private PokestopClientModule() {
    }

    public static void initialize() {
        // Lets the block entity read the local player's position through a supplier; it yields
        // null while no player is loaded.
        PokestopBlockEntity.localPlayerPositionGetter = () -> {
            var player = class_310.method_1551().field_1724;
            return player == null ? null : player.method_19538();
        };
        // Cooldown checks made by the block entity are answered by the client-side tracker.
        PokestopBlockEntity.cooldownChecker = ClientCooldownTracker::isOnCooldown;

        // Registrar el renderer en el registry de MC (vanilla).
        class_5616.method_32144(
                PokestopsModule.POKESTOP_BLOCK_ENTITY_TYPE,
                PokestopBlockEntityRenderer::new
        );

        // Cutout discards low-alpha pixels instead of blending them, for the Pokeparada texture.
        BlockRenderLayerMap.INSTANCE.putBlock(
                PokestopsModule.POKESTOP_BLOCK,
                class_1921.method_23581()
        );

        // The tracker update is queued onto the client thread with execute, so it is applied on
        // the same thread that runs the client's rendering.
        ClientPlayNetworking.registerGlobalReceiver(
                CooldownSyncS2CPacket.ID,
                (payload, context) -> context.client().execute(() ->
                        ClientCooldownTracker.register(payload.pos(), payload.cooldownMs())
                )
        );

        // Cancelar el dibujo del wireframe de los bloques Pokeparada:
        // retornar false omite el outline vanilla.
        WorldRenderEvents.BLOCK_OUTLINE.register((renderContext, blockOutlineContext) -> {
            class_2248 block = blockOutlineContext.blockState().method_26204();
            // Dummy blocks are matched too, so no part of the structure shows an outline.
            return !(block instanceof PokestopBlock) && !(block instanceof PokestopDummyBlock);
        });
    }
}
