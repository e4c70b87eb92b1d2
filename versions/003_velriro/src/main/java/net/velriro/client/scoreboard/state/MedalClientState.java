package net.velriro.client.scoreboard.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.velriro.main.scoreboard.S2CMedalDataPacket;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

/** Almacén del lado cliente de las medallas del jugador. {@code update(packet)}
 recibe un {@link S2CMedalDataPacket}; {@code getSnapshot()} devuelve el
 estado actual para el panel del scoreboard.
 */
@Environment(EnvType.CLIENT)
public final class MedalClientState {

    /**
     * Snapshot inmutable de las medallas del jugador: tres listas paralelas
     * (ids, texturas y si la medalla es propia), en el orden del paquete.
     */
    @Environment(EnvType.CLIENT)
    public record Snapshot(
        List<String>         ids,
        List<class_2960>     locations,
        List<Boolean>        owned
    ) {
        static final Snapshot EMPTY = new Snapshot(
            Collections.emptyList(),
            Collections.emptyList(),
            Collections.emptyList()
        );

        /** true cuando hay al menos una medalla. */
        public boolean hasEntries() { return !ids.isEmpty(); }
    }

    /** Último snapshot recibido; volatile para que el hilo de render vea
     el reemplazo sin bloqueo. */
    private static volatile Snapshot snap = Snapshot.EMPTY;

    @SuppressWarnings("unused")
    private MedalClientState() {}

    /**
     * Construye un snapshot nuevo desde el paquete entrante y lo reemplaza
     * de una sola escritura.
     */
    public static void update(S2CMedalDataPacket packet) {
        List<String>  ids   = packet.ids();
        List<Boolean> owned = packet.owned();

        if (ids.isEmpty()) {
            snap = Snapshot.EMPTY;
            return;
        }

        List<class_2960> locations =
            new ArrayList<>(ids.size());
        for (String id : ids) {
            locations.add(class_2960.method_60655(
                "velriro-client",
                "textures/gui/medals/" + id + ".png"
            ));
        }

        snap = new Snapshot(
            Collections.unmodifiableList(new ArrayList<>(ids)),
            Collections.unmodifiableList(locations),
            Collections.unmodifiableList(owned)
        );
    }

    /** Vuelve al estado vacío. */
    public static void clear() {
        snap = Snapshot.EMPTY;
    }

    /** Retorna el snapshot activo. Nunca null. */
    public static Snapshot getSnapshot() { return snap; }
}
