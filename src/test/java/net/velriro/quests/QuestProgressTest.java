/*
 * Feeds play events through TestHost: block breaks, kills, Cobblemon catches and defeats, berry
 * and apricorn harvests, crafting and inventory contents. Each one is expected to emit a
 * quest_delta, and completion is signalled by notify_quest plus a chat line. Further tests cover
 * task filters (species, level, types, legendary), dependency gating with a minimum number of
 * finished prerequisites, and inventory tasks whose progress does not fall.
 */
package net.velriro.quests;

import net.minecraft.class_2960;
import net.velriro.TestHost;
import net.velriro.quests.manager.QuestManager;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Progress from play: blocks, kills, crafting, inventory and the Cobblemon events, until the quest completes. */
class QuestProgressTest {

    /**
     * The exact line TestHost prints when a progress delta reaches Steve.
     */
    private static final String DELTA = "[s2c] diosesmonmisiones:quest_delta";

    @Test
    void everySourceOfPlayProgressesTheQuestUntilComplete() {
        // Eight tasks, one per event source. The final expected list [1,1,2,1,1,1,1,3] follows
        // this order.
        Misiones.publicarMision(Misiones.mision("prog_todo", "BASICAS", """
                {"type":"BREAK_BLOCK","target":"minecraft:stone","required":1},
                {"type":"KILL_ENTITY","target":"minecraft:zombie","required":1},
                {"type":"CRAFT_ITEM","target":"minecraft:book","required":2},
                {"type":"COBBLEMON_CATCH","species":"charmander","required":1},
                {"type":"COBBLEMON_DEFEAT","species":"squirtle","required":1},
                {"type":"GATHER_BERRY","berry":"sitrus_berry","required":1},
                {"type":"GATHER_APRICORN","apricorn":"yellow","required":1},
                {"type":"INVENTORY","target":"minecraft:nether_star","required":3}""", ""));

        // The host reports the break at y 65, one above the placement coordinate, and the
        // assertion pins that reported position.
        List<String> out = TestHost.run("place minecraft:stone 20 64 20", "break 20 65 20");
        assertTrue(out.contains("[host] broke minecraft:stone at 20 65 20"), out.toString());
        assertTrue(out.contains(DELTA), out.toString());
        for (String line : List.of("kill minecraft:zombie", "pokemon catch charmander 8", "pokemon defeat squirtle 6",
                "harvest berry sitrus_berry", "harvest apricorn yellow")) {
            out = TestHost.run(line);
            assertTrue(out.contains(DELTA), line + " -> " + out);
        }
        // Lo que llama CraftingResultSlotMixin al sacar el resultado de la mesa de crafteo.
        TestHost.get().server().execute(() -> QuestManager.getInstance()
                .onItemCraft(TestHost.get().player(), class_2960.method_60654("minecraft:book"), 2));
        // The tick lets the queued onItemCraft run and flush its delta. Its count of 2 completes
        // the book task in a single call.
        out = TestHost.run("tick");
        assertTrue(out.contains(DELTA), out.toString());
        // Not complete yet: the inventory task still needs 3 of its item.
        assertFalse(out.contains("[s2c] diosesmonmisiones:notify_quest"), out.toString());

        // The inventory task is the last open one. 20 ticks give the inventory check time to see
        // the 3 stars, so the quest completes and the chat confirmation appears.
        out = TestHost.run("give minecraft:nether_star 3", "tick 20");
        assertTrue(out.contains("[s2c] diosesmonmisiones:notify_quest"), out.toString());
        assertTrue(out.contains("[chat] Has completado la misión: \"Mision prog_todo\""), out.toString());
        assertEquals(List.of(1, 1, 2, 1, 1, 1, 1, 3), Misiones.tareas("Steve", "prog_todo"));
        assertTrue(Misiones.progreso("Steve", "prog_todo").get("completed").getAsBoolean());
    }

    @Test
    void filtersDecideWhatCounts() {
        Misiones.publicarMision(Misiones.mision("prog_filtros", "BASICAS", """
                {"type":"COBBLEMON_CATCH","species":"bulbasaur","min_level":10,"required":2},
                {"type":"COBBLEMON_CATCH","pokemon_types":["psychic"],"legendary":true,"required":1},
                {"type":"GATHER_APRICORN","required":2}""", ""));

        // Task 1: only the level-10 bulbasaur meets min_level 10, so the level-5 catch adds
        // nothing. Task 2: only mewtwo meets both the psychic type and legendary filters. Task 3
        // has no colour, so black and pink both count, giving [1,1,2].
        TestHost.run("pokemon catch bulbasaur 5", "pokemon catch squirtle 30", "pokemon catch eevee 50");
        TestHost.run("pokemon catch bulbasaur 10", "pokemon catch mewtwo 70", "harvest apricorn black",
                "harvest apricorn pink");
        assertEquals(List.of(1, 1, 2), Misiones.tareas("Steve", "prog_filtros"));
    }

    @Test
    void dependenciesGateProgressNofM() {
        Misiones.publicarMision(Misiones.mision("prog_dep_a", "BASICAS",
                "{\"type\":\"KILL_ENTITY\",\"target\":\"minecraft:pig\",\"required\":1}", ""));
        Misiones.publicarMision(Misiones.mision("prog_dep_b", "BASICAS",
                "{\"type\":\"KILL_ENTITY\",\"target\":\"minecraft:sheep\",\"required\":1}", ""));
        Misiones.publicarMision("""
                {"id":"prog_dep_c","title":"Tras A o B","type":"BASICAS","dependencies":["prog_dep_a","prog_dep_b"],
                 "minRequiredDependencies":1,"tasks":[{"type":"KILL_ENTITY","target":"minecraft:cow","required":5}],
                 "rewards":[]}""");

        // prog_dep_c needs at least 1 of its two dependencies done. Before that, a cow kill
        // creates no progress entry at all, hence the empty list. Finishing prog_dep_a with a pig
        // unlocks it, and the next cow counts.
        TestHost.run("kill minecraft:cow");
        assertEquals(List.of(), Misiones.tareas("Steve", "prog_dep_c"), "bloqueada hasta completar A o B");
        TestHost.run("kill minecraft:pig", "kill minecraft:cow");
        assertEquals(List.of(1), Misiones.tareas("Steve", "prog_dep_c"));
    }

    @Test
    void inventoryProgressOnlyGoesUp() {
        Misiones.publicarMision(Misiones.mision("prog_inventario", "BASICAS",
                "{\"type\":\"INVENTORY\",\"target\":\"minecraft:barrier\",\"required\":5}", ""));
        var inventory = TestHost.get().player().method_31548();

        TestHost.run("give minecraft:barrier 3", "tick 20");
        assertEquals(List.of(3), Misiones.tareas("Steve", "prog_inventario"));
        // Every slot holding the class_1802.field_8077 item is emptied directly, without an event.
        // The next tick still reads 3, so an inventory task keeps the highest count it has seen.
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (inventory.method_5438(i).method_7909() == net.minecraft.class_1802.field_8077) {
                inventory.method_5447(i, net.minecraft.class_1799.field_8037);
            }
        }
        TestHost.run("tick 20");
        assertEquals(List.of(3), Misiones.tareas("Steve", "prog_inventario"));
    }
}
