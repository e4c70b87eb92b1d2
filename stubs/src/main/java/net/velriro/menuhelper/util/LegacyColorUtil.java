// Stand-in for the maker's mod velriro-menuhelper: net.velriro.menuhelper.util.LegacyColorUtil. Turns a string with
// legacy codes (&x / §x, &#RRGGBB) and MiniMessage tags (named and hex colours, <color:#..>, bold/italic/underlined/
// strikethrough/obfuscated and their short and <!negated> forms, closing tags, <reset>, <newline>/<br>,
// <gradient:c1:c2...>) into styled text. Unknown tags stay as they are written.
package net.velriro.menuhelper.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.function.UnaryOperator;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

public final class LegacyColorUtil {

    private static final String LEGACY_COLOR_CODES = "0123456789abcdef";
    private static final String[] COLOR_NAMES = {
            "black", "dark_blue", "dark_green", "dark_aqua", "dark_red", "dark_purple", "gold", "gray",
            "dark_gray", "blue", "green", "aqua", "red", "light_purple", "yellow", "white"};
    private static final int[] COLOR_RGB = {
            0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};

    private LegacyColorUtil() {}

    public static class_5250 parse(String input) {
        class_5250 root = class_2561.method_43473();
        if (input != null && !input.isEmpty()) {
            new Parser(input, root).run();
        }
        return root;
    }

    private static class_124 formatting(int index) {
        return switch (index) {
            case 0 -> class_124.field_1074;
            case 1 -> class_124.field_1058;
            case 2 -> class_124.field_1077;
            case 3 -> class_124.field_1062;
            case 4 -> class_124.field_1079;
            case 5 -> class_124.field_1064;
            case 6 -> class_124.field_1065;
            case 7 -> class_124.field_1080;
            case 8 -> class_124.field_1063;
            case 9 -> class_124.field_1078;
            case 10 -> class_124.field_1060;
            case 11 -> class_124.field_1075;
            case 12 -> class_124.field_1061;
            case 13 -> class_124.field_1076;
            case 14 -> class_124.field_1054;
            default -> class_124.field_1068;
        };
    }

    private static int colorIndex(String name) {
        String n = switch (name) {
            case "grey" -> "gray";
            case "dark_grey" -> "dark_gray";
            case "pink" -> "light_purple";
            default -> name;
        };
        for (int i = 0; i < COLOR_NAMES.length; i++) {
            if (COLOR_NAMES[i].equals(n)) {
                return i;
            }
        }
        return -1;
    }

    private static Integer hex(String s) {
        if (s.length() != 6) {
            return null;
        }
        try {
            return Integer.parseInt(s, 16);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private record Frame(String name, class_2583 style) {}

    private static final class Parser {
        private static final String LEGACY = "&";

        private final String in;
        private final class_5250 root;
        private final Deque<Frame> stack = new ArrayDeque<>();
        private final StringBuilder buf = new StringBuilder();
        private int pos;

        Parser(String in, class_5250 root) {
            this.in = in;
            this.root = root;
        }

        void run() {
            while (pos < in.length()) {
                char c = in.charAt(pos);
                if ((c == '&' || c == '\u00a7') && pos + 1 < in.length() && legacy()) {
                    continue;
                }
                if (c == '\\' && pos + 1 < in.length() && in.charAt(pos + 1) == '<') {
                    buf.append('<');
                    pos += 2;
                    continue;
                }
                if (c == '<') {
                    int end = in.indexOf('>', pos + 1);
                    int nextOpen = in.indexOf('<', pos + 1);
                    if (end > pos + 1 && (nextOpen == -1 || nextOpen > end)) {
                        String tag = in.substring(pos + 1, end);
                        int after = end + 1;
                        flush();
                        int resume = tag(tag, after);
                        if (resume >= 0) {
                            pos = resume;
                            continue;
                        }
                    }
                }
                buf.append(c);
                pos++;
            }
            flush();
        }

        private class_2583 style() {
            return stack.isEmpty() ? class_2583.field_24360 : stack.peek().style();
        }

        private void flush() {
            if (!buf.isEmpty()) {
                root.method_10852(class_2561.method_43470(buf.toString()).method_10862(style()));
                buf.setLength(0);
            }
        }

        /** A legacy code at pos; true when one was read. */
        private boolean legacy() {
            char code = Character.toLowerCase(in.charAt(pos + 1));
            if (code == '#' && pos + 8 <= in.length()) {
                Integer rgb = hex(in.substring(pos + 2, pos + 8));
                if (rgb == null) {
                    return false;
                }
                flush();
                legacyColor(outer -> outer.method_27703(class_5251.method_27717(rgb)));
                pos += 8;
                return true;
            }
            int color = LEGACY_COLOR_CODES.indexOf(code);
            class_2583 cur = style();
            class_2583 next;
            if (color >= 0) {
                flush();
                legacyColor(outer -> outer.method_10977(formatting(color)));
                pos += 2;
                return true;
            }
            switch (code) {
                case 'l' -> next = cur.method_10982(true);
                case 'o' -> next = cur.method_10978(true);
                case 'n' -> next = cur.method_30938(true);
                case 'm' -> next = cur.method_36140(true);
                case 'k' -> next = cur.method_36141(true);
                case 'r' -> next = null;
                default -> {
                    return false;
                }
            }
            flush();
            if (next == null) {
                legacyColor(outer -> class_2583.field_24360);
            } else {
                stack.push(new Frame(LEGACY, next));
            }
            pos += 2;
            return true;
        }

        /** A legacy colour (or reset) ends the legacy formats before it; the colour keeps the outer tags' style. */
        private void legacyColor(UnaryOperator<class_2583> fromOuter) {
            while (!stack.isEmpty() && stack.peek().name().equals(LEGACY)) {
                stack.pop();
            }
            stack.push(new Frame(LEGACY, fromOuter.apply(style())));
        }

        /** Handles a tag; returns where to continue, or -1 when the tag is unknown (kept as text). */
        private int tag(String raw, int after) {
            String tag = raw.trim().toLowerCase(Locale.ROOT);
            if (tag.startsWith("/")) {
                String name = normalize(tag.substring(1).trim());
                List<Frame> frames = new ArrayList<>(stack);
                for (int i = 0; i < frames.size(); i++) {
                    if (frames.get(i).name().equals(name)) {
                        for (int j = 0; j <= i; j++) {
                            stack.pop();
                        }
                        return after;
                    }
                }
                return -1;
            }
            if (tag.equals("reset")) {
                stack.clear();
                return after;
            }
            if (tag.equals("newline") || tag.equals("br")) {
                buf.append('\n');
                return after;
            }
            if (tag.startsWith("gradient:")) {
                return gradient(raw.trim().substring("gradient:".length()), after);
            }
            class_2583 cur = style();
            class_2583 next = switch (tag) {
                case "bold", "b" -> cur.method_10982(true);
                case "italic", "i", "em" -> cur.method_10978(true);
                case "underlined", "u" -> cur.method_30938(true);
                case "strikethrough", "st" -> cur.method_36140(true);
                case "obfuscated", "obf" -> cur.method_36141(true);
                case "!bold", "!b" -> cur.method_10982(false);
                case "!italic", "!i", "!em" -> cur.method_10978(false);
                case "!underlined", "!u" -> cur.method_30938(false);
                case "!strikethrough", "!st" -> cur.method_36140(false);
                case "!obfuscated", "!obf" -> cur.method_36141(false);
                default -> color(cur, tag);
            };
            if (next == null) {
                return -1;
            }
            stack.push(new Frame(normalize(tag), next));
            return after;
        }

        private static class_2583 color(class_2583 cur, String tag) {
            String name = tag.startsWith("color:") ? tag.substring("color:".length()) : tag;
            if (name.startsWith("#")) {
                Integer rgb = hex(name.substring(1));
                return rgb == null ? null : cur.method_27703(class_5251.method_27717(rgb));
            }
            int index = colorIndex(name);
            return index < 0 ? null : cur.method_10977(formatting(index));
        }

        private static String normalize(String name) {
            String n = name.startsWith("color:") ? name.substring("color:".length()) : name;
            return switch (n) {
                case "b" -> "bold";
                case "i", "em" -> "italic";
                case "u" -> "underlined";
                case "st" -> "strikethrough";
                case "obf" -> "obfuscated";
                default -> n;
            };
        }

        /** <gradient:c1:c2...>text</gradient>: each character takes its colour along the list. */
        private int gradient(String spec, int after) {
            List<Integer> colors = new ArrayList<>();
            for (String part : spec.split(":")) {
                String p = part.trim().toLowerCase(Locale.ROOT);
                Integer rgb = p.startsWith("#") ? hex(p.substring(1)) : null;
                if (rgb == null && colorIndex(p) >= 0) {
                    rgb = COLOR_RGB[colorIndex(p)];
                }
                if (rgb != null) {
                    colors.add(rgb);
                }
            }
            if (colors.size() < 2) {
                return -1;
            }
            int close = in.toLowerCase(Locale.ROOT).indexOf("</gradient>", after);
            String text = close < 0 ? in.substring(after) : in.substring(after, close);
            class_2583 base = style();
            for (int i = 0; i < text.length(); i++) {
                float t = text.length() == 1 ? 0f : (float) i / (text.length() - 1);
                float scaled = t * (colors.size() - 1);
                int k = Math.min((int) scaled, colors.size() - 2);
                int rgb = lerp(colors.get(k), colors.get(k + 1), scaled - k);
                root.method_10852(class_2561.method_43470(String.valueOf(text.charAt(i)))
                        .method_10862(base.method_27703(class_5251.method_27717(rgb))));
            }
            return close < 0 ? in.length() : close + "</gradient>".length();
        }

        private static int lerp(int a, int b, float t) {
            int r = Math.round(((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
            int g = Math.round(((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
            int bl = Math.round((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
            return (r << 16) | (g << 8) | bl;
        }
    }
}
