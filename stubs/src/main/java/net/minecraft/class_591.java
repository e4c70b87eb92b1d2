// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.entity.model.PlayerEntityModel (class_591).
package net.minecraft;

/**
 * Ignores thinArms, which Minecraft uses to give the model slim arms.
 */
public class class_591<T extends class_1309> extends class_572<T> {
    public class_591(class_630 root, boolean thinArms) {
        super(root);
    }
}
