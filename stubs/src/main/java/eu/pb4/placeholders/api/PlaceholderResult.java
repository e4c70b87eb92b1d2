// Stand-in for Placeholder API 2.x eu.pb4.placeholders.api.PlaceholderResult: only the members the mod uses.
package eu.pb4.placeholders.api;

/** What a placeholder handler answers: a value, or an invalid marker with a reason. */
public final class PlaceholderResult {
    private final String string;
    private final boolean valid;

    private PlaceholderResult(String string, boolean valid) {
        this.string = string;
        this.valid = valid;
    }

    public static PlaceholderResult value(String text) {
        return new PlaceholderResult(text, true);
    }

    public static PlaceholderResult invalid(String reason) {
        return new PlaceholderResult(reason, false);
    }

    public boolean isValid() {
        return valid;
    }

    public String string() {
        return string;
    }
}
