// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.moves.MoveSet: only the members the mod uses.
package com.cobblemon.mod.common.api.moves;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/** Up to four moves; iterating skips empty slots. */
public class MoveSet implements Iterable<Move> {
    public static final int MOVE_COUNT = 4;

    private final Move[] moves = new Move[MOVE_COUNT];

    /** Puts the move in the first empty slot; false when all four are taken. */
    public boolean add(Move move) {
        for (int i = 0; i < MOVE_COUNT; i++) {
            if (moves[i] == null) {
                moves[i] = move;
                return true;
            }
        }
        return false;
    }

    public void clear() {
        Arrays.fill(moves, null);
    }

    public List<Move> getMoves() {
        List<Move> list = new ArrayList<>();
        for (Move move : moves) {
            if (move != null) {
                list.add(move);
            }
        }
        return list;
    }

    @Override
    public Iterator<Move> iterator() {
        return getMoves().iterator();
    }

    @Override
    public String toString() {
        return Arrays.stream(moves).filter(Objects::nonNull).map(Move::getName).toList().toString();
    }
}
