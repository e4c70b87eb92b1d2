// Stand-in for Mojang brigadier com.mojang.brigadier.CommandDispatcher: a command tree that parses input
// word by word (literals first, then arguments), honours each node's requirement and runs the command of
// the node where the input ends.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = parse(root, reader, source, args);
        if (node == null || node.getCommand() == null) {
            throw CommandSyntaxException.of(node == null ? "Unknown command" : "Unknown or incomplete command", reader);
        }
        // The command runs once, with one map of parsed arguments; unlike brigadier, no redirect
        // or fork of a node is followed, in parsing or in running.
        return node.getCommand().run(new CommandContext<>(source, args));
    }

    /** The deepest node matching all of the input, or null when some part matches no usable child. */
    private CommandNode<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args)
            throws CommandSyntaxException {
        if (!reader.canRead()) return node;
        if (node != root) {
            if (reader.peek() != ' ') throw CommandSyntaxException.of("Expected whitespace to end one argument, but found trailing data", reader);
            reader.skip();
        }
        int start = reader.getCursor();
        CommandSyntaxException lastError = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof LiteralCommandNode<S> literal) || !child.canUse(source)) continue;
            String word = readWord(reader);
            if (word.equals(literal.getLiteral())) {
                CommandNode<S> found = parse(child, reader, source, args);
                if (found != null) return found;
            }
            reader.setCursor(start);
        }
        // Argument children are tried even after a literal child matched the word but its subtree
        // failed; brigadier tries only that literal when one matches.
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) continue;
            try {
                Object value = argument.getType().parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw CommandSyntaxException.of("Expected whitespace to end one argument, but found trailing data", reader);
                }
                Map<String, Object> copy = new HashMap<>(args);
                copy.put(argument.getName(), value);
                CommandNode<S> found = parse(child, reader, source, copy);
                if (found != null) {
                    args.putAll(copy);
                    return found;
                }
            } catch (CommandSyntaxException e) {
                lastError = e;
            }
            reader.setCursor(start);
        }
        if (lastError != null) throw lastError;
        return null;
    }

    private static String readWord(StringReader reader) {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        return reader.getString().substring(start, reader.getCursor());
    }
}
