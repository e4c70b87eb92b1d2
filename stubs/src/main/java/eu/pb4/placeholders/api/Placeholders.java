// Stand-in for Placeholder API 2.x eu.pb4.placeholders.api.Placeholders: only the members the mod uses.
package eu.pb4.placeholders.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

/**
 * The placeholder registry. {@link #parseText} replaces each {@code %namespace:path%} or
 * {@code %namespace:path argument%} with the registered handler's value; unknown or invalid
 * placeholders are left as written. The result is a plain (unstyled) text.
 */
public final class Placeholders {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([a-z0-9_.-]+:[a-z0-9_./-]+)(?: ([^%]*))?%");
    private static final Map<class_2960, PlaceholderHandler> HANDLERS = new ConcurrentHashMap<>();

    private Placeholders() {
    }

    public static void register(class_2960 identifier, PlaceholderHandler handler) {
        HANDLERS.put(identifier, handler);
    }

    public static class_2561 parseText(class_2561 text, PlaceholderContext context) {
        String input = text.getString();
        Matcher m = PLACEHOLDER.matcher(input);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String replacement = m.group();
            class_2960 id = class_2960.method_12829(m.group(1));
            PlaceholderHandler handler = id == null ? null : HANDLERS.get(id);
            if (handler != null) {
                PlaceholderResult result = handler.onPlaceholderRequest(context, m.group(2));
                if (result != null && result.isValid()) {
                    replacement = result.string();
                }
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        // Unlike the real Placeholder API, which keeps the input text's styles and the values' own
        // formatting, this stub returns only the flat string.
        return class_2561.method_43470(out.toString());
    }
}
