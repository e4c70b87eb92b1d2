// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.model.BakedModel (class_1087): the quads of a model.
package net.minecraft;

import java.util.List;

public interface class_1087 {
    /** getQuads */
    List<class_777> method_4707(class_2680 state, class_2350 face, class_5819 random);
}
