/*
 * Fabric entry point for the mod. Loading the class registers a screen handler type for a hidden
 * inventory. onInitialize then runs the setup routine of each feature module once, in the fixed
 * order written. The only state held here is the mod id, the logger named after it and the handler
 * type. The quests module is the one setup call that is handed the logger.
 */
package net.velriro.main;

import net.velriro.atm.AtmModule;
import net.velriro.bingo.network.BingoPayloads;
import net.velriro.client.cobblemon.PcCastratedSortNetwork;
import net.velriro.gacha.network.GachaPayloads;
import net.velriro.main.alertas.AlertasNetworkModule;
import net.velriro.main.armors.ArmorsModule;
import net.velriro.main.blocks.BlocksModule;
import net.velriro.main.blocks.capsule.CapsuleModule;
import net.velriro.main.blocks.furnitures.FurnituresModule;
import net.velriro.main.blocks.merged.ModMergedMesh;
import net.velriro.main.cinematics.CinematicsModule;
import net.velriro.main.combat.CombatNetworkModule;
import net.velriro.main.cosmetics.CosmeticsSessionModule;
import net.velriro.main.items.ModItems;
import net.velriro.main.placeholder.DiosesCoinsPlaceholders;
import net.velriro.main.pokedexscan.PokedexScanModule;
import net.velriro.main.scoreboard.ScoreboardConfigModule;
import net.velriro.main.scoreboard.ScoreboardMedalModule;
import net.velriro.main.scoreboard.ScoreboardNetworkModule;
import net.velriro.main.scoreboard.ScoreboardSenderModule;
import net.velriro.main.security.SecurityModule;
import net.velriro.main.tools.ToolsModule;
import net.velriro.main.utils.ModDataComponents;
import net.velriro.main.utils.menu.HiddenInventoryScreenHandler;
import net.velriro.pokepad.PokePadModule;
import net.velriro.pokepad.network.PokePadPayloads;
import net.velriro.pokestops.PokestopsModule;
import net.velriro.quests.QuestsModule;
import net.velriro.safari.content.SafariEffects;
import net.velriro.safari.content.SafariItems;
import net.velriro.safari.network.SafariPayloads;
import net.velriro.tiendas.network.TiendasPayloads;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_7923;
import net.minecraft.class_9135;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VelriroMod implements ModInitializer {
    /**
     * Namespace for the identifier built in this class, and also the logger's name.
     */
    public static final String MOD_ID = "velriro-client";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Registered in a static initializer, so it exists as soon as the class loads, before
     * onInitialize runs. The extra data sent when the screen opens is decoded with
     * class_9135.field_48550. Its intValue becomes the slot count passed to
     * HiddenInventoryScreenHandler, together with the sync id and the player inventory. The
     * registry key is "velriro-client:hidden_inventory".
     */
    public static final class_3917<HiddenInventoryScreenHandler> HIDDEN_INVENTORY_HANDLER =
            class_2378.method_10230(class_7923.field_41187, class_2960.method_60655(MOD_ID, "hidden_inventory"),
                    new ExtendedScreenHandlerType<>((syncId, playerInventory, slots) ->
                            new HiddenInventoryScreenHandler(syncId, playerInventory, slots.intValue()), class_9135.field_48550));

    @Override
    public void onInitialize() {
        ModDataComponents.init();
        PokestopsModule.initialize();
        AtmModule.initialize();
        ArmorsModule.initialize();
        BlocksModule.initialize();
        CapsuleModule.initialize();
        ModMergedMesh.initialize();
        FurnituresModule.initialize();
        ModItems.init();
        ToolsModule.initialize();
        SecurityModule.initialize();
        CinematicsModule.initialize();
        CosmeticsSessionModule.initialize();
        PcCastratedSortNetwork.registerType();
        ScoreboardNetworkModule.initialize();
        ScoreboardSenderModule.initialize();
        ScoreboardMedalModule.initialize();
        ScoreboardConfigModule.initialize();
        AlertasNetworkModule.initialize();
        CombatNetworkModule.initialize();
        PokedexScanModule.initialize();
        // The PokePad payload types are registered just before the PokePad module is initialized.
        // Bingo, Tiendas, Safari and Gacha register their payload types here as well, from a
        // ModInitializer, which Fabric runs on both client and server.
        PokePadPayloads.registerTypes();
        PokePadModule.initialize();
        BingoPayloads.registerTypes();
        TiendasPayloads.registerTypes();
        SafariItems.init();
        SafariEffects.init();
        SafariPayloads.registerTypes();
        GachaPayloads.registerTypes();
        // The quests module is given this class's logger, so its messages appear under the mod id.
        QuestsModule.initialize(LOGGER);
        DiosesCoinsPlaceholders.initialize();
    }
}
