/*
 * Runs the client shop screens through TestHost: a tiendas:open line opens a screen, tiendas:sync
 * lines fill it from JSON, and clicks at screen coordinates send tiendas:action, tiendas:request
 * or tiendas:close. The host has no server handler for these, so each sent payload is logged as
 * unhandled with its fields, and the tests match those lines. Purchases go through the
 * confirmation popup, which is why most buys end with YES. Tests that leave a screen open run
 * close in finally so the next test starts with none.
 */
package net.velriro.tiendas;

import net.velriro.TestHost;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The shops the server opens (tiendas:open), filled by tiendas:sync; each action goes back as tiendas:action. */
class TiendasJobsTest {
    /**
     * Fixed UUIDs for the team entries, so the arg1 of each sent action can be checked.
     */
    private static final String PIKACHU = "7a1c0000-0000-4000-8000-000000000001";
    private static final String EEVEE = "7a1c0000-0000-4000-8000-000000000002";
    /** The confirmation popup's "yes" on a Nether-framed shop. */
    private static final String YES = "clickat 282 204";

    /**
     * The JSON, written with single quotes, becomes one quoted argument of an s2c tiendas:sync
     * line.
     */
    private static String sync(String json) {
        return "s2c tiendas:sync \"" + json + "\"";
    }

    @Test
    void ticketIsBoughtAfterConfirmingAndTheScreenClosesOnceBought() {
        // Opening the ticket screen asks the server for its data with query=ticket before any sync
        // arrives.
        List<String> out = TestHost.run("s2c tiendas:open ticket \"\"", "screen",
                sync("{'kind':'ticket','precio':1500,'moneda':'pokedolares'}"), "screen");
        assertTrue(out.contains("[c2s unhandled] tiendas:request Request[query=ticket]"), out.toString());
        // The price 1500 prints as 1.500, with a dot between thousands.
        assertTrue(out.contains("  | Precio: 1.500  @257,161") && out.contains("  | Comprar  @300,209"), out.toString());

        // The click lands on the Comprar button drawn near 300,209; the popup shows the amount,
        // YES sends the action, and a sync with comprado true closes the screen and sends
        // tiendas:close.
        out = TestHost.run("clickat 320 212", "screen", YES, sync("{'kind':'ticket','precio':1500,'comprado':true}"), "tick");
        assertTrue(out.contains("  | Pagarás 1.500  @284,163"), out.toString());
        assertTrue(out.contains("[c2s unhandled] tiendas:action Action[accion=ticket, arg1=, arg2=]"), out.toString());
        assertTrue(out.contains("[c2s unhandled] tiendas:close Close[pantalla=ticket]"), out.toString());
        assertTrue(out.contains("[screen] closed"), out.toString());
    }

    @Test
    void ivTechnicianSendsOnlyTheMovedStats() {
        try {
            // The team has a null second entry, so 367,166 is the third slot, the locked Eevee,
            // and clicking it must not open the stats screen.
            List<String> out = TestHost.run("s2c tiendas:open ivs_equipo \"\"",
                    sync("{'kind':'ivs','precio':100,'moneda':'diosescoins','equipo':[{'uuid':'" + PIKACHU + "','especie':'pikachu',"
                            + "'nivel':30,'ivs':[10,20,31,5,0,12]},null,{'uuid':'" + EEVEE + "','especie':'eevee','nivel':5,"
                            + "'bloqueado':true,'ivs':[1,1,1,1,1,1]}]}"),
                    "clickat 367 166", "screen");
            assertFalse(out.contains("[screen] TiendaIvsStatsScreen"), "a locked Pokémon is not picked: " + out);
            out = TestHost.run("hover 259 166", "clickat 259 166", "screen");
            // Pikachu's IVs sum to 10+20+31+5+0+12 = 78, out of 6·31 = 186.
            assertTrue(out.contains("  | IVs: 78/186  @259,186"), out.toString());
            assertTrue(out.contains("  | PS  @165,141") && out.contains("  | Velocidad  @165,211"), out.toString());

            // PS up twice, Def. Esp. up once (the arrows), then the batch button and its confirmation.
            out = TestHost.run("clickat 365 146", "clickat 365 146", "clickat 365 202", "screen", "clickat 321 240", YES);
            // Three points at a price of 100 each cost 300.
            assertTrue(out.contains("  | Mejorar 3 puntos  @256,235") && out.contains("  | 300  @368,235"), out.toString());
            // Only changed stats are sent, with their new values: PS goes 10+2 = 12 and the fifth
            // stat 0+1 = 1.
            assertTrue(out.contains("[c2s unhandled] tiendas:action Action[accion=iv_lote, arg1=" + PIKACHU + ", arg2=hp:12,spd:1]"),
                    out.toString());
        } finally {
            TestHost.run("close");
        }
    }

    @Test
    void eggMoveTutorAsksForTheMoveListAndBuysAMove() {
        try {
            List<String> out = TestHost.run("s2c tiendas:open huevo_equipo \"\"",
                    sync("{'kind':'huevo','precio':500,'moneda':'pokedolares','equipo':[{'uuid':'" + PIKACHU + "',"
                            + "'especie':'pikachu','nivel':30,'disponibles':2}]}"),
                    "clickat 259 166",
                    sync("{'kind':'huevo_lista','uuid':'" + PIKACHU + "','especie':'pikachu','existe':true,'precio':500,"
                            + "'moneda':'pokedolares','movimientos':[{'nombre':'wish','tipo':'normal','pp':10},"
                            + "{'nombre':'volttackle','tipo':'electric','potencia':120,'precision':100,'pp':15}]}"),
                    "screen", "clickat 300 174", YES);
            assertTrue(out.contains("[c2s unhandled] tiendas:request Request[query=huevo_lista:" + PIKACHU + "]"), out.toString());
            assertTrue(out.contains("  | pikachu: 2 movimientos  @255,244"), out.toString());
            // The chosen row is volttackle, the second move, sent with the Pokémon's UUID as arg1.
            assertTrue(out.contains("[c2s unhandled] tiendas:action Action[accion=huevo, arg1=" + PIKACHU + ", arg2=volttackle]"),
                    out.toString());
        } finally {
            TestHost.run("close");
        }
    }

    @Test
    void showcasesBuyWhatIsNotBoughtYet() {
        try {
            // Hovering the first card shows its price and currency; the click at 369,190 falls on
            // the already bought Eevee card, so only the dorado skin is sent.
            List<String> out = TestHost.run("s2c tiendas:open skins \"\"",
                    sync("{'kind':'skins','skins':[{'id':'dorado','especie':'pikachu','nombre':'&6Pikachu dorado','precio':3000,"
                            + "'moneda':'diosescoins'},{'id':'gris','especie':'eevee','nombre':'Eevee','precio':10,'comprada':true}]}"),
                    "hover 273 190", "clickat 369 190", "clickat 273 190", YES, "close");
            assertTrue(out.contains("  | Precio: 3.000 DiosesCoins  @273,210"), out.toString());
            assertTrue(out.contains("  | Comprada  @345,221"), out.toString());
            assertTrue(out.contains("[c2s unhandled] tiendas:action Action[accion=skin, arg1=dorado, arg2=]"), out.toString());
            assertFalse(out.contains("[c2s unhandled] tiendas:action Action[accion=skin, arg1=gris, arg2=]"), out.toString());
            // Closing the showcase tells the server which screen was left.
            assertTrue(out.contains("[c2s unhandled] tiendas:close Close[pantalla=skins]"), out.toString());

            out = TestHost.run("s2c tiendas:open mercado \"\"",
                    sync("{'kind':'mercado','moneda':'pokedolares','ofertas':[{'indice':3,'especie':'charmander','nivel':12,"
                            + "'shiny':true,'precio':2500,'ivs':[31,31,0,0,0,31]}]}"),
                    "hover 320 190", "clickat 320 190", YES);
            // The offer has three IVs of 31 out of six, so 3/6.
            assertTrue(out.contains("  | IVs perfectos: 3/6  @320,220"), out.toString());
            // arg1 is the offer's indice of 3, not its place in the list, where it is first.
            assertTrue(out.contains("[c2s unhandled] tiendas:action Action[accion=mercado, arg1=3, arg2=]"), out.toString());
        } finally {
            TestHost.run("close");
        }
    }

    @Test
    void exchangeTablePlacesAndTakesBackHeads() {
        try {
            // Opening the table sends canje_abrir; Bulbasaur already has heads placed, so clicking
            // it takes them back, while Squirtle has none placed but some in inventory, so
            // clicking it places one.
            List<String> out = TestHost.run("s2c tiendas:open canje \"\"",
                    sync("{'kind':'canje','cantidad':2,'detalle':'Caramelo raro','necesarias':3,'tienes':1,'casillas':["
                            + "{'especie':'bulbasaur','nombre':'Bulbasaur','piden':2,'puestas':1,'enInventario':3},"
                            + "{'especie':'squirtle','nombre':'Squirtle','piden':1,'enInventario':2},"
                            + "{'especie':'charmander','nombre':'Charmander','piden':1}]}"),
                    "screen", "hover 235 170", "clickat 235 170", "clickat 321 170", "clickat 407 170");
            assertTrue(out.contains("[c2s unhandled] tiendas:action Action[accion=canje_abrir, arg1=, arg2=]"), out.toString());
            assertTrue(out.contains("  | Faltan cabezas  @279,232"), out.toString());
            assertTrue(out.contains("  | Clic para poner o retirar  @235,190"), out.toString());
            assertTrue(out.contains("[c2s unhandled] tiendas:action Action[accion=canje_retirar, arg1=bulbasaur, arg2=]"), out.toString());
            assertTrue(out.contains("[c2s unhandled] tiendas:action Action[accion=canje_depositar, arg1=squirtle, arg2=]"), out.toString());
            // Charmander has no heads in inventory, so its click sends nothing.
            assertFalse(out.stream().anyMatch(l -> l.startsWith("[c2s") && l.contains("charmander")), "no heads to place: " + out);

            // A sync with completo set lets the button at 321,237 send the trade after confirming.
            out = TestHost.run(sync("{'kind':'canje','cantidad':2,'detalle':'Caramelo raro','completo':true,'casillas':["
                    + "{'especie':'bulbasaur','nombre':'Bulbasaur','piden':2,'puestas':2}]}"), "tick", "clickat 321 237", YES);
            assertTrue(out.contains("[c2s unhandled] tiendas:action Action[accion=canje, arg1=, arg2=]"), out.toString());
        } finally {
            TestHost.run("close");
        }
    }

    @Test
    void aBrokenSyncKeepsTheShopAndAnUnknownScreenOpensNothing() {
        try {
            // A truncated JSON and an unknown kind are ignored, leaving the price from the first
            // sync; opening the screen nada opens no screen.
            List<String> out = TestHost.run("s2c tiendas:open ticket \"\"", sync("{'kind':'ticket','precio':70}"),
                    sync("{'kind':'ticket','precio':"), sync("{'kind':'otra'}"), "screen", "close", "s2c tiendas:open nada \"\"", "screen");
            assertTrue(out.contains("  | Precio: 70  @257,161"), out.toString());
            // Only the last line is checked, since it is the output of the final screen query.
            assertTrue(out.get(out.size() - 1).equals("[screen] none"), out.toString());
        } finally {
            TestHost.run("close");
        }
    }
}
