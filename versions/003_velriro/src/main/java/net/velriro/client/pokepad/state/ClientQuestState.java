package net.velriro.client.pokepad.state;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.velriro.quests.QuestsConstants;
import net.velriro.quests.network.packet.S2CNotifyQuestPacket;
import net.velriro.quests.network.packet.S2CQuestProgressDeltaPacket;
import net.velriro.quests.network.packet.S2CSyncQuestsPacket;
import net.velriro.quests.quest.PlayerQuestProgress;
import net.velriro.quests.quest.Quest;
import net.velriro.quests.quest.QuestType;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Cliente-local state derivado a partir de los paquetes S2C:
 * <ul>
 *   <li>{@link S2CSyncQuestsPacket} reconstruye las listas completas.</li>
 *   <li>{@link S2CQuestProgressDeltaPacket} actualiza el progreso de UNA quest
 *       haciendo mutación en caliente.</li>
 *   <li>{@link S2CNotifyQuestPacket} dispara la animación toast del teléfono.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class ClientQuestState {

    private static final Gson GSON = new Gson();

    /**
     * Created on the first get() and never reset afterwards.
     */
    private static ClientQuestState INSTANCE;

    private final List<Quest> activeQuests = new ArrayList<>();
    private final List<Quest> dailyQuests = new ArrayList<>();
    private final List<Quest> completedQuests = new ArrayList<>();
    /**
     * Keyed by quest id; deltas can add ids that are in none of the lists.
     */
    private final Map<String, PlayerQuestProgress> progress = new HashMap<>();

    /** Quest elegida por el jugador para "pinear".
     *  {@code null} = sin pin. No se borra al sincronizar. */
    private Quest pinnedQuest = null;

    /** Se incrementa con cada sync o delta para forzar re-render de las pantallas. */
    private int version = 0;

    /** Indica que un toast está activo - usado por el overlay. */
    private boolean pendingAnimation = false;
    /**
     * Only meaningful while pendingAnimation is true.
     */
    private long animationStartMs = 0L;

    /** Duración de la animación del toast. */
    public static final long ANIMATION_DURATION_MS = 3000L;

    private ClientQuestState() {}

    public static ClientQuestState get() {
        if (INSTANCE == null) {
            INSTANCE = new ClientQuestState();
        }
        return INSTANCE;
    }

    // -------------------------------------------------------------------------
    // Sync completo
    // -------------------------------------------------------------------------

    public void syncFromPacket(S2CSyncQuestsPacket packet) {
        activeQuests.clear();
        dailyQuests.clear();
        completedQuests.clear();
        progress.clear();
        // The lists are cleared and the version bumped before parsing, so a bad payload leaves
        // empty lists, not stale ones, and screens still redraw.
        version++;

        JsonObject root;
        try {
            root = GSON.fromJson(packet.questsJson(), JsonObject.class);
        } catch (Exception ex) {
            QuestsConstants.LOGGER.warn("[PokePad-Client] JSON raíz del paquete de sincronización es inválido", ex);
            return;
        }

        JsonArray questsArray = root.getAsJsonArray("quests");
        // Each entry is parsed on its own; a bad entry is logged and skipped while the rest load.
        for (JsonElement element : questsArray) {
            try {
                JsonObject entry = element.getAsJsonObject();
                Quest quest = Quest.fromJson(entry.getAsJsonObject("quest"));
                PlayerQuestProgress prog = null;
                if (entry.has("progress") && !entry.get("progress").isJsonNull()) {
                    prog = PlayerQuestProgress.fromJson(entry.getAsJsonObject("progress"));
                    // Progress is stored before classifying so prerequisite and dependency checks
                    // see it.
                    progress.put(quest.getId(), prog);
                }
                // Clasificación: completada → completedQuests, daily → dailyQuests, resto → activeQuests
                if (prog != null && prog.isCompleted()) {
                    completedQuests.add(quest);
                } else if (quest.getType() == QuestType.DAILY) {
                    dailyQuests.add(quest);
                } else {
                    activeQuests.add(quest);
                }
            } catch (Exception ex) {
                QuestsConstants.LOGGER.warn("[PokePad-Client] Error al parsear entrada de misión: {}",
                        ex.getMessage());
            }
        }
    }

    // -------------------------------------------------------------------------
    // Delta incremental
    // -------------------------------------------------------------------------

    public void applyDelta(S2CQuestProgressDeltaPacket packet) {
        PlayerQuestProgress prog;
        try {
            prog = PlayerQuestProgress.fromJson(GSON.fromJson(packet.progressJson(), JsonObject.class));
        } catch (Exception ex) {
            QuestsConstants.LOGGER.warn("[PokePad-Client] Delta de progreso inválido para {}: {}",
                    packet.questId(), ex.getMessage());
            return;
        }
        // Progress is stored even for unknown ids, and the version only rises after a successful
        // parse.
        progress.put(packet.questId(), prog);
        version++;

        // Quests only move toward completed; a later incomplete delta never moves one back.
        if (prog.isCompleted()) {
            // Recolocar de activas/diarias a completadas — si aún no estaba en ellas.
            Quest quest = removeFromList(activeQuests, packet.questId());
            if (quest == null) quest = removeFromList(dailyQuests, packet.questId());
            // A quest already in completedQuests is found here and not added twice; an unknown id
            // changes only the progress map.
            if (quest == null) quest = findInList(completedQuests, packet.questId());
            if (quest != null && !completedQuests.contains(quest)) {
                completedQuests.add(quest);
            }
        }
    }

    private static Quest removeFromList(List<Quest> list, String questId) {
        Iterator<Quest> it = list.iterator();
        while (it.hasNext()) {
            Quest q = it.next();
            if (q.getId().equals(questId)) {
                // Only the first matching entry is removed.
                it.remove();
                return q;
            }
        }
        return null;
    }

    private static Quest findInList(List<Quest> list, String questId) {
        for (Quest q : list) {
            if (q.getId().equals(questId)) return q;
        }
        return null;
    }

    // -------------------------------------------------------------------------
    // Animaciones
    // -------------------------------------------------------------------------

    public void onNotification(S2CNotifyQuestPacket packet) {
        pendingAnimation = true;
        // A new notification restarts the timer; notifications are not queued.
        animationStartMs = System.currentTimeMillis();
    }

    public boolean isAnimating() {
        if (!pendingAnimation) return false;
        // The flag is cleared lazily on the first check after 3000 ms, so progress stays clamped
        // at 1 until then; 1500 ms elapsed gives 0.5.
        if (System.currentTimeMillis() - animationStartMs > ANIMATION_DURATION_MS) {
            pendingAnimation = false;
            return false;
        }
        return true;
    }

    public float getAnimationProgress() {
        if (!pendingAnimation) return 0f;
        return Math.min(1f, (System.currentTimeMillis() - animationStartMs) / (float) ANIMATION_DURATION_MS);
    }

    // -------------------------------------------------------------------------
    // Pin: quest seleccionada por el jugador.
    // -------------------------------------------------------------------------

    public void setPinnedQuest(Quest quest) {
        this.pinnedQuest = quest;
    }

    public Quest getPinnedQuest() {
        return pinnedQuest;
    }

    public boolean isPinned(String questId) {
        // Compared by id so a pin survives a sync that replaces the Quest objects.
        return pinnedQuest != null && pinnedQuest.getId().equals(questId);
    }

    /**
     * Toggle por questId - busca la quest en todas las listas locales. Si ya estaba
     * pineada, despinea; si no, la pinea (no requiere acceso a la entidad Quest).
     */
    public void pinQuestById(String questId) {
        // An id found in no list leaves the current pin as it is.
        if (isPinned(questId)) {
            pinnedQuest = null;
            return;
        }
        // Search order is active, then daily, then completed.
        for (Quest q : activeQuests) {
            if (q.getId().equals(questId)) { pinnedQuest = q; return; }
        }
        for (Quest q : dailyQuests) {
            if (q.getId().equals(questId)) { pinnedQuest = q; return; }
        }
        for (Quest q : completedQuests) {
            if (q.getId().equals(questId)) { pinnedQuest = q; return; }
        }
    }

    /**
     * Evalúa si el prerequisito de una quest ya está completada.
     * Un prerequisito nulo o vacío siempre se cumple.
     */
    public boolean isPrerequisiteMet(String prerequisiteId) {
        // A whitespace-only id counts as no prerequisite.
        if (prerequisiteId == null || prerequisiteId.isBlank()) return true;
        PlayerQuestProgress prereq = progress.get(prerequisiteId);
        // An id with no progress entry counts as not met.
        return prereq != null && prereq.isCompleted();
    }

    /**
     * Evalúa si las dependencias de una quest están satisfechas.
     * Si {@link Quest#getMinRequiredDependencies()} es 0 o mayor que el número de
     * dependencias, se requieren todas; si no, ese número mínimo de dependencias completadas.
     */
    public boolean areDependenciesMet(Quest quest) {
        List<String> deps = quest.getDependencies();
        if (deps == null || deps.isEmpty()) return true;

        int completedCount = 0;
        for (String depId : deps) {
            PlayerQuestProgress dep = progress.get(depId);
            if (dep != null && dep.isCompleted()) {
                completedCount++;
            }
        }

        int threshold = quest.getMinRequiredDependencies();
        // With 3 dependencies a threshold of 2 accepts any two, while 0 or 5 require all three; a
        // repeated id is counted each time.
        if (threshold <= 0 || threshold > deps.size()) {
            threshold = deps.size(); // todas requeridas
        }

        return completedCount >= threshold;
    }

    // -------------------------------------------------------------------------
    // Lecturas
    // -------------------------------------------------------------------------

    public int version() { return version; }
    /**
     * The lists are live and mutable, replaced in place by each sync; version() signals the
     * change.
     */
    public List<Quest> getActiveQuests() { return activeQuests; }
    public List<Quest> getDailyQuests() { return dailyQuests; }
    public List<Quest> getCompletedQuests() { return completedQuests; }
    public PlayerQuestProgress getProgress(String questId) { return progress.get(questId); }
}
