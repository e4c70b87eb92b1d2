// Stand-in for Placeholder API 2.x eu.pb4.placeholders.api.PlaceholderHandler: only the members the mod uses.
package eu.pb4.placeholders.api;

@FunctionalInterface
public interface PlaceholderHandler {
    PlaceholderResult onPlaceholderRequest(PlaceholderContext context, String argument);
}
