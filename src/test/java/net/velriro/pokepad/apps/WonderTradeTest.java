package net.velriro.pokepad.apps;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.velriro.TestHost;
import net.velriro.client.pokepad.modules.wondertrade.ClientWonderTradeState;
import net.velriro.client.pokepad.modules.wondertrade.WonderTradeClientNetwork;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The WonderTrade app against the WonderTrade mod: which party Pokémon can be offered, a session begun, cancelled by
 * closing the screen or by a disconnect, then a trade to the end (it starts the cooldown, so it runs last).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WonderTradeTest {

    /**
     * The party as it was before this class; it is restored in restoreParty.
     */
    private static final List<Pokemon> SAVED = new ArrayList<>();

    private static PlayerPartyStore party() {
        return Cobblemon.INSTANCE.getStorage().getParty(TestHost.get().player());
    }

    /** This test's party: a castrated Pikachu, an Eevee that is not castrated, a castrated Bulbasaur that is not tradeable. */
    @BeforeAll
    static void party4() {
        // Copied first, then removed, so the party is not changed while it is being iterated.
        party().forEach(SAVED::add);
        SAVED.forEach(party()::remove);
        TestHost.run("pokemon give pikachu 12 castrated", "pokemon give eevee 7", "pokemon give bulbasaur 3 castrated");
        // With the party emptied first, slot 2 is the Bulbasaur, the third Pokémon given.
        party().get(2).setTradeable(false);
    }

    @AfterAll
    static void restoreParty() {
        TestHost.run("close");
        List<Pokemon> now = new ArrayList<>();
        party().forEach(now::add);
        // Same copy-then-remove. SAVED is then added back in its original order.
        now.forEach(party()::remove);
        SAVED.forEach(party()::add);
    }

    /** The centre of party slot {@code i} (3×2). */
    private static String slot(String verb, int i) {
        // Columns are 73 px apart from x 271, rows from y 170. For example, slot 3 is at 271, 243.
        return verb + " " + (271 + 73 * (i % 3)) + " " + (170 + 73 * (i / 3));
    }

    private static List<String> open() {
        return TestHost.run("key v", "click 1", "clickat 240 140", "screen");
    }

    /** Offers party slot 0 and confirms. */
    private static List<String> begin() {
        return TestHost.run(slot("clickat", 0), "clickat 288 200", "screen");
    }

    @Test
    @Order(1)
    void onlyCastratedTradeableOnesAndSessionsCancelledOnCloseAndDisconnect() {
        List<String> out = open();
        assertTrue(out.contains("[screen] WonderTradeScreen") && out.contains("  | ¡Listo!  @157,201"), out.toString());
        // Slot 1 (Eevee, not castrated) and slot 2 (Bulbasaur, not tradeable) both show the
        // refusal hint and open no confirm popup.
        for (int refused : new int[] {1, 2}) {
            out = TestHost.run(slot("hover", refused));
            assertTrue(out.stream().anyMatch(l -> l.startsWith("  | Solo puedes intercambiar Pokémon castrados.")), out.toString());
            out = TestHost.run(slot("clickat", refused), "screen");
            assertFalse(out.stream().anyMatch(l -> l.startsWith("  | ¿Intercambiar a ")), out.toString());
        }

        out = begin();
        assertTrue(out.contains("[c2s] pokepad:wondertrade_begin") && out.contains("  | Elige una Pokéball  @304,126"), out.toString());
        // Closing mid-trade cancels: the same Pokémon can be offered again at once.
        out = TestHost.run("close");
        assertTrue(out.contains("[c2s] pokepad:wondertrade_cancel"), out.toString());
        open();
        assertTrue(begin().contains("  | Elige una Pokéball  @304,126"));

        // A disconnect cancels the open session on the server.
        TestHost.run("rejoin");
        WonderTradeClientNetwork.sendBegin(party().get(0).getUuid());
        // Waits for the server's answer before the client state is read.
        TestHost.get().settle();
        ClientWonderTradeState.BeginEvent again = ClientWonderTradeState.get().consumeBegin();
        assertNotNull(again);
        assertTrue(again.ok(), again.error());
        TestHost.run("close");
    }

    @Test
    @Order(2)
    void aTradeRevealsTheChosenPokemonAndStartsTheCooldown() throws InterruptedException {
        Pokemon offered = party().get(0);
        open();
        begin();
        List<String> out = TestHost.run("clickat 344 200", "screen");
        assertTrue(out.contains("[c2s] pokepad:wondertrade_choose"), out.toString());
        Thread.sleep(500); // the revealed Pokémon grows for 450 ms before its name is shown
        out = TestHost.run("screen");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("  | ¡Recibiste ")), out.toString());

        List<Pokemon> now = new ArrayList<>();
        party().forEach(now::add);
        assertFalse(now.contains(offered), now.toString());
        // Three Pokémon: the one offered left, the one received came in.
        assertEquals(3, now.size(), now.toString());
        // The received Pokémon is read from slot 0, the slot the offered one left.
        Pokemon received = party().get(0);
        assertTrue(out.stream().anyMatch(l -> l.startsWith("  | Lv." + received.getLevel() + "  @")), out.toString());

        // Back to the party: the cooldown is shown and no Pokémon can be offered; the server refuses one too.
        TestHost.run("pokemon give squirtle 4 castrated");
        out = TestHost.run("clickat 344 200", "screen");
        // Only the prefix is checked, so the seconds shown do not matter.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("  | Espera 9m ")), out.toString());
        out = TestHost.run(slot("clickat", 3), "screen");
        assertTrue(out.contains("  | Lv.4  @273,251"), out.toString());
        assertFalse(out.stream().anyMatch(l -> l.startsWith("  | ¿Intercambiar a ")), out.toString());
        // Sent directly to prove the server, not only the screen, enforces the cooldown.
        WonderTradeClientNetwork.sendBegin(party().get(3).getUuid());
        TestHost.get().settle();
        ClientWonderTradeState.BeginEvent refused = ClientWonderTradeState.get().consumeBegin();
        assertFalse(refused.ok());
        assertTrue(refused.error().startsWith("Debes esperar"), refused.error());
    }
}
