/*
 * Wires the cinematic feature into the server. initialize registers CinematicPayload's type and
 * codec for play-phase server-to-client traffic, then the /cinematica command. enviarCinematica
 * packs a URL, a stop time in seconds and an exit flag into one payload sent to a single player,
 * relying on the type registered in initialize.
 */
package net.velriro.main.cinematics;

import net.velriro.main.cinematics.command.CinematicaCommand;
import net.velriro.main.cinematics.network.CinematicPayload;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Punto de entrada del módulo de cinemáticas.
 * Registra el payload S2C, los comandos y expone el helper estático
 * {@link #enviarCinematica}.
 */
public class CinematicsModule {

    public static final Logger LOGGER = LoggerFactory.getLogger("velriro-cinematics");

    public static void initialize() {
        PayloadTypeRegistry.playS2C().register(CinematicPayload.TYPE, CinematicPayload.CODEC);

        CinematicaCommand.registrar();

        LOGGER.info("[Cinematics] Módulo de cinemáticas inicializado.");
    }

    public static void enviarCinematica(class_3222 jugador, String url,
                                         int detenerEnSegundos, boolean canExit) {
        ServerPlayNetworking.send(jugador, new CinematicPayload(url, detenerEnSegundos, canExit));
    }
}
