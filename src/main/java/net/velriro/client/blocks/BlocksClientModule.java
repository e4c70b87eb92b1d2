/*
 * Wires the client side of four block types: nucleo, elevator, crate and capsule. For each type, a
 * block entity renderer factory is registered through class_5616.method_32144. The matching block
 * item gets a clientRendererFactory that hands a GeoRenderProvider to the given consumer, and that
 * provider builds its item renderer on first request and then reuses it. Finally the capsule block
 * entity's static CLIENT_SOUND_TICKER is pointed at CapsuleSoundHandler.tick, so capsule ticks
 * drive the looping sound.
 */
package net.velriro.client.blocks;

import net.velriro.client.blocks.capsule.CapsuleSoundHandler;
import net.velriro.client.blocks.render.CapsuleGeoRenderer;
import net.velriro.client.blocks.render.CapsuleItemGeoRenderer;
import net.velriro.client.blocks.render.CrateGeoRenderer;
import net.velriro.client.blocks.render.CrateItemGeoRenderer;
import net.velriro.client.blocks.render.ElevatorGeoRenderer;
import net.velriro.client.blocks.render.ElevatorItemGeoRenderer;
import net.velriro.client.blocks.render.NucleoGeoRenderer;
import net.velriro.client.blocks.render.NucleoItemGeoRenderer;
import net.velriro.main.blocks.ModBlockEntities;
import net.velriro.main.blocks.NucleoBlockItem;
import net.velriro.main.blocks.capsule.CapsuleBlockEntity;
import net.velriro.main.blocks.capsule.CapsuleBlockItem;
import net.velriro.main.blocks.capsule.CapsuleModule;
import net.velriro.main.blocks.crates.CrateBlockEntities;
import net.velriro.main.blocks.crates.CrateBlockItem;
import net.velriro.main.blocks.elevators.ElevatorBlockEntities;
import net.velriro.main.blocks.elevators.ElevatorBlockItem;
import net.minecraft.class_5616;
import net.minecraft.class_756;

import software.bernie.geckolib.animatable.client.GeoRenderProvider;

public final class BlocksClientModule {

    private BlocksClientModule() {}

    /**
     * Each call reassigns the four static clientRendererFactory fields and CLIENT_SOUND_TICKER,
     * replacing whatever they held before.
     */
    public static void initialize() {
        // ctx is ignored, and every invocation of the factory builds a fresh NucleoGeoRenderer.
        class_5616.method_32144(ModBlockEntities.NUCLEO, ctx -> new NucleoGeoRenderer());
        // Each factory call creates a new anonymous provider, so the cached renderer belongs to
        // that provider and is not shared between calls.
        NucleoBlockItem.clientRendererFactory = (item, consumer) -> consumer.accept(new GeoRenderProvider() {
            private class_756 renderer;
            @Override
            public class_756 getGeoItemRenderer() {
                // The first call builds the renderer, and every later call on the same provider
                // returns that instance.
                if (renderer == null) {
                    renderer = new NucleoItemGeoRenderer();
                }
                return renderer;
            }
        });

        // Elevator, crate and capsule repeat the nucleo pattern exactly: a block entity renderer
        // factory, then a lazily built item renderer.
        class_5616.method_32144(ElevatorBlockEntities.ELEVATOR, ctx -> new ElevatorGeoRenderer());
        ElevatorBlockItem.clientRendererFactory = (item, consumer) -> consumer.accept(new GeoRenderProvider() {
            private class_756 renderer;
            @Override
            public class_756 getGeoItemRenderer() {
                if (renderer == null) {
                    renderer = new ElevatorItemGeoRenderer();
                }
                return renderer;
            }
        });

        class_5616.method_32144(CrateBlockEntities.CRATE, ctx -> new CrateGeoRenderer());
        CrateBlockItem.clientRendererFactory = (item, consumer) -> consumer.accept(new GeoRenderProvider() {
            private class_756 renderer;
            @Override
            public class_756 getGeoItemRenderer() {
                if (renderer == null) {
                    renderer = new CrateItemGeoRenderer();
                }
                return renderer;
            }
        });

        class_5616.method_32144(CapsuleModule.CAPSULE_BE, ctx -> new CapsuleGeoRenderer());

        CapsuleBlockItem.clientRendererFactory = (item, consumer) -> consumer.accept(new GeoRenderProvider() {
            private class_756 renderer;
            @Override
            public class_756 getGeoItemRenderer() {
                if (renderer == null) {
                    renderer = new CapsuleItemGeoRenderer();
                }
                return renderer;
            }
        });

        // Sonido activo (mismo loop que la maquina fosil): el BE notifica; el handler crea/destruye
        CapsuleBlockEntity.CLIENT_SOUND_TICKER = CapsuleSoundHandler::tick;
    }
}
