// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.Frustum (class_4604): the view frustum of a projection and
// position matrix; it tells whether a box can be seen (JOML's FrustumIntersection).
package net.minecraft;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public class class_4604 {
    private final FrustumIntersection intersection;

    public class_4604(Matrix4f positionMatrix, Matrix4f projectionMatrix) {
        this.intersection = new FrustumIntersection(new Matrix4f(projectionMatrix).mul(positionMatrix));
    }

    /** isVisible */
    public boolean method_23093(class_238 box) {
        // Boxes are tested in raw coordinates here; the game's Frustum first subtracts its camera
        // position.
        return intersection.testAab((float) box.field_1323, (float) box.field_1322, (float) box.field_1321,
                (float) box.field_1320, (float) box.field_1325, (float) box.field_1324);
    }
}
