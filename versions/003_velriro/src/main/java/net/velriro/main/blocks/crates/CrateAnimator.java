package net.velriro.main.blocks.crates;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;

/**
 * API pública para controlar las animaciones de los cofres. Centraliza los nombres del controller
 * y de los disparadores: quien la usa no toca controllers ni nombres de trigger directamente.
 *
 * <p>Solo opera del lado servidor: resuelve el BlockEntity en el mundo y dispara sus
 * triggerableAnims; GeckoLib se encarga de sincronizarlo con los clientes.</p>
 */
public final class CrateAnimator {

    /** Controller compartido por TODOS los tipos de cofre. */
    private static final String CONTROLLER = "controller";

    /** Disparador genérico de la apertura por defecto de cada tipo. */
    private static final String OPEN_TRIGGER = "open";

    private CrateAnimator() {
    }

    // ─── API directa (Java, con rareza tipada) ──────────────────────────────────────────────

    /** Dispara la apertura por defecto en el cofre de {@code pos} (no-op si no es un cofre). */
    public static boolean open(class_1937 level, class_2338 pos) {
        // Null here also covers a client-side level, an empty position, or a non-crate block
        // entity.
        CrateBlockEntity crate = crateAt(level, pos);
        if (crate == null) return false;
        // True only means a crate was found. It does not check that this type registered an "open"
        // trigger.
        crate.triggerAnim(CONTROLLER, OPEN_TRIGGER);
        return true;
    }

    /** Dispara la apertura de la {@code rarity} en el cofre de {@code pos}. */
    public static boolean open(class_1937 level, class_2338 pos, CrateRarity rarity) {
        CrateBlockEntity crate = crateAt(level, pos);
        if (crate == null) return false;
        // Rarity triggers exist only on GACHAPON. On other types this still returns true once a
        // crate is found.
        crate.triggerAnim(CONTROLLER, rarity.triggerName());
        return true;
    }

    /** Cancela la animación de apertura en curso del cofre de {@code pos} (vuelve a la loop de cerrado). */
    public static boolean close(class_1937 level, class_2338 pos) {
        CrateBlockEntity crate = crateAt(level, pos);
        if (crate == null) return false;
        // cancelar el disparador "open" devuelve el controller a la loop de cerrado
        crate.stopTriggeredAnim(CONTROLLER, OPEN_TRIGGER);
        return true;
    }

    // ─── Variantes por posición empaquetada ─────────────────────────────────────────────────
    //
    // Reciben el Level como Object y la posición empaquetada como long.

    /** ¿Hay un cofre del mod en la posición? (sin lanzar si la posición no es un cofre). */
    public static boolean isCrateByPos(Object level, long pos) {
        // A level that is not a class_1937 returns false. The long is unpacked with method_10092
        // before lookup.
        return level instanceof class_1937 lvl && crateAt(lvl, class_2338.method_10092(pos)) != null;
    }

    /** ¿Es específicamente un cofre Gachapón? */
    public static boolean isGachaponByPos(Object level, long pos) {
        if (!(level instanceof class_1937 lvl)) return false;
        CrateBlockEntity crate = crateAt(lvl, class_2338.method_10092(pos));
        // False for a non-level, for no crate, or for any other crate type.
        return crate != null && crate.getCrateType() == CrateType.GACHAPON;
    }

    /** Dispara la apertura por defecto en el cofre de {@code pos} por posición empaquetada. */
    public static boolean openDefaultByPos(Object level, long pos) {
        return level instanceof class_1937 lvl && open(lvl, class_2338.method_10092(pos));
    }

    /** Cancela la apertura en curso del cofre de {@code pos} por posición empaquetada. */
    public static boolean closeByPos(Object level, long pos) {
        return level instanceof class_1937 lvl && close(lvl, class_2338.method_10092(pos));
    }

    /**
     * Apertura por nombre de rareza en el cofre de {@code pos}. El nombre se resuelve
     * a {@link CrateRarity} tolerando mayúsculas/minúsculas (cae a {@code COMUN} si no reconoce).
     */
    public static boolean openByPos(Object level, long pos, String rarityName) {
        if (!(level instanceof class_1937 lvl)) return false;
        CrateRarity rarity;
        try {
            // Trimmed and upper-cased first, so " poco_comun " resolves to POCO_COMUN. Null or
            // unknown names fall back to COMUN, so an opening is still attempted.
            rarity = CrateRarity.valueOf(rarityName.trim().toUpperCase());
        } catch (IllegalArgumentException | NullPointerException e) {
            rarity = CrateRarity.COMUN;
        }
        return open(lvl, class_2338.method_10092(pos), rarity);
    }

    // ─── Resolución pos → BlockEntity ───────────────────────────────────────────────────────

    private static CrateBlockEntity crateAt(class_1937 level, class_2338 pos) {
        // Returns null on the client or for a null level, so every public method returns false
        // there instead of animating locally.
        if (level == null || level.method_8608()) return null; // los triggers solo corren en servidor
        class_2586 be = level.method_8321(pos);
        return be instanceof CrateBlockEntity crate ? crate : null;
    }
}
