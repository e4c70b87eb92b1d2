// Stand-in for Minecraft 1.21.1 net.minecraft.text.TextContent (class_7417): what a text node holds.
package net.minecraft;

public interface class_7417 {
    /** The content as plain text (a translatable one is looked up in the language). */
    String asPlainString();

    /** The plain-string content of a literal text (Minecraft's PlainTextContent.Literal). */
    record Literal(String text) implements class_7417 {
        @Override
        public String asPlainString() {
            return text;
        }
    }
}
