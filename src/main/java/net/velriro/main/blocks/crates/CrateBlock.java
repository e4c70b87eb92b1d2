/*
 * Defines a facing crate block whose outline height comes from its CrateType and which carries a
 * CrateBlockEntity. Types taller than one block stack CrateDummyBlock blocks above the core:
 * ensureDummies places them after the crate is placed and again from a server ticker, and
 * method_9536 removes them when the core becomes a different block. Each dummy stores its distance
 * to the core in OFFSET, which CrateDummyBlock and CrateAnimator use to find the core again.
 */
package net.velriro.main.blocks.crates;

import net.minecraft.class_1309;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_2769;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

public class CrateBlock extends class_2248 implements class_2343 {

    public static final class_2753 FACING = class_2383.field_11177;

    /**
     * Modulus of the repair check in serverTick: one value in every 100 consecutive values of the
     * summed counter passes.
     */
    private static final int PERIODO_REPOSICION = 100;

    private final CrateType type;
    private final class_265 shape;

    public CrateBlock(CrateType type, class_4970.class_2251 properties) {
        super(properties);
        this.type = type;
        // Full-width box whose top is the type's height, e.g. a height-3 GACHAPON gets a box from
        // 0 to 3 that reaches through the cells its two dummies occupy.
        this.shape = class_259.method_1081(0.0, 0.0, 0.0, 1.0, type.getHeight(), 1.0);
        method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    public CrateType getType() {
        return type;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return shape;
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11456;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new CrateBlockEntity(pos, state);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(new class_2769[]{FACING});
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // FACING is set to the opposite of the context's method_8042 direction.
        return method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        super.method_9567(level, pos, state, placer, stack);
        ensureDummies(level, pos);
    }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state,
            class_2591<T> blockEntityType) {
        // No ticker when method_8608 is true or for single-block types, since those never have
        // dummies to restore.
        if (level.method_8608() || type.getHeight() <= 1) {
            return null;
        }
        return (lvl, pos, st, be) -> serverTick(lvl, pos);
    }

    // Periodically restores missing dummy blocks, staggered by position.
    private static void serverTick(class_1937 level, class_2338 pos) {
        // floorMod keeps the remainder in 0 to 99 even when the sum is negative, so the test still
        // passes once per 100 counter values.
        if (Math.floorMod(level.method_8510() + pos.method_10063(), PERIODO_REPOSICION) != 0) {
            return;
        }
        ensureDummies(level, pos);
    }

    private static void ensureDummies(class_1937 level, class_2338 pos) {
        if (level.method_8608()) {
            return;
        }
        // Re-reads the block at pos instead of trusting the caller, so a tick after the core was
        // replaced does nothing and the height comes from the block actually there.
        if (!(level.method_8320(pos).method_26204() instanceof CrateBlock crate)) {
            return;
        }
        int height = crate.getType().getHeight();
        // Offsets run 1 to height-1; for a height-3 type that is the two blocks above the core,
        // tagged OFFSET 1 and 2.
        for (int offset = 1; offset < height; offset++) {
            class_2338 up = pos.method_10086(offset);
            class_2680 current = level.method_8320(up);
            // Existing dummies are kept as they are, and cells that fail method_45474 are skipped,
            // so a crate whose space is occupied stays short until a later tick finds it clear.
            if (!(current.method_26204() instanceof CrateDummyBlock) && current.method_45474()) {
                level.method_8652(up,
                        CrateBlocks.dummy().method_9564().method_11657(CrateDummyBlock.OFFSET, offset),
                        3);
            }
        }
    }

    @Override
    public void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState,
            boolean movedByPiston) {
        // Runs only when the block itself changes, so state changes such as a new FACING keep the
        // dummies.
        if (!state.method_27852(newState.method_26204())) {
            for (int offset = 1; offset < type.getHeight(); offset++) {
                class_2338 up = pos.method_10086(offset);
                // Only cells still holding a dummy are cleared; any other block that sits there is
                // left in place.
                if (level.method_8320(up).method_26204() instanceof CrateDummyBlock) {
                    level.method_8650(up, false);
                }
            }
        }
        super.method_9536(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        // Rotation and mirroring change only FACING; dummies carry no direction of their own.
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }
}
