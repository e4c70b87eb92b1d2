package net.velriro.client.combat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.main.combat.PvpState;
import net.velriro.main.combat.S2CPvpBulkStatePacket;
import net.velriro.main.combat.S2CPvpStatePacket;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;

/**
 * Mantiene el estado PvP de los jugadores visibles como un Map local (uuid → estado).
 *
 * <p>Se alimenta de los paquetes S2C que manda el servidor:
 * la carga inicial por bulk y los cambios individuales por delta.
 */
@Environment(EnvType.CLIENT)
public final class PvpStateClientModule {

    /**
     * Holds only static state; instances are never created.
     */
    private PvpStateClientModule() {}

    /**
     * One entry per player UUID. A player with no entry is "unknown", and iconFor returns null for
     * it rather than a default icon.
     */
    private static final Map<UUID, PvpState> states = new ConcurrentHashMap<>();

    /**
     * Built once and shared; iconFor returns these same instances on every call.
     */
    private static final class_2561 ICON_OFF = class_2561
        .method_43470("\uD83D\uDEE1") /* 🛡 */
        .method_27661()
        .method_27692(class_124.field_1060);

    private static final class_2561 ICON_ON = class_2561
        .method_43470("\u2694") /* ⚔ */
        .method_27661()
        .method_27692(class_124.field_1061);

    private static final class_2561 ICON_TRANSITION = class_2561
        .method_43470("\u2694") /* ⚔ */
        .method_27661()
        .method_27692(class_124.field_1065);

    /** Aplica un cambio individual de delta enviado por el server. */
    public static void apply(S2CPvpStatePacket packet) {
        // Last write wins: a delta overwrites whatever the bulk load or an earlier delta stored.
        states.put(packet.playerId(), packet.state());
    }

    /** Reemplaza el mapa completo con la carga inicial enviada por el server. */
    public static void replaceAll(S2CPvpBulkStatePacket packet) {
        // Cleared first, so any player missing from the bulk payload ends up unknown, not kept
        // with a stale state.
        states.clear();
        for (S2CPvpBulkStatePacket.Entry entry : packet.entries()) {
            states.put(entry.playerId(), entry.state());
        }
    }

    /** @return el icono que corresponde al jugador, o {@code null} si su estado aún no se conoce. */
    public static class_2561 iconFor(UUID playerId) {
        PvpState state = states.get(playerId);
        if (state == null) return null;

        // A switch expression over the enum with no default: adding a PvpState constant stops
        // compilation until it gets an icon here.
        return switch (state) {
            case DISABLED -> ICON_OFF;
            case ENABLED -> ICON_ON;
            case TRANSITIONING -> ICON_TRANSITION;
        };
    }

    /** Limpia el mapa. */
    public static void clear() {
        states.clear();
    }
}
