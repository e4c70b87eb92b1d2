/*
 * Presses three command key bindings by their translation keys through the host and expects each
 * to send its chat command; it also checks the Spanish label of the daycare binding.
 */
package net.velriro.keybinds;

import net.minecraft.class_2561;
import net.velriro.TestHost;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The command key bindings (no key by default; the player binds them) send their chat command. */
class CommandKeybindsTest {

    @Test
    void eachBindingSendsItsCommand() {
        // All three presses run in one host call, so one output holds the three commands.
        List<String> out = TestHost.run("key key.velriro-client.command.pc", "key key.velriro-client.command.pokeheal",
                "key key.velriro-client.command.guarderia");
        assertTrue(out.contains("[chat-command] /pc"), out.toString());
        assertTrue(out.contains("[chat-command] /pokeheal"), out.toString());
        assertTrue(out.contains("[chat-command] /guarderia"), out.toString());
        assertEquals("Abrir la Guardería", class_2561.method_43471("key.velriro-client.command.guarderia").getString());
    }
}
