// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.model.BakedQuad (class_777): a quad's packed vertex data.
package net.minecraft;

public class class_777 {
    private final int[] vertexData;

    public class_777(int[] vertexData) {
        this.vertexData = vertexData;
    }

    /** getVertexData */
    public int[] method_3357() {
        return vertexData;
    }
}
