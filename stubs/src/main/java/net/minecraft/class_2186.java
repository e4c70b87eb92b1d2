// Stand-in for Minecraft 1.21.1 net.minecraft.command.argument.EntityArgumentType (class_2186): a player
// argument given by name (or @s for the source's player, @a for all).
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class class_2186 implements ArgumentType<String> {
    private final boolean single;

    private class_2186(boolean single) {
        this.single = single;
    }

    public static class_2186 method_9305() {
        return new class_2186(true);
    }

    public static class_2186 method_9308() {
        return new class_2186(false);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') reader.skip();
        reader.readUnquotedString();
        String selector = reader.getString().substring(start, reader.getCursor());
        if (single && selector.equals("@a")) {
            reader.setCursor(start);
            throw CommandSyntaxException.of("Only one player is allowed, but the provided selector allows more than one", reader);
        }
        return selector;
    }

    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        Collection<class_3222> players = method_9312(context, name);
        return players.iterator().next();
    }

    public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        class_2168 source = context.getSource();
        List<class_3222> found = new ArrayList<>();
        // @p resolves to the source's own player here, while Minecraft picks the player nearest to
        // the source.
        if (selector.equals("@s") || selector.equals("@p")) {
            if (source.method_9228() instanceof class_3222 self) found.add(self);
        } else if (selector.equals("@a")) {
            found.addAll(source.method_9211().method_3760().method_14571());
        } else {
            // Any other selector, such as @r or @e, is looked up as a player name here and finds
            // nobody, while Minecraft resolves it as a selector.
            class_3222 player = source.method_9211().method_3760().byName(selector);
            if (player != null) found.add(player);
        }
        if (found.isEmpty()) throw new CommandSyntaxException(() -> "No player was found");
        return found;
    }
}
