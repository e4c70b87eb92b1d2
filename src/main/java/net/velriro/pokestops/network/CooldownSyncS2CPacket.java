/*
 * Carries a position and a cooldown in milliseconds from server to client, identified by the
 * velriro-pokestops:cooldown_sync ID and encoded by CODEC.
 */
package net.velriro.pokestops.network;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * S2C: sincroniza el cooldown (en ms) del pokestop en la posición indicada.
 */
public record CooldownSyncS2CPacket(class_2338 pos, long cooldownMs) implements class_8710 {

    public static final class_8710.class_9154<CooldownSyncS2CPacket> ID =
        new class_8710.class_9154<>(class_2960.method_60655("velriro-pokestops", "cooldown_sync"));

    public static final class_9139<class_9129, CooldownSyncS2CPacket> CODEC =
        class_9139.method_56437(
            (buf, val) -> {
                // The writer must match the reader below field for field: position first, then the
                // cooldown as a long.
                buf.method_10807(val.pos);
                buf.method_52974(val.cooldownMs);
            },
            buf -> new CooldownSyncS2CPacket(buf.method_10811(), buf.readLong())
        );

    /**
     * Returns the shared ID, so every instance reports the same packet type.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
