// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.entity.PlayerEntityRenderer (class_1007): renders players
// with a PlayerEntityModel; drawing is a no-op.
package net.minecraft;

public class class_1007 extends class_897<class_742> implements class_3883<class_742, class_591<class_742>> {
    private static final class_5601 PLAYER = new class_5601(class_2960.method_60656("player"), "main");
    private final class_591<class_742> model;

    public class_1007(class_5617.class_5618 context, boolean slim) {
        super(context);
        // Always uses the main player layer, even when slim; Minecraft takes the slim layer then.
        this.model = new class_591<>(class_310.method_1551().method_31974().method_32072(PLAYER), slim);
    }

    @Override
    public class_591<class_742> method_4038() {
        return model;
    }

    @Override
    public class_2960 method_3931(class_742 player) {
        return player.method_52814().comp_1626();
    }
}
