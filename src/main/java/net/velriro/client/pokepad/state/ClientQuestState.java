package net.velriro.client.pokepad.state;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.quests.QuestsConstants;
import net.velriro.quests.network.packet.S2CNotifyQuestPacket;
import net.velriro.quests.network.packet.S2CQuestProgressDeltaPacket;
import net.velriro.quests.network.packet.S2CSyncQuestsPacket;
import net.velriro.quests.quest.PlayerQuestProgress;
import net.velriro.quests.quest.Quest;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Estado del cliente para el sistema de misiones del PokePad.
 *
 * <p>Recibe snapshots completos vía {@link S2CSyncQuestsPacket}
 * y actualizaciones parciales vía {@link S2CQuestProgressDeltaPacket}.</p>
 *
 * <p>También activa la animación de notificación al recibir un aviso de misión.</p>
 */
public final class ClientQuestState {

    /**
     * Created lazily by get() and kept for the whole client run. The registered cleaner only
     * resets the pin and the hold on this same instance.
     */
    private static ClientQuestState INSTANCE;

    /** Resetea el estado al cerrar sesión/mundo. */
    static {
        // Runs when the class is first initialised, so the cleaner is registered once. It clears
        // the pin and the completion hold but leaves lists and progress alone; syncFromPacket
        // wipes those itself.
        net.velriro.client.pokepad.state.PokePadStateRegistry.register(() -> {
            ClientQuestState state = get();
            state.setPinnedQuest(null);
            state.clearCompletionHold();
        });
    }

    /** Misiones activas (no completadas) del jugador. */
    private final List<Quest> activeQuests = new ArrayList<>();

    /** Misiones diarias disponibles hoy. */
    private final List<Quest> dailyQuests = new ArrayList<>();

    /** Misiones completadas por el jugador. */
    private final List<Quest> completedQuests = new ArrayList<>();

    /** Progreso del jugador por misión (keyed por quest id). */
    private final Map<String, PlayerQuestProgress> progress = new HashMap<>();

    /** Misión fijada en el PokePad (null = ninguna fijada). */
    private Quest pinnedQuest = null;

    /** Versión incremental del snapshot para detección de cambios. */
    private int version = 0;

    /** Indica si hay una animación de notificación pendiente. */
    private boolean pendingAnimation = false;

    /** Marca de tiempo (ms) del inicio de la animación pendiente. */
    private long animationStartMs = 0L;

    /** Duración total de la animación (3 segundos). */
    public static final long ANIMATION_DURATION_MS = 3000L;

    /**
     * Tiempo (ms) durante el cual la misión que se acaba de completar se mantiene
     * fijada antes de auto-fijar la siguiente.
     */
    public static final long COMPLETION_HOLD_MS = 5000L;

    /**
     * Id of a just-completed pinned quest still waiting to be swapped out. Null means no hold.
     * holdUntilMs is only read while this is non-null.
     */
    private String holdQuestId = null;
    private long holdUntilMs = 0L;

    private ClientQuestState() {}

    /**
     * Not synchronised: get() is meant to be called from a single thread.
     */
    public static ClientQuestState get() {
        if (INSTANCE == null) {
            INSTANCE = new ClientQuestState();
        }
        return INSTANCE;
    }

    // ------------------------------------------------------------------
    // Recepción de paquetes
    // ------------------------------------------------------------------

    /**
     * Reconstruye el estado completo desde un paquete de sincronización.
     */
    public void syncFromPacket(S2CSyncQuestsPacket packet) {
        // Everything is cleared and version bumped before parsing. If the root JSON fails, the
        // state stays empty and observers still see a new version.
        activeQuests.clear();
        dailyQuests.clear();
        completedQuests.clear();
        progress.clear();
        version++;

        com.google.gson.JsonObject root;
        try {
            root = GSON.fromJson(packet.questsJson(), com.google.gson.JsonObject.class);
        } catch (Exception ex) {
            QuestsConstants.LOGGER.warn(
                    "[PokePad-Client] JSON raíz del paquete de sincronización es inválido", ex);
            return;
        }

        JsonArray questsArray = root.getAsJsonArray("quests");
        // A bad entry is logged and skipped, so one broken quest does not drop the rest of the
        // snapshot.
        for (JsonElement element : questsArray) {
            try {
                JsonObject entry = element.getAsJsonObject();
                Quest quest = Quest.fromJson(entry.getAsJsonObject("quest"));
                PlayerQuestProgress prog = null;

                // Progress is stored only when present and non-null. A quest without progress
                // counts as not completed everywhere below.
                if (entry.has("progress") && !entry.get("progress").isJsonNull()) {
                    prog = PlayerQuestProgress.fromJson(entry.getAsJsonObject("progress"));
                    progress.put(quest.getId(), prog);
                }

                // Completion wins over type, so a completed daily lands in completedQuests and in
                // neither of the other lists.
                if (prog != null && prog.isCompleted()) {
                    completedQuests.add(quest);
                } else if (quest.getType() == net.velriro.quests.quest.QuestType.DAILY) {
                    dailyQuests.add(quest);
                } else {
                    activeQuests.add(quest);
                }
            } catch (Exception ex) {
                QuestsConstants.LOGGER.warn(
                        "[PokePad-Client] Error al parsear entrada de misión: {}", ex.getMessage());
            }
        }
    }

    /**
     * Aplica una actualización incremental de progreso de una misión.
     */
    public void applyDelta(S2CQuestProgressDeltaPacket packet) {
        PlayerQuestProgress prog;
        try {
            prog = PlayerQuestProgress.fromJson(
                    GSON.fromJson(packet.progressJson(), com.google.gson.JsonObject.class));
        } catch (Exception ex) {
            QuestsConstants.LOGGER.warn(
                    "[PokePad-Client] Delta de progreso inválido para {}: {}",
                    packet.questId(), ex.getMessage());
            return;
        }

        // Progress is stored even for an id that is in no list. Dependency checks still see it as
        // completed.
        progress.put(packet.questId(), prog);
        version++;

        // Moves the quest to completedQuests. If it is already there, contains() stops it being
        // added twice, so a repeated delta is harmless.
        if (prog.isCompleted()) {
            Quest quest = removeFromList(activeQuests, packet.questId());
            if (quest == null) {
                quest = removeFromList(dailyQuests, packet.questId());
            }
            if (quest == null) {
                quest = findInList(completedQuests, packet.questId());
            }
            if (quest != null && !completedQuests.contains(quest)) {
                completedQuests.add(quest);
            }
        }
    }

    private static net.velriro.quests.quest.Quest removeFromList(
            List<net.velriro.quests.quest.Quest> list, String questId) {
        Iterator<net.velriro.quests.quest.Quest> it = list.iterator();
        while (it.hasNext()) {
            net.velriro.quests.quest.Quest q = it.next();
            if (q.getId().equals(questId)) { it.remove(); return q; }
        }
        return null;
    }

    private static net.velriro.quests.quest.Quest findInList(
            List<net.velriro.quests.quest.Quest> list, String questId) {
        for (net.velriro.quests.quest.Quest q : list) {
            if (q.getId().equals(questId)) return q;
        }
        return null;
    }

    /**
     * Recibe una notificación de misión y activa la animación.
     */
    public void onNotification(S2CNotifyQuestPacket packet) {
        // A new notification restarts the animation from zero rather than queueing.
        pendingAnimation = true;
        animationStartMs = System.currentTimeMillis();
    }

    /**
     * Reacción local al completar una misión: sonido y mensaje en el chat del
     * jugador.
     *
     * <p>Si la misión completada era la fijada, programa el intercambio por la
     * primera misión disponible tras un breve margen.</p>
     */
    public void onQuestCompleted(String questId) {
        Quest quest = findAnyById(questId);
        // Falls back to the raw id when the quest is unknown or has no title.
        String title = (quest != null && quest.getTitle() != null) ? quest.getTitle() : questId;
        PokePadSounds.playQuestComplete();
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null) {
            mc.field_1724.method_7353(
                    class_2561.method_43470("Has completado la misión: ")
                            .method_27692(class_124.field_1060)
                            .method_10852(class_2561.method_43470("\"" + title + "\"")
                                    .method_27692(class_124.field_1065)),
                    false);
        }
        // La misión fijada se mantiene 5 s y luego se reemplaza.
        if (isPinned(questId)) {
            // The hold starts only if this quest is pinned. Completing an unpinned quest never
            // changes the pin.
            holdQuestId = questId;
            holdUntilMs = System.currentTimeMillis() + COMPLETION_HOLD_MS;
        }
    }

    /**
     * Avanza el ciclo completado→sustituido: pasados los 5 s, intercambia la misión
     * completada por la primera disponible. Devuelve true si acaba de sustituir.
     */
    public boolean tickCompletionHold() {
        // Returns false until COMPLETION_HOLD_MS has passed. Example: completed at t=10000 means a
        // swap on the first tick at or after t=15000.
        if (holdQuestId == null || System.currentTimeMillis() < holdUntilMs) return false;
        String done = holdQuestId;
        // The hold is consumed even when no swap happens, so it fires at most once.
        holdQuestId = null;
        // If the player re-pinned or unpinned during the hold, their choice is kept.
        if (isPinned(done)) {
            // May be null when nothing qualifies, which leaves the PokePad with no pinned quest.
            pinnedQuest = firstAvailableQuest(done);
            return true;
        }
        return false;
    }

    /** true mientras la misión indicada está en el margen tras completarse. */
    public boolean isInCompletionHold(String questId) {
        return holdQuestId != null && holdQuestId.equals(questId);
    }

    /** Cancela el ciclo de intercambio. */
    public void clearCompletionHold() {
        holdQuestId = null;
    }

    private net.velriro.quests.quest.Quest findAnyById(String questId) {
        net.velriro.quests.quest.Quest q = findInList(activeQuests, questId);
        if (q == null) q = findInList(dailyQuests, questId);
        if (q == null) q = findInList(completedQuests, questId);
        return q;
    }

    /**
     * Primera misión activa disponible (no completada, dependencias cumplidas)
     * por orden de árbol (y, luego x). Prioridad de sustitución:
     *   1) una que dependa de la misión completada;
     *   2) una del mismo tipo que la completada;
     *   3) la primera disponible cualquiera.
     */
    private net.velriro.quests.quest.Quest firstAvailableQuest(String excludeId) {
        // Looked up across all lists because applyDelta may already have moved it to
        // completedQuests. Its type is still known there.
        net.velriro.quests.quest.Quest completada = findAnyById(excludeId);
        net.velriro.quests.quest.QuestType tipoCompletada =
                completada != null ? completada.getType() : null;
        net.velriro.quests.quest.Quest sucesora = null;   // 1) depende de la completada
        net.velriro.quests.quest.Quest mismoTipo = null;  // 2) mismo tipo más arriba
        net.velriro.quests.quest.Quest cualquiera = null; // 3) más arriba global
        // Only activeQuests is scanned, so a daily quest is never chosen as the replacement.
        for (net.velriro.quests.quest.Quest q : activeQuests) {
            if (q.getId().equals(excludeId)) continue;
            PlayerQuestProgress prog = progress.get(q.getId());
            if (prog != null && prog.isCompleted()) continue;
            if (!areDependenciesMet(q)) continue;
            java.util.List<String> deps = q.getDependencies();
            // Each bucket keeps its earliest candidate by ORDEN_GRAFO, so the result does not
            // depend on list order.
            if (deps != null && deps.contains(excludeId) && esAnterior(q, sucesora)) sucesora = q;
            if (tipoCompletada != null && q.getType() == tipoCompletada
                    && esAnterior(q, mismoTipo)) mismoTipo = q;
            if (esAnterior(q, cualquiera)) cualquiera = q;
        }
        if (sucesora != null) return sucesora;   // 1ª: la sucesora de la completada
        if (mismoTipo != null) return mismoTipo; // 2ª: la que tocaría del mismo tipo
        return cualquiera;                       // 3ª: la primera disponible
    }

    /** Orden del árbol de misiones: fila (y) creciente, columna (x) a igualdad. */
    private static final java.util.Comparator<net.velriro.quests.quest.Quest> ORDEN_GRAFO =
            java.util.Comparator.comparingDouble(net.velriro.quests.quest.Quest::getY)
                    .thenComparingDouble(net.velriro.quests.quest.Quest::getX)
                    .thenComparing(net.velriro.quests.quest.Quest::getId);

    private static boolean esAnterior(net.velriro.quests.quest.Quest candidata,
                                      net.velriro.quests.quest.Quest actual) {
        // A null current slot means the first qualifying candidate always wins.
        return actual == null || ORDEN_GRAFO.compare(candidata, actual) < 0;
    }

    /**
     * Indica si la animación de notificación sigue activa, y la desactiva
     * automáticamente si ya transcurrió la duración total.
     *
     * @return {@code true} si hay una animación en curso.
     */
    public boolean isAnimating() {
        if (!pendingAnimation) return false;
        // Strictly greater, so at exactly 3000 ms the animation is still active. Only this method
        // clears the flag.
        if (System.currentTimeMillis() - animationStartMs > ANIMATION_DURATION_MS) {
            pendingAnimation = false;
            return false;
        }
        return true;
    }

    /**
     * Progreso de la animación activa de 0.0 a 1.0.
     *
     * @return Fracción completada de la animación, o 0 si no hay animación.
     */
    public float getAnimationProgress() {
        if (!pendingAnimation) return 0f;
        // Capped at 1 because it may be read after the duration but before isAnimating clears the
        // flag. Example: 1500 ms elapsed gives 0.5.
        return Math.min(1f,
                (float)(System.currentTimeMillis() - animationStartMs) / ANIMATION_DURATION_MS);
    }

    // ------------------------------------------------------------------
    // Misión fijada
    // ------------------------------------------------------------------

    /** Fija directamente la misión que se mostrará en el PokePad. */
    public void setPinnedQuest(Quest quest) {
        this.pinnedQuest = quest;
    }

    /** @return la misión fijada, o {@code null} si no hay ninguna. */
    public Quest getPinnedQuest() {
        return pinnedQuest;
    }

    /**
     * Indica si una misión concreta es la que está fijada, comparando por ID.
     */
    public boolean isPinned(String questId) {
        // Compares by id, so a pin still matches after syncFromPacket replaces the Quest
        // instances.
        return pinnedQuest != null && pinnedQuest.getId().equals(questId);
    }

    /**
     * Fija una misión (o la desfija si ya lo está), buscándola entre todas las
     * listas del snapshot. Se fija la misma instancia que vive en las listas.
     *
     * @param questId el ID de la misión.
     */
    public void pinQuestById(String questId) {
        // Acts as a toggle. An id found in no list leaves the current pin unchanged.
        if (isPinned(questId)) {
            pinnedQuest = null;
            return;
        }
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
     * Indica si una misión con el ID dado ya fue completada localmente.
     * Un ID nulo o vacío se considera cumplido.
     */
    public boolean isPrerequisiteMet(String prerequisiteId) {
        // A blank id counts as met. An id with no stored progress counts as not met.
        if (prerequisiteId == null || prerequisiteId.isBlank()) return true;
        net.velriro.quests.quest.PlayerQuestProgress prereq = progress.get(prerequisiteId);
        return prereq != null && prereq.isCompleted();
    }

    /**
     * Indica si las dependencias múltiples de una misión están satisfechas.
     * Cuenta cuántas dependencias del grafo están completadas y las compara
     * contra minRequiredDependencies.
     *
     * @param quest la misión a evaluar
     * @return true si se cumplen las dependencias
     */
    public boolean areDependenciesMet(net.velriro.quests.quest.Quest quest) {
        java.util.List<String> deps = quest.getDependencies();
        if (deps == null || deps.isEmpty()) return true;
        int completed = 0;
        for (String depId : deps) {
            net.velriro.quests.quest.PlayerQuestProgress dep = progress.get(depId);
            if (dep != null && dep.isCompleted()) completed++;
        }
        int required = quest.getMinRequiredDependencies();
        // A minimum of 0 or below, or above the dependency count, means all dependencies are
        // required. Example: 3 deps with min 0 or 5 need all 3; min 2 needs any 2.
        if (required <= 0 || required > deps.size()) required = deps.size();
        return completed >= required;
    }

    // ------------------------------------------------------------------
    // Accessores
    // ------------------------------------------------------------------

    public int version()                             { return version; }
    /**
     * Return the live lists, so callers see later syncs and deltas.
     */
    public List<Quest> getActiveQuests()             { return activeQuests; }
    public List<Quest> getDailyQuests()              { return dailyQuests; }
    public List<Quest> getCompletedQuests()          { return completedQuests; }
    public PlayerQuestProgress getProgress(String id){ return progress.get(id); }

    // ------------------------------------------------------------------
    // Helpers privados
    // ------------------------------------------------------------------
    private static final com.google.gson.Gson GSON = new com.google.gson.Gson();
}
