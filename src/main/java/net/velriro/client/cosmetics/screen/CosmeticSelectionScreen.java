/*
 * Shows a full-window picker where the player browses owned cosmetics by category, equips or
 * unequips them, and sees a preview of the player wearing the hovered or equipped one.
 * method_25426 computes a three-column layout (category sidebar, card grid, optional preview
 * column) from the window size into fields that every draw and input method reads, so it must run
 * before them. Each frame, method_25394 first refreshes the hover state through updateHovered and
 * then draws the sidebar, header, grid and preview. The card geometry is written out three times
 * (renderGrid, updateHovered, method_25402), so any change to card size, gap, padding or column
 * math must be made in all three. A click on a card replaces the player's PlayerCosmetics in
 * CosmeticManager and sends the change through CosmeticApiClient.
 */
package net.velriro.client.cosmetics.screen;

import java.util.List;
import java.util.UUID;

import net.velriro.client.cosmetics.cosmetic.CosmeticDefinition;
import net.velriro.client.cosmetics.cosmetic.CosmeticManager;
import net.velriro.client.cosmetics.cosmetic.CosmeticRarity;
import net.velriro.client.cosmetics.cosmetic.CosmeticRegistry;
import net.velriro.client.cosmetics.cosmetic.CosmeticType;
import net.velriro.client.cosmetics.cosmetic.PlayerCosmetics;
import net.velriro.client.cosmetics.network.CosmeticApiClient;
import net.velriro.client.cosmetics.network.WsClientManager;
import net.velriro.client.cosmetics.render.animatable.CosmeticAnimatable;
import net.velriro.client.cosmetics.render.renderer.HatPreviewRenderer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_490;
import net.minecraft.class_7833;

import org.jetbrains.annotations.Nullable;

/**
 * Cosmetic selection screen with proportional sizing and role-based categories.
 *
 *   ┌─────────────────────────────────┐
 *   │  Sidebar  │  Content  │ Prev   │
 *   │  Cats     │  Grid     │ Player │
 *   └─────────────────────────────────┘
 */
@Environment(EnvType.CLIENT)
public class CosmeticSelectionScreen extends class_437 {

    // ── Categories (role-based, not type-based) ────────────────────────────────
    @Environment(EnvType.CLIENT)
    private record Category(String label, String icon, @Nullable CosmeticType type) {
        /**
         * A null type marks a category with nothing behind it yet: renderGrid draws a
         * "Próximamente" placeholder, and updateHovered and the click handler skip the grid.
         */
        public @Nullable CosmeticType type() { return type; }
    }

    /**
     * List order fixes sidebar order: entry i sits at panelY + 46 + i * (CAT_H + CAT_GAP), and
     * activeCatIdx indexes this list.
     */
    private static final List<Category> CATEGORIES = List.of(
            new Category("Sombreros",   "◆", CosmeticType.HAT),
            new Category("Alas",        "≈", null),
            new Category("Accesorios",  "✦", null),
            new Category("Mascotas",    "\u2767", CosmeticType.PET)
    );

    // ── Base dimensions ─────────────────────────────────────────────────────────
    // Panel layout (3-column)
    private static final int MARGIN      = 40;
    /**
     * SIDEBAR_W and PREVIEW_W are only upper caps; the widths actually used are 20% of the panel,
     * clamped in method_25426.
     */
    private static final int SIDEBAR_W   = 220;
    private static final int PREVIEW_W   = 220;
    /**
     * Height of the title band above the grid and preview; gridStartY is contentY plus this value.
     */
    private static final int HEADER_H    = 58;

    // Grid card
    private static final int CARD_W      = 136;
    /**
     * A card is CARD_IMG_H tall for the model plus 50 px for name and rarity; positions step by
     * CARD_W + 14 = 150 horizontally and CARD_H + 14 = 176 vertically.
     */
    private static final int CARD_H      = 162;
    private static final int CARD_GAP    = 14;
    private static final int CARD_IMG_H  = 112;
    private static final int GRID_PAD    = 18;

    // Category button
    private static final int CAT_H       = 38;
    /**
     * The button stride is CAT_H + CAT_GAP = 42 px, used both when drawing and when hit-testing
     * the sidebar.
     */
    private static final int CAT_GAP     = 4;

    // Close button
    private static final int CLOSE_SZ    = 24;

    // Preview player scale
    private static final int PREVIEW_PLAYER_SCALE = 62;

    /**
     * Passed as the owner for every card's model animatable, so card previews are requested
     * independently of the local player's UUID.
     */
    private static final UUID GUI_UUID = new UUID(0, 0);
    /**
     * One renderer instance is reused for every card model drawn in renderModelInCard.
     */
    private final HatPreviewRenderer modelRenderer = new HatPreviewRenderer();

    // ── Colors ─────────────────────────────────────────────────────────────────
    private static final int C_BG         = 0xFF1A1A1A;
    /**
     * Colors are ARGB ints; all carry full alpha except C_OVERLAY, whose lower alpha lets the view
     * behind the screen show through.
     */
    private static final int C_SIDEBAR    = 0xFF141414;
    private static final int C_PREVIEW    = 0xFF161616;
    private static final int C_DIVIDER    = 0xFF2A2A2A;
    private static final int C_CARD       = 0xFF272727;  // lighter card background
    private static final int C_CARD_HOV   = 0xFF323232;
    private static final int C_CARD_NAME  = 0xFF1F1F1F;  // dark bar for name area
    private static final int C_CAT_ACT    = 0xFF3DBD3D;
    private static final int C_CAT_HOV    = 0xFF252525;
    private static final int C_CLOSE      = 0xFFCC2222;
    private static final int C_CLOSE_HOV  = 0xFFEE3333;
    private static final int C_WHITE      = 0xFFFFFFFF;
    private static final int C_GRAY       = 0xFF888888;
    private static final int C_EQ_BORDER  = 0xFF44CC44;
    private static final int C_CARD_BDR   = 0xFF333333;
    private static final int C_OVERLAY    = 0xB2000000;

    // ── Mutable state ──────────────────────────────────────────────────────────
    private int activeCatIdx = 0;
    /**
     * Pixel amount subtracted from every card's Y; the scroll handler keeps it at or above 0, and
     * switching category resets it to 0.
     */
    private int scrollOffsetY = 0;
    /**
     * Recomputed at the start of every frame by updateHovered; hoveredId and hoveredType are
     * either both set or both null.
     */
    private @Nullable String hoveredId = null;
    private @Nullable CosmeticType hoveredType = null;

    // ── Layout (calculated dynamically) ───────────────────────────────────────
    private int panelX, panelY, panelW, panelH;
    /**
     * Written only in method_25426; all are 0 until it has run.
     */
    private int contentX, contentY, contentW, contentH;
    private int gridAreaX, gridAreaW;
    private int previewX, previewY, previewW, previewH;
    private int gridStartY;
    private int closeX, closeY;
    private int sidebarW;

    public CosmeticSelectionScreen() {
        super(class_2561.method_43470("Cosméticos"));
    }

    @Override public boolean method_25421() { return false; }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float a) {
        // Replaces the inherited behavior with one translucent C_OVERLAY layer spanning
        // field_22789 by field_22790.
        g.method_25294(0, 0, field_22789, field_22790, C_OVERLAY);
    }

    /**
     * Example for an 854×480 window: margin = min(40, 480/16 = 30) = 30, panel 794×420, sidebarW =
     * 794*20/100 = 158, 636 px remain so previewW = 158, and gridAreaW = 636 − 158 = 478.
     */
    @Override
    protected void method_25426() {
        // ── Proportional panel sizing ───────────────────────────────────────────
        // Margin: 1/16 of the smaller window dimension, clamped [8, 40]
        int margin = Math.max(8, Math.min(MARGIN, Math.min(field_22789, field_22790) / 16));

        // Panel fills the window minus the margin
        panelX = margin;
        panelY = margin;
        panelW = field_22789 - 2 * margin;
        panelH = field_22790 - 2 * margin;

        // Calculate responsive column widths
        sidebarW = Math.max(90, Math.min(SIDEBAR_W, panelW * 20 / 100));  // 20% of panel width, clamped [90, 220]
        
        // With a 400 px panel, the sidebar clamps up to 90, leaving 310 < 350, so the preview
        // width becomes 0 and the grid takes all remaining width.
        int availableForPreview = panelW - sidebarW;
        // If not enough space, hide preview (make it 0 width)
        int computedPreviewW = (availableForPreview < 350) ? 0 : Math.max(140, Math.min(PREVIEW_W, panelW * 20 / 100));

        // Content area positions
        contentX = panelX + sidebarW;
        contentY = panelY;
        // contentW still includes the preview column, so the header divider spans grid and
        // preview; only gridAreaW excludes the preview.
        contentW = panelW - sidebarW;  // Will include preview width in grid calculation
        contentH = panelH;

        // Preview positions (will be ignored if width is 0)
        previewW = computedPreviewW;
        previewH = panelH;
        // Right-aligned in the panel; with width 0, previewX equals the panel's right edge and
        // every preview draw is skipped by the previewW > 0 checks.
        previewX = panelX + panelW - previewW;
        previewY = panelY;

        // Grid area (middle section, adjusted for preview width)
        gridAreaX = contentX;
        gridAreaW = contentW - computedPreviewW;
        gridStartY = contentY + HEADER_H;

        // Close button
        closeX = panelX + panelW - CLOSE_SZ - 10;
        closeY = panelY + 10;
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float a) {
        // Hover is refreshed before any drawing, so the grid highlight and the preview both use
        // this frame's cursor position.
        super.method_25394(g, mouseX, mouseY, a);
        updateHovered(mouseX, mouseY);

        // ── Main Panel ───────────────────────────────────────────────────────────
        g.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, C_BG);

        // ── Sidebar ──────────────────────────────────────────────────────────────
        g.method_25294(panelX, panelY, panelX + sidebarW, panelY + panelH, C_SIDEBAR);

        // ── Preview Panel ─────────────────────────────────────────────────────────
        if (previewW > 0) {
            // The top edge uses panelY and the bottom uses previewY + previewH; both give the
            // panel's extent because previewY equals panelY and previewH equals panelH.
            g.method_25294(previewX, panelY, previewX + previewW, previewY + previewH, C_PREVIEW);
        }

        // ── Dividers ───────────────────────────────────────────────────────────────
        g.method_25294(panelX + sidebarW, panelY, panelX + sidebarW + 1, panelY + panelH, C_DIVIDER);
        if (previewW > 0) {
            g.method_25294(previewX - 1, panelY, previewX, panelY + panelH, C_DIVIDER);
        }

        // ── Render sections ─────────────────────────────────────────────────────
        renderSidebar(g, mouseX, mouseY);
        renderHeader(g, mouseX, mouseY);
        renderGrid(g, mouseX, mouseY);
        if (previewW > 0) {
            renderPreviewPanel(g, mouseX, mouseY);
        }
    }

    // ── Sidebar ────────────────────────────────────────────────────────────────
    private void renderSidebar(class_332 g, int mouseX, int mouseY) {
        // Header
        g.method_25303(field_22793, "§lCategorías", panelX + 16, panelY + 18, C_WHITE);

        // Category buttons
        int x = panelX + 10;
        // These three values must stay identical to cx, bW and cy in method_25402, or clicks would
        // land on different buttons than the ones drawn.
        int bW = sidebarW - 20;
        int y = panelY + 46;

        for (int i = 0; i < CATEGORIES.size(); i++) {
            Category cat = CATEGORIES.get(i);
            boolean active = (i == activeCatIdx);
            // The active category is never tinted as hovered, even when the cursor is over it.
            boolean hov = !active && mouseX >= x && mouseX < x + bW
                          && mouseY >= y && mouseY < y + CAT_H;

            if (active) {
                fillRounded(g, x, y, bW, CAT_H, C_CAT_ACT, 8);
            } else if (hov) {
                fillRounded(g, x, y, bW, CAT_H, C_CAT_HOV, 8);
            }

            // Icon + label
            int ty = y + 15;
            g.method_25303(field_22793, cat.icon(), x + 14, ty, C_WHITE);
            g.method_25303(field_22793, cat.label(), x + 30, ty, C_WHITE);

            y += CAT_H + CAT_GAP;
        }
    }

    // ── Header ─────────────────────────────────────────────────────────────────
    private void renderHeader(class_332 g, int mouseX, int mouseY) {
        g.method_25303(field_22793, "§lCosméticos", contentX + 18, contentY + 16, C_WHITE);
        g.method_25303(field_22793, "Personaliza tu personaje", contentX + 18, contentY + 30, C_GRAY);

        // Divider
        g.method_25294(contentX, contentY + HEADER_H - 1, contentX + contentW, contentY + HEADER_H, C_DIVIDER);

        // WS connection indicator
        g.method_25303(field_22793, WsClientManager.isConnected() ? "§a●" : "§c●",
               closeX - 16, closeY + 8, C_WHITE);

        // Close button
        boolean hov = mouseX >= closeX && mouseX < closeX + CLOSE_SZ
                      && mouseY >= closeY && mouseY < closeY + CLOSE_SZ;
        fillRounded(g, closeX, closeY, CLOSE_SZ, CLOSE_SZ, hov ? C_CLOSE_HOV : C_CLOSE, 4);
        // closeX + 12 is half of CLOSE_SZ, which centers the glyph horizontally on the button.
        g.method_25300(field_22793, "✕", closeX + 12, closeY + 8, C_WHITE);
    }

    // ── Grid (with proper clipping) ───────────────────────────────────────────────────
    private void renderGrid(class_332 g, int mouseX, int mouseY) {
        class_310 mc = class_310.method_1551();
        // Without a local player the grid area is left empty, with no placeholder text.
        if (mc.field_1724 == null) return;

        Category cat = CATEGORIES.get(activeCatIdx);
        int midX = gridAreaX + gridAreaW / 2;
        // Vertical middle of the area below the header, used for all of the placeholder messages.
        int midY = gridStartY + (panelH - HEADER_H) / 2;

        // "Próximamente" for unused categories
        if (cat.type() == null) {
            g.method_25300(field_22793, "§7Próximamente...", midX, midY, C_GRAY);
            return;
        }

        // A null result means the player's cosmetics are not known yet, so a loading message is
        // shown instead of cards.
        PlayerCosmetics cos = CosmeticManager.getInstance().getCosmetics(mc.field_1724.method_5667());
        if (cos == null) {
            g.method_25300(field_22793, "§7Cargando...", midX, midY, C_GRAY);
            return;
        }

        List<String> owned = cos.getOwned(cat.type());
        // equipped may be null; id.equals(null) is false, so then no card gets the equipped
        // border.
        String equipped = cos.getEquipped(cat.type());

        if (owned.isEmpty()) {
            g.method_25300(field_22793, "§7No tienes cosméticos de este tipo.", midX, midY, C_GRAY);
            return;
        }

        // Calculate columns based on available width
        int innerW = gridAreaW - GRID_PAD * 2;
        // Example: gridAreaW 478 gives innerW 442 and cols = (442 + 14) / 150 = 3. The max keeps
        // at least one column on narrow grids, even if that card is wider than the area.
        int cols = Math.max(1, (innerW + CARD_GAP) / (CARD_W + CARD_GAP));
        
        // Enable scissor for grid clipping
        g.method_44379(gridAreaX, gridStartY, gridAreaX + gridAreaW, panelY + panelH);

        for (int i = 0; i < owned.size(); i++) {
            String id = owned.get(i);
            boolean isEquipped = id.equals(equipped);
            int col = i % cols;
            int row = i / cols;
            int cardX = gridAreaX + GRID_PAD + col * (CARD_W + 14);
            // Example with 3 columns: i = 4 gives col 1, row 1, so the card sits at gridAreaX +
            // 168 and gridStartY + 194 − scrollOffsetY.
            int cardY = gridStartY + GRID_PAD + row * (CARD_H + 14) - scrollOffsetY;

            // Only render visible cards
            if (cardY + CARD_H < gridStartY || cardY > panelY + panelH) continue;

            // hoveredId comes from updateHovered's copy of this geometry, so the highlight matches
            // the card under the cursor.
            boolean hov = id.equals(hoveredId);
            fillRounded(g, cardX, cardY, CARD_W, CARD_H, hov ? C_CARD_HOV : C_CARD, 6);
            drawRoundedBorder(g, cardX, cardY, CARD_W, CARD_H,
                    isEquipped ? C_EQ_BORDER : C_CARD_BDR, 6);

            // Model preview
            renderModelInCard(g, id, cat.type(), cardX + 2, cardY + 4, CARD_W - 4, CARD_IMG_H);

            CosmeticDefinition def = CosmeticRegistry.get(id);
            // Without a registry definition the card shows the raw id and COMMON rarity instead of
            // skipping the card.
            String dispName = def != null ? def.displayName() : id;
            CosmeticRarity rarity = def != null ? def.rarity() : CosmeticRarity.COMMON;

            // Name area
            int nameY = cardY + CARD_IMG_H;
            int nameH = CARD_H - CARD_IMG_H;
            // The two fills together cover the name area from nameY down to 1 px above the card
            // bottom, leaving the 1 px side and bottom border visible.
            g.method_25294(cardX + 1, nameY, cardX + CARD_W - 1, nameY + 4, C_CARD_NAME);
            g.method_25294(cardX + 1, nameY + 4, cardX + CARD_W - 1, cardY + CARD_H - 1, C_CARD_NAME);

            int midCard = cardX + CARD_W / 2;
            g.method_25300(field_22793, dispName, midCard, nameY + 10, C_WHITE);
            g.method_25300(field_22793, rarity.label, midCard, nameY + 26, rarity.color);
        }

        // Ends the clip region opened before the loop; every early return above happens before
        // that region is opened.
        g.method_44380();
    }

    // ── Preview Panel ──────────────────────────────────────────────────────────
    private void renderPreviewPanel(class_332 g, int mouseX, int mouseY) {
        // Header divider
        g.method_25294(previewX, previewY + HEADER_H - 1, previewX + previewW, previewY + HEADER_H, C_DIVIDER);

        // Label
        g.method_25300(field_22793, "§7Vista previa", previewX + previewW / 2, previewY + 18, C_GRAY);

        // Get equipped cosmetic for display
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        UUID uuid = mc.field_1724.method_5667();
        PlayerCosmetics cos = CosmeticManager.getInstance().getCosmetics(uuid);
        if (cos == null) return;

        // The preview prefers the hovered card; otherwise it shows what is equipped in the active
        // category, and nothing for null-typed categories.
        String previewId = hoveredId;
        if (previewId == null) {
            // Show equipped cosmetic in active category
            Category activeCat = CATEGORIES.get(activeCatIdx);
            previewId = activeCat.type() != null ? cos.getEquipped(activeCat.type()) : null;
        }

        CosmeticDefinition previewDef = previewId != null ? CosmeticRegistry.get(previewId) : null;
        // The name falls back to the raw id, and no rarity line is drawn when there is no
        // definition.
        String previewName = previewDef != null ? previewDef.displayName() : previewId;
        CosmeticRarity previewRarity = previewDef != null ? previewDef.rarity() : null;

        int previewMidX = previewX + previewW / 2;

        if (previewName != null) {
            g.method_25300(field_22793, previewName, previewMidX, previewY + HEADER_H + 10, C_WHITE);
            if (previewRarity != null) {
                g.method_25300(field_22793, previewRarity.label, previewMidX, previewY + HEADER_H + 22, previewRarity.color);
            }
        } else {
            g.method_25300(field_22793, "§7Sin cosmético", previewMidX, previewY + HEADER_H + 10, C_GRAY);
        }

        int x1 = previewX + 10;
        int y1 = previewY + HEADER_H + 40;
        int x2 = previewX + previewW - 10;
        // The player model box is inset 10 px on each side and runs from 40 px below the header to
        // 20 px above the panel bottom.
        int y2 = previewY + previewH - 20;

        // Temporarily swap in the hovered cosmetic so the player model is drawn wearing it
        boolean swapped = false;
        // The manager's entry is replaced by a copy holding the hovered id for the duration of the
        // draw call, then the original cos object is put back, so the stored state is unchanged
        // once this method returns normally.
        if (hoveredId != null && hoveredType != null) {
            CosmeticManager.getInstance().setCosmetics(uuid, buildWith(cos, hoveredType, hoveredId));
            swapped = true;
        }
        class_490.method_2486(g, x1, y1, x2, y2, PREVIEW_PLAYER_SCALE, 0f, mouseX, mouseY, mc.field_1724);
        if (swapped) {
            // Restore original state
            CosmeticManager.getInstance().setCosmetics(uuid, cos);
        }
    }

    // ── Model preview in card ───────────────────────────────────────────────────────
    private void renderModelInCard(class_332 g, String cosmeticId, CosmeticType type,
                                   int x, int y, int w, int h) {
        // Without a definition no model is drawn, but the card still shows its name and rarity.
        CosmeticDefinition def = CosmeticRegistry.get(cosmeticId);
        if (def == null) return;

        // As a switch expression with no default, this compiles only if HAT and PET are all of
        // CosmeticType's constants; a new type needs a case here and in buildWith.
        CosmeticAnimatable anim = switch (type) {
            case HAT -> CosmeticManager.getInstance().getOrCreateHatAnimatable(GUI_UUID, def);
            case PET -> CosmeticManager.getInstance().getOrCreatePetAnimatable(GUI_UUID, def);
        };
        // With a null animatable the card keeps its background and text but shows no model.
        if (anim == null) return;

        class_4587 pose = g.method_51448();
        pose.method_22903();
        // Scale so the model fills most of the card
        float scale = Math.min(w, h) * 0.45f;

        float centerX = x + w / 2f;
        float centerY = y + h / 2f;

        // Move forward in z so the model draws above the card, then rotate into an angled view
        pose.method_46416(centerX, centerY, 150f);
        pose.method_22907(class_7833.field_40716.rotationDegrees(135f));
        pose.method_22907(class_7833.field_40714.rotationDegrees(20f));
        pose.method_22905(scale, -scale, scale);  // Flip Y so +Y points up

        class_308.method_34742();
        // Any exception from the model render is swallowed, so the two restoring calls after the
        // try always run and the rest of the grid still draws.
        try {
            modelRenderer.render(pose, anim, g.method_51450(), null, null, 15728880, 0f);
            g.method_51452();
        } catch (Exception ignored) {}
        pose.method_22909();
        class_308.method_24211();
    }

    // ── Helpers ───────────────────────────────────────────────────────────────
    private PlayerCosmetics buildWith(PlayerCosmetics cur, CosmeticType type, @Nullable String id) {
        // Builds a new PlayerCosmetics with one slot replaced and the other slot, owned lists and
        // fullUnlock carried over from cur; passing null as id empties that slot.
        return switch (type) {
            case HAT -> new PlayerCosmetics(id, cur.petId(), cur.ownedHats(), cur.ownedPets(), cur.fullUnlock());
            case PET -> new PlayerCosmetics(cur.hatId(), id, cur.ownedHats(), cur.ownedPets(), cur.fullUnlock());
        };
    }

    private void updateHovered(int mouseX, int mouseY) {
        // Cleared first, so every early return below leaves nothing hovered, and so does a cursor
        // outside every card.
        hoveredId = null;
        hoveredType = null;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        Category cat = CATEGORIES.get(activeCatIdx);
        if (cat.type() == null) return;

        PlayerCosmetics cos = CosmeticManager.getInstance().getCosmetics(mc.field_1724.method_5667());
        if (cos == null) return;

        List<String> owned = cos.getOwned(cat.type());
        int innerW = gridAreaW - GRID_PAD * 2;
        // Must match the column math and positions in renderGrid and method_25402, or hover would
        // highlight a different card than the one drawn.
        int cols = Math.max(1, (innerW + CARD_GAP) / (CARD_W + CARD_GAP));

        for (int i = 0; i < owned.size(); i++) {
            int col = i % cols;
            int row = i / cols;
            int cardX = gridAreaX + GRID_PAD + col * (CARD_W + 14);
            int cardY = gridStartY + GRID_PAD + row * (CARD_H + 14) - scrollOffsetY;

            if (mouseX >= cardX && mouseX < cardX + CARD_W
                    && mouseY >= cardY && mouseY < cardY + CARD_H) {
                hoveredId = owned.get(i);
                hoveredType = cat.type();
                // Cards never overlap, so the first match is the only one.
                return;
            }
        }
    }

    /**
     * Fills a center band of full height, two side bands between r and h − r, and four corner
     * squares that start 2 px inside both outer edges, so every corner gets a stepped notch
     * instead of a curve.
     */
    private static void fillRounded(class_332 g, int x, int y, int w, int h, int color, int r) {
        g.method_25294(x + r, y,     x + w - r, y + h,     color);
        g.method_25294(x,     y + r, x + r,     y + h - r, color);
        g.method_25294(x + w - r, y + r, x + w, y + h - r, color);
        g.method_25294(x + 2,     y + 2,     x + r,       y + r,       color);
        g.method_25294(x + w - r, y + 2,     x + w - 2,   y + r,       color);
        g.method_25294(x + 2,     y + h - r, x + r,       y + h - 2,   color);
        g.method_25294(x + w - r, y + h - r, x + w - 2,   y + h - 2,   color);
    }

    /**
     * Each of the four 1 px edges stops r px short of the corners, so the border is open at the
     * notched corners that fillRounded leaves.
     */
    private static void drawRoundedBorder(class_332 g, int x, int y, int w, int h, int color, int r) {
        g.method_25294(x + r,     y,     x + w - r, y + 1,     color);
        g.method_25294(x + r,     y + h - 1, x + w - r, y + h,   color);
        g.method_25294(x,         y + r, x + 1,     y + h - r, color);
        g.method_25294(x + w - 1, y + r, x + w,     y + h - r, color);
    }

    // ── Input ─────────────────────────────────────────────────────────────────
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here; other buttons go straight to the inherited handler.
        if (button != 0) return super.method_25402(mouseX, mouseY, button);

        // Close button
        if (mouseX >= closeX && mouseX < closeX + CLOSE_SZ
                && mouseY >= closeY && mouseY < closeY + CLOSE_SZ) {
            // Closes the screen the same way the Escape key does.
            method_25419();
            return true;
        }

        // Category buttons
        int cx = panelX + 10;
        int bW = sidebarW - 20;
        int cy = panelY + 46;
        for (int i = 0; i < CATEGORIES.size(); i++) {
            if (mouseX >= cx && mouseX < cx + bW && mouseY >= cy && mouseY < cy + CAT_H) {
                // Clicking the active category is still consumed, but the scroll is kept;
                // switching category resets the scroll to the top.
                if (activeCatIdx != i) { activeCatIdx = i; scrollOffsetY = 0; }
                return true;
            }
            cy += CAT_H + CAT_GAP;
        }

        // Grid card clicks (equip/unequip)
        class_310 mc = class_310.method_1551();
        // The card hit test below repeats renderGrid's geometry, including scrollOffsetY, so
        // clicks land on the card that was drawn.
        if (mc.field_1724 != null) {
            Category cat = CATEGORIES.get(activeCatIdx);
            if (cat.type() != null) {
                PlayerCosmetics cos = CosmeticManager.getInstance().getCosmetics(mc.field_1724.method_5667());
                if (cos != null) {
                    List<String> owned = cos.getOwned(cat.type());
                    String equipped = cos.getEquipped(cat.type());
                    int innerW = gridAreaW - GRID_PAD * 2;
                    int cols = Math.max(1, (innerW + CARD_GAP) / (CARD_W + CARD_GAP));

                    for (int i = 0; i < owned.size(); i++) {
                        int col = i % cols;
                        int row = i / cols;
                        int cardX = gridAreaX + GRID_PAD + col * (CARD_W + 14);
                        int cardY = gridStartY + GRID_PAD + row * (CARD_H + 14) - scrollOffsetY;

                        if (mouseX >= cardX && mouseX < cardX + CARD_W
                                && mouseY >= cardY && mouseY < cardY + CARD_H) {
                            String id = owned.get(i);
                            // Clicking the card that is already equipped unequips it (null); any
                            // other card becomes the equipped one.
                            String targetId = id.equals(equipped) ? null : id;

                            // Build cosmetics with focus on current category
                            PlayerCosmetics updated = buildWith(cos, cat.type(), targetId);

                            // If equipping something new, unequip every other category
                            if (targetId != null) {
                                // Each other type that has something equipped is cleared locally
                                // and a null equip is sent for it, so after equipping only one
                                // cosmetic across all types stays worn; unequipping leaves the
                                // other types untouched.
                                for (CosmeticType other : CosmeticType.values()) {
                                    if (other != cat.type() && updated.getEquipped(other) != null) {
                                        updated = buildWith(updated, other, null);
                                        CosmeticApiClient.equipCosmetic(mc.field_1724.method_5667(), other, null);
                                    }
                                }
                            }

                            // The local state is replaced before the request is sent, so the next
                            // frame already shows the change.
                            CosmeticManager.getInstance().setCosmetics(mc.field_1724.method_5667(), updated);
                            CosmeticApiClient.equipCosmetic(mc.field_1724.method_5667(), cat.type(), targetId);
                            return true;
                        }
                    }
                }
            }
        }

        // A left click that misses the close button, every category and every card falls through
        // to the inherited handler.
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double hDelta, double vDelta) {
        // Only scrolls when the cursor is over the grid columns below the header. vDelta 1.0
        // lowers the offset by 16 (never below 0), −2.0 raises it by 32, and 0.5 truncates to 8.
        if (mouseX >= gridAreaX && mouseX < gridAreaX + gridAreaW && mouseY >= gridStartY) {
            scrollOffsetY = Math.max(0, scrollOffsetY - (int)(vDelta * 16));
            return true;
        }
        return super.method_25401(mouseX, mouseY, hDelta, vDelta);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) { // GLFW.GLFW_KEY_ESCAPE
            method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
