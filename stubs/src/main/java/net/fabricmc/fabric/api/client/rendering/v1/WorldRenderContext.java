// Stand-in for Fabric API net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext: what a world render event
// is given.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_2680;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_638;
import net.minecraft.class_9779;

/**
 * Fabric API's context and its BlockOutlineContext declare more methods than these.
 */
public interface WorldRenderContext {
    class_638 world();

    class_4587 matrixStack();

    class_4597 consumers();

    class_4184 camera();

    class_9779 tickCounter();

    class_4604 frustum();

    interface BlockOutlineContext {
        class_2680 blockState();
    }
}
