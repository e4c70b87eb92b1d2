/*
 * Hooks Fabric's use-block and attack-block callbacks so that a click on a dummy is dispatched
 * again with the core's position. Both handlers return field_5811 unless the clicked block is a
 * dummy over a CrateBlock.
 */
package net.velriro.main.blocks.crates;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3965;

public final class CrateInteractRedirect {

    private CrateInteractRedirect() {
    }

    public static void init() {
        UseBlockCallback.EVENT.register(CrateInteractRedirect::alUsar);
        AttackBlockCallback.EVENT.register(CrateInteractRedirect::alGolpear);
    }

    // Re-fires the event at the crate's core so clicks on a dummy act on the crate itself.
    private static class_1269 alUsar(class_1657 player, class_1937 level, class_1268 hand, class_3965 hit) {
        class_2338 core = coreDe(level, hit.method_17777());
        if (core == null) {
            return class_1269.field_5811;
        }
        // Re-invoking the same event sends the redirected click through every listener, this one
        // included; it ends because the second call points at the core, which is not a dummy, so
        // coreDe returns null.
        return UseBlockCallback.EVENT.invoker().interact(player, level, hand, hit.method_29328(core));
    }

    private static class_1269 alGolpear(class_1657 player, class_1937 level, class_1268 hand, class_2338 pos,
            class_2350 direction) {
        class_2338 core = coreDe(level, pos);
        if (core == null) {
            return class_1269.field_5811;
        }
        return AttackBlockCallback.EVENT.invoker().interact(player, level, hand, core, direction);
    }

    private static class_2338 coreDe(class_1937 level, class_2338 clicked) {
        if (!(level.method_8320(clicked).method_26204() instanceof CrateDummyBlock)) {
            return null;
        }
        class_2338 core = CrateDummyBlock.resolveCore(level, clicked);
        // A dummy whose core is gone gives null, so the click is not redirected to whatever block
        // now sits there.
        return level.method_8320(core).method_26204() instanceof CrateBlock ? core : null;
    }
}
