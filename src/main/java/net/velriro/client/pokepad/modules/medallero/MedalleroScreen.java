/*
 * Shows medals in one row per region. The region is the part of each medal id before the first
 * underscore. Each row has a two-digit number, the capitalized region name and the medal icons
 * aligned to the right, with unowned medals dimmed. Each grid pass reads the current
 * MedalClientState snapshot, whose ids, locations and owned lists are read at the same index, and
 * records the medal under the cursor. The left panel and the click handler use that index: the
 * panel previews the hovered medal, else the pinned one, else the player's head.
 */
package net.velriro.client.pokepad.modules.medallero;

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
 * Medallero: lista de medallas por región con filas alternas.
 * Zona izquierda: preview de la medalla bajo el cursor (o de la fijada por clic); por defecto, la cabeza del jugador.
 */
@Environment(EnvType.CLIENT)
public class MedalleroScreen extends PokePadChassisScreen {

    /**
     * Rows are MEDAL_SIZE + 2 * ROW_PAD = 16 pixels tall, and medals are spaced MEDAL_SIZE +
     * MEDAL_GAP = 14 pixels apart.
     */
    private static final int MEDAL_SIZE = 12;
    private static final int MEDAL_GAP  = 2;
    private static final int ROW_PAD = 2;
    private static final int ROW_SIDE_PAD = 3;
    private static final int NUM_NAME_GAP = 5;
    private static final int NAME_MEDALS_GAP = 6;
    private static final int COLOR_ROW_EVEN = 0x66203A60;
    private static final int COLOR_ROW_ODD  = 0x4419304F;
    /**
     * Multiplies measured text widths and the glyph height, so at 1.0 they are unchanged.
     */
    private static final float LABEL_SCALE = 1.0f;
    /**
     * Used only to centre labels vertically: textY = rowY + (16 - 7) / 2 = rowY + 4.
     */
    private static final int GLYPH_H = 7;
    private static final int COLOR_LABEL    = 0xFFFFFFFF;

    private final PlayerHeadPreview headPreview = new PlayerHeadPreview();
    /**
     * Makes requestStatus run once per screen instance, even if method_25426 runs again.
     */
    private boolean statusRequested = false;
    /** Índice de la medalla bajo el cursor, o -1. Se actualiza en drawGridContent. */
    private int hoveredMedalIndex = -1;
    /**
     * The hover index from the previous grid pass, kept so the click sound plays when the cursor
     * reaches a medal, not on every frame.
     */
    private int lastHoveredMedalIndex = -1;
    /** Índice fijado por clic en la medalla; -1 = ninguno. Clic de nuevo para desfijar. */
    private int pinnedMedalIndex = -1;

    public MedalleroScreen() {
        super(class_2561.method_43470("Medallero"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        if (!statusRequested) {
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
        return 1;
    }

    @Override
    protected void drawLeftPanel(class_332 graphics, float partialTick) {
        MedalClientState.Snapshot snap = MedalClientState.getSnapshot();
        // El hover tiene prioridad sobre la medalla fijada por clic
        int sel = hoveredMedalIndex >= 0 ? hoveredMedalIndex : pinnedMedalIndex;
        // The hover and pin indexes may come from an earlier snapshot, so an index past the
        // current list falls back to the player's head.
        if (sel >= 0 && sel < snap.ids().size()) {
            drawTabMedalPreview(graphics, snap.locations().get(sel),
                    medalType(snap.ids().get(sel)));
        } else {
            drawPlayerHead(graphics, headPreview);
        }
        drawTabCoinBalance(graphics);
    }

    @Override
    protected void drawGridContent(class_332 graphics, int mouseX, int mouseY) {
        // Reset on every pass, so the index stays -1 when the cursor is over no medal or there are
        // no entries.
        hoveredMedalIndex = -1;
        MedalClientState.Snapshot snap = MedalClientState.getSnapshot();
        if (!snap.hasEntries()) return;

        // Agrupar por región (id formato "region_tipo"; mantener orden de aparición)
        Map<String, List<Integer>> byRegion = new LinkedHashMap<>();
        List<String> ids = snap.ids();
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            // A separator at position 0 or no separator gives the whole id as the region;
            // "north_gold" gives "north".
            int sep = id.indexOf('_');
            String region = sep > 0 ? id.substring(0, sep) : id;
            // LinkedHashMap keeps regions in first-seen order, and each list keeps snapshot order,
            // so row numbers follow the snapshot.
            byRegion.computeIfAbsent(region, k -> new ArrayList<>()).add(i);
        }

        int nameColW = 0;
        for (String region : byRegion.keySet()) {
            // Width of the widest region name, used to keep the medals to the right of the name
            // column.
            nameColW = Math.max(nameColW, Math.round(this.field_22793.method_1727(displayName(region)) * LABEL_SCALE));
        }

        int rowH = MEDAL_SIZE + ROW_PAD * 2;
        int rowY = gridAreaY;
        int rowX = gridAreaX;
        int numX = rowX + ROW_SIDE_PAD;
        // Sized for "00", since ordinals are printed with two digits.
        int numColW = Math.round(this.field_22793.method_1727("00") * LABEL_SCALE);
        int nameX = numX + numColW + NUM_NAME_GAP;
        int glyphH = Math.round(GLYPH_H * LABEL_SCALE);

        RenderSystem.enableBlend();
        int ordinal = 0;
        for (var entry : byRegion.entrySet()) {
            ordinal++;
            // The ordinal is counted before this check; regions that would overflow the bottom are
            // not drawn and cannot be hovered.
            if (rowY + rowH > gridAreaY + gridAreaH) break;

            // The previous row's last medal may have left the dimmed tint active.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            // Ordinal starts at 1, so the first row uses COLOR_ROW_EVEN.
            int rowBg = (ordinal % 2 == 1) ? COLOR_ROW_EVEN : COLOR_ROW_ODD;
            graphics.method_25294(rowX, rowY, rowX + gridAreaW, rowY + rowH, rowBg);

            int textY = rowY + (rowH - glyphH) / 2;
            drawScaledText(graphics, String.format(Locale.ROOT, "%02d", ordinal), numX, textY);
            drawScaledText(graphics, displayName(entry.getKey()), nameX, textY);

            List<Integer> indices = entry.getValue();
            // n medals take n*12 + (n-1)*2 pixels, so 3 medals take 40. A list is never empty,
            // because it is created together with its first index.
            int medalsW = indices.size() * MEDAL_SIZE + (indices.size() - 1) * MEDAL_GAP;
            int medalsAreaRightEdge = rowX + gridAreaW - ROW_SIDE_PAD;
            // Right-aligned, but never placed left of the name column; when clamped, the last
            // medals can pass the edge and the check below stops them.
            int medalsX0 = Math.max(medalsAreaRightEdge - medalsW, nameX + nameColW + NAME_MEDALS_GAP);
            int x = medalsX0;
            int y = rowY + ROW_PAD;
            for (int index : indices) {
                // Medals that do not fit are neither drawn nor hoverable.
                if (x + MEDAL_SIZE > rowX + gridAreaW) break;
                if (mouseX >= x && mouseX < x + MEDAL_SIZE && mouseY >= y && mouseY < y + MEDAL_SIZE) {
                    hoveredMedalIndex = index;
                }
                // A null or false entry counts as not owned.
                if (Boolean.TRUE.equals(snap.owned().get(index))) {
                    RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                } else {
                    RenderSystem.setShaderColor(0.25f, 0.25f, 0.25f, 0.7f);
                }
                graphics.method_25293(snap.locations().get(index), x, y, MEDAL_SIZE, MEDAL_SIZE,
                        0.0f, 0.0f, 16, 16, 16, 16);
                x += MEDAL_SIZE + MEDAL_GAP;
            }
            rowY += rowH;
        }
        // Resets the tint so later drawing on this screen is not dimmed.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // Moving off all medals sets the last index to -1, so returning to the same medal plays
        // the sound again.
        if (hoveredMedalIndex != -1 && hoveredMedalIndex != lastHoveredMedalIndex) {
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
        }
        lastHoveredMedalIndex = hoveredMedalIndex;
    }

    /** Nombre de región capitalizado para mostrar */
    private static String displayName(String region) {
        // Guards charAt(0) against an empty region.
        if (region.isEmpty()) return region;
        // "NORTH" becomes "North".
        return Character.toUpperCase(region.charAt(0)) + region.substring(1).toLowerCase(Locale.ROOT);
    }

    /** Tipo de medalla a partir del id (formato "region_tipo") para mostrar */
    private static String medalType(String id) {
        int sep = id.indexOf('_');
        // Uses the text after the first underscore, unless there is none or it is the last
        // character; "north_gold" gives "Gold".
        String type = (sep >= 0 && sep < id.length() - 1) ? id.substring(sep + 1) : id;
        return displayName(type);
    }

    /** Dibuja texto en (x,y) con escala LABEL_SCALE (tamaño fijo). */
    private void drawScaledText(class_332 graphics, String text, int x, int y) {
        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416((float) x, (float) y, 0.0f);
        pose.method_22905(LABEL_SCALE, LABEL_SCALE, 1.0f);
        // Drawn at 0,0 because the position comes from the translation applied above.
        graphics.method_51433(this.field_22793, text, 0, 0, COLOR_LABEL, true);
        pose.method_22909();
    }

    /**
     * Clic izquierdo sobre una medalla la fija para mostrar su preview.
     * Clic de nuevo sobre la misma medalla la desfija
     * y vuelve a mostrar el hover o la head del jugador.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Uses the index from the last grid pass, not mouseX and mouseY.
            if (hoveredMedalIndex >= 0) {
                // Clicking another medal moves the pin to it; clicking the pinned one clears it.
                pinnedMedalIndex = (pinnedMedalIndex == hoveredMedalIndex) ? -1 : hoveredMedalIndex;
                PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    protected void goHome() {
        class_310.method_1551().method_1507(new MainPhoneDisplay());
    }
}
