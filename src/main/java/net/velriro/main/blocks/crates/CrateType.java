/*
 * Lists every crate variant with its id, map color, height in blocks and the GeckoLib animations
 * it plays. Three constructors build three kinds: single-block crates with one open trigger,
 * emissive rarity crates that use fixed animation names, and rarity crates given one named
 * animation per CrateRarity. Each type exposes a looping closed animation and an immutable map
 * from trigger name to a play-once-then-loop animation, which CrateAnimator triggers by name.
 * Rarity types also carry an open entry, so the default open works on them as well.
 */
package net.velriro.main.blocks.crates;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_3620;

import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.animation.RawAnimation;

public enum CrateType {
    EVENTOS("eventos", "cerrado", "open", "abierto", class_3620.field_16014),
    HO("ho", "closed", "opening", "open", class_3620.field_16010),
    LEGEND("legend", "cerrado", "open", "abierto", class_3620.field_15987),
    LEGEND_SHINY("legendshiny", "cerrado", "open", "abierto", class_3620.field_15983),
    ROCKET("rocket", "closed", "opening", "open", class_3620.field_16020),

    /**
     * Height 3 means the core plus two dummies; the largest height also sets CrateDummyBlock's
     * OFFSET range.
     */
    GACHAPON("gachapon", class_3620.field_16005, 3),

    /**
     * Must list exactly one action per CrateRarity in that enum's order, or the constructor throws
     * while the enum initializes.
     */
    GACHA_DIARIO("gacha_diario", class_3620.field_16024, 2,
            "idle", "action_1", "action_2", "action_3", "action_4");

    private static final int ALTURA_POR_DEFECTO = 1;

    private final String id;
    private final class_3620 mapColor;
    private final int height;
    private final boolean emissive;
    private final boolean rarityAnims;
    private final RawAnimation closedAnim;
    private final Map<String, RawAnimation> triggerableAnims;

    CrateType(String id, String closedIdle, String opening, String openIdle, class_3620 mapColor) {
        this.id = id;
        this.mapColor = mapColor;
        this.height = ALTURA_POR_DEFECTO;
        this.emissive = false;
        this.rarityAnims = false;
        this.closedAnim = RawAnimation.begin().thenLoop(closedIdle);
        // Map.of gives an immutable one-entry map, so these types define no rarity triggers.
        this.triggerableAnims = Map.of("open",
                RawAnimation.begin().then(opening, Animation.LoopType.PLAY_ONCE).thenLoop(openIdle));
    }

    CrateType(String id, class_3620 mapColor, int height) {
        this.id = id;
        this.mapColor = mapColor;
        this.height = height;
        this.emissive = true;
        this.rarityAnims = true;
        this.closedAnim = RawAnimation.begin().thenLoop("animation.idle");
        Map<String, RawAnimation> anims = new LinkedHashMap<>();
        // Each rarity adds its triggerName key with its animationName, played once before looping
        // animation.idle.
        for (CrateRarity rarity : CrateRarity.values()) {
            anims.put(rarity.triggerName(),
                    RawAnimation.begin().then(rarity.animationName(), Animation.LoopType.PLAY_ONCE)
                            .thenLoop("animation.idle"));
        }
        // open is put after the rarities, so it overwrites any rarity whose trigger name is also
        // open; Map.copyOf then makes the map immutable without keeping insertion order.
        anims.put("open",
                RawAnimation.begin().then("animation.uso", Animation.LoopType.PLAY_ONCE).thenLoop("animation.idle"));
        this.triggerableAnims = Map.copyOf(anims);
    }

    CrateType(String id, class_3620 mapColor, int height, String idle, String... rarityAnims) {
        CrateRarity[] rarities = CrateRarity.values();
        // Checked before any field is set; a mismatch throws during enum initialization, so
        // CrateType as a whole fails to load.
        if (rarityAnims.length != rarities.length) {
            throw new IllegalArgumentException("El cofre '" + id + "' declara " + rarityAnims.length
                    + " animaciones de uso, pero hay " + rarities.length + " rarezas.");
        }
        this.id = id;
        this.mapColor = mapColor;
        this.height = height;
        this.emissive = false;
        this.rarityAnims = true;
        this.closedAnim = RawAnimation.begin().thenLoop(idle);
        Map<String, RawAnimation> anims = new LinkedHashMap<>();
        for (int i = 0; i < rarities.length; i++) {
            anims.put(rarities[i].triggerName(),
                    RawAnimation.begin().then(rarityAnims[i], Animation.LoopType.PLAY_ONCE).thenLoop(idle));
        }
        // open reuses the first rarity's animation, e.g. action_1 for GACHA_DIARIO.
        anims.put("open",
                RawAnimation.begin().then(rarityAnims[0], Animation.LoopType.PLAY_ONCE).thenLoop(idle));
        this.triggerableAnims = Map.copyOf(anims);
    }

    public String getId() {
        return id;
    }

    /**
     * Gives e.g. crate_legendshiny for LEGEND_SHINY, the path CrateBlocks registers the block and
     * item under.
     */
    public String getRegistryId() {
        return "crate_" + id;
    }

    public class_3620 getMapColor() {
        return mapColor;
    }

    public int getHeight() {
        return height;
    }

    public boolean hasEmissive() {
        return emissive;
    }

    public boolean hasRarityAnims() {
        return rarityAnims;
    }

    public RawAnimation getClosedAnim() {
        return closedAnim;
    }

    public Map<String, RawAnimation> getTriggerableAnims() {
        return triggerableAnims;
    }
}
