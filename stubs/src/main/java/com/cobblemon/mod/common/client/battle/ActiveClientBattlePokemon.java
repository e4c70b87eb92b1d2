// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon: only the members the mod uses.
package com.cobblemon.mod.common.client.battle;

/** An actor's active field position and the Pokémon currently on it (null when empty). */
public class ActiveClientBattlePokemon {
    private final ClientBattlePokemon battlePokemon;

    public ActiveClientBattlePokemon(ClientBattlePokemon battlePokemon) {
        this.battlePokemon = battlePokemon;
    }

    public ClientBattlePokemon getBattlePokemon() {
        return battlePokemon;
    }
}
