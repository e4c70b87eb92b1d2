/*
 * Builds a fixed table of quest definitions in a static initializer and serves filtered views of
 * it. Each entry goes through add, which wraps the arguments in a QuestDefinition with coordinates
 * 0,0 and stores it under its id in insertion order. get looks up one id. getActive and
 * getCompleted filter by status and keep registration order, except that getActive moves locked
 * quests after the others. getDaily always returns an empty list. All texture ids are built by rl.
 */
package net.velriro.client.pokepad.modules.misiones;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;

/**
 * Registro compilado de misiones.
 */
@Environment(EnvType.CLIENT)
public final class QuestRegistry {

    /**
     * Insertion order sets the order of getActive and getCompleted. Putting an id again replaces
     * its definition but keeps its first position.
     */
    private static final Map<String, QuestDefinition> REGISTRY = new LinkedHashMap<>();

    static {
        // ── Texturas ──
        class_2960 ICON_MAIN        = rl("icon_main_quest");
        class_2960 ICON_SECONDARY   = rl("icon_secondary_quest");
        class_2960 ICON_DAILY       = rl("icon_daily_quest");
        class_2960 ICON_SPECIAL     = rl("icon_special_quest");
        class_2960 QUEST_PREVIEW    = rl("quest_preview_default");
        class_2960 REWARD_EXP       = rl("reward_exp");

        // ══ MISIONES PRINCIPALES (ACTIVAS) ══

        add("main_001", "El Gran Entrenador",
                "Captura 10 Pokémon distintos para demostrar tu valía. "
                + "Cada captura te acerca más a tu destino.",
                QuestCategory.BASICAS, QuestStatus.ACTIVE, 7, 10,
                List.of(new QuestDisplayReward("x10", new class_1799(class_1802.field_8477, 10)),
                        new QuestDisplayReward("x500 XP", REWARD_EXP)),
                ICON_MAIN, QUEST_PREVIEW);

        // Progress is passed as current then total, 3 of 20 here; every entry in this table uses
        // QuestCategory.BASICAS.
        add("main_002", "El Camino del Maestro",
                "Derrota a 20 entrenadores en batalla para ascender en los rangos del torneo.",
                QuestCategory.BASICAS, QuestStatus.ACTIVE, 3, 20,
                List.of(new QuestDisplayReward("x5",  new class_1799(class_1802.field_8687, 5)),
                        new QuestDisplayReward("x1",  new class_1799(class_1802.field_8463))),
                ICON_MAIN, QUEST_PREVIEW);

        // ══ MISIONES SECUNDARIAS (ACTIVAS) ══

        add("sec_001", "Limpieza del Bosque",
                "Rompe 50 bloques de madera en el bosque cercano para abrir nuevos caminos.",
                QuestCategory.BASICAS, QuestStatus.ACTIVE, 23, 50,
                List.of(new QuestDisplayReward("x32", new class_1799(class_1802.field_8583, 32)),
                        new QuestDisplayReward("x200 XP", REWARD_EXP)),
                ICON_SECONDARY, QUEST_PREVIEW);

        // One reward is enough; the list length is not fixed.
        add("sec_002", "Cazador de Bichos",
                "Derrota a 5 Pokémon de tipo Bicho en la zona del bosque al este del pueblo.",
                QuestCategory.BASICAS, QuestStatus.ACTIVE, 2, 5,
                List.of(new QuestDisplayReward("x3", new class_1799(class_1802.field_8680, 3))),
                ICON_SECONDARY, QUEST_PREVIEW);

        // ══ MISIÓN ESPECIAL (BLOQUEADA) ══

        add("special_001", "Encuentro Misterioso",
                "Se dice que en la cima de la montaña habita un Pokémon legendario. ¿Te atreves?",
                QuestCategory.BASICAS, QuestStatus.LOCKED, 0, 1,
                List.of(new QuestDisplayReward("x1", new class_1799(class_1802.field_8137)),
                        new QuestDisplayReward("x2000 XP", REWARD_EXP)),
                "comp_001", ICON_SPECIAL, QUEST_PREVIEW);

        // ══ MISIONES DIARIAS (ACTIVAS) ══

        add("daily_001", "Coleccionista del Día",
                "Recoge 3 bayas silvestres antes del anochecer.",
                QuestCategory.BASICAS, QuestStatus.ACTIVE, 1, 3,
                List.of(new QuestDisplayReward("x8", new class_1799(class_1802.field_8397, 8)),
                        new QuestDisplayReward("x100 XP", REWARD_EXP)),
                ICON_DAILY, QUEST_PREVIEW);

        // Although named daily, this ACTIVE entry is returned by getActive, not getDaily.
        add("daily_002", "Pescador Diario",
                "Captura 2 Pokémon de tipo Agua usando la caña de pescar.",
                QuestCategory.BASICAS, QuestStatus.ACTIVE, 0, 2,
                List.of(new QuestDisplayReward("x5", new class_1799(class_1802.field_8429, 5))),
                ICON_DAILY, QUEST_PREVIEW);

        // ══ MISIONES COMPLETADAS ══

        add("comp_001", "El Primer Paso",
                "Captura tu primer Pokémon y comienza tu aventura en este mundo.",
                QuestCategory.BASICAS, QuestStatus.COMPLETED, 1, 1,
                List.of(new QuestDisplayReward("x3", new class_1799(class_1802.field_8620, 3)),
                        new QuestDisplayReward("x50 XP", REWARD_EXP)),
                ICON_MAIN, QUEST_PREVIEW);

        // COMPLETED entries are reached only through getCompleted and get.
        add("comp_002", "Explorador Novato",
                "Recorre 1000 bloques explorando el mundo que te rodea.",
                QuestCategory.BASICAS, QuestStatus.COMPLETED, 1000, 1000,
                List.of(new QuestDisplayReward("x2", new class_1799(class_1802.field_8895, 2))),
                ICON_SECONDARY, QUEST_PREVIEW);
    }

    private static void add(String id, String displayName, String description,
                            QuestCategory category, QuestStatus status,
                            int progCur, int progTot,
                            List<QuestDisplayReward> rewards,
                            class_2960 icon, class_2960 preview) {
        // The short form registers a quest with no prerequisite.
        add(id, displayName, description, category, status, progCur, progTot, rewards, null, icon, preview);
    }

    private static void add(String id, String displayName, String description,
                            QuestCategory category, QuestStatus status,
                            int progCur, int progTot,
                            List<QuestDisplayReward> rewards,
                            String prerequisiteId,
                            class_2960 icon, class_2960 preview) {
        // Coordinates are always 0.0 for quests registered here.
        REGISTRY.put(id, new QuestDefinition(id, displayName, description,
                category, status, progCur, progTot, rewards, prerequisiteId,
                icon, preview, 0.0, 0.0));
    }

    private static class_2960 rl(String path) {
        // rl("icon_main_quest") gives pokepad:textures/gui/sprites/icon_main_quest.png.
        return class_2960.method_60655(
                "pokepad", "textures/gui/sprites/" + path + ".png");
    }

    // ── Public API ──

    public static QuestDefinition get(String id) {
        // Returns null for an unknown id, as Map.get does.
        return REGISTRY.get(id);
    }

    public static List<QuestDefinition> getActive() {
        // Keeps ACTIVE quests and LOCKED ones with a prerequisite; COMPLETED, PENDING_UNLOCK and
        // locked quests without one are left out. Boolean.compare puts false first, and the sort
        // keeps encounter order within each group. That gives main_001, main_002, sec_001,
        // sec_002, daily_001, daily_002, then special_001, which waits on comp_001.
        return REGISTRY.values().stream()
                .filter(q -> q.status() == QuestStatus.ACTIVE
                        || (q.status() == QuestStatus.LOCKED && q.prerequisiteId() != null))
                .sorted((a, b) -> Boolean.compare(
                        a.status() == QuestStatus.LOCKED,
                        b.status() == QuestStatus.LOCKED))
                .toList();
    }

    public static List<QuestDefinition> getDaily() {
        // Always empty; the daily entries are listed by getActive.
        return List.of();
    }

    public static List<QuestDefinition> getCompleted() {
        // Returns comp_001 then comp_002, in registration order.
        return REGISTRY.values().stream()
                .filter(q -> q.status() == QuestStatus.COMPLETED)
                .toList();
    }
}
