/*
 * Shows the player's quests as a pannable, zoomable node map inside a phone-shaped frame, with a
 * side panel for the selected quest and a modal picker for choice rewards. Layout is computed once
 * in the setup method from the window size. Every draw and hit test then reuses those rectangles
 * together with scrollX, scrollY and cellPx. Quest data comes from ClientQuestState through a
 * version-keyed cache, so collectQuests and findQuestById stay cheap during per-frame rendering. A
 * click on the details button pins an active quest or starts a claim; claims with choice rewards
 * walk the picker one choice at a time, check inventory space, then send a packet.
 */
package net.velriro.client.pokepad.modules.misiones;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velriro.client.pokepad.config.ModuleYamlConfig;
import net.velriro.client.pokepad.network.ClientPacketHandler;
import net.velriro.client.pokepad.phone.MainPhoneDisplay;
import net.velriro.client.pokepad.phone.PokePadChassisScreen;
import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.client.pokepad.state.ClientQuestState;
import net.velriro.client.pokepad.widget.PokePadIconButton;
import net.velriro.quests.quest.PlayerQuestProgress;
import net.velriro.quests.quest.Quest;
import net.velriro.quests.quest.QuestReward;
import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestType;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_1277;
import net.minecraft.class_156;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5481;
import net.minecraft.class_7923;

/**
 * Client-only screen. Its mutable state is per instance and is driven by the render and input
 * callbacks; only the textures, colors and tooltip config are static.
 */
@Environment(EnvType.CLIENT)
public final class QuestsScreen extends class_437 {
    private static final class_2960 BACKGROUND_TEXTURE =
            class_2960.method_60655("pokepad", "textures/gui/pokepad_misiones.png");
    /**
     * Builds a sprite location under the pokepad namespace, e.g. rl("home") points at
     * textures/gui/sprites/home.png.
     */
    private static class_2960 rl(String path) {
        return class_2960.method_60655("pokepad", "textures/gui/sprites/" + path + ".png");
    }

    private static final class_2960 ICON_BASICAS = rl("cat_basicas");
    /**
     * Native pixel size of the category sprite. renderQuestNode uses this ratio to keep the
     * fallback icon's aspect, e.g. a 22px icon is drawn round(22*17/24) = 16px tall.
     */
    private static final int ICON_BASICAS_W = 24;
    private static final int ICON_BASICAS_H = 17;

    private static final class_2960 ICON_ROCKET  = rl("cat_rocket");

    private static final class_2960 CAT_BASICAS_ICON = rl("cat_basicas");
    private static final class_2960 CAT_ROCKET_ICON  = rl("cat_rocket");

    private static final class_2960 HOME_ICON       = rl("home");
    private static final class_2960 HOME_ICON_HOVER = rl("home_hover");

    private static final class_2960 PIN_PUBLISH       = rl("gts_publish");
    private static final class_2960 PIN_PUBLISH_HOVER = rl("gts_publish_hover");
    private static final class_2960 PIN_WITHDRAW       = rl("gts_withdraw");
    private static final class_2960 PIN_WITHDRAW_HOVER = rl("gts_withdraw_hover");

    private static final class_2960 ICON_DIOSESCOINS = rl("diosescoins");

    /**
     * Size of the background texture in pixels. The setup method keeps the drawn phone at this
     * 346:207 ratio and derives scale from its width, so every texture-space offset used in layout
     * is multiplied by scale.
     */
    private static final int TEX_W = 346;
    private static final int TEX_H = 207;

    private static final int C_GOLD        = 0xFFFFD700;
    private static final int C_WHITE       = 0xFFFFFFFF;
    private static final int C_GRAY        = 0xFFAAAAAA;
    private static final int C_GREEN       = 0xFF3DBD3D;
    private static final int C_RED         = 0xFFFF5555;
    private static final int C_PROGRESS_BG = 0xFF1A1A1A;
    private static final int C_PROGRESS_FG = 0xFF3DBD3D;
    private static final int C_LINE_DONE   = 0xFF55EE55;
    private static final int C_LINE_OPEN   = 0xFFCCCCCC;
    private static final int C_LINE_LOCKED = 0xFF7A2828;

    private static final int C_BASICAS     = 0xFFFFD700;
    private static final int C_ROCKET      = 0xFFEE3344;

    /**
     * Icon opacity for category buttons that are not selected; the selected one is drawn at full
     * alpha.
     */
    private static final float CATEGORY_INACTIVE_ALPHA = 0.5f;
    private static final int CATEGORY_BUTTON_GAP = 3;

    private static final int CATEGORY_BUTTON_W = 24;
    private static final int CATEGORY_BUTTON_H = 17;

    /**
     * Loaded once when the class initializes. buildQuestTooltip and rewardLine read template
     * strings from it by key, and each call passes its own default text alongside the key.
     */
    private static final ModuleYamlConfig TOOLTIP =
            ModuleYamlConfig.load("misiones", "tooltip.yml");
    /**
     * Wrap width, in unscaled font pixels, for tooltip descriptions.
     */
    private static final int DESC_WRAP_WIDTH = 180;

    /**
     * The screen-space rectangles below are set in the setup method; rendering and hit tests only
     * read them.
     */
    private int phoneX;
    private int phoneY;
    private int phoneW;
    private int phoneH;
    private int innerX;
    private int innerY;
    private int innerW;
    private int innerH;
    private int detailsX;
    private int detailsY;
    private int detailsW;
    private int detailsH;
    private int gridX;
    private int gridY;
    private int gridW;
    private int gridH;
    private int catBarX;
    private int catBarY;
    private int catBarW;
    private int catBarH;
    private int btnX;
    private int btnY;
    private int btnW;
    private int btnH;
    /**
     * phoneW divided by TEX_W; it converts texture-space offsets to screen pixels.
     */
    private float scale;
    /**
     * cellPx is the on-screen size of one quest grid unit, and iconSize is the basis for node
     * diameter. Both are the base values times zoom via applyZoom, so they change on wheel zoom,
     * while the base values change only in setup.
     */
    private int cellPx;
    private int iconSize;
    private int baseCellPx;
    private int baseIconSize;
    /**
     * Multiplicative zoom kept within ZOOM_MIN..ZOOM_MAX; each wheel notch multiplies or divides
     * it by ZOOM_STEP.
     */
    private float zoom = 1.0f;
    private static final float ZOOM_MIN = 0.35f;
    private static final float ZOOM_MAX = 2.5f;
    private static final float ZOOM_STEP = 1.1f;
    /**
     * One button per category, indexed in QuestCategory.values() order.
     * refreshCategoryButtonStates depends on that same ordering to match buttons to categories.
     */
    private final PokePadIconButton[] categoryButtons = new PokePadIconButton[QuestCategory.values().length];
    private QuestCategory selectedCategory = QuestCategory.BASICAS;
    /**
     * Id of the quest shown in the details panel, or null for the placeholder prompt. It is
     * resolved through findQuestById on each use, so a quest that disappears after a state update
     * just shows the prompt.
     */
    private String selectedQuestId = null;
    /**
     * Holds quests of cacheCategory only, while questIndex holds every quest from all three state
     * lists. ensureCache rebuilds both together; cacheVersion and cacheCategory start as -1 and
     * null so they do not match the initial state.
     */
    private List<Quest> cachedQuests = Collections.emptyList();
    private final Map<String, Quest> questIndex = new HashMap<>();
    private QuestCategory cacheCategory = null;
    private int cacheVersion = -1;
    /**
     * Set during renderQuestGrid to the last node under the cursor. It is then used after the
     * scissor is removed to show that quest's tooltip.
     */
    private String hoveredQuestId = null;
    /**
     * Pixel offset of the grid viewport into the quest map. A quest at grid (x, y) is centred at
     * gridX + x*cellPx + cellPx/2 - scrollX horizontally, and likewise vertically.
     */
    private float scrollX;
    private float scrollY;
    /**
     * A press inside the grid arms dragging. dragMoved becomes true only after the pointer travels
     * more than 3px, which separates a pan from a click on a node.
     */
    private boolean dragging = false;
    private double dragStartX;
    private double dragStartY;
    private float dragStartScrollX;
    private float dragStartScrollY;
    private boolean dragMoved = false;
    /**
     * Picker state: pickChoiceRewards are the quest's CHOICE rewards in order, pickChoices stores
     * the chosen entry index for each, and pickIndex is the one currently shown. While picking is
     * true, every mouse click is routed to the picker.
     */
    private boolean picking = false;
    private String pickQuestId = null;
    private List<QuestReward> pickChoiceRewards = new ArrayList<>();
    private int[] pickChoices = new int[0];
    private int pickIndex = 0;
    /**
     * Rectangles as {x, y, w, h}, rewritten by renderChoicePicker each frame. handlePickerClick
     * tests clicks against the rectangles from the most recent frame.
     */
    private final List<int[]> pickRowRects = new ArrayList<>();
    private int[] pickBoxRect = null;
    /**
     * Message shown above the details button until claimFeedbackUntil, a time on the same
     * millisecond clock as class_156.method_658.
     */
    private String claimFeedback = null;
    private long claimFeedbackUntil = 0L;
    private static final long CLAIM_FEEDBACK_MS = 2500L;

    /**
     * Opens on the BASICAS tab.
     */
    public QuestsScreen() {
        this(QuestCategory.BASICAS);
    }

    public QuestsScreen(QuestCategory initialCategory) {
        super(class_2561.method_43470("Misiones"));
        this.selectedCategory = initialCategory;
    }

    /**
     * Lays out the whole screen from the window size, creates the category and home buttons, and
     * restores a selection. Phone height is capped at 220 and at window height minus 40, and width
     * follows the texture ratio. If the width would exceed window width minus 20, the width is
     * clamped and the height shrunk to match. Example: a 480x260 window gives phoneH 220, phoneW
     * 220*346/207 = 367, phoneX 56, phoneY 20 and a scale of about 1.061.
     */
    @Override
    protected void method_25426() {
        phoneH = Math.min(field_22790 - 40, 220);
        phoneW = phoneH * TEX_W / TEX_H;
        if (phoneW > field_22789 - 20) {
            phoneW = field_22789 - 20;
            phoneH = phoneW * TEX_H / TEX_W;
        }
        phoneX = (field_22789 - phoneW) / 2;
        phoneY = (field_22790 - phoneH) / 2;
        scale  = phoneW / (float) TEX_W;
        innerX = phoneX + Math.round(74 * scale);
        innerY = phoneY + Math.round(26 * scale);
        innerW = Math.round(264 * scale);
        innerH = Math.round(157 * scale);

        // Floors keep gaps and bars usable when scale is small.
        int gap = Math.max(2, (int)(3 * scale));
        catBarH = Math.max(16, (int)(22 * scale));

        // The category bar is aligned to the navigation button row, taken from 14% of phone
        // height, rather than to innerY. catBarY is shifted up so that catBtnY below lands back on
        // navBtnY, centring a CATEGORY_BUTTON_H-tall button in the taller bar.
        int screenTop = phoneY + Math.round(phoneH * 0.14f);
        int navBtnY = screenTop + 3 - 1;
        catBarW = innerW;
        catBarX = innerX;
        catBarY = navBtnY - (catBarH - CATEGORY_BUTTON_H) / 2;

        // The grid starts below the category bar and runs to the inner area's bottom, so gridH
        // shrinks as catBarH grows.
        gridX = innerX + gap;
        gridY = catBarY + catBarH + gap;
        gridW = innerW - gap * 2 + 2;
        gridH = (innerY + innerH - gap + 1) - gridY;

        // The details panel sits left of the inner area; the action button is anchored to its
        // bottom, inset by pad.
        detailsX = phoneX + Math.round(10 * scale);
        detailsY = phoneY + Math.round(41 * scale);
        detailsW = Math.round(54 * scale);
        detailsH = Math.round(123 * scale);

        int pad = Math.max(3, (int)(4 * scale));
        btnX = detailsX + pad;
        btnW = detailsW - pad * 2;
        btnH = Math.max(13, (int)(16 * scale));
        btnY = detailsY + detailsH - btnH - pad;

        // Base sizes depend on scale and have floors. applyZoom then derives cellPx and iconSize
        // from them, so the current zoom carries over a re-layout.
        baseCellPx  = Math.max(20, (int)(30 * scale));
        baseIconSize = Math.max(14, (int)(22 * scale));
        applyZoom();

        // Category buttons start at the navigation band's left x from the chassis helper and step
        // right by width plus gap, 27px per button.
        int catBtnX = PokePadChassisScreen.navBandLeftX(phoneX, phoneW, phoneH);
        int catBtnY = catBarY + (catBarH - CATEGORY_BUTTON_H) / 2;

        QuestCategory[] cats = QuestCategory.values();
        for (int i = 0; i < cats.length; i++) {
            QuestCategory cat = cats[i];
            int x = catBtnX + i * (CATEGORY_BUTTON_W + CATEGORY_BUTTON_GAP);
            class_2960 icon = iconFor(cat);
            categoryButtons[i] = new PokePadIconButton(x, catBtnY,
                    CATEGORY_BUTTON_W, CATEGORY_BUTTON_H,
                    icon, icon,
                    class_2561.method_43470(labelFor(cat)),
                    b -> selectCategory(cat));
            categoryButtons[i].setClickSound(PokePadSounds.CLICK);
            method_37063(categoryButtons[i]);
        }
        // Sets icon alpha right away, so the initial category shows as active before any click.
        refreshCategoryButtonStates();

        // The home button is right-aligned 3px inside the blue screen's right edge and shares
        // catBtnY with the category buttons; pressing it opens MainPhoneDisplay.
        int homeBtnX = PokePadChassisScreen.blueScreenRightEdge(phoneX, phoneW)
                - 3 - CATEGORY_BUTTON_W;
        PokePadIconButton homeButton = new PokePadIconButton(
                homeBtnX, catBtnY, CATEGORY_BUTTON_W, CATEGORY_BUTTON_H,
                HOME_ICON, HOME_ICON_HOVER,
                class_2561.method_43470("Inicio"),
                b -> class_310.method_1551().method_1507(new MainPhoneDisplay()));
        method_37063(homeButton);
        // With no selection, the pinned quest from ClientQuestState is preselected. Any id no
        // longer in the quest index is then dropped, so the details panel shows the prompt instead
        // of a stale quest.
        if (selectedQuestId == null) {
            Quest pinned = ClientQuestState.get().getPinnedQuest();
            if (pinned != null) selectedQuestId = pinned.getId();
        }
        if (selectedQuestId != null) {
            if (findQuestById(selectedQuestId) == null) selectedQuestId = null;
        }
        // Runs last because it needs cellPx, gridW and gridH from above.
        centerScrollOnSelectedOrFirst();
    }

    /**
     * Picks a quest to centre on: the selected one if it is in the current category, else the
     * first ACTIVE quest, else the first in the list; an empty category resets scroll to 0,0. The
     * chosen node's centre is placed at the middle of the grid. Example: a quest at (4, 2) with
     * cellPx 30 and a 200x120 grid gives scrollX = 135 - 100 = 35 and scrollY = 75 - 60 = 15
     * before clamping.
     */
    private void centerScrollOnSelectedOrFirst() {
        List<Quest> qs = collectQuests();
        Quest target = null;
        if (selectedQuestId != null) {
            for (Quest q : qs) if (q.getId().equals(selectedQuestId)) { target = q; break; }
        }
        if (target == null && !qs.isEmpty()) {
            for (Quest q : qs) {
                if (statusOf(q) == QuestStatus.ACTIVE) { target = q; break; }
            }
            if (target == null) target = qs.get(0);
        }
        if (target == null) {
            scrollX = 0;
            scrollY = 0;
            return;
        }
        float qpx = (float) target.getX() * cellPx + cellPx * 0.5f;
        float qpy = (float) target.getY() * cellPx + cellPx * 0.5f;
        scrollX = qpx - gridW * 0.5f;
        scrollY = qpy - gridH * 0.5f;
        clampScroll();
    }

    /**
     * Limits scroll so the map can be moved at most one viewport past its bounding box, using only
     * quests of the current category. Example: x from 0 to 4, cellPx 30 and gridW 200 give minPx
     * 0, maxPx 150 and a scrollX range of -200..150. At -200 the leftmost node sits at the right
     * edge; at 150 the rightmost cell ends at the left edge. With no quests, scroll is left
     * unchanged.
     */
    private void clampScroll() {
        List<Quest> qs = collectQuests();
        if (qs.isEmpty()) return;
        double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
        for (Quest q : qs) {
            minX = Math.min(minX, q.getX());
            minY = Math.min(minY, q.getY());
            maxX = Math.max(maxX, q.getX());
            maxY = Math.max(maxY, q.getY());
        }
        float minPx = (float)(minX * cellPx);
        float minPy = (float)(minY * cellPx);
        float maxPx = (float)(maxX * cellPx) + cellPx;
        float maxPy = (float)(maxY * cellPx) + cellPx;
        float padX = gridW;
        float padY = gridH;
        float minSX = minPx - padX;
        float maxSX = maxPx + padX - gridW;
        float minSY = minPy - padY;
        float maxSY = maxPy + padY - gridH;
        scrollX = Math.max(minSX, Math.min(maxSX, scrollX));
        scrollY = Math.max(minSY, Math.min(maxSY, scrollY));
    }

    /**
     * Draw order matters. The phone texture is drawn first, then the details panel and grid, then
     * super draws the widgets added in setup. The picker and claim message come last so they cover
     * everything beneath. The shader color is reset first because node and button drawing changes
     * it.
     */
    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        g.method_25293(BACKGROUND_TEXTURE,
                phoneX, phoneY, phoneW, phoneH, 0f, 0f, TEX_W, TEX_H, TEX_W, TEX_H);

        renderDetailsPanel(g, mouseX, mouseY);
        renderQuestGrid(g, mouseX, mouseY);
        super.method_25394(g, mouseX, mouseY, delta);

        renderChoicePicker(g, mouseX, mouseY);
        renderClaimFeedback(g);
    }

    /**
     * Draws nothing once claimFeedbackUntil has passed. Text is wrapped to the panel width in
     * unscaled font units (width divided by the 0.6*scale text scale), then drawn centred line by
     * line above the action button. It sits in a dark red box with 1px red borders, and the z
     * translate of 300 lifts the text over the other panel content.
     */
    private void renderClaimFeedback(class_332 g) {
        if (claimFeedback == null || class_156.method_658() >= claimFeedbackUntil) return;
        float ts = scale * 0.6f;
        int maxFontW = Math.max(20, (int)(((detailsW - 6)) / ts));
        List<class_5481> lines = field_22793.method_1728(class_2561.method_43470(claimFeedback), maxFontW);
        int lineH = (int)((field_22793.field_2000 + 1) * ts);
        int boxH = lines.size() * lineH + (int)(4 * ts);
        int top = btnY - boxH - (int)(3 * scale);
        int cx = detailsX + detailsW / 2;
        g.method_25294(detailsX, top, detailsX + detailsW, top + boxH, 0xE0200000);
        g.method_25294(detailsX, top - 1, detailsX + detailsW, top, 0xFFFF5555);
        g.method_25294(detailsX, top + boxH, detailsX + detailsW, top + boxH + 1, 0xFFFF5555);
        int y = top + (int)(2 * ts);
        for (class_5481 line : lines) {
            g.method_51448().method_22903();
            g.method_51448().method_46416(cx, y, 300f);
            g.method_51448().method_22905(ts, ts, 1f);
            g.method_51430(field_22793, line, -field_22793.method_30880(line) / 2, 0, 0xFFFF5555, false);
            g.method_51448().method_22909();
            y += lineH;
        }
    }

    /**
     * Clears last frame's hit rectangles first, so a closed or empty picker leaves nothing
     * clickable. Draws a full-screen dim layer and a 184px box centred on screen that grows 20px
     * per entry, e.g. 3 entries give 24 + 60 + 6 = 90px. The header shows "(n/total)" only when
     * there is more than one choice reward. Rows are recorded in entry order, so a row index
     * equals the entry index stored in pickChoices.
     */
    private void renderChoicePicker(class_332 g, int mouseX, int mouseY) {
        pickRowRects.clear();
        pickBoxRect = null;
        if (!picking || pickIndex < 0 || pickIndex >= pickChoiceRewards.size()) return;
        List<QuestReward.Entry> entries = pickChoiceRewards.get(pickIndex).entries();
        if (entries == null || entries.isEmpty()) return;
        g.method_25294(0, 0, field_22789, field_22790, 0xC0000000);
        int rowH = 20;
        int boxW = 184;
        int headerH = 24;
        int pad = 6;
        int iconSz = 14;
        int boxH = headerH + entries.size() * rowH + pad;
        int boxX = (field_22789 - boxW) / 2;
        int boxY = (field_22790 - boxH) / 2;
        pickBoxRect = new int[]{boxX, boxY, boxW, boxH};
        g.method_25294(boxX - 1, boxY - 1, boxX + boxW + 1, boxY + boxH + 1, 0xFFFFD700);
        g.method_25294(boxX, boxY, boxX + boxW, boxY + boxH, 0xF0141414);
        int total = pickChoiceRewards.size();
        String title = total > 1
                ? "Elige tu recompensa (" + (pickIndex + 1) + "/" + total + ")"
                : "Elige tu recompensa";
        g.method_25300(field_22793, title, boxX + boxW / 2, boxY + 8, 0xFFFFD700);
        int rowY = boxY + headerH;
        for (int i = 0; i < entries.size(); i++) {
            int rx = boxX + 3;
            int ry = rowY;
            int rw = boxW - 6;
            int rh = rowH - 2;
            boolean hov = mouseX >= rx && mouseX <= rx + rw && mouseY >= ry && mouseY <= ry + rh;
            g.method_25294(rx, ry, rx + rw, ry + rh, hov ? 0xFF2E2E2E : 0xFF101010);
            QuestDisplayReward dr = toDisplayReward(entryAsReward(entries.get(i)));
            renderRewardIcon(g, dr, rx + 4, ry + (rh - iconSz) / 2, iconSz, 1f);
            g.method_51433(field_22793, dr.label(), rx + 4 + iconSz + 5, ry + (rh - 8) / 2, 0xFFFFFFFF, false);
            pickRowRects.add(new int[]{rx, ry, rw, rh});
            rowY += rowH;
        }
    }

    /**
     * Wraps a choice entry as a standalone reward so toDisplayReward can label it and give it an
     * icon like any other reward.
     */
    private static QuestReward entryAsReward(QuestReward.Entry e) {
        return new QuestReward(e.type(), e.value(), e.amount(), e.commandSource());
    }

    /**
     * Resets every picker field, including the hit rectangles, so the next claim starts clean and
     * clicks stop going to the picker.
     */
    private void cancelChoicePicker() {
        picking = false;
        pickQuestId = null;
        pickChoiceRewards = new ArrayList<>();
        pickChoices = new int[0];
        pickIndex = 0;
        pickRowRects.clear();
        pickBoxRect = null;
    }

    /**
     * Claims without CHOICE rewards skip the picker: once the inventory space check passes, the
     * claim is sent with an empty choice array. Otherwise picker state gets one slot per CHOICE
     * reward, in reward order. advancePickerAfterSelection then moves to the first choice that has
     * entries.
     */
    private void startClaim(Quest q) {
        List<QuestReward> choices = new ArrayList<>();
        for (QuestReward r : q.getRewards()) {
            if (r.type() == QuestReward.RewardType.CHOICE) choices.add(r);
        }
        if (choices.isEmpty()) {
            if (!wouldRewardsFit(q, new int[0])) {
                showClaimFeedback("No tienes espacio en el inventario");
                return;
            }
            ClientPacketHandler.sendClaimReward(q.getId(), new int[0]);
            return;
        }
        picking = true;
        pickQuestId = q.getId();
        pickChoiceRewards = choices;
        pickChoices = new int[choices.size()];
        pickIndex = 0;
        advancePickerAfterSelection();
    }

    /**
     * Called once on start and after each pick. While pickIndex is in range and the current choice
     * has entries, it returns and the picker keeps showing. Once every choice is answered, it
     * resolves the quest again and runs the space check, then either shows the no-space message or
     * sends pickChoices; both paths close the picker. A quest missing from the index skips the
     * space check.
     */
    private void advancePickerAfterSelection() {
        // Choices without entries are skipped with index 0
        while (pickIndex < pickChoiceRewards.size()) {
            List<QuestReward.Entry> entries = pickChoiceRewards.get(pickIndex).entries();
            if (entries == null || entries.isEmpty()) {
                pickChoices[pickIndex] = 0;
                pickIndex++;
                continue;
            }
            return;
        }
        Quest q = findQuestById(pickQuestId);
        if (q != null && !wouldRewardsFit(q, pickChoices)) {
            showClaimFeedback("No tienes espacio en el inventario");
            cancelChoicePicker();
            return;
        }
        ClientPacketHandler.sendClaimReward(pickQuestId, pickChoices);
        cancelChoicePicker();
    }

    // Simulates inserting the item rewards into a copy of the player's main inventory
    private boolean wouldRewardsFit(Quest q, int[] choices) {
        // With no player present, the check passes. The list built next holds the item stacks the
        // claim would grant: plain ITEM rewards, plus for each CHOICE the picked entry if it is an
        // item. Non-item rewards add nothing.
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return true;
        List<class_1799> stacks = new ArrayList<>();
        int choiceCursor = 0;
        for (QuestReward r : q.getRewards()) {
            switch (r.type()) {
                case ITEM -> addSplitStacks(stacks, resolveItemStack(r.value(), r.amount()));
                case CHOICE -> {
                    // choiceCursor advances once per CHOICE reward, matching the order in which
                    // startClaim filled pickChoices. A missing or out-of-range pick falls back to
                    // entry 0.
                    int sel = choiceCursor < choices.length ? choices[choiceCursor] : 0;
                    choiceCursor++;
                    List<QuestReward.Entry> entries = r.entries();
                    if (entries == null || entries.isEmpty()) break;
                    int idx = (sel >= 0 && sel < entries.size()) ? sel : 0;
                    QuestReward.Entry e = entries.get(idx);
                    if (e.type() == QuestReward.RewardType.ITEM) {
                        addSplitStacks(stacks, resolveItemStack(e.value(), e.amount()));
                    }
                }
                default -> { }
            }
        }
        if (stacks.isEmpty()) return true;

        // The first 36 slots of the player's inventory are copied into a 36-slot scratch
        // container, and each reward stack is inserted as a copy. Any insertion that leaves a
        // remainder makes the result false.
        class_1277 test = new class_1277(36);
        class_1661 inv = mc.field_1724.method_31548();
        for (int i = 0; i < 36; i++) {
            test.method_5447(i, inv.method_5438(i).method_7972());
        }
        for (class_1799 s : stacks) {
            if (!test.method_5491(s.method_7972()).method_7960()) return false;
        }
        return true;
    }

    /**
     * Splits a stack into pieces no larger than its max stack size, so each piece is inserted
     * separately. For example, 100 of an item that stacks to 64 becomes 64 and 36. Empty stacks
     * add nothing, and a max below 1 counts as 1.
     */
    private static void addSplitStacks(List<class_1799> out, class_1799 stack) {
        if (stack.method_7960()) return;
        int max = Math.max(1, stack.method_7914());
        int remaining = stack.method_7947();
        while (remaining > 0) {
            int n = Math.min(remaining, max);
            class_1799 c = stack.method_7972();
            c.method_7939(n);
            out.add(c);
            remaining -= n;
        }
    }

    /**
     * Starts the feedback timer at CLAIM_FEEDBACK_MS (2.5 s) from now. A new message replaces any
     * that is showing and restarts the timer.
     */
    private void showClaimFeedback(String msg) {
        claimFeedback = msg;
        claimFeedbackUntil = class_156.method_658() + CLAIM_FEEDBACK_MS;
        playClick();
    }

    /**
     * A click on a row stores that row's index for the current choice and advances. A click
     * outside the box cancels the picker, while a click inside the box but not on a row does
     * nothing.
     */
    private void handlePickerClick(double mouseX, double mouseY) {
        for (int i = 0; i < pickRowRects.size(); i++) {
            int[] r = pickRowRects.get(i);
            if (mouseX >= r[0] && mouseX <= r[0] + r[2]
                    && mouseY >= r[1] && mouseY <= r[1] + r[3]) {
                pickChoices[pickIndex] = i;
                pickIndex++;
                playClick();
                advancePickerAfterSelection();
                return;
            }
        }
        if (pickBoxRect != null) {
            if (mouseX < pickBoxRect[0] || mouseX > pickBoxRect[0] + pickBoxRect[2]
                    || mouseY < pickBoxRect[1] || mouseY > pickBoxRect[1] + pickBoxRect[3]) {
                cancelChoicePicker();
            }
        }
    }

    /**
     * With no resolvable selection, draws the centred grey prompt wrapped to the panel width. The
     * wrap width is divided by the 0.7*scale text scale because wrapping happens in unscaled font
     * units before the pose is scaled.
     */
    private void renderDetailsPanel(class_332 g, int mouseX, int mouseY) {
        Quest q = findQuestById(selectedQuestId);
        if (q == null) {
            int pad = Math.max(3, (int)(4 * scale));
            float ts = scale * 0.7f;
            int contentW = detailsW - pad * 2;
            int maxLineW = Math.max(1, (int)(contentW / ts));
            List<class_5481> lines = field_22793.method_1728(class_2561.method_43470("SELECCIONA UNA MISIÓN"), maxLineW);
            int lineH = Math.max(1, (int)(9 * ts));
            int startY = detailsY + (detailsH - lines.size() * lineH) / 2;
            for (int i = 0; i < lines.size(); i++) {
                class_5481 line = lines.get(i);
                int lw = field_22793.method_30880(line);
                g.method_51448().method_22903();
                g.method_51448().method_46416(detailsX + detailsW / 2f, startY + i * lineH, 0f);
                g.method_51448().method_22905(ts, ts, 1f);
                g.method_51430(field_22793, line, -lw / 2, 0, 0xFF555555, false);
                g.method_51448().method_22909();
            }
            return;
        }
        renderQuestDetails(g, q, mouseX, mouseY);
    }

    /**
     * Lays the panel out top to bottom with curY: title, category-colored rule, up to 5
     * description lines, progress bar, reward list, optional prerequisite hint, then the status
     * button at the fixed btnY. Each block advances curY by a scale-derived height, so changing
     * one spacing shifts everything below it.
     */
    private void renderQuestDetails(class_332 g, Quest q, int mouseX, int mouseY) {
        int pad = Math.max(3, (int)(5 * scale));
        int contentX = detailsX + pad;
        int contentW = detailsW - pad * 2;
        int curY = detailsY + pad;

        QuestStatus status = statusOf(q);
        QuestCategory cat = categoryOf(q);

        int titleColor;
        switch (status) {
            case COMPLETED -> titleColor = C_GREEN;
            case LOCKED    -> titleColor = 0xFF888888;
            default        -> titleColor = C_WHITE;
        }
        // Falls back to the id when there is no title. Long titles are cut to fit and end with an
        // ellipsis, measured in unscaled units because the draw is scaled by 0.8*scale.
        String title = q.getTitle() != null ? q.getTitle().toUpperCase() : q.getId().toUpperCase();
        int titleMaxW = (int)(contentW / (scale * 0.8f));
        if (field_22793.method_1727(title) > titleMaxW) {
            title = field_22793.method_27523(title, titleMaxW - field_22793.method_1727("…")) + "…";
        }
        drawScaledString(g, title, contentX + contentW / 2, curY, titleColor, scale * 0.8f, true);
        curY += (int)(11 * scale);

        g.method_25294(contentX, curY, contentX + contentW, curY + 1, categoryColor(cat));
        curY += (int)(5 * scale);

        String descRaw = q.getDescription() != null ? q.getDescription() : "";
        int maxLineW = (int)(contentW / (scale * 0.55f));
        List<class_5481> descLines = field_22793.method_1728(class_2561.method_43470(descRaw), maxLineW);
        int descLineH = (int)(7 * scale);
        // The description is capped at 5 wrapped lines, and further lines are not drawn.
        int maxDescLines = Math.min(descLines.size(), 5);
        for (int i = 0; i < maxDescLines; i++) {
            g.method_51448().method_22903();
            g.method_51448().method_46416(contentX, curY, 0f);
            g.method_51448().method_22905(scale * 0.55f, scale * 0.55f, 1f);
            g.method_51430(field_22793, descLines.get(i), 0, 0, C_GRAY, false);
            g.method_51448().method_22909();
            curY += descLineH;
        }
        curY += (int)(4 * scale);

        // Progress sums the required and current counts over all tasks, so larger tasks weigh
        // more. Example: tasks needing 10 and 5 with progress 10 and 2 show 12/15 and an 80% bar.
        // The fraction is clamped to 1, and the green fill is hidden for locked quests whatever
        // their progress.
        int progressTotal = 0;
        int progressCurrent = 0;
        List<QuestTask> tasks = q.getTasks();
        PlayerQuestProgress prog = ClientQuestState.get().getProgress(q.getId());
        for (int i = 0; i < tasks.size(); i++) {
            progressTotal += tasks.get(i).getRequired();
            if (prog != null) {
                progressCurrent += prog.getTaskProgress(i);
            }
        }
        drawScaledString(g, "PROGRESO", contentX, curY, C_GOLD, scale * 0.6f, false);
        curY += (int)(7 * scale);
        int barH = Math.max(5, (int)(6 * scale));
        float pct = progressTotal > 0 ? Math.min(1f, (float) progressCurrent / progressTotal) : 0f;
        g.method_25294(contentX, curY, contentX + contentW, curY + barH, C_PROGRESS_BG);
        if (pct > 0 && status != QuestStatus.LOCKED) {
            g.method_25294(contentX, curY, contentX + (int)(contentW * pct), curY + barH, C_PROGRESS_FG);
        }
        drawScaledString(g, progressCurrent + "/" + progressTotal, contentX + contentW / 2, curY + barH / 2 - (int)(3 * scale), C_WHITE, scale * 0.55f, true);
        curY += barH + (int)(5 * scale);

        drawScaledString(g, "RECOMPENSAS", contentX, curY, C_GOLD, scale * 0.6f, false);
        curY += (int)(7 * scale);
        int rwIconSz = Math.max(8, (int)(10 * scale));
        int rwRowH = rwIconSz + (int)(2 * scale);

        // Leave room for the prerequisite hint above the button
        int hintY = status == QuestStatus.LOCKED && q.getPrerequisiteId() != null
                ? btnY - (int)(15 * scale) : btnY;
        // Reward rows stop before reaching this y, so rewards that do not fit are left out rather
        // than overlapping the hint or button.
        int maxRewardY = hintY - (int)(2 * scale);

        // Every quest also lists the completion coin as its last reward row.
        List<QuestDisplayReward> displayRewards = new ArrayList<>();
        for (QuestReward reward : q.getRewards()) {
            displayRewards.add(toDisplayReward(reward));
        }
        displayRewards.add(completionCoinDisplayReward());

        for (QuestDisplayReward dr : displayRewards) {
            if (curY + rwIconSz > maxRewardY) break;
            renderRewardIcon(g, dr, contentX, curY, rwIconSz, scale * 0.55f);
            String label = dr.label();
            int labelMaxW = (int)((contentW - rwIconSz - (int)(3 * scale)) / (scale * 0.55f));
            if (field_22793.method_1727(label) > labelMaxW) {
                label = field_22793.method_27523(label, labelMaxW - field_22793.method_1727("…")) + "…";
            }
            drawScaledString(g, label, contentX + rwIconSz + (int)(3 * scale), curY + rwIconSz / 2 - (int)(3 * scale), C_WHITE, scale * 0.55f, false);
            curY += rwRowH;
        }

        // For locked quests with a prerequisite, shows "Requiere:" and the prerequisite's title,
        // or its id when it is not found, in the space reserved above the button.
        if (status == QuestStatus.LOCKED && q.getPrerequisiteId() != null) {
            Quest pre = findQuestById(q.getPrerequisiteId());
            String preName = pre != null && pre.getTitle() != null ? pre.getTitle() : q.getPrerequisiteId();
            drawScaledString(g, "Requiere:", btnX, btnY - (int)(13 * scale), 0xFFFF9944, scale * 0.55f, false);
            int preNameMaxW = (int)(btnW / (scale * 0.6f));
            if (field_22793.method_1727(preName) > preNameMaxW) {
                preName = field_22793.method_27523(preName, preNameMaxW - field_22793.method_1727("…")) + "…";
            }
            drawScaledString(g, preName, btnX, btnY - (int)(6 * scale), C_WHITE, scale * 0.6f, false);
        }

        // Hover uses the same rectangle as the press handler's button test, so the highlighted
        // button is the one that reacts.
        boolean hov = mouseX >= btnX && mouseX <= btnX + btnW
                && mouseY >= btnY && mouseY <= btnY + btnH;

        // COMPLETED shows a claimed or claimable state from the progress record, LOCKED shows an
        // inert label, and ACTIVE draws a pin or unpin texture stretched to the button size. The
        // press handler acts only for ACTIVE quests and for unclaimed COMPLETED ones.
        switch (status) {
            case COMPLETED -> {
                boolean claimed = prog != null && prog.isClaimed();
                if (claimed) {
                    g.method_25294(btnX, btnY, btnX + btnW, btnY + btnH, 0xFF0D1F0D);
                    drawButtonLabel(g, "✔ RECLAMADA", C_GREEN, scale * 0.7f);
                } else {
                    g.method_25294(btnX, btnY, btnX + btnW, btnY + btnH,
                            hov ? 0xFF1E9E1E : 0xFF146414);
                    drawButtonLabel(g, "✦ RECLAMAR", C_WHITE, scale * 0.7f);
                }
            }
            case LOCKED -> {
                g.method_25294(btnX, btnY, btnX + btnW, btnY + btnH, 0xFF1A0D0D);
                drawButtonLabel(g, "✖ BLOQUEADA", C_RED, scale * 0.7f);
            }
            case ACTIVE -> {
                boolean pinned = ClientQuestState.get().isPinned(q.getId());
                class_2960 bg = pinned
                        ? (hov ? PIN_WITHDRAW_HOVER : PIN_WITHDRAW)
                        : (hov ? PIN_PUBLISH_HOVER  : PIN_PUBLISH);
                RenderSystem.enableBlend();
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                g.method_25293(bg,
                    btnX, btnY, btnW, btnH, 0f, 0f, btnW, btnH, btnW, btnH);
                drawButtonLabel(g, pinned ? "★ DESFIJAR" : "★ FIJAR", C_WHITE, scale * 0.7f);
            }
        }
    }

    /**
     * Shrinks the label only when it would overflow the button minus a 4*scale margin. Example
     * with btnW 48 and scale 1: maxW is 44, so a 60px label at 0.7 (42px) keeps 0.7, while a 70px
     * label gets 44/70, about 0.63. The text is centred vertically using an 8px glyph height times
     * the chosen scale.
     */
    private void drawButtonLabel(class_332 g, String text, int color, float baseScale) {
        int textW = field_22793.method_1727(text);
        int maxW = btnW - (int)(4 * scale);
        float s = (textW > 0 && textW * baseScale > maxW) ? (float)maxW / textW : baseScale;
        int y = btnY + (btnH - (int)(8 * s)) / 2;
        drawScaledString(g, text, btnX + btnW / 2, y, color, s, true);
    }

    /**
     * Clips drawing to the grid interior with a scissor, then draws background lines, prerequisite
     * links and nodes, so nodes cover links. A link whose two ends both lie beyond the same side
     * of the grid is skipped. hoveredQuestId is reset each frame, and the tooltip is set after the
     * scissor ends so it is not clipped.
     */
    private void renderQuestGrid(class_332 g, int mouseX, int mouseY) {
        hoveredQuestId = null;
        g.method_44379(gridX + 1, gridY + 1, gridX + gridW - 1, gridY + gridH - 1);

        renderGridLines(g);
        List<Quest> qs = collectQuests();
        for (Quest q : qs) {
            String preId = q.getPrerequisiteId();
            // A link is drawn only when the prerequisite is found in the index, which spans all
            // categories, not just the selected one.
            if (preId == null || preId.isEmpty()) continue;
            Quest pre = findQuestById(preId);
            if (pre == null) continue;
            int x1 = gridX + Math.round((float) pre.getX() * cellPx + cellPx * 0.5f - scrollX);
            int y1 = gridY + Math.round((float) pre.getY() * cellPx + cellPx * 0.5f - scrollY);
            int x2 = gridX + Math.round((float) q.getX()   * cellPx + cellPx * 0.5f - scrollX);
            int y2 = gridY + Math.round((float) q.getY()   * cellPx + cellPx * 0.5f - scrollY);
            if (Math.max(x1, x2) < gridX || Math.min(x1, x2) > gridX + gridW) continue;
            if (Math.max(y1, y2) < gridY || Math.min(y1, y2) > gridY + gridH) continue;
            int color = lineColorFor(pre, q);
            drawLine(g, x1, y1, x2, y2, color);
        }
        for (Quest q : qs) {
            renderQuestNode(g, q, mouseX, mouseY);
        }

        g.method_44380();
        if (hoveredQuestId != null) {
            Quest hq = findQuestById(hoveredQuestId);
            if (hq != null) method_47414(buildQuestTooltip(hq));
        }
    }

    /**
     * Draws a faint lattice every half cell, at least 4px apart. The offset is -scroll modulo
     * step, shifted into 0..step, so the lines stay fixed to map positions while panning. Example:
     * scrollX 37 and step 15 give -37 % 15 = -7, adjusted to 8, so the first line is at gridX+8,
     * map position 45, a multiple of 15.
     */
    private void renderGridLines(class_332 g) {
        int color = 0x18FFFFFF;
        int step  = Math.max(4, cellPx / 2);
        if (step < 4) return;
        float ox = -scrollX % step;
        float oy = -scrollY % step;
        if (ox < 0) ox += step;
        if (oy < 0) oy += step;
        for (float xx = gridX + ox; xx < gridX + gridW; xx += step) {
            int ix = (int) xx;
            g.method_25294(ix, gridY, ix + 1, gridY + gridH, color);
        }
        for (float yy = gridY + oy; yy < gridY + gridH; yy += step) {
            int iy = (int) yy;
            g.method_25294(gridX, iy, gridX + gridW, iy + 1, color);
        }
    }
    /**
     * A node is skipped when its circle of radius half lies fully outside the grid. The hover test
     * is a circle test with the same radius. hoveredQuestId is set even for the selected node, but
     * the white hover ring is drawn only for unselected ones. Nodes are drawn in list order, so a
     * later overlapping node takes the hover.
     */
    private void renderQuestNode(class_332 g, Quest q, int mouseX, int mouseY) {
        int cx = gridX + Math.round((float) q.getX() * cellPx + cellPx * 0.5f - scrollX);
        int cy = gridY + Math.round((float) q.getY() * cellPx + cellPx * 0.5f - scrollY);
        int half = iconSize / 2 + 2;
        if (cx + half < gridX || cx - half > gridX + gridW) return;
        if (cy + half < gridY || cy - half > gridY + gridH) return;

        QuestStatus   status   = statusOf(q);
        QuestCategory cat      = categoryOf(q);
        boolean       selected = q.getId().equals(selectedQuestId);
        int ddx = mouseX - cx;
        int ddy = mouseY - cy;
        boolean inBounds = ddx * ddx + ddy * ddy <= half * half;
        boolean hovered = !selected && inBounds;
        if (inBounds) hoveredQuestId = q.getId();

        int frameColor;
        switch (status) {
            case COMPLETED -> frameColor = C_GREEN;
            case LOCKED    -> frameColor = C_LINE_LOCKED;
            default        -> frameColor = categoryColor(cat);
        }
        int bgColor;
        switch (status) {
            case COMPLETED -> bgColor = 0xDD0E2010;
            case LOCKED    -> bgColor = 0xDD200E0E;
            default        -> bgColor = 0xDD0E1424;
        }

        // Ring thickness grows with icon size: iconSize 22 gives round(1.375) = 1, and 32 gives 2.
        // The selected or hover ring sits just outside the status ring.
        int bt = Math.max(1, Math.round(iconSize / 16.0f));
        fillCircle(g, cx, cy, half, bgColor);
        drawCircleRing(g, cx, cy, half, bt, frameColor);
        if (selected) drawCircleRing(g, cx, cy, half + bt, bt, 0xFFFFD700);
        else if (hovered) drawCircleRing(g, cx, cy, half + bt, bt, 0xFFFFFFFF);

        int ix = cx - iconSize / 2;
        int iy = cy - iconSize / 2;
        // The quest's configured item is drawn at 70% of iconSize by scaling the 16px item render.
        // If the id does not resolve, the category sprite is drawn instead, at half brightness for
        // locked quests. The shader color is then reset so later draws are unaffected.
        class_1799 iconStack = resolveItemStack(q.getIcon(), 1);
        if (!iconStack.method_7960()) {
            int itemSize = Math.max(6, Math.round(iconSize * 0.7f));
            int itx = cx - itemSize / 2;
            int ity = cy - itemSize / 2;
            class_4587 pose = g.method_51448();
            pose.method_22903();
            pose.method_46416(itx, ity, 0f);
            float s = itemSize / 16.0f;
            pose.method_22905(s, s, 1f);
            g.method_51427(iconStack, 0, 0);
            pose.method_22909();
        } else {
            class_2960 icon = iconFor(cat);
            if (status == QuestStatus.LOCKED) {
                RenderSystem.setShaderColor(0.5f, 0.5f, 0.5f, 1f);
            } else {
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            }
            int ih = Math.round(iconSize * (float) ICON_BASICAS_H / ICON_BASICAS_W);
            g.method_25293(icon,
                ix, cy - ih / 2, iconSize, ih, 0f, 0f, ICON_BASICAS_W, ICON_BASICAS_H, ICON_BASICAS_W, ICON_BASICAS_H);
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        }

        // Completed nodes get a small check badge at the circle's upper right, placed at 45
        // degrees via 0.707 and translated to z 250 so it draws over the item icon.
        if (status == QuestStatus.COMPLETED) {
            int badge = Math.max(6, (int)(8 * scale));
            int bxR = cx + Math.round(half * 0.707f) - badge / 2;
            int byR = cy - Math.round(half * 0.707f) - badge / 2;
            class_4587 bp = g.method_51448();
            bp.method_22903();
            bp.method_46416(0f, 0f, 250f);
            g.method_25294(bxR, byR, bxR + badge, byR + badge, 0xFF0E2010);
            g.method_49601(bxR, byR, badge, badge, C_GREEN);
            drawScaledString(g, "✔", bxR + badge / 2, byR + badge / 2 - (int)(3 * scale),
                    C_GREEN, scale * 0.55f, true);
            bp.method_22909();
        }
    }

    /**
     * The picker is modal: while it is open every click is consumed, and only left clicks reach
     * it. Otherwise, a left click on the details button calls pinQuestById for an active quest or
     * starts a claim for a completed, unclaimed one. A press anywhere in the grid only arms a
     * drag; node selection waits for the release.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (picking) {
            if (button == 0) handlePickerClick(mouseX, mouseY);
            return true;
        }
        if (button != 0) return super.method_25402(mouseX, mouseY, button);
        if (selectedQuestId != null) {
            Quest q = findQuestById(selectedQuestId);
            if (q != null
                    && mouseX >= btnX && mouseX <= btnX + btnW
                    && mouseY >= btnY && mouseY <= btnY + btnH) {
                QuestStatus st = statusOf(q);
                if (st == QuestStatus.ACTIVE) {
                    ClientQuestState.get().pinQuestById(selectedQuestId);
                    playClick();
                    return true;
                }
                if (st == QuestStatus.COMPLETED) {
                    PlayerQuestProgress prog = ClientQuestState.get().getProgress(q.getId());
                    if (prog != null && !prog.isClaimed()) {
                        startClaim(q);
                        playClick();
                        return true;
                    }
                }
            }
        }
        if (mouseX >= gridX && mouseX <= gridX + gridW
                && mouseY >= gridY && mouseY <= gridY + gridH) {
            dragging = true;
            dragMoved = false;
            dragStartX = mouseX;
            dragStartY = mouseY;
            dragStartScrollX = scrollX;
            dragStartScrollY = scrollY;
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Panning starts only once the pointer is more than 3px from the press point. From then on,
     * scroll follows the total offset from the drag start, and the per-event deltas are not used.
     */
    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (dragging) {
            double moved = Math.hypot(mouseX - dragStartX, mouseY - dragStartY);
            if (moved > 3.0) dragMoved = true;
            if (dragMoved) {
                scrollX = dragStartScrollX - (float)(mouseX - dragStartX);
                scrollY = dragStartScrollY - (float)(mouseY - dragStartY);
                clampScroll();
            }
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    /**
     * A release always ends the drag. If the pointer never passed the 3px threshold, the release
     * counts as a click on the grid.
     */
    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (dragging) {
            boolean wasDrag = dragMoved;
            dragging  = false;
            dragMoved = false;
            if (!wasDrag) {
                handleGridClick(mouseX, mouseY);
            }
            return true;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * While the picker is open, Escape closes it with a click sound and is consumed, so the screen
     * stays open; other keys fall through.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // 256 = escape
        if (picking && keyCode == 256) {
            cancelChoicePicker();
            playClick();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Zooms only when the wheel turns over the grid; a positive vertical amount zooms in. Scroll
     * is rescaled so the map point under the cursor stays put. Example: cellPx goes from 30 to 33
     * with the cursor 50px into the grid and scrollX 100. The point was at map pixel 150 (cell 5);
     * the new scrollX is 150*1.1 - 50 = 115, and (115+50)/33 is still cell 5. At a zoom limit,
     * scroll is unchanged.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY,
                                 double horizontalAmount, double verticalAmount) {
        if (mouseX >= gridX && mouseX <= gridX + gridW
                && mouseY >= gridY && mouseY <= gridY + gridH) {
            float prevZoom = zoom;
            zoom = Math.max(ZOOM_MIN, Math.min(ZOOM_MAX, zoom * (verticalAmount > 0 ? ZOOM_STEP : 1f / ZOOM_STEP)));
            if (zoom != prevZoom) {
                // Keep the point under the cursor fixed while zooming
                float gx = (float)(mouseX - gridX);
                float gy = (float)(mouseY - gridY);
                int oldCell = cellPx;
                applyZoom();
                float ratio = (float) cellPx / oldCell;
                scrollX = (scrollX + gx) * ratio - gx;
                scrollY = (scrollY + gy) * ratio - gy;
                clampScroll();
            }
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Floors keep cells at least 8px and icons at least 6px even at ZOOM_MIN. Because of rounding,
     * the ratio of new to old cellPx can differ from ZOOM_STEP, which is why the wheel handler
     * rescales by the actual cellPx values.
     */
    private void applyZoom() {
        cellPx = Math.max(8, Math.round(baseCellPx * zoom));
        iconSize = Math.max(6, Math.round(baseIconSize * zoom));
    }

    /**
     * Selects the first node in list order whose circle contains the release point. A release on
     * empty grid leaves the selection unchanged.
     */
    private void handleGridClick(double mouseX, double mouseY) {
        List<Quest> qs = collectQuests();
        int half = iconSize / 2 + 2;
        for (Quest q : qs) {
            int cx = gridX + Math.round((float) q.getX() * cellPx + cellPx * 0.5f - scrollX);
            int cy = gridY + Math.round((float) q.getY() * cellPx + cellPx * 0.5f - scrollY);
            double dx = mouseX - cx;
            double dy = mouseY - cy;
            if (dx * dx + dy * dy <= (double) half * half) {
                selectedQuestId = q.getId();
                playClick();
                return;
            }
        }
    }
    /**
     * Returns the cached list after refreshing it if needed. Callers get the same list instance
     * until the next rebuild.
     */
    private List<Quest> collectQuests() {
        ensureCache();
        return cachedQuests;
    }

    // Rebuilds the quest index and category filter when the state version or category changes
    private void ensureCache() {
        ClientQuestState state = ClientQuestState.get();
        // The state's version number is the only signal of changed data, and the cache is rebuilt
        // in full when it or the category differs. Index entries from later lists replace earlier
        // ones with the same id, so the completed list takes precedence.
        int v = state.version();
        if (v == cacheVersion && selectedCategory == cacheCategory) return;
        cacheVersion = v;
        cacheCategory = selectedCategory;
        questIndex.clear();
        List<Quest> filtered = new ArrayList<>();
        indexAndFilter(state.getActiveQuests(), filtered);
        indexAndFilter(state.getDailyQuests(), filtered);
        indexAndFilter(state.getCompletedQuests(), filtered);
        cachedQuests = filtered;
    }

    /**
     * Indexes every quest regardless of category, but adds only quests of the selected category to
     * the filtered list.
     */
    private void indexAndFilter(List<Quest> source, List<Quest> filtered) {
        for (Quest q : source) {
            questIndex.put(q.getId(), q);
            if (categoryOf(q) == selectedCategory) filtered.add(q);
        }
    }

    /**
     * Choosing the current tab again does nothing and plays no sound. A selection outside the new
     * category is cleared, then the buttons are refreshed and the view recentred. Recentring calls
     * collectQuests, which rebuilds the cache because cacheCategory no longer matches.
     */
    private void selectCategory(QuestCategory cat) {
        if (cat == selectedCategory) return;
        selectedCategory = cat;
        Quest selected = findQuestById(selectedQuestId);
        if (selected == null || categoryOf(selected) != selectedCategory) {
            selectedQuestId = null;
        }
        refreshCategoryButtonStates();
        centerScrollOnSelectedOrFirst();
        playClick();
    }

    /**
     * The null check covers any slot not yet filled by the setup method.
     */
    private void refreshCategoryButtonStates() {
        QuestCategory[] cats = QuestCategory.values();
        for (int i = 0; i < categoryButtons.length; i++) {
            PokePadIconButton btn = categoryButtons[i];
            if (btn != null) btn.setIconAlpha(cats[i] == selectedCategory ? 1f : CATEGORY_INACTIVE_ALPHA);
        }
    }

    private static String labelFor(QuestCategory cat) {
        return cat == QuestCategory.ROCKET ? "Rocket" : "Básicas";
    }

    /**
     * Any quest type other than ROCKET falls into BASICAS.
     */
    private static QuestCategory categoryOf(Quest q) {
        return q.getType() == QuestType.ROCKET ? QuestCategory.ROCKET : QuestCategory.BASICAS;
    }

    /**
     * Completion comes first: a completed quest is COMPLETED even if its dependencies are reported
     * unmet. Otherwise unmet dependencies give LOCKED, and anything else is ACTIVE.
     */
    private static QuestStatus statusOf(Quest q) {
        ClientQuestState state = ClientQuestState.get();
        PlayerQuestProgress prog = state.getProgress(q.getId());
        if (prog != null && prog.isCompleted()) return QuestStatus.COMPLETED;
        if (!state.areDependenciesMet(q)) return QuestStatus.LOCKED;
        return QuestStatus.ACTIVE;
    }

    /**
     * The prerequisite decides first: a completed prerequisite gives the done color. Otherwise a
     * locked dependent gives the locked color, and any other pair gets the open color.
     */
    private static int lineColorFor(Quest pre, Quest q) {
        QuestStatus preStatus = statusOf(pre);
        QuestStatus curStatus = statusOf(q);
        if (preStatus == QuestStatus.COMPLETED) return C_LINE_DONE;
        if (curStatus == QuestStatus.LOCKED) return C_LINE_LOCKED;
        return C_LINE_OPEN;
    }

    /**
     * Looks up the all-category index, so it also finds quests outside the selected category. A
     * null id returns null without touching the cache.
     */
    private Quest findQuestById(String id) {
        if (id == null) return null;
        ensureCache();
        return questIndex.get(id);
    }

    /**
     * Builds the tooltip lines in order: bold title, wrapped description, status, per-task
     * progress, reward lines, and a coin line. Text comes from TOOLTIP templates whose
     * placeholders are filled by plain string replacement.
     */
    private List<class_5481> buildQuestTooltip(Quest q) {
        List<class_5481> lines = new ArrayList<>();
        PlayerQuestProgress prog = ClientQuestState.get().getProgress(q.getId());
        QuestStatus status = statusOf(q);

        String title = (q.getTitle() != null && !q.getTitle().isEmpty()) ? q.getTitle() : q.getId();
        lines.add(class_2561.method_43470(title)
                .method_27695(new class_124[]{class_124.field_1068, class_124.field_1067})
                .method_30937());

        if (q.getDescription() != null && !q.getDescription().isEmpty()) {
            String descTexto = format(TOOLTIP.str("descripcion", "{descripcion}"),
                    "{descripcion}", q.getDescription());
            class_2561 descComp = class_2561.method_43470(descTexto).method_27692(class_124.field_1080);
            lines.addAll(field_22793.method_1728(descComp, DESC_WRAP_WIDTH));
        }

        switch (status) {
            case COMPLETED -> lines.add(class_2561.method_43470(TOOLTIP.str("estado-completada", "Completada"))
                    .method_27692(class_124.field_1060)
                    .method_30937());
            case LOCKED -> {
                lines.add(class_2561.method_43470(TOOLTIP.str("estado-bloqueada", "Bloqueada"))
                        .method_27692(class_124.field_1061)
                        .method_30937());
                String preId = q.getPrerequisiteId();
                if (preId != null && !preId.isEmpty()) {
                    Quest pre = findQuestById(preId);
                    String preName = (pre != null && pre.getTitle() != null && !pre.getTitle().isEmpty())
                            ? pre.getTitle() : preId;
                    lines.add(gray(format(TOOLTIP.str("requiere", "Requiere: {prerequisito}"),
                            "{prerequisito}", preName)));
                }
            }
            default -> lines.add(class_2561.method_43470(TOOLTIP.str("estado-activa", "En progreso"))
                    .method_27692(class_124.field_1054)
                    .method_30937());
        }

        List<QuestTask> tasks = q.getTasks();
        if (tasks != null && !tasks.isEmpty()) {
            lines.add(class_2561.method_43470(TOOLTIP.str("objetivos-cabecera", "Objetivos:"))
                    .method_27692(class_124.field_1065)
                    .method_30937());
            for (int i = 0; i < tasks.size(); i++) {
                QuestTask task = tasks.get(i);
                int req = task.getRequired();
                // Shown progress per task is capped at the required count, e.g. 12 of 10 shows
                // 10/10. The line turns green once current reaches required.
                int cur = prog != null ? Math.min(prog.getTaskProgress(i), req) : 0;
                String desc = task.getTaskDescription() != null && !task.getTaskDescription().isEmpty()
                        ? task.getTaskDescription() : task.getType().name();
                String text = TOOLTIP.str("objetivo", "- {desc} ({actual}/{requerido})")
                        .replace("{desc}", desc)
                        .replace("{actual}", String.valueOf(cur))
                        .replace("{requerido}", String.valueOf(req));
                lines.add(class_2561.method_43470(text)
                        .method_27692(cur >= req ? class_124.field_1060 : class_124.field_1080)
                        .method_30937());
            }
        }
        lines.add(class_2561.method_43470(TOOLTIP.str("recompensas-cabecera", "Recompensas:"))
                .method_27692(class_124.field_1065)
                .method_30937());
        List<QuestReward> rewards = q.getRewards();
        if (rewards != null) {
            for (QuestReward r : rewards) {
                lines.add(gray(rewardLine(r)));
            }
        }
        // The coin line always states an amount of 1, matching the "+1" row in the details panel.
        lines.add(gray(format(TOOLTIP.str("recompensa-diosescoin", "+{amount} DC"), "{amount}", String.valueOf(1L))));
        return lines;
    }

    /**
     * Builds one tooltip line per reward type. ITEM uses the item's display name when the id
     * resolves and the raw id otherwise.
     */
    private static String rewardLine(QuestReward r) {
        return switch (r.type()) {
            case ITEM -> {
                class_1799 stack = resolveItemStack(r.value(), r.amount());
                String item = stack.method_7960() ? r.value() : stack.method_7964().getString();
                yield TOOLTIP.str("recompensa-item", "x{amount} {item}")
                        .replace("{amount}", String.valueOf(r.amount()))
                        .replace("{item}", item);
            }
            case CHOICE -> TOOLTIP.str("recompensa-eleccion", "Elige una recompensa");
            case XP -> format(TOOLTIP.str("recompensa-xp", "+{amount} EXP"),
                    "{amount}", String.valueOf(r.amount()));
            case MONEY -> format(TOOLTIP.str("recompensa-money", "+{amount} $"),
                    "{amount}", String.valueOf(r.amount()));
            case COMMAND -> TOOLTIP.str("recompensa-comando", "Premio especial");
            case TABLE -> TOOLTIP.str("recompensa-tabla", "Recompensa aleatoria");
        };
    }

    /**
     * Replaces every occurrence of the placeholder; a template without it comes back unchanged.
     */
    private static String format(String template, String placeholder, String value) {
        return template.replace(placeholder, value);
    }

    private static class_5481 gray(String text) {
        return class_2561.method_43470(text).method_27692(class_124.field_1080).method_30937();
    }

    private static class_2960 iconFor(QuestCategory cat) {
        return cat == QuestCategory.ROCKET ? ICON_ROCKET : ICON_BASICAS;
    }

    private static int categoryColor(QuestCategory cat) {
        return cat == QuestCategory.ROCKET ? C_ROCKET : C_BASICAS;
    }
    /**
     * Draws a border of thickness t as four filled bands, all inside the x, y, w, h rectangle.
     */
    private void drawThickOutline(class_332 g, int x, int y, int w, int h, int t, int color) {
        g.method_25294(x,         y,         x + w, y + t,     color);
        g.method_25294(x, y + h - t, x + w, y + h,             color);
        g.method_25294(x,         y,         x + t, y + h,     color);
        g.method_25294(x + w - t, y,         x + w, y + h,     color);
    }

    /**
     * Fills the circle row by row, sampling each row at its vertical centre, with half-width
     * round(sqrt(r² - yc²)). Example: r 4 and j -4 give yc -3.5 and 16 - 12.25 = 3.75, so the
     * half-width is 2 and the row is a 4px span. Rows of zero width are skipped.
     */
    private void fillCircle(class_332 g, int cx, int cy, int r, int color) {
        for (int j = -r; j < r; j++) {
            double yc = j + 0.5;
            double inside = (double) r * r - yc * yc;
            if (inside <= 0) continue;
            int m = (int) Math.round(Math.sqrt(inside));
            if (m > 0) g.method_25294(cx - m, cy + j, cx + m, cy + j + 1, color);
        }
    }

    /**
     * Uses the same row scheme with an inner radius of rOuter - t. Rows that cross the hole draw
     * two spans, from the inner to the outer edge on each side. Rows above or below the hole draw
     * one full span.
     */
    private void drawCircleRing(class_332 g, int cx, int cy, int rOuter, int t, int color) {
        int rIn = rOuter - t;
        for (int j = -rOuter; j < rOuter; j++) {
            double yc = j + 0.5;
            double outIn = (double) rOuter * rOuter - yc * yc;
            if (outIn <= 0) continue;
            int mOut = (int) Math.round(Math.sqrt(outIn));
            double inIn = (double) rIn * rIn - yc * yc;
            if (inIn > 0) {
                int mIn = (int) Math.round(Math.sqrt(inIn));
                g.method_25294(cx - mOut, cy + j, cx - mIn, cy + j + 1, color);
                g.method_25294(cx + mIn, cy + j, cx + mOut, cy + j + 1, color);
            } else {
                g.method_25294(cx - mOut, cy + j, cx + mOut, cy + j + 1, color);
            }
        }
    }

    // Bresenham line with 2px thick points; safety bounds the iteration count
    private void drawLine(class_332 g, int x1, int y1, int x2, int y2, int color) {
        // err tracks the deviation from the ideal line, and each step moves x, y or both until the
        // end point is reached. Every point is a 2x2 fill. The count dx + dy + 4 exceeds the steps
        // the walk needs, since each step moves at least one axis toward the end.
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int sx = (x1 < x2) ? 1 : -1;
        int sy = (y1 < y2) ? 1 : -1;
        int err = dx - dy;
        int x = x1;
        int y = y1;
        int safety = dx + dy + 4;
        while (safety-- > 0) {
            g.method_25294(x, y, x + 2, y + 2, color);
            if (x == x2 && y == y2) break;
            int e2 = err * 2;
            if (e2 > -dy) {
                err -= dy;
                x += sx;
            }
            if (e2 < dx) {
                err += dx;
                y += sy;
            }
        }
    }

    /**
     * The completion coin shows as "+1" with its sprite, drawn through the texture branch of
     * renderRewardIcon.
     */
    private static QuestDisplayReward completionCoinDisplayReward() {
        return new QuestDisplayReward("+1", ICON_DIOSESCOINS);
    }

    /**
     * Maps each reward to a label and an icon. Resolved items show their stack, and unresolved
     * item ids fall back to a gold "?" with the raw id in the label. Other types use text glyphs
     * with their own colors and sizes.
     */
    private static QuestDisplayReward toDisplayReward(QuestReward reward) {
        return switch (reward.type()) {
            case ITEM -> {
                class_1799 stack = resolveItemStack(reward.value(), reward.amount());
                if (stack.method_7960()) {
                    yield new QuestDisplayReward("x" + reward.amount() + " " + reward.value(), "?", C_GOLD, 1.5f);
                }
                yield new QuestDisplayReward("x" + reward.amount(), stack);
            }
            case CHOICE  -> new QuestDisplayReward("?", "?", C_GOLD, 1.5f);
            case XP      -> new QuestDisplayReward("+" + reward.amount(), "EXP", 0xFFFF9900);
            case MONEY   -> new QuestDisplayReward("+" + reward.amount(), "$", C_GREEN, 1.5f);
            case COMMAND -> new QuestDisplayReward("Premio especial", "?", C_GOLD, 1.5f);
            case TABLE   -> new QuestDisplayReward("?", "?", C_GOLD, 1.5f);
        };
    }
    /**
     * Parses the id and looks it up in the item registry. An unknown id or a parse exception gives
     * the empty stack, which callers treat as no item icon. Amounts below 1 become 1.
     */
    private static class_1799 resolveItemStack(String value, int amount) {
        try {
            return class_7923.field_41178.method_17966(class_2960.method_60654(value))
                .map(item -> new class_1799(item, Math.max(1, amount)))
                .orElse(class_1799.field_8037);
        } catch (Exception e) {
            return class_1799.field_8037;
        }
    }

    /**
     * Translates to the anchor, then scales, so x and y are screen pixels while the centring
     * offset is in unscaled font units. Centred text starts half its width to the left of x.
     */
    private void drawScaledString(class_332 g, String text, int x, int y, int color, float s, boolean center) {
        g.method_51448().method_22903();
        g.method_51448().method_46416(x, y, 0f);
        g.method_51448().method_22905(s, s, s);
        int xOff = center ? -field_22793.method_1727(text) / 2 : 0;
        g.method_51433(field_22793, text, xOff, 0, color, false);
        g.method_51448().method_22909();
    }

    /**
     * Chooses one visual per reward, tried in order. An item reward is drawn scaled from 16px and
     * lifted to z 150. Otherwise a 16x16 texture is stretched to size, or a text glyph is drawn at
     * textScale times the reward's own icon scale, centred vertically by an 8px glyph height.
     */
    private void renderRewardIcon(class_332 g, QuestDisplayReward reward, int x, int y, int size, float textScale) {
        if (reward.isItemReward()) {
            g.method_51448().method_22903();
            g.method_51448().method_46416(x, y, 150f);
            float s = size / 16f;
            g.method_51448().method_22905(s, s, s);
            g.method_51427(reward.itemStack(), 0, 0);
            g.method_51448().method_22909();
        } else if (reward.iconTexture() != null) {
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            g.method_25293(reward.iconTexture(),
                    x, y, size, size, 0f, 0f, 16, 16, 16, 16);
        } else if (reward.isTextIconReward()) {
            float ts = textScale * reward.iconScale();
            int textY = (int) (y + size / 2f - 4f * ts);
            drawScaledString(g, reward.iconText(), x, textY, reward.iconColor(), ts, false);
        }
    }

    /**
     * Plays the same sound at pitch 1.0 for every click feedback in this screen.
     */
    private void playClick() {
        class_310.method_1551().method_1483()
            .method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f));
    }

    /**
     * Left empty, so this background hook draws nothing; the phone texture is drawn by the render
     * method instead.
     */
    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float delta) {
    }

    @Override
    public boolean method_25421() { return false; }
}
