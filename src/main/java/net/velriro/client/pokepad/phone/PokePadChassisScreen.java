/*
 * Lays out and draws a shared paged-grid screen on a fixed 345×207 chassis texture that is scaled
 * to fit the window and centred. On init it first derives every panel rectangle and the slot grid
 * from the window size, then adds previous, next and home buttons at those positions, then calls
 * onLayoutReady. Subclasses supply the page count, the left panel and the grid contents. Each
 * frame draws chassis, left panel, grid, widgets, notice and confirm popup in that order. Page
 * changes always run currentPage, onPageChanged and updateNavButtonStates, and an open popup hides
 * the mouse from the layers below and swallows scrolling.
 */
package net.velriro.client.pokepad.phone;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.velriro.client.pokepad.widget.PokePadAnimatedIconButton;
import net.velriro.client.pokepad.widget.PokePadConfirmPopup;
import net.velriro.client.pokepad.widget.PokePadDraw;
import net.velriro.client.pokepad.widget.PokePadIconButton;
import net.velriro.client.pokepad.widget.PokePadNotice;
import net.velriro.client.pokepad.widget.PokePadSprites;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public abstract class PokePadChassisScreen extends class_437 implements PokePadScreen {

    private static final class_2960 DEFAULT_CHASSIS_BG =
            class_2960.method_60655("pokepad", "textures/gui/pokepad_base_new.png");

    /**
     * Pixel size of the chassis texture; every *_TEX_* constant below is in these pixels and is
     * mapped to screen space by multiplying with frameW / CHASSIS_TEX_W.
     */
    private static final int CHASSIS_TEX_W = 345;
    private static final int CHASSIS_TEX_H = 207;
    /**
     * Width over height, about 1.667; keeps the drawn frame at the texture's proportions whatever
     * its height.
     */
    private static final float CHASSIS_RATIO = (float) CHASSIS_TEX_W / (float) CHASSIS_TEX_H;

    private static final class_2960 NAV_PREV_ICON =
            class_2960.method_60655("pokepad", "textures/gui/sprites/arrow_left.png");
    private static final class_2960 NAV_PREV_ICON_HOVER =
            class_2960.method_60655("pokepad", "textures/gui/sprites/arrow_left_hover.png");
    private static final class_2960 NAV_NEXT_ICON =
            class_2960.method_60655("pokepad", "textures/gui/sprites/arrow_right.png");
    private static final class_2960 NAV_NEXT_ICON_HOVER =
            class_2960.method_60655("pokepad", "textures/gui/sprites/arrow_right_hover.png");
    private static final class_2960 NAV_HOME_ICON =
            class_2960.method_60655("pokepad", "textures/gui/sprites/home.png");
    private static final class_2960 NAV_HOME_ICON_HOVER =
            class_2960.method_60655("pokepad", "textures/gui/sprites/home_hover.png");

    /**
     * Fractions of frameW for the left tab panel; only these two edges feed leftX and leftW.
     */
    protected static final float TAB_LEFT_FRAC = 0f;
    protected static final float TAB_RIGHT_FRAC = 0.16f;

    /**
     * Fraction of frameH for the left panel top; recalcLayout uses 0.32, the gap to
     * TAB_BOTTOM_FRAC, directly for leftH.
     */
    protected static final float TAB_TOP_FRAC = 0.20f;

    protected static final float TAB_BOTTOM_FRAC = 0.52f;

    protected static final int TAB_CONTENT_LEFT_PAD = 24;

    /**
     * Screen-area fractions; recalcLayout takes width and height as 0.74 each, which equal right
     * minus left and bottom minus top, so moving one bound alone does not resize the area.
     */
    protected static final float SCREEN_LEFT_FRAC = 0.22f;

    protected static final float SCREEN_RIGHT_FRAC = 0.96f;

    protected static final float SCREEN_TOP_FRAC = 0.14f;

    protected static final float SCREEN_BOTTOM_FRAC = 0.88f;

    /**
     * Medal panel bounds as fractions of frame width and height.
     */
    protected static final float MEDALS_LEFT_FRAC = 0.03f;
    protected static final float MEDALS_RIGHT_FRAC = 0.19f;
    protected static final float MEDALS_TOP_FRAC = 0.53f;
    protected static final float MEDALS_BOTTOM_FRAC = 0.80f;

    /**
     * Centre and diameter, in texture pixels, of the circle where the head, item or medal preview
     * is drawn.
     */
    private static final float CIRCLE_CENTER_TEX_X = 37.5f;
    private static final float CIRCLE_CENTER_TEX_Y = 82.5f;
    private static final float CIRCLE_DIAMETER_TEX = 49f;

    /**
     * Coin panel bounds in texture pixels; the coin row and buy button centre vertically on (146 +
     * 161) / 2 = 153.5.
     */
    protected static final float TAB_PANEL_LEFT_TEX_X   = 13f;
    protected static final float TAB_PANEL_RIGHT_TEX_X  = 61f;
    protected static final float TAB_PANEL_TOP_TEX_Y    = 146f;
    /** Borde inferior del panel de monedas. */
    protected static final float TAB_PANEL_BOTTOM_TEX_Y = 161f;
    /** Pokédollar: panel más arriba que el de monedas. */
    protected static final float TAB_PANEL_PD_TOP_TEX_Y    = 127f;
    /**
     * The Pokédollar row centres on (127 + 141) / 2 = 134.
     */
    protected static final float TAB_PANEL_PD_BOTTOM_TEX_Y = 141f;

    private static final List<PokePadDraw.Sprite> COIN_PLUS_FRAMES =
            List.of(
                    PokePadSprites.PLUS_ICON_1, PokePadSprites.PLUS_ICON_2
            );
    private static final List<PokePadDraw.Sprite> COIN_PLUS_HOVER_FRAMES =
            List.of(
                    PokePadSprites.PLUS_ICON_HOVER_1, PokePadSprites.PLUS_ICON_HOVER_2
            );
    /**
     * Buy button edge in texture pixels before scaling, and the time each animation frame lasts in
     * milliseconds.
     */
    private static final int COIN_PLUS_TEX_SIZE = 9;
    private static final long COIN_PLUS_FRAME_MS = 1300L;

    /**
     * Texture pixels held back at the right of the coin panel for the buy button; 61 − 13 − 10
     * leaves 38, the width the fixed-icon and Pokédollar rows use directly.
     */
    protected static final float COIN_PLUS_RESERVE_TEX = 10f;

    protected static final float TAB_FREE_TOP_TEX_Y    = 107f;
    protected static final float TAB_FREE_BOTTOM_TEX_Y = 144f;

    private static final class_2960 HEAD_SPRITE_FALLBACK =
            class_2960.method_60655("pokepad", "textures/gui/rotom_phone.png");

    /**
     * Each page shows GRID_COLS × GRID_ROWS = 15 slots; gaps are in GUI pixels.
     */
    protected static final int GRID_COLS = 5;
    protected static final int GRID_ROWS = 3;
    protected static final int SLOT_GAP_H = 12;
    protected static final int SLOT_GAP_V = 4;

    protected static final int NAV_BUTTON_W = 24;
    protected static final int NAV_BUTTON_H = 17;
    private static final int NAV_BUTTON_GAP = 4;
    private static final int NAV_BAND_TOP_GAP = 10;

    /**
     * Shifts the nav buttons one pixel above the inner padding.
     */
    private static final int NAV_BAND_Y_OFFSET = -1;

    /**
     * Layout in GUI pixels, filled by recalcLayout; zero until init runs.
     */
    protected int frameX, frameY, frameW, frameH;
    protected int leftX, leftY, leftW, leftH;
    protected int rightX, rightY, rightW, rightH;
    /**
     * gridX and gridY are the top-left of the first slot; cellW and cellH are always equal, the
     * square slot size.
     */
    protected int gridX, gridY, cellW, cellH;
    /**
     * The padded region under the nav band that the grid is centred in.
     */
    protected int gridAreaX, gridAreaY, gridAreaW, gridAreaH;
    protected int navY;
    protected int homeX;
    /**
     * navNextEndX is the right edge of the next-page button.
     */
    protected int navNextEndX;

    /**
     * Zero-based page index, kept between 0 and totalPages() − 1 by the navigation methods.
     */
    protected int currentPage = 0;
    private PokePadIconButton prevPageButton;
    private PokePadIconButton nextPageButton;
    private PokePadIconButton homeButton;

    public static final int NAV_BAND_BUTTON_GAP = 4;

    protected PokePadChassisScreen(class_2561 title) {
        super(title);
    }

    /**
     * Same value as rightX + rightW from recalcLayout, computed without an instance.
     */
    public static int blueScreenRightEdge(int frameX, int frameW) {
        return frameX + Math.round(frameW * SCREEN_LEFT_FRAC)
                + Math.round(frameW * 0.74f);
    }

    protected float chassisScale() {
        return (float) frameW / CHASSIS_TEX_W;
    }

    /**
     * Repeats the grid-centring part of recalcLayout statically with a nav band of 20 and no
     * bottom reserve, so it equals gridX only when navContentGap() returns 3 and
     * gridBottomReserve() returns 0.
     */
    public static int navBandLeftX(int frameX, int frameW, int frameH) {
        int rightX = frameX + Math.round(frameW * SCREEN_LEFT_FRAC);
        int rightW = Math.round(frameW * 0.74f);
        int rightH = Math.round(frameH * 0.74f);
        int innerPad = 3;
        int navBandH = 20;
        int availW = rightW - innerPad * 2;
        int availH = rightH - innerPad * 2 - navBandH;
        int maxByW = (availW - SLOT_GAP_H * (GRID_COLS - 1)) / GRID_COLS;
        int maxByH = (availH - SLOT_GAP_V * (GRID_ROWS - 1)) / GRID_ROWS;
        int slotSize = Math.max(8, Math.min(maxByW, maxByH));
        int gridTotalW = slotSize * GRID_COLS + SLOT_GAP_H * (GRID_COLS - 1);
        return rightX + (rightW - gridTotalW) / 2;
    }

    /**
     * Order matters: the buttons are placed from gridX, navY and homeX, which recalcLayout sets,
     * and onLayoutReady runs once both exist.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        recalcLayout();
        installNavButtons();
        onLayoutReady();
    }

    private void recalcLayout() {
        // Frame height is the window height less 40, capped at 220, with width from the texture
        // ratio. Example: a 300-high window gives frameH 220, frameW 367, rightW 272, rightH 163.
        frameH = Math.min(this.field_22790 - 40, 220);
        frameW = Math.round(frameH * CHASSIS_RATIO);
        frameX = (this.field_22789 - frameW) / 2;
        frameY = (this.field_22790 - frameH) / 2;

        leftX = frameX + Math.round(frameW * TAB_LEFT_FRAC) + TAB_CONTENT_LEFT_PAD;
        leftY = frameY + Math.round(frameH * TAB_TOP_FRAC);
        leftW = Math.round(frameW * (TAB_RIGHT_FRAC - TAB_LEFT_FRAC)) - TAB_CONTENT_LEFT_PAD;
        leftH = Math.round(frameH * 0.32f);

        rightX = frameX + Math.round(frameW * SCREEN_LEFT_FRAC);
        rightY = frameY + Math.round(frameH * SCREEN_TOP_FRAC);
        rightW = Math.round(frameW * 0.74f);
        rightH = Math.round(frameH * 0.74f);

        // Slot size is the largest square that fits both width and height after padding, nav band
        // and gaps, never below 8. Example continued: availW 266, availH 137, maxByW (266 − 48) /
        // 5 = 43, maxByH (137 − 8) / 3 = 43, so slots are 43.
        final int innerPad = 3;
        final int topGap = navContentGap();
        final int bottomReserve = gridBottomReserve();
        int navBandH = NAV_BUTTON_H + topGap;
        int availW = rightW - innerPad * 2;
        int availH = rightH - innerPad * 2 - navBandH - bottomReserve;

        int maxByW = (availW - SLOT_GAP_H * (GRID_COLS - 1)) / GRID_COLS;
        int maxByH = (availH - SLOT_GAP_V * (GRID_ROWS - 1)) / GRID_ROWS;
        int slotSize = Math.max(8, Math.min(maxByW, maxByH));
        this.cellW = slotSize;
        this.cellH = slotSize;

        int gridTotalW = slotSize * GRID_COLS + SLOT_GAP_H * (GRID_COLS - 1);
        int gridTotalH = slotSize * GRID_ROWS + SLOT_GAP_V * (GRID_ROWS - 1);

        // The grid is centred horizontally in the screen area (263 wide in the example, so offset
        // 4) and vertically in the space under the nav band; at the minimum slot size these
        // offsets can go negative.
        this.gridX = rightX + (rightW - gridTotalW) / 2;
        this.navY = rightY + innerPad + NAV_BAND_Y_OFFSET;

        int gridAreaTop = rightY + innerPad + navBandH;
        this.gridY = gridAreaTop + (availH - gridTotalH) / 2;

        gridAreaX = rightX + innerPad;
        gridAreaY = gridAreaTop;
        gridAreaW = availW;
        gridAreaH = availH;

        // Home sits flush inside the right edge of the screen area, while the arrows start at
        // gridX on the left.
        homeX = blueScreenRightEdge(frameX, frameW) - innerPad - NAV_BUTTON_W;
        navNextEndX = gridX + NAV_BUTTON_W * 2 + NAV_BUTTON_GAP;
    }

    /**
     * Builds the buttons from the layout computed just before, sets their enabled state, then adds
     * them to the screen.
     */
    private void installNavButtons() {
        int prevX = this.gridX;
        int nextX = prevX + NAV_BUTTON_W + NAV_BUTTON_GAP;
        this.prevPageButton = new PokePadIconButton(prevX, navY, NAV_BUTTON_W, NAV_BUTTON_H,
                NAV_PREV_ICON, NAV_PREV_ICON_HOVER,
                class_2561.method_43470("Página anterior"),
                b -> goPrevPage());
        this.nextPageButton = new PokePadIconButton(nextX, navY, NAV_BUTTON_W, NAV_BUTTON_H,
                NAV_NEXT_ICON, NAV_NEXT_ICON_HOVER,
                class_2561.method_43470("Página siguiente"),
                b -> goNextPage());
        this.homeButton = new PokePadIconButton(homeX, navY, NAV_BUTTON_W, NAV_BUTTON_H,
                homeIcon(), homeIconHover(),
                class_2561.method_43470("Inicio"),
                b -> goHome());
        updateNavButtonStates();
        this.method_37063(prevPageButton);
        this.method_37063(nextPageButton);
        this.method_37063(homeButton);
    }

    protected class_2960 homeIcon() { return NAV_HOME_ICON; }

    protected class_2960 homeIconHover() { return NAV_HOME_ICON_HOVER; }

    /**
     * Vertical gap between the nav buttons and the grid; a larger value shrinks the grid height.
     */
    protected int navContentGap() {
        return 3;
    }

    /**
     * Pixels kept free below the grid, subtracted from the available height before slots are
     * sized.
     */
    protected int gridBottomReserve() {
        return 0;
    }

    protected void onLayoutReady() { }

    protected abstract int totalPages();

    /**
     * Works even before the buttons exist. Previous is on only past page 0, next only before the
     * last page; if totalPages() returns 0 or 1, both are off.
     */
    protected void updateNavButtonStates() {
        final int lastPage = totalPages() - 1;
        if (prevPageButton != null) prevPageButton.field_22763 = currentPage > 0;
        if (nextPageButton != null) nextPageButton.field_22763 = currentPage < lastPage;
    }

    /**
     * Out-of-range moves do nothing; otherwise the page changes, the subclass is told, then the
     * arrows are refreshed.
     */
    private void goPrevPage() {
        if (currentPage > 0) {
            currentPage--;
            onPageChanged();
            updateNavButtonStates();
        }
    }

    private void goNextPage() {
        if (currentPage < totalPages() - 1) {
            currentPage++;
            onPageChanged();
            updateNavButtonStates();
        }
    }

    protected void onPageChanged() { }

    protected void setPageArrowsVisible(boolean visible) {
        if (prevPageButton != null) prevPageButton.field_22764 = visible;
        if (nextPageButton != null) nextPageButton.field_22764 = visible;
    }

    /**
     * Always resets to page 0 and notifies, even when already there.
     */
    protected void goHome() {
        currentPage = 0;
        onPageChanged();
        updateNavButtonStates();
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double dx, double dy) {
        // An open popup swallows the wheel; otherwise widgets get it first, then a downward scroll
        // (negative dy) moves to the next page and an upward one to the previous. Horizontal-only
        // scrolling falls through.
        if (confirmPopup.isOpen()) return true;
        if (super.method_25401(mouseX, mouseY, dx, dy)) return true;
        if (dy == 0) return false;
        if (dy < 0) goNextPage(); else goPrevPage();
        return true;
    }

    /**
     * Shared by all subclasses and checked by scroll, render and key handling.
     */
    protected final PokePadConfirmPopup confirmPopup = new PokePadConfirmPopup();

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // While the popup is open the layers beneath get −1 coordinates so nothing shows hover,
        // but the popup itself still gets the real mouse position.
        boolean popupOpen = confirmPopup.isOpen();
        int mx = popupOpen ? -1 : mouseX;
        int my = popupOpen ? -1 : mouseY;

        drawFrame(g);
        drawLeftPanel(g, delta);
        drawGridContent(g, mx, my);

        // The flush and clear sit between the custom layers and super's widgets, so widgets,
        // notice and popup draw last, over them.
        g.method_51452();
        RenderSystem.clear(256, class_310.field_1703);

        super.method_25394(g, mx, my, delta);
        PokePadNotice.render(g, frameX, frameY, frameW, frameH);
        confirmPopup.render(g, this.field_22789, this.field_22790, chassisScale(), mouseX, mouseY);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Keys reach the popup only while it is open; if it does not consume one, normal handling
        // applies.
        if (confirmPopup.isOpen() && confirmPopup.keyPressed(keyCode)) return true;
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    private void drawFrame(class_332 g) {
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // Stretches the whole 345×207 texture into the frame rectangle.
        g.method_25293(chassisTexture(), frameX, frameY, frameW, frameH,
                0, 0, CHASSIS_TEX_W, CHASSIS_TEX_H, CHASSIS_TEX_W, CHASSIS_TEX_H);
    }

    protected class_2960 chassisTexture() { return DEFAULT_CHASSIS_BG; }

    protected abstract void drawLeftPanel(class_332 g, float delta);

    /**
     * Size is the scaled circle diameter, at least 16; the top-left is the circle centre minus
     * half the size. Example: at scale 367/345 ≈ 1.064 the size is 52. If the preview reports
     * failure, a 64×64 fallback image is drawn there instead.
     */
    protected void drawPlayerHead(class_332 g, PlayerHeadPreview preview) {
        final float frameScale = (float) frameW / CHASSIS_TEX_W;
        int size = Math.max(16, Math.round(CIRCLE_DIAMETER_TEX * frameScale));
        int headX = Math.round(frameX + CIRCLE_CENTER_TEX_X * frameScale - size / 2f);
        int headY = Math.round(frameY + CIRCLE_CENTER_TEX_Y * frameScale - size / 2f);

        if (!preview.render(g, headX, headY, size, size)) {
            RenderSystem.enableBlend();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            g.method_25293(HEAD_SPRITE_FALLBACK, headX, headY, size, size,
                    0, 0, 64, 64, 64, 64);
        }
    }

    protected void drawTabItemPreview(class_332 g, class_1799 stack) {
        final float frameScale = (float) frameW / CHASSIS_TEX_W;
        drawTabItemPreview(g, stack, Math.max(16, Math.round(CIRCLE_DIAMETER_TEX * frameScale)));
    }

    /**
     * Items draw at 16 pixels, so the pose moves to the circle centre, scales by sizePx / 16, and
     * the item is drawn at (−8, −8) to centre it; push and pop keep the change local. Null or
     * empty stacks draw nothing.
     */
    protected void drawTabItemPreview(class_332 g, class_1799 stack, int sizePx) {
        if (stack == null || stack.method_7960()) return;
        final float frameScale = (float) frameW / CHASSIS_TEX_W;
        float cx = frameX + CIRCLE_CENTER_TEX_X * frameScale;
        float cy = frameY + CIRCLE_CENTER_TEX_Y * frameScale;
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(cx, cy, 0f);
        float s = sizePx / 16f;
        pose.method_22905(s, s, 1f);
        g.method_51427(stack, -8, -8);
        pose.method_22909();
    }

    /**
     * Draws the 16×16 sprite scaled into the circle and, when a name is given, centres it in white
     * 2 pixels below the circle.
     */
    protected void drawTabMedalPreview(class_332 g, class_2960 sprite, String name) {
        if (sprite == null) return;
        final float frameScale = (float) frameW / CHASSIS_TEX_W;
        int size = Math.max(16, Math.round(CIRCLE_DIAMETER_TEX * frameScale));
        float cx = frameX + CIRCLE_CENTER_TEX_X * frameScale;
        float cy = frameY + CIRCLE_CENTER_TEX_Y * frameScale;
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        g.method_25293(sprite, Math.round(cx - size / 2f), Math.round(cy - size / 2f),
                size, size, 0, 0, 16, 16, 16, 16);
        if (name != null && !name.isEmpty()) {
            int tx = Math.round(cx - this.field_22793.method_1727(name) / 2f);
            int ty = Math.round(cy + size / 2f + 2f);
            g.method_51433(this.field_22793, name, tx, ty, 0xFFFFFFFF, true);
        }
    }

    protected void drawTabCoinBalance(class_332 g) {
        drawTabCoinBalance(g, COIN_PLUS_RESERVE_TEX);
    }

    /**
     * Adds an animated button 9 texture pixels square, right-aligned 2 pixels inside the coin
     * panel and centred on it one pixel lower; clicking opens the store at the coin section and
     * comes back here. Call after layout, since it reads frameX, frameY and frameW.
     */
    protected void addCoinBuyButton() {
        final float frameScale = (float) frameW / CHASSIS_TEX_W;
        int plusSize = Math.round(COIN_PLUS_TEX_SIZE * frameScale);
        int plusX = Math.round(frameX + TAB_PANEL_RIGHT_TEX_X * frameScale) - plusSize - 2;
        float panelCenterY = (TAB_PANEL_TOP_TEX_Y + TAB_PANEL_BOTTOM_TEX_Y) / 2f;
        int plusY = Math.round(frameY + panelCenterY * frameScale - plusSize / 2f) + 1;
        this.method_37063(PokePadAnimatedIconButton.ofPlates(
                plusX, plusY, plusSize, plusSize,
                COIN_PLUS_FRAMES, COIN_PLUS_HOVER_FRAMES, COIN_PLUS_FRAME_MS,
                class_2561.method_43470("Comprar DiosesCoins"),
                b -> StoreLink.openCoins(this)));
    }

    /**
     * The row spans from the panel's left edge to its right edge less reservedRightTexPx, in
     * texture pixels, then scaled; its top is the panel centre minus 5, plus 1.
     */
    protected void drawTabCoinBalance(class_332 g, float reservedRightTexPx) {
        final float frameScale = (float) frameW / CHASSIS_TEX_W;
        int areaX = Math.round(frameX + TAB_PANEL_LEFT_TEX_X * frameScale);
        int areaW = Math.round(
                (TAB_PANEL_RIGHT_TEX_X - TAB_PANEL_LEFT_TEX_X - reservedRightTexPx) * frameScale);
        float panelCenterY = (TAB_PANEL_TOP_TEX_Y + TAB_PANEL_BOTTOM_TEX_Y) / 2f;
        int rowY = Math.round(frameY + panelCenterY * frameScale - 5f) + 1;
        CoinBalanceRow.draw(g, this.field_22793, areaX, rowY, areaW);
    }

    protected void drawTabCoinBalanceFixedIcon(class_332 g) {
        final float frameScale = (float) frameW / CHASSIS_TEX_W;
        int areaX = Math.round(frameX + TAB_PANEL_LEFT_TEX_X * frameScale);
        int areaW = Math.round(38f * frameScale);
        float panelCenterY = (TAB_PANEL_TOP_TEX_Y + TAB_PANEL_BOTTOM_TEX_Y) / 2f;
        int rowY = Math.round(frameY + panelCenterY * frameScale - 5f) + 1;
        CoinBalanceRow.drawFixedIcon(g, this.field_22793, areaX, rowY, areaW);
    }

    /**
     * Uses the upper panel's centre; the +1 and −1 cancel, so the row sits 5 pixels above that
     * centre. plusRight is the scaled panel right edge less 2, where the buy button's right side
     * would be.
     */
    protected void drawTabPokedollarBalance(class_332 g) {
        final float frameScale = (float) frameW / CHASSIS_TEX_W;
        int areaX = Math.round(frameX + TAB_PANEL_LEFT_TEX_X * frameScale);
        int areaW = Math.round(38f * frameScale);
        float panelCenterY = (TAB_PANEL_PD_TOP_TEX_Y + TAB_PANEL_PD_BOTTOM_TEX_Y) / 2f;
        int rowY = Math.round(frameY + panelCenterY * frameScale - 5f) + 1 - 1;
        int plusRight = Math.round(frameX + TAB_PANEL_RIGHT_TEX_X * frameScale) - 2;
        CoinBalanceRow.drawPokedollars(g, this.field_22793, areaX, rowY, areaW, plusRight);
    }

    protected abstract void drawGridContent(class_332 g, int mouseX, int mouseY);

    /**
     * Left empty so only the chassis shows behind the pad.
     */
    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float delta) {
        // Sin fondo de vanilla.
    }

    @Override public boolean method_25421() { return false; }

    @FunctionalInterface
    protected interface SlotConsumer {
        void accept(int slotIndex, int x, int y, int w, int h);
    }

    /**
     * Calls the consumer for all 15 positions of the current page in row-major order, with a
     * global slot index. Example: on page 1, position 7 is column 2, row 1, slot 22. The index can
     * run past the number of entries, so consumers must range-check it.
     */
    protected void forEachSlot(SlotConsumer consumer) {
        final int slotsPerPage = GRID_COLS * GRID_ROWS;
        final int start = currentPage * slotsPerPage;
        final int strideX = cellW + SLOT_GAP_H;
        final int strideY = cellH + SLOT_GAP_V;
        for (int pos = 0; pos < slotsPerPage; pos++) {
            final int col = pos % GRID_COLS;
            final int row = pos / GRID_COLS;
            final int slotIndex = start + pos;
            final int sx = gridX + col * strideX;
            final int sy = gridY + row * strideY;
            consumer.accept(slotIndex, sx, sy, cellW, cellH);
        }
    }

    protected final int slotsPerPage() {
        return GRID_COLS * GRID_ROWS;
    }
}
