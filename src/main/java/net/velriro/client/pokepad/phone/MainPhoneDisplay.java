/*
 * Home screen of the PokePad phone: it lays out the app list from PhoneAppRegistry across a paged
 * grid, draws each slot with an icon and an auto-shrunk label, and sends clicks to the app's
 * action or to the store. The inherited chassis supplies frameX, frameY, frameW, homeX, navY,
 * slotsPerPage and forEachSlot. This class fills the chassis hooks with header buttons, the player
 * head, the coin balance and the app grid. drawGridContent computes hoveredApp, and method_25402
 * reads it, so a click acts only on the slot highlighted in the last rendered frame.
 */
package net.velriro.client.pokepad.phone;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.velriro.client.pokepad.modules.ajustes.AppOrderScreen;
import net.velriro.client.pokepad.modules.medallero.MedalleroScreen;
import net.velriro.client.pokepad.network.ClientPacketHandler;
import net.velriro.client.pokepad.widget.PokePadDraw;
import net.velriro.client.pokepad.widget.PokePadIconButton;
import net.velriro.client.pokepad.widget.PokePadSprites;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_5481;

public class MainPhoneDisplay extends PokePadChassisScreen {

    // ═══════════════════════════════════════════════════════════════
    // TEXTURAS
    // ═══════════════════════════════════════════════════════════════
    private static final class_2960 LOCK_OVERLAY = class_2960.method_60655("pokepad", "textures/gui/sprites/lock.png");

    // Fondo de cada ranura de app, normal y con el cursor encima.
    private static final PokePadDraw.Sprite APP_SLOT_BG = PokePadSprites.APP_SLOT;
    private static final PokePadDraw.Sprite APP_SLOT_BG_HOVER = PokePadSprites.APP_SLOT_HOVER;

    // Botón de Medallero en el header, alineado al panel izquierdo.
    private static final class_2960 MEDALLERO_ICON =
            class_2960.method_60655("pokepad", "textures/gui/sprites/medals_button.png");
    private static final class_2960 MEDALLERO_ICON_HOVER =
            class_2960.method_60655("pokepad", "textures/gui/sprites/medals_button_hover.png");
    /**
     * Native pixel size of the medal button art; onLayoutReady scales it by frameW / 345.
     */
    private static final int MEDALLERO_TEX_W = 51;
    private static final int MEDALLERO_TEX_H = 30;

    // Botón de configuración: abre el editor de orden de apps
    private static final class_2960 SETTINGS_ICON =
            class_2960.method_60655("pokepad", "textures/gui/sprites/config_button.png");
    private static final class_2960 SETTINGS_ICON_HOVER =
            class_2960.method_60655("pokepad", "textures/gui/sprites/config_button_hover.png");

    // ═══════════════════════════════════════════════════════════════
    // CONSTANTES
    // ═══════════════════════════════════════════════════════════════
    private static final String COMING_SOON_LABEL = "PROXIMAMENTE";
    /**
     * Fallback tooltip for a disabled app whose reason is null or blank.
     */
    private static final String DISABLED_TOOLTIP = "No disponible";

    // Colores
    private static final int COLOR_TEXT = 0xFFFFFFFF;
    private static final int COLOR_TEXT_MUTED = 0xFFB0C4DE;

    // Márgenes del icono y del label dentro de cada ranura.
    private static final int SLOT_TOP_PAD = 5;
    private static final int SLOT_SIDE_PAD = 4;
    private static final int SLOT_ICON_LABEL_GAP = 2;
    // Base scale multiplier del label. Si la etiqueta no cabe en el ancho del
    // slot (con SLOT_SIDE_PAD por lado) se reduce automaticamente; nunca se
    // escala por encima de este valor.
    private static final float SLOT_LABEL_BASE_SCALE = 0.75f;
    /**
     * Uses the same side padding as the icon, so the label and the icon share one usable width.
     */
    private static final int SLOT_LABEL_SIDE_PAD = SLOT_SIDE_PAD;
    private static final int SLOT_LABEL_BOTTOM_PAD = 2;

    // ═══════════════════════════════════════════════════════════════
    // ESTADO
    // ═══════════════════════════════════════════════════════════════

    private final List<PhoneApp> installedApps;
    // Avatar del jugador en el header.
    private final PlayerHeadPreview headPreview;
    /**
     * Index into installedApps under the cursor in the last grid render, or -1; locked apps never
     * become hovered.
     */
    private int hoveredApp = -1;
    /**
     * hoveredApp from the previous frame, used only to play the hover sound once per newly entered
     * slot.
     */
    private int lastHoveredApp = -1;
    /**
     * init can run more than once for one instance, for example after a window resize, so these
     * flags limit the open sound and the status request to the first run.
     */
    private boolean openSoundPlayed = false;
    private boolean statusRequested = false;

    public MainPhoneDisplay() {
        super(class_2561.method_43470("PokePad"));
        // The app list is read once here; this screen does not ask the registry again.
        this.installedApps = PhoneAppRegistry.getApps();
        this.headPreview = new PlayerHeadPreview();
    }

    // ═══════════════════════════════════════════════════════════════
    // INIT
    // ═══════════════════════════════════════════════════════════════

    @Override
    protected void method_25426() {
        super.method_25426();
        if (!openSoundPlayed) {
            PokePadSounds.playUI(PokePadSounds.OPEN);
            openSoundPlayed = true;
        }

        if (!statusRequested) {
            ClientPacketHandler.requestStatus();
            statusRequested = true;
        }
    }

    // ═══════════════════════════════════════════════════════════════
    // CICLO DE VIDA
    // ═══════════════════════════════════════════════════════════════

    @Override
    protected void onLayoutReady() {
        // Botón medallero en el header; escala con el frame.
        float medScale = frameW / 345f;
        int medW = Math.round(MEDALLERO_TEX_W * medScale);
        int medH = Math.round(MEDALLERO_TEX_H * medScale);
        // At frameW 345 the scale is 1, giving a 51x30 button centred 37 px and 125.5 px into the
        // frame: medX = round(frameX + 11.5) + 1 = frameX + 13, and medY = round(frameY + 110.5) =
        // frameY + 111.
        int medX = Math.round(frameX + 37f * medScale - medW / 2f) + 1;
        int medY = Math.round(frameY + 125.5f * medScale - medH / 2f);
        this.method_37063(new PokePadIconButton(medX, medY, medW, medH,
                MEDALLERO_ICON, MEDALLERO_ICON_HOVER,
                class_2561.method_43470("Medallero"),
                btn -> class_310.method_1551().method_1507(new MedalleroScreen())));

        addCoinBuyButton();

        // Botón de configuración a la izquierda del botón de inicio: abre el
        // editor de orden de apps.
        int settingsX = homeX - 4 - 24;
        // settingsX places this 24x17 button on the nav row so that its right edge ends 4 px left
        // of homeX.
        this.method_37063(new PokePadIconButton(settingsX, navY, 24, 17,
                SETTINGS_ICON, SETTINGS_ICON_HOVER,
                class_2561.method_43470("Configuración"),
                btn -> class_310.method_1551().method_1507(new AppOrderScreen())));
    }

    @Override
    protected int totalPages() {
        // Ceiling division with a floor of one page: 13 apps at 12 per page give (13 + 11) / 12 =
        // 2 pages, and an empty list still gives 1.
        int slotsPerPage = slotsPerPage();
        return Math.max(1, (installedApps.size() + slotsPerPage - 1) / slotsPerPage);
    }

    @Override
    public void method_25432() {
        super.method_25432();
        // Runs whenever this screen is taken down, so the close sound also plays when an app
        // screen replaces the home screen.
        PokePadSounds.playUI(PokePadSounds.CLOSE);
    }

    // ═══════════════════════════════════════════════════════════════
    // RENDERIZADO
    // ═══════════════════════════════════════════════════════════════

    @Override
    protected void drawLeftPanel(class_332 g, float partialTick) {
        drawPlayerHead(g, headPreview);
        drawTabCoinBalance(g);
    }

    @Override
    protected void drawGridContent(class_332 g, int mouseX, int mouseY) {
        // Grilla de apps
        hoveredApp = -1;
        // hoveredApp is reset and rebuilt every frame; slots past the end of installedApps,
        // including whole trailing pages, draw as locked placeholders.
        forEachSlot((appIndex, sx, sy, sw, sh) -> {
            if (appIndex < installedApps.size()) {
                PhoneApp slotApp = installedApps.get(appIndex);
                // Locked apps are excluded from hover, so they get no highlight, tooltip or click.
                // The bounds test includes the slot edges.
                boolean hovered = !slotApp.locked()
                        && mouseX >= sx && mouseX <= sx + sw && mouseY >= sy && mouseY <= sy + sh;
                if (hovered) {
                    hoveredApp = appIndex;
                }
                drawAppSlot(g, slotApp, sx, sy, sw, sh, hovered);
            } else {
                drawEmptySlot(g, sx, sy, sw, sh);
            }
        });

        // The sound plays only on entering a different app; leaving for an empty area sets -1, so
        // re-entering the same app plays it again.
        if (hoveredApp != -1 && hoveredApp != lastHoveredApp) {
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
        }
        lastHoveredApp = hoveredApp;

        if (hoveredApp >= 0 && hoveredApp < installedApps.size()) {
            PhoneApp app = installedApps.get(hoveredApp);
            // The disabled check comes before the rank check, and a permitted, enabled app gets no
            // tooltip at all.
            if (app.disabled()) {
                String motivo = app.disabledReason();
                this.method_47415(class_2561.method_43470(motivo != null && !motivo.isBlank() ? motivo : DISABLED_TOOLTIP));
            } else if (!app.isPermitted()) {
                String rank = app.requiredRank();
                // "PROXIMAMENTE" solo cuando la app no requiere un rango. Si la app
                // exige un rango que el jugador no tiene, se explica qué rango
                // necesita y se le guía a la tienda (solo al acercar el cursor).
                if (rank == null || rank.isBlank()) {
                    this.method_47415(class_2561.method_43470(COMING_SOON_LABEL));
                } else {
                    this.method_47414(lockedByRankTooltip(rank));
                }
            }
        }
    }

    // ═══════════════════════════════════════════════════════════════
    // RENDERS AUXILIARES
    // ═══════════════════════════════════════════════════════════════

    private void drawAppSlot(class_332 g, PhoneApp app, int sx, int sy, int sw, int sh, boolean hovered) {
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        // Fondo de la ranura
        PokePadDraw.draw(g, hovered ? APP_SLOT_BG_HOVER : APP_SLOT_BG, sx, sy, sw, sh);

        // Icono centrado en horizontal, bajo el margen superior
        int iconSize = computeSlotIconSize(sw, sh);
        int iconX = sx + (sw - iconSize) / 2;
        int iconY = sy + SLOT_TOP_PAD;

        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        if (app.locked()) {
            // App bloqueada: candado
            g.method_25293(LOCK_OVERLAY, iconX, iconY, iconSize, iconSize, 0.0F, 0.0F, 13, 13, 13, 13);
        } else {
            // Icono (apps no permitidas o desactivadas se atenúan)
            if (!app.isPermitted() || app.disabled()) {
                // Apps that are not permitted, or are disabled, are drawn darker and partly
                // transparent; the colour is reset right after, so the label and later draws are
                // unaffected.
                RenderSystem.setShaderColor(0.45f, 0.45f, 0.45f, 0.80f);
            }
            g.method_25293(app.icon(), iconX, iconY, iconSize, iconSize, 0.0F, 0.0F, 64, 64, 64, 64);
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        }

        // Label anclado al borde inferior de la ranura
        String label = app.locked() ? COMING_SOON_LABEL : app.name();
        int labelColor = app.locked() ? COLOR_TEXT_MUTED : COLOR_TEXT;
        drawSlotLabel(g, label, sx, sy, sw, sh, labelColor);
    }

    private void drawEmptySlot(class_332 g, int sx, int sy, int sw, int sh) {
        RenderSystem.enableBlend();
        // Misma geometría que una app bloqueada (marco + candado + PROXIMAMENTE).
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        PokePadDraw.draw(g, APP_SLOT_BG, sx, sy, sw, sh);

        int iconSize = computeSlotIconSize(sw, sh);
        int iconX = sx + (sw - iconSize) / 2;
        int iconY = sy + SLOT_TOP_PAD;
        g.method_25293(LOCK_OVERLAY, iconX, iconY, iconSize, iconSize, 0.0F, 0.0F, 13, 13, 13, 13);

        drawSlotLabel(g, COMING_SOON_LABEL, sx, sy, sw, sh, COLOR_TEXT_MUTED);
    }

    /**
     * The icon gets the height left after the base-scale label and the paddings, capped by the
     * slot width minus the side pads, never below 8. With font height 9, sw 40 and sh 50: labelH =
     * round(6.75) = 7, contentH = 50-7-5-2-2 = 34, maxIconW = 32, so the icon is 32 px. The icon
     * size uses the base scale, so a label that drawSlotLabel shrinks further leaves it unchanged.
     */
    private int computeSlotIconSize(int sw, int sh) {
        int labelH = Math.round(this.field_22793.field_2000 * SLOT_LABEL_BASE_SCALE);
        int contentH = sh - labelH - SLOT_TOP_PAD - SLOT_ICON_LABEL_GAP - SLOT_LABEL_BOTTOM_PAD;
        int maxIconW = sw - 2 * SLOT_SIDE_PAD;
        return Math.max(8, Math.min(maxIconW, contentH));
    }

    private void drawSlotLabel(class_332 g, String label, int sx, int sy, int sw, int sh, int color) {
        int labelH = this.field_22793.field_2000;
        int labelW = this.field_22793.method_1727(label);
        int maxW = Math.max(1, sw - 2 * SLOT_LABEL_SIDE_PAD);
        // The label shrinks to fit but never grows. A 60 px label in a 40 px slot gives maxW 32
        // and scale min(0.75, 0.533) = 0.533; scaledH is round(4.8) = 5, so its top sits 7 px
        // above the slot bottom. A zero-width label keeps the base scale, which also avoids a
        // division by zero.
        float fitScale = labelW <= 0 ? SLOT_LABEL_BASE_SCALE : (float) maxW / (float) labelW;
        float scale = Math.min(SLOT_LABEL_BASE_SCALE, fitScale);
        int scaledH = Math.round(labelH * scale);
        int labelY = sy + sh - scaledH - SLOT_LABEL_BOTTOM_PAD;
        class_4587 pose = g.method_51448();
        pose.method_22903();
        // Translating to the slot centre before scaling lets -labelW/2 centre the text in unscaled
        // units; the push and pop keep this transform out of later draws.
        pose.method_46416(sx + sw / 2.0F, (float) labelY, 0f);
        pose.method_22905(scale, scale, 1f);
        g.method_51433(this.field_22793, label, -labelW / 2, 0, color, true);
        pose.method_22909();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Uses hoveredApp from the last render rather than testing mouseX and mouseY here.
        if (button == 0 && hoveredApp >= 0 && hoveredApp < installedApps.size()) {
            PhoneApp app = installedApps.get(hoveredApp);
            // Las apps interactivas abren su propia pantalla.
            if (app.isInteractive()) {
                PokePadSounds.playUI(PokePadSounds.CLICK);
                // Interactive apps take precedence over the store redirect, and the app's action
                // receives this screen.
                app.onClick().accept(this);
                return true;
            }
            // App fuera del alcance del rango del jugador -> enviar a la tienda.
            // Se excluyen las bloqueadas y las desactivadas.
            if (!app.locked() && !app.disabled() && !app.isPermitted()
                    && app.requiredRank() != null && !app.requiredRank().isBlank()) {
                PokePadSounds.playUI(PokePadSounds.CLICK);
                StoreLink.open(this);
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /** Tooltip de un contenido locked: explica el rango requerido y deja el atajo a la tienda. */
    private static List<class_5481> lockedByRankTooltip(String rank) {
        // Four lines: the required rank in its own colour, where else it can be obtained, an empty
        // spacer line, and a last line that names the way to the store.
        return List.of(
                class_2561.method_43470("Requiere el rango ").method_27692(class_124.field_1068)
                        .method_10852(class_2561.method_43470(rank).method_27692(class_124.field_1065))
                        .method_10852(class_2561.method_43470(".").method_27692(class_124.field_1068))
                        .method_30937(),
                class_2561.method_43470("También puedes obtenerlo en ").method_27692(class_124.field_1080)
                        .method_10852(class_2561.method_43470("shop.example").method_27692(class_124.field_1075))
                        .method_30937(),
                class_5481.field_26385,
                class_2561.method_43470("\uE033 ").method_27692(class_124.field_1068)
                        .method_10852(class_2561.method_43470("para ir a la tienda").method_27692(class_124.field_1080))
                        .method_30937());
    }
}
