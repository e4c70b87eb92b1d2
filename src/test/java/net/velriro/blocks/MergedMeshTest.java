/*
 * Runs /mergedmesh and /dmmesh as chat commands through the host and checks their chat replies.
 * The first test finds the given item in the inventory, places it by calling the item directly,
 * and follows the BuildId into the block entity and its saved data. The second test works on the
 * client mesh cache and on the debug report file. Both are checked by polling with waitFor, which
 * gives up silently after five seconds and leaves failure to the asserts that follow.
 */
package net.velriro.blocks;

import net.minecraft.class_1268;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import net.velriro.TestHost;
import net.velriro.client.blocks.merged.MergedMeshCache;
import net.velriro.main.blocks.merged.MergedMeshBlockEntity;
import net.velriro.main.blocks.merged.ModMergedMesh;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /mergedmesh give and set, and the client side that loads the mesh and writes the debug report. */
class MergedMeshTest {

    @Test
    void giveCarriesTheBuildIdToThePlacedBlockAndSetChangesTheOneLookedAt() {
        var player = TestHost.get().player();
        class_1937 world = TestHost.get().server().overworld();
        List<String> out = TestHost.run("/mergedmesh give plaza_central");
        assertTrue(out.contains("[chat] Item merged_mesh 'plaza_central' entregado."), out.toString());
        // Scans the main inventory for a stack whose custom data has BuildId plaza_central. The
        // last match wins, and slot stays -1 if there is none.
        List<class_1799> main = player.method_31548().field_7547;
        int slot = -1;
        for (int i = 0; i < main.size(); i++) {
            class_9279 data = main.get(i).method_57824(class_9334.field_49628);
            if (data != null && "plaza_central".equals(data.method_57461().method_10558("BuildId"))) slot = i;
        }
        assertTrue(slot >= 0, "el item está en el inventario");
        class_1799 given = main.get(slot);
        // Clears the slot so the stack leaves the inventory. The given reference is still used
        // below for the name check and the placement.
        main.set(slot, class_1799.field_8037);
        assertEquals("MergedMesh: plaza_central", given.method_7964().getString());

        // Colocar ese item: el bloque toma el BuildId del item.
        class_2338 pos = new class_2338(44, 100, -22);
        // Placement goes straight through method_7712, with a context built from the given stack
        // and a hit on 44 100 -22, not through a host command.
        ModMergedMesh.MERGED_MESH_ITEM.method_7712(new class_1750(world, player, class_1268.field_5808, given,
                new class_3965(new class_243(44.5, 100.5, -21.5), pos, false)));
        MergedMeshBlockEntity placed = assertInstanceOf(MergedMeshBlockEntity.class, world.method_8321(pos));
        assertEquals("plaza_central", placed.getBuildId());

        // set acts on the block being looked at, so look must come first in the same run.
        out = TestHost.run("look 44 100 -22", "/mergedmesh set puerto");
        assertTrue(out.contains("[chat] BuildId fijado a 'puerto'."), out.toString());
        assertEquals("puerto", placed.getBuildId());
        // The new id must show both in getBuildId and in the compound built by method_16887.
        assertEquals("puerto", placed.method_16887(world.method_30349()).method_10558("BuildId"));

        // 45 100 -22 holds no merged_mesh block, so set answers with the hint instead.
        out = TestHost.run("look 45 100 -22", "/mergedmesh set puerto");
        assertTrue(out.contains("[chat] Mira a un bloque merged_mesh para fijar su BuildId."), out.toString());
    }

    @Test
    void theClientFindsNoMeshArtAndDmmeshDumpWritesTheReport() throws Exception {
        TestHost.get();
        // The first call returns null while the load is still pending; waitFor then lets the
        // in-flight count drop to zero.
        assertNull(MergedMeshCache.getOrLoad("puerto"));
        // La carga va al worker de fondo del juego.
        waitFor(() -> MergedMeshCache.inflightCount() == 0);
        assertNull(MergedMeshCache.getOrLoad("puerto"), "sin meshes/puerto.dmmesh no hay malla");
        assertEquals(0, MergedMeshCache.inflightCount(), "el id queda marcado como sin malla: no se reintenta");

        List<String> out = TestHost.run("/dmmesh dump");
        // The report sits in the client's field_1697 directory, and the chat line carries that
        // full path.
        Path report = class_310.method_1551().field_1697.toPath().resolve("dmmesh-debug.txt");
        assertTrue(out.contains("[chat] [merged_mesh] Snapshot volcado a " + report), out.toString());
        // Polls until the text holds "Frame:". read returns "" while the file is missing, so the
        // loop simply keeps waiting.
        waitFor(() -> read(report).contains("Frame:"));
        String text = read(report);
        assertTrue(text.contains("== merged_mesh debug =="), text);
        assertTrue(text.contains("VRAM GPU: el driver no la expone (ni NVX ni ATI)"), text);
        assertTrue(text.contains("Cache RAM: 0 mallas"), text);

        // Running debug twice switches the HUD on, then off again, leaving it as it was.
        out = TestHost.run("/dmmesh debug", "/dmmesh debug");
        assertTrue(out.contains("[chat] [merged_mesh] HUD de debug activado (snapshot en dmmesh-debug.txt cada segundo)"),
                out.toString());
        assertTrue(out.contains("[chat] [merged_mesh] HUD de debug desactivado"), out.toString());
    }

    /**
     * Any read failure or missing file comes back as "", so callers see "not ready yet" rather
     * than an exception.
     */
    private static String read(Path file) {
        try {
            return Files.exists(file) ? Files.readString(file) : "";
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /**
     * Checks every 10 ms for up to 5000 ms, then returns without error even if the condition never
     * held.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(10);
    }
}
