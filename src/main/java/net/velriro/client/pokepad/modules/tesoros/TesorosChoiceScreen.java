package net.velriro.client.pokepad.modules.tesoros;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Set;

import net.velriro.client.pokepad.phone.PokePadScreen;
import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.client.pokepad.widget.PokePadDraw;
import net.velriro.client.pokepad.widget.PokePadSprites;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * Pantalla del cofre elegido.
 * Muestra nombre del cofre + cantidad de llaves en posesion y dos filas:
 * [Abrir -> abre el cofre] y [Comprar llaves -> TesorosScreen(modo compra)].
 * Sin "CERRAR": solo un selector.
 */
public final class TesorosChoiceScreen extends class_437 implements PokePadScreen {
    private static class_2960 sprite(String name) { return class_2960.method_60655("pokepad", "textures/gui/sprites/" + name + ".png"); }

    // Plaque 151x127
    private static final class_2960 PANEL = sprite("pokepad_confirm_big");
    /**
     * Index matches the row: 0 is open, 1 is buy (gold).
     */
    private static final PokePadDraw.Sprite[] ROW_SPRITE = {PokePadSprites.CONFIRM_BUTTON, PokePadSprites.CONFIRM_BUTTON_GOLD};
    private static final PokePadDraw.Sprite[] ROW_SPRITE_HOVER = {PokePadSprites.CONFIRM_BUTTON_HOVER, PokePadSprites.CONFIRM_BUTTON_GOLD_HOVER};
    private static final int[] ROW_TEX_W = {83, 83};
    private static final int[] ROW_TEX_H = {22, 22};
    // Cofres que tienen un PNG propio (assets/pokepad/textures/gui/sprites/key_<id>.png, 36x36). El resto, la textura del item.
    private static final Set<String> KEY_SPRITES = Set.of("rocket", "legendarios", "legendario_shiny", "hidden_ability");
    private static final int KEY_TEX = 36;
    private static final int PANEL_W = 151, PANEL_H = 127;
    private static final int COLOR_TEXT = 0xFFFFFFFF, COLOR_SUB = 0xFFB8C0CC;

    private final String crateId;
    /**
     * Button bounds are written while rendering and read by click handling. Before the first
     * render they are all zero, and a zero width never passes inside().
     */
    private final int[] btnX = new int[2], btnY = new int[2], btnW = new int[2], btnH = new int[2];

    public TesorosChoiceScreen(String crateId) {
        super(class_2561.method_43470("Tesoro"));
        this.crateId = crateId;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Pedir el estado de los cofres: de el depende si se muestra la fila "Comprar llaves".
        TesorosClientNetwork.requestCrates();
    }

    private ClientTesorosState.CrateEntry crate() {
        // Returns null until the crate list has arrived or if the id is not in it.
        for (ClientTesorosState.CrateEntry c : ClientTesorosState.getCrates()) if (c.id().equals(crateId)) return c;
        return null;
    }

    /** La fila de comprar solo se muestra si el cofre permite comprar.
     *  Cofre aun no recibido: se muestra. */
    private boolean buyRowVisible() {
        ClientTesorosState.CrateEntry c = crate();
        return c == null || c.canBuy();
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        super.method_25394(g, mouseX, mouseY, delta);
        // This keeps the plaque's aspect ratio, capped at 55% of screen height and 45% of width.
        // On a 480x270 screen the height gives 1.169 and the width gives 1.430, so scale is 1.169
        // and the panel is 177x148.
        float scale = Math.min(field_22790 * 0.55f / PANEL_H, field_22789 * 0.45f / PANEL_W);
        int panelW = Math.round(PANEL_W * scale), panelH = Math.round(PANEL_H * scale);
        int panelX = (field_22789 - panelW) / 2, panelY = (field_22790 - panelH) / 2;
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1, 1, 1, 1);
        g.method_25293(PANEL, panelX, panelY, panelW, panelH,
                0, 0, PANEL_W, PANEL_H, PANEL_W, PANEL_H);

        ClientTesorosState.CrateEntry crate = crate();
        boolean buyRow = buyRowVisible();
        // El titulo tiene que caber dentro de la plaque: si es demasiado largo se achica.
        class_2561 title = crate != null ? crate.name() : class_2561.method_43470("Cargando...");
        float titleScale = scale * 0.85f;
        float maxW = (PANEL_W - 40) * scale;
        int titleW = this.field_22793.method_27525(title);
        // Shrinks the title to fit within 111 texture units of width. The titleW > 0 guard avoids
        // dividing by zero on an empty title.
        if (titleW * titleScale > maxW && titleW > 0) titleScale = maxW / titleW;
        int centerX = panelX + panelW / 2;
        // Con ambas filas va mas arriba; con una sola baja hacia su hueco
        int titleY = panelY + Math.round((buyRow ? 26 : 41) * scale);
        // La llave del cofre (PNG propio si lo hay, la textura del item si no) a la izquierda del titulo, a su misma altura
        int keySz = Math.round(14 * scale);
        int textBlockW = Math.round(titleW * titleScale);
        // The key slot and its 2-unit gap only count once the crate is known; otherwise the text
        // alone is centred.
        int blockW = crate != null ? keySz + Math.round(2 * scale) + textBlockW : textBlockW;
        int blockX = centerX - blockW / 2;
        if (crate != null) {
            // Centres the key vertically on the title's 8-unit glyph height at titleScale, so icon
            // and text share a middle line.
            drawKey(g, crate, blockX, titleY - (keySz - Math.round(8 * titleScale)) / 2, keySz);
            blockX += keySz + Math.round(2 * scale);
        }
        drawScaled(g, title, blockX, titleY, titleScale, COLOR_TEXT);

        int rows = buyRow ? 2 : 1;
        int rowW = Math.round(96 * scale), rowH = Math.round(24 * scale), gap = Math.round(6 * scale);
        int totalH = rows * rowH + (rows - 1) * gap;
        // Centradas en la mitad inferior de la plaque
        int firstY = panelY + Math.round(46 * scale) + (Math.round(62 * scale) - totalH) / 2;
        for (int i = 0; i < rows; i++) {
            btnX[i] = centerX - rowW / 2;
            btnY[i] = firstY + i * (rowH + gap);
            btnW[i] = rowW;
            btnH[i] = rowH;
            boolean hov = inside(mouseX, mouseY, btnX[i], btnY[i], btnW[i], btnH[i]);
            PokePadDraw.draw(g, hov ? ROW_SPRITE_HOVER[i] : ROW_SPRITE[i], btnX[i], btnY[i], btnW[i], btnH[i]);
        }
        // The singular form is used only for exactly one key. While the crate is unknown, the
        // sub-label stays empty.
        String keys = crate != null ? "Tienes " + crate.ownedKeys() + (crate.ownedKeys() == 1 ? " llave" : " llaves") : "";
        drawRowLabel(g, 0, scale, "ABRIR", keys);
        if (buyRow) drawRowLabel(g, 1, scale, "COMPRAR", "LLAVES");
    }

    /** La llave del cofre: su sprite propio ({@code key_<id>.png}, 36x36) si tiene, la textura del item si no. */
    private void drawKey(class_332 g, ClientTesorosState.CrateEntry crate, int x, int y, int size) {
        if (KEY_SPRITES.contains(crate.id())) {
            RenderSystem.enableBlend();
            RenderSystem.setShaderColor(1, 1, 1, 1);
            g.method_25293(sprite("key_" + crate.id()), x, y, size, size,
                    0, 0, KEY_TEX, KEY_TEX, KEY_TEX, KEY_TEX);
        } else {
            class_4587 pose = g.method_51448();
            pose.method_22903();
            pose.method_46416(x, y, 0f);
            // The item icon is drawn at 16 units and scaled to the requested size.
            float s = size / 16f;
            pose.method_22905(s, s, 1f);
            g.method_51427(crate.icon(), 0, 0);
            pose.method_22909();
        }
    }

    /** Etiqueta de dos lineas sobre una plaque: la principal arriba y la secundaria debajo, apiladas
     *  y centradas en el boton. */
    private void drawRowLabel(class_332 g, int i, float scale, String main, String sub) {
        float ms = scale * 0.65f, ss = scale * 0.45f;
        int cx = btnX[i] + btnW[i] / 2, cy = btnY[i] + btnH[i] / 2;
        int mh = Math.round(8 * ms), sh = Math.round(8 * ss), gap = Math.max(1, Math.round(scale));
        // Stacks the main line, the gap and the sub line as one block centred on the button. The
        // gap is at least 1 pixel.
        int top = cy - (mh + gap + sh) / 2;
        drawCenteredScaled(g, class_2561.method_43470(main), cx, top, ms, COLOR_TEXT);
        drawCenteredScaled(g, class_2561.method_43470(sub), cx, top + mh + gap, ss, COLOR_SUB);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int mx = (int) mouseX, my = (int) mouseY;
            if (inside(mx, my, btnX[0], btnY[0], btnW[0], btnH[0])) {
                PokePadSounds.playUI(PokePadSounds.CLICK);
                TesorosClientNetwork.sendOpenBlock(crateId);
                // The screen closes right after the open request is sent and does not wait for a
                // reply.
                class_310.method_1551().method_1507(null);
                return true;
            }
            // Segunda fila: solo existe si se puede comprar.
            if (buyRowVisible() && inside(mx, my, btnX[1], btnY[1], btnW[1], btnH[1])) {
                PokePadSounds.playUI(PokePadSounds.CLICK);
                class_310.method_1551().method_1507(new TesorosScreen(crateId, true));
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25421() { return false; }

    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private void drawScaled(class_332 g, class_2561 text, int x, int y, float scale, int color) {
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0f);
        pose.method_22905(scale, scale, 1f);
        g.method_51439(this.field_22793, text, 0, 0, color, true);
        pose.method_22909();
    }

    private void drawCenteredScaled(class_332 g, class_2561 text, int cx, int y, float scale, int color) {
        int w = this.field_22793.method_27525(text);
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(cx, y, 0f);
        pose.method_22905(scale, scale, 1f);
        // The offset is in unscaled text units because the translation is applied before scaling,
        // so -w/2 centres the text on cx.
        g.method_51439(this.field_22793, text, -w / 2, 0, color, true);
        pose.method_22909();
    }
}
