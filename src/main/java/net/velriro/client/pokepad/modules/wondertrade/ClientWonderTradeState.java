/*
 * Keeps client-side Wonder Trade state parsed from JSON snapshots: a cooldown countdown and
 * one-shot begin/reveal results. updateFromJson dispatches on the "kind" field and writes into the
 * single shared instance, while UI code reads the cooldown getters and takes events with the
 * consume methods. A newer begin or reveal snapshot overwrites one not yet consumed. clear resets
 * everything and is hooked into the PokePad state registry.
 */
package net.velriro.client.pokepad.modules.wondertrade;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.velriro.client.pokepad.state.PokePadStateRegistry;
import net.velriro.client.VelriroClientMod;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Estado client-only de Wonder Trade. Lo llena {@link WonderTradeClientNetwork} al recibir sync.
 */
@Environment(EnvType.CLIENT)
public final class ClientWonderTradeState {
	// Se limpia con el resto del estado del PokePad al entrar/salir de un servidor.
	static { PokePadStateRegistry.register(() -> get().clear()); }


	@Environment(EnvType.CLIENT)
	public record BeginEvent(boolean ok, String error) {}

	@Environment(EnvType.CLIENT)
	public record RevealEvent(boolean ok, String pokemonJson, String error) {}

	private static final Gson GSON = new Gson();
	private static final ClientWonderTradeState INSTANCE = new ClientWonderTradeState();

	private ClientWonderTradeState() {}

	public static ClientWonderTradeState get() {
		return INSTANCE;
	}

	private volatile boolean cooldownLoaded = false;
	private volatile boolean cooldownAvailable = false;
	private volatile long cooldownRemainingMs = 0;
	/** Reloj local cuando llegó el último remainingMs, para animar el countdown entre snapshots. */
	private volatile long cooldownReceivedAt = 0L;

	private volatile BeginEvent pendingBegin = null;
	private volatile RevealEvent pendingReveal = null;

	public void updateFromJson(String json) {
		try {
			JsonObject root = GSON.fromJson(json, JsonObject.class);
			if (root == null || !root.has("kind")) return;
			switch (root.get("kind").getAsString()) {
				case "cooldown" -> {
					// A missing remainingMs becomes -1, which marks the cooldown as unavailable
					// and stores 0 remaining; any value of 0 or more marks it available.
					long ms = root.has("remainingMs") ? root.get("remainingMs").getAsLong() : -1L;
					this.cooldownAvailable = ms >= 0;
					this.cooldownRemainingMs = Math.max(0, ms);
					// The local receive time lets liveRemainingMs count down between snapshots
					// without a new message from the server.
					this.cooldownReceivedAt = System.currentTimeMillis();
					this.cooldownLoaded = true;
				}
				case "begin" -> this.pendingBegin = new BeginEvent(
						root.has("ok") && root.get("ok").getAsBoolean(),
						root.has("error") ? root.get("error").getAsString() : ""
				);
				case "reveal" -> this.pendingReveal = new RevealEvent(
						root.has("ok") && root.get("ok").getAsBoolean(),
						root.has("pokemonJson") ? root.get("pokemonJson").getAsString() : "",
						root.has("error") ? root.get("error").getAsString() : ""
				);
				default -> { /* kind desconocido, se descarta */ }
			}
		} catch (Exception e) {
			VelriroClientMod.LOGGER.warn("[WonderTrade] Snapshot malformado, se descarta.", e);
		}
	}

	public boolean cooldownLoaded() {
		return this.cooldownLoaded;
	}

	public boolean cooldownAvailable() {
		return this.cooldownAvailable;
	}

	/** Ms restantes calculados a partir del remainingMs + el reloj local transcurrido. */
	public long liveRemainingMs() {
		// Returns -1 rather than 0 so callers can tell "no cooldown data" apart from "cooldown
		// finished".
		if (!this.cooldownAvailable) return -1L;
		long elapsed = System.currentTimeMillis() - this.cooldownReceivedAt;
		// Example: 5000 ms received 2000 ms ago gives 3000; 6000 ms later it clamps to 0.
		return Math.max(0L, this.cooldownRemainingMs - elapsed);
	}

	/**
	 * Returns null when nothing is pending; otherwise it hands back the event and empties the
	 * slot, so the same event is returned only once.
	 */
	public BeginEvent consumeBegin() {
		BeginEvent e = this.pendingBegin;
		if (e != null) this.pendingBegin = null;
		return e;
	}

	public RevealEvent consumeReveal() {
		RevealEvent e = this.pendingReveal;
		if (e != null) this.pendingReveal = null;
		return e;
	}

	/**
	 * Drops unconsumed events but keeps the cooldown data, unlike clear.
	 */
	public void clearPendingEvents() {
		this.pendingBegin = null;
		this.pendingReveal = null;
	}

	public void clear() {
		this.cooldownLoaded = false;
		this.cooldownAvailable = false;
		this.cooldownRemainingMs = 0;
		this.cooldownReceivedAt = 0L;
		this.pendingBegin = null;
		this.pendingReveal = null;
	}
}
