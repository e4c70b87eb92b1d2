package net.velriro.pokepad.gts.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.velriro.gts.VelriroGTS;
import net.velriro.pokepad.gts.network.GtsNetworkServer;
import net.velriro.pokepad.gts.network.GtsPackets;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3222;

/**
 * Registra el comando para abrir el GTS pad:
 * <ul>
 *   <li>{@code /gts}</li>
 * </ul>
 *
 * <p>Si el cliente soporta el pad en red, envía {@link GtsPackets.OpenScreen};
 * en caso contrario, cae al hub GUI clásico de GTS.</p>
 */
public final class GtsPadCommand {

    private GtsPadCommand() {}

    /**
     * Runs on every command registration event, so /gts is registered again each time the
     * dispatcher is rebuilt.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, access, env) ->
                registerOpen(dispatcher, "gts"));
    }

    private static void registerOpen(CommandDispatcher<class_2168> dispatcher, String name) {
        dispatcher.register(
                class_2170.method_9247(name)
                        .executes(GtsPadCommand::open)
        );
    }

    private static int open(CommandContext<class_2168> ctx) {
        class_3222 player;
        try {
            // Any failure to obtain a player ends the command with 0, so sources that are not
            // players run nothing.
            player = ctx.getSource().method_9207();
        } catch (Exception e) {
            return 0;
        }
        // The pad screen is sent only if the client registered a receiver for OpenScreen;
        // otherwise the classic hub menu opens.
        if (ServerPlayNetworking.canSend(player, GtsPackets.OpenScreen.TYPE)) {
            GtsNetworkServer.sendOpenScreen(player);
        } else {
            try {
                VelriroGTS.getHubMenu().open(player);
            } catch (Exception ignored) {}
        }
        // Still reports success when the hub menu threw, because that exception is swallowed.
        return 1;
    }
}
