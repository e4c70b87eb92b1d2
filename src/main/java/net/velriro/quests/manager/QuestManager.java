/*
 * Keeps the quest catalog and each online player's quest progress in memory, turns gameplay hooks
 * into task progress and pays out rewards. init must run before anything else, since it creates
 * the storages that joins, leaves, saves and deletes use. A player's map becomes usable only after
 * onPlayerJoin's async load puts it and adds the UUID to loadedPlayers. Counting hooks go through
 * processEvent and observed totals go through processAbsolute. Both end in handleProgressChange,
 * which marks completion, saves the whole map and sends a delta packet. claimReward resolves
 * random and chosen rewards, checks space for every item, then grants them all.
 */
package net.velriro.quests.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import net.velriro.menuhelper.api.Replacement;
import net.velriro.quests.QuestsConstants;
import net.velriro.quests.config.MessagesConfig;
import net.velriro.quests.network.NetworkRegistry;
import net.velriro.quests.network.packet.S2CNotifyQuestPacket;
import net.velriro.quests.network.packet.S2CQuestProgressDeltaPacket;
import net.velriro.quests.network.packet.S2CSyncQuestsPacket;
import net.velriro.quests.quest.CaptureContext;
import net.velriro.quests.quest.DefeatContext;
import net.velriro.quests.quest.PlayerQuestProgress;
import net.velriro.quests.quest.Quest;
import net.velriro.quests.quest.QuestReward;
import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestType;
import net.velriro.quests.quest.task.PokedexRegisteredTask;
import net.velriro.quests.storage.PlayerProgressStorage;
import net.velriro.quests.storage.QuestStorage;
import net.velriro.threads.ModThreadPoolExecutor;
import net.minecraft.class_1277;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class QuestManager {

    /**
     * Created lazily; getInstance is synchronized, so concurrent first calls still share one
     * instance.
     */
    private static QuestManager INSTANCE;

    /**
     * Shared Gson with default settings, used for the sync payload, the progress delta and the
     * MisionesSettings-free packets below.
     */
    private static final Gson GSON = new GsonBuilder().create();


    /**
     * Handed to both storages and used to run the Redis publish step after a quest save or delete.
     */
    private final ExecutorService ioExecutor = ModThreadPoolExecutor.virtualForMod("velriro-quests");

    /**
     * Both storages stay null until init runs, so any join, leave, save or delete before that
     * fails on a null field.
     */
    private QuestStorage questStorage;
    private PlayerProgressStorage progressStorage;

    /**
     * Catalog keyed by quest id, filled by the initial load and by onQuestActivated. Entries can
     * be inactive, so most readers filter on isActive.
     */
    private final ConcurrentHashMap<String, Quest> activeQuests = new ConcurrentHashMap<>();

    /**
     * Per-player progress keyed by quest id, present only from a finished join load until leave.
     * The inner maps are passed as they are to storage saves through datosJugador.
     */
    private final java.util.concurrent.ConcurrentHashMap<UUID, ConcurrentHashMap<String, PlayerQuestProgress>> playerProgress = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Gate for every progress path: a UUID is added only after its map is put, so a handler that
     * passes this check finds the map.
     */
    private final java.util.Set<UUID> loadedPlayers = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /**
     * Holds "questId->depId" keys already logged, so each dangling dependency warns at most once
     * per pair while the server runs.
     */
    private final java.util.Set<String> warnedDanglingDeps = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Misión que cada jugador fijó en su HUD desde el PokePad (sin entrada = ninguna). */
    private final ConcurrentHashMap<UUID, String> playerPins = new ConcurrentHashMap<>();

    private QuestManager() {}

    public static synchronized QuestManager getInstance() {
        if (INSTANCE == null) INSTANCE = new QuestManager();
        return INSTANCE;
    }

        /**
         * Call once before any player joins; both storages share ioExecutor, and the catalog load
         * starts only after they exist.
         */
        public void init() {
            questStorage     = new QuestStorage(ioExecutor);
            progressStorage  = new PlayerProgressStorage(ioExecutor);

            cargarMisionesCuandoListo();
        }

        /**
         * Reschedules itself every 2 seconds on the "pokepad" scheduler with no retry limit until
         * MongoManager is connected. Loaded quests are merged by id over whatever is already in
         * the catalog; a load failure is only logged and never retried.
         */
        private void cargarMisionesCuandoListo() {

            if (!net.velriro.dbhelper.MongoManager.isConnected()) {
                QuestsConstants.LOGGER.warn("[Quests] MongoDB aún no está listo. Reintentando en 2s...");
                net.velriro.threads.ModScheduledExecutor.schedule(
                        "pokepad", this::cargarMisionesCuandoListo, 2, java.util.concurrent.TimeUnit.SECONDS);
                return;
            }

            questStorage.loadAllAsync().thenAccept(quests -> {
                quests.forEach(q -> activeQuests.put(q.getId(), q));
            }).exceptionally(ex -> {
                QuestsConstants.LOGGER.error("[Quests] Error durante la carga inicial de misiones", ex);
                return null;
            });
        }


    public void onPlayerJoin(class_3222 player) {
        UUID uuid = player.method_5667();

        // The callback runs on whatever thread completes the load; only the packet sending below
        // is moved to the server's executor.
        progressStorage.loadAsync(uuid).thenAccept(data -> {
            // If method_31481 is true the player is not registered at all, so loadedPlayers never
            // gains this UUID and every hook ignores them.
            if (player.method_31481()) return;

            // A fresh concurrent map, so later edits never touch the map inside the loaded data.
            ConcurrentHashMap<String, PlayerQuestProgress> progress = new ConcurrentHashMap<>(data.progress());
            // Any stored reset date other than today, for example saved yesterday and loaded
            // today, rerolls the daily before the map is published.
            if (!data.lastDailyReset().equals(LocalDate.now())) {
                resetDailyProgress(progress);
            }

            // Order matters: the map and the pin go in before the UUID reaches loadedPlayers, so a
            // handler that sees the UUID always finds the map.
            playerProgress.put(uuid, progress);
            if (data.pinnedQuestId() != null) playerPins.put(uuid, data.pinnedQuestId());
            loadedPlayers.add(uuid);

            // Pending means an active quest with no entry yet, or one neither completed nor
            // claimed; it sends one generic NEW_QUEST notice with an empty id.
            boolean hasPending = activeQuests.values().stream()
                    .filter(Quest::isActive)
                    .anyMatch(quest -> {
                        PlayerQuestProgress prog = progress.get(quest.getId());
                        return prog == null || (!prog.isCompleted() && !prog.isClaimed());
                    });

            player.method_5682().execute(() -> {
                if (player.method_31481()) return;
                sendSyncToPlayer(player);

                if (hasPending) {
                    NetworkRegistry.sendNotification(player,
                            new S2CNotifyQuestPacket("", S2CNotifyQuestPacket.NotificationType.NEW_QUEST));
                }

                // The player's own pin wins over the global pin from MisionesSettings; objectives
                // are sent only when that id is still in the catalog.
                String pinned = playerPins.getOrDefault(uuid, getPinnedQuestId());
                if (pinned != null) {
                    Quest pinnedQuest = activeQuests.get(pinned);
                    if (pinnedQuest != null) {
                        NetworkRegistry.sendShowQuestObjectives(player, new Gson().toJson(pinnedQuest.toJson()));
                    }
                }
            });
        }).exceptionally(ex -> {
            QuestsConstants.LOGGER.error("[Quests] Error al cargar progreso de {} desde MongoDB", uuid, ex);
            return null;
        });
    }

    public void onPlayerLeave(class_3222 player) {
        UUID uuid = player.method_5667();
        // Removed from loadedPlayers first, so hooks stop adding progress to the map that is about
        // to be saved.
        loadedPlayers.remove(uuid);
        ConcurrentHashMap<String, PlayerQuestProgress> progress = playerProgress.remove(uuid);

        if (progress != null) {
            // datosJugador reads playerPins here, before the pin is removed below, so the saved
            // data still carries the player's pin.
            progressStorage.saveAsync(datosJugador(uuid, progress));
        }
        playerPins.remove(uuid);
    }

    /** Guarda la misión que el jugador fijó en su HUD ("" o null = ninguna); se persiste con su progreso. */
    public void setPlayerPinnedQuest(class_3222 player, String questId) {
        // The pin is kept only in memory here; it reaches storage with the next progress save,
        // claim or leave.
        if (questId == null || questId.isEmpty()) playerPins.remove(player.method_5667());
        else playerPins.put(player.method_5667(), questId);
    }

    private PlayerProgressStorage.PlayerData datosJugador(UUID uuid, Map<String, PlayerQuestProgress> progress) {
        // The reset date saved is always today, so a player saved and rejoining on the same day
        // skips the daily reroll.
        return new PlayerProgressStorage.PlayerData(uuid, LocalDate.now(), progress, playerPins.get(uuid));
    }



    /**
     * The quest is added or replaced before the loop, so the daily check below already sees it.
     * For a DAILY quest, a loaded player holding no daily at all gets this one assigned; a player
     * who already holds another daily is left without it. Players who have completed or claimed it
     * get neither sync nor notice; everyone else, even with no entry, gets both.
     */
    public void onQuestActivated(Quest quest, net.minecraft.server.MinecraftServer server) {
        activeQuests.put(quest.getId(), quest);

        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            if (!loadedPlayers.contains(uuid)) continue;

            ConcurrentHashMap<String, PlayerQuestProgress> progress = playerProgress.get(uuid);
            if (progress == null) continue;

            if (quest.getType() == QuestType.DAILY) {
                boolean tieneAlgunaDiaria = activeQuests.values().stream()
                        .filter(q -> q.getType() == QuestType.DAILY)
                        .anyMatch(q -> progress.containsKey(q.getId()));

                if (!tieneAlgunaDiaria) {
                    progress.put(quest.getId(), new PlayerQuestProgress(quest.getId(), quest.getTasks().size()));
                }
            }

            PlayerQuestProgress prog = progress.get(quest.getId());
            if (prog != null && (prog.isCompleted() || prog.isClaimed())) continue;

            sendSyncToPlayer(player);
            NetworkRegistry.sendNotification(player,
                    new S2CNotifyQuestPacket(quest.getId(), S2CNotifyQuestPacket.NotificationType.NEW_QUEST));
        }
    }


    /**
     * Each counting hook passes a function giving the increment one task earns from this event;
     * processEvent applies it to every eligible quest.
     */
    public void onBlockBreak(class_3222 player, class_2960 blockId) {
        processEvent(player, task -> task.onBlockBreak(blockId));
    }

    public void onEntityKill(class_3222 player, class_2960 entityTypeId) {
        processEvent(player, task -> task.onEntityKill(entityTypeId));
    }

    public void onItemCraft(class_3222 player, class_2960 itemId, int count) {
        processEvent(player, task -> task.onItemCraft(itemId, count));
    }

    public void onPokemonCatch(class_3222 player, CaptureContext capture) {
        processEvent(player, task -> task.onPokemonCatch(capture));
    }

    public void onPokemonDefeat(class_3222 player, DefeatContext defeat) {
        processEvent(player, task -> task.onPokemonDefeat(defeat));
    }

    public void onBerryGather(class_3222 player, String berryId) {
        processEvent(player, task -> task.onBerryGather(berryId));
    }

    public void onApricornGather(class_3222 player, String apricornId) {
        processEvent(player, task -> task.onApricornGather(apricornId));
    }

    public void onPokestopClaim(class_3222 player, String tierName) {
        processEvent(player, task -> task.onPokestopClaim(tierName));
    }

    /* Ganchos de eventos de otros módulos y mods: los llama quien ve el evento. */

    public void onTrainerDefeat(class_3222 player, String trainerId) {
        processEvent(player, task -> task.onTrainerDefeat(trainerId));
    }

    public void onStatueDiscover(class_3222 player, String estatuaId) {
        processEvent(player, task -> task.onStatueDiscover(estatuaId));
    }

    public void onWonderTrade(class_3222 player) {
        processEvent(player, QuestTask::onWonderTrade);
    }

    public void onGtsSold(class_3222 player, String kind) {
        processEvent(player, task -> task.onGtsSold(kind));
    }

    public void onGtsBought(class_3222 player, String kind) {
        processEvent(player, task -> task.onGtsBought(kind));
    }

    public void onPokemonTrade(class_3222 player) {
        processEvent(player, QuestTask::onPokemonTrade);
    }

    public void onPvpBattleWin(class_3222 player) {
        processEvent(player, QuestTask::onPvpBattleWin);
    }

    public void onPvpKill(class_3222 player) {
        processEvent(player, QuestTask::onPvpKill);
    }

    public void onCrateOpen(class_3222 player, String crateId) {
        processEvent(player, task -> task.onCrateOpen(crateId));
    }

    public void onEvolution(class_3222 player, String origen, String destino) {
        // origen and destino are passed to the task in that order.
        processEvent(player, task -> task.onEvolution(origen, destino));
    }

    /* Recuentos absolutos: quien conoce el dato manda el valor actual. */

    public void onPcSpeciesCount(class_3222 player, int distinctSpecies) {
        processAbsolute(player, task -> task.onPcSpeciesCount(distinctSpecies));
    }

    public void onPokedexCount(class_3222 player, int seen, int caught) {
        // Example: with seen 120 and caught 80, a PokedexRegisteredTask with isOnlyCaught gets 80
        // and every other task gets 120.
        processAbsolute(player, task -> task.onPokedexCount(
                task instanceof PokedexRegisteredTask dex && dex.isOnlyCaught() ? caught : seen));
    }

    public void onJobLevel(class_3222 player, int highestLevel) {
        processAbsolute(player, task -> task.onJobLevel(highestLevel));
    }

    public void onMedalCount(class_3222 player, java.util.Set<String> ownedMedals) {
        processAbsolute(player, task -> task.onMedalCount(ownedMedals));
    }

    public void onPokemonLevel(class_3222 player, int highestLevel) {
        processAbsolute(player, task -> task.onPokemonLevel(highestLevel));
    }

    public void onPokemonEvsMaxed(class_3222 player, boolean hasOne) {
        // The flag becomes 1 or 0, so a task's progress can rise to 1 and never drop back once
        // recorded.
        processAbsolute(player, task -> task.onPokemonEvsMaxed(hasOne ? 1 : 0));
    }

    /**
     * Comprueba el inventario actual del jugador contra las tareas (progreso
     * absoluto): si lo observado supera el progreso guardado, se actualiza.
     */
    public void checkInventory(class_3222 player) {
        class_1661 inventory = player.method_31548();
        // The inventory is read when this is called; later changes count only when checkInventory
        // is called again.
        processAbsolute(player, task -> task.onInventoryCheck(inventory));
    }

    /** Progreso absoluto: el valor observado solo cuenta si supera el guardado. */
    private void processAbsolute(class_3222 player, java.util.function.Function<QuestTask, Integer> observedSupplier) {
        UUID uuid = player.method_5667();
        if (!loadedPlayers.contains(uuid)) return;
        ConcurrentHashMap<String, PlayerQuestProgress> progressMap = playerProgress.get(uuid);
        if (progressMap == null) return;

        for (Quest quest : activeQuests.values()) {
            if (!quest.isActive() || !areDependenciesMet(progressMap, quest)) continue;
            // A DAILY quest counts only when it is in this player's map, which is how
            // resetDailyProgress and onQuestActivated assign one daily each.
            if (quest.getType() == QuestType.DAILY && !progressMap.containsKey(quest.getId())) continue;

            // Creates empty progress for an eligible quest the player has not started, so an
            // observation alone can start a non-daily quest.
            PlayerQuestProgress progress = progressMap.computeIfAbsent(quest.getId(),
                    id -> new PlayerQuestProgress(id, quest.getTasks().size()));
            // Completed quests are frozen, including those completed but not yet claimed.
            if (progress.isCompleted()) continue;

            boolean changed = false;
            List<QuestTask> tasks = quest.getTasks();
            for (int i = 0; i < tasks.size(); i++) {
                int observed = observedSupplier.apply(tasks.get(i));
                if (observed > progress.getTaskProgress(i)) {
                    progress.setTaskProgress(i, observed);
                    changed = true;
                }
            }
            if (changed) {
                handleProgressChange(player, quest, progress, progressMap);
            }
        }
    }


    public enum ClaimResult { SUCCESS, QUEST_NOT_FOUND, NO_PROGRESS, NOT_COMPLETED, ALREADY_CLAIMED, NO_SPACE }

    /**
     * One concrete grant after TABLE and CHOICE entries are resolved into plain ITEM, XP, MONEY or
     * COMMAND values.
     */
    private record ResolvedGrant(QuestReward.RewardType type, String value, int amount, String commandSource) {}

    public ClaimResult claimReward(class_3222 player, String questId) {
        // With no choices, every CHOICE reward falls back to its first entry.
        return claimReward(player, questId, new int[0]);
    }

    /**
     * Checks run in the order catalog, progress map, completion, claimed. A missing progress map
     * returns NO_PROGRESS with no message to the player; every other refusal sends one. Nothing is
     * granted unless all checks and the space check pass.
     */
    public ClaimResult claimReward(class_3222 player, String questId, int[] choices) {
        UUID uuid = player.method_5667();
        Quest quest = activeQuests.get(questId);

        if (quest == null) {
            MessagesConfig.send(player, "quest.no-encontrada", Replacement.of("id", questId));
            return ClaimResult.QUEST_NOT_FOUND;
        }

        ConcurrentHashMap<String, PlayerQuestProgress> progressMap = playerProgress.get(uuid);
        if (progressMap == null) return ClaimResult.NO_PROGRESS;

        PlayerQuestProgress progress = progressMap.get(questId);
        if (progress == null || !progress.isCompleted()) {
            MessagesConfig.send(player, "quest.no-completada");
            return progress == null ? ClaimResult.NO_PROGRESS : ClaimResult.NOT_COMPLETED;
        }
        if (progress.isClaimed()) {
            MessagesConfig.send(player, "quest.ya-reclamada");
            return ClaimResult.ALREADY_CLAIMED;
        }

        List<ResolvedGrant> resolved = new ArrayList<>();
        // Choices are consumed in the order CHOICE rewards appear: choices {2} with two CHOICE
        // rewards gives index 2 to the first and 0 to the second.
        int choiceCursor = 0;
        for (QuestReward reward : quest.getRewards()) {
            switch (reward.type()) {
                case ITEM, XP, MONEY, COMMAND -> resolved.add(
                        new ResolvedGrant(reward.type(), reward.value(), reward.amount(), reward.commandSource()));
                // The table is rolled on each claim attempt, so a NO_SPACE refusal followed by a
                // retry rolls again.
                case TABLE -> {
                    QuestReward.Entry e = pickFromTable(reward);
                    if (e != null) resolved.add(new ResolvedGrant(e.type(), e.value(), e.amount(), e.commandSource()));
                }
                case CHOICE -> {
                    int sel = choiceCursor < choices.length ? choices[choiceCursor] : 0;
                    choiceCursor++;
                    QuestReward.Entry e = pickChoice(reward, sel);
                    if (e != null) resolved.add(new ResolvedGrant(e.type(), e.value(), e.amount(), e.commandSource()));
                }
            }
        }

        // Only ITEM grants are simulated; ids that fail to resolve are skipped here and again in
        // grantItem.
        List<class_1799> itemStacks = new ArrayList<>();
        for (ResolvedGrant g : resolved) {
            if (g.type() == QuestReward.RewardType.ITEM) {
                class_1792 item = resolveItem(g.value());
                if (item != null) itemStacks.addAll(expandItem(item, g.amount()));
            }
        }
        if (!hasSpaceFor(player, itemStacks)) {
            MessagesConfig.send(player, "quest.no-espacio-inventario");
            return ClaimResult.NO_SPACE;
        }

        // XP, money and commands are handed out only after every item is known to fit.
        for (ResolvedGrant g : resolved) {
            grantSingle(player, g.type(), g.value(), g.amount(), g.commandSource());
        }

        // Marked claimed before the save, so the stored map carries the claim.
        progress.setClaimed(true);
        // The coin deposit runs on its own; its outcome does not change the SUCCESS result.
        grantCompletionCoin(player, quest);
        progressStorage.saveAsync(datosJugador(uuid, progressMap));
        sendSyncToPlayer(player);
        MessagesConfig.send(player, "quest.reward.reclamado");
        return ClaimResult.SUCCESS;
    }


    /**
     * Comprueba cupo real: copia el inventario de 36 huecos, intenta fundir cada
     * stack simulado y confirma que TODO cabe. La copia evita mutar el real.
     */
    private boolean hasSpaceFor(class_3222 player, List<class_1799> stacks) {
        // Stacks are added to the copy in order, so earlier rewards use up room; the first stack
        // with any leftover ends the check with false.
        if (stacks.isEmpty()) return true;
        class_1661 inv = player.method_31548();
        class_1277 test = new class_1277(36);
        for (int i = 0; i < 36; i++) test.method_5447(i, inv.method_5438(i).method_7972());
        for (class_1799 stack : stacks) {
            class_1799 leftover = test.method_5491(stack.method_7972());
            if (!leftover.method_7960()) return false;
        }
        return true;
    }

    private class_1792 resolveItem(String value) {
        // An unparsable id returns null, which callers treat as skipping that reward.
        class_2960 itemId = class_2960.method_12829(value);
        if (itemId == null) {
            QuestsConstants.LOGGER.warn("[Quests] ID de ítem inválido: {}", value);
            return null;
        }
        class_1792 item = class_7923.field_41178.method_10223(itemId);
        // A registry result equal to class_1802.field_8162 is treated as not registered.
        if (item == class_1802.field_8162) {
            QuestsConstants.LOGGER.warn("[Quests] Ítem de recompensa no registrado: {}", itemId);
            return null;
        }
        return item;
    }

    /** Trocea una cantidad en stacks del tamaño máximo que admite el ítem. */
    private List<class_1799> expandItem(class_1792 item, int amount) {
        List<class_1799> out = new ArrayList<>();
        // max is at least 1 so the loop always ends. Example: 130 of an item whose method_7914
        // gives 64 yields stacks of 64, 64 and 2; zero or negative amounts yield an empty list.
        int max = Math.max(1, new class_1799(item).method_7914());
        int remaining = Math.max(0, amount);
        while (remaining > 0) {
            int n = Math.min(remaining, max);
            out.add(new class_1799(item, n));
            remaining -= n;
        }
        return out;
    }

    
    /**
     * Receives only resolved grants; a TABLE or CHOICE type reaching here is logged and nothing is
     * given.
     */
    private void grantSingle(class_3222 player, QuestReward.RewardType type, String value, int amount, String commandSource) {
        switch (type) {
            case ITEM     -> grantItem(player, value, amount);
            case XP       -> player.method_7255(amount);
            case MONEY    -> grantMoney(player.method_5667(), value, amount);
            case COMMAND  -> grantCommand(player, value, commandSource);
            default -> QuestsConstants.LOGGER.warn(
                    "[Quests] Entrada de recompensa compuesta con tipo no entregable: {}", type);
        }
    }

    /** TABLE: elige una entrada ponderada. Con suma de pesos 0 cae a un pick ciego. */
    private QuestReward.Entry pickFromTable(QuestReward reward) {
        // A table with no entries yields null and the reward is skipped.
        java.util.List<QuestReward.Entry> entries = reward.entries();
        if (entries == null || entries.isEmpty()) return null;
        int totalWeight = 0;
        // Negative weights count as 0. Example: weights 1 and 3 give total 4; roll 0 picks the
        // first, rolls 1 to 3 pick the second.
        for (QuestReward.Entry e : entries) totalWeight += Math.max(0, e.weight());
        if (totalWeight <= 0) return entries.get(new java.util.Random().nextInt(entries.size()));
        int roll = new java.util.Random().nextInt(totalWeight);
        for (QuestReward.Entry e : entries) {
            roll -= Math.max(0, e.weight());
            if (roll < 0) return e;
        }
        return entries.get(0);
    }

    /** CHOICE: la opción elegida por el jugador; fuera de [0, size-1] se toma la primera. */
    private QuestReward.Entry pickChoice(QuestReward reward, int selectedIndex) {
        java.util.List<QuestReward.Entry> entries = reward.entries();
        // A CHOICE with no entries yields null, so nothing is granted for it.
        if (entries == null || entries.isEmpty()) return null;
        int idx = (selectedIndex >= 0 && selectedIndex < entries.size()) ? selectedIndex : 0;
        return entries.get(idx);
    }


    /**
     * Local catalog and player notices are updated before the database write. The Redis publish
     * runs on ioExecutor only if the save succeeds; on failure the returned future completes
     * exceptionally, yet the quest stays in the local catalog.
     */
    public java.util.concurrent.CompletableFuture<Void> saveQuest(Quest quest, net.minecraft.server.MinecraftServer server) {
        // 1. Actualizamos la caché local del servidor
        onQuestActivated(quest, server);
        // 2. Guardamos en la base de datos QuestStorage (Mongo)
        // 3. Publicamos la misión para que el resto de la red la copie
        return questStorage.saveAsync(quest).thenRunAsync(() -> net.velriro.quests.event.QuestRedisListener.publishQuest(quest), ioExecutor);
    }

    /**
     * ¿Están satisfechos los prerrequisitos de la misión? El umbral
     * {@code minRequiredDependencies} fija CUÁNTAS de ellas deben estar
     * completadas. 0 (o > total) exige TODAS, y cualquier valor intermedio
     * permite elegir de entre los prerrequisitos.
     * Un id de dependencia que no existe en el catálogo queda avisado (a lo más
     * una vez por cada par misión→dependencia) y no cuenta como completado.
     */
    private boolean areDependenciesMet(Map<String, PlayerQuestProgress> progressMap, Quest quest) {
        List<String> deps = quest.getDependencies();
        if (deps == null || deps.isEmpty()) return true;
        int completedCount = 0;
        for (String depId : deps) {
            // warnedDanglingDeps.add returns true only the first time, so the && logs each pair
            // once.
            if (!activeQuests.containsKey(depId)
                    && warnedDanglingDeps.add(quest.getId() + "->" + depId)) {
                QuestsConstants.LOGGER.warn(
                        "[Quests] La misión '{}' depende de '{}', que no existe en el catálogo activo. "
                                + "Revisa el id del prerequisito: la misión quedará bloqueada.",
                        quest.getId(), depId);
            }
            PlayerQuestProgress dep = progressMap.get(depId);
            if (dep != null && dep.isCompleted()) completedCount++;
        }
        // Example: three dependencies with threshold 2 are met by any two completed; threshold 0
        // or 5 needs all three.
        int threshold = quest.getMinRequiredDependencies();
        if (threshold <= 0 || threshold > deps.size()) threshold = deps.size();
        return completedCount >= threshold;
    }

    /**
     * Increments are gathered before the dependency check, so task callbacks run even for locked
     * quests. Only positive increments are applied, with the task's required amount passed along
     * to incrementTask.
     */
    private void processEvent(class_3222 player, java.util.function.Function<QuestTask, Integer> incrementSupplier) {
        UUID uuid = player.method_5667();
        if (!loadedPlayers.contains(uuid)) return;

        ConcurrentHashMap<String, PlayerQuestProgress> progressMap = playerProgress.get(uuid);
        if (progressMap == null) return;

        for (Quest quest : activeQuests.values()) {
            if (!quest.isActive()) continue;

            // As in processAbsolute, an unassigned daily is skipped.
            if (quest.getType() == QuestType.DAILY && !progressMap.containsKey(quest.getId())) continue;

            List<QuestTask> tasks = quest.getTasks();

            int[] increments = new int[tasks.size()];
            for (int i = 0; i < tasks.size(); i++) {
                increments[i] = incrementSupplier.apply(tasks.get(i));
            }

            boolean depsMet = areDependenciesMet(progressMap, quest);

            if (!depsMet) continue;

            PlayerQuestProgress progress = progressMap.computeIfAbsent(quest.getId(), id -> new PlayerQuestProgress(id, quest.getTasks().size()));
            // Completed quests take no more progress, even before they are claimed.
            if (progress.isCompleted()) continue;

            boolean changed = false;
            for (int i = 0; i < tasks.size(); i++) {
                if (increments[i] > 0) {
                    progress.incrementTask(i, increments[i], tasks.get(i).getRequired());
                    changed = true;
                }
            }
            if (changed) handleProgressChange(player, quest, progress, progressMap);
        }
    }

    /**
     * The completion flag is set only once, so QUEST_COMPLETE is sent once per quest. Every change
     * saves the player's whole map and sends the quest id with its serialized progress as a delta.
     */
    private void handleProgressChange(class_3222 player, Quest quest, PlayerQuestProgress progress, ConcurrentHashMap<String, PlayerQuestProgress> progressMap) {
        if (!progress.isCompleted() && progress.isAllTasksComplete(quest)) {
            progress.setCompleted(true);
            NetworkRegistry.sendNotification(player, new S2CNotifyQuestPacket(quest.getId(), S2CNotifyQuestPacket.NotificationType.QUEST_COMPLETE));
        }

        progressStorage.saveAsync(datosJugador(player.method_5667(), progressMap));
        NetworkRegistry.sendProgressDelta(player, new S2CQuestProgressDeltaPacket(quest.getId(), GSON.toJson(progress.toJson())));
    }

    /**
     * Acreditación del DiosesCoin por completar la misión: el resultado no
     * afecta al Reclamo. Sin diosescoinsapi no se acredita nada y un fallo
     * solo se registra.
     */
    private void grantCompletionCoin(class_3222 player, Quest quest) {
        // Checked first, so the DiosesCoins API is called only when that mod is loaded and reports
        // it is available.
        if (!net.fabricmc.loader.api.FabricLoader.getInstance().isModLoaded("diosescoinsapi")) return;
        if (!net.velriro.diosescoinsapi.api.DiosesCoins.isAvailable()) return;
        // A null or empty title falls back to the quest id in the message.
        String questName = quest.getTitle() != null && !quest.getTitle().isEmpty()
                ? quest.getTitle() : quest.getId();
        // The amount depends only on the quest type, and the deposit reason is tagged with the
        // quest id.
        long coins = QuestsConstants.completionCoinsFor(quest.getType());
        net.velriro.diosescoinsapi.api.DiosesCoins
                .deposit(player.method_5667(), coins, "quest-complete:" + quest.getId())
                .thenAcceptAsync(result -> {
                    // The message is sent on player.field_13995 and skipped if method_14239
                    // returns true; a failed deposit is only logged.
                    if (player.method_14239()) return;
                    player.method_43496(class_2561.method_43470(
                            "§6+" + coins + " DiosesCoin §apor completar la misión §f" + questName + "§a."));
                }, player.field_13995)
                .exceptionally(ex -> {
                    QuestsConstants.LOGGER.error("[Quests] No se pudo abonar el DiosesCoin de completar {} a {}", quest.getId(), player.method_7334().getName(), ex);
                    return null;
                });
    }


    /**
     * Admin path: sets one task to its required amount without any dependency check, starting the
     * quest if needed. Returns false for an unloaded player, unknown quest, index out of range
     * (index 2 on a two-task quest) or an already completed quest.
     */
    public boolean completeTaskAtIndex(class_3222 target, String questId, int taskIndex) {
        UUID uuid = target.method_5667();
        if (!loadedPlayers.contains(uuid)) return false;

        Quest quest = activeQuests.get(questId);
        if (quest == null) return false;

        List<QuestTask> tasks = quest.getTasks();
        if (taskIndex < 0 || taskIndex >= tasks.size()) return false;

        ConcurrentHashMap<String, PlayerQuestProgress> progressMap = playerProgress.get(uuid);
        if (progressMap == null) return false;

        PlayerQuestProgress progress = progressMap.computeIfAbsent(questId, id -> new PlayerQuestProgress(id, tasks.size()));
        if (progress.isCompleted()) return false;

        progress.setTaskProgress(taskIndex, tasks.get(taskIndex).getRequired());
        handleProgressChange(target, quest, progress, progressMap);
        return true;
    }

    public java.util.concurrent.CompletableFuture<Void> deleteQuest(String questId, net.minecraft.server.MinecraftServer server) {
        // Local removal happens first; the Redis publish runs only after the database delete
        // succeeds.
        removeQuestLocally(questId, server); // Borra localmente
        return questStorage.deleteAsync(questId) // Borra de Mongo
                .thenRunAsync(() -> net.velriro.quests.event.QuestRedisListener.publishDeleteQuest(questId), ioExecutor); // Ordena borrado global en Redis
    }

    /**
     * Drops the quest from the catalog and from every loaded in-memory map, then resyncs loaded
     * online players. Offline players' stored data is not touched here.
     */
    public void removeQuestLocally(String questId, net.minecraft.server.MinecraftServer server) {
        activeQuests.remove(questId);
        for (ConcurrentHashMap<String, PlayerQuestProgress> progress : playerProgress.values()) progress.remove(questId);

        for (class_3222 player : server.method_3760().method_14571()) {
            if (loadedPlayers.contains(player.method_5667())) sendSyncToPlayer(player);
        }
    }

    /**
     * Scans the catalog for "quest_" plus a number and returns one past the highest. Example:
     * quest_3, quest_12 and quest_x give quest_13; an empty catalog gives quest_1. Ids of deleted
     * quests can come back.
     */
    public String generateNextQuestId() {
        int maxId = 0;
        for (String id : activeQuests.keySet()) {
            if (id.startsWith("quest_")) {
                try {
                    int num = Integer.parseInt(id.substring(6));
                    if (num > maxId) maxId = num;
                } catch (NumberFormatException ignored) {}
            }
        }
        return "quest_" + (maxId + 1);
    }

    private void resetDailyProgress(Map<String, PlayerQuestProgress> progress) {
        // Every daily entry is removed, inactive ones included, before one random active daily is
        // assigned with fresh progress.
        activeQuests.values().stream().filter(q -> q.getType() == QuestType.DAILY).map(Quest::getId).forEach(progress::remove);

        List<Quest> dailyPool = activeQuests.values().stream()
                .filter(q -> q.getType() == QuestType.DAILY && q.isActive())
                .toList();

        // With no active daily in the catalog, the player ends up holding none.
        if (!dailyPool.isEmpty()) {
            Quest assigned = dailyPool.get(new java.util.Random().nextInt(dailyPool.size()));
            progress.put(assigned.getId(), new PlayerQuestProgress(assigned.getId(), assigned.getTasks().size()));
        }
    }

    /**
     * Sends every active quest; a quest the player has not started goes out with a JSON null
     * progress, which is how Gson's JsonObject.add stores a null value.
     */
    private void sendSyncToPlayer(class_3222 player) {
        ConcurrentHashMap<String, PlayerQuestProgress> progressMap = playerProgress.get(player.method_5667());
        com.google.gson.JsonArray array = new com.google.gson.JsonArray();

        for (Quest quest : activeQuests.values()) {
            if (!quest.isActive()) continue;

            com.google.gson.JsonObject entry = new com.google.gson.JsonObject();
            entry.add("quest", quest.toJson());

            PlayerQuestProgress progress = progressMap != null ? progressMap.get(quest.getId()) : null;
            entry.add("progress", progress != null ? progress.toJson() : null);

            array.add(entry);
        }

        com.google.gson.JsonObject root = new com.google.gson.JsonObject();
        root.add("quests", array);
        NetworkRegistry.sendSync(player, new S2CSyncQuestsPacket(GSON.toJson(root)));
    }

    /** Entrega el ítem por su id COMPLETO ns:item; lo que no cabe se suelta al suelo. */
    private void grantItem(class_3222 player, String value, int amount) {
        // No space check here; claimReward has already simulated the whole item list before
        // calling this.
        class_1792 item = resolveItem(value);
        if (item == null) return;
        for (class_1799 stack : expandItem(item, amount)) {
            // Each stack goes through method_7394; when that returns false the stack is passed to
            // method_7328.
            if (!player.method_31548().method_7394(stack)) player.method_7328(stack, false);
        }
    }

    /**
     * Player names of 1 to 32 letters, digits or underscores; any other name skips the command
     * reward entirely.
     */
    private static final java.util.regex.Pattern SAFE_PLAYER_NAME =
            java.util.regex.Pattern.compile("[A-Za-z0-9_]{1,32}");

    /** Ejecuta el comando como el jugador ("PLAYER") o desde la consola del servidor. */
    private void grantCommand(class_3222 player, String value, String commandSource) {
        String playerName = player.method_5477().getString();
        if (!SAFE_PLAYER_NAME.matcher(playerName).matches()) {
            QuestsConstants.LOGGER.warn("[Quests] Recompensa COMMAND omitida: nombre de jugador con caracteres no seguros: {}", playerName);
            return;
        }
        // {player_name} is replaced and one leading slash is dropped, so "/give {player_name} x"
        // and "give {player_name} x" run the same command.
        String raw = value.replace("{player_name}", playerName);
        String command = raw.startsWith("/") ? raw.substring(1) : raw;
        net.minecraft.server.MinecraftServer server = player.method_5682();
        if (server == null) return;
        // Only the exact string "PLAYER" runs as the player; any other source, null included, runs
        // from method_3739.
        if ("PLAYER".equals(commandSource)) {
            server.method_3734().method_44252(player.method_5671(), command);
        } else {
            server.method_3734().method_44252(server.method_3739(), command);
        }
    }

    /**
     * value holds the currency id. The transaction is not awaited; a failure is logged and mapped
     * to ERROR without telling the player.
     */
    private void grantMoney(java.util.UUID uuid, String currency, int amount) {
        net.velriro.economy.api.EconomyAPI.createTransaction()
                .to(uuid)
                .currency(currency)
                .amount(amount)
                .execute()
                .exceptionally(ex -> {
                    QuestsConstants.LOGGER.error("[Quests] Error al otorgar moneda '{}' a {}", currency, uuid, ex);
                    return net.velriro.economy.api.transaction.TransactionResult.ERROR;
                });
    }

    /**
     * A read-only view, not a copy: later changes made by this class show through it.
     */
    public java.util.Map<String, Quest> getActiveQuests() { return java.util.Collections.unmodifiableMap(activeQuests); }

    // ID de la misión fijada para recordar sus objetivos (null = ninguna)

    public void setPinnedQuestId(String questId) {
        // Global pin kept in MisionesSettings; onPlayerJoin uses it when the player has no pin of
        // their own.
        net.velriro.quests.config.MisionesSettings.getInstance().setPinnedQuestId(questId);
    }

    public String getPinnedQuestId() {
        return net.velriro.quests.config.MisionesSettings.getInstance().getPinnedQuestId();
    }
}
