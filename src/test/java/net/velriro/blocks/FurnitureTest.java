/*
 * Places furniture blocks through the host, then reads the overworld directly to check the block
 * at each spot, the barrel's block entity, the two halves of tall pieces, and the SeatEntity a
 * player rides after using a chair. seats() rescans the world's entities on every call, so each
 * count reflects the latest tick.
 */
package net.velriro.blocks;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2756;
import net.minecraft.class_7923;
import net.velriro.TestHost;
import net.velriro.main.blocks.furnitures.BarrelFurnitureBlockEntity;
import net.velriro.main.blocks.furnitures.Furniture;
import net.velriro.main.blocks.furnitures.FurnitureBlocks;
import net.velriro.main.blocks.furnitures.SeatEntity;
import net.velriro.main.blocks.furnitures.TallFurnitureBlock;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The furniture blocks placed through the host, and the seat of chairs and couches. */
class FurnitureTest {

    private static class_1937 world() {
        return TestHost.get().server().overworld();
    }

    /**
     * Keeps only SeatEntity instances whose method_31481 is false, so a seat that has gone away
     * drops out of the list.
     */
    private static List<SeatEntity> seats() {
        return world().entities().stream().filter(e -> e instanceof SeatEntity && !e.method_31481())
                .map(e -> (SeatEntity) e).toList();
    }

    @Test
    void sittingOnAChairRidesASeatThatGoesAwayWhenLeft() {
        var player = TestHost.get().player();
        TestHost.run("place velriro-client:pikachu_chair 38 100 -20");
        List<String> out = TestHost.run("use 38 100 -20");
        assertTrue(out.contains("[host] use 38 100 -20 -> field_21466"), out.toString());
        assertEquals(1, seats().size());
        SeatEntity seat = seats().get(0);
        // The seat stands 0.35 above the chair's block at y 100.
        assertEquals(100.35, seat.method_23318(), 1e-9);
        assertTrue(player.method_5765());
        assertEquals(List.of(player), seat.method_5685());

        // Using the chair again while already riding must still leave one seat; the tick gives any
        // extra spawn a chance to show up.
        TestHost.run("use 38 100 -20", "tick");
        assertEquals(1, seats().size(), "ya sentado: no se crea otro asiento");

        // The seat object kept from before is checked after dismount and a tick, so the same
        // entity, not just the list, must be gone.
        out = TestHost.run("dismount", "tick");
        assertTrue(out.contains("[host] dismounted"), out.toString());
        assertTrue(seat.method_31481());
        assertTrue(seats().isEmpty());

        // Si el mueble desaparece, el asiento también (y el jugador queda de pie).
        TestHost.run("place velriro-client:pikachu_couch 39 100 -20", "use 39 100 -20", "break 39 100 -20", "tick");
        assertTrue(seats().isEmpty());
        assertFalse(player.method_5765());
    }

    @Test
    void everyFurnitureBlockPlacesAndTallOnesTakeTwoBlocks() {
        // Each piece goes at x 14 plus its ordinal along y 110, z -30. The barrel, statue and
        // umbrella columns below are worked out from that same rule.
        int x = 14;
        for (Furniture furniture : Furniture.values()) {
            TestHost.run("place velriro-client:" + furniture.getId() + " " + x + " 110 -30");
            assertSame(FurnitureBlocks.get(furniture), world().method_8320(new class_2338(x, 110, -30)).method_26204(),
                    furniture.getId());
            x++;
        }
        // Pins the enum at 33 entries, so adding or removing a furniture kind means updating this
        // number.
        assertEquals(33, Furniture.values().length);
        assertEquals("velriro-client:furniture_barrel",
                class_7923.field_41181.method_10221(FurnitureBlocks.BARREL_BLOCK_ENTITY).toString());
        // The block entity type has to be registered under furniture_barrel, and the barrel's
        // block must carry an instance of it.
        int barrel = 14 + Furniture.BARREL_FILLED_WITH_POKE_BALLS.ordinal();
        assertInstanceOf(BarrelFurnitureBlockEntity.class, world().method_8321(new class_2338(barrel, 110, -30)));

        int statue = 14 + Furniture.GYM_LEADER_STATUE.ordinal();
        // A tall piece placed at 110 also fills 111 with the same block, its HALF set to
        // field_12609.
        var upper = world().method_8320(new class_2338(statue, 111, -30));
        assertSame(FurnitureBlocks.get(Furniture.GYM_LEADER_STATUE), upper.method_26204());
        assertEquals(class_2756.field_12609, upper.method_11654(TallFurnitureBlock.HALF));
        // Breaking only the half at 111 must clear the half at 110 as well.
        TestHost.run("break " + statue + " 111 -30");
        assertSame(class_2246.field_10124, world().method_8320(new class_2338(statue, 110, -30)).method_26204());

        // Sin sitio para la mitad de arriba no se coloca.
        int umbrella = 14 + Furniture.JUGGLYPUFF_BEACH_UMBRELLA.ordinal();
        // From y 109 the upper half would need y 110. That row already holds a piece in every
        // column from 14 to 46, including the umbrella's own, so the host reports the placement as
        // refused.
        List<String> out = TestHost.run("place velriro-client:jugglypuff_beach_umbrella " + umbrella + " 109 -30");
        assertTrue(out.contains("[host] place velriro-client:jugglypuff_beach_umbrella " + umbrella + " 109 -30 refused"),
                out.toString());
    }
}
