/*
 * Plays the PvP plugin's packets into the client, either with host s2c commands or by sending a
 * bulk packet from the server side. It then checks the PokePad screen, the action-bar messages,
 * and the icon the client keeps for each player UUID.
 */
package net.velriro.combat;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2561;
import net.velriro.TestHost;
import net.velriro.client.combat.PvpStateClientModule;
import net.velriro.main.combat.PvpState;
import net.velriro.main.combat.S2CPvpBulkStatePacket;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The PvP plugin's packets (played with s2c): PvP markers and the combat tag that closes the PokePad. */
class CombatJobsTest {

    @Test
    void combatTagClosesAndLocksThePokePad() {
        // An untag while the PokePad is open leaves it open.
        List<String> out = TestHost.run("key pokepad", "s2c velriro:combat_tag false 0", "screen");
        assertTrue(out.contains("[screen] MainPhoneDisplay \"PokePad\""), "an untag leaves it open: " + out);

        // A tag closes the open PokePad with one message, then pressing the key is refused with
        // another, and no PokePad screen shows again.
        out = TestHost.run("s2c velriro:combat_tag true 15", "screen", "key pokepad", "screen");
        assertTrue(out.contains("[screen] closed"), out.toString());
        assertTrue(out.contains("[actionbar] PokePad cerrado: estás en combate."), out.toString());
        assertTrue(out.contains("[actionbar] No puedes usar el PokePad en combate."), out.toString());
        assertFalse(out.contains("[screen] MainPhoneDisplay"), out.toString());

        // A second untag lets the key open it again; close leaves no screen behind for later
        // tests.
        out = TestHost.run("s2c velriro:combat_tag false 0", "key pokepad", "close");
        assertTrue(out.contains("[screen] MainPhoneDisplay"), out.toString());
    }

    @Test
    void pvpStatesFromDeltaAndBulk() {
        // nameUUIDFromBytes gives the same UUID for the same bytes, so the ids are stable across
        // runs.
        UUID rival = UUID.nameUUIDFromBytes("pvp-rival".getBytes());
        UUID other = UUID.nameUUIDFromBytes("pvp-other".getBytes());
        // ENABLED and TRANSITIONING both map to the same icon.
        TestHost.run("s2c velriro:pvp_state " + rival + " ENABLED", "s2c velriro:pvp_state " + other + " TRANSITIONING");
        assertEquals("⚔", text(PvpStateClientModule.iconFor(rival)));
        assertEquals("⚔", text(PvpStateClientModule.iconFor(other)));

        // The bulk list replaces every known state.
        ServerPlayNetworking.send(TestHost.get().player(), new S2CPvpBulkStatePacket(
                List.of(new S2CPvpBulkStatePacket.Entry(rival, PvpState.DISABLED))));
        TestHost.get().settle();
        assertEquals("\uD83D\uDEE1", text(PvpStateClientModule.iconFor(rival)));
        assertNull(PvpStateClientModule.iconFor(other));

        // An empty bulk list clears every known state.
        ServerPlayNetworking.send(TestHost.get().player(), new S2CPvpBulkStatePacket(List.of()));
        TestHost.get().settle();
        assertNull(PvpStateClientModule.iconFor(rival));
    }

    /**
     * Passes a null icon through as null, so assertNull and string comparisons both work on the
     * result.
     */
    private static String text(class_2561 icon) {
        return icon == null ? null : icon.getString();
    }
}
