// Part of the host stand-in: the warps of the network's crosscommands mod, which the mod runs as the player
// (`warp <warp>`: the PokePad Taxi and Gyms). `setwarp <warp>` (operators) keeps the caller's position under that
// name, in memory; `warp <warp>` moves the player there.
package host;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WarpCommands {
    private static final Map<String, double[]> WARPS = new ConcurrentHashMap<>();

    private WarpCommands() {}

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("warp")
                .then(class_2170.method_9244("warp", StringArgumentType.word()).executes(WarpCommands::warp)));
        dispatcher.register(class_2170.method_9247("setwarp").requires(s -> s.method_9259(2))
                .then(class_2170.method_9244("warp", StringArgumentType.word()).executes(WarpCommands::setWarp)));
    }

    private static int warp(CommandContext<class_2168> c) throws CommandSyntaxException {
        class_3222 player = c.getSource().method_9207();
        String name = StringArgumentType.getString(c, "warp").toLowerCase(Locale.ROOT);
        double[] pos = WARPS.get(name);
        if (pos == null) {
            c.getSource().method_9213(class_2561.method_43470("El warp " + name + " no existe."));
            return 0;
        }
        player.method_5814(pos[0], pos[1], pos[2]);
        if (player.field_13987 != null && player.field_13987.hasClient()) {
            ClientDriver.moveTo(pos[0], pos[1], pos[2], player.method_36454(), player.method_36455());
        }
        c.getSource().method_9226(() -> class_2561.method_43470("Teletransportado a " + name + "."), false);
        return 1;
    }

    private static int setWarp(CommandContext<class_2168> c) throws CommandSyntaxException {
        class_3222 player = c.getSource().method_9207();
        String name = StringArgumentType.getString(c, "warp").toLowerCase(Locale.ROOT);
        WARPS.put(name, new double[] {player.method_23317(), player.method_23318(), player.method_23321()});
        c.getSource().method_9226(() -> class_2561.method_43470("Warp " + name + " guardado."), true);
        return 1;
    }
}
