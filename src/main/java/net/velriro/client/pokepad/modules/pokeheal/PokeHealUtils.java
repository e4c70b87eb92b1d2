package net.velriro.client.pokepad.modules.pokeheal;

import net.velriro.client.pokepad.phone.PokePadSounds;
import net.minecraft.class_310;
import net.minecraft.class_634;

/**
 * Punto único de disparo del comando /pokeheal desde la PokePad.
 */
public final class PokeHealUtils {
    private PokeHealUtils() {
    }

    /**
     * Envía el comando /pokeheal y reproduce el sonido de la máquina de curación.
     */
    public static void usePokeheal(class_310 minecraft) {
        class_634 connection = minecraft.method_1562();
        // Fuera de una sesión no hay conexión ni jugador: no se envía nada.
        if (connection == null || minecraft.field_1724 == null) return;
        // The command text has no leading slash. Because of the early return above, the sound
        // never plays outside a session.
        connection.method_45730("pokeheal");

        // El sonido se reproduce siempre que se envía el comando.
        PokePadSounds.playUI(PokePadSounds.HEAL_MACHINE_ACTIVE);
    }
}
