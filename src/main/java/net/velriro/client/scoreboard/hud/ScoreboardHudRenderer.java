/*
 * Draws a scoreboard side panel and a small bottom-left status line onto the HUD, capping the
 * effective GUI scale at 3 by shrinking the drawing when the window scale is larger. renderHud
 * picks where the lines come from: ScoreboardClientState when it has data, otherwise entries read
 * from the world's objective. Both routes end in renderPanel. renderPanel stacks a title texture,
 * a date, the entry panel with an optional medal row, and a footer box with one color per
 * character, centred vertically at the right edge. Sizes that depend only on lines, medal
 * snapshot, template and date visibility are computed by recalculateLayout into static cache
 * fields, which renderPanel and renderBottomLeft share along with a date string refreshed once per
 * minute.
 */
package net.velriro.client.scoreboard.hud;

import com.mojang.blaze3d.systems.RenderSystem;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.velriro.client.scoreboard.state.MedalClientState;
import net.velriro.client.scoreboard.state.ScoreboardClientState;
import net.velriro.client.scoreboard.state.ScoreboardConfigState;
import net.velriro.client.scoreboard.state.ScoreboardTemplateState;
import net.velriro.client.scoreboard.template.ScoreboardTemplate;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.minecraft.class_640;
import net.minecraft.class_8646;
import net.minecraft.class_9011;

/**
 * Static-only holder with a private constructor, so every call reads and writes the same static
 * cache fields.
 */
@Environment(EnvType.CLIENT)
public final class ScoreboardHudRenderer {
    private static final int MAX_GUI_SCALE = 3;           // escala GUI máxima aplicada al HUD
    /**
     * Only the fallback path trims to this many entries; lines from ScoreboardClientState are
     * drawn as given.
     */
    private static final int MAX_ENTRIES   = 15;
    private static final int CORNER_RADIUS = 4;
    private static final int PADDING_H     = 7;
    private static final int PADDING_V     = 4;
    /**
     * Vertical step per text row; recalculateLayout and renderPanel add it in the same order, so
     * any change must stay in step in both.
     */
    private static final int LINE_HEIGHT   = 9;
    private static final int MARGIN_RIGHT  = 4;   // margen del borde derecho de la pantalla
    private static final int MARGIN_FOOTER = 3;   // gap entre el panel y la caja del footer

    private static final int MEDAL_ITEM_SIZE = 10;
    private static final int MEDAL_GAP       = 2;

    private static final int TEXTURE_TITLE_WIDTH   = 908;
    private static final int TEXTURE_TITLE_HEIGHT  = 152;
    private static final int TITLE_RENDER_HEIGHT   = 16;
    /**
     * round(16 * 908 / 152) = round(95.58) = 96, which keeps the texture's aspect ratio.
     */
    private static final int TITLE_RENDER_WIDTH    = Math.round(TITLE_RENDER_HEIGHT * (TEXTURE_TITLE_WIDTH / (float) TEXTURE_TITLE_HEIGHT));
    // Sprite drawn at (TITLE_RENDER_WIDTH, TITLE_RENDER_HEIGHT) from (TEXTURE_TITLE_WIDTH, TEXTURE_TITLE_HEIGHT)

    private static final class_2960 TEXTURE_TITLE = class_2960.method_60655("velriro-client", "textures/gui/title.png");

    private static final int COLOR_DATE           = 0xFFFFFFFF;
    private static final int COLOR_TEXT           = 0xFFFFFFFF;
    private static final String  MEDALS_TITLE         = "ᴍᴇᴅᴀʟʟᴀs";
    private static final int     COLOR_SECTION_TITLE  = 0xFFAAAAAA;

    /**
     * Minute resolution, matching the once-per-minute refresh of cacheDate.
     */
    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("dd/MM/yyyy | HH:mm");

    // ── Caché de layout y contenido (invalidada cuando cambian líneas, medallas, plantilla, fecha u ocultación de fecha) ──
    private static List<class_2561> cacheLines                   = null;
    /**
     * Cache keys are compared by reference, so a new list or snapshot with equal contents still
     * triggers a relayout, while changing a cached list in place does not.
     */
    private static MedalClientState.Snapshot cacheMedalSnap        = null;
    private static ScoreboardTemplate cacheTemplate       = null;
    /**
     * -1 never equals a real minute count, so the first render always builds the date.
     */
    private static long cacheMinute         = -1;
    private static class_2561 cacheDate             = class_2561.method_43470("");
    /**
     * Placeholder until recalculateLayout first fills the footer text and width.
     */
    private static class_2561 cacheFooter           = class_2561.method_43473();
    private static int cacheFooterWidth     = 0;
    private static int cachePanelWidth      = 0;
    private static int cachePanelHeight     = 0;
    private static int cacheIconsWidth      = 0;
    private static boolean cacheHasMedals   = false;
    private static boolean cacheHideDate    = false;

    private ScoreboardHudRenderer() {}

    /**
     * Example: a window scale of 4 gives effectiveScale 3 and rescale true. Layout sizes are then
     * the method_4489 and method_4506 dimensions divided by 3 (1920 / 3 = 640), and drawing is
     * scaled by 3 / 4 = 0.75, so positions laid out at scale 3 land correctly at scale 4. At scale
     * 3 or below, the scaled sizes are used unchanged.
     */
    public static void renderHud(class_332 graphics, class_310 client) {
        class_2561 localPlayerName = getLocalPlayerName(client);

        double currentScale = client.method_22683().method_4495();
        double effectiveScale = Math.min(currentScale, MAX_GUI_SCALE);
        boolean rescale = currentScale > effectiveScale;

        int layoutW, layoutH;
        if (rescale) {
            layoutW = (int) Math.ceil(client.method_22683().method_4489() / effectiveScale);
            layoutH = (int) Math.ceil(client.method_22683().method_4506() / effectiveScale);
            float downscale = (float)(effectiveScale / currentScale);
            graphics.method_51448().method_22903();
            graphics.method_51448().method_22905(downscale, downscale, 1.0f);
        } else {
            layoutW = client.method_22683().method_4486();
            layoutH = client.method_22683().method_4502();
        }
        // The finally closes the pair opened above only when rescale opened it, which keeps the
        // stack balanced even if a render call throws.
        try {
            if (ScoreboardClientState.hasData()) {
                renderPanel(graphics, client.field_1772, localPlayerName, ScoreboardClientState.getLines(), layoutW, layoutH);
            } else {
                // The fallback reads the objective in the class_8646.field_45157 slot; nothing is
                // drawn if that slot is empty.
                class_266 objective = client.field_1687.method_8428().method_1189(class_8646.field_45157);
                if (objective != null) {
                    renderFallback(graphics, objective, client.field_1772, localPlayerName, layoutW, layoutH);
                }
            }
        } finally {
            if (rescale) graphics.method_51448().method_22909();
        }
    }

    /**
     * Draws the ping, and the date only when showDate is true and the config does not hide it, at
     * half size near the bottom-left corner.
     */
    public static void renderBottomLeft(class_332 graphics, class_310 client, boolean showDate) {
        boolean drawDate = showDate && !ScoreboardConfigState.isHideDate();

        double currentScale = client.method_22683().method_4495();
        double effectiveScale = Math.min(currentScale, MAX_GUI_SCALE);
        boolean rescale = currentScale > effectiveScale;

        int layoutH;
        if (rescale) {
            layoutH = (int) Math.ceil(client.method_22683().method_4506() / effectiveScale);
            float downscale = (float)(effectiveScale / currentScale);
            graphics.method_51448().method_22903();
            graphics.method_51448().method_22905(downscale, downscale, 1.0f);
        } else {
            layoutH = client.method_22683().method_4502();
        }
        try {
            if (drawDate) {
                // Shares cacheMinute and cacheDate with renderPanel. Whichever method first sees a
                // new minute rebuilds the string and clears cacheLines, so the next renderPanel
                // recomputes the panel width for the new date text.
                long currentMinute = System.currentTimeMillis() / 60_000L;
                if (currentMinute != cacheMinute) {
                    cacheMinute = currentMinute;
                    cacheDate   = class_2561.method_43470(LocalDateTime.now().format(DATE_FORMATTER));
                    cacheLines  = null; // invalidar caché del panel cuando cambia la fecha
                }
            }

            // -1 when there is no connection, player or list entry; pingColor maps it to the grey
            // section-title color.
            int ping = getLocalPlayerPing(client);
            class_5250 text = class_2561.method_43470("Ping: ").method_27696(
                    class_2583.field_24360.method_27703(BOTTOM_LEFT_LABEL_COLOR))
                    .method_10852(class_2561.method_43470(ping + "ms").method_27696(
                            class_2583.field_24360.method_27703(class_5251.method_27717(pingColor(ping)))));
            if (drawDate) {
                text.method_10852(class_2561.method_43470(" | ").method_27696(class_2583.field_24360.method_27703(BOTTOM_LEFT_LABEL_COLOR)))
                    .method_10852(cacheDate);
            }

            class_327 tr = client.field_1772;
            // Text is drawn inside a 0.5 scale, so the target position is divided by
            // BOTTOM_LEFT_SCALE, which doubles it: tx 4 becomes 8. ty = layoutH - 4 - textH, with
            // textH the rounded half of field_2000, puts the text bottom 4 units above the edge.
            int textH = Math.round(tr.field_2000 * BOTTOM_LEFT_SCALE);
            int tx    = BOTTOM_LEFT_LEFT_MARGIN;
            int ty    = layoutH - BOTTOM_LEFT_BOTTOM_MARGIN - textH;

            // Inner pair, nested inside the optional rescale pair and closed before the finally
            // runs.
            graphics.method_51448().method_22903();
            graphics.method_51448().method_22905(BOTTOM_LEFT_SCALE, BOTTOM_LEFT_SCALE, 1.0f);
            graphics.method_51439(tr, text, Math.round(tx / BOTTOM_LEFT_SCALE), Math.round(ty / BOTTOM_LEFT_SCALE), COLOR_TEXT, true);
            graphics.method_51448().method_22909();
        } finally {
            if (rescale) graphics.method_51448().method_22909();
        }
    }

    /**
     * Declared after first use, which is fine because static finals are initialised at class load,
     * before any render call.
     */
    private static final float BOTTOM_LEFT_SCALE         = 0.5f;
    private static final int   BOTTOM_LEFT_LEFT_MARGIN   = 4;
    private static final int   BOTTOM_LEFT_BOTTOM_MARGIN = 4;
    private static final class_5251 BOTTOM_LEFT_LABEL_COLOR = class_5251.method_27717(0xAAAAAA);

    private static int getLocalPlayerPing(class_310 client) {
        if (client.method_1562() != null && client.field_1724 != null) {
            class_640 entry = client.method_1562().method_2871(client.field_1724.method_5667());
            if (entry != null) return entry.method_2959();
        }
        return -1;
    }

    /**
     * Bands: below 0 is unknown, then under 100, under 200, under 350, else the last color. For
     * example, 150 falls in the 0xFFFFFF55 band and 350 in 0xFFFF5555.
     */
    private static int pingColor(int ping) {
        if (ping < 0)   return COLOR_SECTION_TITLE;
        if (ping < 100) return 0xFF55FF55;
        if (ping < 200) return 0xFFFFFF55;
        if (ping < 350) return 0xFFFFAA00;
        return 0xFFFF5555;
    }

    /**
     * Prefers the player-list entry's method_2971 value and falls back to the player's method_5476
     * when there is no connection, no entry or no value.
     */
    private static class_2561 getLocalPlayerName(class_310 client) {
        if (client.method_1562() != null) {
            class_640 entry = client.method_1562().method_2871(client.field_1724.method_5667());
            if (entry != null) {
                class_2561 displayName = entry.method_2971();
                if (displayName != null) return displayName;
            }
        }
        return client.field_1724.method_5476();
    }

    /**
     * Drops entries whose comp_2127 is empty or starts with '#', sorts ascending by comp_2128,
     * keeps the last MAX_ENTRIES and walks them backwards so the largest value comes first.
     * Example: 20 entries valued 1 to 20 keep 6 to 20, listed from 20 down to 6.
     */
    private static void renderFallback(class_332 graphics, class_266 objective,
                                        class_327 textRenderer, class_2561 localPlayerName, int W, int H) {
        class_269 scoreboard = objective.method_1117();
        List<class_9011> entries = new ArrayList<>(scoreboard.method_1184(objective));

        entries.removeIf(e -> {
            String name = e.comp_2127();
            return name.isEmpty() || name.charAt(0) == '#';
        });
        entries.sort(Comparator.comparingInt(class_9011::comp_2128));

        if (entries.size() > MAX_ENTRIES) {
            // subList is a view over the copied ArrayList, which is only read afterwards.
            entries = entries.subList(entries.size() - MAX_ENTRIES, entries.size());
        }

        // A new list is built on every call, so on this path renderPanel's reference check never
        // matches cacheLines and the layout is rebuilt each frame.
        List<class_2561> lines = new ArrayList<>(entries.size());
        for (int i = entries.size() - 1; i >= 0; i--) {
            lines.add(getEntryName(entries.get(i)));
        }

        renderPanel(graphics, textRenderer, localPlayerName, lines, W, H);
    }

    /**
     * Stack from the top: title texture, a 4 gap, the date block (LINE_HEIGHT + 4, or 0 when
     * hidden), the panel, MARGIN_FOOTER, then the footer box, all centred on H / 2.
     */
    private static void renderPanel(class_332 graphics, class_327 textRenderer,
                                     class_2561 localPlayerName, List<class_2561> lines,
                                     int W, int H) {
        ScoreboardTemplate t      = ScoreboardTemplateState.get();
        boolean hideDate   = ScoreboardConfigState.isHideDate();

        // ── Fecha (expiración por minuto) ─────────────────────────────
        long currentMinute = System.currentTimeMillis() / 60_000L;
        if (currentMinute != cacheMinute) {
            cacheMinute = currentMinute;
            cacheDate   = class_2561.method_43470(LocalDateTime.now().format(DATE_FORMATTER));
            cacheLines  = null; // forzar recálculo del layout con la nueva fecha
        }
        class_2561 date = cacheDate;

        MedalClientState.Snapshot medalSnap = MedalClientState.getSnapshot();
        // An identity change in lines, medal snapshot or template, or a flip of hideDate, reruns
        // recalculateLayout; a new minute also ends up here because cacheLines was just cleared.
        if (lines != cacheLines || medalSnap != cacheMedalSnap || t != cacheTemplate || hideDate != cacheHideDate) {
            recalculateLayout(lines, medalSnap, textRenderer, date, t, hideDate);
        }

        // ── Variables de renderizado desde caché ──────────────────────
        int panelWidth  = Math.max(cachePanelWidth, textRenderer.method_27525(localPlayerName) + PADDING_H * 2);
        int panelHeight = cachePanelHeight;
        int iconsWidth  = cacheIconsWidth;
        boolean hasMedals  = cacheHasMedals;

        List<class_2960> medalLocations = medalSnap.locations();
        List<Boolean>    medalOwned     = medalSnap.owned();

        // ── Geometría vertical ────────────────────────────────────────
        int dateBlockH  = hideDate ? 0 : (LINE_HEIGHT + 4);
        int footerBoxH  = LINE_HEIGHT + PADDING_V * 2;
        // Example with the date shown and a panel 67 high: 16 + 4 + 13 + 67 + 3 + 17 = 120, so
        // startY = H / 2 - 60.
        int totalHeight = TITLE_RENDER_HEIGHT + 4 + dateBlockH + panelHeight + MARGIN_FOOTER + footerBoxH;
        // The panel's right edge sits MARGIN_RIGHT in from the layout width.
        int panelX  = W - panelWidth - MARGIN_RIGHT;
        int startY  = H / 2 - totalHeight / 2;
        int dateY   = startY + TITLE_RENDER_HEIGHT + 4;
        int panelY  = dateY + dateBlockH;

        // ── Título ────────────────────────────────────────────────────
        drawLogo(graphics, panelX, panelWidth, startY);

        // ── Fecha ─────────────────────────────────────────────────────
        if (!hideDate) {
            graphics.method_51439(textRenderer, date,
                    panelX + (panelWidth - textRenderer.method_27525(date)) / 2,
                    dateY, COLOR_DATE, true);
        }

        // ── Panel de entradas ─────────────────────────────────────────
        fillRounded(graphics, panelX, panelY, panelWidth, panelHeight, CORNER_RADIUS, t.colorBackground);

        // From here on, each y step must match the height summed in recalculateLayout, or the last
        // rows fall outside the background.
        int y = panelY + PADDING_V;

        // nombre del jugador
        graphics.method_51439(textRenderer, localPlayerName,
                panelX + (panelWidth - textRenderer.method_27525(localPlayerName)) / 2, y, 0xFFFFFFFF, true);
        y += LINE_HEIGHT + 4;

        // Two 1-pixel rules, first colorSeparator and then colorSeparatorGray, inset by
        // CORNER_RADIUS so they stop short of the unfilled corners.
        graphics.method_25294(panelX + CORNER_RADIUS, y, panelX + panelWidth - CORNER_RADIUS, y + 1, t.colorSeparator);
        y += 1;
        graphics.method_25294(panelX + CORNER_RADIUS, y, panelX + panelWidth - CORNER_RADIUS, y + 1, t.colorSeparatorGray);
        y += 1 + 4;

        if (t.infoTitle != null) {
            graphics.method_51433(textRenderer, t.infoTitle,
                    panelX + (panelWidth - textRenderer.method_1727(t.infoTitle)) / 2, y, COLOR_SECTION_TITLE, false);
            y += LINE_HEIGHT + 4;
        }

        for (class_2561 line : lines) {
            graphics.method_51439(textRenderer, line, panelX + PADDING_H, y, COLOR_TEXT, true);
            y += LINE_HEIGHT;
        }

        // ── Sección de medallas ───────────────────────────────────────
        if (hasMedals) {
            y += 4;
            graphics.method_25294(panelX + CORNER_RADIUS, y, panelX + panelWidth - CORNER_RADIUS, y + 1, t.colorSeparator);
            y += 1;
            graphics.method_25294(panelX + CORNER_RADIUS, y, panelX + panelWidth - CORNER_RADIUS, y + 1, t.colorSeparatorGray);
            y += 1 + 4;

            graphics.method_51433(textRenderer, MEDALS_TITLE,
                    panelX + (panelWidth - textRenderer.method_1727(MEDALS_TITLE)) / 2,
                    y, COLOR_SECTION_TITLE, false);
            y += LINE_HEIGHT + 4;

            // Recomputed from the same snapshot, so it returns the same group whose count set
            // cacheIconsWidth.
            List<Integer> activeIndices = activeMedalIndices(medalSnap);
            RenderSystem.enableBlend();
            int startX = panelX + (panelWidth - iconsWidth) / 2;
            for (int i = 0; i < activeIndices.size(); i++) {
                int idx = activeIndices.get(i);
                int x   = startX + i * (MEDAL_ITEM_SIZE + MEDAL_GAP);
                // Owned medals draw at full color; the others are tinted to 25% brightness and 0.7
                // alpha, which needs the blending enabled before the loop.
                if (Boolean.TRUE.equals(medalOwned.get(idx))) {
                    RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
                } else {
                    RenderSystem.setShaderColor(0.25f, 0.25f, 0.25f, 0.7f);
                }
                // The full 16x16 source is drawn into a 10x10 slot, and x advances by
                // MEDAL_ITEM_SIZE + MEDAL_GAP = 12 per medal.
                graphics.method_25293(medalLocations.get(idx), x, y, MEDAL_ITEM_SIZE, MEDAL_ITEM_SIZE, 0f, 0f, 16, 16, 16, 16);
            }
            // Resets the tint so the footer and later HUD drawing are not dimmed by the last
            // unowned medal.
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        }

        // ── Footer ────────────────────────────────────────────────────
        drawFooter(graphics, textRenderer, W, panelWidth, panelX, panelY, panelHeight, footerBoxH, t);
    }

    /**
     * Caches every size that depends only on its arguments. Width is the widest of the title
     * texture, the date (unless hidden), the info title, each line and, with medals, the heading
     * and icon row, plus PADDING_H on each side. Height example with an info title, 3 lines and
     * medals: 23 + 13 + 27 + 4 + 33 = 100.
     */
    private static void recalculateLayout(List<class_2561> lines, MedalClientState.Snapshot snap,
                                           class_327 textRenderer, class_2561 date,
                                           ScoreboardTemplate t, boolean hideDate) {
        List<Integer> activeIndices = activeMedalIndices(snap);
        int activeCount = activeIndices.size();
        boolean hasMedals  = t.showMedals && activeCount > 0;
        // Three medals give 3 * 10 + 2 * 2 = 34; the ternary stops an empty row from giving -2.
        int iconsWidth = hasMedals
                ? activeCount * MEDAL_ITEM_SIZE + (activeCount - 1) * MEDAL_GAP
                : 0;

        int contentWidth = TITLE_RENDER_WIDTH;
        if (!hideDate) contentWidth = Math.max(contentWidth, textRenderer.method_27525(date));
        if (t.infoTitle != null) contentWidth = Math.max(contentWidth, textRenderer.method_1727(t.infoTitle));
        for (class_2561 line : lines) contentWidth = Math.max(contentWidth, textRenderer.method_27525(line));
        if (hasMedals) {
            contentWidth = Math.max(contentWidth, textRenderer.method_1727(MEDALS_TITLE));
            contentWidth = Math.max(contentWidth, iconsWidth);
        }

        // Top padding, name row and gap, two rules, and the gap after them: 4 + 9 + 4 + 1 + 1 + 4
        // = 23, mirroring the y steps in renderPanel.
        int ph = PADDING_V + LINE_HEIGHT + 4 + 1 + 1 + 4;
        if (t.infoTitle != null) ph += LINE_HEIGHT + 4;
        ph += lines.isEmpty() ? 0 : (lines.size() * LINE_HEIGHT);
        ph += PADDING_V;
        // Gap, two rules, gap, heading row and gap, then the icon row: 4 + 1 + 1 + 4 + 9 + 4 + 10
        // = 33.
        if (hasMedals) ph += 4 + 1 + 1 + 4 + LINE_HEIGHT + 4 + MEDAL_ITEM_SIZE;

        cacheLines      = lines;
        cacheMedalSnap  = snap;
        cacheTemplate   = t;
        cachePanelWidth  = contentWidth + PADDING_H * 2;
        cachePanelHeight = ph;
        cacheIconsWidth  = iconsWidth;
        cacheHasMedals   = hasMedals;
        cacheHideDate    = hideDate;

        // One styled piece per character. footerColors[i] is masked to its low 24 bits, dropping
        // any alpha byte, and footerColors needs at least as many entries as footerText has
        // characters.
        class_5250 footer = class_2561.method_43473();
        for (int i = 0; i < t.footerText.length(); i++) {
            footer.method_10852(class_2561.method_43470(String.valueOf(t.footerText.charAt(i)))
                    .method_27696(class_2583.field_24360.method_27703(
                            class_5251.method_27717(t.footerColors[i] & 0xFFFFFF))));
        }
        cacheFooter     = footer;
        // Measured on the plain string rather than the styled footer.
        cacheFooterWidth = textRenderer.method_1727(t.footerText);
    }

    /**
     * Groups snapshot indices by the id prefix before the first '_', in first-seen order. Returns
     * the first group with any medal not owned, else the last group. Example: ids gold_1, gold_2,
     * iron_1 with both gold owned return [2]. With no ids it returns an empty list, so no medal
     * section is drawn.
     */
    private static List<Integer> activeMedalIndices(MedalClientState.Snapshot snap) {
        List<String>  ids   = snap.ids();
        List<Boolean> owned = snap.owned();
        Map<String, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < ids.size(); i++) {
            String id  = ids.get(i);
            int    sep = id.indexOf('_');
            // sep > 0 rather than >= 0, so an id starting with '_' keeps the whole id as its key.
            String key = sep > 0 ? id.substring(0, sep) : id;
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(i);
        }
        List<Integer> lastActive = List.of();
        for (List<Integer> group : groups.values()) {
            lastActive = group;
            boolean complete = true;
            // Anything other than Boolean.TRUE, null included, counts as not owned.
            for (int idx : group) if (!Boolean.TRUE.equals(owned.get(idx))) { complete = false; break; }
            if (!complete) return group;
        }
        return lastActive;
    }

    /**
     * Resets the shader tint first, so a tint left by earlier drawing does not change the logo.
     * The whole 908 x 152 texture is shrunk into 96 x 16 and centred over the panel.
     */
    private static void drawLogo(class_332 graphics, int panelX, int panelWidth, int startY) {
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.enableBlend();
        graphics.method_25293(TEXTURE_TITLE,
                panelX + (panelWidth - TITLE_RENDER_WIDTH) / 2, startY,
                TITLE_RENDER_WIDTH, TITLE_RENDER_HEIGHT,
                0f, 0f, TEXTURE_TITLE_WIDTH, TEXTURE_TITLE_HEIGHT,
                TEXTURE_TITLE_WIDTH, TEXTURE_TITLE_HEIGHT);
    }

    /**
     * The box is at least panelWidth wide and right-aligned with the same MARGIN_RIGHT, so its
     * right edge lines up with the panel; a wider footer text extends it further left. It starts
     * MARGIN_FOOTER below the panel, with the text centred and placed PADDING_V below the box top.
     */
    private static void drawFooter(class_332 graphics, class_327 textRenderer, int W, int panelWidth, int panelX, int panelY, int panelHeight, int footerBoxH, ScoreboardTemplate t) {
        int footerTextWidth = cacheFooterWidth;
        int footerWidth = Math.max(panelWidth, footerTextWidth + PADDING_H * 2);
        int footerX = W - footerWidth - MARGIN_RIGHT;
        int footerY = panelY + panelHeight + MARGIN_FOOTER;
        fillRounded(graphics, footerX, footerY, footerWidth, footerBoxH, CORNER_RADIUS, t.colorBackground);
        int tx = footerX + (footerWidth - footerTextWidth) / 2;
        int ty = footerY + PADDING_V;
        graphics.method_51439(textRenderer, cacheFooter, tx, ty, COLOR_TEXT, true);
    }

    /**
     * Fills a full-height centre column plus left and right strips r wide, inset by r at top and
     * bottom, leaving each r by r corner square unpainted. With r = 4 on a 100 x 50 box, the
     * column spans x+4 to x+96 and the strips span y+4 to y+46.
     */
    private static void fillRounded(class_332 g,
                                     int x, int y, int w, int h, int r, int color) {
        g.method_25294(x + r, y,        x + w - r, y + h,     color);
        g.method_25294(x,     y + r,    x + r,     y + h - r, color);
        g.method_25294(x + w - r, y + r, x + w,     y + h - r, color);
    }

    /**
     * Uses the entry's comp_2129 text when present, else its comp_2127 string as literal text.
     */
    private static class_2561 getEntryName(class_9011 entry) {
        return entry.comp_2129() != null ? entry.comp_2129() : class_2561.method_43470(entry.comp_2127());
    }

    /**
     * Blends each RGB channel linearly, truncating toward zero, and forces alpha to opaque
     * regardless of the input alphas. Example: 0xFF0000 and 0x0000FF at factor 0.5 give red 127
     * and blue 127, so 0xFF7F007F; factor 0 returns c1's RGB and factor 1 returns c2's.
     */
    private static int interpolateColor(int c1, int c2, float factor) {
        int r = (int)(((c1 >> 16) & 0xFF) * (1 - factor) + ((c2 >> 16) & 0xFF) * factor);
        int g = (int)(((c1 >>  8) & 0xFF) * (1 - factor) + ((c2 >>  8) & 0xFF) * factor);
        int b = (int)(( c1        & 0xFF) * (1 - factor) +  (c2        & 0xFF) * factor);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
