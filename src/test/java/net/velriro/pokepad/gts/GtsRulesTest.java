/*
 * Drives the GTS server through the test host with fake players and checks what it refuses. Each
 * test creates listings with c2s commands and reads the new listing's id from the seller's
 * own-offers reply. Buyers are funded through the Gts helpers. The tests then assert on the
 * ActionResult lines in the captured output and on balances, inventories and parties. Tests that
 * leave listings behind reclaim them in a finally block, so later tests start without them.
 */
package net.velriro.pokepad.gts;

import net.fabricmc.fabric.impl.networking.Transport;
import net.velriro.TestHost;
import net.velriro.pokepad.gts.network.GtsPackets;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** What the GTS server refuses: a listing already being bought, purchases and withdrawals that are not allowed, bad offers. */
class GtsRulesTest {

    /**
     * Builds the exact line the host prints for a server ActionResult, so contains() compares
     * whole lines; the message is inserted unescaped, so it must hold no double quotes.
     */
    private static String result(boolean ok, String message) {
        return "  ActionResult[json={\"ok\":" + ok + ",\"message\":\"" + message + "\"}]";
    }

    @Test
    void twoBuyersAtOnceOneBuysAndTheOtherIsToldItIsBeingProcessed() {
        TestHost.run("join Subasta", "as Subasta pokemon give squirtle 12",
                "as Subasta c2s pokepad:gts_create_pokemon {partySlot:0,price:800,durationH:24}", "join Rapida", "join Lenta");
        // The seller's own-offers reply carries the new listing, and firstId pulls its id out so
        // both buyers can target it.
        String id = Gts.firstId(TestHost.run("as Subasta c2s pokepad:gts_req_myoffers"));
        Gts.fund("Rapida", 800);
        Gts.fund("Lenta", 800);
        // Packets sent through Transport take a raw JSON body, so the id is quoted here, unlike
        // the unquoted form the c2s commands use below.
        String buy = "{\"listingId\":\"" + id + "\"}";
        // Both requests reach the server before it runs either purchase.
        Transport.toServer(Gts.player("Rapida"), new GtsPackets.Buy(buy));
        Transport.toServer(Gts.player("Lenta"), new GtsPackets.Buy(buy));
        // One tick processes both queued purchases, and the expected outcome is one success plus
        // one being-processed refusal, never two sales.
        List<String> out = TestHost.run("tick");
        assertTrue(out.contains(result(true, "Compra realizada.")), out.toString());
        assertTrue(out.contains(result(false, "Esa oferta se está procesando, inténtalo de nuevo.")), out.toString());
        // Rapida, whose packet went first, paid the full 800 and ends at 0; Lenta still has 800,
        // so the refusal charged nothing.
        assertEquals(0, Gts.balance("Rapida"));
        assertEquals(800, Gts.balance("Lenta"));
        assertTrue(Gts.hasPokemon("Rapida", "squirtle", 12));
    }

    @Test
    void refusedPurchasesAndWithdrawalsMoveNothing() {
        // Four paper at 5 each form a listing with quantity 4, the number checked later to prove
        // no refused call changed it.
        TestHost.run("join Tendera", "as Tendera give minecraft:paper 4",
                "as Tendera c2s pokepad:gts_create_item {invSlot:0,quantity:4,pricePerUnit:5,durationH:24}", "join Cliente");
        String id = Gts.firstId(TestHost.run("as Tendera c2s pokepad:gts_req_myoffers"));
        Gts.fund("Cliente", 100);
        try {
            // A seller buying from their own listing gets the generic purchase refusal.
            List<String> out = TestHost.run("as Tendera c2s pokepad:gts_buy {listingId:" + id + ",quantity:1}");
            assertTrue(out.contains(result(false, "No se pudo comprar.")), "own listing: " + out);

            // Asking for 9 when 4 are left is refused, and the buyer's 100 stays whole.
            out = TestHost.run("as Cliente c2s pokepad:gts_buy {listingId:" + id + ",quantity:9}");
            assertTrue(out.contains(result(false, "No se pudo comprar.")), "more than left: " + out);
            assertEquals(100, Gts.balance("Cliente"));

            // Only the owner may withdraw a listing.
            out = TestHost.run("as Cliente c2s pokepad:gts_cancel {listingId:" + id + "}");
            assertTrue(out.contains(result(false, "No se pudo retirar.")), "someone else's: " + out);

            out = TestHost.run("as Cliente c2s pokepad:gts_buy {listingId:00000000-0000-0000-0000-000000000000}");
            assertTrue(out.contains(result(false, "La oferta ya no existe.")), out.toString());

            // After every refusal the listing still shows all 4 units and the buyer received no
            // paper.
            out = TestHost.run("as Tendera c2s pokepad:gts_req_myoffers");
            assertTrue(out.stream().anyMatch(l -> l.contains("\"id\":\"" + id + "\"") && l.contains("\"quantity\":4")), out.toString());
            assertEquals(0, Gts.count("Cliente", "minecraft:paper"));
        } finally {
            // Runs even after a failed assertion, so the paper listing does not carry into other
            // tests.
            TestHost.run("as Tendera c2s pokepad:gts_reclaim_all");
        }
    }

    @Test
    void badOffersAreRefusedAndEggsAreNotForSale() {
        // The egg is given first, so in the raw party it sits before the Ditto.
        TestHost.run("join Huevera", "as Huevera pokemon give daycare_egg 1", "as Huevera pokemon give ditto 30");
        try {
            List<String> out = TestHost.run("as Huevera c2s pokepad:gts_req_party");
            // The party reply lists the Ditto and leaves the egg out.
            assertTrue(out.stream().anyMatch(l -> l.contains("\"species\":\"ditto\"") && !l.contains("daycare_egg")), out.toString());

            // Three bad offers: a price of 0, party slot 1, which holds nothing listable once the
            // egg is skipped, and an item offer from inventory slot 3.
            out = TestHost.run("as Huevera c2s pokepad:gts_create_pokemon {partySlot:0,price:0,durationH:24}",
                    "as Huevera c2s pokepad:gts_create_pokemon {partySlot:1,price:100,durationH:24}",
                    "as Huevera c2s pokepad:gts_create_item {invSlot:3,quantity:1,pricePerUnit:100,durationH:24}");
            assertTrue(out.contains(result(false, "Precio inválido.")), out.toString());
            assertTrue(out.contains(result(false, "Pokémon no válido.")), out.toString());
            assertTrue(out.contains(result(false, "Objeto no válido.")), out.toString());

            // Slot 0 of what the party request showed is the Ditto, not the egg before it.
            out = TestHost.run("as Huevera c2s pokepad:gts_create_pokemon {partySlot:0,price:100,durationH:24}",
                    "as Huevera c2s pokepad:gts_req_myoffers");
            assertTrue(out.contains(result(true, "Oferta creada.")), out.toString());
            assertTrue(out.stream().anyMatch(l -> l.contains("\"species\":\"ditto\"")), out.toString());
            // Listing the Ditto takes it out of the seller's party.
            assertFalse(Gts.hasPokemon("Huevera", "ditto", 30));
        } finally {
            TestHost.run("as Huevera c2s pokepad:gts_reclaim_all");
        }
    }
}
