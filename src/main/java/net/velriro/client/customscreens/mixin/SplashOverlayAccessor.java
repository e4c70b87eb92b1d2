package net.velriro.client.customscreens.mixin;

import net.minecraft.class_4011;
import net.minecraft.class_425;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessors for private fields of the splash overlay.
 *
 * <ul>
 *   <li><code>field_17770 : F</code> — animated progress 0.0 → 1.0</li>
 *   <li><code>field_17767 : Lnet/minecraft/class_4011;</code> — active reload task</li>
 * </ul>
 */
@Mixin(class_425.class)
public interface SplashOverlayAccessor {
    /** Returns the animated progress value in the range 0.0..1.0. */
    @Accessor("field_17770")
    float getProgress();

    /** Sets the animated progress (0.0..1.0). */
    @Accessor("field_17770")
    void setProgress(float progress);

    /**
     * Read-only: no setter is declared for field_17767, unlike the progress field.
     */
    @Accessor("field_17767")
    class_4011 getReload();
}
