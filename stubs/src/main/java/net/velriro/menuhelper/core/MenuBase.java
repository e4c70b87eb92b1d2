// Stand-in for the maker's mod velriro-menuhelper: net.velriro.menuhelper.core.MenuBase, a server-side chest menu
// (rows x 9 slots held in a SimpleInventory, a click handler per slot). The player's open menu is kept here; the
// host reads and clicks it through the static hooks at the end (the real mod uses a vanilla chest screen handler).
package net.velriro.menuhelper.core;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import host.HostLog;

import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.velriro.menuhelper.api.ItemBuilder;

public abstract class MenuBase {

    @FunctionalInterface
    public interface ClickHandler {
        void onClick(class_3222 player, int slot, ClickType clickType);
    }

    public enum ClickType {
        LEFT,
        RIGHT
    }

    private static final Map<UUID, MenuBase> OPEN = new ConcurrentHashMap<>();

    protected final class_3222 player;
    private final int rows;
    private final class_2561 title;
    private final class_1277 inventory;
    private final Map<Integer, ClickHandler> handlers = new HashMap<>();

    public MenuBase(int rows, class_2561 title, class_3222 player) {
        this.rows = Math.max(1, Math.min(6, rows));
        this.title = title;
        this.player = player;
        this.inventory = new class_1277(this.rows * 9);
    }

    /** Fills the slots; called each time the menu opens. */
    protected abstract void load();

    public class_3222 getPlayer() {
        return player;
    }

    public void setItem(int slot, class_1799 item) {
        setItem(slot, item, null);
    }

    public void setItem(int slot, class_1799 item, ClickHandler handler) {
        if (slot < 0 || slot >= inventory.method_5439()) {
            return;
        }
        inventory.method_5447(slot, item);
        if (handler == null) {
            handlers.remove(slot);
        } else {
            handlers.put(slot, handler);
        }
    }

    /** A barrier in the middle of the bottom row that closes the menu. */
    protected void setCloseItem() {
        setItem(rows * 9 - 5, new ItemBuilder(class_1802.field_8077).name("<red><bold>Cerrar").build(),
                (clicker, slot, clickType) -> clicker.method_7346());
    }

    /** Opens (or redraws) the menu for its player, replacing any menu the player had open. */
    public void open() {
        for (int i = 0; i < inventory.method_5439(); i++) {
            inventory.method_5447(i, class_1799.field_8037);
        }
        handlers.clear();
        load();
        OPEN.put(player.method_5667(), this);
        HostLog.print("[menu] " + title.getString());
    }

    // ---- Host hooks (not part of the real mod): the host stand-in shows, clicks and closes a player's menu. ----

    /** The player's open menu: its title and each filled slot (name, lore, whether it reacts to clicks). */
    public static String describe(UUID playerId) {
        MenuBase menu = OPEN.get(playerId);
        if (menu == null) {
            return "[menu] none";
        }
        StringBuilder out = new StringBuilder("[menu] " + menu.title.getString() + " (" + menu.rows + " rows)");
        for (int i = 0; i < menu.inventory.method_5439(); i++) {
            class_1799 stack = menu.inventory.method_5438(i);
            if (stack == null || stack.method_7960()) {
                continue;
            }
            out.append('\n').append("  slot ").append(i).append(": ").append(stack.method_7964().getString());
            if (menu.handlers.containsKey(i)) {
                out.append(" [click]");
            }
            class_9290 lore = stack.method_57824(class_9334.field_49632);
            if (lore != null) {
                for (class_2561 line : lore.comp_2400()) {
                    out.append('\n').append("      ").append(line.getString());
                }
            }
        }
        return out.toString();
    }

    /** Clicks a slot of the player's open menu; false when no menu is open or the slot has no handler. */
    public static boolean click(UUID playerId, int slot, ClickType clickType) {
        MenuBase menu = OPEN.get(playerId);
        ClickHandler handler = menu == null ? null : menu.handlers.get(slot);
        if (handler == null) {
            return false;
        }
        handler.onClick(menu.player, slot, clickType);
        return true;
    }

    /** Closes the player's open menu (what closing the chest screen does). */
    public static void close(UUID playerId) {
        if (OPEN.remove(playerId) != null) {
            HostLog.print("[menu] closed");
        }
    }
}
