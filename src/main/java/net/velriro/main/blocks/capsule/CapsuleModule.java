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
 * Punto de entrada del bloque cápsula.
 *
 * <p>Registra:
 * <ul>
 *   <li>{@link CapsuleBlock} bajo {@code velriro-client:capsule}</li>
 *   <li>{@link CapsuleDummyBlock} bajo {@code velriro-client:capsule_dummy}</li>
 *   <li>{@link CapsuleBlockItem} con el mismo ID que el bloque</li>
 *   <li>{@link CapsuleBlockEntity} bajo {@code velriro-client:capsule}</li>
 * </ul>
 *
 * <p>Cada cápsula guarda {@code ArmorId} y {@code Color} en su NBT.</p>
 */
public final class CapsuleModule {

    /**
     * All four fields stay null until initialize() runs.
     */
    public static class_2248 CAPSULE_BLOCK;
    public static class_2248 CAPSULE_DUMMY;
    /** Item del bloque cápsula. */
    public static CapsuleBlockItem CAPSULE_ITEM;
    public static class_2591<CapsuleBlockEntity> CAPSULE_BE;

    /** Colores disponibles del modelo de la cápsula. */
    public static final List<String> COLORS =
            List.of("blue", "green", "orange", "purple", "red", "yellow");

    private CapsuleModule() {}

    public static void initialize() {
        // The same id is reused for the block, the item and the block-entity type. They live in
        // separate registries, so the ids do not collide.
        class_2960 id = class_2960.method_60655("velriro-client", "capsule");

        CAPSULE_BLOCK = class_2378.method_10230(class_7923.field_41175, id,
                new CapsuleBlock(class_4970.class_2251.method_9637()
                        .method_31710(class_3620.field_16024)
                        .method_9629(-1f, 3_600_000f)
                        .method_9626(class_2498.field_11533)
                        .method_22488()
                        .method_50012(class_3619.field_15972)));

        // Bloque auxiliar, igual de indestructible y sin partículas de rotura.
        CAPSULE_DUMMY = class_2378.method_10230(class_7923.field_41175,
                class_2960.method_60655("velriro-client", "capsule_dummy"),
                new CapsuleDummyBlock(class_4970.class_2251.method_9637()
                        .method_31710(class_3620.field_16024)
                        .method_9629(-1f, 3_600_000f)
                        .method_9626(class_2498.field_11533)
                        .method_22488()
                        .method_42327()
                        .method_50012(class_3619.field_15972)));

        // Must follow the block registration because the item wraps CAPSULE_BLOCK.
        CAPSULE_ITEM = class_2378.method_10230(class_7923.field_41178, id,
                new CapsuleBlockItem(CAPSULE_BLOCK, new class_1792.class_1793()));

        // Built from CAPSULE_BLOCK, so it must come after that block is registered. Only that
        // block is listed as a valid host.
        CAPSULE_BE = class_2378.method_10230(
                class_7923.field_41181,
                id,
                class_2591.class_2592.method_20528(CapsuleBlockEntity::new, CAPSULE_BLOCK).build()
        );

        // Skins de kit configurables en config/capsula/skins.json.
        for (String skin : CapsulaSkinsConfig.leer()) {
            // Kit ids carry the kits. prefix, so they never overwrite the nine custom sets.
            CapsuleArmorRegistry.registerKitSkin(skin);
        }

        // On first run this logs 35: the 9 custom sets plus the 26 default skins.
        VelriroMod.LOGGER.info("[CAPSULE] Bloque cápsula registrado ({} armaduras disponibles).",
                CapsuleArmorRegistry.ids().size());
    }

    /**
     * Abre la página del kit de la cápsula en {@code corePos}. Lee el {@code armorId} actual de la BE.
     * Sin cápsula o sin armadura devuelve PASS; en cliente devuelve éxito sin más; en servidor
     * delega en {@link #kitPageOpener} con el id de kit.
     */
    public static class_1269 openKitPage(class_1937 world, class_2338 corePos, class_1657 player) {
        // With no capsule at corePos, PASS lets the interaction continue to other handlers.
        if (!(world.method_8321(corePos) instanceof CapsuleBlockEntity be)) return class_1269.field_5811;
        String armorId = be.getArmorId();
        if (armorId == null || armorId.isEmpty()) return class_1269.field_5811;
        // The client only reports success. The kit page is opened on the server alone.
        if (world.field_9236) return class_1269.field_5812;
        // A player that is not a class_3222 still gets field_21466, but no page is opened.
        if (player instanceof class_3222 sp) {
            kitPageOpener.open(sp, CapsuleArmorRegistry.kitId(armorId));
        }
        return class_1269.field_21466;
    }

    /** Hook para abrir la página de kit. */
    @FunctionalInterface
    public interface KitPageOpener { void open(class_3222 player, String kitId); }
    /**
     * Until this is replaced, server clicks still return field_21466 but open nothing.
     */
    public static KitPageOpener kitPageOpener = (player, kitId) -> {}; // no-op hasta que se asigne
}
