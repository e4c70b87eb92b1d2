// Stand-in for Fabric API's client command internals: the client's command dispatcher, built when the player joins,
// and the running of a chat command through it before it would go to the server.
package net.fabricmc.fabric.impl.client.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_7157;
import net.minecraft.class_746;

public final class ClientCommandInternals {
    private static CommandDispatcher<FabricClientCommandSource> activeDispatcher;

    private ClientCommandInternals() {
    }

    /** Builds a fresh dispatcher and lets every registration callback fill it (done on join). */
    public static void buildDispatcher(class_7157 registryAccess) {
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, registryAccess);
        activeDispatcher = dispatcher;
    }

    /**
     * Runs {@code command} (without its slash) if its first word is a client command: true when handled here
     * (errors are shown to the player), false when it is not a client command and belongs to the server.
     */
    public static boolean executeCommand(String command) {
        CommandDispatcher<FabricClientCommandSource> dispatcher = activeDispatcher;
        class_310 client = class_310.method_1551();
        if (dispatcher == null || client == null || client.field_1724 == null) {
            return false;
        }
        int space = command.indexOf(' ');
        String name = space < 0 ? command : command.substring(0, space);
        boolean known = false;
        for (CommandNode<FabricClientCommandSource> child : dispatcher.getRoot().getChildren()) {
            if (name.equals(child.getName())) {
                known = true;
                break;
            }
        }
        if (!known) {
            return false;
        }
        Source source = new Source(client);
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendError(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            source.sendError(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
        }
        return true;
    }

    private record Source(class_310 client) implements FabricClientCommandSource {
        @Override
        public void sendFeedback(class_2561 message) {
            client.field_1724.method_7353(message, false);
        }

        @Override
        public void sendError(class_2561 message) {
            client.field_1724.method_7353(class_2561.method_43473().method_10852(message).method_27692(class_124.field_1061),
                    false);
        }

        @Override
        public class_310 getClient() {
            return client;
        }

        @Override
        public class_746 getPlayer() {
            return client.field_1724;
        }

        @Override
        public class_638 getWorld() {
            return client.field_1687;
        }
    }
}
