package net.velriro.main.blocks.capsule;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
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
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/**
 * Bloque invisible que forma el volumen 3×4×3 de la cápsula. Cada estado
 * guarda su desplazamiento (dx, dy, dz) dentro del volumen, y su forma cubre
 * el volumen entero, así que el outline y el choque son los de la cápsula
 * completa. El núcleo está en dx=1, dy=0, dz=1.
 */
public class CapsuleDummyBlock extends class_2248 {

    /**
     * The ranges 0..2, 0..3 and 0..2 give exactly the 36 positions of the 3×4×3 volume.
     */
    public static final class_2758 DX = class_2758.method_11867("dx", 0, 2);
    public static final class_2758 DY = class_2758.method_11867("dy", 0, 3);
    public static final class_2758 DZ = class_2758.method_11867("dz", 0, 2);

    private final Map<class_2680, class_265> shapes = new HashMap<>();

    public CapsuleDummyBlock(final class_4970.class_2251 properties) {
        super(properties);
        // The default state is the (0,0,0) corner, not the core at (1,0,1).
        this.method_9590(this.method_9595().method_11664().method_11657(DX, 0).method_11657(DY, 0).method_11657(DZ, 0));
        // Volumen completo en coords relativas al fantasma actual. Pre-compute per-state.
        for (final class_2680 s : this.method_9595().method_11662()) {
            final int dx = s.method_11654(DX), dy = s.method_11654(DY), dz = s.method_11654(DZ);
            // Coordinates are in block units relative to this dummy. For dx=2, dy=1, dz=0 the box
            // runs from (-2,-1,0) to (1,3,3), the whole capsule.
            final class_265 vol = class_259.method_1081(-dx, -dy, -dz, 3 - dx, 4 - dy, 3 - dz);
            this.shapes.put(s, vol);
        }
    }

    /** Pos donde está el BlockEntity de la cápsula visible (core). */
    public static class_2338 corePos(final class_2680 state, final class_2338 dummyPos) {
        // For dx=2, dy=1, dz=0 the core lies at offset (-1,-1,+1).
        return dummyPos.method_10069(
            1 - state.method_11654(DX),
            -state.method_11654(DY),
            1 - state.method_11654(DZ)
        );
    }

    @Override
    protected void method_9515(final class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(DX, DY, DZ);
    }

    @Override
    public class_265 method_9530(final class_2680 state, final class_1922 level, final class_2338 pos, final class_3726 context) {
        // The constructor filled the map for every state, so this lookup never misses.
        return this.shapes.get(state);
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
    public class_2464 method_9604(final class_2680 state) {
        return class_2464.field_11455;
    }

    @Override
    protected class_1269 method_55766(final class_2680 state, final class_1937 level, final class_2338 pos, final class_1657 player, final class_3965 hit) {
        // Clicks on any dummy are redirected to the core's block entity.
        return CapsuleModule.openKitPage(level, corePos(state, pos), player);
    }

    @Override
    public class_2680 method_9576(final class_1937 level, final class_2338 pos, final class_2680 state, final class_1657 player) {
        // Romper el dummy también rompe el core visible (que suelta la cápsula), si sigue ahí.
        final class_2338 coreP = corePos(state, pos);
        // The check keeps this from breaking a block that has since replaced the core. Breaking
        // the core with drops true lets it release the capsule.
        if (level.method_8320(coreP).method_26204() instanceof CapsuleBlock) {
            level.method_8651(coreP, true, player);
        }
        // The dummy's own break handling still runs after the core is handled.
        return super.method_9576(level, pos, state, player);
    }

}
