package net.velriro.client.pokepad.modules.tesoros;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Set;

import net.velriro.client.pokepad.phone.PokePadSounds;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * Mini-menú de elección de una caja sobre {@code pokepad_confirm_big}: sticker
 * de llave + nombre de la caja como título y debajo los botones.
 *
 *  - Si la caja no se puede comprar → un solo botón [ABRIR] con
 *    "Tienes N llaves".
 *  - Si se puede comprar → [ABRIR] y [COMPRAR] (abre la pantalla de compra).
 *
 * El estado (comprable/llaves/nombre) se pide al servidor al entrar.
 */
public final class TesorosChoiceScreen extends class_437 {

    private static class_2960 sprite(String name) {
        return class_2960.method_60655("pokepad", "textures/gui/sprites/" + name + ".png");
    }

    /** Panel grande (151×127 nativo) que rodea el título y los botones. */
    private static final class_2960 PANEL = sprite("pokepad_confirm_big");

    /** Sprites de cada fila: 0 = [ABRIR], 1 = [COMPRAR]. */
    private static final class_2960[] ROW_SPRITE = {
            sprite("confirm_button"), sprite("confirm_button_gold")};
    private static final class_2960[] ROW_SPRITE_HOVER = {
            sprite("confirm_button_hover"), sprite("confirm_button_gold_hover")};
    private static final int[] ROW_TEX_W = {83, 83};
    private static final int[] ROW_TEX_H = {22, 22};

    /** Llaves con sprite propio ({@code key_<id>.png}, 36×36); las demás
        muestran el ítem de la caja. */
    private static final Set<String> KEY_SPRITES =
            Set.of("rocket", "legendarios", "legendario_shiny", "hidden_ability");
    private static final int KEY_TEX = 36;

    /** Tamaño nativo del panel. */
    private static final int PANEL_W = 151;
    private static final int PANEL_H = 127;
    private static final int COLOR_TEXT = 0xFFFFFFFF;
    private static final int COLOR_SUB = 0xFFB8C0CC;

    /**
     * The button rectangles are filled in by render and read by clicks. Before the first render
     * they are all zero, and inside() never matches a zero-size rectangle.
     */
    private final String crateId;
    private final int[] btnX = new int[2];
    private final int[] btnY = new int[2];
    private final int[] btnW = new int[2];
    private final int[] btnH = new int[2];

    public TesorosChoiceScreen(String crateId) {
        super(class_2561.method_43470("Tesoro"));
        this.crateId = crateId;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Refresca el estado (llaves/comprable/nombre) al entrar.
        TesorosClientNetwork.requestCrates();
    }

    /**
     * This is a linear search by id. It returns null until a sync lists this crate.
     */
    private ClientTesorosState.CrateEntry crate() {
        for (ClientTesorosState.CrateEntry c : ClientTesorosState.getCrates()) {
            if (c.id().equals(crateId)) return c;
        }
        return null;
    }

    /** ¿Se muestra el botón [COMPRAR]? Solo si la caja se puede comprar
        (sin estado aún → sí). */
    private boolean buyRowVisible() {
        ClientTesorosState.CrateEntry c = crate();
        // An unknown crate counts as buyable, so [COMPRAR] is already shown while the state is
        // loading.
        return c == null || c.canBuy();
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        super.method_25394(g, mouseX, mouseY, delta);
        // Escala según la pantalla: el panel ocupa como máximo el 55% del
        // alto y el 45% del ancho.
        float scale = Math.min(
                (this.field_22790 * 0.55f) / PANEL_H,
                (this.field_22789 * 0.45f) / PANEL_W);
        // Example: in an 854×480 window, scale = min(480·0.55/127, 854·0.45/151) ≈ min(2.079,
        // 2.545) = 2.079. That gives a panel of 314×264.
        int panelW = Math.round(PANEL_W * scale);
        int panelH = Math.round(PANEL_H * scale);
        int panelX = (this.field_22789 - panelW) / 2;
        int panelY = (this.field_22790 - panelH) / 2;

        RenderSystem.enableBlend();
        // The colour is reset to white so a tint left over from earlier drawing does not colour
        // the panel.
        RenderSystem.setShaderColor(1, 1, 1, 1);
        g.method_25293(PANEL, panelX, panelY, panelW, panelH, 0, 0,
                PANEL_W, PANEL_H, PANEL_W, PANEL_H);

        ClientTesorosState.CrateEntry crate = crate();
        boolean buyRow = buyRowVisible();
        class_2561 title = crate != null ? crate.name() : class_2561.method_43470("Cargando...");
        // Título a ×0.85; se achica si no entra en el ancho máximo.
        float titleScale = scale * 0.85f;
        // TEXT_MAX_W is a static constant, so its declaration below this method is fine. Example:
        // at scale 2 the title may use at most 222 px.
        final float maxW = (float) TEXT_MAX_W * scale;
        int titleW = this.field_22793.method_27525(title);
        // The titleW > 0 check avoids dividing by zero when the title is empty.
        if (titleW * titleScale > maxW && titleW > 0) titleScale = maxW / titleW;
        int centerX = panelX + panelW / 2;
        // With only [ABRIR] the title sits at 41 native units instead of 26.
        int titleY = panelY + Math.round((buyRow ? 26 : 41) * scale);
        int keySz = Math.round(14 * scale);
        // Llave + separación + texto escalado como una unidad, centrada.
        int textBlockW = Math.round(titleW * titleScale);
        int blockW = crate != null
                ? keySz + Math.round(2 * scale) + textBlockW
                : textBlockW;
        int blockX = centerX - blockW / 2;
        if (crate != null) {
            // Llave centrada verticalmente respecto al texto escalado.
            int keyY = titleY - (keySz - Math.round(8 * titleScale)) / 2;
            drawKey(g, crate, blockX, keyY, keySz);
            blockX += keySz + Math.round(2 * scale);
        }
        drawScaled(g, title, blockX, titleY, titleScale, COLOR_TEXT);

        // Uno o dos botones: [ABRIR] y, si se puede comprar, [COMPRAR].
        int rows = buyRow ? 2 : 1;
        int rowW = Math.round(96 * scale);
        int rowH = Math.round(24 * scale);
        int gap = Math.round(6 * scale);
        // Botones centrados verticalmente en la franja bajo el título.
        int totalH = rows * rowH + (rows - 1) * gap;
        // The buttons are centred in a 62-unit band that starts 46 units below the panel top.
        // Example at scale 2: rowH 48, gap 12, two rows total 108. The band is 124, so firstY =
        // panelY + 92 + 8.
        int firstY = panelY + Math.round(46 * scale) + (Math.round(62 * scale) - totalH) / 2;
        for (int i = 0; i < rows; i++) {
            btnX[i] = centerX - rowW / 2;
            btnY[i] = firstY + i * (rowH + gap);
            btnW[i] = rowW;
            btnH[i] = rowH;
            // Hover uses the same half-open rectangle as clicks, so the highlight and the hit area
            // match.
            boolean hov = inside(mouseX, mouseY, btnX[i], btnY[i], btnW[i], btnH[i]);
            g.method_25293(hov ? ROW_SPRITE_HOVER[i] : ROW_SPRITE[i],
                    btnX[i], btnY[i], btnW[i], btnH[i], 0, 0,
                    ROW_TEX_W[i], ROW_TEX_H[i], ROW_TEX_W[i], ROW_TEX_H[i]);
        }

        // Etiquetas de los botones: texto principal + línea chica debajo.
        String keys = crate != null
                ? "Tienes " + crate.ownedKeys() + (crate.ownedKeys() == 1 ? " llave" : " llaves")
                : "";
        // When the crate is unknown, the second line under [ABRIR] is empty.
        drawRowLabel(g, 0, scale, "ABRIR", keys);
        if (buyRow) drawRowLabel(g, 1, scale, "COMPRAR", "LLAVES");
    }

    /** Ancho máximo del título, en unidades del panel nativo. */
    private static final int TEXT_MAX_W = 111;

    /** Ícono de la llave junto al título: PNG propio si la llave lo tiene,
        ítem de la caja en el resto. {@code size} es el tamaño pintado. */
    private void drawKey(class_332 g, ClientTesorosState.CrateEntry crate,
                         int x, int y, int size) {
        // Only ids in KEY_SPRITES request key_<id>.png. Every other id draws the crate's item
        // instead.
        if (KEY_SPRITES.contains(crate.id())) {
            RenderSystem.enableBlend();
            RenderSystem.setShaderColor(1, 1, 1, 1);
            g.method_25293(sprite("key_" + crate.id()), x, y, size, size, 0, 0,
                    KEY_TEX, KEY_TEX, KEY_TEX, KEY_TEX);
        } else {
            class_4587 pose = g.method_51448();
            pose.method_22903();
            pose.method_46416(x, y, 0);
            // The item is drawn at 16 units, so s fits it to size. Example: size 28 gives s =
            // 1.75.
            float s = size / 16f;
            pose.method_22905(s, s, 1f);
            g.method_51427(crate.icon(), 0, 0);
            pose.method_22909();
        }
    }

    /** Etiqueta centrada dentro del botón {@code i}: texto principal y
        línea chica debajo, centradas como bloque. */
    private void drawRowLabel(class_332 g, int i, float scale,
                              String main, String subText) {
        final float mainFrac = 0.65f;
        final float subFrac = 0.45f;
        float ts = scale * mainFrac;
        float ss = scale * subFrac;
        int cx = btnX[i] + btnW[i] / 2;
        int cy = btnY[i] + btnH[i] / 2;
        int mainH = Math.round(8 * ts);
        int subH = Math.round(8 * ss);
        // The gap is at least 1 px so the two lines never touch at small scales.
        int gap = Math.max(1, Math.round(scale));
        int top = cy - (mainH + gap + subH) / 2;
        drawCenteredScaled(g, class_2561.method_43470(main), cx, top, ts, 0xFFFFFFFF);
        drawCenteredScaled(g, class_2561.method_43470(subText), cx, top + mainH + gap, ss, COLOR_SUB);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Clic izquierdo: [ABRIR] pide abrir la caja y cierra el menú;
        // [COMPRAR] pasa a la pantalla de compra.
        if (button == 0) {
            int mx = (int) mouseX;
            int my = (int) mouseY;
            if (inside(mx, my, btnX[0], btnY[0], btnW[0], btnH[0])) {
                PokePadSounds.playUI(PokePadSounds.CLICK);
                TesorosClientNetwork.sendOpenBlock(crateId);
                class_310.method_1551().method_1507(null);
                return true;
            }
            // buyRowVisible() is checked again here because btnX[1] and the other arrays keep the
            // coordinates from an earlier two-button render.
            if (buyRowVisible() && inside(mx, my, btnX[1], btnY[1], btnW[1], btnH[1])) {
                PokePadSounds.playUI(PokePadSounds.CLICK);
                class_310.method_1551().method_1507(
                        new TesorosScreen(crateId, true));
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        // The rectangle is half-open: the right and bottom edges do not count, so adjacent buttons
        // never both match.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private void drawScaled(class_332 g, class_2561 text, int x, int y, float scale, int color) {
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0);
        pose.method_22905(scale, scale, 1f);
        g.method_51439(this.field_22793, text, 0, 0, color, true);
        pose.method_22909();
    }

    /** Como {@link #drawScaled} pero centrado horizontal en {@code cx}. */
    private void drawCenteredScaled(class_332 g, class_2561 text, int cx, int y, float scale, int color) {
        int w = this.field_22793.method_27525(text);
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(cx, y, 0);
        pose.method_22905(scale, scale, 1f);
        // -w/2 is given in unscaled units after the scale, so the text stays centred on cx at any
        // scale.
        g.method_51439(this.field_22793, text, -w / 2, 0, color, true);
        pose.method_22909();
    }
}
