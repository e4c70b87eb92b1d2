/*
 * Registers a block entity renderer for each of the nucleo, elevator and crate block entities
 * through class_5616.method_32144. Each matching block item's static clientRendererFactory is set
 * to supply a GeckoLib render provider. Each provider builds its item renderer on first request
 * and keeps it, so one provider never builds more than one renderer.
 */
package net.velriro.client.blocks;

import net.velriro.client.blocks.render.CrateGeoRenderer;
import net.velriro.client.blocks.render.CrateItemGeoRenderer;
import net.velriro.client.blocks.render.ElevatorGeoRenderer;
import net.velriro.client.blocks.render.ElevatorItemGeoRenderer;
import net.velriro.client.blocks.render.NucleoGeoRenderer;
import net.velriro.client.blocks.render.NucleoItemGeoRenderer;
import net.velriro.main.blocks.ModBlockEntities;
import net.velriro.main.blocks.NucleoBlockItem;
import net.velriro.main.blocks.crates.CrateBlockEntities;
import net.velriro.main.blocks.crates.CrateBlockItem;
import net.velriro.main.blocks.elevators.ElevatorBlockEntities;
import net.velriro.main.blocks.elevators.ElevatorBlockItem;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_5616;
import net.minecraft.class_756;

import software.bernie.geckolib.animatable.client.GeoRenderProvider;

// Registra los renderers GeckoLib de los block entities y de sus formas de item.
@Environment(EnvType.CLIENT)
public final class BlocksClientModule {

    private BlocksClientModule() {}

    public static void initialize() {
        // The factory ignores its context and builds a new renderer each time it is invoked.
        class_5616.method_32144(ModBlockEntities.NUCLEO, ctx -> new NucleoGeoRenderer());

        // Every call of this factory hands the consumer a new provider; the item renderer itself
        // is built only when getGeoItemRenderer is first asked for it.
        NucleoBlockItem.clientRendererFactory = (item, consumer) ->
                consumer.accept(new GeoRenderProvider() {
                    private class_756 renderer;
                    @Override
                    public class_756 getGeoItemRenderer() {
                        // Creation waits until the item is first drawn, and later calls on the
                        // same provider return the same instance.
                        if (this.renderer == null) this.renderer = new NucleoItemGeoRenderer();
                        return this.renderer;
                    }
                });

        // The elevator follows the same pattern as the nucleo: a block entity renderer plus a
        // lazily built item renderer.
        class_5616.method_32144(ElevatorBlockEntities.ELEVATOR, ctx -> new ElevatorGeoRenderer());

        ElevatorBlockItem.clientRendererFactory = (item, consumer) ->
                consumer.accept(new GeoRenderProvider() {
                    private class_756 renderer;
                    @Override
                    public class_756 getGeoItemRenderer() {
                        if (this.renderer == null) this.renderer = new ElevatorItemGeoRenderer();
                        return this.renderer;
                    }
                });

        class_5616.method_32144(CrateBlockEntities.CRATE, ctx -> new CrateGeoRenderer());

        // The crate repeats the pattern; each provider keeps its own crate item renderer separate
        // from every other provider's.
        CrateBlockItem.clientRendererFactory = (item, consumer) ->
                consumer.accept(new GeoRenderProvider() {
                    private class_756 renderer;
                    @Override
                    public class_756 getGeoItemRenderer() {
                        if (this.renderer == null) this.renderer = new CrateItemGeoRenderer();
                        return this.renderer;
                    }
                });
    }
}
