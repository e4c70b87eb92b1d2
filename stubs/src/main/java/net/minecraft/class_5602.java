// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.entity.model.EntityModelLayers (class_5602): the layers used.
package net.minecraft;

public class class_5602 {
    /** PLAYER_HEAD */
    public static final class_5601 field_27578 = new class_5601(class_2960.method_60656("player_head"), "main");

    private class_5602() {
    }
}
