/*
 * Describes one reward for display: a label plus a texture icon, an item stack or a text icon with
 * colour and scale. The shorter constructors fill unused parts with null or class_1799.field_8037.
 * isItemReward and isTextIconReward tell the kinds apart; blank text does not count as a text
 * icon.
 */
package net.velriro.client.pokepad.modules.misiones;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public record QuestDisplayReward(
        String label,
        class_2960 iconTexture,
        class_1799 itemStack,
        String iconText,
        int iconColor,
        float iconScale
) {
    public QuestDisplayReward(String label, class_2960 icon) {
        this(label, icon, class_1799.field_8037, null, 0, 1.0f);
    }

    /**
     * The item form leaves iconTexture null.
     */
    public QuestDisplayReward(String label, class_1799 stack) {
        this(label, null, stack, null, 0, 1.0f);
    }

    public QuestDisplayReward(String label, String iconText, int iconColor) {
        this(label, null, class_1799.field_8037, iconText, iconColor, 1.0f);
    }

    public QuestDisplayReward(String label, String iconText, int iconColor, float iconScale) {
        this(label, null, class_1799.field_8037, iconText, iconColor, iconScale);
    }

    public boolean isItemReward() {
        return !itemStack.method_7960();
    }

    public boolean isTextIconReward() {
        return iconText != null && !iconText.isBlank();
    }
}
