// Part of the host stand-in: the LuckPerms command the mod runs from the console after a kit purchase,
// `lp user <name> permission set <node> [true|false]`. It sets the node in the LpHelper table that the mod's
// permission checks read.
package host;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.authlib.GameProfile;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.velriro.autoregister.LpHelper;

import java.util.Optional;

public final class LuckPermsCommand {
    private LuckPermsCommand() {}

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("lp").requires(s -> s.method_9259(4))
                .then(class_2170.method_9247("user")
                        .then(class_2170.method_9244("user", StringArgumentType.word())
                                .then(class_2170.method_9247("permission")
                                        .then(class_2170.method_9247("set")
                                                .then(class_2170.method_9244("node", StringArgumentType.word())
                                                        .executes(c -> set(c, true))
                                                        .then(class_2170.method_9244("value", BoolArgumentType.bool())
                                                                .executes(c -> set(c, BoolArgumentType.getBool(c, "value"))))))))));
    }

    private static int set(CommandContext<class_2168> c, boolean value) throws CommandSyntaxException {
        String name = StringArgumentType.getString(c, "user");
        String node = StringArgumentType.getString(c, "node");
        // LuckPerms also accepts a UUID as the user, but here only a name in the server's user
        // cache is found.
        Optional<GameProfile> profile = c.getSource().method_9211().method_3793().method_14515(name);
        if (profile.isEmpty()) {
            throw new CommandSyntaxException(() -> "A user for '" + name + "' could not be found.");
        }
        LpHelper.set(profile.get().getId(), node, value);
        c.getSource().method_9226(() -> class_2561.method_43470("Set " + node + " to " + value + " for "
                + profile.get().getName() + "."), false);
        return 1;
    }
}
