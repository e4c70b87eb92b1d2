/*
 * Checks that task types fed by other systems advance quest progress. A GTS purchase credits both
 * buyer and seller, a crate opened from the PokePad counts, and absolute Pokédex totals pushed
 * into QuestManager never lower what is stored. Each test publishes a quest, triggers the event
 * either with a client packet or with work queued on the server thread, waits for the host to
 * settle, and then reads per-player task progress through Misiones.
 */
package net.velriro.quests;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.velriro.TestHost;
import net.velriro.economy.api.EconomyAPI;
import net.velriro.gts.api.GTSApi;
import net.velriro.gts.data.repository.GTSRepository;
import net.velriro.pokepad.gts.network.GtsPackets;
import net.velriro.pokepad.tesoros.network.TesorosPackets;
import net.velriro.quests.manager.QuestManager;
import net.velriro.tesoros.api.TesorosAPI;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The 001 task hooks: driven from the events this project sees, and entry points for the other mods. */
class QuestHooksTest {

    @Test
    void aGtsPurchaseCountsForTheBuyerAndTheSeller() {
        // Three tasks in this order: buy an item, sell an item, sell a pokemon. The expected lists
        // index them the same way, so the buyer ends at [1,0,0] and the seller at [0,1,0]. The
        // pokemon-sale task stays 0 because the listing is an item listing.
        Misiones.publicarMision(Misiones.mision("hook_gts", "BASICAS", """
                {"type":"GTS_BUY","kind":"item","required":1},
                {"type":"GTS_SELL","kind":"item","required":1},
                {"type":"GTS_SELL","kind":"pokemon","required":1}""", ""));
        var host = TestHost.get();
        TestHost.run("join Vendedor", "as Vendedor give minecraft:paper 4");
        var seller = host.server().method_3760().byName("Vendedor");
        // The listing is created on the server thread, and settle() waits for it. Without that
        // wait, the repository lookup that follows could find no active listing to buy.
        host.server().execute(() -> GTSApi.getInstance().createItemListing(seller,
                seller.method_31548().method_5438(0), 2, 10, 24, ok -> {}));
        host.settle();
        String listing = GTSRepository.findBySellerActive(seller.method_5667().toString()).join().get(0).getId();
        // Steve receives 100 pokedolares so that the purchase has funds; join() blocks until the
        // transaction is done.
        EconomyAPI.createTransaction().to(Misiones.uuid("Steve")).currency("pokedolares").amount(100).execute().join();

        class_310.method_1551().execute(() -> ClientPlayNetworking.send(
                new GtsPackets.Buy("{\"listingId\":\"" + listing + "\",\"quantity\":1}")));
        // The tick lets the Buy packet reach the server and run. Both players must receive a
        // quest_delta before Vendedor leaves in the same run.
        List<String> out = TestHost.run("tick", "leave Vendedor");
        assertTrue(out.contains("[s2c] diosesmonmisiones:quest_delta"), out.toString());
        assertTrue(out.contains("[s2c Vendedor] diosesmonmisiones:quest_delta"), out.toString());
        assertEquals(List.of(1, 0, 0), Misiones.tareas("Steve", "hook_gts"));
        assertEquals(List.of(0, 1, 0), Misiones.tareas("Vendedor", "hook_gts"));
    }

    @Test
    void aCrateOpenedFromThePokePadCounts() {
        Misiones.publicarMision(Misiones.mision("hook_crate", "BASICAS", """
                {"type":"CRATE_OPEN","crate":"legendario","required":2}""", ""));
        // One legendario key is granted so that the Open packet below has a key to use. The task
        // needs 2, so one opening gives [1] and the quest stays incomplete.
        TesorosAPI.giveKeys(Misiones.uuid("Steve"), "Steve", "legendario", 1).join();

        class_310.method_1551().execute(() -> ClientPlayNetworking.send(new TesorosPackets.Open("legendario")));
        List<String> out = TestHost.run("tick");
        assertTrue(out.contains("[s2c] diosesmonmisiones:quest_delta"), out.toString());
        assertEquals(List.of(1), Misiones.tareas("Steve", "hook_crate"));
    }

    @Test
    void absoluteCountsFromOtherModsOnlyRise() {
        Misiones.publicarMision(Misiones.mision("hook_dex", "BASICAS", """
                {"type":"POKEDEX_REGISTERED","mode":"seen","required":10},
                {"type":"POKEDEX_REGISTERED","mode":"caught","required":10}""", ""));
        var host = TestHost.get();
        // The arguments are seen and caught totals, not increments. The first call stores 6 and 2.
        // The second passes a lower seen (4) and a higher caught (3), and the result is 6 and 3: a
        // lower total does not reduce progress, while a higher one replaces it.
        host.server().execute(() -> QuestManager.getInstance().onPokedexCount(host.player(), 6, 2));
        host.settle();
        assertEquals(List.of(6, 2), Misiones.tareas("Steve", "hook_dex"));
        host.server().execute(() -> QuestManager.getInstance().onPokedexCount(host.player(), 4, 3));
        host.settle();
        assertEquals(List.of(6, 3), Misiones.tareas("Steve", "hook_dex"));
    }
}
