// Stand-in for Minecraft 1.21.1 net.minecraft.text.TextCodecs (class_8824): texts over the network as JSON.
package net.minecraft;

public class class_8824 {
    /**
     * Writes JSON text, where Minecraft writes NBT.
     */
    public static final class_9139<class_9129, class_2561> field_48540 = class_9139.method_56437(
            (buf, text) -> buf.method_10814(class_2561.class_2562.method_10867(text, null)),
            buf -> class_2561.class_2562.method_10877(buf.method_19772(), null));
}
