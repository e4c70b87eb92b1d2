/*
 * Server-to-client packet with a scanned player's name, medal ids with matching ownership flags,
 * clan tag, and Pokémon caught and seen counts. CODEC writes these fields in a fixed order and
 * reads them back in that same order. That mirrored order is the only framing the packet has.
 */
package net.velriro.main.pokedexscan;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_8824;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record S2CScanPlayerResultPacket(
    String playerName,
    List<String> medalIds,
    List<Boolean> medalOwned,
    class_2561 clanTag,
    int pokemonCaught,
    int pokemonSeen
) implements class_8710 {

    public static final class_8710.class_9154<S2CScanPlayerResultPacket> TYPE =
        new class_8710.class_9154(class_2960.method_60655("velriro", "scan_player_result"));

    /**
     * Upper bound checked on decode before the lists are allocated, so a bad length cannot request
     * huge lists.
     */
    private static final int MAX_MEDALS = 4096;

    public static final class_9139<class_9129, S2CScanPlayerResultPacket> CODEC =
        class_9139.method_56437(
            (class_9129 buf, S2CScanPlayerResultPacket pkt) -> {
                buf.method_10814(pkt.playerName);
                // Only the id count is written; the ownership flags follow with no length of their
                // own, so medalOwned must hold exactly as many entries as medalIds or the decoder
                // will misread every later field.
                buf.method_10804(pkt.medalIds.size());
                for (String id : pkt.medalIds) {
                    buf.method_10814(id);
                }
                for (boolean owned : pkt.medalOwned) {
                    buf.method_52964(owned);
                }
                // The clan tag is encoded and decoded with the same codec field, after the flags
                // and before the two counts, matching the read order below.
                class_8824.field_48540.encode(buf, pkt.clanTag);
                buf.method_10804(pkt.pokemonCaught);
                buf.method_10804(pkt.pokemonSeen);
            },
            (class_9129 buf) -> {
                String playerName = buf.method_19772();
                int size = buf.method_10816();
                // A negative or over-limit count means corrupt or hostile data; throwing here
                // aborts decoding of the whole packet.
                if (size < 0 || size > MAX_MEDALS) {
                    throw new IllegalArgumentException("Tamaño de medallero fuera de rango: " + size);
                }
                List<String> ids = new ArrayList<>(size);
                List<Boolean> owned = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    ids.add(buf.method_19772());
                }
                // Flags are read in a second pass because the encoder writes all ids first and
                // then all flags, so index i of owned pairs with index i of ids.
                for (int i = 0; i < size; i++) {
                    owned.add(buf.readBoolean());
                }
                class_2561 clanTag = class_8824.field_48540.decode(buf);
                int caught = buf.method_10816();
                int seen = buf.method_10816();
                return new S2CScanPlayerResultPacket(playerName, ids, owned, clanTag, caught, seen);
            });

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
