/*
 * Runs the mod's startup sequence in one fixed order. Global settings load first, then the status
 * module, then each feature's network receivers. Features with their own config (Tesoros, Taxi,
 * Peluquería) load it just before their receivers. Commands register last. The class keeps no
 * state and does all its work through static calls on other classes.
 */
package net.velriro.pokepad;

import net.velriro.pokepad.cazas.network.CazasNetworkServer;
import net.velriro.pokepad.command.PokePadCommand;
import net.velriro.pokepad.config.PokePadSettings;
import net.velriro.pokepad.cosmeticos.network.CosmeticsShopNetworkServer;
import net.velriro.pokepad.gts.command.GtsPadCommand;
import net.velriro.pokepad.gts.network.GtsNetworkServer;
import net.velriro.pokepad.kits.network.KitsNetworkServer;
import net.velriro.pokepad.network.PokePadStatusModule;
import net.velriro.pokepad.peluqueria.command.PeluqueriaCommand;
import net.velriro.pokepad.peluqueria.config.PeluqueriaConfig;
import net.velriro.pokepad.peluqueria.network.PeluqueriaNetworkServer;
import net.velriro.pokepad.pins.network.PinsNetworkServer;
import net.velriro.pokepad.taxi.config.TaxiConfig;
import net.velriro.pokepad.taxi.network.TaxiNetworkServer;
import net.velriro.pokepad.tesoros.config.TesorosIconConfig;
import net.velriro.pokepad.tesoros.network.TesorosNetworkServer;
import net.velriro.pokepad.tienda.network.ShopNetworkServer;
import net.velriro.pokepad.trabajos.network.TrabajosNetworkServer;
import net.velriro.pokepad.wondertrade.network.WonderTradeNetworkServer;

/**
 * Bootstrap principal; registra config, red y comandos.
 */
public final class PokePadModule {

    /**
     * The private constructor blocks instantiation, so initialize is the only way in.
     */
    private PokePadModule() {}

    public static void initialize() {
        // Global settings load before anything else is set up.
        PokePadSettings.getInstance().load();
        PokePadStatusModule.initialize();

        // GTS - Red
        GtsNetworkServer.registerReceivers();

        // Cazas - Red
        CazasNetworkServer.registerReceivers();

        // Trabajos - Red
        TrabajosNetworkServer.registerReceivers();

        // Kits - Red
        KitsNetworkServer.registerReceivers();

        // Pins - Red
        PinsNetworkServer.registerReceivers();

        // Shop - Red
        ShopNetworkServer.registerReceivers();

        // Tesoros - Config de iconos + Red
        TesorosIconConfig.getInstance().load();
        // The icon config is loaded on the line above, so it is in place before these receivers
        // are registered.
        TesorosNetworkServer.registerReceivers();
        // This hook is a second registration step for Tesoros, separate from its receivers, and
        // runs after them.
        TesorosNetworkServer.registerInsufficientKeysHook();

        // Taxi - Config + Red
        TaxiConfig.getInstance().load();
        // Taxi follows the same pattern as Tesoros: its config loads first, then its receivers
        // register.
        TaxiNetworkServer.registerReceivers();

        // Peluquería - Config + Red
        PeluqueriaConfig.getInstance().load();
        // Peluquería follows the same pattern: its config is loaded on the line above, before its
        // receivers register.
        PeluqueriaNetworkServer.registerReceivers();

        // Cosméticos - Tienda
        CosmeticsShopNetworkServer.registerReceivers();

        // Wonder Trade - Red
        WonderTradeNetworkServer.registerReceivers();

        // Comandos
        GtsPadCommand.register();
        // Commands register only after every network receiver and feature config above.
        PokePadCommand.register();
        PeluqueriaCommand.register();
    }
}
