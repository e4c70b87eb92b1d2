/*
 * Places núcleos, elevators and crates through the host, then inspects their block entities, block
 * states and GeckoLib animation state. The static block registers use and attack listeners once,
 * when the class loads. They record every position those events receive into USED and ATTACKED,
 * which lets the gachapon test see that a click on a dummy also reaches the core. The listeners
 * stay registered, so tests clear the lists right before the action they check.
 */
package net.velriro.blocks;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.velriro.TestHost;
import net.velriro.client.blocks.render.ElevatorItemGeoRenderer;
import net.velriro.main.blocks.NucleoBlockEntity;
import net.velriro.main.blocks.NucleoColor;
import net.velriro.main.blocks.crates.CrateAnimator;
import net.velriro.main.blocks.crates.CrateBlockEntity;
import net.velriro.main.blocks.crates.CrateBlocks;
import net.velriro.main.blocks.crates.CrateDummyBlock;
import net.velriro.main.blocks.crates.CrateType;
import net.velriro.main.blocks.elevators.ElevatorBlockEntity;
import net.velriro.main.blocks.elevators.ElevatorBlockItem;
import net.velriro.main.blocks.elevators.ElevatorBlocks;
import net.velriro.main.blocks.elevators.ElevatorVariant;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animation.RawAnimation;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Núcleos, elevators and crates placed through the host, with their block entities and animations. */
class PlacedBlocksTest {

    /**
     * Filled by the use listener with every hit position, duplicates included. Only tests empty
     * it.
     */
    private static final List<class_2338> USED = new ArrayList<>();
    private static final List<class_2338> ATTACKED = new ArrayList<>();

    static {
        // Both listeners only record and return field_5811; the test expects the normal handling
        // of the event to still run.
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            USED.add(hit.method_17777());
            return class_1269.field_5811;
        });
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            ATTACKED.add(pos);
            return class_1269.field_5811;
        });
    }

    private static class_1937 world() {
        return TestHost.get().server().overworld();
    }

    @Test
    void nucleoAndElevatorBlocksCarryTheirColourAndVariant() {
        // The variant and colour each come from the block id placed, and the block entity exposes
        // them.
        TestHost.run("place velriro-client:nucleo_morado 40 100 -30", "place velriro-client:elevator_luminoso 41 100 -30");
        NucleoBlockEntity nucleo = assertInstanceOf(NucleoBlockEntity.class, world().method_8321(new class_2338(40, 100, -30)));
        assertEquals(NucleoColor.MORADO, nucleo.getColor());
        ElevatorBlockEntity elevator = assertInstanceOf(ElevatorBlockEntity.class,
                world().method_8321(new class_2338(41, 100, -30)));
        assertEquals(ElevatorVariant.LUMINOSO, elevator.getVariant());

        // El item del ascensor se dibuja con el modelo y la textura de su variante.
        ElevatorBlockItem item = (ElevatorBlockItem) ElevatorBlocks.get(ElevatorVariant.LUMINOSO).method_8389();
        // A one-slot array lets the lambda hand out the provider it receives, since a local
        // variable can't be assigned from inside a lambda.
        GeoRenderProvider[] provider = new GeoRenderProvider[1];
        item.createGeoRenderer(p -> provider[0] = p);
        ElevatorItemGeoRenderer renderer = assertInstanceOf(ElevatorItemGeoRenderer.class, provider[0].getGeoItemRenderer());
        assertEquals("velriro-client:textures/block/elevator/elevator_luminoso.png",
                renderer.getGeoModel().getTextureResource(item).toString());
    }

    @Test
    void aGachaponBuildsItsColumnAndClicksOnADummyActOnTheCore() {
        class_2338 core = new class_2338(42, 100, -30);
        TestHost.run("place velriro-client:crate_gachapon 42 100 -30");
        // Placing the core at 100 adds dummies at 101 and 102, each with OFFSET equal to its
        // height above the core. 103 stays air, so the column is three blocks tall.
        for (int offset = 1; offset <= 2; offset++) {
            var state = world().method_8320(core.method_10086(offset));
            assertSame(CrateBlocks.dummy(), state.method_26204());
            assertEquals(offset, state.method_11654(CrateDummyBlock.OFFSET));
        }
        assertSame(class_2246.field_10124, world().method_8320(core.method_10086(3)).method_26204());

        USED.clear();
        // Using the dummy at 102 records both 102 and the core at 100. Set.copyOf drops order and
        // repeats from USED.
        TestHost.run("use 42 102 -30");
        assertEquals(java.util.Set.of(new class_2338(42, 102, -30), core), java.util.Set.copyOf(USED));
        ATTACKED.clear();
        // There is no host command for attacking, so the event invoker is called directly on the
        // dummy at 101, facing field_11036.
        AttackBlockCallback.EVENT.invoker().interact(TestHost.get().player(), world(), class_1268.field_5808,
                core.method_10086(1), class_2350.field_11036);
        assertEquals(java.util.Set.of(core.method_10086(1), core), java.util.Set.copyOf(ATTACKED));

        // Breaking the middle dummy clears the whole column, offsets 0 through 2.
        List<String> out = TestHost.run("break 42 101 -30");
        assertTrue(out.contains("[host] broke velriro-client:crate_dummy at 42 101 -30"), out.toString());
        for (int offset = 0; offset <= 2; offset++) {
            assertSame(class_2246.field_10124, world().method_8320(core.method_10086(offset)).method_26204());
        }
    }

    @Test
    void aMissingDummyIsPutBackWithinAHundredTicks() {
        class_2338 core = new class_2338(43, 100, -30);
        TestHost.run("place velriro-client:crate_gacha_diario 43 100 -30");
        // The dummy at offset 1 is taken out with method_8650; after 100 ticks the crate must have
        // put it back.
        world().method_8650(core.method_10086(1), false);
        TestHost.run("tick 100");
        assertSame(CrateBlocks.dummy(), world().method_8320(core.method_10086(1)).method_26204());
    }

    @Test
    void crateAnimatorPlaysTheOpeningAndRarityAnimationsOnTheCore() {
        class_2338 gachapon = new class_2338(44, 100, -30);
        class_2338 legend = new class_2338(45, 100, -30);
        TestHost.run("place velriro-client:crate_gachapon 44 100 -30", "place velriro-client:crate_legend 45 100 -30");
        CrateBlockEntity crate = (CrateBlockEntity) world().method_8321(gachapon);

        // Por el dummy de arriba: el animador resuelve el núcleo.
        assertTrue(CrateAnimator.openByPos(world(), gachapon.method_10086(2).method_10063(), "legendario"));
        assertSame(CrateType.GACHAPON.getTriggerableAnims().get("amarillo"), current(crate));
        assertTrue(CrateAnimator.openByPos(world(), gachapon.method_10063(), "no-existe"));
        assertSame(CrateType.GACHAPON.getTriggerableAnims().get("rojo"), current(crate));
        // Closing leaves the controller with no current animation.
        assertTrue(CrateAnimator.closeByPos(world(), gachapon.method_10063()));
        assertNull(current(crate));

        // isGachaponByPos resolves through a dummy too, and is false for the legend crate.
        assertTrue(CrateAnimator.isGachaponByPos(world(), gachapon.method_10086(1).method_10063()));
        assertFalse(CrateAnimator.isGachaponByPos(world(), legend.method_10063()));
        assertTrue(CrateAnimator.openDefaultByPos(world(), legend.method_10063()));
        assertSame(CrateType.LEGEND.getTriggerableAnims().get("open"),
                current((CrateBlockEntity) world().method_8321(legend)));

        // 46 100 -30 holds no crate. A String passed where the world goes makes openDefaultByPos
        // return false rather than throw.
        assertFalse(CrateAnimator.isCrateByPos(world(), new class_2338(46, 100, -30).method_10063()));
        assertFalse(CrateAnimator.openDefaultByPos("no es un mundo", legend.method_10063()));
    }

    /**
     * Reads the raw animation now playing on the controller named "controller" of the manager for
     * id 0. It is null when nothing plays.
     */
    private static RawAnimation current(CrateBlockEntity crate) {
        return crate.getAnimatableInstanceCache().getManagerForId(0).getAnimationControllers().get("controller")
                .getCurrentRawAnimation();
    }
}
