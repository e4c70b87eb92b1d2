// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.client.gui.pc.PCGUI: only the members the mod uses.
package com.cobblemon.mod.common.client.gui.pc;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.cobblemon.mod.common.api.storage.StorePosition;
import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * The PC screen. Each Pokémon of the party (when the configuration shows it) and of the open box is
 * a button labelled with its name; clicking one picks it when the configuration allows (the
 * configuration's select override runs, else the slot becomes selected). "<" and ">" change box.
 * Closing runs the configuration's exit function.
 */
public class PCGUI extends class_437 {
    public static final int BASE_WIDTH = 349;
    public static final int BASE_HEIGHT = 205;
    private static final int SLOT_SIZE = 20;

    private final ClientPC pc;
    private final ClientParty party;
    private final PCGUIConfiguration configuration;
    private final List<IconButton> optionButtons = new ArrayList<>();
    private final StorageWidget storage;
    private boolean displayOptions;

    public PCGUI(ClientPC pc, ClientParty party, PCGUIConfiguration configuration, int openOnBox, Set<UUID> unseenUUIDs) {
        super(class_2561.method_43471("cobblemon.ui.pc.title"));
        this.pc = pc;
        this.party = party;
        this.configuration = configuration;
        this.storage = new StorageWidget(pc.getBoxes().size(), openOnBox);
    }

    public StorageWidget getStorage() {
        return storage;
    }

    public boolean getDisplayOptions() {
        return displayOptions;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int x = (this.field_22789 - BASE_WIDTH) / 2;
        int y = (this.field_22790 - BASE_HEIGHT) / 2;
        if (configuration.getShowParty() && party != null) {
            for (int i = 0; i < party.getSlots().size(); i++) {
                Pokemon pokemon = party.getSlots().get(i);
                if (pokemon != null) {
                    addPokemonButton(new PartyPosition(i), pokemon, x + 8, y + 30 + i * (SLOT_SIZE + 2));
                }
            }
        }
        List<Pokemon> box = pc.getBoxes().isEmpty() ? List.of() : pc.getBoxes().get(storage.getBox());
        for (int s = 0; s < box.size(); s++) {
            Pokemon pokemon = box.get(s);
            if (pokemon != null) {
                addPokemonButton(new PCPosition(storage.getBox(), s), pokemon,
                        x + 90 + (s % 6) * (SLOT_SIZE + 2), y + 50 + (s / 6) * (SLOT_SIZE + 2));
            }
        }
        this.method_37063(class_4185.method_46430(class_2561.method_43470("<"), b -> changeBox(-1))
                .method_46434(x + 90, y + 28, SLOT_SIZE, SLOT_SIZE).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470(">"), b -> changeBox(1))
                .method_46434(x + 200, y + 28, SLOT_SIZE, SLOT_SIZE).method_46431());
    }

    /**
     * Each Pokémon is drawn as a plain text button with its name, whereas Cobblemon's PC draws the
     * Pokémon models in textured slots.
     */
    private void addPokemonButton(StorePosition position, Pokemon pokemon, int x, int y) {
        this.method_37063(class_4185.method_46430(pokemon.getDisplayName(false), b -> select(position, pokemon))
                .method_46434(x, y, SLOT_SIZE, SLOT_SIZE).method_46431());
    }

    private void changeBox(int delta) {
        storage.setBox(storage.getBox() + delta);
        this.method_41843();
    }

    private void select(StorePosition position, Pokemon pokemon) {
        if (!Boolean.TRUE.equals(configuration.getCanSelect().invoke(pokemon))) {
            return;
        }
        if (configuration.getSelectOverride() != null) {
            configuration.getSelectOverride().invoke(this, position, pokemon);
        } else {
            storage.setSelectedPosition(position);
        }
    }

    /**
     * Only the box title is drawn here, while Cobblemon's PC also draws its background textures
     * and the details of the Pokémon in focus.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        int x = (this.field_22789 - BASE_WIDTH) / 2;
        int y = (this.field_22790 - BASE_HEIGHT) / 2;
        context.method_51439(class_310.method_1551().field_1772,
                class_2561.method_43469("cobblemon.ui.pc.box.title", storage.getBox() + 1), x + 115, y + 33, 0xFFFFFF, false);
    }

    @Override
    public void method_25419() {
        configuration.getExitFunction().invoke(this);
    }
}
