// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.client.gui.pc.PCGUIConfiguration: only the members the mod uses.
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.api.storage.StorePosition;
import com.cobblemon.mod.common.pokemon.Pokemon;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/** How a PC screen behaves: what closing does, what picking a Pokémon does, and which may be picked. */
public class PCGUIConfiguration {
    private final Function1<PCGUI, Unit> exitFunction;
    private final Function3<PCGUI, StorePosition, Pokemon, Unit> selectOverride;
    private final boolean showParty;
    private final Function1<Pokemon, Boolean> canSelect;

    public PCGUIConfiguration(Function1<PCGUI, Unit> exitFunction, Function3<PCGUI, StorePosition, Pokemon, Unit> selectOverride,
                              boolean showParty, Function1<Pokemon, Boolean> canSelect) {
        this.exitFunction = exitFunction;
        this.selectOverride = selectOverride;
        this.showParty = showParty;
        this.canSelect = canSelect;
    }

    public Function1<PCGUI, Unit> getExitFunction() {
        return exitFunction;
    }

    public Function3<PCGUI, StorePosition, Pokemon, Unit> getSelectOverride() {
        return selectOverride;
    }

    public boolean getShowParty() {
        return showParty;
    }

    public Function1<Pokemon, Boolean> getCanSelect() {
        return canSelect;
    }
}
