package net.velriro.client.combat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.main.combat.PvpState;
import net.velriro.main.combat.S2CPvpBulkStatePacket;
import net.velriro.main.combat.S2CPvpStatePacket;
import net.minecraft.class_124;
import net.minecraft.class_2561;

/**
 * Cachea el estado PvP de otros jugadores en el cliente. Los nombretags
 * flotantes consultan este cache via {@link #iconFor(UUID)} para
 * decidir qué icono renderizar.
 *
 * <p>El cache es un {@link ConcurrentHashMap}, así que los accesos son thread-safe.
 */
public final class PvpStateClientModule {

    private static final Map<UUID, PvpState> states = new ConcurrentHashMap<>();

    /**
     * Used for DISABLED.
     */
    private static final class_2561 ICON_OFF = class_2561.method_43470("\uD83D\uDEE1").method_27661().method_27692(class_124.field_1060);

    private static final class_2561 ICON_ON = class_2561.method_43470("⚔").method_27661().method_27692(class_124.field_1061);
    private static final class_2561 ICON_TRANSITION = class_2561.method_43470("⚔").method_27661().method_27692(class_124.field_1065);

    private PvpStateClientModule() {}

    public static void apply(S2CPvpStatePacket packet) {
        // A later packet for the same player overwrites the earlier state.
        states.put(packet.playerId(), packet.state());
    }

    public static void replaceAll(S2CPvpBulkStatePacket packet) {
        // Players absent from the bulk packet are dropped and get a null icon until a single-state
        // packet arrives.
        states.clear();
        for (S2CPvpBulkStatePacket.Entry entry : packet.entries()) {
            states.put(entry.playerId(), entry.state());
        }
    }

    /**
     * Devuelve el icono a renderizar para el jugador dado, o {@code null} si
     * todavía no se recibió su estado PvP. El caller decide si renderizar
     * nada en ese caso.
     */
    public static class_2561 iconFor(UUID playerId) {
        // playerId must not be null, since ConcurrentHashMap rejects null keys.
        PvpState state = states.get(playerId);
        if (state == null) return null;
        // The switch has no default, so adding a PvpState constant fails compilation here until it
        // is handled.
        return switch (state) {
            case DISABLED -> ICON_OFF;
            case ENABLED -> ICON_ON;
            case TRANSITIONING -> ICON_TRANSITION;
        };
    }

    public static void clear() {
        states.clear();
    }
}
