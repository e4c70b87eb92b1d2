// Stand-in for Minecraft 1.21.1 net.minecraft.client.resource.language.I18n (class_1074): translations of the current
// language, with format arguments.
package net.minecraft;

import java.util.IllegalFormatException;

public class class_1074 {
    private class_1074() {
    }

    /** translate */
    public static String method_4662(String key, Object... args) {
        String pattern = class_2477.method_10517().get(key);
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + pattern;
        }
    }

    /** hasTranslation */
    public static boolean method_4663(String key) {
        return class_2477.method_10517().method_4678(key);
    }
}
