/*
 * Connects the client to Wonder Trade packets: one receiver passes the JSON of each Sync payload
 * to ClientWonderTradeState, and four senders emit Request, Begin, Choose and Cancel. Each sender
 * first checks canSend for its packet type and silently does nothing when that channel is not
 * available.
 */
package net.velriro.client.pokepad.modules.wondertrade;

import java.util.UUID;

import net.velriro.pokepad.wondertrade.network.WonderTradePackets;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Receivers y senders de paquetes Wonder Trade (cliente).
 */
@Environment(EnvType.CLIENT)
public final class WonderTradeClientNetwork {

	private WonderTradeClientNetwork() {}

	/**
	 * Registra los receivers de paquetes.
	 */
	public static void register() {
		ClientPlayNetworking.registerGlobalReceiver(WonderTradePackets.Sync.TYPE, (payload, ctx) -> {
			// The state update is queued through the client's execute rather than run inline
			// inside the receiver.
			ctx.client().execute(() -> ClientWonderTradeState.get().updateFromJson(payload.json()));
		});
	}

	public static void requestCooldown() {
		if (!ClientPlayNetworking.canSend(WonderTradePackets.Request.TYPE)) return;
		// "cooldown" is the only request kind this class ever sends.
		ClientPlayNetworking.send(new WonderTradePackets.Request("cooldown"));
	}

	public static void sendBegin(UUID offeredUuid) {
		if (!ClientPlayNetworking.canSend(WonderTradePackets.Begin.TYPE)) return;
		ClientPlayNetworking.send(new WonderTradePackets.Begin(offeredUuid));
	}

	public static void sendChoose(int index) {
		if (!ClientPlayNetworking.canSend(WonderTradePackets.Choose.TYPE)) return;
		ClientPlayNetworking.send(new WonderTradePackets.Choose(index));
	}

	public static void sendCancel() {
		if (!ClientPlayNetworking.canSend(WonderTradePackets.Cancel.TYPE)) return;
		ClientPlayNetworking.send(new WonderTradePackets.Cancel());
	}
}
