/*
 * Wires the module into Fabric in two stages. initialize registers the codec for the ATM
 * open-screen server-to-client payload. initializeServer loads settings and messages, registers
 * the interact listener and the /atm command, and schedules the in-memory ATM index to be filled
 * from the repository once the server has started.
 */
package net.velriro.atm;

import net.velriro.atm.command.AtmCommand;
import net.velriro.atm.config.AtmManager;
import net.velriro.atm.config.AtmSettings;
import net.velriro.atm.config.MessagesConfig;
import net.velriro.atm.listener.AtmInteractListener;
import net.velriro.atm.network.AtmOpenScreenS2CPacket;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Punto único de entrada de VelriRo-ATM.
 */
public final class AtmModule {

    public static final String NAMESPACE = "velriro-atm";
    public static final Logger LOGGER = LoggerFactory.getLogger("atm");

    private AtmModule() {}

    public static void initialize() {
        PayloadTypeRegistry.playS2C().register(
                AtmOpenScreenS2CPacket.ID, AtmOpenScreenS2CPacket.CODEC);
        LOGGER.info("[ATM] Paquete de apertura registrado.");
    }

    public static void initializeServer() {
        // Settings load before anything else, so AtmManager.register builds ids from the
        // configured serverId instead of the field's initial value.
        AtmSettings.getInstance().load();
        MessagesConfig.init();

        AtmInteractListener.register();
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registryAccess, environment) -> AtmCommand.register(dispatcher));

        ServerLifecycleEvents.SERVER_STARTED.register(server ->
                AtmManager.getInstance().loadAllAsync());

        LOGGER.info("[ATM] Modulo servidor inicializado.");
    }
}
