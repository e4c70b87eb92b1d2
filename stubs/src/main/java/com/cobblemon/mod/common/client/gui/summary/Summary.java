// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.client.gui.summary.Summary: only the members the mod uses.
package com.cobblemon.mod.common.client.gui.summary;

import java.util.ArrayList;
import java.util.List;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** The summary screen of a party: the selected Pokémon's name and level. */
public class Summary extends class_437 {
    private final List<Pokemon> party;
    private Pokemon selectedPokemon;

    public Summary(List<Pokemon> party, int selection) {
        super(class_2561.method_43471("cobblemon.ui.summary"));
        this.party = new ArrayList<>(party);
        this.selectedPokemon = this.party.isEmpty() ? null : this.party.get(Math.max(0, Math.min(selection, this.party.size() - 1)));
    }

    /**
     * Only the name and level are drawn as text, while Cobblemon's summary also shows the model
     * and tabs for info, moves and stats.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        if (selectedPokemon != null) {
            int x = (this.field_22789 - 331) / 2;
            int y = (this.field_22790 - 161) / 2;
            context.method_51439(class_310.method_1551().field_1772, selectedPokemon.getDisplayName(false), x + 10, y + 10, 0xFFFFFF, false);
            context.method_51433(class_310.method_1551().field_1772, "Lv. " + selectedPokemon.getLevel(), x + 10, y + 22, 0xFFFFFF, false);
        }
    }
}
