/*
 * Hooks the static connect entry point of the connect screen so that each connection attempt first
 * passes its parent screen, address, server info and cookie storage to ConnectionRetryManager,
 * which can later use them to retry the same target.
 */
package net.velriro.client.customscreens.mixin;

import net.velriro.client.customscreens.connect.ConnectionRetryManager;
import net.minecraft.class_310;
import net.minecraft.class_412;
import net.minecraft.class_437;
import net.minecraft.class_639;
import net.minecraft.class_642;
import net.minecraft.class_9112;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Guarda el destino de cada conexion para que ConnectionRetryManager pueda reintentarla. */
@Mixin(class_412.class)
public abstract class ConnectScreenMixin {

    /**
     * The HEAD injection runs before the original method's body, so the target is recorded before
     * the connection is attempted.
     */
    @Inject(method = "method_36877", at = @At("HEAD"))
    private static void velriro$recordTarget(class_437 parent, class_310 client, class_639 address, class_642 info,
            boolean quickPlay, class_9112 cookieStorage, CallbackInfo ci) {
        ConnectionRetryManager.beginConnect(parent, address, info, cookieStorage);
    }
}
