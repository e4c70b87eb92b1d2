// Stand-in for Minecraft 1.21.1 net.minecraft.client.font.TextRenderer (class_327): a plain fixed-width font,
// 6 px per character (formatting codes take no room) and 9 px per line; it measures, trims and wraps text.
// Drawing glyphs is not rebuilt.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;

public class class_327 {
    private static final int CHAR_WIDTH = 6;

    public final int field_2000 = 9;

    class_327() {
    }

    private static int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                i++;
            } else if (!Character.isLowSurrogate(c)) {
                width += CHAR_WIDTH;
            }
        }
        return width;
    }

    /** getWidth(String) */
    public int method_1727(String text) {
        return text == null ? 0 : width(text);
    }

    /** getWidth(StringVisitable) */
    public int method_27525(class_5348 text) {
        return width(text.getString());
    }

    /** getWidth(OrderedText) */
    public int method_30880(class_5481 text) {
        return width(text.asString());
    }

    /** trimToWidth(String, int): the longest start of the text that fits. */
    public String method_27523(String text, int maxWidth) {
        int end = 0;
        while (end < text.length() && width(text.substring(0, end + 1)) <= maxWidth) {
            end++;
        }
        return text.substring(0, end);
    }

    /** trimToWidth(StringVisitable, int) */
    public class_5348 method_1714(class_5348 text, int maxWidth) {
        // Returns a plain literal of the trimmed string, so the input's styles are lost; Minecraft
        // keeps them.
        return class_2561.method_43470(method_27523(text.getString(), maxWidth));
    }

    /** wrapLines: breaks at spaces (or inside a word longer than the width) and at newlines. */
    public List<class_5481> method_1728(class_5348 text, int maxWidth) {
        List<class_5481> lines = new ArrayList<>();
        // Wraps the plain string, so no line keeps a style, unlike Minecraft, which keeps styles.
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (width(rest) > maxWidth) {
                String fit = method_27523(rest, maxWidth);
                int cut = fit.lastIndexOf(' ');
                if (cut <= 0) {
                    cut = Math.max(1, fit.length());
                }
                String line = rest.substring(0, cut);
                lines.add(() -> line);
                rest = rest.substring(cut).stripLeading();
            }
            String last = rest;
            lines.add(() -> last);
        }
        return lines;
    }

    /** draw(String, ...): returns the x after the text. */
    public int method_27521(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
            class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
        return (int) x + width(text) + (shadow ? 1 : 0);
    }

    /** draw(Text, ...): returns the x after the text. */
    public int method_30882(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix,
            class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
        return (int) x + width(text.getString()) + (shadow ? 1 : 0);
    }

    public enum class_6415 {
        field_33993,
        field_33994
    }
}
