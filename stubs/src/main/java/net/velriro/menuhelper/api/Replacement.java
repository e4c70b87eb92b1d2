// Stand-in for the maker's mod velriro-menuhelper: net.velriro.menuhelper.api.Replacement (a {key} placeholder and its value).
package net.velriro.menuhelper.api;

public record Replacement(String key, String value) {

    public static Replacement of(String key, String value) {
        return new Replacement(key, value);
    }

    /** Replaces {key} and the MiniMessage placeholder form <key> in the text. */
    public String apply(String text) {
        String v = value == null ? "" : value;
        return text.replace("{" + key + "}", v).replace("<" + key + ">", v);
    }
}
