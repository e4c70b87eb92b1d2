// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.RenderTickCounter (class_9779): the partial tick of a frame.
package net.minecraft;

@FunctionalInterface
public interface class_9779 {
    /** getTickDelta */
    float method_60637(boolean ignoreFreeze);
}
