/*
 * Lets the Pokédex scanner charge and complete a scan on another player when no scannable Pokémon
 * is in focus. On each call to tryScanPokemon it casts a ray to find a player, counts consecutive
 * ticks on that same player in per-instance fields, and mirrors the count into the scanner's
 * progress. On completion it sends C2SScanPlayerPacket and records the target in PlayerScanState,
 * which the renderer mixin reads. resetState, or aiming away from the scanned player, clears that
 * result.
 */
package net.velriro.client.pokedexscan.mixin;

import com.cobblemon.mod.common.pokedex.scanner.PokedexUsageContext;
import com.cobblemon.mod.common.pokedex.scanner.ScannableEntity;

import java.util.UUID;

import net.velriro.client.pokedexscan.PlayerScanState;
import net.velriro.main.pokedexscan.C2SScanPlayerPacket;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3966;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// lets the Pokédex scanner scan other players when no Pokémon is in focus
@Environment(EnvType.CLIENT)
@Mixin(value = PokedexUsageContext.class, remap = false)
public abstract class PokedexUsageContextMixin {

    @Shadow
    public abstract ScannableEntity getScannableEntityInFocus();

    @Shadow
    public abstract void setScanningProgress(float progress);

    /**
     * Each tick adds 100/35 ≈ 2.86% progress, so after 7 ticks the bar shows 20%.
     */
    @Unique private static final int PLAYER_SCAN_TICKS = 35;     // ~1.75s to charge
    @Unique private static final double SCAN_REACH = 5.0;        // blocks

    /**
     * The count belongs to one scanner context and restarts from zero whenever the targeted player
     * changes.
     */
    @Unique private int velriro$playerScanProgress = 0;
    @Unique private UUID velriro$playerScanTarget = null;

    @Inject(method = "tryScanPokemon", at = @At("HEAD"), cancellable = true)
    private void velriro$tickPlayerScan(class_746 user, CallbackInfo ci) {
        class_1657 target = velriro$pickPlayer(user);

        // A finished scan is held at 100%, with the original method skipped, only while the same
        // player stays targeted; aiming away or at anyone else drops the result.
        if (PlayerScanState.completed) {
            UUID held = PlayerScanState.scannedTarget;
            if (target != null && held != null && held.equals(target.method_5667())) {
                setScanningProgress(100f);
                ci.cancel();
                return;
            }
            PlayerScanState.clear();
        }

        // A Pokémon in focus takes priority: returning without cancelling lets the original scan
        // run.
        if (getScannableEntityInFocus() != null) return;

        if (target == null) {
            velriro$resetLocalProgress();
            return;
        }

        UUID targetUuid = target.method_5667();
        if (!targetUuid.equals(velriro$playerScanTarget)) {
            velriro$playerScanTarget = targetUuid;
            velriro$playerScanProgress = 0;
        }

        velriro$playerScanProgress++;
        setScanningProgress(Math.min(100f, (100f * velriro$playerScanProgress) / PLAYER_SCAN_TICKS));

        // The packet goes out once per completion: completed is now set, so later ticks on the
        // same target take the hold branch above instead of counting again.
        if (velriro$playerScanProgress >= PLAYER_SCAN_TICKS) {
            ClientPlayNetworking.send(new C2SScanPlayerPacket(targetUuid));
            PlayerScanState.scannedTarget = targetUuid;
            PlayerScanState.playerName = "";
            PlayerScanState.completed = true;
            velriro$resetLocalProgress();
        }
        // Cancelling stops the original Pokémon scan logic from also running while a player scan
        // is charging.
        ci.cancel();
    }

    // a scanner reset also drops any player scan result
    @Inject(method = "resetState", at = @At("HEAD"))
    private void velriro$clearOnReset(boolean playSound, CallbackInfo ci) {
        velriro$resetLocalProgress();
        PlayerScanState.clear();
    }

    @Unique
    private void velriro$resetLocalProgress() {
        velriro$playerScanTarget = null;
        velriro$playerScanProgress = 0;
    }

    /**
     * Casts a 5-block segment from the user along its view direction and searches for entities in
     * a box made from the user's bounding box stretched 5 blocks that way and grown by 1 block.
     * The predicate keeps only other players that pass both checks, and the method returns null
     * when nothing qualifies.
     */
    @Unique
    private static class_1657 velriro$pickPlayer(class_746 user) {
        class_243 from = user.method_5836(1.0F);
        class_243 dir = user.method_5828(1.0F);
        class_243 to = from.method_1019(dir.method_1021(SCAN_REACH));
        class_238 box = user.method_5829().method_18804(dir.method_1021(SCAN_REACH)).method_1014(1.0);
        class_3966 hit = class_1675.method_18077(
                user.method_37908(), user, from, to, box,
                e -> e instanceof class_1657 p && !p.method_7325() && !p.method_5779(user)
        );
        return hit != null && hit.method_17782() instanceof class_1657 p ? p : null;
    }
}
