/*
 * Drives the PokePad GTS end to end through the test host: Steve uses the client screens, while
 * other players joined by name act only through raw c2s packets and read the JSON replies. Each
 * test puts its own listings on sale and then clicks rows, tabs and popups at fixed coordinates
 * from the shared Gts helper. It checks drawn text, balances, party and inventory. A finally block
 * takes back what was listed and what Steve received. It then calls Gts.reset so the next test
 * starts from the default browse with no screen open.
 */
package net.velriro.pokepad.gts;

import net.velriro.TestHost;
import net.velriro.client.pokepad.modules.gts.ClientGtsState;
import org.junit.jupiter.api.Test;

import java.util.List;

import static net.velriro.pokepad.gts.Gts.drawn;
import static net.velriro.pokepad.gts.Gts.drawnAt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The GTS of the PokePad: open, browse, search/filter/sort, buy, my offers and create, one seller and one buyer. */
class GtsJobsTest {

    @Test
    void opensFromTheAppAndTheCommandAndFallsBackToTheHubWithoutTheChannel() {
        try {
            // "key v" opens the PokePad and the click hits the GTS icon; the first page request is
            // answered as the screen opens.
            List<String> out = TestHost.run("key v", "clickat 297 190");
            assertTrue(out.contains("[screen] GtsScreen"), out.toString());
            assertTrue(out.contains("[s2c] pokepad:gts_page"), out.toString());

            // The command path differs: the server pushes gts_open and the client then asks for
            // the page itself.
            out = TestHost.run("close", "/gts");
            assertTrue(out.contains("[s2c] pokepad:gts_open"), out.toString());
            assertTrue(out.contains("[screen] GtsScreen"), out.toString());
            assertTrue(out.contains("[c2s] pokepad:gts_req_page"), out.toString());

            // Hubero is joined with no client channel, so /gts falls back to the chat hub and no
            // gts_open is sent.
            out = TestHost.run("join Hubero", "as Hubero /gts");
            assertTrue(out.contains("[chat Hubero] §6§lGTS §7- Sistema Global de Intercambio"), out.toString());
            assertFalse(out.contains("[s2c Hubero] pokepad:gts_open"), out.toString());
        } finally {
            Gts.reset();
        }
    }

    @Test
    void browseShowsTheRowsAndTheDetailsOfAPokemonAndOfAnItem() {
        // Vitrina lists a level-23 Sprigatito at 1234 and one pair of iron boots at 400, so both
        // tabs have a row.
        TestHost.run("join Vitrina", "as Vitrina pokemon give sprigatito 23", "as Vitrina give minecraft:iron_boots",
                "as Vitrina c2s pokepad:gts_create_pokemon {partySlot:0,price:1234,durationH:24}",
                "as Vitrina c2s pokepad:gts_create_item {invSlot:0,quantity:1,pricePerUnit:400,durationH:24}");
        try {
            List<String> out = TestHost.run("/gts", "screen");
            // Row labels sit 3 px above the row's middle, which is why the name is at 145 in the
            // first row at 148. Prices use a dot as thousands separator, so 1234 shows as $1.234.
            assertTrue(drawnAt(out, "Sprigatito", 145) && drawnAt(out, "Nv.23", 148) && drawnAt(out, "$1.234", 148), out.toString());
            assertTrue(drawnAt(out, "COMPRAR", 148), out.toString());

            // The detail pane: state tab, then the IVs tab.
            out = TestHost.run("clickat 250 148", "screen");
            assertTrue(drawn(out, "ESTADO") && drawn(out, "Naturaleza") && drawn(out, "Felicidad"), out.toString());
            out = TestHost.run("clickat 172 199", "screen");
            assertTrue(drawn(out, "IVs") && drawn(out, "PS") && drawn(out, "VE"), out.toString());

            // The boots are new, so the item detail shows full durability.
            out = TestHost.run("click 1", "clickat 250 148", "screen");
            assertTrue(drawnAt(out, "Dur. 195/195", 151), out.toString());
            assertTrue(drawn(out, "Durabilidad") && drawn(out, "Cantidad: 1"), out.toString());
        } finally {
            TestHost.run("as Vitrina c2s pokepad:gts_reclaim_all");
            Gts.reset();
        }
    }

    @Test
    void searchFilterAndSortChangeTheRowsThatComeBack() {
        // All three listings take party slot 0, and the later check for three offers needs each of
        // them to find a Pokémon there.
        TestHost.run("join Surtido", "as Surtido pokemon give eevee 20", "as Surtido pokemon give pikachu 8",
                "as Surtido pokemon give charmander 30",
                "as Surtido c2s pokepad:gts_create_pokemon {partySlot:0,price:2500,durationH:24}",
                "as Surtido c2s pokepad:gts_create_pokemon {partySlot:0,price:900,durationH:24}",
                "as Surtido c2s pokepad:gts_create_pokemon {partySlot:0,price:4000,durationH:24}");
        try {
            // Searching "pika" leaves only the Pikachu row.
            List<String> out = TestHost.run("/gts", "click 5", "type pika", "key enter", "screen");
            assertTrue(drawnAt(out, "Pikachu", 145) && drawn(out, "1 oferta"), out.toString());

            // Four backspaces erase "pika"; a leading @ searches by seller name and finds all
            // three listings.
            out = TestHost.run("key backspace", "key backspace", "key backspace", "key backspace", "type @surtido",
                    "key enter", "screen");
            assertTrue(drawn(out, "3 ofertas"), out.toString());

            // The PRECIO arrow: ascending, then descending.
            out = TestHost.run("clickat 399 131", "screen");
            // Sorted ascending, the three prices fill the rows at 148, 168 and 188, 20 px apart.
            assertTrue(drawnAt(out, "$900", 148) && drawnAt(out, "$2.500", 168) && drawnAt(out, "$4.000", 188), out.toString());
            out = TestHost.run("clickat 399 131", "screen");
            assertTrue(drawnAt(out, "$4.000", 148) && drawnAt(out, "$900", 188), out.toString());

            // Filtrar: minimum level 10 leaves out the level-8 Pikachu.
            out = TestHost.run("click 4", "clickat 240 149", "type 10", "clickat 450 229", "screen");
            assertTrue(drawn(out, "2 ofertas") && !drawn(out, "Pikachu"), out.toString());
        } finally {
            TestHost.run("as Surtido c2s pokepad:gts_reclaim_all");
            Gts.reset();
        }
    }

    @Test
    void aPokemonIsBoughtOnceAndTheMoneyAndThePokemonMove() {
        // The price is Steve's balance plus 1500, so the first attempt is short by exactly 1500.
        // After funding, he pays his whole balance and ends at 0.
        long price = Gts.balance("Steve") + 1500;
        TestHost.run("join Criadora", "as Criadora pokemon give bulbasaur 15",
                "as Criadora c2s pokepad:gts_create_pokemon {partySlot:0,price:" + price + ",durationH:24}");
        // Criadora has no client, so the listing id is taken from the JSON of her raw myoffers
        // reply.
        String id = Gts.firstId(TestHost.run("as Criadora c2s pokepad:gts_req_myoffers"));
        long seller = Gts.balance("Criadora");
        try {
            // Found by its seller's name; not enough money: refused, and the offer stays on sale.
            List<String> out = TestHost.run("/gts", "click 5", "type @criadora", "key enter", Gts.rowAction(0), Gts.YES, "screen");
            assertTrue(out.contains("[c2s] pokepad:gts_buy"), out.toString());
            assertTrue(drawn(out, "No se pudo comprar.") && drawnAt(out, "Bulbasaur", 145), out.toString());

            Gts.fund("Steve", 1500);
            out = TestHost.run(Gts.rowAction(0), Gts.YES, "screen");
            // After a successful buy, the seller search returns no rows.
            assertTrue(drawn(out, "No hay ofertas que coincidan con tu búsqueda."), out.toString());
            assertEquals(0, Gts.balance("Steve"));
            assertEquals(seller + price, Gts.balance("Criadora"));
            assertTrue(Gts.hasPokemon("Steve", "bulbasaur", 15));
            assertFalse(Gts.hasPokemon("Criadora", "bulbasaur", 15));

            out = TestHost.run("as Criadora c2s pokepad:gts_req_myoffers");
            assertTrue(out.contains("  MyOffers[json={\"rows\":[]}]"), out.toString());

            // A second buyer of the same listing.
            TestHost.run("join Tardio");
            Gts.fund("Tardio", price);
            out = TestHost.run("as Tardio c2s pokepad:gts_buy {listingId:" + id + "}");
            assertTrue(out.contains("  ActionResult[json={\"ok\":false,\"message\":\"La oferta ya no está disponible.\"}]"), out.toString());
            assertEquals(price, Gts.balance("Tardio"));
        } finally {
            Gts.removePokemon("Steve", "bulbasaur", 15);
            Gts.reset();
        }
    }

    @Test
    void partOfAStackIsBoughtThroughTheQuantityScreen() {
        // Twenty paper at 10 each; Steve is funded 50, exactly enough for five.
        TestHost.run("join Papelera", "as Papelera give minecraft:paper 20",
                "as Papelera c2s pokepad:gts_create_item {invSlot:0,quantity:20,pricePerUnit:10,durationH:24}");
        Gts.fund("Steve", 50);
        long buyer = Gts.balance("Steve");
        long seller = Gts.balance("Papelera");
        int paper = Gts.count("Steve", "minecraft:paper");
        try {
            List<String> out = TestHost.run("/gts", "click 1", Gts.rowAction(0), "screen");
            assertTrue(out.contains("[screen] GtsBuyQuantityScreen"), out.toString());
            assertTrue(drawn(out, "Precio/u:") && drawn(out, "$10") && drawn(out, "20"), out.toString());

            // The quantity field is set to 5 and the confirm line shows the unit price times the
            // quantity.
            out = TestHost.run("key backspace", "type 5", "click 1", "screen");
            assertTrue(drawn(out, "$10 x 5"), out.toString());
            out = TestHost.run(Gts.YES, "screen");
            // Back on the browse list, the row now shows 15, that is 20 minus the 5 bought.
            assertTrue(out.contains("[screen] GtsScreen") && drawnAt(out, "x15", 148), out.toString());
            assertEquals(paper + 5, Gts.count("Steve", "minecraft:paper"));
            assertEquals(buyer - 50, Gts.balance("Steve"));
            assertEquals(seller + 50, Gts.balance("Papelera"));
        } finally {
            // Reclaiming takes the 15 unsold paper back to Papelera, and Steve's bought five are
            // removed.
            TestHost.run("as Papelera c2s pokepad:gts_reclaim_all");
            Gts.removeItems("Steve", "minecraft:paper", 5);
            Gts.reset();
        }
    }

    @Test
    void myOffersListsThemWithdrawsOneAndReclaimsTheRest() {
        int books = Gts.count("Steve", "minecraft:book");
        // Requesting the party and inventory fills ClientGtsState, which is read next to find the
        // Koffing's party slot and the book's inventory slot.
        TestHost.run("pokemon give koffing 9", "give minecraft:book 3", "c2s pokepad:gts_req_party", "c2s pokepad:gts_req_inventory");
        int slot = indexOf(ClientGtsState.get().party().stream().map(e -> e.species() + e.level()).toList(), "koffing9");
        int inv = ClientGtsState.get().inventory().stream().filter(e -> e.itemId().equals("minecraft:book")).findFirst().orElseThrow().slot();
        try {
            TestHost.run("c2s pokepad:gts_create_pokemon {partySlot:" + slot + ",price:300,durationH:24}",
                    "c2s pokepad:gts_create_item {invSlot:" + inv + ",quantity:3,pricePerUnit:7,durationH:24}");
            assertFalse(Gts.hasPokemon("Steve", "koffing", 9));
            // All three books went on sale, so Steve's count is back to what it was before they
            // were given.
            assertEquals(books, Gts.count("Steve", "minecraft:book"));

            List<String> out = TestHost.run("/gts", "click 2", "screen");
            assertTrue(out.contains("[screen] GtsMyOffersScreen"), out.toString());
            // The two listings fill the rows at 148 and 168.
            assertTrue(drawnAt(out, "RETIRAR", 148) && drawnAt(out, "RETIRAR", 168) && drawn(out, "2 ofertas"), out.toString());

            // RETIRAR on the Koffing row (its name sits 3 px above the row's middle).
            out = TestHost.run("clickat 456 " + (Gts.yOf(out, "Koffing") + 3), "screen");
            assertTrue(out.contains("[c2s] pokepad:gts_cancel") && drawn(out, "Oferta retirada."), out.toString());
            assertTrue(drawn(out, "1 oferta") && !drawn(out, "Koffing"), out.toString());
            assertTrue(Gts.hasPokemon("Steve", "koffing", 9));

            // "Reclaim all" returns the three books still on sale, leaving the list empty.
            out = TestHost.run("click 2", "screen");
            assertTrue(out.contains("[c2s] pokepad:gts_reclaim_all"), out.toString());
            assertTrue(drawn(out, "Aún no tienes ofertas activas ni pendientes de reclamar."), out.toString());
            assertEquals(books + 3, Gts.count("Steve", "minecraft:book"));
        } finally {
            // Cleanup is harmless if a test step failed earlier: removePokemon does nothing when
            // no match is found, and removeItems stops at the end of the inventory.
            Gts.removePokemon("Steve", "koffing", 9);
            Gts.removeItems("Steve", "minecraft:book", 3);
            Gts.reset();
        }
    }

    @Test
    void aPokemonAndPartOfAStackArePutOnSaleAndOthersFindThem() {
        int pearls = Gts.count("Steve", "minecraft:ender_pearl");
        TestHost.run("pokemon give sprigatito 41", "give minecraft:ender_pearl 5", "join Mirona");
        try {
            // Crear oferta: the party, a row, a price, PUBLICAR.
            List<String> out = TestHost.run("/gts", "click 3", "screen");
            assertTrue(out.contains("[s2c] pokepad:gts_party") && out.contains("[screen] GtsCreateScreen"), out.toString());
            int row = indexOf(ClientGtsState.get().party().stream().map(e -> e.species() + e.level()).toList(), "sprigatito41");
            // The sheet settles its layout over two frames before the price field shows.
            out = TestHost.run("clickat 250 " + (130 + row * 19 + 9), "screen", "screen", "type 2500", "click 1");
            assertTrue(out.contains("[c2s] pokepad:gts_create_pokemon") && out.contains("[screen] GtsScreen"), out.toString());
            assertFalse(Gts.hasPokemon("Steve", "sprigatito", 41));

            // Mirona checks the listing by a raw page request, matching price, seller and level in
            // its JSON.
            out = TestHost.run("as Mirona c2s pokepad:gts_req_page {search:sprigatito}");
            assertTrue(out.stream().anyMatch(l -> l.contains("\"price\":2500") && l.contains("\"seller\":\"Steve\"")
                    && l.contains("\"level\":41")), out.toString());

            // Objeto: an inventory cell (13 a row, 21 px each), then 3 of the 5 at 40 each.
            TestHost.run("click 3", "click 4");
            int cell = indexOf(ClientGtsState.get().inventory().stream().map(e -> e.itemId()).toList(), "minecraft:ender_pearl");
            // Inventory cells are 21 px apart in rows of 13, and adding 10 hits the cell centre;
            // cell 15 clicks at 269,161. The price is 40, and the quantity is changed to 3 before
            // publishing.
            out = TestHost.run("clickat " + (217 + cell % 13 * 21 + 10) + " " + (130 + cell / 13 * 21 + 10), "screen", "screen", "type 40",
                    "click 1", "key backspace", "type 3", "click 2");
            assertTrue(out.contains("[c2s] pokepad:gts_create_item"), out.toString());
            // Five pearls were given and three went on sale, so two more than the starting count
            // remain.
            assertEquals(pearls + 2, Gts.count("Steve", "minecraft:ender_pearl"));

            out = TestHost.run("as Mirona c2s pokepad:gts_req_page {type:ITEM,search:ender}");
            assertTrue(out.stream().anyMatch(l -> l.contains("\"itemId\":\"minecraft:ender_pearl\"") && l.contains("\"quantity\":3")
                    && l.contains("\"pricePerUnit\":40") && l.contains("\"seller\":\"Steve\"")), out.toString());
        } finally {
            // The three unsold pearls come back through the reclaim, so taking five away restores
            // Steve's starting count.
            TestHost.run("c2s pokepad:gts_reclaim_all");
            Gts.removePokemon("Steve", "sprigatito", 41);
            Gts.removeItems("Steve", "minecraft:ender_pearl", 5);
            Gts.reset();
        }
    }

    /**
     * Asserting presence turns a missing entry into a failure that shows the list, instead of a -1
     * that would feed the click coordinates.
     */
    private static int indexOf(List<String> list, String value) {
        int i = list.indexOf(value);
        assertTrue(i >= 0, value + " not in " + list);
        return i;
    }
}
