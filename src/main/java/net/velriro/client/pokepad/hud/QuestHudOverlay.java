/*
 * Draws the pinned quest's title and its task rows at the top left of the screen on each HUD
 * frame, reading the pinned quest and its progress from ClientQuestState. register hooks render
 * into the Fabric HUD callback. render bails out early when there is no quest to show, and
 * renderPinnedObjectives lays the rows out top to bottom in a 170-pixel column, scrolling
 * descriptions that do not fit.
 */
package net.velriro.client.pokepad.hud;

import java.util.List;

import net.velriro.client.pokepad.state.ClientQuestState;
import net.velriro.quests.quest.PlayerQuestProgress;
import net.velriro.quests.quest.Quest;
import net.velriro.quests.quest.QuestTask;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * HUD overlay that shows the player's pinned quest objectives.
 *
 * <p>Renders a compact panel in the top-left of the screen with the
 * quest title and the individual task descriptions and progress.
 */
@Environment(EnvType.CLIENT)
public final class QuestHudOverlay {

    private static final class_2960 PHONE_TEXTURE = class_2960.method_60655("pokepad", "rotom_phone");

    private static final int ICON_SIZE = 24;
    private static final int MARGIN    = 8;
    private static final int TOP_OFFSET = 30;
    private static final int PANEL_WIDTH = 170;

    private static final int COLOR_TITLE   = 0xFFD700;
    private static final int COLOR_DONE    = 0x55FF55;
    private static final int COLOR_PENDING = 0xFFFFFF;

    private QuestHudOverlay() {}

    public static void register() {
        HudRenderCallback.EVENT.register(QuestHudOverlay::render);
    }

    private static void render(class_332 graphics, class_9779 deltaTracker) {
        class_310 mc = class_310.method_1551();
        // Skips the frame when field_1724 is null or field_1755 is non-null; with no pinned quest
        // the method also draws nothing.
        if (mc.field_1724 == null || mc.field_1755 != null) return;

        ClientQuestState state = ClientQuestState.get();
        Quest pinned = state.getPinnedQuest();

        // Render pinned quest objectives
        if (pinned != null) {
            renderPinnedObjectives(graphics, mc, pinned, state);
        }
    }

    private static void renderPinnedObjectives(class_332 graphics, class_310 mc,
                                               Quest quest, ClientQuestState state) {
        class_327 font = mc.field_1772;
        // Each row is two pixels taller than font.field_2000, and the title and every task advance
        // py by this amount.
        int lineH = font.field_2000 + 2;

        List<QuestTask> tasks = quest.getTasks();
        int panelH = 4 + lineH + 2 + tasks.size() * lineH + 4;

        int px = MARGIN;
        // Rows start at x 8 and y 38 (TOP_OFFSET 30 plus 8).
        int py = TOP_OFFSET + 8;

        // Title
        String title = quest.getTitle() != null ? quest.getTitle() : quest.getId();
        graphics.method_51433(font, title, px, py, COLOR_TITLE, true);
        py += lineH;

        // Separator line
        graphics.method_25294(px, py, px + PANEL_WIDTH, py + 1, 0xFFFFFFFF);
        // The one-pixel white rule sits at the bottom of the title row, and three pixels are
        // skipped so the first task clears it.
        py += 3;

        // Task lines
        PlayerQuestProgress progress = state.getProgress(quest.getId());
        for (int i = 0; i < tasks.size(); i++) {
            QuestTask task = tasks.get(i);
            String desc = task.getTaskDescription();
            if (desc == null || desc.isBlank()) {
                // Missing or blank descriptions fall back to the enum name of the task type.
                desc = task.getType().name();
            }
            // Progress is looked up by task index, so the quest's task order must match the order
            // stored in PlayerQuestProgress. With no progress record every count reads 0, and a
            // task whose required value is 0 or less shows as done from the start.
            int current = (progress != null) ? progress.getTaskProgress(i) : 0;
            int required = task.getRequired();
            boolean done = current >= required;
            
            String countStr = " (" + current + "/" + required + ")";
            int bulletWidth = font.method_1727("• ");
            int countWidth = font.method_1727(countStr);
            // This is the width left for the description once the bullet and the right-aligned
            // count are reserved. For example, a bullet of 8 and a count of 30 leave 170 - 8 - 30
            // = 132 pixels.
            int maxDescWidth = PANEL_WIDTH - bulletWidth - countWidth;

            int textWidth = font.method_1727(desc);
            int color = done ? COLOR_DONE : COLOR_PENDING;

            // Bullet
            graphics.method_51433(font, "• ", px, py, color, true);
            
            int descX = px + bulletWidth;
            if (textWidth > maxDescWidth) {
                // Calculate scrolling
                long time = class_156.method_658();
                int scrollRange = textWidth - maxDescWidth;
                int period = 4000; // 4s total period
                // The cycle of 4000 time units is split by fraction: from 0 to 0.1 the text holds
                // at the start, from 0.1 to 0.4 it scrolls to the end, from 0.4 to 0.6 it holds
                // there, from 0.6 to 0.9 it scrolls back, and from 0.9 to 1 it rests at the start.
                // For a 200-pixel text in a 132-pixel slot, scrollRange is 68. At time % 4000 =
                // 1000, animProg is 0.25, scrollProgress is 0.5 and offsetX is 34.
                float animProg = (time % period) / (float)period;
                float scrollProgress = 0;
                
                if (animProg > 0.1f && animProg <= 0.4f) {
                    scrollProgress = (animProg - 0.1f) / 0.3f; // Scroll In
                } else if (animProg > 0.4f && animProg <= 0.6f) {
                    scrollProgress = 1f; // Pause at End
                } else if (animProg > 0.6f && animProg <= 0.9f) {
                    scrollProgress = 1f - (animProg - 0.6f) / 0.3f; // Scroll Out
                }
                
                int offsetX = (int)(scrollRange * scrollProgress);
                
                // method_44379 receives the description slot as a rectangle, reaching one pixel
                // above and below the row, before the shifted text is drawn. method_44380 follows
                // the draw, so keep the two calls paired.
                graphics.method_44379(descX, py - 1, descX + maxDescWidth, py + lineH + 1);
                graphics.method_51433(font, desc, descX - offsetX, py, color, true);
                graphics.method_44380();
            } else {
                graphics.method_51433(font, desc, descX, py, color, true);
            }

            // Progress count
            graphics.method_51433(font, countStr, px + PANEL_WIDTH - countWidth, py, color, true);

            py += lineH;
        }
    }
}
