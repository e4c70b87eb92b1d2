// Stand-in for Minecraft 1.21.1 net.minecraft.text.OrderedText (class_5481): a text ready to draw.
// The stand-in keeps its characters in order (styles are not needed by anything that reads them here).
package net.minecraft;

@FunctionalInterface
public interface class_5481 {
    class_5481 field_26385 = () -> "";

    /** The characters of this text, in order. */
    String asString();

    static class_5481 method_30742(class_5481 first, class_5481 second) {
        return () -> first.asString() + second.asString();
    }

    static class_5481 method_30747(String string, class_2583 style) {
        return () -> string;
    }
}
