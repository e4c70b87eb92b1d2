/*
 * Draws a bingo card screen inside the phone chassis, reading everything from the shared
 * ClientBingoState: a totals summary on the left, a 5x5 card with a rewards bar in the centre, and
 * a scrollable mission list on the right. On each frame drawGridContent recomputes the layout from
 * the chassis scale and clears the hover indices. It hit-tests the list, then draws the card
 * (which can take over the hover), the rewards and the list, and picks a tooltip. Click and scroll
 * handlers reuse the hover indices and layout fields left by the last rendered frame. Item icons
 * are built once per item id and custom model data, then kept in a per-screen cache.
 */
package net.velriro.client.bingo;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velriro.client.pokepad.phone.MainPhoneDisplay;
import net.velriro.client.pokepad.phone.PlayerHeadPreview;
import net.velriro.client.pokepad.phone.PokePadChassisScreen;
import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.client.pokepad.text.LegacyColorUtil;
import net.velriro.client.pokepad.widget.PokePadDraw;
import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_5250;
import net.minecraft.class_5481;
import net.minecraft.class_7923;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

/**
 * Carton de bingo 5x5 del telefono, con fuentes, colores y formas de la shell Pokepad:
 * <ul>
 *   <li><b>Izquierda</b>: cabeza del jugador, total de casillas completadas y de lineas.</li>
 *   <li><b>Centro</b>: carton 5x5 sobre la textura decorada + barra de premios (cofres).</li>
 *   <li><b>Derecha</b>: lista de misiones con recuadro de la shell, icono real del
 *       objetivo y progreso.</li>
 * </ul>
 * Las casillas sin completar se ven tapadas ("?") en el carton; la lista muestra siempre
 * el detalle de cada mision.
 */
public final class BingoScreen extends PokePadChassisScreen {
    /**
     * Background texture handed to the parent through chassisTexture().
     */
    private static final class_2960 CHASSIS =
            class_2960.method_60655("pokepad", "textures/gui/pokepad_bingo.png");

    private static final class_2960 CARD =
            class_2960.method_60655("pokepad", "textures/gui/sprites/bingo_card_decorado.png");
    /**
     * The card template is 153x153 texture pixels. All CELL_* values are measured in that space
     * and converted to screen pixels by scaled().
     */
    private static final int CARD_TEX = 153;

    /**
     * A cell at (col,row) starts at 13 + 26*col texture pixels, and a 22 px cell leaves a 4 px
     * gutter. The last column starts at 13 + 4*26 = 117 and ends at 139.
     */
    private static final int CELL_ORIGIN_TEX = 13;
    private static final int CELL_PITCH_TEX = 26;
    private static final int CELL_SIZE_TEX = 22;
    private static final int CELL_ICON_TEX = 16;
    private static final int CELL_BADGE_TEX = 8;

    /**
     * Fraction of the grid area's width given to the mission list. For example, a 300 px area
     * gives a 96 px list.
     */
    private static final float LIST_W_FRAC = 0.32f;

    /**
     * Texture-space sizes. recalcLayout and drawRewards multiply them by chassisScale() and apply
     * minimum floors.
     */
    private static final int REWARDS_TEX_H = 32;
    private static final int ROW_TEX_H = 22;
    private static final int GAP_TEX = 4;
    private static final int PAD_TEX = 4;

    /** Icono si la casilla no trae uno. */
    private static final String FALLBACK_ICON = "minecraft:paper";
    /** Ruta de un sprite de cofre de la barra de premios. */
    private static class_2960 chestSprite(final String name) {
        // Builds an id in the pokepad namespace under textures/gui/sprites.
        return class_2960.method_60655("pokepad", "textures/gui/sprites/" + name + ".png");
    }
    private static final class_2960 CHEST_CERRADO = chestSprite("bingo_cofre_cerrado");
    private static final class_2960 CHEST_SEMI = chestSprite("bingo_cofre_semi");
    private static final class_2960 CHEST_ABIERTO = chestSprite("bingo_cofre_abierto");
    private static final class_2960 CHEST_OCULTO = chestSprite("bingo_cofre_oculto");
    /**
     * Chest sprites are sampled as a full 22x22 region and stretched to the computed icon size.
     */
    private static final int CHEST_TEX = 22;
    /** Z de los overlays dibujados delante de los iconos de item ya pintados. */
    private static final float ICON_OVERLAY_Z = 250.0f;

    /** Color del borde (si es reclamable) y de la etiqueta de cada premio de la barra. */
    private static final int[] REWARD_COLORS =
            {0xFF8AD933, 0xFF57EDFF, 0xFFEB88D5, 0xFFFF1A29};

    // --- Casillas del carton (verde al completar) ---
    private static final int CELL_BORDER = 0xFF211F21;
    /**
     * Colours are ARGB. The BF alpha makes the fill translucent over the ornamental card, while
     * the border stays opaque.
     */
    private static final int CELL_FILL = 0xBF211F21;
    private static final int CELL_BORDER_HOVER = 0xFF302E30;
    private static final int CELL_FILL_HOVER = 0xC4353335;
    /**
     * Fills used for completed cells, in their normal and highlighted forms.
     */
    private static final int CELL_FILL_DONE = 0xB0A0BF43;
    private static final int CELL_FILL_DONE_HOVER = 0xC4A9C652;

    // --- Panel de la lista de misiones ---
    private static final int PANEL_BORDER = 0xFF211F21;
    private static final int PANEL_FILL = 0xBF211F21;

    // --- Filas de la lista de misiones (verde al completar) ---
    private static final int ROW_BORDER = 0xFF3A3D42;
    /**
     * Row colours are chosen by colorBordeFila and colorRellenoFila. The selected fill uses the
     * same value as the hover fill.
     */
    private static final int ROW_FILL = 0x66313438;
    private static final int ROW_BORDER_HOVER = 0xFF6C577E;
    private static final int ROW_FILL_HOVER = 0x99414449;
    private static final int ROW_BORDER_SELECTED = 0xFF9FE8FF;
    private static final int ROW_FILL_SELECTED = 0x99414449;
    private static final int ROW_BORDER_DONE = 0xFFA0BF43;
    private static final int ROW_FILL_DONE = 0x59A0BF43;
    private static final int ROW_BORDER_DONE_HOVER = 0xFFB9E04F;
    private static final int ROW_FILL_DONE_HOVER = 0x8CA9C652;

    // --- Color de progreso de la lista ---
    private static final int PROGRESS_DONE = 0xFFB9E04F;
    /**
     * Progress text colours picked by colorProgreso from the done/total fraction.
     */
    private static final int PROGRESS_HIGH = 0xFFA0BF43;
    private static final int PROGRESS_MID = 0xFFFFA033;
    private static final int PROGRESS_LOW = 0xFFE05B5B;

    /**
     * Corner radius of the list panel. cellRadius also uses it as the radius for a 22 px cell and
     * scales it to the real cell size.
     */
    private static final int PANEL_RADIUS = 3;

    /**
     * Keys are the item id, or "id#cmd" when custom model data is positive. Entries stay for the
     * life of this screen instance.
     */
    private final Map<String, class_1799> stackCache = new HashMap<>();
    /**
     * A cell index into state.cells() (0..24), not a list row. It is reset each frame and then set
     * by the list hit-test or by drawCard.
     */
    private int hoveredIndex = -1;
    /**
     * Hovered cell from the previous tooltip pass, so the short click sound plays only when the
     * hovered cell changes.
     */
    private int lastHovered = -1;
    /** Casilla fijada al pinchar (resalta su fila en la lista). -1 = ninguna. */
    private int selectedIndex = -1;
    /** Premio bajo el cursor en la barra (-1 = ninguno). */
    private int hoveredReward = -1;
    /** True si se esta sobre una fila de la LISTA (no sobre el carton) -> siempre visible. */
    private boolean hoverFromList = false;
    /**
     * Vertical list offset in pixels. Wheel input can push it out of range; clampListScroll brings
     * it back before each use.
     */
    private float listScroll = 0.0f;
    /**
     * Keeps the open sound to the first init call on this instance, while the data request below
     * still runs on every init.
     */
    private boolean openSoundPlayed = false;
    /**
     * Created lazily by headPreview().
     */
    private PlayerHeadPreview headPreview;

    // Layout computado.
    private int cardX, cardY, cardSide;
    /**
     * The layout fields below are written by recalcLayout on each frame. Hit tests, drawing and
     * the mouse handlers all read them.
     */
    private int rewardsX, rewardsY, rewardsW, rewardsH;
    private int listX, listY, listW, listH;
    private int listViewX, listViewY, listViewW, listViewH;
    private int rowH;

    public BingoScreen() {
        super(class_2561.method_43470("Bingo"));
    }

    @Override
    protected void method_25426() {
        // The parent sets up the chassis first. Page arrows are hidden because totalPages() is 1.
        // Each init asks the server for fresh card data.
        super.method_25426();
        if (!openSoundPlayed) {
            PokePadSounds.playUI(PokePadSounds.OPEN);
            openSoundPlayed = true;
        }
        setPageArrowsVisible(false);
        BingoClientNetwork.requestData();
    }

    @Override
    public void method_25432() {
        super.method_25432();
        // Plays the close sound after the parent's close handling has run.
        PokePadSounds.playUI(PokePadSounds.CLOSE);
    }

    @Override
    protected void goHome() {
        class_310.method_1551().method_1507(new MainPhoneDisplay());
    }

    @Override
    protected class_2960 chassisTexture() {
        return CHASSIS;
    }

    @Override
    protected int totalPages() {
        return 1;
    }

    @Override
    protected void drawLeftPanel(final class_332 graphics, final float partialTick) {
        // The summary column spans texture x 13..61 of the chassis, scaled. Text is centred on its
        // midpoint and starts at texture y 110.
        drawPlayerHead(graphics, headPreview());

        final ClientBingoState state = ClientBingoState.get();
        final float scale = chassisScale();
        final int panelLeft = Math.round(this.frameX + 13 * scale);
        final int panelRight = Math.round(this.frameX + 61 * scale);
        final int cx = (panelLeft + panelRight) / 2;
        int y = Math.round(this.frameY + 110 * scale);

        // Without a card only this notice is drawn, and the counters are skipped.
        if (!state.hasCard()) {
            drawCenteredScaled(graphics, "Sin carton", cx, y, 0.85f, 0xFFFFD0D0);
            return;
        }

        drawCenteredScaled(graphics, "Casillas", cx, y, 0.75f, 0xFF9FE8FF);
        y += 9;
        // The total is shown out of 24 because the free centre cell is not counted. The number
        // turns a different colour when isFull() reports a full card.
        drawCenteredScaled(graphics, state.completedCount() + "/24", cx, y, 0.95f,
                state.isFull() ? 0xFFFFD54F : 0xFFFFFFFF);
        y += 12;
        drawCenteredScaled(graphics, "Lineas", cx, y, 0.75f, 0xFF9FE8FF);
        y += 9;
        drawCenteredScaled(graphics, String.valueOf(state.completedLines().size()), cx, y, 0.95f,
                0xFFA0BF43);
    }

    @Override
    protected void drawGridContent(final class_332 graphics, final int mouseX, final int mouseY) {
        // Layout is recomputed on each frame so that it follows the current chassis scale.
        recalcLayout();
        final ClientBingoState state = ClientBingoState.get();

        // Clearing the hover indices first means the no-card branch leaves both at -1, so clicks
        // on a frame with no card do nothing here.
        this.hoveredIndex = -1;
        this.hoveredReward = -1;
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

        // hasData separates "nothing received yet" from "received, but the player has no card".
        if (!state.hasCard()) {
            final String aviso = state.hasData() ? "Aun no tienes carton de bingo"
                    : "Cargando carton...";
            drawCenteredScaled(graphics, aviso, gridAreaX + gridAreaW / 2.0f,
                    gridAreaY + gridAreaH / 2 - 4, 1.0f, 0xFFFFFFFF);
            return;
        }

        // The list is hit-tested before the card is drawn. If the cursor is over a card cell,
        // drawCard overwrites hoveredIndex and clears hoverFromList, so the card takes priority.
        this.hoveredIndex = hitTestList(state, mouseX, mouseY);
        this.hoverFromList = this.hoveredIndex >= 0;

        drawCard(graphics, state, mouseX, mouseY);
        drawRewards(graphics, state, mouseX, mouseY);
        // The list is drawn after the card so its row highlight uses the final hover result of
        // this frame.
        drawMissionList(graphics, state);

        // Resets the shader colour so the tooltip is not tinted by earlier draws.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        aplicarTooltip(graphics, state);
    }

    /** Calcula el layout (todo se adapta al chassis). */
    private void recalcLayout() {
        final float f = chassisScale();
        // Gap between blocks, never below 2 px, even at small scales.
        final int gap = Math.max(2, Math.round(GAP_TEX * f));

        // Lista a la derecha, igual de alta que el panel.
        this.listW = Math.round(this.gridAreaW * LIST_W_FRAC);
        this.listX = this.gridAreaX + this.gridAreaW - listW;
        this.listY = this.gridAreaY;
        this.listH = this.gridAreaH;

        // Izquierda: carton arriba (alineado con la navbar) + barra de premios abajo.
        final int leftW = this.gridAreaW - listW - gap;
        // The card's top is aligned with the navigation bar rather than the grid area's top.
        this.cardY = this.navY;
        final int reservaRecompensas = Math.max(18, Math.round(REWARDS_TEX_H * f));
        final int fondo = this.gridAreaY + this.gridAreaH;
        // The card is square. It is limited by the left width and by the height left after
        // reserving the rewards bar and a gap, and is at least 1. Example: leftW 200, 180 px below
        // cardY, reserve 32, gap 4 gives min(200, 144) = 144.
        this.cardSide = Math.max(1, Math.min(leftW,
                fondo - this.cardY - reservaRecompensas - gap));
        // The card is centred horizontally in the left block. The rewards bar still spans the full
        // left width.
        this.cardX = this.gridAreaX + (leftW - this.cardSide) / 2;

        this.rewardsX = this.gridAreaX;
        this.rewardsW = leftW;
        this.rewardsY = this.cardY + this.cardSide + gap;
        // The rewards bar takes whatever height remains down to the bottom, with a floor of 8 px.
        this.rewardsH = Math.max(8, fondo - this.rewardsY);

        // List row height, never below 12 px. Scrolling moves by this amount per wheel step.
        this.rowH = Math.max(12, Math.round(ROW_TEX_H * f));

        // Area visible de la lista, con margen interior.
        final int pad = Math.max(2, Math.round(PAD_TEX * f));
        this.listViewX = this.listX + pad;
        this.listViewY = this.listY + pad;
        this.listViewW = this.listW - pad * 2;
        // The view can have zero or negative height on a short list. The callers check this before
        // hit-testing or drawing rows.
        this.listViewH = (this.listY + this.listH) - pad - this.listViewY;
    }

    /** Indice de casilla bajo el cursor en el area de la lista (o -1). */
    private int hitTestList(final ClientBingoState state, final int mouseX, final int mouseY) {
        // Outside the padded list view no cell is hovered from the list.
        if (this.listViewH <= 0
                || mouseX < this.listViewX || mouseX >= this.listViewX + this.listViewW
                || mouseY < this.listViewY || mouseY >= this.listViewY + this.listViewH) {
            return -1;
        }
        final int[] order = state.listOrder();
        // The scroll is clamped first so that the row computed below matches what drawMissionList
        // shows.
        clampListScroll(order.length, this.listViewH);
        // Example: rowH 22, scroll 30, cursor 10 px below the view top gives (10 + 30) / 22 = 1,
        // which is the second entry of listOrder.
        final int row = (int) ((mouseY - this.listViewY + this.listScroll) / this.rowH);
        if (row < 0 || row >= order.length) {
            return -1;
        }
        final int index = order[row];
        // listOrder maps rows to cell indices. Entries outside the cell list count as no hover.
        return (index >= 0 && index < state.cells().size()) ? index : -1;
    }

    /** Escala un offset del template de 153 px a pixeles reales del carton. */
    private int scaled(final int texValue) {
        // Example: with cardSide 144, scaled(22) = round(22 * 144 / 153) = round(20.7) = 21.
        return Math.round(texValue * this.cardSide / (float) CARD_TEX);
    }

    /** Radio de esquinas escalado al tamano real de la casilla. */
    private static int cellRadius(final int cellSize) {
        // Example: a 21 px cell gives round(3 * 21 / 22) = 3. A radius below 1 is raised to 1.
        return Math.max(1, Math.round(PANEL_RADIUS * cellSize / (float) CELL_SIZE_TEX));
    }

    /** Carton 5x5: fondo ornamental + casillas propias (color + icono). */
    private void drawCard(final class_332 graphics, final ClientBingoState state,
            final int mouseX, final int mouseY) {
        // Stretches the whole 153x153 template to the card's on-screen square.
        graphics.method_25293(CARD, this.cardX, this.cardY, this.cardSide, this.cardSide,
                0.0f, 0.0f, CARD_TEX, CARD_TEX, CARD_TEX, CARD_TEX);

        final List<ClientBingoState.Cell> cells = state.cells();
        final int cellSize = scaled(CELL_SIZE_TEX);
        // At most 25 cells are drawn even if the state holds more.
        for (int i = 0; i < cells.size() && i < 25; i++) {
            final ClientBingoState.Cell cell = cells.get(i);
            // Free cells get no panel and no hover test, so hovering the centre leaves
            // hoveredIndex as the list set it.
            if (cell.free()) {
                continue; // El hueco central lo pinta el fondo ornamental.
            }
            // Cells are stored row by row. Example: i = 7 gives col 2, row 1, so the cell starts
            // at scaled(13 + 52) = scaled(65) from the card's left edge.
            final int col = i % 5;
            final int row = i / 5;
            final int sx = this.cardX + scaled(CELL_ORIGIN_TEX + col * CELL_PITCH_TEX);
            final int sy = this.cardY + scaled(CELL_ORIGIN_TEX + row * CELL_PITCH_TEX);

            // All cells share one size from scaled(CELL_SIZE_TEX), so the hit box matches the
            // drawn panel.
            final boolean mouseOver = mouseX >= sx && mouseX < sx + cellSize
                    && mouseY >= sy && mouseY < sy + cellSize;
            if (mouseOver) {
                this.hoveredIndex = i;
                this.hoverFromList = false; // El cursor sobre el carton gana.
            }
            // Hovering a list row highlights the card cell only if that cell is completed. The
            // card then gives no hint about hidden cells.
            final boolean resaltada = mouseOver
                    || (this.hoverFromList && i == this.hoveredIndex && cell.completed());

            final int borde = resaltada ? CELL_BORDER_HOVER : CELL_BORDER;
            final int relleno = cell.completed()
                    ? (resaltada ? CELL_FILL_DONE_HOVER : CELL_FILL_DONE)
                    : (resaltada ? CELL_FILL_HOVER : CELL_FILL);
            PokePadDraw.drawRoundedPanel(graphics, sx, sy, cellSize, cellSize,
                    cellRadius(cellSize), borde, relleno);
            drawCellContent(graphics, cell, sx, sy, cellSize);
        }
    }

    /** Contenido de una casilla: icono + badge verde si completa, o "?" si tapada. */
    private void drawCellContent(final class_332 graphics, final ClientBingoState.Cell cell,
            final int sx, final int sy, final int cellSize) {
        // Hidden cells show a "?" that is centred vertically using the font height at 0.9 scale.
        if (!cell.completed()) {
            drawCenteredScaled(graphics, "?", sx + cellSize / 2.0f,
                    sy + Math.round((cellSize - this.field_22793.field_2000 * 0.9f) / 2.0f), 0.9f,
                    0xFFB8C0C8);
            return;
        }
        // Null or empty icon ids use the fallback item.
        final String iconId = (cell.icon() == null || cell.icon().isEmpty())
                ? FALLBACK_ICON : cell.icon();
        // Icon size is about 16/153 of the card, never under 8 px, and centred in the cell.
        final int iconSize = Math.max(8, scaled(CELL_ICON_TEX));
        drawItem(graphics, stackFor(iconId, cell.customModelData()),
                sx + (cellSize - iconSize) / 2, sy + (cellSize - iconSize) / 2, iconSize);

        // Badge de completado (z mas alta para quedar delante del icono).
        final int badge = Math.max(6, scaled(CELL_BADGE_TEX));
        final int bx = sx + cellSize - badge - 1;
        final int by = sy + cellSize - badge - 1;
        final class_4587 pose = graphics.method_51448();
        pose.method_22903();
        // Raising z draws the badge in front of the item icon drawn just before. The matching pop
        // restores the pose.
        pose.method_46416(0.0f, 0.0f, ICON_OVERLAY_Z);
        graphics.method_25294(bx, by, bx + badge, by + badge, 0xFF0E2010);
        graphics.method_49601(bx, by, badge, badge, 0xFFA0BF43);
        // The tick glyph is scaled so its height tracks the badge. Example: an 8 px badge gives a
        // scale of 0.667.
        final float tickScale = badge / 12.0f;
        final int tickY = by + badge / 2 - Math.round(this.field_22793.field_2000 * tickScale / 2.0f);
        drawCenteredScaled(graphics, "✔", bx + badge / 2.0f, tickY, tickScale, 0xFFA0BF43);
        pose.method_22909();
    }

    /** Barra de premios (cofres): cerrado -> semi -> abierto. */
    private void drawRewards(final class_332 graphics, final ClientBingoState state,
            final int mouseX, final int mouseY) {
        final List<ClientBingoState.Reward> rewards = state.rewards();
        // With no rewards nothing is drawn and hoveredReward stays at -1, so reward clicks and
        // tooltips cannot trigger.
        if (rewards.isEmpty()) {
            return;
        }
        final int pad = Math.max(2, Math.round(PAD_TEX * chassisScale()));
        // Height of the 0.6-scaled title. The slots start 2 px below it.
        final int titleH = Math.round(this.field_22793.field_2000 * 0.6f);
        drawCenteredScaled(graphics, "Recompensas", this.rewardsX + this.rewardsW / 2.0f,
                this.rewardsY + 1, 0.6f, 0xFF9FE8FF);

        final int slotsY = this.rewardsY + titleH + 2;
        final int slotsH = (this.rewardsY + this.rewardsH) - pad - slotsY;
        // Slots split the padded width evenly. Example: width 200, pad 4, 4 rewards gives (200 -
        // 8) / 4 = 48 px, with a floor of 8.
        final int slotW = Math.max(8, (this.rewardsW - pad * 2) / rewards.size());
        final int labelH = Math.round(this.field_22793.field_2000 * 0.5f);
        // The icon must fit both the slot width minus 4 and the height left above the label. It is
        // never under 8 px.
        final int iconSize = Math.max(8, Math.min(slotW - 4, slotsH - labelH - 2));

        for (int i = 0; i < rewards.size(); i++) {
            final ClientBingoState.Reward reward = rewards.get(i);
            final int slotX = this.rewardsX + pad + slotW * i;
            final int ix = slotX + (slotW - iconSize) / 2;
            final int iy = slotsY;

            // The hover area is the whole slot column, not just the chest icon.
            final boolean hovered = mouseX >= slotX && mouseX < slotX + slotW
                    && mouseY >= slotsY && mouseY < slotsY + slotsH;
            if (hovered) {
                this.hoveredReward = i;
            }

            // The shader colour is reset for each slot so the sprite is drawn untinted.
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
            graphics.method_25293(chestSprite(reward), ix, iy, iconSize, iconSize,
                    0.0f, 0.0f, CHEST_TEX, CHEST_TEX, CHEST_TEX, CHEST_TEX);

            // The colour comes from the slot index. Slots past the end of the table reuse the last
            // colour.
            final int color = REWARD_COLORS[Math.min(i, REWARD_COLORS.length - 1)];
            // Claimable rewards get a coloured outline at the overlay z, one pixel outside the
            // icon.
            if (reward.isClaimable()) {
                final class_4587 pose = graphics.method_51448();
                pose.method_22903();
                pose.method_46416(0.0f, 0.0f, ICON_OVERLAY_Z);
                graphics.method_49601(ix - 1, iy - 1, iconSize + 2, iconSize + 2, color);
                pose.method_22909();
            }

            // hito 0 marks the full-card reward. The others are labelled with their line count, in
            // singular or plural.
            final String label = reward.hito() == 0 ? "Bingo"
                    : reward.lines() + (reward.lines() == 1 ? " Línea" : " Líneas");
            // The label shrinks below 0.55 scale when it would be wider than its slot.
            final float labelScale = fitScale(label, slotW, 0.55f);
            drawCenteredScaled(graphics, label, slotX + slotW / 2.0f, iy + iconSize + 1,
                    labelScale, color);
        }
    }

    /** Sprite de cofre segun estado: reclamado -> abierto, bingo -> oculto, reclamable -> semi. */
    private static class_2960 chestSprite(final ClientBingoState.Reward reward) {
        // Claimed is checked first, so a claimed full-card reward shows the open chest instead of
        // the hidden one.
        if (reward.claimed()) {
            return CHEST_ABIERTO;
        }
        if (reward.hito() == 0) {
            return CHEST_OCULTO;
        }
        return reward.isClaimable() ? CHEST_SEMI : CHEST_CERRADO;
    }

    /** Lista de misiones con recuadros de la shell. */
    private void drawMissionList(final class_332 graphics, final ClientBingoState state) {
        // The panel background covers the whole list column. The header is drawn above the padded
        // view.
        PokePadDraw.drawRoundedPanel(graphics, this.listX, this.listY, this.listW, this.listH,
                PANEL_RADIUS, PANEL_BORDER, PANEL_FILL);

        // Cabecera + linea de separacion.
        final int gap = Math.max(2, Math.round(GAP_TEX * chassisScale()));
        final float tituloScale = 0.75f;
        // The underline sits at navY + 16 and the title rests just above it. The line runs from
        // the list's left edge to the home button minus a gap.
        final int subrayadoY = this.navY + 17 - 1;
        final int tituloY = subrayadoY - Math.round(this.field_22793.field_2000 * tituloScale);
        drawScaled(graphics, "Misiones", this.listX, tituloY, tituloScale, 0xFFFFFFFF);
        graphics.method_25294(this.listX, subrayadoY, this.homeX - gap, subrayadoY + 1, 0xFFFFFFFF);

        final int viewX = this.listViewX;
        final int viewY = this.listViewY;
        final int viewW = this.listViewW;
        final int viewH = this.listViewH;
        // When the view has no height the header is still drawn but rows and arrows are not.
        if (viewH <= 0) {
            return;
        }

        final List<ClientBingoState.Cell> cells = state.cells();
        final int[] order = state.listOrder();
        clampListScroll(order.length, viewH);

        // Clips everything drawn until the matching call after the loop to the view rectangle, so
        // partly visible rows are cut at the edges.
        graphics.method_44379(viewX, viewY, viewX + viewW, viewY + viewH);
        for (int row = 0; row < order.length; row++) {
            final int rowY = viewY + row * this.rowH - Math.round(this.listScroll);
            // Rows that lie fully outside the view are skipped before any drawing work.
            if (rowY + this.rowH < viewY || rowY > viewY + viewH) {
                continue;
            }
            final int index = order[row];
            if (index < 0 || index >= cells.size()) {
                continue;
            }
            final ClientBingoState.Cell cell = cells.get(index);
            // A row is highlighted when hovered in the list, or when its cell is hovered on the
            // card and completed.
            final boolean resaltada = index == this.hoveredIndex
                    && (this.hoverFromList || cell.completed());
            final boolean selected = index == this.selectedIndex;

            // Drawing each row 1 px shorter than rowH leaves a visible gap between rows.
            PokePadDraw.drawRoundedPanel(graphics, viewX, rowY, viewW, this.rowH - 1, 2,
                    colorBordeFila(cell.completed(), resaltada, selected),
                    colorRellenoFila(cell.completed(), resaltada, selected));
            drawMissionRow(graphics, cell, viewX, rowY, viewW);
        }
        graphics.method_44380();

        // Flechas de scroll si hay mas contenido.
        final int contentH = order.length * this.rowH;
        if (this.listScroll > 0.5f) {
            drawCenteredScaled(graphics, "▲", viewX + viewW / 2.0f, viewY, 0.5f, 0x90FFFFFF);
        }
        if (contentH - this.listScroll > viewH + 0.5f) {
            drawCenteredScaled(graphics, "▼", viewX + viewW / 2.0f, viewY + viewH - 4, 0.5f, 0x90FFFFFF);
        }
    }

    private static int colorBordeFila(final boolean completada, final boolean resaltada,
            final boolean selected) {
        // Selection overrides every other border state.
        if (selected) {
            return ROW_BORDER_SELECTED;
        }
        if (completada) {
            return resaltada ? ROW_BORDER_DONE_HOVER : ROW_BORDER_DONE;
        }
        return resaltada ? ROW_BORDER_HOVER : ROW_BORDER;
    }

    private static int colorRellenoFila(final boolean completada, final boolean resaltada,
            final boolean selected) {
        // A completed row uses the stronger green fill when hovered or selected, and has no
        // separate selected fill.
        if (completada) {
            return (resaltada || selected) ? ROW_FILL_DONE_HOVER : ROW_FILL_DONE;
        }
        if (selected) {
            return ROW_FILL_SELECTED;
        }
        return resaltada ? ROW_FILL_HOVER : ROW_FILL;
    }

    /** Una mision: icono + titulo + progreso (con wrap). */
    private void drawMissionRow(final class_332 graphics, final ClientBingoState.Cell cell,
            final int x, final int y, final int w) {
        // Example: rowH 22 gives a 14 px icon, vertically centred and 2 px from the row's left
        // edge.
        final int iconSize = Math.max(8, this.rowH - 8);
        final int iconX = x + 2;
        final int iconY = y + (this.rowH - iconSize) / 2;
        final String iconId = (cell.icon() == null || cell.icon().isEmpty())
                ? FALLBACK_ICON : cell.icon();
        drawItem(graphics, stackFor(iconId, cell.customModelData()), iconX, iconY, iconSize);

        // Progreso agregado (hecho/total) de la casilla.
        final int[] progreso = cell.resumenProgreso();
        final String progresoTexto = progreso[0] + "/" + progreso[1];
        final float progresoScale = 0.6f;
        final int progresoW = Math.round(this.field_22793.method_1727(progresoTexto) * progresoScale);
        final int textX = iconX + iconSize + 3;
        // The title gets the space between the icon and the progress text, with at least 8 px.
        final int textW = Math.max(8, (x + w) - progresoW - 4 - textX);

        // Titulo con wrap (max. 2 lineas), centrado verticalmente en la fila.
        final float titleScale = 0.62f;
        // The line count is capped at 2, the same cap used when drawing, so the block's height
        // centres it in the row.
        final int lineas = wrappedLines(cell.titleFmt(), textW, titleScale, 2);
        final int bloqueH = lineas * Math.max(1, Math.round(this.field_22793.field_2000 * titleScale));
        drawWrapped(graphics, cell.titleFmt(), textX, y + (this.rowH - bloqueH) / 2,
                textW, titleScale, 0xFFFFFFFF, 2);

        // Progreso a la derecha, centrado verticalmente.
        drawScaled(graphics, progresoTexto, x + w - progresoW - 3,
                y + Math.round((this.rowH - this.field_22793.field_2000 * progresoScale) / 2.0f),
                progresoScale, colorProgreso(progreso[0], progreso[1]));
    }

    private static int colorProgreso(final int hecho, final int total) {
        // A zero or negative total is treated as complete, which avoids dividing by zero below.
        if (total <= 0 || hecho >= total) {
            return PROGRESS_DONE;
        }
        final float fraccion = (float) hecho / (float) total;
        // Thresholds are 2/3 and 1/3. Example: 3/5 = 0.6 gives the mid colour, and 1/4 gives the
        // low colour.
        if (fraccion >= 0.6666667f) {
            return PROGRESS_HIGH;
        }
        if (fraccion >= 0.33333334f) {
            return PROGRESS_MID;
        }
        return PROGRESS_LOW;
    }

    private void clampListScroll(final int rows, final int viewH) {
        final int contentH = rows * this.rowH;
        // Limits the scroll to [0, content height - view height]. When the content fits, the upper
        // bound is 0 and the scroll resets.
        this.listScroll = class_3532.method_15363(this.listScroll, 0.0f,
                Math.max(0, contentH - viewH));
    }

    private void aplicarTooltip(final class_332 graphics, final ClientBingoState state) {
        // A hovered reward takes priority over a hovered cell for the tooltip.
        if (this.hoveredReward >= 0 && this.hoveredReward < state.rewards().size()) {
            this.method_47414(
                    buildRewardTooltip(state.rewards().get(this.hoveredReward)));
            // Clearing lastHovered makes the click sound play again when the cursor moves from a
            // reward back onto the same cell.
            this.lastHovered = -1;
            return;
        }
        if (this.hoveredIndex >= 0 && this.hoveredIndex < state.cells().size()) {
            final ClientBingoState.Cell cell = state.cells().get(this.hoveredIndex);
            // A card-hovered cell that is not completed gets only the hint tooltip. From the list,
            // the full details are shown.
            final List<class_5481> tooltip = (this.hoverFromList || cell.completed())
                    ? buildTooltip(cell) : buildHiddenTooltip();
            this.method_47414(tooltip);
            // The short click sound plays once each time the hovered cell changes, not on every
            // frame.
            if (this.hoveredIndex != this.lastHovered) {
                PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
            }
        }
        // With nothing hovered this becomes -1, so hovering the same cell again replays the sound.
        this.lastHovered = this.hoveredIndex;
    }

    /** Tooltip de una casilla destapada: titulo, descripcion y objetivos con progreso. */
    private List<class_5481> buildTooltip(final ClientBingoState.Cell cell) {
        final List<class_5481> lines = new ArrayList<>();
        // The title is wrapped in a parent that carries two formatting styles, while the title
        // keeps its own formatting.
        lines.add(conEstilo(cell.titleFmt(), class_124.field_1068, class_124.field_1067)
                .method_30937());

        // An empty description is skipped. Otherwise a blank line separates it, and it is wrapped
        // at 170 px.
        if (!cell.description().isEmpty()) {
            lines.add(class_5481.field_26385);
            for (final class_5481 linea : this.field_22793.method_1728(
                    conEstilo(cell.descriptionFmt(), class_124.field_1080), 170)) {
                lines.add(linea);
            }
        }

        lines.add(class_5481.field_26385);
        // The "any of these" header appears only for any-objective cells with more than one
        // objective.
        if (cell.anyObjective() && cell.objectives().size() > 1) {
            lines.add(class_2561.method_43470("Cualquiera de estos:")
                    .method_27692(class_124.field_1065).method_30937());
        }
        // Each objective line is followed by its progress, with a different colour once isDone()
        // is true.
        for (final ClientBingoState.Objective objective : cell.objectives()) {
            lines.add(conEstilo(objective.descFmt(), class_124.field_1080)
                    .method_10852(class_2561.method_43470(" "))
                    .method_10852(class_2561.method_43470(objective.progress() + "/" + objective.required())
                            .method_27692(objective.isDone() ? class_124.field_1060 : class_124.field_1054))
                    .method_30937());
        }
        if (cell.completed()) {
            lines.add(class_2561.method_43470("Completada")
                    .method_27692(class_124.field_1060).method_30937());
        }
        return lines;
    }

    /** Tooltip de casilla AUN tapada en el carton: solo un hint. */
    private List<class_5481> buildHiddenTooltip() {
        final List<class_5481> lines = new ArrayList<>();
        lines.add(class_2561.method_43470("Casilla sin completar")
                .method_27695(class_124.field_1068, class_124.field_1067).method_30937());
        lines.add(class_2561.method_43470("Consulta tus misiones en la lista")
                .method_27692(class_124.field_1080).method_30937());
        return lines;
    }

    /** Tooltip de un premio de la barra: cuantas lineas y estado. */
    private List<class_5481> buildRewardTooltip(final ClientBingoState.Reward reward) {
        final List<class_5481> lines = new ArrayList<>();
        // The title names the full-card reward for hito 0, otherwise the number of lines it needs.
        final String titulo = reward.hito() == 0
                ? "Premio del carton completo"
                : "Premio de " + reward.lines() + (reward.lines() == 1 ? " linea" : " lineas");
        lines.add(class_2561.method_43470(titulo)
                .method_27695(class_124.field_1068, class_124.field_1067).method_30937());

        // A claimed reward shows its label with legacy colour codes parsed, or a plain fallback
        // text when the label is empty.
        if (reward.claimed()) {
            lines.add((reward.label().isEmpty()
                    ? class_2561.method_43470("Ya reclamado").method_27692(class_124.field_1060)
                    : conEstilo(LegacyColorUtil.parse(reward.label()), class_124.field_1060))
                    .method_30937());
        } else if (reward.unlocked()) {
            lines.add(class_2561.method_43470("Haz clic para abrirlo")
                    .method_27692(class_124.field_1065).method_30937());
        } else {
            lines.add(reward.hito() == 0
                    ? class_2561.method_43470("Completa las 25 casillas").method_27692(class_124.field_1080).method_30937()
                    : class_2561.method_43470("Cierra " + reward.lines()
                            + (reward.lines() == 1 ? " linea" : " lineas"))
                            .method_27692(class_124.field_1080).method_30937());
        }
        return lines;
    }

    @Override
    public boolean method_25402(final double mouseX, final double mouseY, final int button) {
        // While the confirmation popup is open it receives every click.
        if (this.confirmPopup.isOpen()) {
            return this.confirmPopup.mouseClicked(mouseX, mouseY, button);
        }
        // Click en un premio reclamable de la barra -> reclamarlo.
        if (button == 0 && this.hoveredReward >= 0) {
            final List<ClientBingoState.Reward> rewards = ClientBingoState.get().rewards();
            if (this.hoveredReward < rewards.size()) {
                final ClientBingoState.Reward reward = rewards.get(this.hoveredReward);
                if (reward.isClaimable()) {
                    class_310.method_1551().method_1483()
                            .method_4873(class_1109.method_4758(class_3417.field_14982, 1.0f));
                    // Plays a sound and sends the claim with the reward's hito. Local state is not
                    // changed here.
                    BingoClientNetwork.claim(reward.hito());
                    return true;
                }
            }
        }
        // Pinchar una casilla fija/suelta su seleccion (toggle).
        if (button == 0 && this.hoveredIndex >= 0) {
            final List<ClientBingoState.Cell> cells = ClientBingoState.get().cells();
            final boolean puedeFijarse = this.hoverFromList
                    || (this.hoveredIndex < cells.size() && cells.get(this.hoveredIndex).completed());
            if (puedeFijarse) {
                // Clicking the selected cell again clears the selection, and clicking another cell
                // moves it.
                this.selectedIndex = (this.selectedIndex == this.hoveredIndex)
                        ? -1 : this.hoveredIndex;
            }
            PokePadSounds.playUI(PokePadSounds.CLICK);
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(final double mouseX, final double mouseY,
            final double scrollX, final double scrollY) {
        // Wheel input over the whole list column, padding included, scrolls one row per step. The
        // next frame clamps the result.
        if (!this.confirmPopup.isOpen() && scrollY != 0.0
                && mouseX >= this.listX && mouseX < this.listX + this.listW
                && mouseY >= this.listY && mouseY < this.listY + this.listH) {
            this.listScroll -= (float) (scrollY * this.rowH);
            return true;
        }
        return super.method_25401(mouseX, mouseY, scrollX, scrollY);
    }

    private void drawItem(final class_332 graphics, final class_1799 stack,
            final int x, final int y, final int size) {
        final class_4587 pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0.0f);
        // Items render at a 16 px base, so size/16 scales them. Example: 14 px gives 0.875.
        final float scale = size / 16.0f;
        pose.method_22905(scale, scale, 1.0f);
        graphics.method_51427(stack, 0, 0);
        pose.method_22909();
    }

    private class_1799 stackFor(final String itemId, final int customModelData) {
        // Custom model data is part of the key, so the same item with different data gets separate
        // stacks.
        final String key = customModelData > 0 ? itemId + "#" + customModelData : itemId;
        return this.stackCache.computeIfAbsent(key, ignored -> {
            class_1799 stack;
            // A bad id, whether it fails to parse or is missing from the registry, ends up as the
            // same default item stack.
            try {
                stack = class_7923.field_41178.method_17966(class_2960.method_60654(itemId))
                        .map(item -> new class_1799(item, 1))
                        .orElse(new class_1799(class_1802.field_8407));
            } catch (Exception ex) {
                stack = new class_1799(class_1802.field_8407);
            }
            // Positive custom model data is stored on the cached stack as a component.
            if (customModelData > 0) {
                stack.method_57379(class_9334.field_49637, new class_9280(customModelData));
            }
            return stack;
        });
    }

    /** Escala maxima que cabe en un ancho (para texto de una linea). */
    private float fitScale(final String text, final int maxWidth, final float base) {
        final int w = this.field_22793.method_1727(text);
        // Zero-width text returns the base scale, which avoids dividing by zero.
        if (w <= 0) {
            return base;
        }
        // Example: a 100 px label in a 48 px slot with base 0.55 gives min(0.55, 0.48) = 0.48.
        return Math.min(base, (float) maxWidth / w);
    }

    /** Dibuja un Component envuelto a lineas en el ancho real de la fuente. */
    private int drawWrapped(final class_332 graphics, final class_2561 text, final int x,
            int y, final int maxWidth, final float scale, final int color,
            final int maxLines) {
        if (text == null) {
            return y;
        }
        final List<class_5481> lines = splitScaled(text, maxWidth, scale);
        // Lines advance by the scaled font height, at least 1 px, and rendering stops after
        // maxLines.
        final int lineStep = Math.max(1, Math.round(this.field_22793.field_2000 * scale));
        int pintadas = 0;
        for (final class_5481 line : lines) {
            if (pintadas >= maxLines) {
                break;
            }
            final class_4587 pose = graphics.method_51448();
            pose.method_22903();
            pose.method_46416(x, y, 0.0f);
            pose.method_22905(scale, scale, 1.0f);
            graphics.method_51430(this.field_22793, line, 0, 0, color, true);
            pose.method_22909();
            y += lineStep;
            pintadas++;
        }
        return y;
    }

    private List<class_5481> splitScaled(final class_2561 text, final int maxWidth,
            final float scale) {
        // Wrapping happens at unscaled font width, so the pixel width is divided by the scale.
        // Example: 60 / 0.62 gives 97, with a floor of 8.
        return this.field_22793.method_1728(text, Math.max(8, Math.round(maxWidth / scale)));
    }

    /** Numero de lineas que ocupara un Component a una escala dada. */
    private int wrappedLines(final class_2561 text, final int maxWidth, final float scale,
            final int maxLines) {
        if (text == null) {
            return 0;
        }
        // Counts lines with the same split as drawWrapped, so the centring in drawMissionRow
        // matches what gets drawn.
        return Math.min(maxLines, splitScaled(text, maxWidth, scale).size());
    }

    /**
     * Envuelve un Component en un padre vacio con los estilos dados; los colores y
     * estilos propios del texto se conservan.
     */
    private static class_5250 conEstilo(final class_2561 texto,
            final class_124... estilos) {
        // The styles sit on an empty parent and the text is appended as a child, so the child's
        // own styles take precedence over the parent's.
        return class_2561.method_43473().method_27695(estilos).method_10852(texto);
    }

    private void drawScaled(final class_332 graphics, final String text, final float x,
            final float y, final float scale, final int color) {
        if (text == null || text.isEmpty()) {
            return;
        }
        final class_4587 pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0.0f);
        pose.method_22905(scale, scale, 1.0f);
        graphics.method_51433(this.field_22793, text, 0, 0, color, true);
        pose.method_22909();
    }

    private void drawCenteredScaled(final class_332 graphics, final String text,
            final float cx, final float y, final float scale, final int color) {
        if (text == null || text.isEmpty()) {
            return;
        }
        final int width = this.field_22793.method_1727(text);
        final class_4587 pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(cx, y, 0.0f);
        pose.method_22905(scale, scale, 1.0f);
        // Offsetting by half the unscaled width after scaling centres the text on cx at any scale.
        graphics.method_51433(this.field_22793, text, -width / 2, 0, color, true);
        pose.method_22909();
    }

    private PlayerHeadPreview headPreview() {
        // Created on first use and then reused for the left panel.
        if (this.headPreview == null) {
            this.headPreview = new PlayerHeadPreview();
        }
        return this.headPreview;
    }
}
