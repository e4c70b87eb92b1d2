/*
 * Builds two stacks of the same item, one with a velriro:bag_uuid string in its custom data, and
 * compares their tooltips: the tagged stack gets exactly one extra line with the container text,
 * the plain one keeps a single line.
 */
package net.velriro.items;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import net.velriro.TestHost;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The tooltip line of an item that belongs to a tracked bag (custom data velriro:bag_uuid). */
class BagTooltipTest {

    private static List<String> tooltip(class_1799 stack) {
        TestHost.get();
        // TestHost.get() comes first so the client exists before the tooltip is built; each line
        // is flattened to plain text.
        return class_437.method_25408(class_310.method_1551(), stack).stream().map(class_2561::getString).toList();
    }

    @Test
    void bagItemsGetTheContainerLine() {
        class_1799 plain = new class_1799(class_1802.field_8407);
        class_2487 tag = new class_2487();
        tag.method_10582("velriro:bag_uuid", "0f1e2d3c-0000-4000-8000-000000000001");
        class_1799 bagItem = new class_1799(class_1802.field_8407);
        bagItem.method_57379(class_9334.field_49628, class_9279.method_57456(tag));

        List<String> lines = tooltip(bagItem);
        // Comparing against a list built from the first line checks both the line count and the
        // second line, whatever the item name reads.
        assertEquals(List.of(lines.get(0), "Contenedor rastreado"), lines);
        assertEquals(1, tooltip(plain).size(), "no line without the bag id");
    }
}
