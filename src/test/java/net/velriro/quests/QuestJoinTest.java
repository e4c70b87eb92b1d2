/*
 * Exercises the lifecycle of stored quest progress in the misiones_progreso collection. A progress
 * document dated yesterday is inserted directly, then the player joins, kills a bee and leaves.
 * The stored document is reread to show that the daily quest was replaced, other progress and the
 * pin were kept, and a second join on the same day does not reset again. A second test covers a
 * daily quest published while a player is already online.
 */
package net.velriro.quests;

import com.google.gson.JsonObject;
import net.velriro.TestHost;
import net.velriro.dbhelper.api.VelriroDBApi;
import net.velriro.quests.manager.QuestManager;
import net.velriro.quests.quest.QuestType;
import org.bson.Document;
import org.junit.jupiter.api.Test;

import java.time.LocalDate;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Join loads the stored progress, resets the daily quest once a day and syncs; leaving saves. */
class QuestJoinTest {

    /** Every quest here counts bees, so whichever daily the reset picks can be followed. */
    private static final String BEE = "{\"type\":\"KILL_ENTITY\",\"target\":\"minecraft:bee\",\"required\":5}";

    @Test
    void joinResetsTheDailyAndLeaveSaves() {
        Misiones.publicarMision(Misiones.mision("dia_a", "DAILY", BEE, ""));
        Misiones.publicarMision(Misiones.mision("dia_b", "DAILY", BEE, ""));
        Misiones.publicarMision(Misiones.mision("dia_normal", "BASICAS", BEE, ""));
        // The _id is the player's UUID, and lastDailyReset is yesterday, which forces the join to
        // run the daily reset. dia_a is a finished, claimed daily; dia_normal is a BASICAS quest
        // at 2 of 5 and is the pinned one.
        VelriroDBApi.getCollection("misiones_progreso").insertOne(Document.parse("""
                {"_id":"%s","lastDailyReset":"%s","pinnedQuestId":"dia_normal","quests":{
                  "dia_a":{"questId":"dia_a","taskProgress":[5],"completed":true,"claimed":true},
                  "dia_normal":{"questId":"dia_normal","taskProgress":[2],"completed":false,"claimed":false}}}"""
                .formatted(Misiones.uuid("Diario"), LocalDate.now().minusDays(1))));

        // tick 20 gives the join time to load, reset and sync before the kill. Because the kill
        // happens after the reset, both the new daily and dia_normal count it.
        List<String> out = TestHost.run("join Diario", "tick 20", "as Diario kill minecraft:bee", "leave Diario");
        // Since pinnedQuestId survives the load, the join also pushes show_quest_objectives for
        // the pinned quest.
        assertTrue(out.contains("[s2c Diario] diosesmonmisiones:sync_quests"), out.toString());
        assertTrue(out.contains("[s2c Diario] diosesmonmisiones:notify_quest"), out.toString());
        assertTrue(out.contains("[s2c Diario] diosesmonmisiones:show_quest_objectives"), "su misión fijada: " + out);

        JsonObject doc = Misiones.documento("Diario");
        assertEquals(LocalDate.now().toString(), doc.get("lastDailyReset").getAsString());
        assertEquals("dia_normal", doc.get("pinnedQuestId").getAsString());
        JsonObject quests = doc.getAsJsonObject("quests");
        // Which daily the reset assigns is not fixed. The test therefore counts stored quest keys
        // that are DAILY in the live catalogue and requires exactly one, so the old dia_a entry
        // does not remain beside a new daily.
        var catalogo = QuestManager.getInstance().getActiveQuests();
        List<String> diarias = quests.keySet().stream()
                .filter(id -> catalogo.containsKey(id) && catalogo.get(id).getType() == QuestType.DAILY).toList();
        assertEquals(1, diarias.size(), "una sola diaria nueva: " + quests);
        String diaria = diarias.get(0);
        // The new daily starts from zero, so one bee gives [1]. dia_normal goes from 2 to 3, which
        // shows the stored progress was loaded before the kill was counted.
        assertEquals(List.of(1), Misiones.tareas("Diario", diaria));
        assertFalse(Misiones.progreso("Diario", diaria).get("completed").getAsBoolean());
        assertEquals(List.of(3), Misiones.tareas("Diario", "dia_normal"));

        // Same day: no new reset, the stored progress comes back.
        out = TestHost.run("join Diario", "as Diario kill minecraft:bee", "leave Diario");
        // lastDailyReset now equals today, so progress carries on: the daily goes from 1 to 2 and
        // dia_normal from 3 to 4.
        assertTrue(out.contains("[s2c Diario] diosesmonmisiones:quest_delta"), out.toString());
        assertEquals(List.of(2), Misiones.tareas("Diario", diaria));
        assertEquals(List.of(4), Misiones.tareas("Diario", "dia_normal"));
    }

    @Test
    void aDailyPublishedLaterGoesToPlayersWithoutOne() {
        // SinDiaria is online before dia_tarde and dia_tarde2 are published. The first published
        // daily is handed to the player, and the second is not, because the player already holds
        // one.
        TestHost.run("join SinDiaria");
        Misiones.publicarMision(Misiones.mision("dia_tarde", "DAILY",
                BEE, ""));
        Misiones.publicarMision(Misiones.mision("dia_tarde2", "DAILY",
                BEE, ""));

        List<String> out = TestHost.run("as SinDiaria kill minecraft:bee", "leave SinDiaria");
        assertTrue(out.contains("[s2c SinDiaria] diosesmonmisiones:quest_delta"), out.toString());
        assertEquals(List.of(1), Misiones.tareas("SinDiaria", "dia_tarde"));
        assertNull(Misiones.progreso("SinDiaria", "dia_tarde2"), "ya tenía una diaria");
    }
}
