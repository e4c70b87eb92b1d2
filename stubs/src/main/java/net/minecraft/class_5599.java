// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.entity.model.EntityModelLoader (class_5599): model data
// is not loaded, so every layer's root has the humanoid parts (head, hat, body, arms, legs) with no cuboids.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_5599 {
    private static final String[] PARTS = {"head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg"};

    public class_5599() {
    }

    /** getModelPart */
    public class_630 method_32072(class_5601 layer) {
        // Unknown layers get these parts too; the game throws for a layer it has no model for.
        Map<String, class_630> children = new LinkedHashMap<>();
        for (String part : PARTS) {
            children.put(part, new class_630(Map.of()));
        }
        return new class_630(children);
    }
}
