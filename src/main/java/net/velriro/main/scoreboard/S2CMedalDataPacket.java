/*
 * Defines the payload that carries every medal id to one client with one owned flag per id, plus
 * the codec that writes and reads it. The encoder writes the id count, then all ids, then all
 * flags, so each flag matches its id by position. The decoder checks the count before reading the
 * ids and flags in that same order.
 */
package net.velriro.main.scoreboard;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Paquete S2C con los IDs de todas las medallas y cuáles tiene el jugador.
 * No lleva textos traducidos, solo los ids.
 */
public record S2CMedalDataPacket(List<String> ids, List<Boolean> owned)
        implements class_8710 {

    public static final class_8710.class_9154<S2CMedalDataPacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("velriro", "medal_data"));

    /**
     * Upper bound on the decoded count. It is checked before the lists are sized, so a bad count
     * cannot preallocate huge lists.
     */
    private static final int MAX_MEDALS = 4096;

    /**
     * Only ids.size() is written, so owned must hold exactly as many flags as ids, because the
     * decoder reads that many booleans. For example, two medals are written as: count 2, id a, id
     * b, flag a, flag b.
     */
    public static final class_9139<class_9129, S2CMedalDataPacket> CODEC = class_9139.method_56437((buf, pkt) -> {buf.method_10804(pkt.ids.size());
                for (String id : pkt.ids) {buf.method_10814(id);}
                for (boolean b : pkt.owned) {buf.method_52964(b);}},

            buf -> {
                int size = buf.method_10816();
                if (size < 0 || size > MAX_MEDALS) {
                    throw new IllegalArgumentException("Tamaño de medallero fuera de rango: " + size);
                }
                List<String> ids = new ArrayList<>(size);
                List<Boolean> owned = new ArrayList<>(size);
                for (int i = 0; i < size; i++) ids.add(buf.method_19772());
                for (int i = 0; i < size; i++) owned.add(buf.readBoolean());
                return new S2CMedalDataPacket(ids, owned);
            }
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
