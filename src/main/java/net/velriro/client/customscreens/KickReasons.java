package net.velriro.client.customscreens;

import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_2588;

/**
 * Clasifica el motivo de una desconexion por su clave de traduccion (kicks de
 * vanilla) o por el texto que manda el servidor (kicks de la red).
 *
 * - Cliente desactualizado: DisconnectedScreenMixin ofrece la guia de actualizacion.
 * - Seguridad y mantenimiento: ConnectionRetryManager no reintenta nunca.
 */
public final class KickReasons {

    /** Claves de vanilla para "version del cliente distinta a la del servidor". */
    private static final String[] OUTDATED_KEYS = {
            "multiplayer.disconnect.outdated_client",
            "multiplayer.disconnect.incompatible"
    };
    private static final String[] OUTDATED_WORDS = {"desactualizad", "actualiza tu", "outdated client"};

    /** Los kicks de VelriRoSecurity llevan su etiqueta; el resto de textos de seguridad, estas palabras. */
    private static final String[] SECURITY_WORDS = {"velrirosecurity", "seguridad", "anticheat", "anti-cheat"};

    private static final String[] MAINTENANCE_WORDS = {"mantenimiento", "maintenance"};

    private KickReasons() {
    }

    public static boolean isOutdatedClientKick(class_2561 reason) {
        return hasKey(reason, OUTDATED_KEYS) || containsAny(reason, OUTDATED_WORDS);
    }

    public static boolean isSecurityKick(class_2561 reason) {
        return containsAny(reason, SECURITY_WORDS);
    }

    public static boolean isMaintenanceKick(class_2561 reason) {
        return containsAny(reason, MAINTENANCE_WORDS);
    }

    /** True si el texto o alguno de sus hijos es un translatable con una de esas claves. */
    private static boolean hasKey(class_2561 text, String[] keys) {
        if (text == null) return false;
        if (text.method_10851() instanceof class_2588 tc) {
            String key = tc.method_11022();
            for (String k : keys) {
                if (k.equals(key)) return true;
            }
        }
        for (class_2561 sibling : text.method_10855()) {
            if (hasKey(sibling, keys)) return true;
        }
        return false;
    }

    /** Busca las palabras en el texto plano, sin codigos de color y en minusculas. */
    private static boolean containsAny(class_2561 text, String[] words) {
        if (text == null) return false;
        String plain = text.getString().replaceAll("(?i)[\u00a7&][0-9a-fk-or]", "").toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (plain.contains(word)) return true;
        }
        return false;
    }
}
