// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.VertexFormat (class_293): its vertex size in bytes.
package net.minecraft;

public class class_293 {
    private final int vertexSizeByte;

    class_293(int vertexSizeByte) {
        this.vertexSizeByte = vertexSizeByte;
    }

    /** getVertexSizeByte */
    public int method_1362() {
        return vertexSizeByte;
    }

    /**
     * Declares only one of Minecraft's draw modes.
     */
    public enum class_5596 {
        field_27382
    }
}
