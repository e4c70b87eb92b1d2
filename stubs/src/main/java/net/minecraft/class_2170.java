// Stand-in for Minecraft 1.21.1 net.minecraft.server.command.CommandManager (class_2170): the server's
// command dispatcher, with the vanilla commands the mod runs (host.VanillaCommands) LuckPerms' `lp`
// (host.LuckPermsCommand) and the network's warps (host.WarpCommands).
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170() {
        host.VanillaCommands.register(dispatcher);
        host.LuckPermsCommand.register(dispatcher);
        host.WarpCommands.register(dispatcher);
    }

    public CommandDispatcher<class_2168> method_9235() {
        return dispatcher;
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Runs a command line (a leading '/' is dropped); a syntax error goes back to the source as an error. */
    public void method_44252(class_2168 source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }

    /** Where commands are registered (Minecraft's RegistrationEnvironment). */
    public enum class_5364 {
        field_25420
    }
}
