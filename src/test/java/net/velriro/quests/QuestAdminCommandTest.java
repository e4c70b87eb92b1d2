/*
 * Exercises /questadmin on the shared host. The test toggles the configurador flag in
 * config/pokepad/settings.json and re-reads it with MisionesSettings.init, then checks chat lines,
 * sent packets, the misiones_definiciones collection and QuestManager's catalogue. Migrar and
 * delete act only while the flag is on, and every test that changes settings.json restores it in
 * finally. Quest JSON comes from Misiones.mision, and stored task counters are read back through
 * Misiones.tareas.
 */
package net.velriro.quests;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mongodb.client.model.Filters;
import net.fabricmc.loader.api.FabricLoader;
import net.velriro.TestHost;
import net.velriro.dbhelper.api.VelriroDBApi;
import net.velriro.quests.config.MisionesSettings;
import net.velriro.quests.manager.QuestManager;
import org.bson.Document;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /questadmin and its subcommands. */
class QuestAdminCommandTest {

    /** config/pokepad of the shared host's run folder. */
    private static final Path DIR = configDir();

    /**
     * Runs once, when the static DIR field is set. It touches the host first so that the loader's
     * config directory exists.
     */
    private static Path configDir() {
        TestHost.get();
        return FabricLoader.getInstance().getConfigDir().resolve("pokepad");
    }

    private static JsonObject settings() throws IOException {
        // The file is read from disk on each call, so assertions see what the mod itself wrote.
        return JsonParser.parseString(Files.readString(DIR.resolve("settings.json"))).getAsJsonObject();
    }

    /** Sets this server as configurador (or not) in settings.json and reads it again, as the start does. */
    private static void configurador(boolean on) throws IOException {
        JsonObject s = settings();
        // Only the flag changes; every other key read from the file is written back unchanged.
        s.addProperty("configurador", on);
        Files.writeString(DIR.resolve("settings.json"), s.toString());
        // Without this re-read, the new flag would take effect only on the next start.
        MisionesSettings.init(DIR);
    }

    private static Document enMongo(String id) {
        return VelriroDBApi.getCollection("misiones_definiciones").find(Filters.eq("_id", id)).first();
    }

    @Test
    void migrarAndDeleteOnlyOnTheConfigurador() throws IOException {
        // The node starts passive: the bare command prints help, and migrar and delete are both
        // refused, hence exactly two passive lines.
        List<String> out = TestHost.run("/questadmin", "/questadmin migrar", "/questadmin delete x");
        assertTrue(out.contains("[chat] [Misiones] Define las misiones como archivos JSON en config/pokepad/misiones/ y "
                + "ejecuta /questadmin migrar para subirlas a la red."), out.toString());
        String pasivo = "[chat] Este servidor está configurado como nodo pasivo. Edita las misiones en el servidor configurador.";
        assertEquals(2, out.stream().filter(pasivo::equals).count(), out.toString());

        Path misiones = Files.createDirectories(DIR.resolve("misiones"));
        configurador(true);
        try {
            Files.writeString(misiones.resolve("adm_a.json"), Misiones.mision("adm_a", "BASICAS",
                    "{\"type\":\"KILL_ENTITY\",\"target\":\"minecraft:cat\",\"required\":1}", ""));
            // adm_roto has no type, and the error in it stops the whole migration, so even the
            // valid adm_a is not uploaded.
            Files.writeString(misiones.resolve("adm_roto.json"), "{\"id\":\"adm_roto\",\"title\":\"x\",\"tasks\":[],\"rewards\":[]}");
            out = TestHost.run("/questadmin migrar");
            assertTrue(out.stream().anyMatch(l -> l.startsWith("[chat] [Misiones] Error en adm_roto.json: ")), out.toString());
            assertFalse(out.stream().anyMatch(l -> l.contains("Migración completada")), out.toString());
            assertNull(enMongo("adm_a"));

            Files.delete(misiones.resolve("adm_roto.json"));
            // With only the valid file left, migrar uploads one quest and it also enters the local
            // catalogue.
            out = TestHost.run("/questadmin migrar");
            assertTrue(out.stream().anyMatch(l -> l.startsWith(
                    "[chat] [Misiones] Migración completada: 1 misión(es) añadidas/actualizadas")), out.toString());
            assertNotNull(enMongo("adm_a"));
            assertTrue(QuestManager.getInstance().getActiveQuests().containsKey("adm_a"));

            Files.delete(misiones.resolve("adm_a.json"));
            // Delete removes the quest from Mongo and pushes sync_quests to the client; the local
            // catalogue is updated when the network echo arrives.
            out = TestHost.run("/questadmin delete adm_a");
            assertTrue(out.contains("[chat] La misión adm_a ha sido eliminada permanentemente del sistema de red."), out.toString());
            assertTrue(out.contains("[s2c] diosesmonmisiones:sync_quests"), out.toString());
            assertNull(enMongo("adm_a"));
            // The network echo of this server's own messages arrives in order: the deletion is last.
            Misiones.esperar(() -> !QuestManager.getInstance().getActiveQuests().containsKey("adm_a"), 200);
            assertFalse(QuestManager.getInstance().getActiveQuests().containsKey("adm_a"));
        } finally {
            // The node is returned to passive so other tests see the default refusals.
            configurador(false);
        }
    }

    @Test
    void anEmptySettingsFileStartsAPassiveNode() throws IOException {
        // The exact original text is kept so the file can be restored byte for byte.
        String before = Files.readString(DIR.resolve("settings.json"));
        configurador(true);
        try {
            // Even though the flag was just set to true, an empty file must bring the node up as
            // passive.
            Files.writeString(DIR.resolve("settings.json"), "");
            MisionesSettings.init(DIR);
            assertTrue(TestHost.run("/questadmin migrar").contains(
                    "[chat] Este servidor está configurado como nodo pasivo. Edita las misiones en el servidor configurador."));
        } finally {
            Files.writeString(DIR.resolve("settings.json"), before);
            MisionesSettings.init(DIR);
        }
    }

    @Test
    void completeShowHideShowtoAndTheOldScreen() throws IOException {
        // Only in this server's catalogue (loaded from Mongo), so the network-wide pin reaches no one else.
        VelriroDBApi.getCollection("misiones_definiciones").insertOne(Document.parse(Misiones.mision("adm_mostrar",
                "BASICAS", "{\"type\":\"KILL_ENTITY\",\"target\":\"minecraft:frog\",\"required\":3}", "")));
        // init reloads the catalogue from Mongo, which is how the quest inserted above reaches
        // this server without a network publish.
        QuestManager.getInstance().init();
        Misiones.esperar(() -> QuestManager.getInstance().getActiveQuests().containsKey("adm_mostrar"), 200);

        // In order: a valid index, index 4 on a one-task quest, an unknown quest id, and a player
        // name that is not online.
        List<String> out = TestHost.run("/questadmin complete Steve adm_mostrar 0", "/questadmin complete Steve adm_mostrar 4",
                "/questadmin complete Steve nope 0", "/questadmin complete Nadie adm_mostrar 0");
        assertTrue(out.contains("[chat] Objetivo 0 de la misión adm_mostrar completado para Steve."), out.toString());
        assertTrue(out.contains("[s2c] diosesmonmisiones:notify_quest"), out.toString());
        assertTrue(out.contains("[chat] El índice 4 no es válido. La misión tiene 1 objetivo(s) (índices 0 a 1 excluido)."));
        assertTrue(out.contains("[chat] No existe ninguna misión activa con el ID nope."), out.toString());
        assertTrue(out.contains("[chat] No se encontró ningún jugador con ese nombre conectado al servidor."), out.toString());
        // Completing objective 0 sets its stored counter to the task's required value, 3.
        assertEquals(List.of(3), Misiones.tareas("Steve", "adm_mostrar"));

        out = TestHost.run("/questadmin show adm_mostrar");
        assertTrue(out.contains("[chat] Objetivos de la misión adm_mostrar mostrados. Alcance: Toda la red."));
        // The pin arrives through the network, so output is collected until the local setting
        // shows it.
        out.addAll(Misiones.esperar(() -> "adm_mostrar".equals(MisionesSettings.getInstance().getPinnedQuestId()), 200));
        assertTrue(out.contains("[s2c] diosesmonmisiones:show_quest_objectives"), out.toString());
        assertEquals("adm_mostrar", settings().get("pinnedQuestId").getAsString());
        // Saving the pin keeps the PokePad keys that were already in settings.json.
        assertTrue(settings().get("pokepad").getAsBoolean(), "las claves del PokePad siguen");
        assertTrue(TestHost.run("hud").contains("[hud] Mision adm_mostrar"));

        out = TestHost.run("/questadmin hide");
        assertTrue(out.contains("[chat] Panel de objetivos ocultado. Alcance: Toda la red."), out.toString());
        Misiones.esperar(() -> MisionesSettings.getInstance().getPinnedQuestId() == null, 200);
        // Accepts the pin being removed or stored as JSON null.
        assertFalse(settings().has("pinnedQuestId") && !settings().get("pinnedQuestId").isJsonNull());
        assertEquals("pokedolares", settings().get("pokedolares_currency").getAsString());
        assertFalse(TestHost.run("hud").contains("[hud] Mision adm_mostrar"));

        // showto pins the quest for the caller's own HUD; showOldScreen opens QuestsScreen, and
        // close shuts it again.
        out = TestHost.run("/questadmin showto adm_mostrar", "hud", "/questadmin showOldScreen", "close");
        assertTrue(out.contains("[s2c] diosesmonmisiones:show_quest_objectives"), out.toString());
        assertTrue(out.contains("[hud] Mision adm_mostrar"), out.toString());
        assertTrue(out.contains("[s2c] pokepad:open_quest_screen"), out.toString());
        assertTrue(out.contains("[screen] QuestsScreen"), out.toString());
        var server = TestHost.get().server();
        // The console dispatch is posted to the server thread, and settle runs it before the
        // output is read.
        server.execute(() -> server.method_3734().method_44252(server.method_3739(), "questadmin showto adm_mostrar"));
        TestHost.get().settle();
        assertTrue(TestHost.output().contains("[error Server] Este comando solo puede usarlo un jugador."));
    }
}
