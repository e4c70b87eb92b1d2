// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.screen.ingame.InventoryScreen (class_490): its entity
// preview drawing (a no-op: entities are not rendered).
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_490 extends class_437 {
    public class_490(class_1657 player) {
        super(class_2561.method_43471("container.crafting"));
    }

    /** drawEntity(context, x1, y1, x2, y2, size, yOffset, mouseX, mouseY, entity) */
    public static void method_2486(class_332 context, int x1, int y1, int x2, int y2, int size, float yOffset,
            float mouseX, float mouseY, class_1309 entity) {
    }

    /** drawEntity(context, x, y, size, translation, rotation, cameraRotation, entity) */
    public static void method_48472(class_332 context, float x, float y, float size, Vector3f translation,
            Quaternionf rotation, Quaternionf cameraRotation, class_1309 entity) {
    }
}
