/*
 * Builds the /questadmin command tree. Each subcommand reads its arguments and looks the quest up
 * in QuestManager's map of active quests. It then calls QuestManager, publishes through
 * QuestRedisListener, or sends a network packet, and replies through MessagesConfig message keys.
 * Both suggestion providers read that same in-memory map, so tab completion only offers quests
 * that are loaded. The migrar path reads every quest file from disk, saves each one, and deletes
 * active quests that have no file. It reports the outcome only after all the asynchronous futures
 * settle, back on the server thread.
 */
package net.velriro.quests.command;

import com.google.gson.Gson;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.velriro.autoregister.DCmd;
import net.velriro.menuhelper.api.Replacement;
import net.velriro.quests.QuestsConstants;
import net.velriro.quests.config.MessagesConfig;
import net.velriro.quests.config.MisionesSettings;
import net.velriro.quests.event.QuestRedisListener;
import net.velriro.quests.manager.QuestManager;
import net.velriro.quests.network.NetworkRegistry;
import net.velriro.quests.network.packet.S2COpenQuestScreenPacket;
import net.velriro.quests.storage.QuestFileStorage;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Comandos administrativos para el sistema de misiones.
 *
 * <ul>
 *   <li>{@code /questadmin delete <id>} -- elimina una misión por ID (solo servidor configurador)</li>
 *   <li>{@code /questadmin migrar} -- sincroniza BD con archivos (solo servidor configurador)</li>
 *   <li>{@code /questadmin show <id>} -- publica el objetivo de la misión en toda la red</li>
 *   <li>{@code /questadmin hide} -- oculta el objetivo de misión de todos los jugadores</li>
 *   <li>{@code /questadmin showOldScreen} -- solo jugadores: abre la pantalla heredada de misiones</li>
 * </ul>
 */
public final class QuestAdminCommand {

    /** Gson para serializar la misión al ejecutar /questadmin showto. */
    private static final Gson GSON = new Gson();

    private QuestAdminCommand() {}

    /** Sugiere IDs de misiones desde el QuestManager en memoria. */
    private static final SuggestionProvider<class_2168> SUGGEST_QUEST_IDS =
            (ctx, builder) -> {
                // Both the typed prefix and each ID are lowercased, so the prefix match ignores
                // case: typing "Dia" offers an ID such as "diaria_1".
                final var remaining = builder.getRemaining().toLowerCase();
                // Suggestions come only from the keys of the active-quest map in memory, so a
                // quest that exists on disk but is not loaded is never offered.
                QuestManager.getInstance().getActiveQuests().keySet().stream()
                        .filter(id -> id.toLowerCase().startsWith(remaining))
                        .forEach(builder::suggest);
                // Every suggestion was added synchronously above, so the returned future is
                // already complete.
                return builder.buildFuture();
            };

    /** Sugiere los índices de tarea de la misión indicada, con su descripción como tooltip. */
    private static final SuggestionProvider<class_2168> SUGGEST_TASK_INDICES =
            (ctx, builder) -> {
                // Any exception leaves no suggestions and still returns the builder's future, so
                // tab completion fails quietly. One example is getString throwing because the
                // context has no "questId" argument.
                try {
                    final String questId = StringArgumentType.getString(ctx, "questId");
                    final var quest = QuestManager.getInstance().getActiveQuests().get(questId);
                    if (quest != null) {
                        final var tasks = quest.getTasks();
                        // Indices run from 0 to size minus 1, matching the zero-based index that
                        // completeTaskAtIndex receives: a quest with 3 tasks offers 0, 1 and 2.
                        for (int i = 0; i < tasks.size(); i++) {
                            final var task = tasks.get(i);
                            String desc = task.getTaskDescription();
                            // A null or empty description falls back to the task type's enum name,
                            // so every index still gets a readable tooltip.
                            String tooltip = (desc != null && !desc.isEmpty())
                                    ? desc : task.getType().name();
                            // The lambda acts as Brigadier's Message, whose single method returns
                            // the tooltip text.
                            builder.suggest(i, () -> tooltip);
                        }
                    }
                } catch (Exception ignored) {}
                return builder.buildFuture();
            };

    /**
     * Registra los subcomandos /questadmin.
     *
     * @param dispatcher dispatcher de Brigadier donde se registran los comandos
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // The root literal with no arguments only sends the usage help, and every subcommand is
        // attached to this one registration.
        dispatcher.register(DCmd.of("questadmin")

                // /questadmin — ayuda resumida
                .executes(ctx -> MessagesConfig.sendSuccess(ctx.getSource(), "quest.admin.uso"))

                // /questadmin migrar — sincroniza los archivos de misiones con la BD (solo configurador)
                .then(class_2170.method_9247("migrar")
                        .executes(ctx -> {
                            final var source = ctx.getSource();
                            // The server-role check runs before anything is read from disk, so a
                            // server that is not the configurador never touches the stored quests.
                            if (!MisionesSettings.getInstance().isConfigurador()) {
                                return MessagesConfig.sendFailure(source, "quest.servidor-no-configurador");
                            }
                            return ejecutarMigracion(source);
                        }))

                // /questadmin delete <id> — elimina una misión por ID
                .then(class_2170.method_9247("delete")
                        .then(class_2170.method_9244("id", StringArgumentType.string())
                                .suggests(SUGGEST_QUEST_IDS)
                        .executes(ctx -> {
                            final var source = ctx.getSource();
                            // The ID is read before the role check, but it is used only after the
                            // check passes.
                            final String targetId = StringArgumentType.getString(ctx, "id");
                            if (!MisionesSettings.getInstance().isConfigurador()) {
                                // Replies on this path go through the method_9207 result inside a
                                // try, so any exception from that call or from sending drops the
                                // message silently. The return code still says whether the quest
                                // was deleted: 0 means refused, 1 means deleted.
                                try { MessagesConfig.send(source.method_9207(), "quest.servidor-no-configurador"); } catch (Exception ignored) {}
                                return 0;
                            }
                            // The future returned by deleteQuest is not waited on, so the
                            // confirmation below is sent as soon as the deletion starts, whatever
                            // its eventual result.
                            QuestManager.getInstance().deleteQuest(targetId, source.method_9211());
                            try { MessagesConfig.send(source.method_9207(), "quest.admin.eliminada", Replacement.of("id", targetId)); } catch (Exception ignored) {}
                            return 1;
                        })))

                // /questadmin complete <jugador> <questId> <indice>
                .then(class_2170.method_9247("complete")
                        .then(class_2170.method_9244("jugador", class_2186.method_9305())
                                .then(class_2170.method_9244("questId", StringArgumentType.word())
                                     .suggests(SUGGEST_QUEST_IDS)
                                     .then(class_2170.method_9244("indice", IntegerArgumentType.integer(0))
                                          .suggests(SUGGEST_TASK_INDICES)
                                          .executes(ctx -> {
                                              final var source = ctx.getSource();
                                              final class_3222 target;
                                              // Resolving the player argument can throw
                                              // CommandSyntaxException. That exception is turned
                                              // into the configured failure message rather than
                                              // Brigadier's default error.
                                              try { target = class_2186.method_9315(ctx, "jugador"); } catch (CommandSyntaxException e) {
                                                  return MessagesConfig.sendFailure(source, "quest.admin.complete.jugador-no-encontrado");
                                              }
                                              final String questId   = StringArgumentType.getString(ctx, "questId");
                                              // IntegerArgumentType.integer(0) rejects negative
                                              // values while the command is parsed, so only the
                                              // upper bound needs checking on the next lines.
                                              final int    taskIndex = IntegerArgumentType.getInteger(ctx, "indice");
                                              final var   quest    = QuestManager.getInstance().getActiveQuests().get(questId);
                                              if (quest == null) return MessagesConfig.sendFailure(source, "quest.admin.complete.quest-no-encontrada", Replacement.of("id", questId));
                                              // The index must be below the task count: with 3
                                              // tasks, indice 3 fails and reports indice=3 and
                                              // total=3.
                                              if (taskIndex >= quest.getTasks().size()) return MessagesConfig.sendFailure(source, "quest.admin.complete.indice-invalido", Replacement.of("indice", String.valueOf(taskIndex)), Replacement.of("total", String.valueOf(quest.getTasks().size())));
                                              // A false return is reported with the
                                              // jugador-no-cargado key. A true return is the only
                                              // case counted as success.
                                              final boolean aplicado = QuestManager.getInstance().completeTaskAtIndex(target, questId, taskIndex);
                                              if (!aplicado) return MessagesConfig.sendFailure(source, "quest.admin.complete.jugador-no-cargado", Replacement.of("jugador", target.method_5477().getString()));
                                              MessagesConfig.sendSuccess(source, "quest.admin.complete.exito", Replacement.of("jugador", target.method_5477().getString()), Replacement.of("id", questId), Replacement.of("indice", String.valueOf(taskIndex)));
                                              return 1;
                                          })))))

                // /questadmin claim <questId> <jugador>
                .then(class_2170.method_9247("claim")
                        .requires(src -> src.method_9228() == null)
                        .then(class_2170.method_9244("questId", StringArgumentType.word())
                                .suggests(SUGGEST_QUEST_IDS)
                                .then(class_2170.method_9244("jugador", class_2186.method_9305())
                                .executes(ctx -> {
                                    final var source = ctx.getSource();
                                    if (source.method_9228() != null) return MessagesConfig.sendFailure(source, "comando.solo-consola");
                                    final class_3222 target;
                                    try { target = class_2186.method_9315(ctx, "jugador"); } catch (CommandSyntaxException e) {
                                        return MessagesConfig.sendFailure(source, "quest.admin.claim.jugador-no-encontrado");
                                    }
                                    final String questId = StringArgumentType.getString(ctx, "questId");
                                    final var quest = QuestManager.getInstance().getActiveQuests().get(questId);
                                    // The quest must be among the active quests before claimReward
                                    // is called, so an unknown ID never reaches QuestManager.
                                    if (quest == null) return MessagesConfig.sendFailure(source, "quest.admin.claim.quest-no-encontrada", Replacement.of("id", questId));
                                    final QuestManager.ClaimResult resultado = QuestManager.getInstance().claimReward(target, questId);
                                    final var jug = Replacement.of("jugador", target.method_5477().getString());
                                    final var id  = Replacement.of("id", questId);
                                    // Each ClaimResult value maps to its own message key. The
                                    // default branch covers every other value and reports it as
                                    // not completed.
                                    return switch (resultado) {
                                        case SUCCESS        -> MessagesConfig.sendSuccess(source, "quest.admin.claim.exito", jug, id);
                                        case ALREADY_CLAIMED -> MessagesConfig.sendFailure(source, "quest.admin.claim.ya-reclamada", jug, id);
                                        case NO_SPACE       -> MessagesConfig.sendFailure(source, "quest.admin.claim.sin-espacio", jug, id);
                                        // This case reuses the complete subcommand's not-found
                                        // key, with only the id replacement.
                                        case QUEST_NOT_FOUND -> MessagesConfig.sendFailure(source, "quest.admin.complete.quest-no-encontrada", id);
                                        default             -> MessagesConfig.sendFailure(source, "quest.admin.claim.no-completada", jug, id);
                                    };
                                }))))

                // /questadmin show <id> — publica el objetivo de la misión en toda la red
                .then(class_2170.method_9247("show")
                        .then(class_2170.method_9244("questId", StringArgumentType.word())
                                .suggests(SUGGEST_QUEST_IDS)
                                .executes(ctx -> {
                                    final var source  = ctx.getSource();
                                    final String questId = StringArgumentType.getString(ctx, "questId");
                                    // The quest is looked up locally before the publish. Only IDs
                                    // known on this server go out to the network, and an unknown
                                    // ID returns the failure code.
                                    final var quest  = QuestManager.getInstance().getActiveQuests().get(questId);
                                    if (quest == null) return MessagesConfig.sendFailure(source, "quest.admin.complete.quest-no-encontrada", Replacement.of("id", questId));
                                    // Publica via Redis para toda la red
                                    QuestRedisListener.publishShowQuest(questId);
                                    // The "total" placeholder gets fixed text here instead of a
                                    // count, because the number of receiving servers is not known
                                    // at this point.
                                    MessagesConfig.sendSuccess(source, "quest.admin.show.exito", Replacement.of("id", questId), Replacement.of("total", "Toda la red"));
                                    return 1;
                                })))

                // /questadmin showto <id> — muestra el objetivo de la misión SOLO al jugador que lanza el comando
                .then(class_2170.method_9247("showto")
                        .then(class_2170.method_9244("questId", StringArgumentType.word())
                                .suggests(SUGGEST_QUEST_IDS)
                                .executes(ctx -> {
                                    final var source = ctx.getSource();
                                    // Unlike claim, this subcommand refuses sources whose
                                    // method_9228 returns null, because the objectives are sent
                                    // only to the caller.
                                    if (source.method_9228() == null) return MessagesConfig.sendFailure(source, "comando.solo-jugador");
                                    final String questId = StringArgumentType.getString(ctx, "questId");
                                    final var quest = QuestManager.getInstance().getActiveQuests().get(questId);
                                    if (quest == null) return MessagesConfig.sendFailure(source, "quest.admin.complete.quest-no-encontrada", Replacement.of("id", questId));
                                    try {
                                        final var player = source.method_9207();
                                        // The quest's JSON form is serialized with the shared Gson
                                        // instance and sent only to this player. Failures are
                                        // swallowed and the command still returns 1.
                                        NetworkRegistry.sendShowQuestObjectives(player, GSON.toJson(quest.toJson()));
                                    } catch (Exception ignored) {}
                                    return 1;
                                })))

                // /questadmin hide — oculta el objetivo activo en toda la red
                .then(class_2170.method_9247("hide")
                        .executes(ctx -> {
                            // No quest is checked or passed: the hide request goes to the whole
                            // network through Redis and is confirmed at once.
                            QuestRedisListener.publishHideQuest();
                            MessagesConfig.sendSuccess(ctx.getSource(), "quest.admin.hide.exito", Replacement.of("total", "Toda la red"));
                            return 1;
                        }))

                // /questadmin showOldScreen — solo jugadores: abre la pantalla heredada de misiones
                .then(class_2170.method_9247("showOldScreen")
                        .executes(ctx -> {
                            if (ctx.getSource().method_9228() == null) return MessagesConfig.sendFailure(ctx.getSource(), "comando.solo-jugador");
                            try {
                                final var player = ctx.getSource().method_9207();
                                // The chat line is sent before the packet, so the player sees the
                                // notice even if opening the screen fails. The packet carries no
                                // data.
                                player.method_43496(class_2561.method_43470("Abriendo pantalla antigua..."));
                                ServerPlayNetworking.send(player, new S2COpenQuestScreenPacket());
                            } catch (Exception ignored) {}
                            return 1;
                        }))
        );
    }

    /**
     * Compara los archivos de misiones contra la BD y ejecuta
     * la operación mínima: asegura que cada .json está en la BD y borra lo obsoleto.
     * Avisa con mensajes independientes por cada archivo con error y al finalizar.
     */
    private static int ejecutarMigracion(class_2168 source) {
        // The server is kept so it can be passed to saveQuest and deleteQuest, and so the final
        // report can be scheduled back onto its thread.
        final MinecraftServer server = source.method_9211();

        // ── 1. Leer todos los JSONs del disco ─────────────────────────────
        final var res = QuestFileStorage.standard().loadAll();

        // Avisar de cada archivo que no se pudo leer/parsear
        if (res.hasErrors()) {
            // Every file that failed gets its own message, keyed by file name and paired with that
            // file's error text.
            for (var e : res.errores().entrySet()) {
                MessagesConfig.sendFailure(source, "quest.migracion.error-archivo",
                        Replacement.of("archivo", e.getKey()),
                        Replacement.of("error", e.getValue()));
            }
            // Stopping before any write matters here. A file that failed to parse would be missing
            // from idsArchivos, and its quest would otherwise be deleted below.
            return 0; // abortar si algún archivo tiene errores
        }

        // IDs presentes en archivos (para comparar contra la BD)
        final java.util.Set<String> idsArchivos = new java.util.HashSet<>();
        // Only the IDs are collected, so two files sharing an ID count once in this set, while
        // each file is still saved in the loop further down.
        for (var q : res.quests()) idsArchivos.add(q.getId());

        // IDs presentes en BD que NO tienen su .json en disco (serán borrados)
        final java.util.Set<String> idsABorrar = new java.util.HashSet<>(
                QuestManager.getInstance().getActiveQuests().keySet());
        // The quests to delete are the active IDs minus the file IDs. With active {a, b, c} and
        // files {b, c, d}, only a is deleted, and b, c and d are saved.
        idsABorrar.removeAll(idsArchivos);

        // An empty folder only produces a warning, and migration continues. Every active quest
        // then ends up in idsABorrar and is deleted.
        if (res.quests().isEmpty()) {
            MessagesConfig.sendFailure(source, "quest.migracion.sin-archivos");
        }

        // ── 2. Ejecutar operaciones mínimas: saveQuest + deleteQuest ──────
        final List<CompletableFuture<Void>> futures = new ArrayList<>();

        // Every quest from disk is saved, whether or not it changed, so the stored data matches
        // the files afterwards.
        for (var q : res.quests()) {
            futures.add(QuestManager.getInstance().saveQuest(q, server));
        }
        for (String id : idsABorrar) {
            futures.add(QuestManager.getInstance().deleteQuest(id, server));
        }

        // Both counts are captured before the asynchronous wait so the callback can use them.
        // "total" counts saved files, not the final number of quests.
        final int total   = res.quests().size();
        final int borradas = idsABorrar.size();

        // allOf completes when every future finishes, and its exception is non-null if any of them
        // failed. An empty list completes immediately. The callback runs on whichever thread
        // finished last, so server.execute moves the reply onto the server thread.
        CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new))
                .whenComplete((v, ex) -> server.execute(() -> {
                    if (ex == null) {
                        MessagesConfig.sendSuccess(source, "quest.migracion.exito",
                                Replacement.of("total", String.valueOf(total)),
                                Replacement.of("borradas", String.valueOf(borradas)));
                    } else {
                        // Only the combined failure is logged, with no record of which quest
                        // failed, and the sender sees a generic failure message.
                        QuestsConstants.LOGGER.error("[Quests] Error durante la migración de misiones", ex);
                        MessagesConfig.sendFailure(source, "quest.migracion.fallo");
                    }
                }));

        // The command returns 1 as soon as the operations are queued. The real outcome arrives
        // later through the messages in the callback.
        return 1;
    }
}
