package net.velriro.client.pokepad.modules.peluqueria;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.velriro.client.cosmetics.cosmetic.CosmeticDefinition;
import net.velriro.client.cosmetics.cosmetic.CosmeticManager;
import net.velriro.client.cosmetics.cosmetic.CosmeticRegistry;
import net.velriro.client.cosmetics.cosmetic.PlayerCosmetics;
import net.velriro.client.cosmetics.render.renderer.StaticCosmeticRenderer;
import net.velriro.client.pokepad.network.ClientPacketHandler;
import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.client.pokepad.state.PokePadStatusState;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_490;
import net.minecraft.class_745;
import net.minecraft.class_7833;
import net.minecraft.class_8685;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Pantalla de la peluquería — composición de paneles: una preview de la clienta
 * con su peinado seleccionado (izquierda) y una cuadrícula de peinados con precio
 * (derecha), con el botón de compra debajo de la preview, sobre el fondo de menú de la tienda.
 *
 * Layout (espacio de píxeles del fondo {@code peluqueria_menu.png}, 327x205):
 * <ul>
 *   <li>IZQUIERDA — la preview de la clienta, el botón COMPRAR y el saldo: {@code [34,26]-[97,178]}.</li>
 *   <li>DERECHA — la cuadrícula de peinados self-render: {@code [104,26]-[292,178]}.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class PeluqueriaScreen extends class_437 {

    /* -------- Recursos -------- */
    private static final class_2960 MENU =
            class_2960.method_60655("pokepad", "textures/gui/peluqueria_menu.png");
    private static class_2960 sprite(String name) {
        return class_2960.method_60655("pokepad", "textures/gui/sprites/" + name + ".png");
    }
    private static final class_2960 CONTAINER = sprite("peluqueria_container");
    private static final class_2960 CONTAINER_HOVER = sprite("peluqueria_container_hover");
    private static final class_2960 BUY_BTN = sprite("peluqueria_buy_button");
    private static final class_2960 BUY_BTN_HOVER = sprite("peluqueria_buy_button_hover");
    private static final class_2960 POKEDOLLAR_ICON = sprite("pokedollar");

    /* -------- Geometría (espacio de píxeles del fondo 327x205) -------- */
    private static final int TEX_W = 327;
    private static final int TEX_H = 205;
    private static final int L_X0 = 34, L_X1 = 97, L_Y0 = 26, L_Y1 = 178;      // izquierda: preview
    private static final int R_X0 = 104, R_X1 = 292, R_Y0 = 26, R_Y1 = 178;    // derecha: cuadrícula
    private static final int COLOR_PRICE = 0xFF3FD06A;

    /** Z del modelo de peinado, por encima del fondo de la carta. */
    private static final float MODEL_RENDER_Z = 100.0f;
    /** Fracción del tamaño de la carta que ocupa el modelo del peinado. */
    private static final float SLOT_FILL = 0.55f;
    /** Inclinación y giro del modelo 3D mostrado en cada carta. */
    private static final float SLOT_TILT = 15f;
    private static final float SLOT_YAW = 125f;

    /* -------- Preview 3D (jugador real con el peinado) -------- */
    /** UUID sintético bajo el que se registran los cosméticos de la preview. */
    private static final UUID PREVIEW_UUID = new UUID(1L, Long.MIN_VALUE);
    private static final float PREVIEW_TILT_RAD = (float) Math.toRadians(-25);
    private static final float PREVIEW_BASE_YAW = (float) Math.PI;
    private static final float DRAG_RAD_PER_PIXEL = (float) Math.toRadians(1);
    private static final float INERTIA_DAMPING = 0.93f;
    private static final float MIN_ANGULAR_VELOCITY = 0.0005f;

    /* -------- Estado -------- */
    private float scale = 1f;
    private int originX, originY;
    /** Preview de la clienta renderizada. Reconstruido cuando cambia el mundo. */
    private class_745 previewPlayer;
    private float previewYaw = (float) Math.toRadians(30);
    private float angularVelocity = 0f;
    private boolean dragging = false;
    private int hoveredHair = -1;
    private int lastHoveredHair = -1;
    private int selectedHair = -1;
    private int scrollRows = 0;
    private int buyX, buyY, buyW, buyH;
    private boolean buyHovered = false;
    private boolean dataRequested = false;

    /** Peinados por fila en la cuadrícula (el catálogo se lee de izquierda a derecha). */
    private static final int GRID_COLS = 5;

    public PeluqueriaScreen() {
        super(class_2561.method_43470("Peluquería"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // method_25426 runs again on resize; the flag keeps catalog and status from being
        // requested more than once per screen instance.
        if (!dataRequested) {
            PeluqueriaClientNetwork.requestCatalog();
            ClientPacketHandler.requestStatus();
            dataRequested = true;
        }
    }

    /* La pantalla no pausa el juego. */
    @Override
    public boolean method_25421() {
        return false;
    }

    /* -------- Layout -------- */
    private void computeLayout() {
        // Fits the 327x205 background into 92% of the screen, using the tighter axis so the aspect
        // ratio holds. Example: 654x410 gives min(1.84, 1.84) = 1.84.
        scale = Math.min(field_22789 * 0.92f / TEX_W, field_22790 * 0.92f / TEX_H);
        originX = Math.round((field_22789 - TEX_W * scale) / 2f);
        originY = Math.round((field_22790 - TEX_H * scale) / 2f);
    }

    /**
     * Maps a background pixel to screen space; every panel coordinate goes through tx/ty.
     */
    private int tx(int texX) { return originX + Math.round(texX * scale); }
    private int ty(int texY) { return originY + Math.round(texY * scale); }

    /* -------- Render -------- */
    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        super.method_25394(g, mouseX, mouseY, delta);
        computeLayout();

        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // Fondo escalado al tamaño de la pantalla.
        g.method_25293(MENU, originX, originY,
                Math.round(TEX_W * scale), Math.round(TEX_H * scale),
                0f, 0f, TEX_W, TEX_H, TEX_W, TEX_H);

        // The grid runs first because it sets hoveredHair, which the left panel's preview reads in
        // the same frame; swapping these would make the preview lag one frame behind the hover.
        drawRightGrid(g, mouseX, mouseY); // derecha — cuadrícula de peinados
        drawLeftPanel(g, mouseX, mouseY); // izquierda — preview de la clienta + comprar + saldo

        // The sound plays only when the hovered card changes to a real card. Leaving and coming
        // back to the same card plays it again.
        if (hoveredHair != -1 && hoveredHair != lastHoveredHair)
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT); // clic corto — hover sobre un peinado
        lastHoveredHair = hoveredHair;

        // The tooltip is drawn after both panels so it sits on top.
        List<ClientPeluqueriaState.HairEntry> hairs = ClientPeluqueriaState.getHairs();
        if (hoveredHair >= 0 && hoveredHair < hairs.size()) {
            ClientPeluqueriaState.HairEntry hair = hairs.get(hoveredHair);
            g.method_51434(field_22793, List.of(
                    class_2561.method_43470(hair.name()),
                    class_2561.method_43470("§a" + hair.priceText() + " PokéDólares")), mouseX, mouseY);
        }
    }

    /** IZQUIERDA — la preview 3D de la clienta con su peinado, el botón comprar y el saldo. */
    private void drawLeftPanel(class_332 g, int mouseX, int mouseY) {
        int areaX0 = tx(L_X0), areaX1 = tx(L_X1);
        // Región del modelo: desde 4 px bajo el borde superior hasta el 60 % de la altura del panel.
        int areaTop = ty(L_Y0) + Math.round(4f * scale);
        int areaBottom = ty(L_Y0) + Math.round((L_Y1 - L_Y0) * 0.6f * scale);

        // Inertia advances the yaw once per rendered frame, so its decay depends on frame rate.
        // For example, a release at 0.0175 rad per frame (one pixel of drag) falls below 0.0005
        // after about 49 frames at 0.93 damping, and then snaps to 0.
        if (!dragging) {
            if (Math.abs(angularVelocity) > MIN_ANGULAR_VELOCITY) {
                previewYaw += angularVelocity;
                angularVelocity *= INERTIA_DAMPING;
            } else {
                angularVelocity = 0f;
            }
        }

        // Preview 3D de la clienta con el peinado en hover o seleccionado.
        class_310 mc = class_310.method_1551();
        class_745 livePlayer = getOrRefreshPreviewPlayer(mc);
        if (livePlayer != null) {
            syncPreviewHair(mc);
            // The model scale is 45% of the region height, never below 20.
            int previewScale = Math.max(20, Math.round((areaBottom - areaTop) * 0.45f));
            renderPreviewPlayer(g, areaX0, areaTop, areaX1, areaBottom, previewScale, livePlayer);
        }

        // Botón "Comprar" (entre la preview y el saldo).
        int panelCx = (areaX0 + areaX1) / 2;
        // The button keeps the 59x21 sprite ratio and is capped at the panel width. Example at
        // scale 2: 118 wide, 42 high.
        buyW = Math.min(Math.round(59 * scale), areaX1 - areaX0);
        buyH = Math.round(buyW * 21f / 59f);
        buyX = panelCx - buyW / 2;
        buyY = areaBottom + Math.round(8 * scale);
        buyHovered = mouseX >= buyX && mouseX <= buyX + buyW && mouseY >= buyY && mouseY <= buyY + buyH;
        boolean buyEnabled = selectedHair >= 0 && selectedHair < ClientPeluqueriaState.getHairs().size();
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, buyEnabled ? 1f : 0.5f);
        g.method_25293(buyHovered && buyEnabled ? BUY_BTN_HOVER : BUY_BTN,
                buyX, buyY, buyW, buyH, 0f, 0f, 59, 21, 59, 21);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        List<ClientPeluqueriaState.HairEntry> hairsForBtn = ClientPeluqueriaState.getHairs();
        String buyLabel = buyEnabled
                ? "Comprar por " + hairsForBtn.get(selectedHair).priceText()
                : "Comprar";
        int labelW = field_22793.method_1727(buyLabel);
        // Text shrinks to fit 85% of the button width, but never grows past the layout scale.
        float buyTextScale = Math.min(1.0f * scale, buyW * 0.85f / labelW);
        if (buyTextScale < 0.4f) buyTextScale = 0.4f; // suelo para que el label no desaparezca
        class_4587 buyPose = g.method_51448();
        buyPose.method_22903();
        float textX = buyX + buyW / 2f - (labelW * buyTextScale) / 2f;
        float textY = buyY + buyH / 2f;
        // 9 is the font line height; shifting up by half of it scaled centers the label
        // vertically.
        buyPose.method_46416(textX, textY - 9.0f * buyTextScale / 2f, 0f);
        buyPose.method_22905(buyTextScale, buyTextScale, 1f);
        g.method_51433(field_22793, buyLabel, 0, 0, 0xFFFFFFFF, true);
        buyPose.method_22909();

        // Saldo del móvil bajo el botón.
        PokePadStatusState.Snapshot snapshot = PokePadStatusState.getSnapshot();
        // The German locale groups digits with dots, e.g. 1234567 becomes "1.234.567".
        String bal = snapshot.pokedollarsAvailable()
                ? String.format(Locale.GERMANY, "%,d", snapshot.pokedollars()) : "—";
        int icon = Math.max(8, Math.round(8 * scale));
        int textW = field_22793.method_1727(bal);
        int groupW = icon + 3 + textW;
        int gx = panelCx - groupW / 2;
        int gy = ty(L_Y1) - Math.round(14 * scale);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // The icon is centered on the 9 px text line; an icon taller than 9 gets a negative
        // offset.
        g.method_25293(POKEDOLLAR_ICON, gx, gy + (9 - icon) / 2,
                icon, icon, 0f, 0f, 8, 8, 8, 8);
        g.method_51433(field_22793, bal, gx + icon + 3, gy, COLOR_PRICE, true);
    }

    /**
     * Fija el peinado de la preview según el hover o, si no hay, la selección.
     * Publica un estado LOCAL vía {@link CosmeticManager} bajo {@link #PREVIEW_UUID}.
     */
    private void syncPreviewHair(class_310 mc) {
        List<ClientPeluqueriaState.HairEntry> hairs = ClientPeluqueriaState.getHairs();
        // The state is published every frame. With no hover and no selection, the preview shows no
        // hair.
        String hairId = null; // sin selección = sin peinado
        if (hoveredHair >= 0 && hoveredHair < hairs.size()) {
            hairId = hairs.get(hoveredHair).id();
        } else if (selectedHair >= 0 && selectedHair < hairs.size()) {
            hairId = hairs.get(selectedHair).id();
        }
        CosmeticManager manager = CosmeticManager.getInstance();
        manager.setCosmetics(PREVIEW_UUID, new PlayerCosmetics(
                hairId, null, List.of(), List.of(), false));
    }

    /**
     * Devuelve el jugador de preview, reconstruido cuando falta o cuando el mundo cambió;
     * {@code null} si no hay mundo o jugador.
     */
    private class_745 getOrRefreshPreviewPlayer(class_310 mc) {
        if (mc.field_1687 == null || mc.field_1724 == null) return null;
        // The preview is rebuilt when it is missing or was built for a different world instance.
        // The identity compare means any world swap discards the old entity.
        if (previewPlayer == null || previewPlayer.method_37908() != mc.field_1687) {
            // Perfil sintético con el nombre y las propiedades (skin) de la clienta.
            GameProfile profile = new GameProfile(
                    PREVIEW_UUID, mc.field_1724.method_5477().getString());
            profile.getProperties().putAll(mc.field_1724.method_7334().getProperties());

            // The skin comes from the live player on every call, not from the copy taken at
            // construction, so skin changes show up without a rebuild.
            previewPlayer = new class_745(mc.field_1687, profile) {
                @Override public class_8685 method_52814() {
                    return mc.field_1724.method_52814();
                }
                @Override public boolean method_5733() { return false; }
                @Override public boolean method_5807() { return false; }
                @Override public boolean method_16914() { return false; }
                @Override public class_2561 method_5476() {
                    return class_2561.method_43473();
                }
                @Override public class_2561 method_5477() {
                    return class_2561.method_43473();
                }
                @Override public class_2561 method_5797() {
                    return null;
                }
            };
            previewPlayer.method_5838(Integer.MIN_VALUE);
            previewPlayer.method_5814(1_000_000.0d, 1_000_000.0d, 1_000_000.0d);
        }
        return previewPlayer;
    }

    /**
     * Dibuja la preview 3D recortada al área, con volteo, inclinación y el yaw del arrastre.
     */
    private void renderPreviewPlayer(class_332 g, int left, int top, int right, int bottom,
                                     int modelScale, class_745 player) {
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;

        // Z by pi turns the model upright in GUI space, and the extra pi on Y starts it facing the
        // viewer before the drag yaw.
        Quaternionf bodyRot = new Quaternionf().rotateZ((float) Math.PI);
        bodyRot.mul(new Quaternionf().rotateX(PREVIEW_TILT_RAD));
        bodyRot.mul(new Quaternionf().rotateY((float) Math.PI + previewYaw));
        Vector3f offset = new Vector3f(
                0f, (player.method_17682() / 2f) + 0.0625f, 0f);

        player.method_24830(true);
        player.field_6017 = 0f;

        // Enable and disable must stay paired so later drawing isn't clipped.
        g.method_44379(left, top, right, bottom);
        class_490.method_48472(g, cx, cy, modelScale, offset, bodyRot, null, player);
        g.method_44380();
    }

    /** DERECHA — la cuadrícula de peinados self-render, con scroll. */
    private void drawRightGrid(class_332 g, int mouseX, int mouseY) {
        // Reset every frame so that leaving the grid clears the hover.
        hoveredHair = -1;
        List<ClientPeluqueriaState.HairEntry> hairs = ClientPeluqueriaState.getHairs();

        int rx0 = tx(R_X0), ry0 = ty(R_Y0), rx1 = tx(R_X1), ry1 = ty(R_Y1);
        int pad = Math.round(6 * scale);
        int innerX = rx0 + pad;
        int innerY = ry0 + pad;
        int innerW = (rx1 - rx0) - pad * 2;
        int innerH = (ry1 - ry0) - pad * 2;

        int gap = Math.round(4 * scale);
        // Example at scale 1: inner width 188 - 12 = 176, so the card is (176 - 4*4) / 5 = 32 and
        // the stride is 36. The inner height is 140, so (140 + 4) / 36 = 4 rows are visible.
        int cardSize = (innerW - gap * (GRID_COLS - 1)) / GRID_COLS;
        int stride = cardSize + gap;

        // Ventana con scroll por filas.
        int rows = (hairs.size() + GRID_COLS - 1) / GRID_COLS;
        int visibleRows = Math.max(1, (innerH + gap) / stride);
        int maxScroll = Math.max(0, rows - visibleRows);
        // Scroll is clamped here rather than in the wheel handler, which only clamps at 0. This
        // also pulls it back if the catalog shrinks.
        if (scrollRows > maxScroll) scrollRows = maxScroll;

        g.method_44379(rx0, ry0, rx1, ry1);
        for (int i = 0; i < hairs.size(); i++) {
            int col = i % GRID_COLS;
            int row = i / GRID_COLS - scrollRows;
            if (row < 0) continue;
            int sx = innerX + col * stride;
            int sy = innerY + row * stride;
            // Cards partly outside the region are still drawn and left to the scissor; only those
            // fully outside are skipped.
            if (sy > ry1 || sy + cardSize < ry0) continue;

            // Requiring the cursor inside the region stops a clipped, half-visible card from
            // taking hover outside the visible area.
            boolean inRegion = mouseX >= rx0 && mouseX <= rx1 && mouseY >= ry0 && mouseY <= ry1;
            boolean hovered = mouseX >= sx && mouseX <= sx + cardSize
                    && mouseY >= sy && mouseY <= sy + cardSize && inRegion;
            if (hovered) hoveredHair = i;

            drawHairCard(g, hairs.get(i), sx, sy, cardSize, hovered || i == selectedHair);
        }
        g.method_44380();
    }

    private void drawHairCard(class_332 g, ClientPeluqueriaState.HairEntry hair,
            int sx, int sy, int size, boolean highlight) {
        // Fondo de la carta; la banda inferior queda reservada para el precio.
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        g.method_25293(highlight ? CONTAINER_HOVER : CONTAINER, sx, sy, size, size, 0f, 0f, 31, 31, 31, 31);

        // The model fits a square of size minus the price band, centered horizontally and aligned
        // to the top of the card.
        int priceBand = Math.round(9 * scale);
        CosmeticDefinition def = CosmeticRegistry.get(hair.id());
        if (def != null && !def.geckoLib()) {
            int fit = size - priceBand;
            renderHairModel(g, def, sx + (size - fit) / 2, sy, fit);
        }
        // El precio queda bajo el modelo; debe ser pequeño para dejar espacio al modelo.
        float textScale = 0.7f * scale;
        if (textScale < 0.5f) textScale = 0.5f; // suelo legible para miniatura
        String price = hair.priceText();
        int tw = Math.round(field_22793.method_1727(price) * textScale);
        class_4587 priceMat = g.method_51448();
        priceMat.method_22903();
        priceMat.method_46416(sx + size / 2f - tw / 2f, sy + size - priceBand + (priceBand - 9.0f * textScale) / 2f, 0f);
        priceMat.method_22905(textScale, textScale, 1f);
        g.method_51433(field_22793, price, 0, 0, COLOR_PRICE, true);
        priceMat.method_22909();
    }

    /**
     * Dibuja el modelo estático del peinado centrado y escalado en la carta,
     * con la inclinación y el giro del slot.
     */
    private void renderHairModel(class_332 g, CosmeticDefinition def, int x, int y, int size) {
        class_4587 pose = g.method_51448();
        pose.method_22903();
        try {
            pose.method_46416(x + size / 2f, y + size / 2f, MODEL_RENDER_Z);

            float[] b = StaticCosmeticRenderer.getModelBounds(def.modelLocation());
            float mx = (b[0] + b[3]) * 0.5f, my = (b[1] + b[4]) * 0.5f, mz = (b[2] + b[5]) * 0.5f;
            // The bounds are read as min xyz in b[0..2] and max xyz in b[3..5]. A flat or empty
            // box falls back to an extent of 1 to avoid dividing by zero.
            float extent = Math.max(b[3] - b[0], Math.max(b[4] - b[1], b[5] - b[2]));
            if (extent <= 0.0001f) extent = 1f;
            // Example: with a 32 px fit and an extent of 16, s = 32*0.55/16 = 1.1.
            float s = (size * SLOT_FILL) / extent;
            // Y is negated because GUI y grows downward.
            pose.method_22905(s, -s, s);
            pose.method_22907(class_7833.field_40714.rotationDegrees(SLOT_TILT));
            pose.method_22907(class_7833.field_40716.rotationDegrees(SLOT_YAW));
            // Translating by minus the center is applied to the vertices first, so the model tilts
            // and turns about its own center.
            pose.method_46416(-mx, -my, -mz);

            // Iluminación de GUI para el modelo 3D; se dibuja con luz máxima.
            class_308.method_24211();
            StaticCosmeticRenderer.renderInSlotNeutral(
                    def.modelLocation(),
                    pose,
                    g.method_51450(),
                    15728880);
            g.method_51452();
        } catch (Exception e) {
            // modelo defectuoso → se omite, nunca tumba la pantalla
        } finally {
            // Popping in finally keeps the push/pop pair balanced even when a model throws.
            pose.method_22909();
            class_308.method_24211();
        }
    }

    /* -------- Entrada -------- */
    private boolean inPreviewArea(double mouseX, double mouseY) {
        // This must match the model region computed in drawLeftPanel, or drags would start outside
        // the visible preview.
        int areaX0 = tx(L_X0), areaX1 = tx(L_X1);
        int areaTop = ty(L_Y0) + Math.round(4f * scale);
        int areaBottom = ty(L_Y0) + Math.round((L_Y1 - L_Y0) * 0.6f * scale);
        return mouseX >= areaX0 && mouseX <= areaX1 && mouseY >= areaTop && mouseY <= areaBottom;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Order matters: a drag on the preview wins, then the buy button, then card selection.
        // buyHovered and hoveredHair come from the last rendered frame.
        if (button == 0 && inPreviewArea(mouseX, mouseY)) {
            dragging = true;
            angularVelocity = 0f;
            return true;
        }
        // buyHovered is also true while the button is disabled; buySelected checks the index
        // again.
        if (button == 0 && buyHovered) { buySelected(); return true; }
        if (button == 0 && hoveredHair >= 0) {
            selectedHair = hoveredHair;
            PokePadSounds.playUI(PokePadSounds.CLICK);
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging && button == 0) {
            // The last drag step becomes the velocity, so on release the model keeps spinning at
            // that rate. One pixel equals one degree.
            float delta = (float) (dragX * DRAG_RAD_PER_PIXEL);
            previewYaw += delta;
            angularVelocity = delta;
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // A release anywhere on screen ends the drag, even outside the preview.
        if (dragging && button == 0) {
            dragging = false;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double dx, double dy) {
        if (dy != 0) {
            // Each wheel event moves exactly one row whatever its magnitude; positive dy scrolls
            // up. The upper limit is applied on the next render.
            scrollRows = Math.max(0, scrollRows - (int) Math.signum(dy));
            return true;
        }
        return super.method_25401(mouseX, mouseY, dx, dy);
    }

    private void buySelected() {
        List<ClientPeluqueriaState.HairEntry> hairs = ClientPeluqueriaState.getHairs();
        if (selectedHair < 0 || selectedHair >= hairs.size()) return;
        PokePadSounds.playUI(PokePadSounds.CLICK);
        PeluqueriaClientNetwork.sendPurchase(hairs.get(selectedHair).id());
        // The screen closes as soon as the purchase is sent, without waiting for any reply.
        class_310.method_1551().method_1507(null);
    }

    @Override
    public void method_25419() {
        // Limpiar el peinado forzado de la preview para que no quede registrado.
        CosmeticManager.getInstance().clearPlayer(PREVIEW_UUID);
        previewPlayer = null;
        super.method_25419();
    }
}
