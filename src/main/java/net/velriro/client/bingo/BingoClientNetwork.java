/*
 * Registers client receivers for the Access and Sync packets, and each one hops onto the client
 * thread via execute before touching ClientBingoState. It also offers two senders that do nothing
 * unless a connection exists and the server accepts that packet type.
 */
package net.velriro.client.bingo;

import net.velriro.bingo.network.BingoPackets;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

/** Receivers y env&iacute;os de paquetes del lado cliente. */
public final class BingoClientNetwork {
    private BingoClientNetwork() {}

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(
                BingoPackets.Access.TYPE,
                (payload, ctx) -> ctx.client().execute(() -> ClientBingoState.get().setAllowed(payload.allowed())));

        ClientPlayNetworking.registerGlobalReceiver(
                BingoPackets.Sync.TYPE,
                (payload, ctx) -> ctx.client().execute(() -> ClientBingoState.get().applyJson(payload.json())));
    }

    /**
     * Both guards return silently, so a caller gets no signal that a request or a claim was not
     * sent.
     */
    public static void requestData() {
        if (class_310.method_1551().method_1562() == null) return;
        if (!ClientPlayNetworking.canSend(BingoPackets.Request.TYPE)) return;
        ClientPlayNetworking.send(new BingoPackets.Request());
    }

    public static void claim(int hito) {
        if (class_310.method_1551().method_1562() == null) return;
        if (!ClientPlayNetworking.canSend(BingoPackets.Claim.TYPE)) return;
        ClientPlayNetworking.send(new BingoPackets.Claim(hito));
    }
}
