package net.velriro.client.pokepad.modules.gyms;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.velriro.client.pokepad.network.ClientPacketHandler;
import net.velriro.client.pokepad.phone.MainPhoneDisplay;
import net.velriro.client.pokepad.phone.PlayerHeadPreview;
import net.velriro.client.pokepad.phone.PokePadChassisScreen;
import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.client.pokepad.widget.PokePadDraw;
import net.velriro.client.pokepad.widget.PokePadSprites;
import net.velriro.client.scoreboard.state.MedalClientState;
import net.velriro.main.medallas.MedalCatalog;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

public class GymsScreen extends PokePadChassisScreen {

    /** Chasis de la app de gimnasios y sprites de sus columnas. */
    private static final class_2960 CHASSIS =
        class_2960.method_60655("pokepad", "textures/gui/pokepad_gym.png");
    private static final PokePadDraw.Sprite GYM_CONTAINER = PokePadSprites.GYM_CONTAINER;
    private static final PokePadDraw.Sprite LINE_SEPARATOR = PokePadSprites.LINE_SEPARATOR;

    /** Tamaño de una columna de gimnasio a escala 1: 84×109 px. */
    private static final int COL_TEX_W = 84;
    private static final int COL_TEX_H = 109;
    /** Alto de una fila de la fuente vanilla. */
    private static final int GLYPH_H = 7;

    private static final int COLOR_LABEL = 0xFFFFFFFF;

    private final PlayerHeadPreview headPreview = new PlayerHeadPreview();

    /** Ya se pidió el estado de las medallas al servidor. */
    private boolean statusRequested = false;

    /** Medalla bajo el cursor (índice en el snapshot), para ver su nombre en el hover tooltip. */
    private int hoveredMedalIndex = -1;
    /** Hover de la frame anterior, para el blip al entrar a una medalla nueva. */
    private int lastHoveredMedalIndex = -1;
    /** Medalla fijada; manda en la preview cuando no hay ninguna bajo el cursor. */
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
            // Sent once per screen instance, even if this runs again.
            ClientPacketHandler.requestStatus();
            statusRequested = true;
        }
    }

    @Override
    protected void onLayoutReady() {
        addCoinBuyButton();
    }

    @Override
    protected int totalPages() {
        int regions = groupByRegion().size();
        int per = colsPerPage();
        // Ceiling division with a floor of 1. For example, 5 regions at 2 per page gives 3 pages,
        // and no regions still gives one empty page.
        return Math.max(1, (regions + per - 1) / per);
    }

    /** Región → índices de medalla en el snapshot. */
    private Map<String, List<Integer>> groupByRegion() {
        return MedalCatalog.groupByRegion(MedalClientState.getSnapshot().ids());
    }

    /** Cuántas columnas de región entran por página. */
    private int colsPerPage() {
        float scale = chassisScale();
        int colW = Math.round(COL_TEX_W * scale);
        int gap = Math.max(2, Math.round(4 * scale));
        // n columns need n*colW + (n-1)*gap, so one extra gap is added to the width before
        // dividing. At scale 1 with gridAreaW 180: (180+4)/(84+4) = 2 columns.
        return Math.max(1, (gridAreaW + gap) / (colW + gap));
    }

    @Override
    protected void drawLeftPanel(class_332 g, float partialTick) {
        MedalClientState.Snapshot snap = MedalClientState.getSnapshot();
        int sel = hoveredMedalIndex >= 0 ? hoveredMedalIndex : pinnedMedalIndex;
        // The bounds check drops a stale index after the snapshot shrinks. A hover takes priority
        // over the pinned medal.
        if (sel >= 0 && sel < snap.ids().size()) {
            drawTabMedalPreview(g, snap.locations().get(sel), medalType(snap.ids().get(sel)));
        } else {
            drawPlayerHead(g, headPreview);
        }
        drawTabCoinBalance(g);
    }

    @Override
    protected void drawGridContent(class_332 g, int mouseX, int mouseY) {
        // Reset every frame, so a hover only survives while the cursor is over a slot drawn this
        // frame. The click handler reads the value left by the last frame.
        hoveredMedalIndex = -1;
        MedalClientState.Snapshot snap = MedalClientState.getSnapshot();
        if (!snap.hasEntries()) return;

        List<Map.Entry<String, List<Integer>>> regions =
            new java.util.ArrayList<>(groupByRegion().entrySet());
        float scale = chassisScale();
        int colW = Math.round(COL_TEX_W * scale);
        int colH = Math.round(COL_TEX_H * scale);
        int gap = Math.max(2, Math.round(4 * scale));
        /** Padding con el que las medallas rellenan el contenedor de la región. */
        int inset = Math.max(2, Math.round(4 * scale));
        int medalGap = Math.max(1, Math.round(2 * scale));
        int glyphH = Math.round(GLYPH_H * scale);

        // This must stay the same formula as colsPerPage(), or totalPages() and what gets drawn
        // will disagree.
        int per = Math.max(1, (gridAreaW + gap) / (colW + gap));
        int start = currentPage * per;
        int count = Math.min(per, Math.max(0, regions.size() - start));
        if (count <= 0) return;

        int rowW = count * colW + (count - 1) * gap;
        int startX = gridAreaX + (gridAreaW - rowW) / 2;
        int titleY = gridAreaY + Math.round(2 * scale) + 5;
        int sepY = titleY + glyphH + Math.round(2 * scale);
        int sepH = Math.max(1, Math.round(scale));
        int colY = sepY + sepH + Math.round(2 * scale);
        // The column is clipped so it never extends past the bottom of the grid area.
        colH = Math.min(colH, gridAreaY + gridAreaH - colY);

        RenderSystem.enableBlend();
        for (int col = 0; col < count; col++) {
            Map.Entry<String, List<Integer>> region = regions.get(start + col);
            int cx = startX + col * (colW + gap);
            int innerX = cx + inset;
            int innerW = colW - inset * 2;
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

            // Título en blanco, encima de la caja de la región.
            drawCenteredScaled(g, displayName(region.getKey()), cx + colW / 2, titleY, scale, COLOR_LABEL);

            PokePadDraw.draw(g, LINE_SEPARATOR, innerX, sepY, innerW, sepH);

            // Contenedor de la región.
            PokePadDraw.drawTinted(g, GYM_CONTAINER, cx, colY, colW, colH, 1f, 1f, 1f, 0.6f);

            // Campeón abajo, centrado debajo de las normales.
            List<Integer> normal = new java.util.ArrayList<>();
            Integer champion = null;
            for (int idx : region.getValue()) {
                // A region holds at most one champion slot. If several ids end in "_campeon", the
                // last one seen is kept.
                if (snap.ids().get(idx).endsWith("_campeon")) champion = idx;
                else normal.add(idx);
            }

            // Hasta 2 medallas por fila dentro del contenedor.
            final int perRow = 2;
            // Normal rows rounded up, plus one row for the champion. For example, 5 normals and a
            // champion give 3 + 1 = 4 rows.
            int rows = Math.max(1, (normal.size() + perRow - 1) / perRow + (champion != null ? 1 : 0));
            int availH = colH - inset * 2;
            int byW = (innerW - (perRow - 1) * medalGap) / perRow;
            int byH = (availH - (rows - 1) * medalGap) / rows;
            // The fit by width or height is capped at 24*scale and floored at 8 px, so slots can
            // overflow a very short column. At scale 1: innerW = 84-8 = 76, byW = (76-2)/2 = 37,
            // so the size is 24 when height allows.
            int mSize = Math.max(8, Math.min(Math.min(byW, byH), Math.round(24 * scale)));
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
                // The champion goes on the row after the last normal row. It is centred on the
                // column rather than on the two-wide grid.
                int row = (normal.size() + perRow - 1) / perRow;
                int x = cx + (colW - mSize) / 2;
                int y = gridY0 + row * stride;
                drawMedalSlot(g, snap, champion, x, y, mSize, mouseX, mouseY);
            }
            // drawMedalSlot leaves the shader colour dimmed, so it is restored before the next
            // column and before other drawing.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        }

        // The blip only plays when the cursor enters a different medal, not on every frame it
        // stays on one.
        if (hoveredMedalIndex != -1 && hoveredMedalIndex != lastHoveredMedalIndex) {
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
        }
        lastHoveredMedalIndex = hoveredMedalIndex;

        // Nombre de la medalla bajo el cursor como tooltip nativo.
        if (hoveredMedalIndex >= 0) {
            method_47414(List.of(class_2561.method_43470(medalType(snap.ids().get(hoveredMedalIndex))).method_30937()));
        }
    }

    /** Dibuja una medalla a {@code size}, gris si no está ganada,
     *  y registra el hover si el cursor cae encima. El clic lleva a los gimnasios. */
    private void drawMedalSlot(class_332 g, MedalClientState.Snapshot snap, int index,
                               int x, int y, int size, int mouseX, int mouseY) {
        if (mouseX >= x && mouseX < x + size && mouseY >= y && mouseY < y + size) {
            hoveredMedalIndex = index;
        }
        // A null or missing ownership flag counts as not owned and is drawn dimmed.
        if (Boolean.TRUE.equals(snap.owned().get(index))) RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        else RenderSystem.setShaderColor(0.25f, 0.25f, 0.25f, 0.7f);
        g.method_25293(snap.locations().get(index),
            x, y, size, size, 0.0F, 0.0F, 16, 16, 16, 16);
    }

    /** {@code "heladentro"} → {@code "Heladentro"} */
    private static String displayName(String region) {
        if (region.isEmpty()) return region;
        // ROOT locale keeps the lower-casing independent of the player's language setting.
        return Character.toUpperCase(region.charAt(0)) + region.substring(1).toLowerCase(Locale.ROOT);
    }

    /** Quita el prefijo hasta el primer guion bajo: {@code "e3_heladentro"} → {@code "Heladentro"}. */
    private static String medalType(String id) {
        int sep = id.indexOf('_');
        // With no underscore, or only a trailing one, the whole id is used.
        String type = (sep >= 0 && sep < id.length() - 1) ? id.substring(sep + 1) : id;
        return displayName(type);
    }

    /** Texto escalado y centrado en {@code cx}. */
    private void drawCenteredScaled(class_332 g, String text, int cx, int y,
                                    float scale, int color) {
        int w = this.field_22793.method_1727(text);
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(cx, y, 0.0F);
        pose.method_22905(scale, scale, 1.0F);
        // Translate happens before scale, so the unscaled width halved centres the text at cx at
        // any scale.
        g.method_51433(this.field_22793, text, -w / 2, 0, color, true);
        // Must pair with the push above, or later drawing inherits this translate and scale.
        pose.method_22909();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0) {
            return super.method_25402(mouseX, mouseY, button);
        }
        if (hoveredMedalIndex >= 0) {
            PokePadSounds.playUI(PokePadSounds.CLICK);
            class_310 mc = class_310.method_1551();
            if (mc.method_1562() != null) {
                mc.method_1562().method_45730("warp gimnasios");
            }
            // The screen closes even when there is no connection to send the command on.
            mc.method_1507(null);
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    protected void goHome() {
        class_310.method_1551().method_1507(new MainPhoneDisplay());
    }
}
