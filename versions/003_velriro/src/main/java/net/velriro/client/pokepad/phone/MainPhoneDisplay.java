package net.velriro.client.pokepad.phone;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.velriro.client.pokepad.modules.ajustes.AppOrderScreen;
import net.velriro.client.pokepad.modules.medallero.MedalleroScreen;
import net.velriro.client.pokepad.network.ClientPacketHandler;
import net.velriro.client.pokepad.widget.PokePadIconButton;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * PokePad — pantalla principal con diseño de chasis compartido.
 */
@Environment(EnvType.CLIENT)
public class MainPhoneDisplay extends PokePadChassisScreen {

    private static final class_2960 LOCK_OVERLAY =
            class_2960.method_60655("pokepad", "textures/gui/sprites/lock.png");
    private static final class_2960 APP_SLOT_BG =
            class_2960.method_60655("pokepad", "textures/gui/sprites/app_slot.png");
    private static final class_2960 APP_SLOT_BG_HOVER =
            class_2960.method_60655("pokepad", "textures/gui/sprites/app_slot_hover.png");

    private static final class_2960 MEDALLERO_ICON =
            class_2960.method_60655("pokepad", "textures/gui/sprites/medals_button.png");
    private static final class_2960 MEDALLERO_ICON_HOVER =
            class_2960.method_60655("pokepad", "textures/gui/sprites/medals_button_hover.png");
    /** Tamaño de la textura del botón Medallero. */
    private static final int MEDALLERO_TEX_W = 51;
    private static final int MEDALLERO_TEX_H = 30;

    private static final class_2960 SETTINGS_ICON =
            class_2960.method_60655("pokepad", "textures/gui/sprites/config_button.png");
    private static final class_2960 SETTINGS_ICON_HOVER =
            class_2960.method_60655("pokepad", "textures/gui/sprites/config_button_hover.png");

    // ── Textos ───────────────────────────────────────────────────────────────
    private static final String COMING_SOON_LABEL  = "PROXIMAMENTE";
    private static final String DISABLED_TOOLTIP   = "No disponible";

    // ── Colores ──────────────────────────────────────────────────────────────
    private static final int COLOR_TEXT        = 0xFFFFFFFF;
    private static final int COLOR_TEXT_MUTED  = 0xFFB0C4DE;

    // ── Layout de slot (px) ──────────────────────────────────────────────────
    private static final int SLOT_TOP_PAD          = 5;
    private static final int SLOT_SIDE_PAD         = 4;   // hueco lateral del icono
    private static final int SLOT_ICON_LABEL_GAP   = 2;
    /** Escala BASE de la etiqueta de las app icons (se reduce si no entra). */
    private static final float SLOT_LABEL_BASE_SCALE = 0.75f;
    private static final int SLOT_LABEL_SIDE_PAD   = 4;
    private static final int SLOT_LABEL_BOTTOM_PAD = 2;

    // ── Estado ───────────────────────────────────────────────────────────────
    private final List<PhoneApp> installedApps = PhoneAppRegistry.getApps();
    private final PlayerHeadPreview headPreview = new PlayerHeadPreview();
    private int hoveredApp     = -1;
    private int lastHoveredApp = -1;
    private boolean openSoundPlayed = false;
    /** Solicita el status UNA vez al abrir (la página lee {@code PokePadStatusState.getSnapshot()}). */
    private boolean statusRequested = false;

    public MainPhoneDisplay() {
        super(class_2561.method_43470("PokePad"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // init runs again on every resize. These flags keep the open sound and the status request
        // to once per screen instance.
        if (!openSoundPlayed) {
            PokePadSounds.playUI(PokePadSounds.OPEN);
            openSoundPlayed = true;
        }
        if (!statusRequested) {
            ClientPacketHandler.requestStatus();
            statusRequested = true;
        }
    }

    @Override
    protected void onLayoutReady() {
        // Button positions are written in a frame 345 px wide and scaled to the actual frameW.
        // Example: frameW 276 gives scale 0.8 and a 41x24 Medallero button.
        float scale = frameW / 345.0f;

        int btnW = Math.round(MEDALLERO_TEX_W * scale);
        int btnH = Math.round(MEDALLERO_TEX_H * scale);
        float medalleroCenterX = frameX + 37 * scale;
        float medalleroCenterY = frameY + 125.5f * scale;
        int btnX = Math.round(medalleroCenterX - btnW / 2f) + 1;
        int btnY = Math.round(medalleroCenterY - btnH / 2f);
        method_37063(new PokePadIconButton(
                btnX, btnY, btnW, btnH,
                MEDALLERO_ICON, MEDALLERO_ICON_HOVER,
                class_2561.method_43470("Medallero"),
                b -> class_310.method_1551().method_1507(new MedalleroScreen())
        ));

        // Botón de compra de diosescoins.
        addCoinBuyButton();

        // Ajustes: en la nav del chasis, a la izquierda del botón home.
        int settingsX = homeX - 4 - 24;
        method_37063(new PokePadIconButton(
                settingsX, navY, 24, 17,
                SETTINGS_ICON, SETTINGS_ICON_HOVER,
                class_2561.method_43470("Configuración"),
                button -> class_310.method_1551().method_1507(new AppOrderScreen())
        ));
    }

    @Override
    protected int totalPages() {
        // Páginas necesarias para el grid de apps (mínimo 1).
        int slotsPerPage = slotsPerPage();
        // Ceiling division. Example: 7 apps at 6 per page gives 2 pages. With no apps there is
        // still 1 page.
        return Math.max(1, (installedApps.size() + slotsPerPage - 1) / slotsPerPage);
    }

    @Override
    public void method_25432() {
        super.method_25432();
        PokePadSounds.playUI(PokePadSounds.CLOSE);
    }

    // ── Panel izquierdo (cabecera) ────────────────────────────────────────────

    @Override
    protected void drawLeftPanel(class_332 graphics, float partialTick) {
        // Cabecera de la tab principal: cabeza + saldo de diosescoins.
        drawPlayerHead(graphics, headPreview);
        drawTabCoinBalance(graphics);
    }

    // ── Contenido del grid de apps (dentro del rail) ──────────────────────────

    @Override
    protected void drawGridContent(class_332 graphics, int mouseX, int mouseY) {
        // Reset every frame so hover reflects only the current pointer. Clicks read this value, so
        // they act on what was hovered at the last render.
        hoveredApp = -1;
        forEachSlot((appIndex, sx, sy, sw, sh) -> {
            if (appIndex < installedApps.size()) {
                PhoneApp slotApp = installedApps.get(appIndex);
                // Locked apps never count as hovered. They get no hover background, no tooltip and
                // no click.
                boolean hovered = !slotApp.locked()
                        && mouseX >= sx && mouseX <= sx + sw
                        && mouseY >= sy && mouseY <= sy + sh;
                if (hovered) hoveredApp = appIndex;
                drawAppSlot(graphics, slotApp, sx, sy, sw, sh, hovered);
            } else {
                drawEmptySlot(graphics, sx, sy, sw, sh);
            }
        });

        // The sound plays only on entering a different app. Moving onto an empty slot resets
        // lastHoveredApp to -1, so re-entering the same app plays it again.
        if (hoveredApp != -1 && hoveredApp != lastHoveredApp) {
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
        }
        lastHoveredApp = hoveredApp;

        // Tooltip: "No disponible" gana sobre el motivo de permiso.
        if (hoveredApp >= 0 && hoveredApp < installedApps.size()) {
            PhoneApp app = installedApps.get(hoveredApp);
            if (app.disabled()) {
                method_47415(class_2561.method_43470(DISABLED_TOOLTIP));
            } else if (!app.isPermitted()) {
                String rank = app.requiredRank();
                // A null or blank rank falls back to the "coming soon" text.
                String msg = (rank != null && !rank.isBlank())
                        ? "Requiere rango: " + rank
                        : COMING_SOON_LABEL;
                method_47415(class_2561.method_43470(msg));
            }
        }
    }

    private void drawAppSlot(class_332 graphics, PhoneApp app,
                              int sx, int sy, int sw, int sh, boolean hovered) {
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        // Fondo del slot (normal o hover).
        class_2960 bg = hovered ? APP_SLOT_BG_HOVER : APP_SLOT_BG;
        graphics.method_25293(bg, sx, sy, sw, sh, 0f, 0f, sw, sh, sw, sh);

        // Cuadro del icono de app: el mayor cuadro centrado que quepa entre el área
        // arriba de la etiqueta y los márgenes laterales.
        int iconSize = computeSlotIconSize(sw, sh);
        int iconX = sx + (sw - iconSize) / 2;
        int iconY = sy + SLOT_TOP_PAD;

        // Shader colour is global render state. It is reset before and after the tinted icon so
        // the dimming never reaches the label or later draws.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        if (app.locked()) {
            graphics.method_25293(LOCK_OVERLAY, iconX, iconY, iconSize, iconSize,
                    0f, 0f, 13, 13, 13, 13);
        } else {
            // Icono atenuado si la app está deshabilitada o el jugador no tiene
            // permiso. En el camino feliz ambos son falsos y el tinte no se aplica.
            if (!app.isPermitted() || app.disabled()) {
                RenderSystem.setShaderColor(0.45f, 0.45f, 0.45f, 0.8f);
            }
            // App icons are sampled as whole 64x64 textures and the lock as a whole 13x13 texture,
            // each scaled to iconSize.
            graphics.method_25293(app.icon(), iconX, iconY, iconSize, iconSize, 0f, 0f, 64, 64, 64, 64);
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        }

        // Etiqueta inferior: nombre real de la app, o PROXIMAMENTE si está bloqueada.
        String label = app.locked() ? COMING_SOON_LABEL : app.name();
        int labelColor = app.locked() ? COLOR_TEXT_MUTED : COLOR_TEXT;
        drawSlotLabel(graphics, label, sx, sy, sw, sh, labelColor);
    }

    private void drawEmptySlot(class_332 graphics,
                                int sx, int sy, int sw, int sh) {
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        // Slot vacío: mismo fondo base.
        graphics.method_25293(APP_SLOT_BG, sx, sy, sw, sh, 0f, 0f, sw, sh, sw, sh);

        // Cuadro del icono como slot de app: candado cuadrado + etiqueta
        // inferior "PROXIMAMENTE".
        int iconSize = computeSlotIconSize(sw, sh);
        int iconX = sx + (sw - iconSize) / 2;
        int iconY = sy + SLOT_TOP_PAD;
        graphics.method_25293(LOCK_OVERLAY, iconX, iconY, iconSize, iconSize, 0f, 0f, 13, 13, 13, 13);

        drawSlotLabel(graphics, "PROXIMAMENTE", sx, sy, sw, sh, COLOR_TEXT_MUTED);
    }

    /**
     * Lado del cuadrado del ícono según el ancho del slot y el área vertical libre
     * (descontando padding superior, hueco, etiqueta inferior y su padding). Mínimo
     * de 8 px para no degenerar en slots muy angostos.
     */
    private int computeSlotIconSize(int sw, int sh) {
        // Example: font height 9 gives labelH = round(6.75) = 7. With sh 40 the vertical area is
        // 40 - 7 - 5 - 2 - 2 = 24. With sw 30 the width is 22, so the icon is 22.
        int labelH = Math.round(this.field_22793.field_2000 * SLOT_LABEL_BASE_SCALE);
        int iconAreaH = sh - labelH - SLOT_TOP_PAD - SLOT_ICON_LABEL_GAP - SLOT_LABEL_BOTTOM_PAD;
        int iconAreaW = sw - 2 * SLOT_SIDE_PAD;
        // The 8 px floor applies even when it exceeds the free area, so in tiny slots the icon may
        // overlap the label.
        return Math.max(8, Math.min(iconAreaW, iconAreaH));
    }

    /**
     * Etiqueta inferior de un slot, centrada horizontalmente y apoyada sobre el
     * padding inferior. Se escala hacia abajo si no entra en el ancho disponible.
     */
    private void drawSlotLabel(class_332 graphics, String label,
                                int sx, int sy, int sw, int sh, int color) {
        int labelH = this.field_22793.field_2000;
        int labelW = this.field_22793.method_1727(label);
        int maxW = Math.max(1, sw - 2 * SLOT_LABEL_SIDE_PAD);
        // A zero width (empty label) skips the division and uses the base scale.
        float fitScale = labelW <= 0 ? SLOT_LABEL_BASE_SCALE : (float) maxW / labelW;
        float scale = Math.min(SLOT_LABEL_BASE_SCALE, fitScale);
        int scaledH = Math.round(labelH * scale);

        int labelY = sy + sh - scaledH - SLOT_LABEL_BOTTOM_PAD;

        var pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(sx + sw / 2f, labelY, 0);
        pose.method_22905(scale, scale, 1f);
        // x is in unscaled font units, so -labelW/2 centres the text on sx + sw/2 after scaling.
        // Example: sw 40 gives maxW 32; a 64 px label gets scale 0.5.
        graphics.method_51433(this.field_22793, label, -labelW / 2, 0, color, true);
        pose.method_22909();
    }

    // ── Input ────────────────────────────────────────────────────────────────

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0 && hoveredApp >= 0 && hoveredApp < installedApps.size()) {
            PhoneApp app = installedApps.get(hoveredApp);
            // The index is already bounds-checked, but a disabled or unpermitted app can still be
            // hovered, so the click is filtered again here.
            if (app.isInteractive()) {
                PokePadSounds.playUI(PokePadSounds.CLICK);
                app.onClick().accept(this);
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }
}
