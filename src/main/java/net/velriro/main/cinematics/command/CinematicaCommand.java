/*
 * Defines /cinematica play, which targets a collection of players and sends each a cinematic
 * through CinematicsModule.enviarCinematica. Two branches share the jugador argument: the short
 * form fixes duration 0 and canExit true, while the timed form reads both before the URL. Both
 * lead into ejecutarPlay, which sends to each player, logs each send and reports back through
 * enviarFeedback.
 */
package net.velriro.main.cinematics.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Collection;

import net.velriro.autoregister.DCmd;
import net.velriro.main.cinematics.CinematicsModule;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class CinematicaCommand {

    private CinematicaCommand() {}

    public static void registrar() {
        // Registration happens inside the callback, so the tree is built on whatever dispatcher
        // each firing of the event supplies.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> registrar(dispatcher));
    }

    private static void registrar(CommandDispatcher<class_2168> dispatcher) {
        // greedyString takes the rest of the input, so the URL has to be the last argument in both
        // branches, which is why timed puts duracion and canExit before it. For example, play
        // <jugador> timed 30 false <url> gives duration 30 and canExit false, and duracion rejects
        // values below 0.
        dispatcher.register(DCmd.of("cinematica")
            .then(class_2170.method_9247("play")
                .then(class_2170.method_9244("jugador", class_2186.method_9308())
                    .then(class_2170.method_9244("url", StringArgumentType.greedyString())
                        .executes(ctx -> ejecutarPlay(
                            ctx.getSource(),
                            StringArgumentType.getString(ctx, "url"),
                            class_2186.method_9312(ctx, "jugador"),
                            0,
                            true
                        ))
                    )
                    // Variante con duración y canExit completos:
                    // /cinematica play <jugador> timed <duracion_segundos> <canExit> <url>
                    .then(class_2170.method_9247("timed")
                        .then(class_2170.method_9244("duracion", IntegerArgumentType.integer(0))
                            .then(class_2170.method_9244("canExit", BoolArgumentType.bool())
                                .then(class_2170.method_9244("url", StringArgumentType.greedyString())
                                    .executes(ctx -> ejecutarPlay(
                                        ctx.getSource(),
                                        StringArgumentType.getString(ctx, "url"),
                                        class_2186.method_9312(ctx, "jugador"),
                                        IntegerArgumentType.getInteger(ctx, "duracion"),
                                        BoolArgumentType.getBool(ctx, "canExit")
                                    ))
                                )
                            )
                        )
                    )
                )
            )
        );
    }

    /**
     * Trims the URL once and sends the same trimmed value to every player, and the returned count
     * becomes the command's result. With exactly one target the message names that player;
     * otherwise it states the count, e.g. three targets give Cinematica enviada a 3 jugadores, and
     * zero targets report 0 and return 0.
     */
    private static int ejecutarPlay(class_2168 source,
                                     String url,
                                     Collection<class_3222> jugadores,
                                     int duracionSegundos,
                                     boolean canExit) {
        String urlLimpia = url.trim();
        for (class_3222 jugador : jugadores) {
            CinematicsModule.enviarCinematica(jugador, urlLimpia, duracionSegundos, canExit);
            CinematicsModule.LOGGER.info(
                "[CinematicaCommand] Cinematica enviada a '{}': url='{}', duracion={}s",
                jugador.method_5477().getString(), urlLimpia, duracionSegundos
            );
        }
        String mensaje = jugadores.size() == 1
            ? "Cinematica enviada a " + jugadores.iterator().next().method_5477().getString() + "."
            : "Cinematica enviada a " + jugadores.size() + " jugadores.";
        enviarFeedback(source, class_2561.method_43470(mensaje));
        return jugadores.size();
    }

    /**
     * A player source gets the text as a direct message through method_43496. Any other source
     * goes through method_9226, with false as the second argument.
     */
    private static void enviarFeedback(class_2168 source, class_2561 mensaje) {
        if (source.method_9228() instanceof class_3222 jugador) {
            jugador.method_43496(mensaje);
        } else {
            source.method_9226(() -> mensaje, false);
        }
    }
}
