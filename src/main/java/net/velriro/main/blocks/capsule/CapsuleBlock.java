/*
 * Places the capsule's core block, which owns the CapsuleBlockEntity, hands out a client tick, and
 * reports the whole 3×4×3 volume as its shape. When the core is placed, every replaceable cell of
 * the volume except the core's own is filled with a CapsuleDummyBlock whose DX/DY/DZ record its
 * offset. When the core is removed, only dummies whose corePos leads back to this core are
 * cleared. Interaction is passed to CapsuleModule.openKitPage, and drawing is left to the block
 * entity's GeckoLib renderer.
 */
package net.velriro.main.blocks.capsule;

import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

/**
 * Núcleo de la cápsula: lleva el {@link CapsuleBlockEntity} (armadura, color y precio) y
 * ocupa la posición dx=1, dy=0, dz=1 del volumen 3×4×3. El resto del volumen lo forman
 * {@link CapsuleDummyBlock}s, colocados al poner la cápsula y quitados al retirarla.
 * El modelo lo dibuja el renderer GeckoLib del Block Entity.
 */
public class CapsuleBlock extends class_2248 implements class_2343 {

    /** Volumen completo relativo al núcleo. */
    private static final class_265 SHAPE = class_259.method_1081(-1, 0, -1, 2, 4, 2);

    public CapsuleBlock(final class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    public class_2464 method_9604(final class_2680 state) {
        return class_2464.field_11456;
    }

    @Override
    public class_2586 method_10123(final class_2338 pos, final class_2680 state) {
        return new CapsuleBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends class_2586> class_5558<T> method_31645(final class_1937 level, final class_2680 state,
            final class_2591<T> type) {
        // A ticker is returned only when method_8608 holds and the requested type is CAPSULE_BE.
        // Every other case returns null, so no ticker runs there.
        if (!level.method_8608() || type != CapsuleModule.CAPSULE_BE) {
            return null;
        }
        // The double cast is needed because T cannot be proven to be CapsuleBlockEntity. The type
        // comparison above is what ties the two together.
        return (class_5558<T>) (class_5558<CapsuleBlockEntity>) CapsuleBlockEntity::clientTick;
    }

    @Override
    public class_265 method_9530(final class_2680 state, final class_1922 level, final class_2338 pos, final class_3726 context) {
        // The box runs from -1 to 2 on x and z and from 0 to 4 on y, so it covers the full volume
        // around the core, not just the core's own cell.
        return SHAPE;
    }

    @Override
    public class_265 method_9571(final class_2680 state, final class_1922 level, final class_2338 pos) {
        return class_259.method_1073();
    }

    @Override
    protected boolean method_9579(final class_2680 state, final class_1922 level, final class_2338 pos) {
        return true;
    }

    @Override
    protected class_1269 method_55766(final class_2680 state, final class_1937 level, final class_2338 pos, final class_1657 player, final class_3965 hit) {
        return CapsuleModule.openKitPage(level, pos, player);
    }

    @Override
    public void method_9567(final class_1937 level, final class_2338 pos, final class_2680 state, final class_1309 placer, final class_1799 stack) {
        super.method_9567(level, pos, state, placer, stack);
        // Dummies are written only past this early return, so the fill runs once, on the side
        // where method_8608 is false.
        if (level.method_8608()) return;
        // Rellena el volumen con fantasmas donde haya sitio (aire, hierba...).
        for (int dx = 0; dx <= 2; dx++) {
            for (int dy = 0; dy <= 3; dy++) {
                for (int dz = 0; dz <= 2; dz++) {
                    if (dx == 1 && dy == 0 && dz == 1) continue;
                    final class_2338 p = pos.method_10069(dx - 1, dy, dz - 1);
                    // Cells that are not replaceable keep their block, so a capsule placed against
                    // other blocks ends up with only part of its dummies.
                    if (!level.method_8320(p).method_45474()) continue;
                    level.method_8652(p, CapsuleModule.CAPSULE_DUMMY.method_9564()
                            .method_11657(CapsuleDummyBlock.DX, dx)
                            .method_11657(CapsuleDummyBlock.DY, dy)
                            .method_11657(CapsuleDummyBlock.DZ, dz), 3);
                }
            }
        }
    }

    @Override
    public void method_9536(final class_2680 state, final class_1937 level, final class_2338 pos, final class_2680 newState,
            final boolean movedByPiston) {
        // Cleanup runs only when the cell changes to a different block, not when this block's
        // state merely changes.
        if (!state.method_27852(newState.method_26204())) {
            // Quita solo los fantasmas que apuntan a este núcleo.
            for (int dx = 0; dx <= 2; dx++) {
                for (int dy = 0; dy <= 3; dy++) {
                    for (int dz = 0; dz <= 2; dz++) {
                        if (dx == 1 && dy == 0 && dz == 1) continue;
                        final class_2338 p = pos.method_10069(dx - 1, dy, dz - 1);
                        final class_2680 s = level.method_8320(p);
                        // The corePos check leaves dummies belonging to a neighbouring capsule
                        // untouched, even when their volumes overlap this one.
                        if (s.method_26204() instanceof CapsuleDummyBlock
                                && CapsuleDummyBlock.corePos(s, p).equals(pos)) {
                            level.method_8650(p, false);
                        }
                    }
                }
            }
        }
        // The parent hook runs after the dummies are gone.
        super.method_9536(state, level, pos, newState, movedByPiston);
    }
}
