/*
 * Drives /atm through the host's scripted lines and checks chat replies, the open-screen packet
 * and the atm_locations collection. The first test adds an ATM at the block being looked at and
 * opens it with a use. It then checks the stored document and a reload, refuses a second add, and
 * removes the ATM. The second test covers a look at a block with no ATM, a console sender, and a
 * player without operator level who needs permission nodes.
 */
package net.velriro.atm;

import com.mongodb.client.model.Filters;
import net.velriro.TestHost;
import net.velriro.atm.config.AtmManager;
import net.velriro.dbhelper.api.VelriroDBApi;
import org.bson.Document;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /atm add and remove while looking at a block, and the ATM screen a right click opens. */
class AtmJobsTest {

    @Test
    void addUseAndRemoveAnAtm() {
        List<String> out = TestHost.run("look 10 64 10", "/atm add", "use 10 64 10", "screen");
        assertTrue(out.contains("[chat] [ATM] Cajero registrado en (10, 64, 10)."), out.toString());
        assertTrue(out.contains("[s2c] velriro-atm:open_screen"), out.toString());
        assertTrue(out.contains("[screen] AtmScreen"), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.contains("PokeDólares")), out.toString());

        Document stored = VelriroDBApi.getCollection("atm_locations")
                .find(Filters.eq("_id", "default|minecraft:overworld|10|64|10")).first();
        assertNotNull(stored);
        assertEquals(64, stored.getInteger("y"));
        // join waits for the asynchronous reload, so getAt reads what was loaded back from the
        // collection rather than what the add put in memory.
        AtmManager.getInstance().loadAllAsync().join();
        assertNotNull(AtmManager.getInstance().getAt("minecraft:overworld", 10, 64, 10), "reloaded from Mongo");

        // No new look is given, so the second add targets 10 64 10 again and is refused as a
        // duplicate.
        out = TestHost.run("close", "/atm add");
        assertTrue(out.contains("[chat] Ya hay un cajero registrado en ese bloque."), out.toString());

        out = TestHost.run("/atm remove", "use 10 64 10");
        assertTrue(out.contains("[chat] [ATM] Cajero eliminado en (10, 64, 10)."), out.toString());
        assertFalse(out.contains("[s2c] velriro-atm:open_screen"), out.toString());
        assertNull(VelriroDBApi.getCollection("atm_locations").find(Filters.eq("_id", "default|minecraft:overworld|10|64|10")).first());
    }

    @Test
    void refusals() {
        List<String> out = TestHost.run("look 10 70 10", "/atm add", "look 12 64 12", "/atm remove");
        assertTrue(out.contains("[chat] Debes mirar al bloque del cajero para usar este comando."), out.toString());
        assertTrue(out.contains("[chat] Ese bloque no es un cajero registrado."), out.toString());

        var host = TestHost.get();
        host.server().method_3734().method_44252(host.server().method_3739(), "atm add");
        assertTrue(TestHost.output().contains("[error Server] Este comando solo puede ejecutarlo un jugador."));

        // Level 0 takes away operator rights. The finally block restores level 4 so later tests on
        // the shared host still run as operator.
        host.player().setPermissionLevel(0);
        try {
            out = TestHost.run("look 12 64 12", "/atm add");
            assertFalse(out.stream().anyMatch(l -> l.contains("Cajero registrado")), out.toString());
            out = TestHost.run("perm nautic.command.atm.use true", "perm nautic.command.atm.add true", "/atm add");
            assertTrue(out.contains("[chat] [ATM] Cajero registrado en (12, 64, 12)."), out.toString());
            TestHost.run("perm nautic.command.atm.remove true", "/atm remove");
        } finally {
            host.player().setPermissionLevel(4);
        }
    }
}
