/*
 * Drives crate animations from server-side calls that give a level and a position, which may point
 * at the crate itself or at one of its dummy blocks. Every method goes through crateAt, which
 * moves a dummy position to its core and returns null when the level is null, when method_8608 is
 * true, or when no CrateBlockEntity is there; the callers then report false. The ByPos variants
 * take the level as a plain Object and the position as a packed long, unpack it with method_10092,
 * and return false for any argument that is not a class_1937.
 */
package net.velriro.main.blocks.crates;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;

public final class CrateAnimator {

    private static final String CONTROLLER = "controller";
    private static final String OPEN_TRIGGER = "open";

    private CrateAnimator() {
    }

    public static boolean open(class_1937 level, class_2338 pos) {
        CrateBlockEntity crate = crateAt(level, pos);
        if (crate == null) return false;
        crate.triggerAnim(CONTROLLER, OPEN_TRIGGER);
        return true;
    }

    public static boolean open(class_1937 level, class_2338 pos, CrateRarity rarity) {
        CrateBlockEntity crate = crateAt(level, pos);
        if (crate == null) return false;
        // The trigger name comes from the rarity, so this works with types whose triggerable map
        // holds that rarity's trigger name, which CrateType builds for rarity types only.
        crate.triggerAnim(CONTROLLER, rarity.triggerName());
        return true;
    }

    public static boolean close(class_1937 level, class_2338 pos) {
        CrateBlockEntity crate = crateAt(level, pos);
        if (crate == null) return false;
        crate.stopTriggeredAnim(CONTROLLER, OPEN_TRIGGER);
        return true;
    }

    public static boolean isGachaponByPos(Object level, long packedPos) {
        if (!(level instanceof class_1937 lvl)) return false;
        CrateBlockEntity crate = crateAt(lvl, class_2338.method_10092(packedPos));
        return crate != null && crate.getCrateType().hasRarityAnims();
    }

    public static boolean isCrateByPos(Object level, long packedPos) {
        if (!(level instanceof class_1937 lvl)) return false;
        return crateAt(lvl, class_2338.method_10092(packedPos)) != null;
    }

    public static boolean openDefaultByPos(Object level, long packedPos) {
        if (!(level instanceof class_1937 lvl)) return false;
        return open(lvl, class_2338.method_10092(packedPos));
    }

    public static boolean closeByPos(Object level, long packedPos) {
        if (!(level instanceof class_1937 lvl)) return false;
        return close(lvl, class_2338.method_10092(packedPos));
    }

    public static boolean openByPos(Object level, long packedPos, String rarityName) {
        if (!(level instanceof class_1937 lvl)) return false;
        CrateRarity rarity;
        try {
            // Trimming and upper-casing let padded or lower-case names match a constant; a null
            // name throws NullPointerException at trim, an unknown one throws
            // IllegalArgumentException, and both fall back to COMUN.
            rarity = CrateRarity.valueOf(rarityName.trim().toUpperCase());
        } catch (IllegalArgumentException | NullPointerException e) {
            rarity = CrateRarity.COMUN;
        }
        return open(lvl, class_2338.method_10092(packedPos), rarity);
    }

    private static CrateBlockEntity crateAt(class_1937 level, class_2338 pos) {
        if (level == null || level.method_8608()) return null;
        // resolveCore maps a dummy to the block OFFSET below it, so a call aimed at any part of a
        // tall crate reaches the one block entity at the core.
        class_2586 be = level.method_8321(CrateDummyBlock.resolveCore(level, pos));
        return be instanceof CrateBlockEntity crate ? crate : null;
    }
}
