package net.velriro.main.cinematics;

import net.velriro.main.cinematics.network.CinematicPayload;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Punto de entrada del sistema de cinemáticas: registra el tipo de paquete
 * S2C de cinemáticas.
 */
public final class CinematicsModule {

    public static final Logger LOGGER = LoggerFactory.getLogger("velriro-cinematics");

    private CinematicsModule() {
    }

    /**
     * Run once at startup, before the server sends any cinematic. The log line only confirms that
     * registration took place.
     */
    public static void initialize() {
        PayloadTypeRegistry.playS2C().register(CinematicPayload.TYPE, CinematicPayload.CODEC);

        LOGGER.info("[Cinematics] Paquete de cinemáticas registrado.");
    }
}
