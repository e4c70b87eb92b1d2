/*
 * Adds lines to item tooltips for stacks whose custom data holds a non-empty string under the bag
 * UUID key. A tooltip callback reads it through readString, builds a container label (plus a UUID
 * line when type.method_8035() is true) and splices them in below the first existing line.
 */
package net.velriro.client.items;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.class_124;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

@Environment(EnvType.CLIENT)
public final class TrackedItemTooltipModule {
    private static final String NBT_BAG_UUID = "velriro:bag_uuid";

    private TrackedItemTooltipModule() {
    }

    public static void initialize() {
        ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> {
            class_9279 customData = stack.method_57824(class_9334.field_49628);
            // Stacks without custom data get no extra lines.
            if (customData == null) {
                return;
            }

            class_2487 tag = customData.method_57461();
            List<class_2561> extraLines = new ArrayList<>();

            String bagUuid = readString(tag, NBT_BAG_UUID);
            if (bagUuid != null) {
                extraLines.add(class_2561.method_43471("tooltip.velriro-client.container")
                        .method_27692(class_124.field_1075));
                if (type.method_8035()) {
                    extraLines.add(class_2561.method_43469("tooltip.velriro-client.container_uuid", bagUuid)
                            .method_27692(class_124.field_1063));
                }
            }

            // Clamping keeps the index valid for an empty tooltip; with lines [name, lore] the
            // extras land at 1 and 2 and the lore moves to 3.
            int insertIndex = Math.min(1, lines.size());
            for (class_2561 line : extraLines) {
                lines.add(insertIndex++, line);
            }
        });
    }

    /**
     * Returns the first key whose entry passes the type-8 check and is non-empty, or null when
     * none does.
     */
    private static String readString(class_2487 tag, String... keys) {
        for (String key : keys) {
            if (tag.method_10573(key, 8)) {
                String value = tag.method_10558(key);
                if (!value.isEmpty()) {
                    return value;
                }
            }
        }
        return null;
    }
}
