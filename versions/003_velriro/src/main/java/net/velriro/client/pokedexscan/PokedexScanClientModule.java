/*
 * Handles player scan results on the client and adds a rewards button to the Cobblemon Pokédex
 * screen. Each result packet is queued onto the client, where applyResult derives medal texture
 * locations and overwrites PlayerScanState. Joining or leaving a server resets that state.
 */
package net.velriro.client.pokedexscan;

import com.cobblemon.mod.common.client.gui.pokedex.PokedexGUI;

import java.util.ArrayList;
import java.util.List;

import net.velriro.main.pokedexscan.S2CScanPlayerResultPacket;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_7919;

@Environment(EnvType.CLIENT)
public final class PokedexScanClientModule {

    private PokedexScanClientModule() {
    }

    public static void initialize() {
        ClientPlayNetworking.registerGlobalReceiver(
                S2CScanPlayerResultPacket.TYPE,
                (payload, context) -> context.client().execute(() -> applyResult(payload))
        );
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> PlayerScanState.clear());
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> PlayerScanState.clear());

        registerPokedexRewardsButton();
    }

    private static void registerPokedexRewardsButton() {
        // Without the cobblemon mod the screen handler is never registered, so the PokedexGUI
        // check is never evaluated.
        if (!FabricLoader.getInstance().isModLoaded("cobblemon")) {
            return;
        }
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (!(screen instanceof PokedexGUI)) {
                return;
            }
            final int panelW = 345;
            final int panelH = 207;
            final int btnSize = 12;
            // Recuadro del Pokédex centrado en pantalla
            final int panelX = (scaledWidth - panelW) / 2;
            final int panelY = (scaledHeight - panelH) / 2;
            class_2960 pokeball = class_2960.method_60655("pokepad", "textures/gui/sprites/pokeball.png");
            // The empty message leaves the face free for the icon. A click passes dexrewards to
            // method_45730 only when method_1562() is non-null. The last argument returns the
            // default narration unchanged.
            class_4185 rewards = new class_4185(
                    panelX + 110, panelY + 11, btnSize, btnSize,
                    class_2561.method_43473(),
                    btn -> { if (client.method_1562() != null) client.method_1562().method_45730("dexrewards"); },
                    supplier -> supplier.get()
            ) {
                @Override
                protected void method_48579(class_332 g, int mouseX, int mouseY, float partialTick) {
                    // The standard background is drawn first. The 8-pixel icon is then centred,
                    // offset (12 − 8) / 2 = 2 on each axis.
                    super.method_48579(g, mouseX, mouseY, partialTick);
                    int icon = 8;
                    int ix = method_46426() + (field_22758 - icon) / 2;
                    int iy = method_46427() + (field_22759 - icon) / 2;
                    // The full 13×13 texture is drawn scaled into the 8×8 square.
                    g.method_25293(pokeball, ix, iy, icon, icon, 0, 0, 13, 13, 13, 13);
                }
            };
            rewards.method_47400(class_7919.method_47407(class_2561.method_43470("Recompensas")));
            Screens.getButtons(screen).add(rewards);
        });
    }

    /**
     * An id such as gold maps to velriro-client:textures/gui/medals/gold.png. The state lists are
     * copies, so later changes to the packet's lists don't reach them.
     */
    private static void applyResult(S2CScanPlayerResultPacket result) {
        List<String> ids = result.medalIds();
        List<class_2960> locations = new ArrayList<>(ids.size());
        for (String id : ids) {
            locations.add(class_2960.method_60655("velriro-client", "textures/gui/medals/" + id + ".png"));
        }
        PlayerScanState.playerName = result.playerName();
        PlayerScanState.medalIds = List.copyOf(ids);
        PlayerScanState.medalOwned = List.copyOf(result.medalOwned());
        PlayerScanState.medalLocations = List.copyOf(locations);
        PlayerScanState.clanTag = result.clanTag();
        PlayerScanState.pokemonCaught = result.pokemonCaught();
        PlayerScanState.pokemonSeen = result.pokemonSeen();
    }

}
