package net.velriro.client.pokepad.modules.ajustes;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.velriro.client.pokepad.config.PokePadAppOrderConfig;
import net.velriro.client.pokepad.phone.MainPhoneDisplay;
import net.velriro.client.pokepad.phone.PhoneApp;
import net.velriro.client.pokepad.phone.PhoneAppRegistry;
import net.velriro.client.pokepad.phone.PlayerHeadPreview;
import net.velriro.client.pokepad.phone.PokePadChassisScreen;
import net.velriro.client.pokepad.phone.PokePadSounds;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_5481;

/**
 * PokéPad "Ajustes" — app reorder screen.
 *
 * Uses the shared paged slot grid of {@link PokePadChassisScreen}; the home circle is the
 * confirm check that returns to the phone home. The body is two columns: a left panel with
 * the player's head and a guide text, and the app grid on the right.
 *
 * Interaction: click an app to select it (yellow ring), click another to swap them; the new
 * order is saved through {@link PokePadAppOrderConfig}. Locked apps render with the padlock.
 */
@Environment(EnvType.CLIENT)
public class AppOrderScreen extends PokePadChassisScreen {

    private static final class_2960 CHASSIS_CONFIG =
        class_2960.method_60655("pokepad", "textures/gui/pokepad_config.png");

    /** Home-circle confirm check (returns to home). */
    private static final class_2960 TICK_ICON =
        class_2960.method_60655("pokepad", "textures/gui/sprites/tick_button.png");
    private static final class_2960 TICK_ICON_HOVER =
        class_2960.method_60655("pokepad", "textures/gui/sprites/tick_button_hover.png");

    /** Padlock used for locked / coming-soon apps. */
    private static final class_2960 LOCK_OVERLAY =
        class_2960.method_60655("pokepad", "textures/gui/sprites/lock.png");

    // Per-slot app frame (the card itself, so the icon isn't boxed inside an opaque panel).
    private static final class_2960 APP_SLOT_BG =
        class_2960.method_60655("pokepad", "textures/gui/sprites/app_slot.png");
    private static final class_2960 APP_SLOT_BG_HOVER =
        class_2960.method_60655("pokepad", "textures/gui/sprites/app_slot_hover.png");

    private static final String COMING_SOON_LABEL = "PROXIMAMENTE";
    /** Help text shown in the body left panel while no app is being moved. */
    private static final String GUIDE_TEXT_IDLE = "Pulsa dos apps para intercambiarlas";
    /** Contextual text while one app is selected for a swap. */
    private static final String GUIDE_TEXT_SWAPPING =
        "Intercambiando: %s - pulsa otra app (puedes cambiar de página)";
    private static final int COLOR_TEXT = 0xFFFFFFFF;
    private static final int COLOR_TEXT_MUTED = 0xFFB0C4DE;
    /** Gold outline for the selected app slot. */
    private static final int COLOR_SELECTED_RING = 0xFFFFD700;

    // Per-slot layout (insets of the slot bounds: small icon on top, label underneath).
    private static final int SLOT_TOP_PAD         = 5;
    private static final int SLOT_SIDE_PAD        = 4;
    private static final int SLOT_ICON_LABEL_GAP  = 2;
    private static final float SLOT_LABEL_BASE_SCALE = 0.75f;
    private static final int SLOT_LABEL_SIDE_PAD  = 4;
    private static final int SLOT_LABEL_BOTTOM_PAD = 2;
    /** Scale for the body guide text in the left panel. */
    private static final float GUIDE_TEXT_SCALE = 0.65f;

    /** Mutable working copy of the registered apps, in display order. */
    private final List<PhoneApp> apps = new ArrayList<>(PhoneAppRegistry.getApps());
    /** Player head preview for the body left panel. */
    private final PlayerHeadPreview headPreview = new PlayerHeadPreview();

    /** Global index of the currently selected app, or -1 if none is selected. */
    private int selectedIndex = -1;
    /** Slot currently hovered (set per frame in drawGridContent, consumed by the click handler). */
    private int hoveredSlot = -1;

    public AppOrderScreen() {
        super(class_2561.method_43470("Configuración"));
    }

    // Pages like the rest of the pad so an app can be moved to any page.
    @Override
    protected int totalPages() {
        // Ceiling division by page size, with at least one page. For example, 13 apps with 12
        // slots per page give (13 + 11) / 12 = 2 pages, and an empty list still gives one page.
        return Math.max(1, (apps.size() + slotsPerPage() - 1) / slotsPerPage());
    }

    // ---- Left panel — player head + guide text ----
    // The head is drawn by the shared drawPlayerHead helper; this screen only adds its guide text.

    @Override
    protected void drawLeftPanel(class_332 graphics, float partialTick) {
        drawPlayerHead(graphics, headPreview);
        drawGuideText(graphics);
    }

    /** "Pulsa dos apps …" instructions in the body area of the left panel. */
    private void drawGuideText(class_332 graphics) {
        int areaX = frameX + Math.round(frameW * 0.03f);          // left edge (wide enough for the text)
        int areaY = frameY + Math.round(frameH * 0.53f);          // under the floating head
        int areaW = Math.round(frameW * 0.16f);                   // 16% wide column
        int areaH = Math.round(frameH * 0.27000004f);             // 27% tall

        // Normal state shows the base swap instruction; once an app is selected, the left
        // panel names that app so paging cannot hide which one is being moved.
        String text;
        // The range check covers a selection that no longer points into the list, which falls back
        // to the idle text.
        if (selectedIndex >= 0 && selectedIndex < apps.size()) {
            PhoneApp selected = apps.get(selectedIndex);
            // A locked app is named by the coming-soon label here too, so the guide text never
            // shows a name its card hides.
            String name = selected.locked() ? COMING_SOON_LABEL : selected.name();
            text = String.format(GUIDE_TEXT_SWAPPING, name);
        } else {
            text = GUIDE_TEXT_IDLE;
        }

        // The text is drawn at GUIDE_TEXT_SCALE, so wrapping uses the column width in unscaled
        // pixels. For example, a 52px column at 0.65 wraps at 80px. The floor of 1 keeps a
        // zero-width column from reaching the wrapper.
        int wrapW = Math.max(1, Math.round(areaW / GUIDE_TEXT_SCALE)); // width in unscaled px
        List<class_5481> lines =
            field_22793.method_1728(class_2561.method_43470(text), wrapW);
        // Scaled font height plus 1px of spacing. With the 9px font this is round(5.85) + 1 = 7px
        // per line.
        int lineH = Math.round(field_22793.field_2000 * GUIDE_TEXT_SCALE) + 1;
        int blockH = lines.size() * lineH;
        // When the wrapped block is taller than the column, the text starts at the column top
        // instead of above it.
        int firstY = areaY + Math.max(0, (areaH - blockH) / 2);   // vertically centred in the column

        class_4587 pose = graphics.method_51448();
        for (int i = 0; i < lines.size(); i++) {
            class_5481 line = lines.get(i);
            int lineW = field_22793.method_30880(line);
            pose.method_22903();
            // Translate before scaling, so the -lineW / 2 offset below is in unscaled font pixels
            // and lands centred after scaling.
            pose.method_46416(areaX + areaW / 2f, firstY + i * lineH, 0); // centred horizontally
            pose.method_22905(GUIDE_TEXT_SCALE, GUIDE_TEXT_SCALE, 1.0f);
            graphics.method_51430(field_22793, line, -lineW / 2, 0, COLOR_TEXT_MUTED, true);
            pose.method_22909();
        }
    }

    // ---- Shared grid: app slots ----

    @Override
    protected void drawGridContent(class_332 graphics, int mouseX, int mouseY) {
        // Reset every frame. A click made after the cursor left the app cards then falls through
        // to the base handler instead of acting on a stale slot.
        hoveredSlot = -1;
        forEachSlot((index, sx, sy, sw, sh) -> {
            // Empty slots never set hoveredSlot, so clicking one does nothing here.
            if (index >= apps.size()) { // slot past the end of the app list
                drawEmptySlot(graphics, sx, sy, sw, sh);
                return;
            }
            // Both edges are inclusive, so a point on an edge shared by two slots matches both.
            // The slot visited last wins.
            boolean hovered = mouseX >= sx && mouseX <= sx + sw
                           && mouseY >= sy && mouseY <= sy + sh;
            if (hovered) {
                hoveredSlot = index;
            }
            drawAppSlot(graphics, apps.get(index), index, sx, sy, sw, sh, hovered);
        });
    }

    /** One app card: small transparent icon on top, label underneath; yellow ring if selected. */
    private void drawAppSlot(class_332 graphics, PhoneApp app, int index,
                             int sx, int sy, int sw, int sh, boolean hovered) {
        boolean selected = (index == selectedIndex);

        // Blend on and tint reset to white, so a colour left by earlier drawing does not tint the
        // sprites.
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        // Pick the hover variant when the cursor is over the card OR it is the selected app,
        // so the selection stays visually "lifted".
        class_2960 bg = (hovered || selected) ? APP_SLOT_BG_HOVER : APP_SLOT_BG;
        // The texture size is given as the slot size, so the whole sprite is stretched over the
        // card whatever its real size.
        graphics.method_25293(bg, sx, sy, sw, sh, 0, 0, sw, sh, sw, sh);

        // Icon area above the label: a square icon, centred horizontally under the top pad.
        int iconSize = computeSlotIconSize(sw, sh);
        int iconX = sx + (sw - iconSize) / 2;
        int iconY = sy + SLOT_TOP_PAD;

        if (app.locked()) {
            // The 13x13 padlock sprite is scaled up to the icon size.
            graphics.method_25293(LOCK_OVERLAY, iconX, iconY, iconSize, iconSize,
                0, 0, 13, 13, 13, 13);
        } else {
            // App icons are sampled as 64x64 textures and scaled to the icon size.
            graphics.method_25293(app.icon(), iconX, iconY, iconSize, iconSize,
                0, 0, 64, 64, 64, 64);
        }

        String label = app.locked() ? COMING_SOON_LABEL : app.name();
        int labelColor = app.locked() ? COLOR_TEXT_MUTED : COLOR_TEXT;
        drawSlotLabel(graphics, label, sx, sy, sw, sh, labelColor);

        if (selected) {
            // Crisp 1px yellow outline around the selected cell.
            graphics.method_49601(sx, sy, sw, sh, COLOR_SELECTED_RING);
        }
    }

    /** Placeholder for a grid slot past the end of the app list. */
    private void drawEmptySlot(class_332 graphics, int sx, int sy, int sw, int sh) {
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        graphics.method_25293(APP_SLOT_BG, sx, sy, sw, sh, 0, 0, sw, sh, sw, sh);

        int iconSize = computeSlotIconSize(sw, sh);
        graphics.method_25293(LOCK_OVERLAY, sx + (sw - iconSize) / 2, sy + SLOT_TOP_PAD,
            iconSize, iconSize, 0, 0, 13, 13, 13, 13);
        drawSlotLabel(graphics, COMING_SOON_LABEL, sx, sy, sw, sh, COLOR_TEXT_MUTED);
    }

    /** Icon side length: as large as fits between the top pad and the small label, capped by slot width. */
    private int computeSlotIconSize(int sw, int sh) {
        // Reserve room at the bottom for the small label (at its base scale) + pads;
        // the icon never shrinks below 8px.
        int labelH = Math.round(field_22793.field_2000 * SLOT_LABEL_BASE_SCALE);
        // Height left after the label, the top pad, the icon/label gap and 2px matching the
        // label's bottom pad. For example, sh = 40 with a 9px font gives 40 - 7 - 5 - 2 - 2 = 24.
        int iconAreaH = sh - labelH - SLOT_TOP_PAD - SLOT_ICON_LABEL_GAP - 2;
        int iconAreaW = sw - SLOT_SIDE_PAD * 2;
        // With the 8px floor, on very small slots the icon can overlap the label.
        return Math.max(8, Math.min(iconAreaW, iconAreaH));
    }

    /** Draws the slot label centred under the icon, shrunk to FIT the slot width (never wraps). */
    private void drawSlotLabel(class_332 graphics, String label,
                               int sx, int sy, int sw, int sh, int color) {
        final int labelH = field_22793.field_2000;        // 9 unscaled
        int labelW = field_22793.method_1727(label);      // unscaled
        // Shrink the small label only if it would overflow the slot width, so it stays one line.
        int maxW = Math.max(1, sw - SLOT_SIDE_PAD * 2);
        // An empty label has zero width, so the base scale is used instead of dividing by zero.
        // For example, a 60px label in a 36px slot gets 28 / 60 ≈ 0.47, which is below 0.75 and is
        // used.
        float fitScale = labelW <= 0 ? SLOT_LABEL_BASE_SCALE : (float) maxW / labelW;
        float scale = Math.min(SLOT_LABEL_BASE_SCALE, fitScale);
        int scaledH = Math.round(labelH * scale);
        int labelY = sy + sh - scaledH - SLOT_LABEL_BOTTOM_PAD;

        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(sx + sw / 2f, labelY, 0); // centre horizontally on the slot
        pose.method_22905(scale, scale, 1.0f);
        // Centre the (possibly scaled) label around x = 0.
        graphics.method_51433(field_22793, label, -labelW / 2, 0, color, true);
        pose.method_22909();
    }

    // ---- Clicks ----

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Click an app to select / swap. Only a grid slot is handled here; the home circle is
        // handled by the base.
        if (button == 0 && hoveredSlot >= 0 && hoveredSlot < apps.size()) {
            // The click uses the slot found by the last frame's hover test, not mouseX/mouseY.
            PokePadSounds.playUI(PokePadSounds.CLICK);
            if (selectedIndex == -1) {
                // First click: select the app (yellow ring).
                selectedIndex = hoveredSlot;
            } else if (selectedIndex == hoveredSlot) {
                // Clicking the already-selected app: deselect.
                selectedIndex = -1;
            } else {
                // Second click on a different app: swap them, deselect and save the new order.
                Collections.swap(apps, selectedIndex, hoveredSlot);
                selectedIndex = -1;
                // The full id list is saved after every swap, not only the two moved ids.
                PokePadAppOrderConfig.saveOrder(apps.stream().map(PhoneApp::id).toList());
            }
            // Any click on an app card is consumed, even when it only selects or deselects.
            return true;
        }

        // Not a grid slot: let the base handle it (the home circle returns home via goHome()).
        return super.method_25402(mouseX, mouseY, button);
    }

    // ---- Contract ----

    @Override
    protected class_2960 chassisTexture() { return CHASSIS_CONFIG; }

    @Override
    protected class_2960 homeIcon()       { return TICK_ICON; }

    @Override
    protected class_2960 homeIconHover()  { return TICK_ICON_HOVER; }

    @Override
    protected void goHome() {
        // A new home display is opened each time; this screen keeps no state once it is left.
        class_310.method_1551().method_1507(new MainPhoneDisplay());
    }
}
