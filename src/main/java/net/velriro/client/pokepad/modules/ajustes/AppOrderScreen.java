/*
 * Settings screen that lists all registered apps in the paged grid provided by the chassis base
 * and lets the player reorder them by clicking two apps. The first click selects an app, a second
 * click on the same app clears the selection, and a click on a different app swaps the two in a
 * local list and saves the full id order. Each draw pass records which slot is under the cursor,
 * and the click handler acts on that recorded slot, so clicks always match what was last drawn.
 * The left panel shows the player's head and a guide line that names the selected app. Grid slots
 * past the last app are drawn as locked placeholders and cannot be selected.
 */
package net.velriro.client.pokepad.modules.ajustes;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.velriro.client.pokepad.config.PokePadAppOrderConfig;
import net.velriro.client.pokepad.phone.MainPhoneDisplay;
import net.velriro.client.pokepad.phone.PhoneApp;
import net.velriro.client.pokepad.phone.PhoneAppRegistry;
import net.velriro.client.pokepad.phone.PlayerHeadPreview;
import net.velriro.client.pokepad.phone.PokePadChassisScreen;
import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.client.pokepad.widget.PokePadDraw;
import net.velriro.client.pokepad.widget.PokePadSprites;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5481;

/**
 * Pantalla de Configuración con la cuadrícula de apps del PokePad
 * para reordenar por intercambio (click-swap).
 *
 * Las apps en {@code PhoneAppRegistry} con {@code locked=true} aparecen
 * con el icono de candado y la etiqueta "PROXIMAMENTE".
 */
public class AppOrderScreen extends PokePadChassisScreen {

    private static final class_2960 CHASSIS_CONFIG =
        class_2960.method_60655("pokepad", "textures/gui/pokepad_config.png");
    private static final class_2960 TICK_ICON =
        class_2960.method_60655("pokepad", "textures/gui/sprites/tick_button.png");
    private static final class_2960 TICK_ICON_HOVER =
        class_2960.method_60655("pokepad", "textures/gui/sprites/tick_button_hover.png");
    private static final class_2960 LOCK_OVERLAY =
        class_2960.method_60655("pokepad", "textures/gui/sprites/lock.png");

    /** Sprite por defecto de cada slot de la grid. */
    private static final PokePadDraw.Sprite APP_SLOT_BG = PokePadSprites.APP_SLOT;
    /** Versión hover (y seleccionada) del slot. */
    private static final PokePadDraw.Sprite APP_SLOT_BG_HOVER = PokePadSprites.APP_SLOT_HOVER;

    private static final String COMING_SOON_LABEL = "PROXIMAMENTE";
    private static final String GUIDE_TEXT_IDLE = "Pulsa dos apps para intercambiarlas";
    private static final String GUIDE_TEXT_SWAPPING =
        "Intercambiando: %s - pulsa otra app (puedes cambiar de página)";

    private static final int COLOR_TEXT = 0xFFFFFFFF;
    private static final int COLOR_TEXT_MUTED = 0xFFB0C4DE;
    private static final int COLOR_SELECTED_RING = 0xFFFFD700;

    private static final int SLOT_TOP_PAD = 5;
    private static final int SLOT_SIDE_PAD = 4;
    private static final int SLOT_ICON_LABEL_GAP = 2;
    /**
     * Escala "natural" del texto en slots — el multiplicador base sobre el
     * tamaño de fuente vanilla (9). El refit reduce de aquí si no entra.
     */
    private static final float SLOT_LABEL_BASE_SCALE = 0.75f;
    private static final int SLOT_LABEL_SIDE_PAD = 4;
    private static final int SLOT_LABEL_BOTTOM_PAD = 2;
    /** Escala del texto guía en el panel izquierdo. */
    private static final float GUIDE_TEXT_SCALE = 0.65f;

    /**
     * A separate ArrayList copy, so Collections.swap reorders this screen's list without mutating
     * the list the registry returned.
     */
    private final List<PhoneApp> apps = new ArrayList<>(PhoneAppRegistry.getApps());
    private final PlayerHeadPreview headPreview = new PlayerHeadPreview();

    /**
     * Absolute index into apps, not a slot on the current page, so a selection survives page
     * changes and a swap can cross pages; -1 means nothing is selected.
     */
    private int selectedIndex = -1;
    /** Slot bajo el cursor — -1 si no hay hover. */
    private int hoveredSlot = -1;

    public AppOrderScreen() {
        super(class_2561.method_43470("Configuración"));
    }

    @Override
    protected int totalPages() {
        // Ceiling division: 13 apps at 6 per page gives (13 + 5) / 6 = 3 pages. With no apps the
        // result is 0, so the max keeps at least one page.
        return Math.max(1, (apps.size() + slotsPerPage() - 1) / slotsPerPage());
    }

    @Override
    protected void drawLeftPanel(class_332 graphics, float partialTick) {
        drawPlayerHead(graphics, headPreview);
        drawGuideText(graphics);
    }

    /** Texto guía del panel izquierdo, centrado en el área libre. */
    private void drawGuideText(class_332 graphics) {
        // The text area is placed and sized as fractions of the chassis frame, so it scales along
        // with the frame.
        int areaX = frameX + Math.round(frameW * 0.030f);
        int areaY = frameY + Math.round(frameH * 0.530f);
        int areaW = Math.round(frameW * 0.160f);
        int areaH = Math.round(frameH * 0.27000004f);

        String text;
        if (selectedIndex >= 0 && selectedIndex < apps.size()) {
            PhoneApp selected = apps.get(selectedIndex);
            String name = selected.locked() ? COMING_SOON_LABEL : selected.name();
            text = String.format(GUIDE_TEXT_SWAPPING, name);
        } else {
            text = GUIDE_TEXT_IDLE;
        }
        // Lines are wrapped in unscaled font pixels, so the width is divided by the scale. An area
        // 64 px wide wraps at about 98 px, which shrinks back to 64 once drawn at 0.65.
        int wrapW = Math.max(1, Math.round(areaW / GUIDE_TEXT_SCALE));
        List<class_5481> lines = field_22793.method_1728(class_2561.method_43470(text), wrapW);
        // With a font height of 9, round(9 × 0.65) = 6, plus 1 px spacing, gives a line height of
        // 7.
        int lineH = Math.round(field_22793.field_2000 * GUIDE_TEXT_SCALE) + 1;
        int blockH = lines.size() * lineH;
        // Centres the block vertically; if the text is taller than the area, the offset clamps to
        // 0 and the text starts at the top.
        int firstY = areaY + Math.max(0, (areaH - blockH) / 2);

        var pose = graphics.method_51448();
        for (int i = 0; i < lines.size(); i++) {
            class_5481 line = lines.get(i);
            int lineW = field_22793.method_30880(line);
            pose.method_22903();
            // Translate to the centre point, then scale, and draw at -lineW/2 in scaled space so
            // each line is centred on areaX + areaW/2.
            pose.method_46416(areaX + areaW / 2f, firstY + i * lineH, 0f);
            pose.method_22905(GUIDE_TEXT_SCALE, GUIDE_TEXT_SCALE, 1f);
            graphics.method_51430(field_22793, line, -lineW / 2, 0, COLOR_TEXT_MUTED, true);
            pose.method_22909();
        }
    }

    @Override
    protected void drawGridContent(class_332 graphics, int mouseX, int mouseY) {
        // Reset every frame so the hover from a previous frame is dropped when the cursor leaves
        // the grid.
        hoveredSlot = -1;
        forEachSlot((idx, sx, sy, sw, sh) -> {
            // Indices past the last app draw a placeholder and never set hoveredSlot, so clicks on
            // them are ignored.
            if (idx >= apps.size()) {
                drawEmptySlot(graphics, sx, sy, sw, sh);
                return;
            }
            // Bounds are inclusive on both edges, so a cursor on the shared border of two slots
            // hits the later one drawn.
            boolean hovered = mouseX >= sx && mouseX <= sx + sw && mouseY >= sy && mouseY <= sy + sh;
            if (hovered) hoveredSlot = idx;
            drawAppSlot(graphics, apps.get(idx), idx, sx, sy, sw, sh, hovered);
        });
    }

    private void drawAppSlot(class_332 graphics, PhoneApp app, int idx,
                             int sx, int sy, int sw, int sh, boolean hovered) {
        boolean selected = idx == selectedIndex;

        // Blend is enabled and the shader colour is reset to opaque white so the sprite is not
        // tinted by earlier draws.
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        PokePadDraw.draw(graphics, hovered || selected ? APP_SLOT_BG_HOVER : APP_SLOT_BG,
            sx, sy, sw, sh);

        int iconSize = computeSlotIconSize(sw, sh);
        int iconX = sx + (sw - iconSize) / 2;
        int iconY = sy + SLOT_TOP_PAD;
        // Locked apps show the 13×13 lock texture in place of their 64×64 icon; both are scaled to
        // the same iconSize.
        if (app.locked()) {
            graphics.method_25293(LOCK_OVERLAY, iconX, iconY, iconSize, iconSize,
                0f, 0f, 13, 13, 13, 13);
        } else {
            graphics.method_25293(app.icon(), iconX, iconY, iconSize, iconSize,
                0f, 0f, 64, 64, 64, 64);
        }

        String label = app.locked() ? COMING_SOON_LABEL : app.name();
        int labelColor = app.locked() ? COLOR_TEXT_MUTED : COLOR_TEXT;
        drawSlotLabel(graphics, label, sx, sy, sw, sh, labelColor);

        if (selected) {
            graphics.method_49601(sx, sy, sw, sh, COLOR_SELECTED_RING);
        }
    }

    private void drawEmptySlot(class_332 graphics, int sx, int sy, int sw, int sh) {
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        PokePadDraw.draw(graphics, APP_SLOT_BG, sx, sy, sw, sh);

        int iconSize = computeSlotIconSize(sw, sh);
        graphics.method_25293(LOCK_OVERLAY, sx + (sw - iconSize) / 2, sy + SLOT_TOP_PAD,
            iconSize, iconSize, 0f, 0f, 13, 13, 13, 13);

        drawSlotLabel(graphics, COMING_SOON_LABEL, sx, sy, sw, sh, COLOR_TEXT_MUTED);
    }

    /**
     * Calcula el tamaño del icono del slot. Reserva hueco de altura para el
     * texto (incluyendo refit-to-fit a 1 línea) y lo restante es el cuadrado
     * máximo que cabe en la celda menos paddings laterales.
     */
    private int computeSlotIconSize(int sw, int sh) {
        // Reserves label height at the base scale. Example: with font 9, round(6.75) = 7; a slot
        // 30 wide and 40 tall gives height 40 − 7 − 5 − 2 − 2 = 24 and width 30 − 8 = 22, so the
        // icon is 22. The result never drops below 8.
        int estimatedTextH = Math.round(field_22793.field_2000 * SLOT_LABEL_BASE_SCALE);
        int availableH = sh - estimatedTextH - SLOT_TOP_PAD - SLOT_ICON_LABEL_GAP - SLOT_LABEL_BOTTOM_PAD;
        int availableW = sw - 2 * SLOT_SIDE_PAD;
        return Math.max(8, Math.min(availableW, availableH));
    }

    /**
     * Dibuja el nombre debajo del icono con refit-to-fit: 1 línea siempre;
     * si el texto natural sobrepasa el ancho útil, escala hacia abajo.
     */
    private void drawSlotLabel(class_332 graphics, String label,
                               int sx, int sy, int sw, int sh, int color) {
        int labelH = field_22793.field_2000;
        int labelW = field_22793.method_1727(label);
        int maxW = Math.max(1, sw - 2 * SLOT_LABEL_SIDE_PAD);
        // An empty or zero-width label keeps the base scale. Otherwise the label is scaled to fit:
        // 60 px of text in a 40-px slot (32 usable) gives 0.533, while short labels are capped at
        // 0.75.
        float fitScale = labelW <= 0 ? SLOT_LABEL_BASE_SCALE : (float) maxW / labelW;
        float scale = Math.min(SLOT_LABEL_BASE_SCALE, fitScale);
        int scaledH = Math.round(labelH * scale);
        // The label is bottom-aligned using its scaled height, so smaller text stays just above
        // the bottom padding.
        int labelY = sy + sh - scaledH - SLOT_LABEL_BOTTOM_PAD;

        var pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(sx + sw / 2f, labelY, 0f);
        pose.method_22905(scale, scale, 1f);
        // The x offset uses the unscaled width because the pose scale applies to it, which keeps
        // the label centred.
        graphics.method_51433(field_22793, label, -labelW / 2, 0, color, true);
        pose.method_22909();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Cualquier slot es seleccionable (también el "PROXIMAMENTE"). Solo
        // se guarda el orden cuando se completa un swap entre dos apps.
        if (button == 0 && hoveredSlot >= 0 && hoveredSlot < apps.size()) {
            PokePadSounds.playUI(PokePadSounds.CLICK);
            if (selectedIndex == -1) {
                selectedIndex = hoveredSlot;
            } else if (selectedIndex == hoveredSlot) {
                selectedIndex = -1;
            } else {
                // The swap changes only this screen's list; the order is then persisted as the
                // full list of app ids after every completed swap.
                Collections.swap(apps, selectedIndex, hoveredSlot);
                selectedIndex = -1;
                PokePadAppOrderConfig
                    .saveOrder(apps.stream().map(PhoneApp::id).toList());
            }
            return true;
        }
        // Any other click, such as on page or home controls, falls through to the chassis base.
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    protected class_2960 chassisTexture() {
        return CHASSIS_CONFIG;
    }

    @Override
    protected class_2960 homeIcon() {
        return TICK_ICON;
    }

    @Override
    protected class_2960 homeIconHover() {
        return TICK_ICON_HOVER;
    }

    @Override
    protected void goHome() {
        // Confirming returns to a new main phone display instead of closing the screen, so the
        // phone opens with the order as it now stands.
        class_310.method_1551().method_1507(new MainPhoneDisplay());
    }
}
