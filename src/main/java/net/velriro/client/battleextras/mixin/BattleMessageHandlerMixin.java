package net.velriro.client.battleextras.mixin;

import com.cobblemon.mod.common.net.messages.client.battle.BattleMessagePacket;

import net.velriro.client.battleextras.BattleStateTracker;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pasa los mensajes de batalla que llegan del servidor a {@link BattleStateTracker}
 * (habilidad suprimida, Globo Helio) antes de que Cobblemon los encole en el registro.
 */
@Mixin(targets = "com.cobblemon.mod.common.client.net.battle.BattleMessageHandler", remap = false)
public abstract class BattleMessageHandlerMixin {

    @Inject(method = "handle(Lcom/cobblemon/mod/common/net/messages/client/battle/BattleMessagePacket;Lnet/minecraft/class_310;)V",
            at = @At("HEAD"), require = 1)
    private void velriro$trackBattleMessages(BattleMessagePacket packet, class_310 client, CallbackInfo ci) {
        BattleStateTracker.onBattleMessages(packet.getMessages());
    }
}
