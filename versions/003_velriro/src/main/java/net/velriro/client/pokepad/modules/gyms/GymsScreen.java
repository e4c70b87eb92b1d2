package net.velriro.client.pokepad.modules.gyms;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.velriro.client.pokepad.network.ClientPacketHandler;
import net.velriro.client.pokepad.phone.MainPhoneDisplay;
import net.velriro.client.pokepad.phone.PlayerHeadPreview;
import net.velriro.client.pokepad.phone.PokePadChassisScreen;
import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.client.scoreboard.state.MedalClientState;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * "Gimnasios" chassis screen. The player's medal collection is drawn in paged region columns,
 * each one a translucent {@code gym_container.png} container.
 *
 * <p>Each column belongs to one region (the region is the medal id prefix, e.g. {@code sinnoh}).
 * Above the container sit the region name (white) and a thin separator; inside it the medals of
 * that region are laid out two per row, with the champion medal centered on its own row below.</p>
 *
 * <p>The whole layout scales with the chassis: the column width, the separator and the medals
 * themselves grow or shrink in step with the other screens.</p>
 *
 * <p>Hovering a medal shows its type as a tooltip and previews it in the left panel; clicking
 * pins that preview.</p>
 */
@Environment(EnvType.CLIENT)
public class GymsScreen extends PokePadChassisScreen {

    private static final class_2960 CHASSIS =
            class_2960.method_60655("pokepad", "textures/gui/pokepad_gym.png");
    private static final class_2960 GYM_CONTAINER =
            class_2960.method_60655("pokepad", "textures/gui/sprites/gym_container.png");
    private static final class_2960 LINE_SEPARATOR =
            class_2960.method_60655("pokepad", "textures/gui/sprites/line_separator.png");

    /** Natural (scale 1.0) size of the container sprite, in source pixels. */
    private static final int COL_TEX_W = 84;
    private static final int COL_TEX_H = 109;
    /** Height of a font glyph at scale 1.0. */
    private static final int GLYPH_H = 7;

    private static final int COLOR_LABEL = 0xFFFFFFFF;

    private final PlayerHeadPreview headPreview = new PlayerHeadPreview();
    private boolean statusRequested = false;

    /** Index of the medal currently under the cursor, or -1. */
    private int hoveredMedalIndex = -1;
    /**
     * Medal index hovered on the previous frame, used so the hover tick plays only when the
     * hovered medal changes.
     */
    private int lastHoveredMedalIndex = -1;
    /**
     * Medal index pinned by a click, previewed in the left panel while nothing is hovered;
     * -1 when nothing is pinned.
     */
    private int pinnedMedalIndex = -1;

    public GymsScreen() {
        super(class_2561.method_43470("Gimnasios"));
    }

    @Override
    protected class_2960 chassisTexture() {
        return CHASSIS;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        if (!statusRequested) {
            
            // Asks the server for the player's status once per screen instance.
            ClientPacketHandler.requestStatus();
            // Re-running this method on the same instance does not send another request.
            statusRequested = true;
        }
    }

    @Override
    protected void onLayoutReady() {
        addCoinBuyButton();
    }

    /** Region columns are paged too. */
    @Override
    protected int totalPages() {
        int regions = groupByRegion().size();
        int per = colsPerPage();
        // Ceiling division over region columns, e.g. 5 regions at 2 per page gives 3 pages. The
        // floor of 1 keeps one page even when no medals are known.
        return Math.max(1, (regions + per - 1) / per);
    }

    private Map<String, List<Integer>> groupByRegion() {
        Map<String, List<Integer>> byRegion = new LinkedHashMap<>();
        MedalClientState.Snapshot snap = MedalClientState.getSnapshot();
        List<String> ids = snap.ids();
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            int sep = id.indexOf('_');
            // The region is the text before the first underscore. An id with no underscore, or one
            // that starts with '_', becomes its own region under the whole id. The LinkedHashMap
            // keeps regions in the order their first medal appears in the snapshot.
            String region = sep > 0 ? id.substring(0, sep) : id;
            byRegion.computeIfAbsent(region, k -> new ArrayList<>()).add(i);
        }
        return byRegion;
    }

    /** Region columns that fit side by side in the current grid width. */
    private int colsPerPage() {
        float f = chassisScale();
        int colW = Math.round(COL_TEX_W * f);
        int gap = Math.max(2, Math.round(4 * f));
        // n columns take n*colW + (n-1)*gap, so one extra gap is added before dividing. For
        // example, at scale 1.0 (colW 84, gap 4) a 260px grid fits 264/88 = 3 columns.
        return Math.max(1, (gridAreaW + gap) / (colW + gap));
    }

    @Override
    protected void drawLeftPanel(class_332 g, float partialTick) {
        MedalClientState.Snapshot snap = MedalClientState.getSnapshot();
        // A hover overrides the pin. The bounds check covers indices left over from a snapshot
        // that has since shrunk.
        int sel = hoveredMedalIndex >= 0 ? hoveredMedalIndex : pinnedMedalIndex;
        if (sel >= 0 && sel < snap.ids().size()) {
            drawTabMedalPreview(g, snap.locations().get(sel), medalType(snap.ids().get(sel)));
        } else {
            drawPlayerHead(g, headPreview);
        }
        drawTabCoinBalance(g);
    }

    @Override
    protected void drawGridContent(class_332 g, int mouseX, int mouseY) {
        // Cleared every frame and set again by drawMedalSlot. When slots overlap, the last one
        // drawn wins.
        hoveredMedalIndex = -1;
        MedalClientState.Snapshot snap = MedalClientState.getSnapshot();
        if (!snap.hasEntries()) return;

        List<Map.Entry<String, List<Integer>>> regions = new ArrayList<>(groupByRegion().entrySet());
        float f = chassisScale();
        int colW = Math.round(COL_TEX_W * f);
        int colH = Math.round(COL_TEX_H * f);
        int gap = Math.max(2, Math.round(4 * f));
        int ip = Math.max(2, Math.round(4 * f)); // inset of the medals from the container edge
        int medalGap = Math.max(1, Math.round(2 * f));
        int glyphH = Math.round(GLYPH_H * f);

        // One page = as many whole region columns as fit side by side.
        int per = Math.max(1, (gridAreaW + gap) / (colW + gap));
        int start = currentPage * per;
        // The page index can outrun the regions if the snapshot shrank, so count is clamped and
        // nothing is drawn.
        int count = Math.min(per, Math.max(0, regions.size() - start));
        if (count <= 0) return;
        int rowW = count * colW + (count - 1) * gap;
        int startX = gridAreaX + (gridAreaW - rowW) / 2;
        int titleY = gridAreaY + Math.round(2 * f) + 5;
        int sepY = titleY + glyphH + Math.round(2 * f);
        int sepH = Math.max(1, Math.round(1 * f));
        int colY = sepY + sepH + Math.round(2 * f);
        // Shortens the container so it never runs past the bottom of the grid area; the medal fit
        // below uses this clipped height.
        colH = Math.min(colH, gridAreaY + gridAreaH - colY);

        // Blending is needed for the 0.6-alpha container and the dimmed medals to show the
        // background.
        RenderSystem.enableBlend();

        for (int c = 0; c < count; c++) {
            Map.Entry<String, List<Integer>> region = regions.get(start + c);
            int cx = startX + c * (colW + gap);
            int innerX = cx + ip;
            int innerW = colW - ip * 2;

            // 1) Region name in white.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            drawCenteredScaled(g, displayName(region.getKey()), cx + colW / 2, titleY, f, COLOR_LABEL);

            // 2) Separator between the name and the container.
            g.method_25293(LINE_SEPARATOR, innerX, sepY, innerW, sepH,
                    0, 0, innerW, sepH, innerW, sepH);

            // 3) The container, drawn translucent so the background shows through.
            RenderSystem.setShaderColor(1f, 1f, 1f, 0.6f);
            g.method_25293(GYM_CONTAINER, cx, colY, colW, colH,
                    0, 0, colW, colH, colW, colH);
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

            // Split the region into regular slots (2 per row) and the champion medal,
            // which always sits centered on its own row below the regular ones.
            List<Integer> normal = new ArrayList<>();
            Integer champion = null;
            for (int idx : region.getValue()) {
                // Only one champion slot is kept per region; a later "_campeon" id replaces an
                // earlier one.
                if (snap.ids().get(idx).endsWith("_campeon")) champion = idx;
                else normal.add(idx);
            }

            int perRow = 2;
            // Regular rows are rounded up, and the champion adds a row. For example, 5 regular
            // medals plus a champion give 3 + 1 = 4 rows.
            int rows = Math.max(1, (normal.size() + perRow - 1) / perRow + (champion != null ? 1 : 0));
            // Fit the medals inside the container, centered. The medal size is capped at
            // 24px times the chassis scale.
            int availH = colH - ip * 2;
            int byW = (innerW - (perRow - 1) * medalGap) / perRow;
            int byH = (availH - (rows - 1) * medalGap) / rows;
            // The medal size is the smallest of the width fit, the height fit and the 24px cap,
            // but never below 8px. At scale 1.0 the inner width is 76, so byW = 37; 5 rows in
            // 101px give byH = 18, so medals are 18px.
            int mSize = Math.max(8, Math.min(Math.min(byW, byH), Math.round(24 * f)));
            int stride = mSize + medalGap;

            int blockW = perRow * mSize + (perRow - 1) * medalGap;
            int blockH = rows * mSize + (rows - 1) * medalGap;
            int gridX0 = cx + (colW - blockW) / 2;
            int gridY0 = colY + (colH - blockH) / 2;

            for (int k = 0; k < normal.size(); k++) {
                int x = gridX0 + (k % perRow) * stride;
                int y = gridY0 + (k / perRow) * stride;
                drawMedalSlot(g, snap, normal.get(k), x, y, mSize, mouseX, mouseY);
            }

            if (champion != null) {
                // The champion goes on the row after the last regular row, even when that row is
                // only half filled.
                int row = (normal.size() + perRow - 1) / perRow;
                int x = cx + (colW - mSize) / 2;
                int y = gridY0 + row * stride;
                drawMedalSlot(g, snap, champion, x, y, mSize, mouseX, mouseY);
            }
            // Resets the tint left by the last slot, so a dimmed color does not carry into the
            // tooltip or later drawing.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        }

        // Hover sound: fires once whenever the cursor lands on a different medal
        if (hoveredMedalIndex != -1 && hoveredMedalIndex != lastHoveredMedalIndex) {
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
        }
        // Updated only after the comparison, so the tick plays once per newly hovered medal, not
        // every frame.
        lastHoveredMedalIndex = hoveredMedalIndex;

        // Tooltip with the hovered medal's type.
        if (hoveredMedalIndex >= 0) {
            method_47414(List.of(class_2561.method_43470(
                    medalType(snap.ids().get(hoveredMedalIndex))).method_30937()));
        }
    }

    /** Draws one medal slot and records hover; missing medals render dimmed. */
    private void drawMedalSlot(class_332 g, MedalClientState.Snapshot snap, int index,
                               int x, int y, int size, int mouseX, int mouseY) {
        if (mouseX >= x && mouseX < x + size && mouseY >= y && mouseY < y + size) {
            hoveredMedalIndex = index;
        }
        // A null ownership entry counts as not owned.
        if (Boolean.TRUE.equals(snap.owned().get(index))) {
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        } else {
            RenderSystem.setShaderColor(0.25f, 0.25f, 0.25f, 0.7f);
        }
        // The whole 16x16 medal texture is stretched to the slot size.
        g.method_25293(snap.locations().get(index), x, y, size, size, 0, 0, 16, 16, 16, 16);
    }

    private static String displayName(String region) {
        if (region.isEmpty()) return region;
        // Locale.ROOT keeps lowercasing independent of the player's default locale.
        return Character.toUpperCase(region.charAt(0)) + region.substring(1).toLowerCase(Locale.ROOT);
    }

    private static String medalType(String id) {
        int sep = id.indexOf('_');
        // Takes the text after the first underscore, e.g. "sinnoh_campeon" shows as "Campeon".
        // With no underscore, or a trailing one, the whole id is used.
        String type = (sep >= 0 && sep < id.length() - 1) ? id.substring(sep + 1) : id;
        return displayName(type);
    }

    /** Draws {@code text} horizontally centered on {@code cx}, scaled by {@code scale}. */
    private void drawCenteredScaled(class_332 g, String text, int cx, int y, float scale, int color) {
        int w = this.field_22793.method_1727(text);
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(cx, y, 0);
        pose.method_22905(scale, scale, 1f);
        // Centers on the unscaled width at the translated origin, so the text stays centered after
        // the pose is scaled.
        g.method_51433(this.field_22793, text, -w / 2, 0, color, true);
        pose.method_22909();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Clicking a medal pins its preview in the left panel. A second
        // click on the SAME medal clears the pin.
        if (button == 0 && hoveredMedalIndex >= 0) {
            pinnedMedalIndex = pinnedMedalIndex == hoveredMedalIndex ? -1 : hoveredMedalIndex;
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    protected void goHome() {
        class_310.method_1551().method_1507(new MainPhoneDisplay());
    }
}
