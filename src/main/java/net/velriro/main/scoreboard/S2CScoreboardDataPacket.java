/*
 * Defines the payload that carries the scoreboard lines as text components, plus its codec. The
 * encoder writes the line count, then each line through class_8824.field_48540. The decoder reads
 * the count and then that many lines, in order.
 */
package net.velriro.main.scoreboard;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_8824;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record S2CScoreboardDataPacket(List<class_2561> lines)
        implements class_8710 {

    public static final class_8710.class_9154<S2CScoreboardDataPacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("velriro", "scoreboard_data"));

    public static final class_9139<class_9129, S2CScoreboardDataPacket> CODEC = class_9139.method_56437((buf, pkt) -> {buf.method_10804(pkt.lines.size());
                for (class_2561 line : pkt.lines) {class_8824.field_48540.encode(buf, line);}},

            buf -> {
                // A negative count makes the ArrayList constructor below throw
                // IllegalArgumentException.
                int size = buf.method_10816();
                List<class_2561> lines = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    lines.add(class_8824.field_48540.decode(buf));
                }
                return new S2CScoreboardDataPacket(lines);
            }
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
