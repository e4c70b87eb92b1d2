// Stand-in for Minecraft 1.21.1 net.minecraft.client.gl.ShaderProgram (class_5944): a named shader; nothing is compiled.
package net.minecraft;

public class class_5944 {
    private final String name;

    class_5944(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ShaderProgram[" + name + "]";
    }
}
