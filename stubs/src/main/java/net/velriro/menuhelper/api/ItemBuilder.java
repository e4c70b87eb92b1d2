// Stand-in for the maker's mod velriro-menuhelper: net.velriro.menuhelper.api.ItemBuilder (an item stack with a
// styled, non-italic name and lore, from strings with legacy codes / MiniMessage tags).
package net.velriro.menuhelper.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.velriro.menuhelper.util.LegacyColorUtil;

public class ItemBuilder {

    private final class_1792 item;
    private String name;
    private final List<String> lore = new ArrayList<>();

    public ItemBuilder(class_1792 item) {
        this.item = item;
    }

    public ItemBuilder name(String name) {
        this.name = name;
        return this;
    }

    public ItemBuilder lore(String... lines) {
        lore.addAll(List.of(lines));
        return this;
    }

    public class_1799 build() {
        class_1799 stack = new class_1799(item);
        if (name != null) {
            stack.method_57379(class_9334.field_49631, text(name));
        }
        if (!lore.isEmpty()) {
            List<class_2561> lines = new ArrayList<>();
            for (String line : lore) {
                lines.add(text(line));
            }
            stack.method_57379(class_9334.field_49632, new class_9290(lines));
        }
        return stack;
    }

    private static class_2561 text(String raw) {
        return class_2561.method_43473()
                .method_10862(class_2583.field_24360.method_10978(false))
                .method_10852(LegacyColorUtil.parse(raw));
    }
}
