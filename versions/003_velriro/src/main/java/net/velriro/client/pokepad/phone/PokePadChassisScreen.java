package net.velriro.client.pokepad.phone;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.velriro.client.pokepad.widget.PokePadAnimatedIconButton;
import net.velriro.client.pokepad.widget.PokePadConfirmPopup;
import net.velriro.client.pokepad.widget.PokePadIconButton;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * Base de las pantallas de contenido del PokePad. Dibuja el marco y el panel izquierdo, y monta
 * la rejilla 5×3 de 15 slots por página con navegación por botones (flechas e inicio) y por la
 * rueda del ratón. Las subclases rellenan el panel izquierdo ({@link #drawLeftPanel}) y el
 * contenido de cada casilla ({@link #drawGridContent}).
 */
@Environment(EnvType.CLIENT)
public abstract class PokePadChassisScreen extends class_437 {
    /** Textura del bisel por defecto; las subclases pueden cambiarla con {@link #chassisTexture()}. */
    private static final class_2960 DEFAULT_CHASSIS_BG =
            class_2960.method_60655("pokepad", "textures/gui/pokepad_base_new.png");
    private static final int CHASSIS_TEX_W = 345;
    private static final int CHASSIS_TEX_H = 207;
    /**
     * 345 / 207 ≈ 1.667, so the frame keeps the texture's proportions at any height.
     */
    private static final float CHASSIS_RATIO = CHASSIS_TEX_W / (float) CHASSIS_TEX_H;

    // Iconos de las flechas de página.
    private static final class_2960 NAV_PREV_ICON =
            class_2960.method_60655("pokepad", "textures/gui/sprites/arrow_left.png");
    /** Hover de la flecha izquierda. */
    private static final class_2960 NAV_PREV_ICON_HOVER =
            class_2960.method_60655("pokepad", "textures/gui/sprites/arrow_left_hover.png");
    private static final class_2960 NAV_NEXT_ICON =
            class_2960.method_60655("pokepad", "textures/gui/sprites/arrow_right.png");
    /** Hover de la flecha derecha. */
    private static final class_2960 NAV_NEXT_ICON_HOVER =
            class_2960.method_60655("pokepad", "textures/gui/sprites/arrow_right_hover.png");
    // Icono de inicio de la barra de navegación.
    private static final class_2960 NAV_HOME_ICON =
            class_2960.method_60655("pokepad", "textures/gui/sprites/home.png");
    private static final class_2960 NAV_HOME_ICON_HOVER =
            class_2960.method_60655("pokepad", "textures/gui/sprites/home_hover.png");

    // Panel izquierdo (cabeza) y pantalla azul de la derecha (rejilla 5×3).
    protected static final float TAB_LEFT_FRAC = 0.00f;
    protected static final float TAB_RIGHT_FRAC = 0.16f;
    protected static final float TAB_TOP_FRAC = 0.20f;
    protected static final float TAB_BOTTOM_FRAC = 0.52f;
    /** Margen (px) a la izquierda del contenido del panel izquierdo. */
    protected static final int TAB_CONTENT_LEFT_PAD = 24;

    protected static final float SCREEN_LEFT_FRAC = 0.22f;
    protected static final float SCREEN_RIGHT_FRAC = 0.96f;
    protected static final float SCREEN_TOP_FRAC = 0.14f;
    protected static final float SCREEN_BOTTOM_FRAC = 0.88f;

    // Sub-región de las medallas.
    protected static final float MEDALS_LEFT_FRAC = 0.03f;
    protected static final float MEDALS_RIGHT_FRAC = 0.19f;
    protected static final float MEDALS_TOP_FRAC = 0.53f;
    protected static final float MEDALS_BOTTOM_FRAC = 0.80f;

    /** Círculo del panel izquierdo (px de textura). */
    private static final float CIRCLE_CENTER_TEX_X = 37.5f;
    private static final float CIRCLE_CENTER_TEX_Y = 82.5f;
    private static final float CIRCLE_DIAMETER_TEX = 49f;
    /** Panel bajo la cabeza que muestra el contenido de la pestaña seleccionada (px de textura). */
    protected static final float TAB_PANEL_LEFT_TEX_X = 13f;
    protected static final float TAB_PANEL_RIGHT_TEX_X = 61f;
    protected static final float TAB_PANEL_TOP_TEX_Y = 146f;
    protected static final float TAB_PANEL_BOTTOM_TEX_Y = 161f;
    /** Panel más arriba, usado por la fila de pokédollars. */
    protected static final float TAB_PANEL_PD_TOP_TEX_Y = 127f;
    protected static final float TAB_PANEL_PD_BOTTOM_TEX_Y = 141f;

    // "+" de comprar: animación de 2 fotogramas (1,3 s por fotograma).
    private static final List<class_2960> COIN_PLUS_FRAMES = List.of(
            class_2960.method_60655("pokepad", "textures/gui/sprites/plus_icon_1.png"),
            class_2960.method_60655("pokepad", "textures/gui/sprites/plus_icon_2.png"));
    private static final List<class_2960> COIN_PLUS_HOVER_FRAMES = List.of(
            class_2960.method_60655("pokepad", "textures/gui/sprites/plus_icon_hover_1.png"),
            class_2960.method_60655("pokepad", "textures/gui/sprites/plus_icon_hover_2.png"));
    private static final int COIN_PLUS_TEX_SIZE = 9;
    private static final long COIN_PLUS_FRAME_MS = 1300;
    /** Ancho (px de textura) que se reserva a la derecha de la fila de saldo para el "+" de comprar. */
    protected static final float COIN_PLUS_RESERVE_TEX = 10f;
    /** Márgenes verticales del panel libre (px de textura). */
    protected static final float TAB_FREE_TOP_TEX_Y = 107f;
    protected static final float TAB_FREE_BOTTOM_TEX_Y = 144f;

    // Icono de respaldo del panel izquierdo si no se puede dibujar la cabeza.
    private static final class_2960 HEAD_SPRITE_FALLBACK =
            class_2960.method_60655("pokepad", "textures/gui/rotom_phone.png");

    // Rejilla 5×3.
    protected static final int GRID_COLS = 5;
    protected static final int GRID_ROWS = 3;
    protected static final int SLOT_GAP_H = 12;
    protected static final int SLOT_GAP_V = 4;

    // Botones de navegación.
    protected static final int NAV_BUTTON_W = 24;
    protected static final int NAV_BUTTON_H = 17;
    private static final int NAV_BUTTON_GAP = 4;
    private static final int NAV_BAND_TOP_GAP = 10;
    /** Desplazamiento vertical (px) de la fila de botones. Negativo = más arriba. */
    private static final int NAV_BAND_Y_OFFSET = -1;

    // Geometría del marco (se recalcula en init()).
    protected int frameX, frameY, frameW, frameH;
    protected int leftX, leftY, leftW, leftH;
    protected int rightX, rightY, rightW, rightH;
    protected int gridX, gridY, cellW, cellH;
    /** Área disponible para la rejilla, bajo la banda de navegación. */
    protected int gridAreaX, gridAreaY, gridAreaW, gridAreaH;
    protected int navY, homeX, navNextEndX;

    protected int currentPage = 0;

    // Botones de navegación.
    private PokePadIconButton prevPageButton;
    private PokePadIconButton nextPageButton;
    private PokePadIconButton homeButton;

    /** Separación (px) entre botones de la banda de navegación. */
    public static final int NAV_BAND_BUTTON_GAP = 4;

    protected PokePadChassisScreen(class_2561 title) {
        super(title);
    }

    // ------------------------------------------------------------------ geometría compartida

    /** Borde derecho de la pantalla azul para un marco dado. */
    public static int blueScreenRightEdge(int frameX, int frameW) {
        // Adding two separately rounded values gives exactly rightX + rightW from recalcLayout, so
        // this edge matches the laid-out blue screen pixel for pixel.
        return frameX + Math.round(frameW * SCREEN_LEFT_FRAC)
                + Math.round(frameW * (SCREEN_RIGHT_FRAC - SCREEN_LEFT_FRAC));
    }

    /** Borde izquierdo de la rejilla (y de la banda de navegación) con el layout por defecto. */
    public static int navBandLeftX(int frameX, int frameW, int frameH) {
        // Mirrors recalcLayout, but with pad 3 and a band of 20 hard-coded. That equals
        // NAV_BUTTON_H 17 plus the default navContentGap 3, with no bottom reserve. The result
        // matches gridX only for subclasses that keep both defaults.
        final int rightX = frameX + Math.round(frameW * SCREEN_LEFT_FRAC);
        final int rightW = Math.round(frameW * (SCREEN_RIGHT_FRAC - SCREEN_LEFT_FRAC));
        final int rightH = Math.round(frameH * (SCREEN_BOTTOM_FRAC - SCREEN_TOP_FRAC));
        final int pad = 3;
        final int navBandH = 20;
        final int availW = rightW - 2 * pad;
        final int availH = rightH - 2 * pad - navBandH;
        final int maxByW = (availW - (GRID_COLS - 1) * SLOT_GAP_H) / GRID_COLS;
        final int maxByH = (availH - (GRID_ROWS - 1) * SLOT_GAP_V) / GRID_ROWS;
        // Slots are square and never smaller than 8 px, even when the available space divides to
        // less. The grid can then run past the blue screen.
        final int slotSize = Math.max(8, Math.min(maxByW, maxByH));
        final int gridTotalW = slotSize * GRID_COLS + (GRID_COLS - 1) * SLOT_GAP_H;
        return rightX + (rightW - gridTotalW) / 2;
    }

    // ------------------------------------------------------------------ abstracto

    /** Dibuja el panel izquierdo (cabecera: cabeza del jugador + info). */
    protected abstract void drawLeftPanel(class_332 g, float delta);

    /** Número de páginas del contenido actual. */
    protected abstract int totalPages();

    /** Dibuja el contenido de la página actual en cada slot (llamar a {@link #forEachSlot}). */
    protected abstract void drawGridContent(class_332 g, int mouseX, int mouseY);

    // ------------------------------------------------------------------ ciclo de vida

    @Override
    protected void method_25426() {
        super.method_25426();
        recalcLayout();
        installNavButtons();
        onLayoutReady();
    }

    /** Gancho tras recalcular el layout e instalar los botones de navegación. */
    protected void onLayoutReady() {
    }

    private void recalcLayout() {
        // The frame is at most 220 px tall and leaves 20 px above and below on shorter windows.
        // Example: height 300 gives frameH 220, frameW round(220 × 1.667) = 367, and frameX (width
        // − 367) / 2.
        frameH = Math.min(this.field_22790 - 40, 220);
        frameW = Math.round(frameH * CHASSIS_RATIO);
        frameX = (this.field_22789 - frameW) / 2;
        frameY = (this.field_22790 - frameH) / 2;

        // The left panel's content starts TAB_CONTENT_LEFT_PAD px in from the frame. Its width
        // loses the same pad so the right edge stays at TAB_RIGHT_FRAC.
        leftX = frameX + Math.round(frameW * TAB_LEFT_FRAC) + TAB_CONTENT_LEFT_PAD;
        leftY = frameY + Math.round(frameH * TAB_TOP_FRAC);
        leftW = Math.round(frameW * TAB_RIGHT_FRAC) - TAB_CONTENT_LEFT_PAD;
        leftH = Math.round(frameH * (TAB_BOTTOM_FRAC - TAB_TOP_FRAC));

        rightX = frameX + Math.round(frameW * SCREEN_LEFT_FRAC);
        rightY = frameY + Math.round(frameH * SCREEN_TOP_FRAC);
        rightW = Math.round(frameW * (SCREEN_RIGHT_FRAC - SCREEN_LEFT_FRAC));
        rightH = Math.round(frameH * (SCREEN_BOTTOM_FRAC - SCREEN_TOP_FRAC));

        // La rejilla y la navegación ocupan toda la pantalla azul, con margen fijo.
        final int pad = 3;
        // Example with defaults and frame 367×220: rightW 272 and rightH 163. The band is 17 + 3 =
        // 20, availW 266, and availH 163 − 6 − 20 = 137. maxByW is (266 − 48) / 5 = 43 and maxByH
        // is (137 − 8) / 3 = 43, so slots are 43 px.
        final int navBandH = NAV_BUTTON_H + navContentGap();
        final int availW = rightW - 2 * pad;
        final int availH = rightH - 2 * pad - navBandH - gridBottomReserve();
        final int maxByW = (availW - (GRID_COLS - 1) * SLOT_GAP_H) / GRID_COLS;
        final int maxByH = (availH - (GRID_ROWS - 1) * SLOT_GAP_V) / GRID_ROWS;
        final int slotSize = Math.max(8, Math.min(maxByW, maxByH));
        cellW = slotSize;
        cellH = slotSize;

        final int gridTotalW = slotSize * GRID_COLS + (GRID_COLS - 1) * SLOT_GAP_H;
        final int gridTotalH = slotSize * GRID_ROWS + (GRID_ROWS - 1) * SLOT_GAP_V;
        // The grid is centred horizontally in the blue screen. Integer division drops the odd
        // pixel: (272 − 263) / 2 = 4.
        gridX = rightX + (rightW - gridTotalW) / 2;
        // The band starts at the top pad of the blue screen, moved by NAV_BAND_Y_OFFSET. It does
        // not depend on gridY.
        navY = rightY + pad + NAV_BAND_Y_OFFSET;
        final int gridAreaTop = rightY + pad + navBandH;
        // The grid is centred vertically in the space left below the band and above
        // gridBottomReserve().
        gridY = gridAreaTop + (availH - gridTotalH) / 2;

        // Área disponible para la rejilla: desde la banda de navegación hasta el margen inferior.
        gridAreaX = rightX + pad;
        gridAreaY = gridAreaTop;
        gridAreaW = availW;
        gridAreaH = availH;

        // "Inicio" se ancla al borde derecho de la pantalla azul; navNextEndX es el final de la
        // flecha siguiente.
        homeX = blueScreenRightEdge(frameX, frameW) - pad - NAV_BUTTON_W;
        // The next arrow starts at gridX + 28 and is 24 wide, so it ends at gridX + 52.
        navNextEndX = gridX + 2 * NAV_BUTTON_W + NAV_BUTTON_GAP;
    }

    /** Separación (px) entre la banda de navegación (flechas/inicio) y el contenido de debajo.
     *  Se resta de la altura disponible para los slots. */
    protected int navContentGap() {
        return 3;
    }

    /** Altura (px) reservada bajo la rejilla dentro de la pantalla. Por defecto nada. Se resta de
     *  la altura disponible, así las casillas se encogen si hace falta. */
    protected int gridBottomReserve() {
        return 0;
    }

    private void installNavButtons() {
        // The arrows share gridX as their left edge, so they line up with the first grid column.
        final int prevX = gridX;
        final int nextX = prevX + NAV_BUTTON_W + NAV_BUTTON_GAP;

        prevPageButton = new PokePadIconButton(prevX, navY, NAV_BUTTON_W, NAV_BUTTON_H,
                NAV_PREV_ICON, NAV_PREV_ICON_HOVER, class_2561.method_43470("Página anterior"), b -> goPrevPage());
        nextPageButton = new PokePadIconButton(nextX, navY, NAV_BUTTON_W, NAV_BUTTON_H,
                NAV_NEXT_ICON, NAV_NEXT_ICON_HOVER, class_2561.method_43470("Página siguiente"), b -> goNextPage());
        homeButton = new PokePadIconButton(homeX, navY, NAV_BUTTON_W, NAV_BUTTON_H,
                homeIcon(), homeIconHover(), class_2561.method_43470("Inicio"), b -> goHome());

        // Button states are set before the buttons are added, so they first appear already enabled
        // or dimmed for currentPage.
        updateNavButtonStates();

        method_37063(prevPageButton);
        method_37063(nextPageButton);
        method_37063(homeButton);
    }

    /** Icono base del botón de inicio. */
    protected class_2960 homeIcon() {
        return NAV_HOME_ICON;
    }

    /** Icono de inicio al pasar el ratón. */
    protected class_2960 homeIconHover() {
        return NAV_HOME_ICON_HOVER;
    }

    /** Habilita/atenúa cada flecha según la página actual; el botón "inicio" es fijo. */
    protected void updateNavButtonStates() {
        // With totalPages() at 0 or 1, lastPage is at most 0 and the next arrow stays disabled.
        final int lastPage = totalPages() - 1;
        if (prevPageButton != null) prevPageButton.field_22763 = currentPage > 0;
        if (nextPageButton != null) nextPageButton.field_22763 = currentPage < lastPage;
    }

    private void goPrevPage() {
        if (currentPage > 0) {
            currentPage--;
            onPageChanged();
            updateNavButtonStates();
        }
    }

    private void goNextPage() {
        // totalPages() is asked again on every click, so a page count that changes takes effect at
        // once.
        if (currentPage < totalPages() - 1) {
            currentPage++;
            onPageChanged();
            updateNavButtonStates();
        }
    }

    /** Gancho tras cambiar de página. */
    protected void onPageChanged() {
    }

    /** Muestra u oculta las flechas de página (los demás botones no se tocan). No cambia de página. */
    protected void setPageArrowsVisible(boolean visible) {
        if (prevPageButton != null) prevPageButton.field_22764 = visible;
        if (nextPageButton != null) nextPageButton.field_22764 = visible;
    }

    /**
     * Unlike the arrows, this always calls onPageChanged, even when already on page 0.
     */
    protected void goHome() {
        currentPage = 0;
        onPageChanged();
        updateNavButtonStates();
    }

    // ------------------------------------------------------------------ entrada vertical

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // With the popup open, the wheel is consumed here so children and pages never see it.
        if (confirmPopup.isOpen()) return true; // con el popup abierto la rueda no hace nada
        // Widgets get the wheel first. Pages turn only if none of them used it.
        if (super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)) return true;
        if (verticalAmount == 0) return false;
        // A negative amount (wheel down) moves forward, a positive one moves back. A page that
        // can't change is ignored, but the event still counts as handled.
        if (verticalAmount < 0) goNextPage();
        else goPrevPage();
        return true;
    }

    // ------------------------------------------------------------------ popup de confirmación

    /** Popup reutilizable que cubre la pantalla. Mientras está abierto, el contenido de debajo
     *  no recibe hover ni rueda hasta que se confirma o se cancela. */
    protected final PokePadConfirmPopup confirmPopup = new PokePadConfirmPopup();

    // ------------------------------------------------------------------ render

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // Con el popup abierto, el contenido simula no estar focuseado: se renderiza sin hover
        // (mx/my fuera de rango ⇒ ningún botón/slot se activa) hasta que se confirma o cancela.
        boolean popupOpen = confirmPopup.isOpen();
        // −1 lies outside every widget and slot, so nothing below the popup shows hover.
        int mx = popupOpen ? -1 : mouseX;
        int my = popupOpen ? -1 : mouseY;
        drawFrame(g);
        drawLeftPanel(g, delta);
        drawGridContent(g, mx, my);
        super.method_25394(g, mx, my, delta); // widgets hijos
        // The popup is drawn last, on top of everything, and is the only part given the real mouse
        // position.
        confirmPopup.render(g, this.field_22789, this.field_22790, chassisScale(), mouseX, mouseY);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Keys reach the popup only while it is open. Keys it doesn't consume go on to the normal
        // handling.
        if (confirmPopup.isOpen() && confirmPopup.keyPressed(keyCode)) return true;
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    private void drawFrame(class_332 g) {
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // The whole 345×207 texture is stretched onto the frame rectangle.
        g.method_25293(chassisTexture(), frameX, frameY, frameW, frameH,
                0, 0, CHASSIS_TEX_W, CHASSIS_TEX_H, CHASSIS_TEX_W, CHASSIS_TEX_H);
    }

    /** Textura del bisel. Las subclases pueden sobrescribirla. */
    protected class_2960 chassisTexture() {
        return DEFAULT_CHASSIS_BG;
    }

    /** Factor píxeles-de-textura → píxeles de pantalla del bisel actual. */
    protected float chassisScale() {
        return frameW / (float) CHASSIS_TEX_W;
    }

    /** Dibuja la cabeza del jugador en el círculo del panel izquierdo, o el icono de respaldo si
     *  no se puede. */
    protected void drawPlayerHead(class_332 g, PlayerHeadPreview preview) {
        final float f = frameW / (float) CHASSIS_TEX_W;
        // The head size follows the circle but never drops below 16 px. Example: f = 367 / 345 ≈
        // 1.064 gives round(49 × 1.064) = 52.
        final int size = Math.max(16, Math.round(CIRCLE_DIAMETER_TEX * f));
        final int headX = Math.round(frameX + CIRCLE_CENTER_TEX_X * f - size / 2f);
        final int headY = Math.round(frameY + CIRCLE_CENTER_TEX_Y * f - size / 2f);
        // The fallback is drawn only when render reports false. It is sampled as a full 64×64
        // image at the same position and size.
        if (!preview.render(g, headX, headY, size, size)) {
            RenderSystem.enableBlend();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            g.method_25293(HEAD_SPRITE_FALLBACK, headX, headY, size, size,
                    0, 0, 64, 64, 64, 64);
        }
    }

    /** Muestra un objeto en el círculo del panel izquierdo, al tamaño del círculo. Sin objeto no
     *  se dibuja nada. */
    protected void drawTabItemPreview(class_332 g, class_1799 stack) {
        final float f = frameW / (float) CHASSIS_TEX_W;
        // Uses the same circle size as drawPlayerHead, so an item and a head fill the circle
        // alike.
        drawTabItemPreview(g, stack, Math.max(16, Math.round(CIRCLE_DIAMETER_TEX * f)));
    }

    /** Variante de {@link #drawTabItemPreview(class_332, class_1799)} con tamaño propio (px). */
    protected void drawTabItemPreview(class_332 g, class_1799 stack, int sizePx) {
        if (stack == null || stack.method_7960()) return;
        final float f = frameW / (float) CHASSIS_TEX_W;
        final float cx = frameX + CIRCLE_CENTER_TEX_X * f;
        final float cy = frameY + CIRCLE_CENTER_TEX_Y * f;

        // El objeto se dibuja a 16 px lógicos; se escala centrado en el círculo.
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        class_4587 pose = g.method_51448();
        pose.method_22903();
        // Translating to the centre and drawing at −8, −8 keeps the 16 px item centred whatever
        // the scale. Example: sizePx 52 gives scale 3.25.
        pose.method_46416(cx, cy, 0f);
        final float scale = sizePx / 16f;
        pose.method_22905(scale, scale, 1f);
        g.method_51427(stack, -8, -8);
        // Popping the pose undoes the translate and scale for everything drawn afterwards.
        pose.method_22909();
    }

    /** Muestra una medalla en el círculo del panel izquierdo (textura de 16 px escalada al
     *  círculo) y su nombre justo debajo. */
    protected void drawTabMedalPreview(class_332 g, class_2960 sprite, String name) {
        // With no sprite, the name is skipped too.
        if (sprite == null) return;
        final float f = frameW / (float) CHASSIS_TEX_W;
        final int size = Math.max(16, Math.round(CIRCLE_DIAMETER_TEX * f));
        final float cx = frameX + CIRCLE_CENTER_TEX_X * f;
        final float cy = frameY + CIRCLE_CENTER_TEX_Y * f;
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        g.method_25293(sprite,
                Math.round(cx - size / 2f), Math.round(cy - size / 2f), size, size,
                0, 0, 16, 16, 16, 16);

        if (name != null && !name.isEmpty()) {
            // The name is centred on the circle's x and starts 2 px below the medal, in opaque
            // white.
            final int tx = Math.round(cx - this.field_22793.method_1727(name) / 2f);
            final int ty = Math.round(cy + size / 2f + 2f); // justo bajo la medalla
            g.method_51433(this.field_22793, name, tx, ty, 0xFFFFFFFF, true);
        }
    }

    /** Fila de saldo de DiosesCoins en el panel bajo la cabeza, reservando
     *  {@link #COIN_PLUS_RESERVE_TEX} px a la derecha para el "+" de comprar. */
    protected void drawTabCoinBalance(class_332 g) {
        drawTabCoinBalance(g, COIN_PLUS_RESERVE_TEX);
    }

    /** Añade el botón "+" que abre la tienda a la derecha de la fila de saldo
     *  ({@link #drawTabCoinBalance}).
     *  <p>
     *  Llamar al final de {@code init()}, tras añadir los botones propios, para que se dibuje
     *  después de ellos. */
    protected void addCoinBuyButton() {
        final float f = frameW / (float) CHASSIS_TEX_W;
        final int plusSize = Math.round(COIN_PLUS_TEX_SIZE * f);
        // plusSize = round(9 × f), e.g. 10 at f ≈ 1.064. The button ends 2 px left of the panel's
        // right edge and is centred on the 153.5 texture-px midline of the coin row.
        final int plusX = Math.round(frameX + TAB_PANEL_RIGHT_TEX_X * f) - plusSize - 2;
        // Misma línea media que la fila de saldo (drawTabCoinBalance), bajada 1 px.
        final int plusY = Math.round(frameY + ((TAB_PANEL_TOP_TEX_Y + TAB_PANEL_BOTTOM_TEX_Y) / 2f)
                * f - plusSize / 2f) + 1;
        // Each call adds a new button, so this should run once per init.
        method_37063(new PokePadAnimatedIconButton(
                plusX, plusY, plusSize, plusSize,
                COIN_PLUS_FRAMES, COIN_PLUS_HOVER_FRAMES, COIN_PLUS_FRAME_MS,
                class_2561.method_43470("Comprar DiosesCoins"), b -> StoreLink.open(this)));
    }

    /** {@link #drawTabCoinBalance} con el ancho reservado a la derecha configurable (px de textura). */
    protected void drawTabCoinBalance(class_332 g, float reservedRightTexPx) {
        final float f = frameW / (float) CHASSIS_TEX_W;
        final int areaX = Math.round(frameX + TAB_PANEL_LEFT_TEX_X * f);
        // With the default reserve the width is 61 − 13 − 10 = 38 texture px, the same width
        // drawTabCoinBalanceFixedIcon uses.
        final int areaW = Math.round((TAB_PANEL_RIGHT_TEX_X - TAB_PANEL_LEFT_TEX_X - reservedRightTexPx) * f);
        // Centrado en el panel bajo la cabeza, bajado 1 px.
        final float panelCenterY = (TAB_PANEL_TOP_TEX_Y + TAB_PANEL_BOTTOM_TEX_Y) / 2f;
        // rowY is the top of the row: 5 px above the panel's midline, then 1 px lower.
        final int rowY = Math.round(frameY + panelCenterY * f - 5) + 1;
        CoinBalanceRow.draw(g, this.field_22793, areaX, rowY, areaW);
    }

    /** Como {@link #drawTabCoinBalance(class_332)} pero con el ancho fijo a 38 px de textura. */
    protected void drawTabCoinBalanceFixedIcon(class_332 g) {
        final float f = frameW / (float) CHASSIS_TEX_W;
        final int areaX = Math.round(frameX + TAB_PANEL_LEFT_TEX_X * f);
        final int areaW = Math.round(38 * f);
        final float panelCenterY = (TAB_PANEL_TOP_TEX_Y + TAB_PANEL_BOTTOM_TEX_Y) / 2f;
        final int rowY = Math.round(frameY + panelCenterY * f - 5) + 1;
        CoinBalanceRow.drawFixedIcon(g, this.field_22793, areaX, rowY, areaW);
    }

    /** Fila de saldo de pokédollars del jugador en el panel superior; {@code plusRight} marca el
     *  borde derecho del panel. */
    protected void drawTabPokedollarBalance(class_332 g) {
        final float f = frameW / (float) CHASSIS_TEX_W;
        final int areaX = Math.round(frameX + TAB_PANEL_LEFT_TEX_X * f);
        final int areaW = Math.round(38 * f);
        // 134 is the midpoint of TAB_PANEL_PD_TOP_TEX_Y and TAB_PANEL_PD_BOTTOM_TEX_Y (127 and
        // 141).
        final float panelCenterY = 134f;
        // The +1 and −1 cancel, so this row top sits exactly 5 px above its midline.
        final int rowY = Math.round(frameY + panelCenterY * f - 5) + 1 - 1;
        // The pokédollar row gets the panel's right edge minus 2 px, the same edge the coin "+"
        // button ends at.
        final int plusRight = Math.round(frameX + TAB_PANEL_RIGHT_TEX_X * f) - 2;
        CoinBalanceRow.drawPokedollars(g, this.field_22793,
                areaX, rowY, areaW, plusRight);
    }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float delta) {
        // Sin fondo por defecto.
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    // ------------------------------------------------------------------ helpers

    /** Recorre las casillas de la página actual: idx absoluto + [x,y,w,h]. */
    protected void forEachSlot(SlotConsumer consumer) {
        final int slotsPerPage = GRID_COLS * GRID_ROWS;
        // idx is absolute across pages: page 2 gives 30 to 44.
        final int start = currentPage * slotsPerPage;
        final int strideX = cellW + SLOT_GAP_H;
        final int strideY = cellH + SLOT_GAP_V;
        for (int pos = 0; pos < slotsPerPage; pos++) {
            final int col = pos % GRID_COLS;
            final int row = pos / GRID_COLS;
            final int sx = gridX + col * strideX;
            final int sy = gridY + row * strideY;
            // All 15 positions are visited, in row-major order, even past the end of the content,
            // so the consumer must check idx itself.
            consumer.accept(start + pos, sx, sy, cellW, cellH);
        }
    }

    protected final int slotsPerPage() {
        return GRID_COLS * GRID_ROWS;
    }

    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    protected interface SlotConsumer {
        void accept(int idx, int x, int y, int w, int h);
    }
}
