package net.velriro.client.scoreboard.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_274;
import net.minecraft.class_9022;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Prevents the duplicate-objective crash when an objective name is registered again.
 *
 * At HEAD of addObjective, any existing objective with the same name is removed (with a warning)
 * so vanilla's duplicate check does not throw.
 */
@Mixin(class_269.class)
public abstract class ScoreboardObjectiveMixin {
    private static final Logger LOGGER = LoggerFactory.getLogger("velriro-client");

    @Shadow
    public abstract void method_1194(class_266 objective);

    @Shadow
    public abstract class_266 method_1170(String name);

    @Inject(method = "method_1168",
            at = @At("HEAD"))
    private void velriro$removeDuplicateObjective(
            String name, class_274 criteria, class_2561 displayName, class_274.class_275 renderType, boolean displayAutoUpdate, @Nullable class_9022 numberFormat,
            CallbackInfoReturnable<class_266> cir
    ) {
        class_266 existing = method_1170(name);
        if (existing != null) {
            LOGGER.warn(
                    "[VelriRo] Scoreboard objective '{}' already existed on the client; removing to prevent duplicate crash.",
                    name
            );
            method_1194(existing);
        }
    }
}
