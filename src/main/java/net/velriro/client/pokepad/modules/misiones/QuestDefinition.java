/*
 * Holds one quest for display: its texts, category, status, progress as current out of total,
 * rewards, an optional prerequisite id, icon and preview textures, and x,y values.
 */
package net.velriro.client.pokepad.modules.misiones;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public record QuestDefinition(
        String id, String displayName, String description,
        QuestCategory category, QuestStatus status,
        int progressCurrent, int progressTotal,
        List<QuestDisplayReward> rewards,
        String prerequisiteId, // @Nullable — ID de misión precondición, si existe
        class_2960 iconTexture,
        class_2960 previewTexture,
        double x, double y
) {}
