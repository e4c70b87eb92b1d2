// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.entity.feature.FeatureRendererContext (class_3883): the
// renderer that owns feature renderers and its model.
package net.minecraft;

public interface class_3883<T extends class_1297, M> {
    /** getModel */
    M method_4038();
}
