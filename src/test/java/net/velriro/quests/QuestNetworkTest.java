/*
 * Tests the quest catalogue. QuestManager.init reads definitions from the misiones_definiciones
 * collection and drops invalid ones, and quests published or deleted over the network reach both
 * the catalogue and connected clients as sync_quests (plus notify_quest for a new quest).
 */
package net.velriro.quests;

import net.velriro.dbhelper.api.VelriroDBApi;
import net.velriro.quests.manager.QuestManager;
import org.bson.Document;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The catalogue: loaded from Mongo at start, then kept in step with the network over Redis. */
class QuestNetworkTest {

    @Test
    void catalogueLoadsFromMongoSkippingBadDocuments() {
        var col = VelriroDBApi.getCollection("misiones_definiciones");
        col.insertOne(Document.parse(Misiones.mision("cat_ok", "ROCKET",
                "{\"type\":\"KILL_ENTITY\",\"target\":\"minecraft:bat\",\"required\":1}", "")).append("_id", "cat_ok"));
        // cat_malo has category NINGUNA and no tasks. init must skip it without stopping cat_ok
        // from loading.
        col.insertOne(Document.parse(Misiones.mision("cat_malo", "NINGUNA", "", "")).append("_id", "cat_malo"));

        QuestManager.getInstance().init();
        // Loading finishes asynchronously, so the test polls until cat_ok appears before asserting
        // either document.
        Misiones.esperar(() -> QuestManager.getInstance().getActiveQuests().containsKey("cat_ok"), 200);
        assertTrue(QuestManager.getInstance().getActiveQuests().containsKey("cat_ok"));
        assertFalse(QuestManager.getInstance().getActiveQuests().containsKey("cat_malo"));
    }

    @Test
    void publishedAndDeletedReachTheCatalogueAndThePlayers() {
        List<String> out = Misiones.publicarMision(Misiones.mision("red_nueva", "LEGENDARIOS",
                "{\"type\":\"KILL_ENTITY\",\"target\":\"minecraft:bat\",\"required\":1}", ""));
        assertTrue(out.contains("[s2c] diosesmonmisiones:sync_quests"), out.toString());
        assertTrue(out.contains("[s2c] diosesmonmisiones:notify_quest"), out.toString());

        // A “DELETED:” prefix followed by an id removes that quest. The condition waits until the
        // quest leaves the catalogue, and clients get a fresh sync_quests.
        out = Misiones.publicar("DELETED:red_nueva",
                () -> !QuestManager.getInstance().getActiveQuests().containsKey("red_nueva"));
        assertTrue(out.contains("[s2c] diosesmonmisiones:sync_quests"), out.toString());
    }
}
