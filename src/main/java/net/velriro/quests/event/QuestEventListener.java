/*
 * Hooks the quest system into Fabric server events and forwards each one to the QuestManager
 * singleton, which holds all progress logic. Block breaks and kills are reduced to a registry
 * identifier before forwarding. An end-of-tick callback polls every listed player's inventory once
 * per 20 ticks. Join and disconnect pass the handler's field_14140. register() must run once,
 * because calling it again adds a second copy of every callback and each event would then be
 * counted twice.
 */
package net.velriro.quests.event;

import net.velriro.quests.manager.QuestManager;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Registra todos los Fabric API callbacks necesarios para el
 * sistema de misiones. La lógica de progreso vive en {@link QuestManager}.
 */
public final class QuestEventListener {

    /**
     * Private constructor: the class only offers static registration.
     */
    private QuestEventListener() {}

    /**
     * Each helper registers on a different event, so the order of these calls has no effect on
     * behaviour.
     */
    public static void register() {
        registerBlockBreak();
        registerEntityKill();
        registerServerTick();
        registerPlayerJoin();
        registerPlayerLeave();
    }

    /* ------------------------------------------------------------------ */
    /*  Bloque roto                                                         */
    /* ------------------------------------------------------------------ */

    private static void registerBlockBreak() {
        PlayerBlockBreakEvents.AFTER.register((level, playerEntity, pos, state, blockEntity) -> {
            // Breaks by any player object that is not a class_3222 are dropped, so QuestManager
            // only ever receives that type.
            if (!(playerEntity instanceof class_3222 player)) return;
            class_2248 block  = state.method_26204();
            // Looks up the block in registry class_7923.field_41175, so quests are matched by
            // identifier rather than by block instance.
            class_2960 blockId = class_7923.field_41175.method_10221(block);
            QuestManager.getInstance().onBlockBreak(player, blockId);
        });
    }

    /* ------------------------------------------------------------------ */
    /*  Entidad eliminada por jugador                                       */
    /* ------------------------------------------------------------------ */

    private static void registerEntityKill() {
        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.register(
                (serverLevel, entity, killedEntity) -> {
                    // Same filter as for block breaks: only kills whose killer is a class_3222
                    // reach QuestManager.
                    if (!(entity instanceof class_3222 player)) return;
                    class_2960 entityTypeId = class_7923.field_41177.method_10221(
                            killedEntity.method_5864());
                    // Drops the kill when the registry lookup yields null, so onEntityKill never
                    // receives a null id.
                    if (entityTypeId == null) return;
                    QuestManager.getInstance().onEntityKill(player, entityTypeId);
                });
    }

    /* ------------------------------------------------------------------ */
    /*  Tick del servidor — check de inventario cada segundo               */
    /* ------------------------------------------------------------------ */

    private static void registerServerTick() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Skips the tick unless method_3780() is a multiple of 20. A value of 40 runs the
            // check, while 41 through 59 return here, which bounds inventory scans to one pass per
            // 20 ticks.
            if (server.method_3780() % 20 != 0) return; // cada 20 ticks = 1 segundo

            // END_SERVER_TICK runs on the server thread, so checkInventory is called there for
            // each player in method_14571(), one after another.
            for (class_3222 player : server.method_3760().method_14571()) {
                QuestManager.getInstance().checkInventory(player);
            }
        });
    }

    /* ------------------------------------------------------------------ */
    /*  Jugador conecta                                                     */
    /* ------------------------------------------------------------------ */

    private static void registerPlayerJoin() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Forwards the handler's field_14140. onPlayerLeave below receives the same field at
            // disconnect, so the two calls bracket one connection.
            QuestManager.getInstance().onPlayerJoin(handler.field_14140);
        });
    }

    /* ------------------------------------------------------------------ */
    /*  Jugador desconecta                                                  */
    /* ------------------------------------------------------------------ */

    private static void registerPlayerLeave() {
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            QuestManager.getInstance().onPlayerLeave(handler.field_14140);
        });
    }
}
