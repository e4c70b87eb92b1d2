package net.velriro.client.pokepad.text;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

/**
 * Codigos de color legacy ({@code &} o {@code §}) de los textos que manda el servidor.
 * <p>
 * Acepta {@code &0-&9 &a-&f} (colores), {@code &k &l &m &n &o} (formato), {@code &r}
 * (reset) y los hex {@code &#RRGGBB} y {@code &x&R&R&G&G&B&B}. Como en el chat
 * legacy, un color nuevo quita el formato que hubiera.
 */
public final class LegacyColorUtil {

    private LegacyColorUtil() {}

    /** Texto legacy -> componente con su estilo; vacio si no hay texto. */
    public static class_5250 parse(String input) {
        class_5250 root = class_2561.method_43473();
        if (input == null || input.isEmpty()) return root;

        class_2583 style = class_2583.field_24360;
        StringBuilder buf = new StringBuilder();
        int i = 0;
        while (i < input.length()) {
            Code code = readCode(input, i);
            if (code == null) {
                buf.append(input.charAt(i));
                i++;
                continue;
            }
            if (!buf.isEmpty()) {
                root.method_10852(class_2561.method_43470(buf.toString()).method_10862(style));
                buf.setLength(0);
            }
            style = apply(style, code);
            i += code.length;
        }
        if (!buf.isEmpty()) {
            root.method_10852(class_2561.method_43470(buf.toString()).method_10862(style));
        }
        return root;
    }

    /**
     * Texto legacy -> el mismo texto con etiquetas MiniMessage, para pasarlo luego por
     * {@link MiniMessageUtil}. Las etiquetas MiniMessage que ya traiga se dejan igual.
     */
    public static String toMiniMessage(String input) {
        if (input == null || input.isEmpty()) return "";
        StringBuilder out = new StringBuilder(input.length() + 16);
        // Formatos activos (k, l, m, n, o): un color nuevo los apaga con <!formato>, asi no
        // se pierde un <!italic> de fuera (parseNoItalic) como pasaria con <reset>.
        StringBuilder activos = new StringBuilder();
        int i = 0;
        while (i < input.length()) {
            Code code = readCode(input, i);
            if (code == null) {
                out.append(input.charAt(i));
                i++;
                continue;
            }
            if (code.c == 'r') {
                out.append("<reset>");
                activos.setLength(0);
            } else if (code.hex >= 0 || isColor(code.c)) {
                for (int k = 0; k < activos.length(); k++) {
                    out.append("<!").append(formatName(activos.charAt(k))).append('>');
                }
                activos.setLength(0);
                if (code.hex >= 0) {
                    out.append(String.format("<#%06x>", code.hex));
                } else {
                    out.append('<').append(colorName(code.c)).append('>');
                }
            } else {
                out.append('<').append(formatName(code.c)).append('>');
                if (activos.indexOf(String.valueOf(code.c)) < 0) activos.append(code.c);
            }
            i += code.length;
        }
        return out.toString();
    }

    // ── Lectura de codigos ─────────────────────────────────────────────────────

    /** Un codigo leido: su letra (o el color hex) y cuantos caracteres ocupa. */
    private record Code(char c, int hex, int length) {}

    private static boolean isMarker(char c) {
        return c == '&' || c == '\u00a7';
    }

    /** El codigo que empieza en {@code i}, o null si ahi no hay ninguno valido. */
    private static Code readCode(String s, int i) {
        if (!isMarker(s.charAt(i)) || i + 1 >= s.length()) return null;
        char c = Character.toLowerCase(s.charAt(i + 1));

        // &#RRGGBB
        if (c == '#' && i + 8 <= s.length()) {
            Integer hex = parseHex(s.substring(i + 2, i + 8));
            if (hex != null) return new Code('#', hex, 8);
        }
        // &x&R&R&G&G&B&B
        if (c == 'x' && i + 14 <= s.length()) {
            StringBuilder digits = new StringBuilder(6);
            for (int k = 0; k < 6; k++) {
                int at = i + 2 + k * 2;
                if (!isMarker(s.charAt(at))) break;
                digits.append(s.charAt(at + 1));
            }
            Integer hex = digits.length() == 6 ? parseHex(digits.toString()) : null;
            if (hex != null) return new Code('x', hex, 14);
        }
        if (isColor(c) || "klmnor".indexOf(c) >= 0) return new Code(c, -1, 2);
        return null;
    }

    private static Integer parseHex(String digits) {
        try {
            return Integer.parseInt(digits, 16);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean isColor(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f');
    }

    // ── Estilos ────────────────────────────────────────────────────────────────

    private static class_2583 apply(class_2583 style, Code code) {
        if (code.hex >= 0) return class_2583.field_24360.method_27703(class_5251.method_27717(code.hex));
        return switch (code.c) {
            case 'k' -> style.method_36141(true);
            case 'l' -> style.method_10982(true);
            case 'm' -> style.method_36140(true);
            case 'n' -> style.method_30938(true);
            case 'o' -> style.method_10978(true);
            case 'r' -> class_2583.field_24360;
            default -> class_2583.field_24360.method_10977(formatting(code.c));
        };
    }

    private static class_124 formatting(char c) {
        return switch (c) {
            case '0' -> class_124.field_1074;
            case '1' -> class_124.field_1058;
            case '2' -> class_124.field_1077;
            case '3' -> class_124.field_1062;
            case '4' -> class_124.field_1079;
            case '5' -> class_124.field_1064;
            case '6' -> class_124.field_1065;
            case '7' -> class_124.field_1080;
            case '8' -> class_124.field_1063;
            case '9' -> class_124.field_1078;
            case 'a' -> class_124.field_1060;
            case 'b' -> class_124.field_1075;
            case 'c' -> class_124.field_1061;
            case 'd' -> class_124.field_1076;
            case 'e' -> class_124.field_1054;
            default -> class_124.field_1068;
        };
    }

    private static String colorName(char c) {
        return switch (c) {
            case '0' -> "black";
            case '1' -> "dark_blue";
            case '2' -> "dark_green";
            case '3' -> "dark_aqua";
            case '4' -> "dark_red";
            case '5' -> "dark_purple";
            case '6' -> "gold";
            case '7' -> "gray";
            case '8' -> "dark_gray";
            case '9' -> "blue";
            case 'a' -> "green";
            case 'b' -> "aqua";
            case 'c' -> "red";
            case 'd' -> "light_purple";
            case 'e' -> "yellow";
            default -> "white";
        };
    }

    private static String formatName(char c) {
        return switch (c) {
            case 'k' -> "obfuscated";
            case 'l' -> "bold";
            case 'm' -> "strikethrough";
            case 'n' -> "underlined";
            default -> "italic";
        };
    }
}
