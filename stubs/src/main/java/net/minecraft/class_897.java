// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.entity.EntityRenderer (class_897): renders an entity type;
// drawing is a no-op.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    protected final class_898 field_4676;
    private final class_327 textRenderer;

    protected class_897(class_5617.class_5618 context) {
        this.field_4676 = context.renderDispatcher;
        this.textRenderer = context.textRenderer;
    }

    /** render */
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers,
            int light) {
    }

    /** getTexture */
    public abstract class_2960 method_3931(T entity);

    /** getTextRenderer */
    public class_327 method_3932() {
        return textRenderer;
    }

    /** renderLabelIfPresent */
    protected void method_3926(T entity, class_2561 text, class_4587 matrices, class_4597 vertexConsumers, int light,
            float tickDelta) {
    }
}
