package net.velriro.client.scoreboard.state;

import java.util.Collections;
import java.util.List;

import net.velriro.main.scoreboard.S2CScoreboardDataPacket;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

/**
 * Almacenamiento del lado cliente de las líneas del scoreboard de VelriRo
 * recibidas del servidor.
 *
 * Los campos son {@code volatile} para que las lecturas desde otro hilo vean
 * la última actualización.
 */
@Environment(EnvType.CLIENT)
public final class ScoreboardClientState {

    private static volatile boolean dataLoaded = false;
    private static volatile List<class_2561> lines = Collections.emptyList();

    @SuppressWarnings("unused")
    private ScoreboardClientState() {}

    /**
     * Actualiza el estado con las líneas del paquete {@link S2CScoreboardDataPacket}.
     * Cuando las líneas del paquete están vacías, limpia el estado.
     */
    public static void update(S2CScoreboardDataPacket packet) {
        List<class_2561> incoming = List.copyOf(packet.lines());
        if (incoming.isEmpty()) {
            dataLoaded = false;
            lines = Collections.emptyList();
        } else {
            lines = incoming;
            dataLoaded = true;
        }
    }

    /** Limpia el estado. */
    public static void clear() {
        dataLoaded = false;
        lines = Collections.emptyList();
    }

    /** true si se han recibido líneas no vacías del servidor. */
    public static boolean hasData() { return dataLoaded; }

    /**
     * Líneas recibidas en el último paquete; lista vacía si no hay datos.
     * La lista es la copia inmutable {@code List.copyOf} de lo recibido en el paquete.
     */
    public static List<class_2561> getLines() { return lines; }
}
