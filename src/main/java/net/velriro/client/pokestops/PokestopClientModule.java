/*
 * Sets up the client side of the pokestop blocks. It gives PokestopBlockEntity two hooks: the
 * local player's position and a cooldown lookup backed by ClientCooldownTracker. It then registers
 * the GeckoLib renderer and a render layer for the block. Cooldown packets from the server are fed
 * into the tracker, and the selection outline is turned off for both pokestop block types.
 */
package net.velriro.client.pokestops;

import net.velriro.pokestops.PokestopsModule;
import net.velriro.pokestops.block.PokestopBlock;
import net.velriro.pokestops.block.PokestopBlockEntity;
import net.velriro.pokestops.block.PokestopDummyBlock;
import net.velriro.pokestops.network.CooldownSyncS2CPacket;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1921;
import net.minecraft.class_2248;
import net.minecraft.class_310;
import net.minecraft.class_5616;

public final class PokestopClientModule {
    private PokestopClientModule() {}

    public static void initialize() {
        // The getter returns null while there is no local player, for example before a world is
        // joined, so callers must handle null.
        PokestopBlockEntity.localPlayerPositionGetter =
                () -> { var p = class_310.method_1551().field_1724; return p == null ? null : p.method_19538(); };
        PokestopBlockEntity.cooldownChecker = ClientCooldownTracker::isOnCooldown;
        class_5616.method_32144(PokestopsModule.POKESTOP_BLOCK_ENTITY_TYPE, PokestopBlockEntityRenderer::new);
        BlockRenderLayerMap.INSTANCE.putBlock(PokestopsModule.POKESTOP_BLOCK, class_1921.method_23581());
        // Each packet restarts the cooldown for its position, because register overwrites any
        // earlier expiry with the current time plus the received duration.
        ClientPlayNetworking.registerGlobalReceiver(CooldownSyncS2CPacket.ID, (payload, context) -> {
            // Running through execute queues the update as a task on the client thread, so the
            // cooldown is counted from when that task runs.
            context.client().execute(() ->
                    ClientCooldownTracker.register(payload.pos(), payload.cooldownMs()));
        });
        
        // Returning false cancels the default outline, so the lambda returns false exactly when
        // the targeted block is a pokestop or its dummy block.
        WorldRenderEvents.BLOCK_OUTLINE.register((renderContext, blockOutlineContext) -> {
            class_2248 block = blockOutlineContext.blockState().method_26204();
            // Ocultar el contorno para ambos bloques
            return !(block instanceof PokestopBlock) && !(block instanceof PokestopDummyBlock);
        });
    }
}
