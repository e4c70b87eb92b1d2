// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.client.gui.pokedex.PokedexGUI: only the members the mod uses.
package com.cobblemon.mod.common.client.gui.pokedex;

import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.client.pokedex.PokedexType;

import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** The Pokédex screen; it shows how many species the local Pokédex has seen and caught. */
public class PokedexGUI extends class_437 {
    public static final Companion Companion = new Companion();

    private final ClientPokedexManager pokedex;

    private PokedexGUI(ClientPokedexManager pokedex) {
        super(class_2561.method_43471("cobblemon.ui.pokedex.title"));
        this.pokedex = pokedex;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        // This stub draws only a count of seen and caught species, not Cobblemon's entry browser.
        long seen = pokedex.getSpeciesRecords().values().stream().filter(p -> p != PokedexEntryProgress.NONE).count();
        long caught = pokedex.getSpeciesRecords().values().stream().filter(p -> p == PokedexEntryProgress.CAUGHT).count();
        int x = this.field_22789 / 2;
        int y = this.field_22790 / 2;
        context.method_51433(class_310.method_1551().field_1772, "Seen: " + seen + "  Caught: " + caught, x - 50, y, 0xFFFFFF, false);
    }

    public static final class Companion {
        private Companion() {
        }

        /** Opens the Pokédex screen on the client. */
        public void open(ClientPokedexManager pokedex, PokedexType type, class_2960 initSpecies, class_2338 blockPos) {
            // This stub ignores the type, initial species and block position, which Cobblemon's
            // screen uses.
            class_310.method_1551().method_1507(new PokedexGUI(pokedex));
        }
    }
}
