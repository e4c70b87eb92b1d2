/*
 * Registers client receivers for quest sync, quest progress deltas, quest notifications, pinned
 * quest objectives and several screen-opening packets, and offers senders for the PokePad status
 * request and reward claims. Every receiver posts its work through the client's execute. Quest
 * data goes to the ClientQuestState singleton, and status packets go to PokePadStatusState. That
 * status gates both the S2COpenPokePadPacket handler and openScreen, which ignore their packets
 * while the current snapshot reports pokepadEnabled as false.
 */
package net.velriro.client.pokepad.network;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.velriro.client.pokepad.modules.cazas.CazasClientNetwork;
import net.velriro.client.pokepad.modules.cazas.CazasScreen;
import net.velriro.client.pokepad.modules.cosmeticos.CosmeticsScreen;
import net.velriro.client.pokepad.modules.kits.KitsScreen;
import net.velriro.client.pokepad.modules.misiones.QuestCategory;
import net.velriro.client.pokepad.modules.misiones.QuestsScreen;
import net.velriro.client.pokepad.modules.peluqueria.PeluqueriaScreen;
import net.velriro.client.pokepad.modules.taxi.TaxiClientNetwork;
import net.velriro.client.pokepad.modules.taxi.TaxiScreen;
import net.velriro.client.pokepad.modules.tesoros.TesorosScreen;
import net.velriro.client.pokepad.phone.MainPhoneDisplay;
import net.velriro.client.pokepad.state.ClientQuestState;
import net.velriro.client.pokepad.state.PokePadStatusState;
import net.velriro.pokepad.network.packet.C2SPokePadStatusRequestPacket;
import net.velriro.pokepad.network.packet.S2COpenPokePadPacket;
import net.velriro.pokepad.network.packet.S2COpenScreenPacket;
import net.velriro.pokepad.network.packet.S2CPokePadStatusPacket;
import net.velriro.pokepad.peluqueria.network.packet.S2COpenPeluqueriaPacket;
import net.velriro.quests.network.packet.C2SClaimRewardPacket;
import net.velriro.quests.network.packet.S2CNotifyQuestPacket;
import net.velriro.quests.network.packet.S2COpenQuestScreenPacket;
import net.velriro.quests.network.packet.S2CQuestProgressDeltaPacket;
import net.velriro.quests.network.packet.S2CShowQuestObjectivesPacket;
import net.velriro.quests.network.packet.S2CSyncQuestsPacket;
import net.velriro.quests.quest.Quest;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

/**
 * Rounds out client-side receivers that do not belong to a single domain owner.
 */
@Environment(EnvType.CLIENT)
public final class ClientPacketHandler {

	/**
	 * This shared instance is used only to parse the pinned-quest JSON string in
	 * handleShowQuestObjectives.
	 */
	private static final Gson GSON = new Gson();

	private ClientPacketHandler() {}

	/**
	 * Quest packets map to named handler methods, and the screen and status packets map to inline
	 * lambdas.
	 */
	public static void register() {
		ClientPlayNetworking.registerGlobalReceiver(S2CSyncQuestsPacket.TYPE, ClientPacketHandler::handleSyncQuests);
		ClientPlayNetworking.registerGlobalReceiver(S2CQuestProgressDeltaPacket.TYPE, ClientPacketHandler::handleProgressDelta);
		ClientPlayNetworking.registerGlobalReceiver(S2CNotifyQuestPacket.TYPE, ClientPacketHandler::handleNotifyQuest);
		ClientPlayNetworking.registerGlobalReceiver(S2CShowQuestObjectivesPacket.TYPE, ClientPacketHandler::handleShowQuestObjectives);
		ClientPlayNetworking.registerGlobalReceiver(S2COpenQuestScreenPacket.ID, (payload, context) ->
				context.client().execute(() -> context.client().method_1507(new QuestsScreen()))
		);
		ClientPlayNetworking.registerGlobalReceiver(S2COpenPokePadPacket.TYPE, (payload, context) ->
				context.client().execute(() -> {
					// While the PokePad is disabled, an open request is dropped entirely: no
					// screen opens and nothing is retried.
					if (!PokePadStatusState.getSnapshot().pokepadEnabled()) {
						return;
					}
					// MainPhoneDisplay is passed to method_1507 only when field_1755 is null, so
					// this packet never replaces whatever field_1755 currently holds.
					if (context.client().field_1755 == null) {
						context.client().method_1507(new MainPhoneDisplay());
					}
				})
		);
		ClientPlayNetworking.registerGlobalReceiver(S2CPokePadStatusPacket.TYPE, (payload, context) ->
				context.client().execute(() -> PokePadStatusState.update(payload))
		);
		ClientPlayNetworking.registerGlobalReceiver(S2COpenPeluqueriaPacket.TYPE, (payload, context) ->
				context.client().execute(() -> {
					// This handler checks only field_1755 and does not consult pokepadEnabled,
					// unlike the PokePad and openScreen paths.
					if (context.client().field_1755 == null) {
						context.client().method_1507(new PeluqueriaScreen());
					}
				})
		);
		// The screen id and both arguments are forwarded unchanged, and openScreen interprets them
		// per screen.
		ClientPlayNetworking.registerGlobalReceiver(S2COpenScreenPacket.TYPE, (payload, context) ->
				context.client().execute(() -> openScreen(payload.screen(), payload.arg1(), payload.arg2()))
		);
	}

	/**
	 * Unknown screen ids fall to the default branch and do nothing. Unlike the PokePad handler,
	 * this path does not check field_1755. The kits and tesoros branches call isEmpty on the
	 * arguments, so those branches need non-null strings.
	 */
	private static void openScreen(String screen, String arg1, String arg2) {
		if (!PokePadStatusState.getSnapshot().pokepadEnabled()) return;
		class_310 mc = class_310.method_1551();
		switch (screen) {
			// For example, arg1 "PET" gives 1, while any other value, including "", gives 0.
			case "cosmeticos" -> mc.method_1507(new CosmeticsScreen("pet".equalsIgnoreCase(arg1) ? 1 : 0));
			// For example, arg1 "Exclusivos" makes the first argument false and anything else
			// makes it true; an empty arg2 becomes null.
			case "kits" -> mc.method_1507(new KitsScreen(!"exclusivos".equalsIgnoreCase(arg1), arg2.isEmpty() ? null : arg2));
			// An empty arg1 becomes null, and the flag is true only when arg2 equals "buy" in any
			// letter case.
			case "tesoros" -> mc.method_1507(new TesorosScreen(arg1.isEmpty() ? null : arg1, "buy".equalsIgnoreCase(arg2)));
			case "misiones" -> mc.method_1507(new QuestsScreen(QuestCategory.fromId(arg1)));
			case "cazas" -> {
				// CazasScreen is handed to method_1507 before requestData, so the data request
				// goes out with the screen already created.
				mc.method_1507(new CazasScreen());
				CazasClientNetwork.requestData();
			}
			case "taxi" -> {
				mc.method_1507(new TaxiScreen());
				TaxiClientNetwork.requestData();
			}
			default -> {}
		}
	}

	/**
	 * This returns true only when method_1562() is non-null and the status request channel can be
	 * sent; requestStatus relies on it to skip sending otherwise.
	 */
	public static boolean isPokePadAvailable() {
		return class_310.method_1551().method_1562() != null
				&& ClientPlayNetworking.canSend(C2SPokePadStatusRequestPacket.TYPE);
	}

	public static void requestStatus() {
		if (!isPokePadAvailable()) {
			return;
		}
		ClientPlayNetworking.send(new C2SPokePadStatusRequestPacket());
	}

	public static void sendClaimReward(String questId, int[] choices) {
		if (!ClientPlayNetworking.canSend(C2SClaimRewardPacket.TYPE)) {
			return;
		}
		// questId and choices are sent as given, without any local validation.
		ClientPlayNetworking.send(new C2SClaimRewardPacket(questId, choices));
	}

	private static void handleSyncQuests(S2CSyncQuestsPacket packet, ClientPlayNetworking.Context context) {
		context.client().execute(() -> ClientQuestState.get().syncFromPacket(packet));
	}

	private static void handleProgressDelta(S2CQuestProgressDeltaPacket packet, ClientPlayNetworking.Context context) {
		context.client().execute(() -> ClientQuestState.get().applyDelta(packet));
	}

	private static void handleNotifyQuest(S2CNotifyQuestPacket packet, ClientPlayNetworking.Context context) {
		context.client().execute(() -> ClientQuestState.get().onNotification(packet));
	}

	private static void handleShowQuestObjectives(S2CShowQuestObjectivesPacket packet, ClientPlayNetworking.Context context) {
		context.client().execute(() -> {
			// An empty string clears the pinned quest without attempting to parse anything.
			if (packet.questJson().isEmpty()) {
				ClientQuestState.get().setPinnedQuest(null);
				return;
			}
			try {
				JsonObject obj = GSON.fromJson(packet.questJson(), JsonObject.class);
				Quest quest = Quest.fromJson(obj);
				ClientQuestState.get().setPinnedQuest(quest);
			} catch (Exception ignored) {
				ClientQuestState.get().setPinnedQuest(null);
			}
		});
	}
}
