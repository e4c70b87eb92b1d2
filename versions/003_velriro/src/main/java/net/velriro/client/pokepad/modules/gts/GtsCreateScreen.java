/*
 * Builds the screen for posting a GTS offer, either a tradeable party Pokémon or an inventory
 * stack, with a price, an optional quantity and a duration. The left grid lists party rows or an
 * inventory cell grid from the shared ClientGtsState. A click in the grid stores the entry's slot
 * in selectedSlot, and every frame derives the details sheet from that slot: preview, name, form
 * fields, duration box and, for Pokémon, stats tabs. Layout numbers computed while drawing
 * (duration box, tab bar, sheet height) are kept in fields so the click and scroll handlers can
 * hit-test against the last frame. Publishing sends the offer through GtsClientNetwork, returns to
 * the GTS list and asks for its first page.
 */
package net.velriro.client.pokepad.modules.gts;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.item.PokemonItem;
import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.velriro.client.pokepad.widget.NumericEditBox;
import net.velriro.client.pokepad.widget.PokePadIconButton;
import net.velriro.client.pokepad.widget.PokePadTextButton;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4587;
import net.minecraft.class_7923;

/**
 * Post an offer, either a Pokémon from the player's party or an item from the inventory.
 *
 *  - Non-intercambiable Pokémon are greyed out and cannot be selected.
 *  - Duration is a cycling button over the durations offered by the server.
 *  - The details panel shows the selection's preview and, for Pokémon, tabbed data
 *    (status, IVs, EVs). Item tooltips are drawn after the rest of the screen.
 */
@Environment(EnvType.CLIENT)
public final class GtsCreateScreen extends GtsChassisScreen {

    /**
     * Texture ids for the mode-toggle icon and the two states of the publish button art, resolved
     * once through the inherited rl helper.
     */
    private static final class_2960 IC_POKEMON = rl("gts_pokemon");
    private static final class_2960 IC_ITEM = rl("gts_item");
    private static final class_2960 IC_PUBLISH = rl("gts_publish");
    private static final class_2960 IC_PUBLISH_H = rl("gts_publish_hover");

    /**
     * True when offering Pokémon and false for items; read from the GTS state the first time the
     * screen is built, then flipped only by toggleMode.
     */
    private boolean pokemonMode;
    /**
     * Guards the one-time setup in initContent so a widget rebuild keeps the current mode,
     * duration and loaded data.
     */
    private boolean modeInitialized = false;
    /**
     * Slot number carried by the chosen party or inventory entry, not its list index; -1 means
     * nothing is selected, which hides the form and the publish button.
     */
    private int selectedSlot = -1;
    /**
     * Index into the server-provided durations array; it can point past the end if that array
     * shrinks, so every reader clamps it with Math.min.
     */
    private int durationIndex = 0;

    private class_342 priceField;
    private class_342 qtyField;
    private PokePadTextButton publishButton;

    // Details-panel geometry (set in initContent and while rendering).
    private int formRowH, priceRowH;
    private int durBoxX, durBoxY, durBoxW, durBoxH;
    private int tabsX, tabsY, tabsW, tabsH;
    /**
     * Selected stats tab: 1 shows IVs, 2 shows EVs, and any other value shows the status block.
     */
    private int createTab = 0;
    private int bodyTopY, bodyBottomY;
    private int bodyHeaderH, spriteH, tabBarH;
    /**
     * Vertical scroll of the details sheet in pixels, clamped each frame to the range 0 to
     * bodyContentH minus the view height.
     */
    private float bodyScroll;
    /**
     * Height the sheet content took on the previous frame; it drives centring, clamping and wheel
     * scrolling, so the first frame after a change uses a stale value.
     */
    private int bodyContentH;

    // Party list / inventory grid geometry.
    private int pkRowH;
    /**
     * Side of one square inventory cell in pixels.
     */
    private int itCell;
    /**
     * Inventory columns that fit the grid width, at least 1 so index arithmetic never divides by
     * zero; a 100 px grid with 20 px cells gives 5.
     */
    private int itCols;
    /**
     * Scroll offset shared by the party list and the inventory grid; toggleMode resets it because
     * the content heights differ.
     */
    private float partyScroll;

    public GtsCreateScreen() {
        super(class_2561.method_43470("Crear oferta"));
    }

    @Override
    protected void initContent() {
        // Only the first build reads the mode from the GTS state, picks the default duration and
        // requests data; later rebuilds skip this so a toggled mode is not overwritten.
        if (!modeInitialized) {
            // Any type other than "ITEM", including null, starts in Pokémon mode.
            pokemonMode = !"ITEM".equals(ClientGtsState.get().type());
            modeInitialized = true;
            syncDurationIndex();
            requestData();
        }

        // Sizes scale with the screen but have pixel floors; at scale 2 pad is 6 and formRowH 26,
        // at scale 0.5 they floor to 2 and 11.
        int pad = Math.max(2, (int) (3 * scale));
        int cx = detailsX + pad;
        int cw = detailsW - pad * 2;
        formRowH = Math.max(11, (int) (13 * scale));
        priceRowH = Math.max(9, (int) (10 * scale));
        int publishH = Math.max(13, (int) (15 * scale));
        int publishY = detailsY + detailsH - pad - publishH;

        bodyHeaderH = Math.max(7, (int) (9 * scale));
        // Capped by the content width so the square sprite area never overflows the panel.
        spriteH = Math.min(cw, Math.max(20, (int) (34 * scale)));
        tabBarH = Math.max(8, (int) (10 * scale));
        bodyTopY = detailsY + pad;
        // The scrolling sheet ends one pad above the publish button, which stays fixed below it.
        bodyBottomY = publishY - pad;

        // Price field (always present), digits grouped with a " $" suffix.
        NumericEditBox price = new NumericEditBox(field_22793, cx, detailsY, cw, priceRowH, 0.5f, class_2561.method_43473());
        // Allows at most 12 characters; the field starts at the panel top and positionField moves
        // it into the sheet each frame.
        price.method_1880(12);
        price.setGrouping(true);
        price.setSuffix(" $");
        price.setHintText(class_2561.method_43470("Precio"));
        priceField = price;
        method_37063(priceField);

        // Quantity (items only).
        if (!pokemonMode) {
            NumericEditBox qty = new NumericEditBox(field_22793, cx, detailsY, cw, formRowH, 0.5f, class_2561.method_43473());
            qty.method_1880(6);
            qty.setGrouping(true);
            qty.setHintText(class_2561.method_43470("Cantidad"));
            // Defaults to 1; selecting an inventory cell overwrites it with that stack's full
            // count.
            qty.method_1852("1");
            qtyField = qty;
            method_37063(qtyField);
        } else {
            // Cleared in Pokémon mode so later null checks skip the quantity row and confirm falls
            // back to quantity 1.
            qtyField = null;
        }

        tabsX = cx;
        tabsW = cw;
        tabsH = tabBarH;

        // Publish — hidden and disabled until an element is selected (see renderContent).
        publishButton = new PokePadTextButton(cx, publishY, cw, publishH, "PUBLICAR",
                class_2561.method_43470("Publicar la oferta"), b -> confirm());
        // Text is capped at 0.7 scale and drawn white over the custom art painted in
        // renderContent.
        publishButton.setMaxScale(0.7f);
        publishButton.setColor(0xFFFFFFFF);
        method_37063(publishButton);

        // Header: Pokémon/item mode toggle.
        method_37063(new PokePadIconButton(navStartX, navBtnY, 24, 17,
                pokemonMode ? IC_POKEMON : IC_ITEM, pokemonMode ? IC_POKEMON : IC_ITEM,
                class_2561.method_43470("Alternar Pokémon/Objeto"), b -> toggleMode()));
        // The home button returned here is handed to backButton.
        PokePadIconButton home = addHomeButton();
        backButton(home);

        // Row and cell sizes for the left grid, floored at 16 and 18 px so a 16 px item still fits
        // with margin.
        pkRowH = Math.max(16, (int) (18 * scale));
        itCell = Math.max(18, (int) (20 * scale));
        // Integer division drops any leftover width, so a 110 px grid with 20 px cells still has 5
        // columns.
        itCols = Math.max(1, gridW / itCell);
    }

    /**
     * Switching modes clears the selection, both scroll offsets and the tab, requests the other
     * data set and rebuilds the widgets so the quantity field and toggle icon match the new mode.
     */
    private void toggleMode() {
        pokemonMode = !pokemonMode;
        selectedSlot = -1;
        bodyScroll = 0;
        partyScroll = 0;
        createTab = 0;
        requestData();
        method_41843();
    }

    /**
     * Marks the matching list as loading before the request goes out, so an empty list shows the
     * loading text until the reply arrives.
     */
    private void requestData() {
        if (pokemonMode) {
            ClientGtsState.get().beginLoadParty();
            GtsClientNetwork.requestParty();
        } else {
            ClientGtsState.get().beginLoadInventory();
            GtsClientNetwork.requestInventory();
        }
    }

    /**
     * Selects the first duration equal to the server default; with durations {12, 24, 72} and
     * default 24 the index becomes 1, and with no match it falls back to 0.
     */
    private void syncDurationIndex() {
        int[] d = ClientGtsState.get().durations();
        int def = ClientGtsState.get().defaultDuration();
        for (int i = 0; i < d.length; i++) {
            if (d[i] == def) {
                durationIndex = i;
                return;
            }
        }
        durationIndex = 0;
    }

    // Item tooltip, drawn after everything else on the screen.
    private class_1799 hoverTooltipStack = class_1799.field_8037;

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        // Reset each frame so a tooltip shows only while something is hovered in this frame.
        hoverTooltipStack = class_1799.field_8037;
        super.method_25394(g, mouseX, mouseY, partialTick);
        // Drawn after the whole screen so the tooltip sits on top of panels and widgets.
        if (!hoverTooltipStack.method_7960()) {
            g.method_51446(field_22793, hoverTooltipStack, mouseX, mouseY);
        }
    }

    @Override
    protected void renderContent(class_332 g, int mouseX, int mouseY, float partialTick) {
        // The publish button's visible and active flags follow the selection every frame, so it
        // can never be clicked without a selected element.
        boolean hasSel = selectedSlot >= 0;

        // Publish button art, swapped for the hover variant under the mouse.
        if (publishButton != null) {
            publishButton.field_22763 = hasSel;
            publishButton.field_22764 = hasSel;
            if (hasSel) {
                int bx = publishButton.method_46426(), by = publishButton.method_46427();
                int bw = publishButton.method_25368(), bhh = publishButton.method_25364();
                boolean hov = mouseX >= bx && mouseX < bx + bw && mouseY >= by && mouseY < by + bhh;
                RenderSystem.enableBlend();
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                // Stretches the whole texture over the button bounds; the hover test uses
                // half-open ranges on the button's own rectangle.
                g.method_25293(hov ? IC_PUBLISH_H : IC_PUBLISH, bx, by, bw, bhh, 0f, 0f, bw, bhh, bw, bhh);
            }
        }

        renderLeftPanel(g, mouseX, mouseY);
        if (pokemonMode) renderParty(g, mouseX, mouseY);
        else renderInventory(g, mouseX, mouseY);
    }

    /** The details panel is one scrolling sheet: info and form on top, then the stats tabs. */
    private void renderLeftPanel(class_332 g, int mouseX, int mouseY) {
        renderInfoCard(g, mouseX, mouseY);
    }

    /** Level · sprite (or "ELIGE" prompt) · name/types · form · tabbed stats. */
    private void renderInfoCard(class_332 g, int mouseX, int mouseY) {
        // Recomputes pad and width with the same formulas as initContent so the sheet lines up
        // with the fields created there.
        int pad = Math.max(2, (int) (3 * scale));
        int cx = detailsX + pad, right = detailsX + detailsW - pad, w = detailsW - pad * 2;
        // A null entry here means item mode or a slot no longer in the party list, and each
        // Pokémon-only section is skipped.
        ClientGtsState.PartyEntry pe = pokemonMode ? selectedParty() : null;
        class_1799 preview = selectedPreview();

        int viewTop = bodyTopY;
        int viewBottom = bodyBottomY;
        int viewH = viewBottom - viewTop;
        // With no room between the top of the sheet and the publish button, both fields are hidden
        // and deactivated so they cannot take input off-panel.
        if (viewH <= 0) {
            bodyContentH = 0;
            if (priceField != null) {
                priceField.field_22764 = false;
                priceField.field_22763 = false;
            }
            if (qtyField != null) {
                qtyField.field_22764 = false;
                qtyField.field_22763 = false;
            }
            return;
        }
        float maxScroll = Math.max(0, bodyContentH - viewH);
        bodyScroll = Math.max(0f, Math.min(maxScroll, bodyScroll));
        // Short content is centred vertically; long content scrolls.
        int centerOffset = bodyContentH > 0 && bodyContentH < viewH ? (viewH - bodyContentH) / 2 : 0;
        // Centring only applies when content is shorter than the view; with a 100 px view and 60
        // px of content the sheet starts 20 px lower and bodyScroll stays 0.
        int startY = viewTop + centerOffset - Math.round(bodyScroll);
        // Clips everything in the sheet to the view so scrolled-away parts are not drawn over the
        // header or the publish button.
        g.method_44379(detailsX, viewTop, detailsX + detailsW, viewBottom);
        int y = startY;

        // Level header (Pokémon only).
        if (pe != null) {
            int lvlW = Math.round(w * 0.45f);
            drawClipped(g, "Nv. " + pe.level() + (pe.shiny() ? " ✦" : ""), cx + 2, y + (bodyHeaderH - 4) / 2, cx + lvlW - 1, 0xFFE8E8E8, 0.5f);
            y += bodyHeaderH + 2;
        }

        // Sprite, or the prompt while nothing is selected.
        if (!preview.method_7960()) {
            // Fits the largest square inside both the sprite row height and the width, less a 2 px
            // margin on each side.
            int sz = Math.min(w - 4, spriteH - 4);
            int spriteX = cx + (w - sz) / 2;
            int spriteY = y + (spriteH - sz) / 2;
            class_4587 pose = g.method_51448();
            pose.method_22903();
            try {
                pose.method_46416(spriteX, spriteY, 0f);
                // Items render at 16 px, so the pose is scaled by size over 16; a 30 px area gives
                // 1.875. The pop in finally keeps the pose stack balanced even if rendering
                // throws.
                float s = sz / 16f;
                pose.method_22905(s, s, 1f);
                g.method_51427(preview, 0, 0);
            } catch (Exception ignored) {
            } finally { pose.method_22909(); }
            // Only item previews set the tooltip; Pokémon details are already shown in the sheet.
            if (!pokemonMode && mouseX >= spriteX && mouseX < spriteX + sz && mouseY >= spriteY && mouseY < spriteY + sz) {
                hoverTooltipStack = preview;
            }
        } else {
            drawCenteredBlock(g, "ELIGE\nUN ELEMENTO", cx, y, w, spriteH, 0xFF9AA0AA);
        }
        // The sprite row advances y by its full height whether a sprite or the prompt was drawn,
        // so the rows below keep their place.
        y += spriteH + 2;

        // Name + types, directly under the sprite.
        if (pe != null) {
            drawNameWithGender(g, pe.name(), pe.gender(), cx, y, right, 0xFFFFFFFF, 0.7f);
            y += 8;
            drawTypeText(g, cx, y, right, GtsTypes.of(pe.species()), 0.55f);
            y += 7;
        } else if (!pokemonMode && !preview.method_7960()) {
            drawClipped(g, preview.method_7964().getString(), cx, y, right, 0xFFFFFFFF, 0.7f);
            y += 8;
        }

        // Form fields and duration, only once an element is selected.
        if (selectedSlot >= 0) {
            // Fields are placed at their scrolled y and shown only when fully inside the view, so
            // a half-scrolled field is hidden rather than clipped.
            positionField(priceField, cx, y, priceRowH, viewTop, viewBottom);
            y += priceRowH + 2;
            if (!pokemonMode && qtyField != null) {
                positionField(qtyField, cx, y, formRowH, viewTop, viewBottom);
                y += formRowH + 2;
            }
            // The duration box bounds are kept for mouseClicked to hit-test on the next click.
            durBoxX = cx; durBoxW = w; durBoxY = y; durBoxH = formRowH;
            renderDurationControl(g);
            y += durBoxH + 2;
        } else {
            // Without a selection the fields stay hidden and inactive, so nothing typed goes into
            // an unselected offer.
            if (priceField != null) {
                priceField.field_22764 = false;
                priceField.field_22763 = false;
            }
            if (qtyField != null) {
                qtyField.field_22764 = false;
                qtyField.field_22763 = false;
            }
        }

        // Tabbed stats (Pokémon only): status, IVs, EVs.
        if (pe != null) {
            // The tab bar's y is stored for click handling; the tab row only exists while a
            // Pokémon is selected.
            tabsY = y;
            drawTabBar(g, tabsX, tabsY, tabsW, tabsH, createTab);
            y += tabsH + 2;
            switch (createTab) {
                case 1:
                    drawStr(g, "IVs", cx, y, 0xFFFFD700, 0.55f);
                    // drawStatsCompact returns the y after its rows; 31 and 252 are passed as the
                    // IV and EV maximums.
                    y = drawStatsCompact(g, cx, y + 6, right, pe.ivs(), 31, 0.5f);
                    break;
                case 2:
                    drawStr(g, "EVs", cx, y, 0xFFFFD700, 0.55f);
                    y = drawStatsCompact(g, cx, y + 6, right, pe.evs(), 252, 0.5f);
                    break;
                default: {
                    // The held item is rebuilt from its NBT only to show its name; an empty stack
                    // is passed as null.
                    class_1799 held = ClientGtsState.itemStackFromNbt(pe.heldNbt());
                    y = drawStatusBlock(g, cx, y, right, w, pe.teraType(), pe.nature(), pe.ability(),
                            held.method_7960() ? null : held.method_7964().getString(), pe.friendship(),
                            pe.otName(), pe.moves());
                    break;
                }
            }
        } else {
            // Far off-screen, so tab clicks never hit.
            tabsY = -1073741824;
        }
        // Measured from startY, so the scroll and centre offsets cancel out and this is the raw
        // content height.
        bodyContentH = y - startY;
        g.method_44380();
        // Arrow hints appear only when the sheet can scroll, the up arrow once scrolled past half
        // a pixel and the down arrow until within half a pixel of the end.
        if (maxScroll > 0) {
            if (bodyScroll > 0.5f) drawStr(g, "▲", right - 4, viewTop, 0xFF9AA0AA, 0.5f);
            if (bodyScroll < maxScroll - 0.5f) drawStr(g, "▼", right - 4, viewBottom - 4, 0xFF9AA0AA, 0.5f);
        }
    }

    /** Moves a field into the sheet; it is only shown while fully inside the view. */
    private void positionField(class_342 f, int x, int y, int h, int viewTop, int viewBottom) {
        if (f == null) return;
        f.method_48229(x, y);
        // The field counts as inside only when both its top and bottom edges are within the view;
        // with viewTop 50, a field at y 45 is hidden.
        boolean vis = y >= viewTop && y + h <= viewBottom;
        f.field_22764 = vis;
        f.field_22763 = vis;
    }

    /** Cycling duration button; clicking the box advances the value (see mouseClicked). */
    private void renderDurationControl(class_332 g) {
        g.method_25294(durBoxX, durBoxY, durBoxX + durBoxW, durBoxY + durBoxH, 0x55000000);
        g.method_49601(durBoxX, durBoxY, durBoxW, durBoxH, 0xFF2A3A5A);
        float s = 0.55f;
        int midY = durBoxY + (durBoxH - 4) / 2;
        // The clock icon is square and fills the box height less 4 px, but never below 5 px; the
        // label starts right after it.
        int ci = Math.max(5, durBoxH - 4);
        drawClock(g, durBoxX + 2, durBoxY + (durBoxH - ci) / 2, ci);
        int chevX = durBoxX + durBoxW - 3;
        drawStrRight(g, "▼", chevX, midY, 0xFF9AA0AA, s);
        drawStr(g, durationLabel(), durBoxX + ci + 5, midY, 0xFFE8E8E8, s);
    }

    private void renderParty(class_332 g, int mouseX, int mouseY) {
        List<ClientGtsState.PartyEntry> party = ClientGtsState.get().party();
        // An empty list shows the loading text while a party request is pending, otherwise the
        // no-Pokémon text.
        if (party.isEmpty()) {
            String msg = ClientGtsState.get().loadingParty() ? "Cargando equipo…"
                    : "No tienes Pokémon\nen tu equipo.";
            drawCenteredBlock(g, msg, gridX, gridY, gridW, gridH, 0xFF9AA0AA);
            return;
        }
        // Clamped before drawing so a shorter list after a reload cannot leave the view scrolled
        // past its end.
        clampPartyScroll(party.size());
        int scroll = Math.round(partyScroll);
        int rightEdge = gridX + gridW - 3;
        g.method_44379(gridX, gridY, gridX + gridW, gridY + gridH);
        for (int i = 0; i < party.size(); i++) {
            ClientGtsState.PartyEntry e = party.get(i);
            // Rows above the clip are skipped and the loop stops at the first row below it, since
            // row y grows with the index.
            int ry = gridY + i * pkRowH - scroll;
            if (ry + pkRowH <= gridY) continue;
            if (ry >= gridY + gridH) break;
            List<String> types = GtsTypes.of(e.species());
            // The accent stripe takes the colour of the first type, or a fixed green when no type
            // is known for the species.
            int accent = !types.isEmpty() ? GtsTypes.color(types.get(0)) : 0xFF3DBD3D;
            boolean sel = e.slot() == selectedSlot;
            boolean hov = mouseX >= gridX && mouseX <= gridX + gridW
                    && mouseY >= ry && mouseY < ry + pkRowH - 1;
            class_2960 bg = sel ? ROW_SEL : (hov ? ROW_HOVER : ROW_BG);
            RenderSystem.enableBlend();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            g.method_25293(bg, gridX, ry, gridW, pkRowH - 1, 0f, 0f, gridW, pkRowH - 1, gridW, pkRowH - 1);
            g.method_25294(gridX, ry, gridX + 2, ry + pkRowH - 1, accent);
            // Untradeable Pokémon get grey text here and a darkening overlay with a badge at the
            // end of the row.
            int col = e.tradeable() ? 0xFFE8E8E8 : 0xFF888888;

            // Pokémon icon (leftmost).
            int ix = gridX + 4, iconS = 16;
            class_1799 icon = resolvePokemonItem(e.species(), e.shiny());
            if (!icon.method_7960()) {
                class_4587 pose = g.method_51448();
                pose.method_22903();
                try {
                    pose.method_46416(ix, ry + (pkRowH - iconS) / 2f, 0f);
                    float s = iconS / 16f;
                    pose.method_22905(s, s, 1f);
                    g.method_51427(icon, 0, 0);
                } catch (Exception ignored) {
                } finally { pose.method_22909(); }
            }

            // Columns: name/types, nature/ability, IV/EV, level/tera.
            int tx = ix + iconS + 2, avail = Math.max(40, rightEdge - tx);
            // Columns sit at fixed fractions of the text width; with 200 px available nature
            // starts 72 px in, IV/EV 120 px and level 168 px, and the width is floored at 40 px.
            int xName = tx, xNat = tx + avail * 36 / 100, xStat = tx + avail * 60 / 100, xLvl = tx + avail * 84 / 100;
            int y1 = ry + 3, y2 = ry + 3 + 7;
            drawNameWithGender(g, e.name(), e.gender(), xName, y1, xNat - 2, col, 0.55f);
            drawTypeText(g, xName, y2, xNat - 2, types, 0.5f);

            // Nature + ability.
            int natHabLblW = Math.round(Math.max(field_22793.method_1727("Nat:"), field_22793.method_1727("Hab:")) * 0.5f) + 1;
            // Values start just past the wider of the two labels at half scale plus 1 px, so
            // nature and ability line up.
            drawStr(g, "Nat:", xNat, y1, 0xFF9AA0AA, 0.5f);
            drawClipped(g, natureEs(e.nature()), xNat + natHabLblW, y1, xStat - 2, 0xFFE8E8E8, 0.5f);
            drawStr(g, "Hab:", xNat, y2, 0xFF9AA0AA, 0.5f);
            if (e.ability() != null && !e.ability().isEmpty())
                drawClipped(g, abilityEs(e.ability()), xNat + natHabLblW, y2, xStat - 2, 0xFF9AA0AA, 0.5f);

            // IV/EV.
            drawStr(g, "IV ", xStat, y1, 0xFF9AA0AA, 0.5f);
            // ivString is used for both lines; the values start after the label's half-scale
            // width.
            drawClipped(g, ivString(e.ivs()), xStat + Math.round(field_22793.method_1727("IV ") * 0.5f), y1, xLvl - 2, 0xFF8CD98C, 0.5f);
            drawStr(g, "EV ", xStat, y2, 0xFF9AA0AA, 0.5f);
            drawClipped(g, ivString(e.evs()), xStat + Math.round(field_22793.method_1727("EV ") * 0.5f), y2, xLvl - 2, 0xFF8CB6D9, 0.5f);
            drawStrRight(g, "Nv." + e.level() + (e.shiny() ? " ✦" : ""), rightEdge, y1, col, 0.5f);

            // Tera type name, right-aligned, with its "Tera:" label before it.
            if (e.teraType() != null && !e.teraType().isEmpty()) {
                String tname = GtsTypes.displayName(e.teraType());
                drawStrRight(g, tname, rightEdge, y2, GtsTypes.color(e.teraType()), 0.5f);
                // The "Tera:" label is right-aligned against the left edge of the type name, which
                // sits at the row's right edge.
                int teraValW = Math.round(field_22793.method_1727(tname) * 0.5f);
                drawStrRight(g, "Tera:", rightEdge - teraValW, y2, 0xFF9AA0AA, 0.5f);
            }

            if (!e.tradeable()) {
                g.method_25294(gridX + 2, ry, gridX + gridW, ry + pkRowH - 1, 0x66101010);
                String badge = "No intercambiable";
                float bs = 0.5f;
                int chipW = Math.round(field_22793.method_1727(badge) * bs) + 6, chipH = 8;
                int chipX = rightEdge - chipW, chipY = ry + (pkRowH - chipH) / 2;
                g.method_25294(chipX, chipY, chipX + chipW, chipY + chipH, 0xCC2A0E0E);
                g.method_49601(chipX, chipY, chipW, chipH, 0xFFCC5555);
                drawStr(g, badge, chipX + 3, chipY + (chipH - 4) / 2, 0xFFE69090, bs);
            }
        }
        g.method_44380();
        // Same limit as clampPartyScroll: total row height minus the visible height, never
        // negative.
        float maxScroll = Math.max(0, party.size() * pkRowH - gridH);
        if (maxScroll > 0) {
            if (partyScroll > 0.5f) drawStr(g, "▲", rightEdge, gridY, 0xFF9AA0AA, 0.5f);
            if (partyScroll < maxScroll - 0.5f) drawStr(g, "▼", rightEdge, gridY + gridH - 4, 0xFF9AA0AA, 0.5f);
        }
    }

    private void clampPartyScroll(int count) {
        // With 6 rows of 18 px in a 80 px grid the limit is 28; a negative result becomes 0.
        float maxScroll = Math.max(0, count * pkRowH - gridH);
        partyScroll = Math.max(0, Math.min(maxScroll, partyScroll));
    }

    private void renderInventory(class_332 g, int mouseX, int mouseY) {
        List<ClientGtsState.InvEntry> inv = ClientGtsState.get().inventory();
        if (inv.isEmpty()) {
            String msg = ClientGtsState.get().loadingInventory() ? "Cargando inventario…"
                    : "No tienes objetos\nque puedas poner a la venta.";
            drawCenteredBlock(g, msg, gridX, gridY, gridW, gridH, 0xFF9AA0AA);
            return;
        }
        // Rounds up to whole rows; 12 items in 5 columns make 3 rows.
        int invRows = (inv.size() + itCols - 1) / itCols;
        // The inventory grid reuses partyScroll, clamped here to its own content height.
        partyScroll = Math.max(0, Math.min(Math.max(0, invRows * itCell - gridH), partyScroll));
        g.method_44379(gridX, gridY, gridX + gridW, gridY + gridH);
        String selectedName = null;
        for (int i = 0; i < inv.size(); i++) {
            ClientGtsState.InvEntry e = inv.get(i);
            // Cells fill left to right then wrap; index 7 with 5 columns lands in column 2, row 1.
            int cxx = gridX + (i % itCols) * itCell;
            int cyy = gridY + (i / itCols) * itCell - Math.round(partyScroll);
            if (cyy + itCell <= gridY) continue;
            if (cyy >= gridY + gridH) break;
            boolean sel = e.slot() == selectedSlot;
            boolean hov = mouseX >= cxx && mouseX < cxx + itCell && mouseY >= cyy && mouseY < cyy + itCell;
            g.method_25294(cxx + 1, cyy + 1, cxx + itCell - 1, cyy + itCell - 1, sel ? 0x553DBD3D : 0x33000000);
            if (sel) g.method_49601(cxx, cyy, itCell - 1, itCell - 1, 0xFFFFD700);
            else if (hov) g.method_49601(cxx, cyy, itCell - 1, itCell - 1, 0xFFFFFFFF);

            // Prefers the full stack from NBT and falls back to a plain stack of the registry item
            // when that is empty.
            class_1799 stack = ClientGtsState.itemStackFromNbt(e.nbt());
            if (stack.method_7960()) stack = resolveItem(e.itemId());
            if (!stack.method_7960()) {
                // Sets the entry's count on the fresh stack so the count overlay matches what the
                // player holds.
                stack.method_7939(e.count());
                // Centres the 16 px item in the cell; a 20 px cell gives a 2 px inset.
                int ip = (itCell - 16) / 2;
                g.method_51427(stack, cxx + ip, cyy + ip);
                g.method_51431(field_22793, stack, cxx + ip, cyy + ip);
                if (hov) hoverTooltipStack = stack;       // tooltip drawn after the rest of the screen
                if (sel) selectedName = stack.method_7964().getString();
            }
        }
        g.method_44380();
        // The selected item's name is drawn after clipping ends, along the bottom of the grid.
        if (selectedName != null) {
            drawClipped(g, selectedName, gridX + 2, gridY + gridH - 6, gridX + gridW - 2, 0xFFE8E8E8, 0.55f);
        }
    }

    /**
     * Widgets get the click first; after that only the left button is handled, in order: duration
     * box, stats tabs, then the left grid.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (super.method_25402(mouseX, mouseY, button)) return true;
        if (button != 0) return false;

        // Duration cycling button.
        if (selectedSlot >= 0 && mouseY >= bodyTopY && mouseY <= bodyBottomY
                && mouseX >= durBoxX && mouseX <= durBoxX + durBoxW
                && mouseY >= durBoxY && mouseY <= durBoxY + durBoxH) {
            int[] d = ClientGtsState.get().durations();
            // Cycles through the durations and wraps to 0 after the last; with no durations the
            // click is still consumed.
            if (d.length > 0) durationIndex = (durationIndex + 1) % d.length;
            return true;
        }

        // Stats tabs.
        if (pokemonMode && selectedSlot >= 0 && mouseY >= bodyTopY && mouseY <= bodyBottomY
                && mouseX >= tabsX && mouseX < tabsX + tabsW
                && mouseY >= tabsY && mouseY < tabsY + tabsH) {
            int idx = tabIndexAt(mouseX, tabsX, tabsW);
            // A negative tab index is ignored; a tab change resets the sheet scroll since the tabs
            // have different heights.
            if (idx >= 0) { createTab = idx; bodyScroll = 0; }
            return true;
        }

        // Clicks outside the grid bounds fall through as unhandled.
        if (mouseX < gridX || mouseX > gridX + gridW || mouseY < gridY || mouseY > gridY + gridH) return false;
        if (pokemonMode) {
            List<ClientGtsState.PartyEntry> party = ClientGtsState.get().party();
            // The row comes from the click's offset plus scroll; with 18 px rows, gridY 40, mouse
            // at 75 and scroll 20, (35 + 20) / 18 gives row 3.
            int idx = (int) ((mouseY - gridY + partyScroll) / pkRowH);
            if (idx >= 0 && idx < party.size()) {
                // Untradeable rows still consume the click but change nothing; re-clicking the
                // selected row keeps its scroll and tab.
                ClientGtsState.PartyEntry e = party.get(idx);
                // Non-intercambiables CANNOT be selected.
                if (e.tradeable() && e.slot() != selectedSlot) { selectedSlot = e.slot(); bodyScroll = 0; createTab = 0; }
                return true;
            }
        } else {
            List<ClientGtsState.InvEntry> inv = ClientGtsState.get().inventory();
            int col = (int) ((mouseX - gridX) / itCell);
            int row = (int) ((mouseY - gridY + Math.round(partyScroll)) / itCell);
            // Column and row map back to the list index; the column is bounds-checked separately
            // so a click in the leftover width past the last column is ignored.
            int idx = row * itCols + col;
            if (col >= 0 && col < itCols && idx >= 0 && idx < inv.size()) {
                ClientGtsState.InvEntry e = inv.get(idx);
                selectedSlot = e.slot();
                // Quantity defaults to the whole stack of the chosen slot.
                if (qtyField != null) qtyField.method_1852(String.valueOf(e.count()));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scroll the details sheet when the mouse is over it.
        if (mouseX >= detailsX && mouseX <= detailsX + detailsW
                && mouseY >= bodyTopY && mouseY <= bodyBottomY) {
            // The sheet takes the wheel only when it can scroll; otherwise the event falls through
            // to the grid check and then the superclass.
            float maxScroll = Math.max(0, bodyContentH - (bodyBottomY - bodyTopY));
            if (maxScroll > 0) {
                // Eight pixels per wheel step, with positive scrollY moving the content up toward
                // its start.
                bodyScroll = (float) Math.max(0, Math.min(maxScroll, bodyScroll - scrollY * 8));
                return true;
            }
        }
        if (mouseX >= gridX && mouseX <= gridX + gridW
                && mouseY >= gridY && mouseY <= gridY + gridH) {
            // Content height is rows times row height for the party, or rounded-up inventory rows
            // times cell size.
            int contentH = pokemonMode ? ClientGtsState.get().party().size() * pkRowH
                    : ((ClientGtsState.get().inventory().size() + itCols - 1) / itCols) * itCell;
            float maxScroll = Math.max(0, contentH - gridH);
            if (maxScroll > 0) {
                // One wheel step moves half a row or half a cell; with 18 px rows that is 9 px.
                partyScroll = (float) Math.max(0, Math.min(maxScroll, partyScroll - scrollY * (pokemonMode ? pkRowH : itCell) * 0.5));
                return true;
            }
        }
        return super.method_25401(mouseX, mouseY, scrollX, scrollY);
    }

    private void confirm() {
        // Validation failures leave the screen open and post a message through the GTS state.
        if (selectedSlot < 0) { ClientGtsState.get().setMessage("Selecciona un elemento."); return; }
        // Text that does not parse, or a price of zero or below, is rejected.
        long price = parseLong(priceField.method_1882());
        if (price <= 0) { ClientGtsState.get().setMessage("Precio inválido."); return; }
        int[] d = ClientGtsState.get().durations();
        // Uses 24 hours when the server sent no durations, matching the label shown in that case.
        int durationH = d.length == 0 ? 24 : d[Math.min(durationIndex, d.length - 1)];
        if (pokemonMode) GtsClientNetwork.createPokemon(selectedSlot, price, durationH);
        else {
            // Quantity is at least 1 and narrowed to int; without a quantity field it defaults to
            // 1.
            int qty = (int) Math.max(1, parseLong(qtyField != null ? qtyField.method_1882() : "1"));
            GtsClientNetwork.createItem(selectedSlot, qty, price, durationH);
        }
        // Sets the browse type to the kind just posted, then leaves and requests the first page so
        // the new listing can appear.
        ClientGtsState.get().setType(pokemonMode ? "POKEMON" : "ITEM");
        backToGts();
        GtsClientNetwork.requestPage(0);
    }

    // ---------------------------- helpers ----------------------------

    private ClientGtsState.PartyEntry selectedParty() {
        // Finds the entry by slot rather than index, so it still works if the list order changes;
        // null when the slot is gone.
        if (selectedSlot < 0) return null;
        for (ClientGtsState.PartyEntry e : ClientGtsState.get().party()) if (e.slot() == selectedSlot) return e;
        return null;
    }

    private class_1799 selectedPreview() {
        // Returns the empty stack when nothing is selected or the slot has vanished from the
        // current list.
        if (selectedSlot < 0) return class_1799.field_8037;
        if (pokemonMode) {
            for (ClientGtsState.PartyEntry e : ClientGtsState.get().party()) {
                if (e.slot() == selectedSlot) return resolvePokemonItem(e.species(), e.shiny());
            }
        } else {
            for (ClientGtsState.InvEntry e : ClientGtsState.get().inventory()) {
                if (e.slot() == selectedSlot) {
                    class_1799 s = ClientGtsState.itemStackFromNbt(e.nbt());
                    if (s.method_7960()) s = resolveItem(e.itemId());
                    // The preview count is at least 1 even if the entry reports zero.
                    if (!s.method_7960()) s.method_7939(Math.max(1, e.count()));
                    return s;
                }
            }
        }
        return class_1799.field_8037;
    }

    private String durationLabel() {
        int[] d = ClientGtsState.get().durations();
        // With no durations the label is "24h", the same fallback confirm sends.
        if (d.length == 0) return "24h";
        int h = d[Math.min(durationIndex, d.length - 1)];
        // Whole multiples of 24 hours show as days, so 48 is "2d" and 168 is "1 sem"; anything
        // else, such as 36 or 12, shows as hours.
        if (h % 24 == 0 && h >= 24) {
            int days = h / 24;
            return days == 7 ? "1 sem" : days + "d";
        }
        return h + "h";
    }

    private static long parseLong(String v) {
        // Commas and dots are stripped before parsing, so "1.500" gives 1500; any other non-digit
        // text, or a value out of long range, yields 0.
        try { return Long.parseLong(v.trim().replace(",", "").replace(".", "")); }
        catch (Exception e) { return 0; }
    }

    private static class_1799 resolveItem(String itemId) {
        try {
            // Parses the id and looks it up in the item registry; an unknown or malformed id gives
            // the empty stack.
            return class_7923.field_41178.method_17966(class_2960.method_60654(itemId))
                    .map(class_1799::new)
                    .orElse(class_1799.field_8037);
        } catch (Exception e) { return class_1799.field_8037; }
    }

    /** Ícono de Pokémon para la lista: un ItemStack de Cobblemon para la especie,
     *  cacheado por especie y shiny. */
    private static final Map<String, class_1799> POKE_ICON_CACHE = new HashMap<>();
    /**
     * Caches one icon stack per species and shiny flag and hands out copies, so callers cannot
     * change the cached stack.
     */
    private static class_1799 resolvePokemonItem(String species, boolean shiny) {
        if (species == null || species.isEmpty()) return class_1799.field_8037;
        // The key is the lower-cased species plus "#s" when shiny, so "Pikachu" and "pikachu"
        // share an entry.
        String key = species.toLowerCase() + (shiny ? "#s" : "");
        class_1799 cached = POKE_ICON_CACHE.get(key);
        if (cached != null) return cached.method_7972();
        class_1799 stack = class_1799.field_8037;
        try {
            PokemonSpecies reg = PokemonSpecies.INSTANCE;
            // Tries the lower-cased name first, then the name as given.
            Species sp = PokemonSpecies.getByName(species.toLowerCase());
            if (sp == null) sp = PokemonSpecies.getByName(species);
            if (sp != null) {
                Set<String> aspects = shiny ? Set.of("shiny") : Set.of();
                stack = PokemonItem.Companion.from(sp, aspects, 1, null);
            }
        } catch (Exception ignored) {}
        // Failed lookups cache the empty stack too, so a missing species is not looked up again.
        POKE_ICON_CACHE.put(key, stack);
        return stack.method_7972();
    }

}
