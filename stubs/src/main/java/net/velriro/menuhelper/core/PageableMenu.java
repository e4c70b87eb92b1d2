// Stand-in for the maker's mod velriro-menuhelper: net.velriro.menuhelper.core.PageableMenu, a chest menu that lays
// a list of entries over its upper rows, a page at a time, with previous/next arrows in the bottom row.
package net.velriro.menuhelper.core;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.velriro.menuhelper.api.ItemBuilder;

public class PageableMenu<T> extends MenuBase {

    /** Draws one entry in its slot. */
    @FunctionalInterface
    public interface EntryLoader<T> {
        void load(PageableMenu<T> menu, int slot, int index, T entry);
    }

    private final int rows;
    private final List<T> entries;
    private final EntryLoader<T> entryLoader;
    private final Consumer<PageableMenu<T>> onLoad;
    private int page;

    public PageableMenu(int rows, class_2561 title, class_3222 player, List<T> entries,
                        EntryLoader<T> entryLoader, Consumer<PageableMenu<T>> onLoad) {
        super(Math.max(2, rows), title, player);
        this.rows = Math.max(2, Math.min(6, rows));
        this.entries = List.copyOf(entries);
        this.entryLoader = entryLoader;
        this.onLoad = onLoad;
    }

    @Override
    protected void load() {
        int perPage = (rows - 1) * 9;
        int first = page * perPage;
        for (int i = 0; i < perPage && first + i < entries.size(); i++) {
            entryLoader.load(this, i, first + i, entries.get(first + i));
        }
        int bottom = (rows - 1) * 9;
        if (page > 0) {
            setItem(bottom, new ItemBuilder(class_1802.field_8407).name("<yellow>P\u00e1gina anterior").build(),
                    (clicker, slot, clickType) -> {
                        page--;
                        open();
                    });
        }
        if (first + perPage < entries.size()) {
            setItem(bottom + 8, new ItemBuilder(class_1802.field_8407).name("<yellow>P\u00e1gina siguiente").build(),
                    (clicker, slot, clickType) -> {
                        page++;
                        open();
                    });
        }
        onLoad.accept(this);
    }
}
