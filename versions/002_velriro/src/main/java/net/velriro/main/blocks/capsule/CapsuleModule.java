package net.velriro.main.blocks.capsule;

import java.util.List;

import net.velriro.main.VelriroMod;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

/**
 * Registro de la cápsula Pokéball. Bloque, BlockItem y BlockEntity llevan la
 * misma ResourceLocation.
 */
public final class CapsuleModule {

    /**
     * These fields stay null until initialize() runs. The CapsuleBlockEntity constructor reads
     * CAPSULE_BE, so it must run first.
     */
    public static class_2248 CAPSULE_BLOCK;
    /** Volumen invisible 3×4×3 alrededor del núcleo (colisión y outline). */
    public static class_2248 CAPSULE_DUMMY;
    public static CapsuleBlockItem CAPSULE_ITEM;
    public static class_2591<CapsuleBlockEntity> CAPSULE_BE;

    /** Colores de cápsula. */
    public static final List<String> COLORS = List.of(
        "blue", "green", "orange", "purple", "red", "yellow"
    );

    /** Default no-op: sin opener instalado no se abre nada. */
    public static KitPageOpener kitPageOpener = (p, id) -> {};

    private CapsuleModule() {}

    public static void initialize() {
        final class_2960 id = class_2960.method_60655("velriro-client", "capsule");

        // No occluder: el cilindro 3D no es un cubo lleno.
        CAPSULE_BLOCK = class_2378.method_10230(class_7923.field_41175, id, new CapsuleBlock(
            class_4970.class_2251.method_9637()
                .method_31710(class_3620.field_16024)
                .method_9629(-1.0F, 3600000.0F)
                .method_9626(class_2498.field_11533)
                .method_22488()
                .method_50012(class_3619.field_15972)));
        // Hardness -1 makes the dummy unbreakable by mining, like the core.
        CAPSULE_DUMMY = class_2378.method_10230(class_7923.field_41175,
            class_2960.method_60655("velriro-client", "capsule_dummy"),
            new CapsuleDummyBlock(class_4970.class_2251.method_9637()
                .method_31710(class_3620.field_16024)
                .method_9629(-1.0F, 3600000.0F)
                .method_9626(class_2498.field_11533)
                .method_22488()
                .method_42327()
                .method_50012(class_3619.field_15972)));
        // The item is registered after the block it places, under the same id.
        CAPSULE_ITEM = class_2378.method_10230(class_7923.field_41178, id,
            new CapsuleBlockItem(CAPSULE_BLOCK, new class_1792.class_1793()));
        // The block entity type is bound only to the core block. Dummies carry no block entity and
        // reach it through corePos.
        CAPSULE_BE = class_2378.method_10230(
            class_7923.field_41181,
            id,
            class_2591.class_2592.method_20528(CapsuleBlockEntity::new, CAPSULE_BLOCK).build()
        );

        // The size is the number of armor sets registered in CapsuleArmorRegistry's static block.
        VelriroMod.LOGGER.info("[CAPSULE] Bloque c\u00e1psula registrado ({} armaduras disponibles).",
            CapsuleArmorRegistry.ids().size());
    }

    /**
     * Interacción compartida por el núcleo de la cápsula y su dummy: el click
     * derecho abre la página del kit del armorId del BE.
     */
    public static class_1269 openKitPage(final class_1937 level, final class_2338 corePos, final class_1657 player) {
        // If no capsule block entity is found, the method returns without opening anything.
        if (!(level.method_8321(corePos) instanceof CapsuleBlockEntity be)) {
            return class_1269.field_5811;
        }
        final String id = be.getArmorId();
        if (id == null || id.isEmpty()) {
            return class_1269.field_5811;
        }
        // On the client the method returns before the opener, so the page opens only on the
        // server.
        if (level.field_9236) return class_1269.field_5812;
        // A non-server player object gets the same result, but nothing is opened.
        if (player instanceof class_3222 sp) {
            kitPageOpener.open(sp, id);
        }
        return class_1269.field_21466;
    }

    /** Abre la página del kit de un armorId para un jugador. */
    @FunctionalInterface
    public interface KitPageOpener { void open(class_3222 player, String armorId); }
}
