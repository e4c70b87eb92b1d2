// Stand-in for Mojang brigadier com.mojang.brigadier.exceptions.CommandSyntaxException.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(Message message) {
        super(message.getString(), null, false, false);
    }

    /** An error at the reader's position, with the input up to there, as brigadier words it. */
    public static CommandSyntaxException of(String text, StringReader reader) {
        String context = reader == null ? "" : " at position " + reader.getCursor() + ": "
                + reader.getString().substring(0, Math.min(reader.getCursor(), reader.getString().length())) + "<--[HERE]";
        String full = text + context;
        return new CommandSyntaxException(() -> full);
    }
}
