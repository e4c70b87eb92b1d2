/*
 * Tests claiming the rewards of a completed quest through the shared host. Quests are published as
 * another server would publish them, and they are completed by killing their target entity. Claims
 * go either through clicks on the quest map screen or through the console command. Inventory
 * counts, money and coin balances are captured before each claim and compared afterwards, and the
 * stored "claimed" flag is read back through Misiones.
 */
package net.velriro.quests;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.velriro.TestHost;
import net.velriro.diosescoinsapi.api.DiosesCoins;
import net.velriro.economy.api.EconomyAPI;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Claiming a completed quest's rewards: from the quest map, and the console claim with its refusals. */
class QuestClaimTest {

    private static int count(class_1792 item) {
        var inventory = TestHost.get().player().method_31548();
        int n = 0;
        // Walks every slot by index and sums the counts of matching stacks.
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (inventory.method_5438(i).method_7909() == item) n += inventory.method_5438(i).method_7947();
        }
        return n;
    }

    private static List<String> consola(String command) {
        int from = TestHost.output().size();
        var server = TestHost.get().server();
        // The command is posted to the server thread with the server's own source; settle runs it
        // before the new lines are taken.
        server.execute(() -> server.method_3734().method_44252(server.method_3739(), command));
        TestHost.get().settle();
        List<String> all = TestHost.output();
        // The result is a view of the shared output list, starting where it stood before the
        // command.
        return all.subList(from, all.size());
    }

    @Test
    void claimFromTheQuestMapWithAChoice() {
        // The rewards are 3 books, 10 XP, 500 pokedolares, and a choice of 1 egg or 2 paper.
        Misiones.publicarMision(Misiones.mision("claim_mapa", "AQUA",
                "{\"type\":\"KILL_ENTITY\",\"target\":\"minecraft:axolotl\",\"required\":1}", """
                {"type":"ITEM","value":"minecraft:book","amount":3},
                {"type":"XP","amount":10},
                {"type":"MONEY","value":"pokedolares","amount":500},
                {"type":"CHOICE","entries":[{"type":"ITEM","value":"minecraft:egg","amount":1},
                                            {"type":"ITEM","value":"minecraft:paper","amount":2}]}"""));
        var uuid = Misiones.uuid("Steve");
        BigDecimal money = EconomyAPI.getBalance(uuid, "pokedolares").join();
        long coins = DiosesCoins.getBalance(uuid).join();
        int books = count(class_1802.field_8529);
        int papers = count(class_1802.field_8407);
        int eggs = count(class_1802.field_8803);

        // The quest is pinned on the client, so the map opens with it selected; its button claims.
        List<String> out = TestHost.run("kill minecraft:axolotl", "/questadmin showto claim_mapa", "/misiones",
                "screen");
        // The claim button's label and position on the map screen, as printed by "screen".
        assertTrue(out.contains("  | ✦ RECLAMAR  @153,228"), out.toString());
        // The point (175, 231) falls inside the button drawn at 153,228, and the CHOICE reward
        // makes it open a picker.
        out = TestHost.run("clickat 175 231", "screen");
        assertTrue(out.contains("  | Elige tu recompensa  @263,153"), out.toString());
        // This click picks the paper entry, as the counts below show: paper +2 and eggs unchanged.
        out = TestHost.run("clickat 320 192", "screen", "close");
        assertTrue(out.contains("[c2s] diosesmonmisiones:claim_reward"), out.toString());
        assertTrue(out.contains("[chat] [Misiones] ¡Recompensa reclamada exitosamente!"), out.toString());
        assertTrue(out.contains("  | ✔ RECLAMADA  @153,228"), out.toString());

        assertEquals(books + 3, count(class_1802.field_8529));
        assertEquals(papers + 2, count(class_1802.field_8407));
        assertEquals(eggs, count(class_1802.field_8803));
        // compareTo is used instead of equals so that a difference in BigDecimal scale alone
        // cannot fail the check.
        assertEquals(0, money.add(BigDecimal.valueOf(500)).compareTo(EconomyAPI.getBalance(uuid, "pokedolares").join()));
        // The claim also adds 1 coin, even though the quest lists no coin reward.
        assertEquals(coins + 1, DiosesCoins.getBalance(uuid).join());
        assertTrue(Misiones.progreso("Steve", "claim_mapa").get("claimed").getAsBoolean());
    }

    @Test
    void consoleClaimRefusesWhatCannotBeClaimed() {
        Misiones.publicarMision(Misiones.mision("claim_reglas", "BASICAS",
                "{\"type\":\"KILL_ENTITY\",\"target\":\"minecraft:fox\",\"required\":1}", """
                {"type":"TABLE","entries":[{"type":"ITEM","value":"minecraft:egg","amount":1,"weight":0},
                                           {"type":"ITEM","value":"minecraft:ender_pearl","amount":1,"weight":5}]}"""));
        Misiones.publicarMision(Misiones.mision("claim_lleno", "BASICAS",
                "{\"type\":\"KILL_ENTITY\",\"target\":\"minecraft:fox\",\"required\":1}",
                "{\"type\":\"ITEM\",\"value\":\"minecraft:player_head\",\"amount\":5000}"));

        // The player gets "Unknown": the claim subcommand is not available to a player source.
        assertTrue(TestHost.run("/questadmin claim claim_reglas Steve").stream().anyMatch(l -> l.startsWith("[chat] Unknown")),
                "solo consola");
        // Before the fox kill the quest is not complete, so the claim is refused.
        assertTrue(consola("questadmin claim claim_reglas Steve")
                .contains("[error Server] Steve aún no ha completado la misión claim_reglas (o no tiene progreso cargado)."));

        int eggs = count(class_1802.field_8803);
        int pearls = count(class_1802.field_8634);
        TestHost.run("kill minecraft:fox");
        assertTrue(consola("questadmin claim claim_reglas Steve")
                .contains("[Server] Recompensa de la misión claim_reglas reclamada para Steve."));
        // The egg entry has weight 0 and is never drawn, so the 5-weight pearl is the only
        // possible result.
        assertEquals(pearls + 1, count(class_1802.field_8634), "TABLE: solo la entrada con peso");
        assertEquals(eggs, count(class_1802.field_8803));
        // A second claim of the same quest is refused.
        assertTrue(consola("questadmin claim claim_reglas Steve")
                .contains("[error Server] Steve ya había reclamado la recompensa de la misión claim_reglas."));

        // 5000 heads exceed what the inventory can take, for example 36 slots × 64 = 2304, so the
        // claim is refused.
        List<String> out = consola("questadmin claim claim_lleno Steve");
        assertTrue(out.contains("[chat] No tienes espacio en el inventario para reclamar esta recompensa."), out.toString());
        assertTrue(out.contains("[error Server] Steve no tiene espacio en el inventario para reclamar la misión claim_lleno."));
        // A refused claim leaves the quest's claimed flag false.
        assertFalse(Misiones.progreso("Steve", "claim_lleno").get("claimed").getAsBoolean());
    }
}
