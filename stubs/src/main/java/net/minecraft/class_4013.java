// Stand-in for Minecraft 1.21.1 net.minecraft.resource.SynchronousResourceReloader (class_4013): a reload listener that
// reloads in one go from the resource manager.
package net.minecraft;

public interface class_4013 {
    /** reload */
    void method_14491(class_3300 manager);
}
