package net.velriro.main.blocks.crates;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_3620;

import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.animation.RawAnimation;

/**
 * Tipos de cofre — un bloque por tipo. Cada tipo declara aquí su identidad (id, color de mapa,
 * emisividad), su loop de cerrado y sus disparadores (triggerableAnims):
 *  - {@code open} → la apertura por defecto.
 *  - en el Gachapón, además, un disparador por cada {@link CrateRarity}.
 */
public enum CrateType {
    /**
     * Arguments: id, closed loop clip, one-shot opening clip, clip looped after opening, map
     * color. The trigger key is always "open", whatever the clip names are.
     */
    EVENTOS("eventos", "cerrado", "open", "abierto", class_3620.field_16014),
    HO("ho", "closed", "opening", "open", class_3620.field_16010),

    LEGEND("legend", "cerrado", "open", "abierto", class_3620.field_15987),
    LEGEND_SHINY("legendshiny", "cerrado", "open", "abierto", class_3620.field_15983),

    ROCKET("rocket", "closed", "opening", "open", class_3620.field_16020),

    // Gachapón: un disparador por rareza, que vuelve a "animation.idle" al terminar.
    GACHAPON("gachapon", class_3620.field_16005);

    private final String id;
    private final class_3620 mapColor;
    private final boolean emissive;
    private final RawAnimation closedAnim;
    private final Map<String, RawAnimation> triggerableAnims;

    CrateType(String id, String closed, String openTrigger, String openClip, class_3620 mapColor) {
        this.id = id;
        this.mapColor = mapColor;
        emissive = false;
        closedAnim = RawAnimation.begin().thenLoop(closed);
        // Single-key immutable map: these types expose only the "open" trigger.
        triggerableAnims = Map.of(
                "open", RawAnimation.begin()
                        .then(openTrigger, Animation.LoopType.PLAY_ONCE)
                        .thenLoop(openClip));
    }

    /** Constructor del Gachapón: un disparador por rareza (uso_<color>) + apertura por defecto. */
    CrateType(String id, class_3620 mapColor) {
        this.id = id;
        this.mapColor = mapColor;
        // Only the Gachapón is emissive.
        emissive = true;
        // The closed loop and every trigger end back on "animation.idle".
        closedAnim = RawAnimation.begin().thenLoop("animation.idle");
        Map<String, RawAnimation> anims = new LinkedHashMap<>();
        for (CrateRarity rarity : CrateRarity.values()) {
            anims.put(rarity.triggerName(), RawAnimation.begin()
                    .then(rarity.animationName(), Animation.LoopType.PLAY_ONCE)
                    .thenLoop("animation.idle"));
        }
        // apertura por defecto: la animación "uso" base
        anims.put("open", RawAnimation.begin()
                .then("animation.uso", Animation.LoopType.PLAY_ONCE)
                .thenLoop("animation.idle"));
        // The result is immutable, and the LinkedHashMap insertion order is not kept. Registration
        // order does not depend on it.
        triggerableAnims = Map.copyOf(anims);
    }

    public String getId() {
        return id;
    }

    /** Id (registryId) del bloque/BlockItem: {@code crate_<tipo>}. */
    public String getRegistryId() {
        return "crate_" + id;
    }

    public class_3620 getMapColor() {
        return mapColor;
    }

    public boolean hasEmissive() {
        return emissive;
    }

    public class_3620 getMapColorUnused() {
        return mapColor;
    }

    public RawAnimation getClosedAnim() {
        return closedAnim;
    }

    /** Disparadores de este tipo (id → animación). Apertura por defecto = {@code "open"}. */
    public Map<String, RawAnimation> getTriggerableAnims() {
        return triggerableAnims;
    }
}
