/*
 * Covers the client side of the Safari. It checks the HUD bar built from injected safari:estado
 * packets, the registered throwables and their impact callbacks, and the ticket shop screen with
 * its catalogue, confirm step, pending button and error result. Packets that no handler receives
 * appear as “[c2s unhandled]” lines, so the shop's requests are asserted without a server plugin.
 * Throwables report impacts only after SafariConsumibleHooks.habilitar installs a handler.
 */
package net.velriro.safari;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_7923;
import net.velriro.TestHost;
import net.velriro.client.safari.entrada.SafariEntradaScreen;
import net.velriro.safari.content.SafariConsumible;
import net.velriro.safari.content.SafariConsumibleHooks;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Safari: the session bar from the server's state, the throwables, and the ticket shop. */
class SafariJobsTest {

    @Test
    void sessionBarFollowsTheServerState() {
        try {
            // The state arguments are positional. Traced through the assertions: 600 shows as
            // 10:00 and 45 as 45s, the fifth flag adds “en pausa”, and the sixth flag shows “sin
            // limite” even with zero times.
            List<String> out = TestHost.run("s2c safari:estado true 600 1200 30 false false", "hud");
            assertTrue(out.contains("[hud] SAFARI 10:00"), out.toString());
            out = TestHost.run("s2c safari:estado true 45 1200 30 true false", "hud");
            assertTrue(out.contains("[hud] SAFARI 45s · en pausa"), out.toString());
            out = TestHost.run("s2c safari:estado true 0 0 0 false true", "hud");
            assertTrue(out.contains("[hud] SAFARI · sin limite"), out.toString());
        } finally {
            // An inactive state is sent even when an assertion fails, so later tests start with no
            // SAFARI line on the HUD.
            List<String> out = TestHost.run("s2c safari:estado false 0 0 0 false false", "hud");
            assertFalse(out.stream().anyMatch(l -> l.startsWith("[hud] SAFARI")), "an inactive session has no bar: " + out);
        }
    }

    @Test
    void throwablesFlyOnlyOnceTheServerPluginEnablesThem() {
        for (SafariConsumible tipo : SafariConsumible.values()) {
            // Each SafariConsumible id must resolve in class_7923.field_41178 under the
            // velriro-client namespace; the id becomes the failure message.
            assertNotNull(class_7923.field_41178.method_17966(class_2960.method_60655("velriro-client", tipo.id())).orElse(null), tipo.id());
        }
        assertTrue(class_7923.field_41177.method_17966(class_2960.method_60654("velriro-client:safari_proyectil")).isPresent());
        assertTrue(class_7923.field_41174.method_17966(class_2960.method_60654("velriro-client:safari_oculto")).isPresent());

        // Nothing in this project installs the impact handler: the ball stays in the hand.
        List<String> out = TestHost.run("look 40 64 40", "useitem velriro-client:safari_bola_fango");
        // With no impact handler, the mud ball use returns field_5814 and the single item stays in
        // the hand.
        assertTrue(out.contains("[host] useitem velriro-client:safari_bola_fango -> field_5814, 1 left in hand"), out.toString());

        List<String> impactos = new CopyOnWriteArrayList<>();
        // Each impact is recorded as text. An entity hit names the consumable, target and thrower;
        // a block hit keeps only method_10264 of the position, which gives 64 for the ball aimed
        // at 40 64 40.
        SafariConsumibleHooks.habilitar(new SafariConsumibleHooks.Impacto() {
            @Override
            public void enEntidad(SafariConsumible consumible, class_3218 nivel, class_1297 objetivo, class_1297 lanzador) {
                impactos.add(consumible + " en " + objetivo.method_5477().getString() + " de " + lanzador.method_5477().getString());
            }

            @Override
            public void enBloque(SafariConsumible consumible, class_3218 nivel, class_2338 posicion, class_1297 lanzador) {
                impactos.add(consumible + " en el bloque " + posicion.method_10264());
            }
        });
        // Once enabled, the sticky ball leaves the hand (0 left). After 5 ticks the list holds
        // exactly one block impact, so a throw produces a single callback.
        out = TestHost.run("useitem velriro-client:safari_bola_pegajosa", "tick 5");
        assertTrue(out.contains("[host] useitem velriro-client:safari_bola_pegajosa -> field_21466, 0 left in hand"), out.toString());
        assertEquals(List.of("BOLA_PEGAJOSA en el bloque 64"), impactos);

        impactos.clear();
        // Another player stands where the ball lands.
        TestHost.run("join Safaria", "as Safaria tp 44 65 40", "look 44 65 40", "useitem velriro-client:safari_bomba_humo", "tick 5");
        // Safaria stands at the aimed point, so the smoke bomb hits her entity, and the record
        // names Safaria as target and Steve as thrower.
        assertEquals(List.of("BOMBA_HUMO en Safaria de Steve"), impactos);
    }

    @Test
    void ticketShopListsTheCatalogueAndBuysAfterConfirming() {
        // The screen is opened directly rather than by a command. Its first output is captured by
        // noting the size of TestHost.output() beforehand and slicing from that index.
        int from = TestHost.output().size();
        class_310.method_1551().method_1507(new SafariEntradaScreen());
        try {
            TestHost.run("screen");
            List<String> out = TestHost.output().subList(from, TestHost.output().size());
            // Opening the screen asks for the catalogue and for pokepad status, and it shows the
            // loading text until a catalogue arrives.
            assertTrue(out.contains("[c2s unhandled] safari:pedir_catalogo PedirCatalogo[]"), out.toString());
            assertTrue(out.contains("[c2s] pokepad:status_request"), out.toString());
            assertTrue(out.contains("  | Cargando entradas...  @220,150"), out.toString());

            // The catalogue is a comma-separated list of id:name:minutes:price entries followed by
            // a flag. From the assertions, 30 becomes “30 min de caza” and 999999999 is drawn with
            // thousands separators.
            out = TestHost.run("s2c safari:catalogo \"t1:Ticket corto:30:500,t2:Ticket largo:120:999999999\" true", "screen");
            assertTrue(out.contains("  | Ticket corto  @226,153") && out.contains("  | 30 min de caza  @226,163"), out.toString());
            assertTrue(out.contains("  | 999,999,999 $  @338,188"), out.toString());

            // The first click, on the first ticket, opens a confirmation for t1. The second click
            // confirms and sends comprar, and the buy button shows “...” until a result packet
            // arrives.
            out = TestHost.run("clickat 460 160", "screen", "clickat 286 201", "screen");
            assertTrue(out.contains("  | Ticket corto (30 min)  @259,146"), "confirmation first: " + out);
            assertTrue(out.contains("[c2s unhandled] safari:comprar Comprar[ticketId=t1]"), out.toString());
            assertTrue(out.contains("  | ...  @446,158"), "the button waits for the result: " + out);

            // A failed result shows its message without the leading & code and restores the
            // COMPRAR button.
            out = TestHost.run("s2c safari:resultado false \"&cNo tienes PokéDólares suficientes.\"", "screen");
            assertTrue(out.contains("  | No tienes PokéDólares suficientes.  @220,212"), out.toString());
            assertTrue(out.contains("  | COMPRAR  @434,158"), out.toString());

            // An empty catalogue with a false flag replaces the list with the unavailable message.
            out = TestHost.run("s2c safari:catalogo \"\" false", "screen");
            assertTrue(out.contains("  | El safari no esta disponible ahora mismo.  @220,150"), out.toString());
        } finally {
            // The screen is closed even on failure, so later tests do not start with it open.
            TestHost.run("close");
        }
    }
}
