/*
 * Tests the Tienda and Modificadores apps by clicking through ShopScreen and TradeScreen and
 * reading drawn labels, packet logs and chat from the test host. Purchases and sales are checked
 * against two currencies and against item counts in the player's inventory. The currencies are
 * pokedolares through EconomyAPI, and DiosesCoins. tradeFromClient sends trades straight to the
 * server, to show its own refusals apart from what the screen allows. Balances are set to known
 * values first, and pokedolares are restored in finally.
 */
package net.velriro.pokepad.tienda;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_9334;
import net.velriro.TestHost;
import net.velriro.autoregister.LpHelper;
import net.velriro.client.pokepad.modules.tienda.ShopClientNetwork;
import net.velriro.diosescoinsapi.api.DiosesCoins;
import net.velriro.economy.api.EconomyAPI;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Tienda and Modificadores apps: the shops' categories and articles, buying and selling through TradeScreen. */
class TiendaTest {
    /** Home screen: Tienda on page 1; Modificadores on page 2. */
    private static final String TIENDA = "clickat 339 195";
    private static final String MODIFICADORES = "clickat 225 195";
    /** The first grid cells, and TradeScreen's action button and the confirm popup's yes. */
    private static final String CELL_1 = "245 150";
    private static final String CELL_2 = "295 150";
    private static final String CELL_3 = "348 150";
    private static final String ACTION = "clickat 380 249";
    private static final String CONFIRM = "clickat 290 200";

    private static class_3222 player() {
        return TestHost.get().player();
    }

    private static long pokedollars(UUID id) {
        return EconomyAPI.getBalance(id, "pokedolares").join().longValue();
    }

    /**
     * Moves the pokedolares balance to amount with one transaction: it withdraws the surplus or
     * deposits the shortfall, and does nothing when they are equal. For example, asking for 500
     * from 2000 withdraws 1500.
     */
    private static void setPokedollars(UUID id, long amount) {
        long now = pokedollars(id);
        if (now > amount) EconomyAPI.createTransaction().from(id).amount(now - amount).currency("pokedolares").execute().join();
        if (now < amount) EconomyAPI.createTransaction().to(id).amount(amount - now).currency("pokedolares").execute().join();
    }

    /**
     * Sums the stack sizes of each non-empty slot whose registry id matches itemId.
     */
    private static int count(String itemId) {
        class_1661 inv = player().method_31548();
        int n = 0;
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (!s.method_7960() && class_7923.field_41178.method_10221(s.method_7909()).toString().equals(itemId)) {
                n += s.method_7947();
            }
        }
        return n;
    }

    /** A drawn line ending with {@code text} (tooltip action lines start with a mouse glyph). */
    private static boolean shows(List<String> out, String text) {
        // Matching only the line's end lets a tooltip action line pass whatever glyph comes before
        // its text.
        return out.stream().anyMatch(l -> l.startsWith("  | ") && l.endsWith(text));
    }

    /** What the server answers a trade sent by a client whose balances or inventory are out of date. */
    private static List<String> tradeFromClient(String shop, String item, int qty, boolean sell) {
        // Only lines printed after the trade are returned; sell chooses selling over buying.
        int from = TestHost.output().size();
        ShopClientNetwork.sendTrade(shop, item, qty, sell);
        TestHost.get().settle();
        List<String> all = TestHost.output();
        return all.subList(from, all.size());
    }

    @Test
    void theShopListsItsCategoriesAndBuysAndSellsInPokedollars() {
        UUID id = player().method_5667();
        long before = pokedollars(id);
        // A known 2000 makes the later balances exact: 2000 − 1080 = 920, then 920 + 300 = 1220.
        setPokedollars(id, 2000);
        try {
            // Hovering cells along the first row reads each category's label.
            List<String> out = TestHost.run("key v", TIENDA, "hover " + CELL_1, "hover 398 150", "hover 448 150");
            assertTrue(out.contains("[c2s] pokepad:shop_request") && out.contains("[s2c] pokepad:shop_sync"), out.toString());
            assertTrue(out.contains("  | Poké Balls  @245,150") && out.contains("  | Rangos  @398,150"), out.toString());
            // The hidden category (slot -1) is not listed.
            assertTrue(out.stream().noneMatch(l -> l.contains("Reservado")), out.toString());

            // Clicking the first category opens its articles, with the Ultra Ball in the third
            // cell.
            out = TestHost.run("clickat " + CELL_1, "hover " + CELL_3);
            assertTrue(out.contains("  | Ultra Ball  @348,150"), out.toString());
            // The buy price after the article's 10 % discount; the sell price as it is.
            assertTrue(shows(out, "Comprar por 1.080 $  @348,170") && shows(out, "Vender por 300 $  @348,180"), out.toString());

            int balls = count("cobblemon:ultra_ball");
            // A left click opens TradeScreen to buy; confirming sends the trade and returns to
            // ShopScreen.
            out = TestHost.run("clickat " + CELL_3, "screen", ACTION, CONFIRM);
            assertTrue(out.contains("[screen] TradeScreen \"Comprar\""), out.toString());
            assertTrue(out.contains("[c2s] pokepad:shop_trade") && out.contains("[screen] ShopScreen"), out.toString());
            assertTrue(out.contains("[chat] §aHas comprado §f1× Ultra Ball§a por §61,080 $§a."), out.toString());
            assertEquals(balls + 1, count("cobblemon:ultra_ball"));
            assertEquals(920, pokedollars(id));

            // A right click sells.
            out = TestHost.run("rclickat " + CELL_3, "screen", ACTION, CONFIRM);
            assertTrue(out.contains("[screen] TradeScreen \"Vender\""), out.toString());
            assertTrue(out.contains("[chat] §aHas vendido §f1× Ultra Ball§a por §6300 $§a."), out.toString());
            assertEquals(balls, count("cobblemon:ultra_ball"));
            assertEquals(1220, pokedollars(id));
        } finally {
            TestHost.run("close");
            setPokedollars(id, before);
        }
    }

    @Test
    void modificadoresAndRanksArePaidInDiosesCoins() {
        UUID id = player().method_5667();
        // 3220 covers both DiosesCoins purchases below: 720 for the núcleo and 2,500 for the rank.
        DiosesCoins.deposit(id, 3220, "test").join();
        try {
            // The Modificadores app: a shop with one category opens straight on its articles.
            List<String> out = TestHost.run("key v", "click 1", MODIFICADORES, "screen", "hover " + CELL_3);
            assertTrue(out.contains("[screen] ShopScreen"), out.toString());
            assertTrue(out.contains("  | Núcleo morado  @348,150") && shows(out, "Comprar por 720 DiosesCoins  @348,170"),
                    out.toString());

            long coins = DiosesCoins.getBalance(id).join();
            int nucleos = count("velriro-client:nucleo_morado");
            out = TestHost.run("clickat " + CELL_3, ACTION, CONFIRM);
            assertTrue(out.contains("[chat] §aHas comprado §f1× Núcleo morado§a por §6720 DiosesCoins§a."), out.toString());
            assertEquals(coins - 720, DiosesCoins.getBalance(id).join());
            assertEquals(nucleos + 1, count("velriro-client:nucleo_morado"));
            class_1661 inv = player().method_31548();
            boolean withModel = false;
            // Checks that the delivered stack carries custom model data 7; stacks without that
            // component are skipped rather than read.
            for (int i = 0; i < inv.method_5439(); i++) {
                class_1799 s = inv.method_5438(i);
                if (class_7923.field_41178.method_10221(s.method_7909()).toString().equals("velriro-client:nucleo_morado")
                        && s.method_57824(class_9334.field_49637) != null) {
                    withModel = s.method_57824(class_9334.field_49637).comp_2382() == 7;
                }
            }
            assertTrue(withModel, "the article's custom model data on the delivered item");

            // The Tienda's Modificadores category links to that shop; Atrás goes back to the categories.
            out = TestHost.run("close", "key v", TIENDA, "clickat " + CELL_3, "screen", "hover " + CELL_2);
            assertTrue(out.contains("  [4] PokePadIconButton (Atrás) at 434,103 24x17"), out.toString());
            assertTrue(out.contains("  | Núcleo azul  @295,150"), out.toString());

            // A rank is delivered by its console command.
            out = TestHost.run("click 4", "clickat 398 150", "clickat " + CELL_1, ACTION, CONFIRM);
            assertTrue(out.contains("[Server] Set cobblemon.command.pc to true for Steve."), out.toString());
            assertTrue(out.contains("[chat] §aHas comprado §f1× Rango VIP§a por §62,500 DiosesCoins§a."), out.toString());
            // LpHelper confirms the node is now held.
            assertTrue(LpHelper.has(id, "cobblemon.command.pc"));
        } finally {
            TestHost.run("perm cobblemon.command.pc false", "close");
        }
    }

    @Test
    void theServerRefusesWhatCannotBePaidOrSold() {
        UUID id = player().method_5667();
        long before = pokedollars(id);
        // 500 is below the 1,080 Ultra Ball price, so buying must fail.
        setPokedollars(id, 500);
        try {
            // The trade screen keeps its button shut when the balance does not cover the price.
            List<String> out = TestHost.run("key v", TIENDA, "clickat " + CELL_1, "clickat " + CELL_3, ACTION, "close");
            // No trade packet left the client, since the button stayed shut.
            assertFalse(out.contains("[c2s] pokepad:shop_trade"), out.toString());

            int balls = count("cobblemon:ultra_ball");
            // sell=false sends a buy anyway; the server refuses it and moves neither items nor
            // money.
            out = tradeFromClient("principal", "ultra_ball", 1, false);
            assertTrue(out.contains("[chat] §cNo tienes suficiente $."), out.toString());
            assertEquals(balls, count("cobblemon:ultra_ball"));
            assertEquals(500, pokedollars(id));

            // Selling 9999 more than the player holds, an article that cannot be sold, and a sale
            // to a shop that buys nothing are each refused with their own message.
            out = tradeFromClient("principal", "ultra_ball", 9999, true);
            assertTrue(out.contains("[chat] §cNo tienes suficientes para vender."), out.toString());
            out = tradeFromClient("principal", "book", 1, true);
            assertTrue(out.contains("[chat] §eEse artículo no se puede vender."), out.toString());
            out = tradeFromClient("modificadores", "nucleo_rojo", 1, true);
            assertTrue(out.contains("[chat] §eEsta tienda no compra artículos."), out.toString());
            // None of the refusals changed the balance.
            assertEquals(500, pokedollars(id));
        } finally {
            // Restores the balance read at the start.
            setPokedollars(id, before);
        }
    }
}
