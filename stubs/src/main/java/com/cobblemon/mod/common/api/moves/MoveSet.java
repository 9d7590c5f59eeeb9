// Stand-in for Cobblemon's MoveSet: four move slots; iteration skips empty ones.
package com.cobblemon.mod.common.api.moves;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class MoveSet implements Iterable<Move> {
    public static final int MOVE_COUNT = 4;

    private final Move[] moves = new Move[MOVE_COUNT];

    public Move get(int slot) {
        return slot >= 0 && slot < MOVE_COUNT ? moves[slot] : null;
    }

    public List<Move> getMoves() {
        return Arrays.stream(moves).filter(Objects::nonNull).toList();
    }

    public void setMove(int slot, Move move) {
        if (slot >= 0 && slot < MOVE_COUNT) moves[slot] = move;
    }

    public boolean hasSpace() {
        return Arrays.asList(moves).contains(null);
    }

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

    public void heal() {
        for (Move move : this) move.setCurrentPp(move.getMaxPp());
    }

    /** Cobblemon tells watchers (client sync) here; the stand-in has none. */
    public void update() {
    }

    @Override
    public Iterator<Move> iterator() {
        return getMoves().iterator();
    }
}
