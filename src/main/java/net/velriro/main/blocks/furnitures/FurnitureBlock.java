/*
 * Block used for SOLID furniture: it faces horizontally and is a full cube, except for the coffee
 * entry, which is half height. For variants in SEAT_HEIGHT, a right click on the server spawns a
 * SeatEntity at the seat height and makes the player ride it. SeatEntity then calls isSittable on
 * its own ticks to decide when to discard itself. Placement turns the front toward the player, and
 * rotation and mirroring keep FACING consistent.
 */
package net.velriro.main.blocks.furnitures;

import java.util.List;
import java.util.Map;

import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2383;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

public class FurnitureBlock extends class_2248 {

    /**
     * Horizontal-only facing; the constructor sets north as the default state.
     */
    public static final class_2753 FACING = class_2383.field_11177;

    /** Plancha de la cafetera: 8/16 de alto, de esquina a esquina horizontal. */
    private static final class_265 COFFEE_SHAPE = class_2248.method_9541(0, 0, 0, 16, 8, 16);

    /** Altura del asiento (relativa al bloque) de cada mueble sentable. */
    private static final Map<Furniture, Double> SEAT_HEIGHT = Map.of(
            Furniture.PIKACHU_CHAIR, 0.35,
            Furniture.PIKACHU_COUCH, 0.35
    );
    /**
     * Catalog entry this instance stands for; it drives both the shape and the seating.
     */
    private final Furniture variant;

    public FurnitureBlock(Furniture variant, class_4970.class_2251 properties) {
        super(properties);
        this.variant = variant;
        this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    public Furniture getVariant() {
        return variant;
    }

    /**
     * Outline and collision share this shape, and it ignores FACING because the coffee slab covers
     * the whole footprint.
     */
    private class_265 shapeFor() {
        return variant == Furniture.COFFEE_SINSTEA ? COFFEE_SHAPE : class_259.method_1077();
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return shapeFor();
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return shapeFor();
    }

    /** Los muebles sentables tienen una altura de asiento configurada. */
    public static boolean isSittable(class_2680 state) {
        // The pattern match also rejects non-furniture states, so a seat gets false once its block
        // is broken or replaced.
        return state.method_26204() instanceof FurnitureBlock furniture
                && SEAT_HEIGHT.containsKey(furniture.variant);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // Null means the variant is not sittable, so the default interaction runs.
        Double seatHeight = SEAT_HEIGHT.get(variant);
        if (seatHeight == null) {
            return super.method_55766(state, level, pos, player, hit);
        }
        // Seats spawn only on the server, and only for a player who is not already riding
        // something.
        if (!level.field_9236 && !player.method_5765()) {
            List<SeatEntity> seats = level.method_18467(SeatEntity.class, new class_238(pos));
            // Only a seat in this block's box that has a passenger counts as taken; an empty
            // leftover seat removes itself on its next tick.
            boolean occupied = seats.stream().anyMatch(class_1297::method_5782);
            if (!occupied) {
                SeatEntity seat = FurnitureEntities.SEAT.method_5883(level);
                if (seat != null) {
                    // The seat is centred on the block: at pos (10, 64, -3), a chair seat goes to
                    // (10.5, 64.35, -2.5).
                    seat.method_5814(pos.method_10263() + 0.5, pos.method_10264() + seatHeight, pos.method_10260() + 0.5);
                    level.method_8649(seat);
                    player.method_5804(seat);
                }
            }
        }
        // The result depends only on the side, whether or not a seat was spawned.
        return class_1269.method_29236(level.field_9236);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // Faces opposite the player's horizontal facing, so the front points back at whoever
        // placed it.
        return this.method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    @Override
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        // Mirroring is applied as the rotation that the mirror assigns to the current facing.
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }
}
