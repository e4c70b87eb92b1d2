/*
 * Fills the upper cells of a tall crate with a helper block whose OFFSET property records how many
 * blocks below it the core CrateBlock sits. Its outline shape is the whole crate measured from the
 * dummy's own position, picking it yields the core's item, and breaking it breaks the core, whose
 * removal then clears the dummies. resolveCore turns any dummy position into its core position and
 * is shared by CrateAnimator and CrateInteractRedirect.
 */
package net.velriro.main.blocks.crates;

import net.minecraft.class_10;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;

public class CrateDummyBlock extends class_2248 {

    /**
     * Range runs from 1 to the tallest type's height minus one, e.g. GACHAPON at height 3 gives 1
     * to 2; maxOffset starts at 1, so the range stays valid even if every type were one block
     * tall.
     */
    public static final class_2758 OFFSET = class_2758.method_11867("offset", 1, maxOffset());

    private static final class_265[][] SHAPES = buildShapes();

    private static int maxOffset() {
        int max = 1;
        for (CrateType type : CrateType.values()) {
            max = Math.max(max, type.getHeight() - 1);
        }
        return max;
    }

    // Each shape is relative to the dummy and spans the whole crate, starting at its core.
    private static class_265[][] buildShapes() {
        int maxOffset = maxOffset();
        int maxHeight = maxOffset + 1;
        // Indexed [offset][height]; row 0 and column 0 stay null and are never filled because both
        // loops start at 1.
        class_265[][] shapes = new class_265[maxOffset + 1][maxHeight + 1];
        for (int offset = 1; offset <= maxOffset; offset++) {
            for (int height = 1; height <= maxHeight; height++) {
                // Example: offset 2 and height 3 give a box from y -2 to 1, spanning from the
                // core's bottom to the crate's top as seen from the top dummy.
                shapes[offset][height] = class_259.method_1081(0.0, -offset, 0.0, 1.0, (double) height - offset, 1.0);
            }
        }
        return shapes;
    }

    public CrateDummyBlock(class_4970.class_2251 properties) {
        super(properties);
        method_9590(field_10647.method_11664().method_11657(OFFSET, 1));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(new class_2769[]{OFFSET});
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        int offset = state.method_11654(OFFSET);
        // With no CrateBlock below, the height falls back to offset+1, a box that ends at this
        // dummy's own top.
        int height = level.method_8320(pos.method_10087(offset)).method_26204() instanceof CrateBlock crate
                ? crate.getType().getHeight()
                : offset + 1;
        class_265[] porAltura = SHAPES[offset];
        // Heights with no entry in the row fall back to method_1077 instead of indexing out of
        // range.
        return (height >= 1 && height < porAltura.length) ? porAltura[height] : class_259.method_1077();
    }

    @Override
    public class_265 method_9571(class_2680 state, class_1922 level, class_2338 pos) {
        return class_259.method_1073();
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11455;
    }

    @Override
    protected boolean method_9516(class_2680 state, class_10 type) {
        return false;
    }

    @Override
    public class_1799 method_9574(class_4538 level, class_2338 pos, class_2680 state) {
        // Follows OFFSET down to the core; a dummy without a CrateBlock below yields field_8037.
        class_2680 coreState = level.method_8320(pos.method_10087(state.method_11654(OFFSET)));
        return coreState.method_26204() instanceof CrateBlock crate
                ? new class_1799(crate)
                : class_1799.field_8037;
    }

    @Override
    public class_2680 method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        class_2338 core = pos.method_10087(state.method_11654(OFFSET));
        if (level.method_8320(core).method_26204() instanceof CrateBlock) {
            // Breaks the core with true on behalf of the player; CrateBlock.method_9536 then
            // removes this and the other dummies.
            level.method_8651(core, true, player);
        }
        return super.method_9576(level, pos, state, player);
    }

    public static class_2338 resolveCore(class_1922 level, class_2338 pos) {
        class_2680 state = level.method_8320(pos);
        // Applies OFFSET without checking that the target is a CrateBlock; coreDe and crateAt
        // check the result themselves.
        return state.method_26204() instanceof CrateDummyBlock
                ? pos.method_10087(state.method_11654(OFFSET))
                : pos;
    }
}
