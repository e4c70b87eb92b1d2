// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.client.battle.ClientBattle: only the members the mod uses.
package com.cobblemon.mod.common.client.battle;

import java.util.UUID;

/** The battle the local player is in, as the client sees it. */
public class ClientBattle {
    private final ClientBattleSide side1;
    private final ClientBattleSide side2;

    public ClientBattle(UUID battleId, ClientBattleSide side1, ClientBattleSide side2) {
        this.side1 = side1;
        this.side2 = side2;
    }

    public ClientBattleSide getSide1() {
        return side1;
    }

    public ClientBattleSide getSide2() {
        return side2;
    }
}
