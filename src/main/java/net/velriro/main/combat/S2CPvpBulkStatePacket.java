/*
 * Sends many players' PvP states in one packet. CODEC writes the entry count, then for each entry
 * the player's UUID and the state's byte id. The decoder reads them back in that same order into a
 * new list. For two entries the layout is count 2, then the UUID and byte of the first, then those
 * of the second.
 */
package net.velriro.main.combat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record S2CPvpBulkStatePacket(List<Entry> entries) implements class_8710 {

    public record Entry(UUID playerId, PvpState state) {}

    public static final class_8710.class_9154<S2CPvpBulkStatePacket> TYPE =
        new class_8710.class_9154<>(class_2960.method_60655("velriro", "pvp_state_bulk"));

    public static final class_9139<class_9129, S2CPvpBulkStatePacket> CODEC =
        class_9139.method_56437(
            (buf, pkt) -> {
                buf.method_10804(pkt.entries.size());
                for (Entry entry : pkt.entries) {
                    buf.method_10797(entry.playerId);
                    buf.method_52997(entry.state.id());
                }
            },
            buf -> {
                int size = buf.method_10816();
                List<Entry> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    // Unrecognised state bytes decode as ENABLED through PvpState.fromId.
                    list.add(new Entry(buf.method_10790(), PvpState.fromId(buf.readByte())));
                }
                return new S2CPvpBulkStatePacket(list);
            }
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
