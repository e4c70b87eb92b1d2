// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.moves.Move: only the members the mod uses.
package com.cobblemon.mod.common.api.moves;

/** A move a Pokémon knows, with its remaining PP. */
public class Move {
    private final MoveTemplate template;
    private int currentPp;

    public Move(MoveTemplate template, int currentPp) {
        this.template = template;
        this.currentPp = currentPp;
    }

    public String getName() {
        return template.getName();
    }
}
