package net.velriro.pokepad.peluqueria.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.velriro.pokepad.peluqueria.network.PeluqueriaNetworkServer;
import net.velriro.pokepad.peluqueria.network.packet.S2COpenPeluqueriaPacket;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Comando de la Peluquería: {@code /peluqueria <nickJugador>}.
 *
 * <p>Abre la Peluquería para un jugador concreto. Quien lo ejecuta necesita permiso de nivel 2;
 * el objetivo debe tener el mod cliente con {@link S2COpenPeluqueriaPacket} registrado. Si no,
 * avisa al ejecutor y no manda nada.
 */
public final class PeluqueriaCommand {

    /**
     * Static holder only; never instantiated.
     */
    private PeluqueriaCommand() {
    }

    /** Registra el comando en el dispatcher. */
    public static void register() {
        // Registration goes through the callback because the dispatcher only exists when the event
        // fires, possibly again on each reload.
        CommandRegistrationCallback.EVENT.register((dispatcher, access, env) -> registerOpen(dispatcher));
    }

    private static void registerOpen(CommandDispatcher<class_2168> dispatcher) {
        // Only the branch with nickJugador has executes, so a bare /peluqueria is rejected as
        // incomplete and opens nothing.
        dispatcher.register(class_2170.method_9247("peluqueria")
                .requires(src -> src.method_9259(2))
                .then(class_2170.method_9244("nickJugador", class_2186.method_9305())
                        .executes(PeluqueriaCommand::open)));
    }

    private static int open(CommandContext<class_2168> ctx) {
        class_3222 target;
        try {
            // Throws when the argument resolves to no online player; that case reports to the
            // executor and returns 0.
            target = class_2186.method_9315(ctx, "nickJugador");
        } catch (CommandSyntaxException e) {
            ctx.getSource().method_9213(class_2561.method_43470("§cJugador no encontrado."));
            return 0;
        }

        // Only clients that announced this payload type can receive it, so a vanilla client is
        // never sent it.
        if (!ServerPlayNetworking.canSend(target, S2COpenPeluqueriaPacket.TYPE)) {
            ctx.getSource().method_9213(class_2561.method_43470(
                    "§cEse jugador no tiene el mod cliente y no puede abrir la Peluquería."));
            return 0;
        }

        PeluqueriaNetworkServer.sendOpenPeluqueria(target);
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "§aPeluquería abierta para §f" + target.method_7334().getName() + "§a."), true);
        // 1 marks one player served; the 0 returns count as failure.
        return 1;
    }
}
