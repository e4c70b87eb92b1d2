/*
 * Keeps one client-side snapshot of the gacha status from the server and lets UI code read it and
 * estimate the countdown locally. update replaces every field from a Status packet and stamps the
 * arrival time. liveRemainingMs subtracts the time elapsed since that stamp. clear restores the
 * unloaded defaults, and the static block registers clear with PokePadStateRegistry as a reset
 * callback.
 */
package net.velriro.client.pokepad.modules.tesoros;

import net.velriro.client.pokepad.state.PokePadStateRegistry;
import net.velriro.gacha.network.GachaPackets;
import net.velriro.gacha.network.GachaPhase;

public final class ClientGachaState {
    static {
        // The lambda looks up INSTANCE only when it runs, so it can be registered here before
        // INSTANCE is assigned below.
        PokePadStateRegistry.register(() -> ClientGachaState.get().clear());
    }

    private static final ClientGachaState INSTANCE = new ClientGachaState();

    private volatile boolean loaded = false;
    private volatile String crateId = "";
    private volatile GachaPhase phase = GachaPhase.UNKNOWN;
    /** Tiempo restante en ms, tal como llegó en {@link #receivedAt}. */
    private volatile long remainingMs = 0L;
    private volatile long activeSeconds = 0L;
    private volatile long goalSeconds = 0L;
    private volatile int ownedKeys = 0;
    private volatile long receivedAt = 0L;

    private ClientGachaState() {
    }

    public static ClientGachaState get() {
        return INSTANCE;
    }

    public void update(GachaPackets.Status status) {
        // A null crate id or phase becomes the same default that clear uses, so readers of these
        // fields get a value rather than null.
        this.crateId = status.crateId() != null ? status.crateId() : "";
        this.phase = status.phase() != null ? status.phase() : GachaPhase.UNKNOWN;
        this.remainingMs = Math.max(0L, status.remainingMs());
        this.activeSeconds = status.activeSeconds();
        this.goalSeconds = status.goalSeconds();
        this.ownedKeys = status.ownedKeys();
        // receivedAt is the base that liveRemainingMs counts down from; loaded is written last,
        // after every other field.
        this.receivedAt = System.currentTimeMillis();
        this.loaded = true;
    }

    public boolean loaded() {
        return loaded;
    }

    public GachaPhase phase() {
        return phase;
    }

    public long goalSeconds() {
        return goalSeconds;
    }

    public long activeSeconds() {
        return activeSeconds;
    }

    public int ownedKeys() {
        return ownedKeys;
    }

    public long receivedAt() {
        return receivedAt;
    }

    /** Tiempo restante estimado, descontando lo transcurrido desde {@link #receivedAt}. */
    public long liveRemainingMs() {
        // Example: 10000 ms received 3000 ms ago gives 7000; after 12000 ms the result clamps to 0
        // instead of going negative.
        return Math.max(0L, remainingMs - (System.currentTimeMillis() - receivedAt));
    }

    /** Si {@code id} es la crate del gacha. */
    public boolean isGachaCrate(String id) {
        // An empty crateId never matches, even when id is also empty.
        return loaded && !crateId.isEmpty() && crateId.equals(id);
    }

    public void clear() {
        this.loaded = false;
        this.crateId = "";
        this.phase = GachaPhase.UNKNOWN;
        this.remainingMs = 0L;
        this.activeSeconds = 0L;
        this.goalSeconds = 0L;
        this.ownedKeys = 0;
        this.receivedAt = 0L;
    }
}
