/*
 * Checks what start-up leaves in the shared host: the player's join line in the log, the twelve
 * expected top-level commands in the server dispatcher, and two payload ids, each registered for
 * its direction and with a receiver on the side that handles it.
 */
package net.velriro;

import com.mojang.brigadier.tree.CommandNode;
import net.fabricmc.fabric.impl.networking.PayloadRegistry;
import net.fabricmc.fabric.impl.networking.Transport;
import net.minecraft.class_2960;
import org.junit.jupiter.api.Test;

import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The start: the three entrypoints run through the host, which registers the mod's commands and payloads. */
class StartTest {

    @Test
    void entrypointsRegisterCommandsAndPayloadsAndThePlayerJoins() {
        var host = TestHost.get();
        assertTrue(TestHost.output().contains("[host] Steve joined (operator)"));

        Set<String> commands = host.server().method_3734().method_9235().getRoot().getChildren().stream()
                .map(CommandNode::getName).collect(Collectors.toSet());
        // containsAll lets other commands exist as well, and the whole set becomes the failure
        // message.
        assertTrue(commands.containsAll(Set.of("atm", "pokepad", "kits", "misiones", "taxi", "gts", "pokestops",
                "questadmin", "diosescheatdetector", "cinematica", "mergedmesh", "peluqueria")), commands.toString());

        assertTrue(PayloadRegistry.PLAY_S2C.contains(class_2960.method_60654("velriro-atm:open_screen")));
        assertTrue(PayloadRegistry.PLAY_C2S.contains(class_2960.method_60654("pokepad:status_request")));
        // Receivers follow direction: the client handles the server-to-client id, and the server
        // handles the client-to-server id.
        assertTrue(Transport.CLIENT_RECEIVERS.containsKey(class_2960.method_60654("velriro-atm:open_screen")));
        assertTrue(Transport.SERVER_RECEIVERS.containsKey(class_2960.method_60654("pokepad:status_request")));
    }
}
