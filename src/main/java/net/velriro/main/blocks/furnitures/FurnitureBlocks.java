package net.velriro.main.blocks.furnitures;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1747;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

/**
 * Registro de todos los bloques de mueble del modpack y su
 * pestaña en el inventario creativo.
 *
 * Todos los bloques viven en el namespace {@code velriro-client} y cada uno tiene su
 * {@link class_1747} al lado.
 */
public final class FurnitureBlocks {

    /**
     * Filled by register(); get() returns null for every variant until init() has run.
     */
    private static final Map<Furniture, class_2248> BLOQUES = new EnumMap<>(Furniture.class);

    /** Identificador de la pestaña creativa dedicada a los muebles. */
    public static final class_2960 TAB_ID = class_2960.method_60655(
            "velriro-client", "furnitures");

    /** Tipo de block entity compartido por todos los barriles del mod. */
    public static class_2591<BarrelFurnitureBlockEntity> BARREL_BLOCK_ENTITY;

    private FurnitureBlocks() {
    }

    /**
     * A new builder is made on each call because some kinds add further settings, e.g. BANNER adds
     * method_9634.
     */
    private static class_4970.class_2251 baseProperties() {
        return class_4970.class_2251.method_9637()
                .method_9632(1.0f)
                .method_9626(class_2498.field_11547)
                .method_22488();
    }

    private static class_2248 createBlock(Furniture variant) {
        // A switch expression over an enum must be exhaustive, so adding a FurnitureKind without a
        // case here fails to compile.
        return switch (variant.getKind()) {
            case SOLID -> new FurnitureBlock(variant, baseProperties());
            case BANNER -> new BannerFurnitureBlock(variant,
                    baseProperties().method_9634());
            // CARPET and BED build their own settings instead of using baseProperties(), with
            // hardness 0.1 and 0.2.
            case CARPET -> new CarpetFurnitureBlock(variant,
                    class_4970.class_2251.method_9637()
                            .method_9632(0.1f)
                            .method_9626(class_2498.field_11543)
                            .method_22488());
            case BED -> new BedFurnitureBlock(variant,
                    class_4970.class_2251.method_9637()
                            .method_9632(0.2f)
                            .method_9626(class_2498.field_11547)
                            .method_22488());
            case TALL -> new TallFurnitureBlock(variant, baseProperties());
            case HEAD -> new HeadFurnitureBlock(variant, baseProperties());
            case CONTAINER -> new BarrelFurnitureBlock(variant, baseProperties());
        };
    }

    /**
     * The block and its item share one identifier: PIKACHU_CHAIR registers
     * velriro-client:pikachu_chair once in each registry. The item wraps the instance the block
     * registry returned.
     */
    private static void register(Furniture variant) {
        class_2960 location = class_2960.method_60655(
                "velriro-client", variant.getId());
        class_2248 block = class_2378.method_10230(class_7923.field_41175, location, createBlock(variant));
        class_2378.method_10230(class_7923.field_41178, location,
                new class_1747(block, new class_1792.class_1793()));
        BLOQUES.put(variant, block);
    }

    public static class_2248 get(Furniture variant) {
        return BLOQUES.get(variant);
    }

    /** Registra todos los bloques; debe llamarse desde la inicializacion del mod. */
    public static void init() {
        // Every block must be registered before the barrel block entity type below, which reads
        // both barrels from BLOQUES. A new CONTAINER variant has to be added to that list too.
        for (Furniture variant : Furniture.values()) {
            register(variant);
        }

        // Un solo tipo de block entity para los dos barriles, tomados de los
        // bloques ya registrados por register().
        BARREL_BLOCK_ENTITY = class_2378.method_10230(class_7923.field_41181,
                class_2960.method_60655("velriro-client", "furniture_barrel"),
                class_2591.class_2592.method_20528(BarrelFurnitureBlockEntity::new,
                        BLOQUES.get(Furniture.BARREL_FILLED_WITH_POKE_BALLS),
                        BLOQUES.get(Furniture.BARREL_FILLED_WITH_MASTERBALLS)).method_11034(null));

        // The tab lists blocks in enum declaration order. Its icon is the Pikachu chair, looked up
        // only when the supplier runs.
        class_1761 tab = FabricItemGroup.builder()
                .method_47321(class_2561.method_43471("itemGroup.velriro-client.furnitures"))
                .method_47320(() -> new class_1799(BLOQUES.get(Furniture.PIKACHU_CHAIR)))
                .method_47317((params, output) -> {
                    for (Furniture furniture : Furniture.values()) {
                        output.method_45421(BLOQUES.get(furniture));
                    }
                })
                .method_47324();
        class_2378.method_10230(class_7923.field_44687, TAB_ID, tab);
    }
}
