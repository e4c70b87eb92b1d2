/*
 * Two-block furniture whose halves are told apart by HALF. Placement is refused unless the cell
 * above is replaceable. The placed state is the lower half, and the upper half is then written
 * above as a copy with HALF switched. Removing either half also removes its partner, but only when
 * the partner is still this block with the opposite half. Only one half uses the parent's render
 * type, chosen by the variant's modelInUpperHalf.
 */
package net.velriro.main.blocks.furnitures;

import net.minecraft.class_1309;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2754;
import net.minecraft.class_2756;
import net.minecraft.class_4970;

/**
 * Mueble de dos bloques de alto (mitad inferior + superior). El modelo va en una sola mitad:
 * la superior si {@link Furniture#modelInUpperHalf()}, si no la inferior; la otra es invisible.
 * Romper cualquiera de las dos quita el mueble entero.
 */
public class TallFurnitureBlock extends FurnitureBlock {

    public static final class_2754<class_2756> HALF = class_2741.field_12533;

    public TallFurnitureBlock(Furniture variant, class_4970.class_2251 properties) {
        super(variant, properties);
        // The default state is the lower half, so any state built from the default starts as the
        // bottom piece.
        this.method_9590(this.method_9564().method_11657(HALF, class_2756.field_12607));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        super.method_9515(builder);
        builder.method_11667(HALF);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2338 pos = context.method_8037();
        // Hace falta sitio para la mitad superior.
        if (!context.method_8045().method_8320(pos.method_10086(1)).method_45474()) {
            // Returning null cancels placement, so the lower half is never placed without room
            // above it.
            return null;
        }
        // Whatever properties the parent chose are kept, and HALF is forced to lower.
        return super.method_9605(context).method_11657(HALF, class_2756.field_12607);
    }

    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        super.method_9567(level, pos, state, placer, stack);
        // The upper half copies the placed state, so every property except HALF matches the lower
        // half.
        level.method_8652(pos.method_10086(1), state.method_11657(HALF, class_2756.field_12609), 3);
    }

    @Override
    public void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState,
            boolean movedByPiston) {
        // Only a change to a different block triggers partner removal. A state change on this same
        // block does not.
        if (!state.method_27852(newState.method_26204())) {
            boolean lower = state.method_11654(HALF) == class_2756.field_12607;
            class_2338 other = lower ? pos.method_10086(1) : pos.method_10087(1);
            class_2680 otherState = level.method_8320(other);
            // A different block, or a piece of this block with the same half, in the partner cell
            // is left alone.
            if (otherState.method_27852(this)
                    && otherState.method_11654(HALF) == (lower ? class_2756.field_12609 : class_2756.field_12607)) {
                level.method_8650(other, false);
            }
        }
        super.method_9536(state, level, pos, newState, movedByPiston);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        boolean upper = state.method_11654(HALF) == class_2756.field_12609;
        // For example, when modelInUpperHalf is true, the upper half uses the parent's render type
        // and the lower half gets field_11455, the invisible half.
        return upper == getVariant().modelInUpperHalf() ? super.method_9604(state) : class_2464.field_11455;
    }
}
