/*
 * Carries the whole PokePad status from server to client under the pokepad:status id, as eight
 * fields. These are the feature switch, three permission flags, and two independent balances, each
 * paired with its own availability flag. The writer emits the fields in component order, and the
 * reader rebuilds them as positional constructor arguments, so the two sequences must match
 * exactly.
 */
package net.velriro.pokepad.network.packet;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Server-to-client PokePad status: whether the feature is on, the player's DiosesCoins balance,
 * the per-link permission states and the player's PokéDólares balance.
 *
 * <p>{@code coins}/{@code coinsAvailable} (DiosesCoins) and
 * {@code pokedollars}/{@code pokedollarsAvailable} (PokéDólares) are independent currencies.
 */
public record S2CPokePadStatusPacket(
    boolean pokepadEnabled,
    boolean coinsAvailable,
    long coins,
    boolean pcAllowed,
    boolean healAllowed,
    boolean daycareAllowed,
    boolean pokedollarsAvailable,
    long pokedollars
) implements class_8710 {

    public static final class_8710.class_9154<S2CPokePadStatusPacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("pokepad", "status"));
    /**
     * A new field has to go into the record, the writer and the reader at the same position. The
     * payload carries no version marker, so a mismatch would go undetected.
     */
    public static final class_9139<class_9129, S2CPokePadStatusPacket> CODEC = class_9139.method_56437(
        (class_9129 buf, S2CPokePadStatusPacket payload) -> {
            buf.method_52964(payload.pokepadEnabled());
            buf.method_52964(payload.coinsAvailable());
            // When coinsAvailable is false the sender puts 0 here, so the flag, not the number,
            // tells whether a balance exists.
            buf.method_10791(payload.coins());
            buf.method_52964(payload.pcAllowed());
            buf.method_52964(payload.healAllowed());
            buf.method_52964(payload.daycareAllowed());
            buf.method_52964(payload.pokedollarsAvailable());
            buf.method_10791(payload.pokedollars());
        },
        (class_9129 buf) -> new S2CPokePadStatusPacket(
            buf.readBoolean(),
            buf.readBoolean(),
            buf.method_10792(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.method_10792()
        )
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
