// Part of the host stand-in: the vanilla Minecraft 1.21.1 server commands the mod runs through the dispatcher
// (TeleportCommand `tp <target> <destination>`, KickCommand `kick <targets> [reason]`, BanCommand
// `ban <player> [reason]`, DataCommand `data merge block <x> <y> <z> <nbt>`). The ban list is kept in memory; a
// banned player cannot join again.
package host;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class VanillaCommands {
    private static final Set<UUID> BANNED = ConcurrentHashMap.newKeySet();

    private VanillaCommands() {}

    public static boolean isBanned(UUID id) {
        return BANNED.contains(id);
    }

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Targets and destination must be players here, while vanilla tp also moves other entities
        // and accepts coordinates as a destination.
        dispatcher.register(class_2170.method_9247("tp").requires(s -> s.method_9259(2))
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                        .then(class_2170.method_9244("destination", class_2186.method_9305())
                                .executes(VanillaCommands::teleport))));
        dispatcher.register(class_2170.method_9247("kick").requires(s -> s.method_9259(3))
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                        .executes(c -> kick(c, "Kicked by an operator"))
                        .then(class_2170.method_9244("reason", StringArgumentType.greedyString())
                                .executes(c -> kick(c, StringArgumentType.getString(c, "reason"))))));
        // The target is one word looked up as a single player name, while vanilla ban takes a game
        // profile argument, which accepts selectors and several players.
        dispatcher.register(class_2170.method_9247("ban").requires(s -> s.method_9259(3))
                .then(class_2170.method_9244("targets", StringArgumentType.word())
                        .executes(c -> ban(c, "Banned by an operator."))
                        .then(class_2170.method_9244("reason", StringArgumentType.greedyString())
                                .executes(c -> ban(c, StringArgumentType.getString(c, "reason"))))));
        // The coordinates are plain integers here, while vanilla's block position argument also
        // accepts relative ~ and local ^ forms.
        dispatcher.register(class_2170.method_9247("data").requires(s -> s.method_9259(2))
                .then(class_2170.method_9247("merge").then(class_2170.method_9247("block")
                        .then(class_2170.method_9244("x", IntegerArgumentType.integer(Integer.MIN_VALUE))
                                .then(class_2170.method_9244("y", IntegerArgumentType.integer(Integer.MIN_VALUE))
                                        .then(class_2170.method_9244("z", IntegerArgumentType.integer(Integer.MIN_VALUE))
                                                .then(class_2170.method_9244("nbt", StringArgumentType.greedyString())
                                                        .executes(VanillaCommands::mergeBlock))))))));
    }

    /** The block entity reads its data merged with the given compound, is marked changed and sent to the players. */
    private static int mergeBlock(CommandContext<class_2168> c) throws CommandSyntaxException {
        class_2338 pos = new class_2338(IntegerArgumentType.getInteger(c, "x"), IntegerArgumentType.getInteger(c, "y"),
                IntegerArgumentType.getInteger(c, "z"));
        class_3218 world = c.getSource().method_9211().overworld();
        class_2586 blockEntity = world.method_8321(pos);
        if (blockEntity == null) {
            throw new CommandSyntaxException(() -> "The target block is not a block entity");
        }
        class_2487 old = blockEntity.method_38242(world.method_30349());
        class_2487 merged = old.method_10553().method_10543(class_2522.method_10718(StringArgumentType.getString(c, "nbt")));
        if (merged.equals(old)) {
            throw new CommandSyntaxException(() -> "Nothing changed. The specified properties already have these values");
        }
        class_2680 state = world.method_8320(pos);
        blockEntity.method_58690(merged, world.method_30349());
        blockEntity.method_5431();
        world.method_8413(pos, state, state, 3);
        c.getSource().method_9226(() -> class_2561.method_43470("Modified block data of " + pos.method_10263() + ", "
                + pos.method_10264() + ", " + pos.method_10260()), true);
        return 1;
    }

    private static int teleport(CommandContext<class_2168> c) throws CommandSyntaxException {
        class_3222 destination = class_2186.method_9315(c, "destination");
        int n = 0;
        for (class_3222 target : class_2186.method_9312(c, "targets")) {
            // Only the position is copied, while vanilla tp also gives the target the
            // destination's rotation and can move it to another world.
            target.method_5814(destination.method_23317(), destination.method_23318(), destination.method_23321());
            if (target.field_13987 != null && target.field_13987.hasClient()) {
                ClientDriver.moveTo(target.method_23317(), target.method_23318(), target.method_23321(),
                        target.method_36454(), target.method_36455());
            }
            c.getSource().method_9226(() -> class_2561.method_43470("Teleported " + target.method_7334().getName()
                    + " to " + destination.method_7334().getName()), true);
            n++;
        }
        return n;
    }

    private static int kick(CommandContext<class_2168> c, String reason) throws CommandSyntaxException {
        int n = 0;
        for (class_3222 target : class_2186.method_9312(c, "targets")) {
            target.field_13987.method_52396(class_2561.method_43470(reason));
            c.getSource().method_9226(() -> class_2561.method_43470("Kicked " + target.method_7334().getName() + ": " + reason), true);
            n++;
        }
        return n;
    }

    private static int ban(CommandContext<class_2168> c, String reason) throws CommandSyntaxException {
        String name = StringArgumentType.getString(c, "targets");
        Optional<GameProfile> profile = c.getSource().method_9211().method_3793().method_14515(name);
        if (profile.isEmpty()) {
            throw new CommandSyntaxException(() -> "That player does not exist");
        }
        if (!BANNED.add(profile.get().getId())) {
            // An existing ban is reported as an error message and the command returns 0, while
            // vanilla ban throws a command error in this case.
            c.getSource().method_9213(class_2561.method_43470("Nothing changed. The player is already banned"));
            return 0;
        }
        class_3222 online = c.getSource().method_9211().method_3760().method_14602(profile.get().getId());
        if (online != null) {
            online.field_13987.method_52396(class_2561.method_43470("You are banned from this server.\nReason: " + reason));
        }
        c.getSource().method_9226(() -> class_2561.method_43470("Banned " + profile.get().getName() + ": " + reason), true);
        return 1;
    }
}
