// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.client.battle.ClientBattleSide: only the members the mod uses.
package com.cobblemon.mod.common.client.battle;

import java.util.ArrayList;
import java.util.List;

/** One side of a client battle. */
public class ClientBattleSide {
    private final List<ClientBattleActor> actors = new ArrayList<>();

    public List<ClientBattleActor> getActors() {
        return actors;
    }
}
