package net.velriro.client.tiendas;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.velriro.client.pokepad.text.LegacyColorUtil;
import net.velriro.client.pokepad.text.MiniMessageUtil;
import net.minecraft.class_1074;
import net.minecraft.class_2561;

/**
 * Textos del modulo de tiendas, tomados de {@code lang} bajo un prefijo propio.
 */
public final class TiendasTextos {

    private static final String PREFIJO = "gui.velriro-client.tiendas.";

    private TiendasTextos() {}

    /**
     * Texto traducido. {@code vars} entra por pares clave/valor y cada clave se sustituye por su
     * valor en todo el texto.
     */
    public static String str(String clave, String... vars) {
        String completa = PREFIJO + clave;
        // Sin traduccion se devuelve la clave completa.
        String texto = class_1074.method_4663(completa) ? class_1074.method_4662(completa) : completa;
        // Placeholders are replaced after translation. An untranslated key also goes through
        // replacement.
        return format(texto, vars);
    }

    /** Componente de una sola linea, con los colores legacy pasados a MiniMessage. */
    public static class_2561 comp(String clave, String... vars) {
        return MiniMessageUtil.parseNoItalic(LegacyColorUtil.toMiniMessage(str(clave, vars)));
    }

    /** Lineas de lore, una por cada salto de linea del texto. */
    public static List<class_2561> lore(String clave, String... vars) {
        String texto = str(clave, vars);
        List<class_2561> lineas = new ArrayList<>();
        // The limit -1 keeps trailing empty lines, so "a\n" gives two lines, the second one empty.
        for (String linea : texto.split("\n", -1)) {
            lineas.add(MiniMessageUtil.parseNoItalic(LegacyColorUtil.toMiniMessage(linea)));
        }
        return lineas;
    }

    /** Nombre mas lore. */
    public static List<class_2561> tooltip(String claveNombre, String claveLore, String... vars) {
        List<class_2561> lineas = new ArrayList<>();
        lineas.add(comp(claveNombre, vars));
        // The same vars are applied to both the name and the lore.
        lineas.addAll(lore(claveLore, vars));
        return lineas;
    }

    /**
     * Nombre visible de una moneda. Si no hay traduccion para ella se devuelve el identificador
     * en crudo.
     */
    public static String moneda(String id) {
        if (id == null || id.isEmpty()) return "";
        String clave = "moneda." + id;
        String texto = str(clave);
        // An untranslated key comes back as the full key, which ends with "moneda." plus id. In
        // that case the raw id is shown.
        return texto.endsWith(clave) ? id : texto;
    }

    /** Cantidad con separador de millares fijo, sin depender del idioma del cliente. */
    public static String dinero(long cantidad) {
        // Uses '.' as the thousands separator, so 1234567 gives "1.234.567" and -1500 gives
        // "-1.500".
        return String.format(Locale.GERMANY, "%,d", cantidad);
    }

    private static String format(String texto, String... vars) {
        if (vars.length == 0) {
            return texto;
        }
        // An odd count throws before any replacement is made, so a missing value fails loudly.
        if (vars.length % 2 != 0) {
            throw new IllegalArgumentException(
                    "Los placeholders van en pares clave/valor, y llegaron " + vars.length);
        }
        String resultado = texto;
        for (int i = 0; i < vars.length; i += 2) {
            // Replacement is literal and runs pair by pair. A value that contains a later key gets
            // replaced as well, so the order of pairs matters. For example, ("%a%", "x") turns
            // "%a% y %a%" into "x y x".
            resultado = resultado.replace(vars[i], vars[i + 1]);
        }
        return resultado;
    }
}
