/*
 * Runs the screen for creating a GTS offer, where the player picks one of their Pokémon or one
 * inventory item and sets its price, quantity and duration. The list of candidates fills the grid
 * area, and a scrollable card in the details area shows the current pick and its form fields. The
 * data comes from ClientGtsState on every frame. Clicks only change local fields such as
 * selectedSlot, durationIndex, createTab and the two scroll offsets. Rendering records where the
 * card's controls were drawn, and the click handler tests against those positions, so clicks rely
 * on the last rendered frame. Publishing sends the offer through GtsClientNetwork and returns to
 * the GTS list.
 */
package net.velriro.client.pokepad.modules.gts;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.velriro.client.pokepad.widget.NumericEditBox;
import net.velriro.client.pokepad.widget.PokePadDraw;
import net.velriro.client.pokepad.widget.PokePadIconButton;
import net.velriro.client.pokepad.widget.PokePadScrollbar;
import net.velriro.client.pokepad.widget.PokePadSprites;
import net.velriro.client.pokepad.widget.PokePadTextButton;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4587;
import net.minecraft.class_5481;
import net.minecraft.class_7923;

/**
 * The layout values detailsX/Y/W/H, gridX/Y/W/H and scale are inherited from the chassis screen
 * and read here on every init and frame.
 */
public final class GtsCreateScreen extends GtsChassisScreen {

    private static final PokePadDraw.Sprite IC_PUBLISH =
            PokePadSprites.GTS_PUBLISH;
    private static final PokePadDraw.Sprite IC_PUBLISH_H =
            PokePadSprites.GTS_PUBLISH_HOVER;

    /**
     * True lists party Pokémon and false lists inventory items. It also decides which fields exist
     * and which network calls are made.
     */
    private boolean pokemonMode;
    /**
     * Guards the one-time setup in initContent, so any later call keeps the mode that toggleMode
     * set.
     */
    private boolean modeInitialized = false;
    /**
     * The slot number of the chosen entry in the current list, or -1 when nothing is chosen. Most
     * of the form and the publish button depend on it being non-negative.
     */
    private int selectedSlot = -1;
    /**
     * Index into ClientGtsState.durations(). Readers clamp it to the array's last index, so a
     * shorter array after a reload cannot overflow it.
     */
    private int durationIndex = 0;

    private class_342 priceField;
    private class_342 qtyField;
    private PokePadTextButton publishButton;

    /**
     * Row heights and sizes computed in initContent from the current scale, with fixed minimums so
     * small scales stay legible.
     */
    private int formRowH;
    private int priceRowH;
    /**
     * The duration box rectangle as drawn in the last frame. The click handler hit-tests against
     * it.
     */
    private int durBoxX;
    private int durBoxY;
    private int durBoxW;
    private int durBoxH;
    /**
     * The tab bar rectangle. tabsY is rewritten every frame while the card is drawn.
     */
    private int tabsX;
    private int tabsY;
    private int tabsW;
    private int tabsH;
    private int createTab = 0; // 0=Estado, 1=IVs, 2=EVs
    private int headerBh;
    private int spriteH;
    private int tabBarH;
    /**
     * The visible band of the card, between the top padding and the publish button. Content
     * outside it is clipped and the wheel only scrolls the card inside it.
     */
    private int cardTop;
    private int cardBottom;
    /**
     * Card scroll in pixels. It is clamped during render against the previous frame's content
     * height.
     */
    private float sheetScroll;
    /**
     * Card content height measured at the end of the previous render. It drives scroll limits,
     * centering and the card scrollbar.
     */
    private int lastSheetContentH;
    private int pkRowH;
    private int itCell;
    private int itCols;
    /**
     * Shared scroll offset for both the party list and the inventory grid. It is reset to 0 when
     * the mode toggles because the two lists have different heights.
     */
    private float partyScroll;
    private int sbW;
    private int sbGap;
    private int partyW;
    /**
     * One scrollbar for the card and one for the party list. The inventory grid draws no
     * scrollbar.
     */
    private final PokePadScrollbar barraFicha = new PokePadScrollbar();
    private final PokePadScrollbar barraEquipo = new PokePadScrollbar();
    /**
     * Filled during render when an item icon is hovered and drawn as a tooltip after everything
     * else. It is reset at the start of each frame.
     */
    private class_1799 hoverTooltipStack = class_1799.field_8037;
    /**
     * The party row under the pointer this frame. It is used to show why a Pokémon is blocked.
     */
    private ClientGtsState.PartyEntry hoveredEntry;

    public GtsCreateScreen() {
        super(class_2561.method_43470("Crear oferta"));
    }

    @Override
    protected void initContent() {
        // The mode and duration are taken from shared state only the first time. Otherwise each
        // rerun of initContent would override the user's toggle.
        if (!this.modeInitialized) {
            // Any type other than "ITEM", including null, starts the screen in Pokémon mode.
            this.pokemonMode = !"ITEM".equals(ClientGtsState.get().type());
            this.modeInitialized = true;
            syncDurationIndex();
            requestData();
        }

        // Padding scales with the screen but never drops below 2 px. For example, scale 1.0 gives
        // 3 and scale 0.5 gives 1, which is raised to 2.
        int pad = Math.max(2, (int) (3 * this.scale));
        this.sbW = PokePadScrollbar.ancho(this.scale);
        this.sbGap = PokePadScrollbar.aire(this.scale);
        // Any drag in progress is dropped because the bars are about to be laid out again.
        this.barraFicha.soltar();
        this.barraEquipo.soltar();
        int cx = this.detailsX + pad;
        // The content width leaves room at the right for the card scrollbar plus its gap.
        // renderInfoCard computes the same width so fields and text line up.
        int cw = this.detailsW - pad * 2 - this.sbW - this.sbGap;

        this.formRowH = Math.max(11, (int) (13 * this.scale));
        this.priceRowH = Math.max(9, (int) (10 * this.scale));
        int publishH = Math.max(13, (int) (15 * this.scale));
        // The publish button is anchored to the bottom of the details area, and the card ends just
        // above it.
        int publishY = this.detailsY + this.detailsH - pad - publishH;

        this.headerBh = Math.max(7, (int) (9 * this.scale));
        // The icon row is never taller than the content is wide, so the square icon fits both
        // ways.
        this.spriteH = Math.min(cw, Math.max(20, (int) (34 * this.scale)));
        this.tabBarH = Math.max(8, (int) (10 * this.scale));

        // Precio y cantidad; se reposicionan dentro de la ficha al dibujar.
        NumericEditBox price = new NumericEditBox(this.field_22793, cx, this.detailsY, cw,
                this.priceRowH, 0.5F, class_2561.method_43473());
        // Created at a placeholder position. renderInfoCard moves it under the preview every frame
        // and hides it when it has nothing to show.
        price.method_1880(12);
        price.setGrouping(true);
        price.setSuffix(" $");
        price.setHintText(class_2561.method_43470("Precio"));
        this.priceField = price;
        method_37063(this.priceField);

        // The quantity field exists only for items. In Pokémon mode it is null, which is why every
        // use of qtyField checks for null.
        if (!this.pokemonMode) {
            NumericEditBox qty = new NumericEditBox(this.field_22793, cx, this.detailsY, cw,
                    this.formRowH, 0.5F, class_2561.method_43473());
            qty.method_1880(6);
            qty.setGrouping(true);
            qty.setHintText(class_2561.method_43470("Cantidad"));
            // Starts at 1 so publishing without a change is valid. Choosing an item overwrites it
            // with that stack's count.
            qty.method_1852("1");
            this.qtyField = qty;
            method_37063(this.qtyField);
        } else {
            this.qtyField = null;
        }

        this.tabsX = cx;
        this.tabsW = cw;
        this.tabsH = this.tabBarH;
        this.cardTop = this.detailsY + pad;
        // La ficha queda entre `cardTop` y `cardBottom`, que es el borde de recorte.
        this.cardBottom = publishY - pad;

        // PUBLICAR, ancho completo, fijo abajo del panel.
        this.publishButton = new PokePadTextButton(cx, publishY, cw, publishH, "PUBLICAR",
                class_2561.method_43470("Publicar la oferta"), b -> confirm());
        this.publishButton.setMaxScale(0.7F);
        this.publishButton.setColor(-1);
        method_37063(this.publishButton);

        // The mode toggle sits left of the back button. Its glyph is picked from the mode at init
        // time.
        PokePadIconButton home = addHomeButton();
        PokePadIconButton back = backButton(home);
        topButton(back.method_46426() - 4 - 17,
                this.pokemonMode
                        ? PokePadSprites.GTS_GLIFO_POKEMON
                        : PokePadSprites.GTS_GLIFO_OBJETO,
                "Alternar Pokémon/Objeto", b -> toggleMode());

        // Party rows and inventory cells scale like the rest of the layout.
        this.pkRowH = Math.max(16, (int) (18 * this.scale));
        this.itCell = Math.max(18, (int) (20 * this.scale));
        // Inventory column count, at least 1 so the division and modulo in the grid code are safe.
        // For example, gridW 100 and itCell 20 give 5 columns.
        this.itCols = Math.max(1, this.gridW / this.itCell);
        // The party list width leaves room for its scrollbar at the right edge of the grid area.
        this.partyW = this.gridW - this.sbW - this.sbGap;
    }

    /**
     * Switches between Pokémon and items. The selection, scrolls and tab are cleared because slot
     * numbers and content heights belong to the old list.
     */
    private void toggleMode() {
        this.pokemonMode = !this.pokemonMode;
        this.selectedSlot = -1;
        this.sheetScroll = 0;
        this.partyScroll = 0;
        this.createTab = 0;
        // The new list is requested before method_41843 runs, so the loading flag is already set
        // when the grid is drawn again.
        requestData();
        method_41843();
    }

    /**
     * The loading flag is set before the request, so an empty list shows the loading text until
     * the reply fills ClientGtsState.
     */
    private void requestData() {
        if (this.pokemonMode) {
            ClientGtsState.get().beginLoadParty();
            GtsClientNetwork.requestParty();
        } else {
            ClientGtsState.get().beginLoadInventory();
            GtsClientNetwork.requestInventory();
        }
    }

    /**
     * Points durationIndex at the server's default duration. For example, durations {12, 24, 48}
     * with default 24 give index 1. A default that is not in the array falls back to index 0.
     */
    private void syncDurationIndex() {
        int[] durations = ClientGtsState.get().durations();
        int def = ClientGtsState.get().defaultDuration();
        for (int i = 0; i < durations.length; i++) {
            if (durations[i] == def) {
                this.durationIndex = i;
                return;
            }
        }
        this.durationIndex = 0;
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // The hover state is cleared before rendering because the render methods only set it and
        // never clear it.
        this.hoverTooltipStack = class_1799.field_8037;
        this.hoveredEntry = null;
        super.method_25394(g, mouseX, mouseY, delta);
        // The item tooltip is drawn after super renders the whole screen, so it appears above
        // every panel and widget.
        if (!this.hoverTooltipStack.method_7960()) {
            g.method_51437(this.field_22793,
                    itemTooltipLines(this.hoverTooltipStack),
                    this.hoverTooltipStack.method_32347(),
                    mouseX, mouseY);
        }
    }

    @Override
    protected void renderContent(class_332 g, int mouseX, int mouseY, float delta) {
        // PUBLICAR solo visible y pulsable cuando hay algo elegido.
        boolean hasSel = this.selectedSlot >= 0;
        if (this.publishButton != null) {
            this.publishButton.field_22764 = hasSel;
            this.publishButton.field_22763 = hasSel;
            if (hasSel) {
                int bx = this.publishButton.method_46426();
                int by = this.publishButton.method_46427();
                int bw = this.publishButton.method_25368();
                int bh = this.publishButton.method_25364();
                // Hover is tested here to choose between the normal and hover sprite drawn over
                // the button's own area.
                boolean hov = mouseX >= bx && mouseX < bx + bw
                        && mouseY >= by && mouseY < by + bh;
                RenderSystem.enableBlend();
                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
                PokePadDraw.draw(g, hov ? IC_PUBLISH_H : IC_PUBLISH,
                        bx, by, bw, bh);
            }
        }

        renderLeftPanel(g, mouseX, mouseY);

        if (this.pokemonMode) {
            renderParty(g, mouseX, mouseY);
        } else {
            renderInventory(g, mouseX, mouseY);
        }
    }

    private void renderLeftPanel(class_332 g, int mouseX, int mouseY) {
        renderInfoCard(g, mouseX, mouseY);
    }

    // Una sola ficha llena el panel izquierdo: ícono + info + formulario + las 3 pestañas.
    // Si no cabe, se desplaza con la rueda o con la barra.
    private void renderInfoCard(class_332 g, int mouseX, int mouseY) {
        // The card's content is laid out top to bottom by advancing y. The final y minus startY
        // becomes the content height that the next frame uses to clamp and center.
        int pad = Math.max(2, (int) (3 * this.scale));
        int cx = this.detailsX + pad;
        int w = this.detailsW - pad * 2 - this.sbW - this.sbGap;
        int right = cx + w;

        ClientGtsState.PartyEntry pe = this.pokemonMode ? selectedParty() : null;
        class_1799 preview = selectedPreview();
        int y = this.cardTop;

        int viewTop = y;
        int viewBottom = this.cardBottom;
        int viewH = viewBottom - viewTop;
        // With no room for the card, the fields are hidden and disabled so they cannot be typed
        // into or clicked where they are not drawn.
        if (viewH <= 0) {
            this.lastSheetContentH = 0;
            if (this.priceField != null) {
                this.priceField.field_22764 = false;
                this.priceField.field_22763 = false;
            }
            if (this.qtyField != null) {
                this.qtyField.field_22764 = false;
                this.qtyField.field_22763 = false;
            }
            return;
        }
        // Clamps the scroll to the content that overflows. For example, content 200 in a 120-px
        // view allows at most 80 px.
        float maxScroll = Math.max(0, this.lastSheetContentH - viewH);
        this.sheetScroll = Math.max(0, Math.min(maxScroll, this.sheetScroll));
        // Short content is centered vertically. For example, content 80 in a 120-px view starts 20
        // px lower. On the first frame the height is still 0, so nothing is centered.
        int centerOffset = (this.lastSheetContentH > 0 && this.lastSheetContentH < viewH)
                ? (viewH - this.lastSheetContentH) / 2
                : 0;
        int startY = viewTop + centerOffset - Math.round(this.sheetScroll);
        // Clips everything drawn below to the card's visible band until method_44380 ends the
        // clip.
        g.method_44379(this.detailsX, viewTop, this.detailsX + this.detailsW, viewBottom);
        y = startY;

        if (pe != null) {
            // Nivel (y marca shiny) arriba a la izquierda.
            int lvW = Math.round(w * 0.45F);
            drawClipped(g, "Nv. " + pe.level() + (pe.shiny() ? " ✦" : ""),
                    cx + 2, y + (this.headerBh - 4) / 2, cx + lvW - 1, -1513240, 0.5F);
            y += this.headerBh + 2;
        }

        // Ícono centrado.
        if (!preview.method_7960()) {
            // The icon keeps 2 px of margin on each side and is scaled from a 16-px base. For
            // example, sz 30 gives a scale of 1.875.
            int sz = Math.min(w - 4, this.spriteH - 4);
            int spriteX = cx + (w - sz) / 2;
            int spriteY = y + (this.spriteH - sz) / 2;
            class_4587 pose = g.method_51448();
            // The pose push is matched by a pop in finally, so the transform stack stays balanced
            // even if drawing the item throws.
            pose.method_22903();
            try {
                pose.method_46416(spriteX, spriteY, 0.0F);
                float iconScale = sz / 16.0F;
                pose.method_22905(iconScale, iconScale, 1.0F);
                g.method_51427(preview, 0, 0);
            } catch (Exception ignored) {
            } finally {
                pose.method_22909();
            }
            if (!this.pokemonMode) {
                drawDurabilityBar(g, preview, spriteX, spriteY, sz);
            }
            // The item tooltip only shows in item mode and only when the pointer is over the drawn
            // icon.
            if (!this.pokemonMode
                    && mouseX >= spriteX && mouseX < spriteX + sz
                    && mouseY >= spriteY && mouseY < spriteY + sz) {
                this.hoverTooltipStack = preview;
            }
        } else {
            drawCenteredBlock(g, "ELIGE\nUN ELEMENTO", cx, y, w, this.spriteH, -6643542);
        }
        y += this.spriteH + 2;

        // Identidad bajo el ícono.
        if (pe != null) {
            // Name and type lines use fixed heights of 8 and 7 px for their small text scales.
            drawNameWithGender(g, pe.name(), pe.gender(), cx, y, right,
                    -1, 0.7F);
            y += 8;
            drawTypeText(g, cx, y, right, GtsTypes.of(pe.species(), pe.aspects()), 0.55F);
            y += 7;
        } else if (!this.pokemonMode && !preview.method_7960()) {
            drawClipped(g, preview.method_7964().getString(), cx, y, right, -1, 0.7F);
            y += 8;
            // statRow draws the row and returns the y below it.
            if (hasDurability(preview)) {
                y = statRow(g, "Durabilidad", durabilityText(preview), cx, y,
                        right, durabilityColor(preview));
            }
        }

        // Campos del formulario asociados al elemento elegido: precio, luego cantidad
        // (ítems). Los editores reales sobreviven; solo se reposicionan.
        if (this.selectedSlot >= 0) {
            // The fields are moved to follow the scrolled content. positionField also decides
            // whether each field can be seen and used at that spot.
            positionField(this.priceField, cx, y, this.priceRowH, viewTop, viewBottom);
            y += this.priceRowH + 2;
            if (!this.pokemonMode && this.qtyField != null) {
                positionField(this.qtyField, cx, y, this.formRowH, viewTop, viewBottom);
                y += this.formRowH + 2;
            }
            // Caja de duración.
            this.durBoxX = cx;
            this.durBoxW = w;
            this.durBoxY = y;
            this.durBoxH = this.formRowH;
            renderDurationControl(g);
            y += this.durBoxH + 2;
        } else {
            // Without a selection the form fields are hidden and disabled, so no price can be
            // typed for nothing.
            if (this.priceField != null) {
                this.priceField.field_22764 = false;
                this.priceField.field_22763 = false;
            }
            if (this.qtyField != null) {
                this.qtyField.field_22764 = false;
                this.qtyField.field_22763 = false;
            }
        }

        // Las tres pestañas: Estado / IVs / EVs.
        if (pe != null) {
            // tabsY is stored here for the click handler. It changes with scroll and with the
            // height of the content above it.
            this.tabsY = y;
            drawTabBar(g, this.tabsX, this.tabsY, this.tabsW, this.tabsH,
                    this.createTab);
            y += this.tabsH + 2;
            int ty = y;
            // Tab 1 shows IVs, tab 2 shows EVs, and tab 0 or any other value falls to the status
            // block. Each branch returns the y below its content.
            switch (this.createTab) {
                case 1 -> {
                    drawStr(g, "IVs", cx, ty, -10496, 0.55F);
                    y = drawStatsCompact(g, cx, ty + 6, right, pe.ivs(), 31, 0.5F);
                }
                case 2 -> {
                    drawStr(g, "EVs", cx, ty, -10496, 0.55F);
                    y = drawStatsCompact(g, cx, ty + 6, right, pe.evs(), 252, 0.5F);
                }
                default -> {
                    // The held item is rebuilt from its NBT. An empty stack is passed as null so
                    // the status block can tell there is no held item.
                    class_1799 held = ClientGtsState.itemStackFromNbt(pe.heldNbt());
                    y = drawStatusBlock(g, cx, ty, right, w, pe.teraType(),
                            pe.nature(), pe.ability(),
                            held.method_7960() ? null : held.method_7964().getString(),
                            pe.friendship(), pe.otName(), pe.moves());
                }
            }
        } else {
            // The tab rectangle is moved far above any screen position, so the tab hit-test in
            // method_25402 cannot match while no Pokémon is shown.
            this.tabsY = -0x40000000;
        }

        // The height is measured from startY rather than the view top, so it covers everything
        // including the part scrolled out.
        this.lastSheetContentH = y - startY;
        // The clip ends before the scrollbar is drawn, because the bar sits right of the clipped
        // content column.
        g.method_44380();

        // Barra de desplazamiento de la ficha.
        this.barraFicha.layout(right + this.sbGap, viewTop, this.sbW, viewH,
                this.sheetScroll, this.lastSheetContentH,
                PokePadScrollbar.minPulgar(this.scale));
        this.barraFicha.render(g, mouseX, mouseY, -14009766, 0x55000000,
                -6643542, -10496);
    }

    /**
     * Moves a field and shows it only if its whole row lies inside the view. For example, with
     * viewTop 20 a field at y 15 is hidden and cannot take clicks.
     */
    private void positionField(class_342 box, int x, int y, int h, int viewTop, int viewBottom) {
        if (box == null) {
            return;
        }
        box.method_48229(x, y);
        boolean vis = y >= viewTop && y + h <= viewBottom;
        box.field_22764 = vis;
        box.field_22763 = vis;
    }

    // Una sola caja para la duración: ícono de reloj + el valor ("24h"); al tocarla
    // cicla entre las duraciones disponibles.
    private void renderDurationControl(class_332 g) {
        // Draws a translucent fill with an outline, then a clock icon, the current duration label
        // and a down chevron. The whole box is one click target that cycles the value.
        g.method_25294(this.durBoxX, this.durBoxY,
                this.durBoxX + this.durBoxW, this.durBoxY + this.durBoxH, 0x55000000);
        g.method_49601(this.durBoxX, this.durBoxY,
                this.durBoxW, this.durBoxH, -14009766);
        float textScale = 0.55F;
        int midY = this.durBoxY + (this.durBoxH - 4) / 2;
        // The clock fills the box height minus 4 px, but is never smaller than 5 px.
        int clockSize = Math.max(5, this.durBoxH - 4);
        drawClock(g, this.durBoxX + 2, this.durBoxY + (this.durBoxH - clockSize) / 2, clockSize);
        // Chevrón ▼ en el extremo derecho: deja clara la caja como menú desplegable.
        int chevX = this.durBoxX + this.durBoxW - 3;
        drawStrRight(g, "▼", chevX, midY, -6643542, textScale);
        // The label starts just right of the clock, with a 5-px gap measured from the box's left
        // edge.
        drawStr(g, durationLabel(), this.durBoxX + clockSize + 5, midY, -1513240, textScale);
    }

    /**
     * Draws the party as fixed-height rows moved up by the scroll. It skips rows above the view
     * and stops at the first row below it.
     */
    private void renderParty(class_332 g, int mouseX, int mouseY) {
        List<ClientGtsState.PartyEntry> party = ClientGtsState.get().party();
        // An empty list shows the loading text while a request is pending, or the no-Pokémon text
        // otherwise. The scrollbar is still laid out, with zero content.
        if (party.isEmpty()) {
            String msg = ClientGtsState.get().loadingParty()
                    ? "Cargando equipo…" : "No tienes Pokémon\nen tu equipo.";
            drawCenteredBlock(g, msg, this.gridX, this.gridY, this.partyW,
                    this.gridH, -6643542);
            renderBarraEquipo(g, mouseX, mouseY, 0);
            return;
        }
        // The clamp uses the current party size, since the list may have shrunk since the last
        // scroll.
        clampPartyScroll(party.size());
        int scroll = Math.round(this.partyScroll);
        int rightEdge = this.gridX + this.partyW - 3;
        g.method_44379(this.gridX, this.gridY, this.gridX + this.partyW, this.gridY + this.gridH);
        for (int i = 0; i < party.size(); i++) {
            ClientGtsState.PartyEntry e = party.get(i);
            // For example, gridY 50, pkRowH 18 and scroll 20 put row 1 at 48, so it is partly
            // visible and drawn clipped.
            int ry = this.gridY + i * this.pkRowH - scroll;
            if (ry + this.pkRowH <= this.gridY) {
                continue;
            }
            if (ry >= this.gridY + this.gridH) {
                break;
            }
            List<String> types = GtsTypes.of(e.species(), e.aspects());
            // The accent stripe uses the color of the first type, or a fixed fallback when no type
            // is known.
            int accent = !types.isEmpty() ? GtsTypes.color(types.get(0)) : -12731075;
            boolean sel = e.slot() == this.selectedSlot;
            // The hover box leaves out the row's last pixel line, which is the gap between rows.
            // hoveredEntry is only set inside the grid, so clipped rows cannot trigger the
            // blocked-reason tooltip.
            boolean hov = mouseX >= this.gridX && mouseX <= this.gridX + this.partyW
                    && mouseY >= ry && mouseY < ry + this.pkRowH - 1;
            if (hov && mouseY >= this.gridY && mouseY < this.gridY + this.gridH) {
                this.hoveredEntry = e;
            }
            PokePadDraw.Sprite bg = sel ? ROW_SEL : (hov ? ROW_HOVER : ROW_BG);
            RenderSystem.enableBlend();
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            PokePadDraw.draw(g, bg, this.gridX, ry, this.partyW, this.pkRowH - 1);
            g.method_25294(this.gridX, ry, this.gridX + 2, ry + this.pkRowH - 1, accent);
            // Untradeable Pokémon get dimmer text.
            int col = e.tradeable() ? -1513240 : -7829368;
            // Sprite del Pokémon a la izquierda.
            int ox = this.gridX + 4;
            int portrait = 16;
            // The portrait is drawn at a fixed 16 px, so its scale is 1 and it is centered in the
            // row.
            class_1799 icon = resolvePokemonItem(e.species(), e.shiny(), e.aspects());
            if (!icon.method_7960()) {
                class_4587 pose = g.method_51448();
                pose.method_22903();
                try {
                    pose.method_46416(ox, ry + (this.pkRowH - portrait) / 2f, 0.0F);
                    float iconScale = portrait / 16.0F;
                    pose.method_22905(iconScale, iconScale, 1.0F);
                    g.method_51427(icon, 0, 0);
                } catch (Exception ignored) {
                } finally {
                    pose.method_22909();
                }
            }
            // Columnas proporcionales al ancho disponible de la fila.
            int tx = ox + portrait + 2;
            // Columns sit at fixed fractions of the space right of the portrait, which is at least
            // 40 px. For example, avail 200 puts nature at +72, stats at +120 and level at +168.
            int avail = Math.max(40, rightEdge - tx);
            int xName = tx;
            int xNat = tx + avail * 36 / 100;
            int xStat = tx + avail * 60 / 100;
            int xLvl = tx + avail * 84 / 100;
            int y1 = ry + 3;
            int y2 = ry + 3 + 7;
            drawNameWithGender(g, e.name(), e.gender(), xName, y1, xNat - 2, col, 0.55F);
            drawTypeText(g, xName, y2, xNat - 2, types, 0.5F);
            // Naturaleza (título + valor completo) y abajo la habilidad.
            int natHabLblW = Math.round(Math.max(this.field_22793.method_1727("Nat:"),
                    this.field_22793.method_1727("Hab:")) * 0.5F) + 1;
            drawStr(g, "Nat:", xNat, y1, -6643542, 0.5F);
            drawClipped(g, natureEs(e.nature()), xNat + natHabLblW, y1, xStat - 2,
                    -1513240, 0.5F);
            drawStr(g, "Hab:", xNat, y2, -6643542, 0.5F);
            if (e.ability() != null && !e.ability().isEmpty()) {
                drawClipped(g, abilityEs(e.ability()), xNat + natHabLblW, y2, xStat - 2,
                        -6643542, 0.5F);
            }
            // IVs / EVs (títulos "IV"/"EV").
            drawStr(g, "IV ", xStat, y1, -6643542, 0.5F);
            // ivString formats both the IV and the EV arrays. The label width is measured so the
            // values start right after it.
            drawClipped(g, ivString(e.ivs()), xStat + Math.round(this.field_22793.method_1727("IV ") * 0.5F), y1, xLvl - 2, -7546484, 0.5F);
            drawStr(g, "EV ", xStat, y2, -6643542, 0.5F);
            drawClipped(g, ivString(e.evs()), xStat + Math.round(this.field_22793.method_1727("EV ") * 0.5F), y2, xLvl - 2, -7555367, 0.5F);
            // Nivel arriba y, abajo, el teratipo en su color precedido de la etiqueta "Tera:".
            drawStrRight(g, "Nv." + e.level() + (e.shiny() ? " ✦" : ""), rightEdge, y1, col, 0.5F);
            if (e.teraType() != null && !e.teraType().isEmpty()) {
                // The tera value is right-aligned first. Its width at half scale then places the
                // "Tera:" label just to its left.
                String tname = GtsTypes.displayName(e.teraType());
                drawStrRight(g, tname, rightEdge, y2, GtsTypes.color(e.teraType()), 0.5F);
                int teraValW = Math.round(this.field_22793.method_1727(tname) * 0.5F);
                drawStrRight(g, "Tera:", rightEdge - teraValW, y2, -6643542, 0.5F);
            }
            // Untradeable rows get a shaded overlay and a centered badge at the right edge. The
            // badge width is measured from its text at half scale plus 6 px of padding.
            if (!e.tradeable()) {
                g.method_25294(this.gridX + 2, ry, this.gridX + this.partyW,
                        ry + this.pkRowH - 1, 1712328720);
                String badge = "No intercambiable";
                float bs = 0.5F;
                int chipW = Math.round(this.field_22793.method_1727(badge) * bs) + 6;
                int chipH = 8;
                int chipX = rightEdge - chipW;
                int chipY = ry + (this.pkRowH - chipH) / 2;
                g.method_25294(chipX, chipY, chipX + chipW, chipY + chipH, -869659122);
                g.method_49601(chipX, chipY, chipW, chipH, -3386027);
                drawStr(g, badge, chipX + 3, chipY + (chipH - 4) / 2, -1666928, bs);
            }
        }
        g.method_44380();
        // The list's content height is the row count times the row height. It is the same value
        // that clampPartyScroll uses.
        renderBarraEquipo(g, mouseX, mouseY, party.size() * this.pkRowH);
        // Cartel flotante a los costados (screen-space) con el porqué de NO intercambiable.
        if (this.hoveredEntry != null && !this.hoveredEntry.tradeable()) {
            method_47414(blockedReason(this.hoveredEntry));
        }
    }

    /**
     * The generation check comes first, so a Pokémon outside generations 1 to 3 gets the specific
     * two-line explanation rather than the generic one.
     */
    private static List<class_5481> blockedReason(ClientGtsState.PartyEntry e) {
        if (!e.allowedGeneration()) {
            return List.of(
                    class_2561.method_43470("Este Pokémon no es de la generación 1, 2 ni 3.").method_27692(class_124.field_1061).method_30937(),
                    class_2561.method_43470("Solo puedes vender Pokémon de la generación 1, 2 y 3.").method_27692(class_124.field_1080).method_30937());
        }
        return List.of(class_2561.method_43470("Este Pokémon no es intercambiable.").method_27692(class_124.field_1061).method_30937());
    }

    /**
     * The bar sits in the strip right of the party list, which was reserved by partyW in
     * initContent.
     */
    private void renderBarraEquipo(class_332 g, int mouseX, int mouseY, int contenido) {
        this.barraEquipo.layout(this.gridX + this.partyW + this.sbGap, this.gridY,
                this.sbW, this.gridH, this.partyScroll, contenido,
                PokePadScrollbar.minPulgar(this.scale));
        this.barraEquipo.render(g, mouseX, mouseY, -14009766,
                0x55000000, -6643542, -10496);
    }

    private void arrastrarFicha(double mouseY) {
        // The value is not clamped here. renderInfoCard clamps sheetScroll at the next frame.
        this.sheetScroll = this.barraFicha.scrollPara(mouseY);
    }

    private void arrastrarEquipo(double mouseY) {
        this.partyScroll = this.barraEquipo.scrollPara(mouseY);
        // The party scroll is clamped at once, because the click handler computes row indexes from
        // partyScroll.
        clampPartyScroll(ClientGtsState.get().party().size());
    }

    private void clampPartyScroll(int count) {
        // For example, 8 rows of 18 px in a 100-px grid allow 44 px of scroll. A list shorter than
        // the grid allows none.
        float maxScroll = Math.max(0, count * this.pkRowH - this.gridH);
        this.partyScroll = Math.max(0, Math.min(maxScroll, this.partyScroll));
    }

    /**
     * Draws items as a grid of square cells filled row by row. It shares partyScroll with the
     * party list, and the wheel is its only way to scroll.
     */
    private void renderInventory(class_332 g, int mouseX, int mouseY) {
        List<ClientGtsState.InvEntry> inv = ClientGtsState.get().inventory();
        if (inv.isEmpty()) {
            String msg = ClientGtsState.get().loadingInventory()
                    ? "Cargando inventario…" : "No tienes objetos\nque puedas poner a la venta.";
            drawCenteredBlock(g, msg, this.gridX, this.gridY, this.gridW, this.gridH, -6643542);
            return;
        }
        // Ceiling division gives the row count. For example, 11 items in 5 columns need 3 rows.
        int filas = (inv.size() + this.itCols - 1) / this.itCols;
        this.partyScroll = Math.max(0, Math.min(Math.max(0, filas * this.itCell - this.gridH), this.partyScroll));
        // Recorta la grilla al área.
        g.method_44379(this.gridX, this.gridY, this.gridX + this.gridW, this.gridY + this.gridH);
        String selectedName = null;
        for (int i = 0; i < inv.size(); i++) {
            ClientGtsState.InvEntry e = inv.get(i);
            // Cells are filled left to right. For example, with 5 columns item 7 sits in column 2
            // of row 1.
            int cellX = this.gridX + (i % this.itCols) * this.itCell;
            int cellY = this.gridY + (i / this.itCols) * this.itCell - Math.round(this.partyScroll);
            // Items are in row order, so the first cell below the view ends the loop. Cells above
            // it are skipped.
            if (cellY >= this.gridY + this.gridH) {
                break;
            }
            if (cellY + this.itCell <= this.gridY) {
                continue;
            }
            boolean sel = e.slot() == this.selectedSlot;
            boolean hov = mouseX >= cellX && mouseX < cellX + this.itCell
                    && mouseY >= cellY && mouseY < cellY + this.itCell;
            g.method_25294(cellX + 1, cellY + 1, cellX + this.itCell - 1,
                    cellY + this.itCell - 1, sel ? 1430109501 : 0x33000000);
            if (sel) {
                g.method_49601(cellX, cellY, this.itCell - 1, this.itCell - 1, -10496);
            } else if (hov) {
                g.method_49601(cellX, cellY, this.itCell - 1, this.itCell - 1, -1);
            }
            // When the stack cannot be rebuilt from NBT, a plain stack is built from the item id
            // instead.
            class_1799 stack = ClientGtsState.itemStackFromNbt(e.nbt());
            if (stack.method_7960()) {
                stack = resolveItem(e.itemId());
            }
            if (!stack.method_7960()) {
                // Sets the displayed count from the entry so the count overlay drawn below matches
                // the inventory.
                stack.method_7939(e.count());
                int ip = (this.itCell - 16) / 2;
                g.method_51427(stack, cellX + ip, cellY + ip);
                g.method_51431(this.field_22793, stack, cellX + ip, cellY + ip);
                // Tooltip del ítem bajo el puntero.
                if (hov) {
                    this.hoverTooltipStack = stack;
                }
                if (sel) {
                    // The selected item's name is captured during the loop so the label can be
                    // drawn after the clip ends.
                    selectedName = stack.method_7964().getString();
                }
            }
        }
        g.method_44380();
        // Nombre del ítem real seleccionado en la etiqueta inferior (truncado al ancho).
        if (selectedName != null) {
            drawClipped(g, selectedName, this.gridX + 2,
                    this.gridY + this.gridH - 6, this.gridX + this.gridW - 2,
                    -1513240, 0.55F);
        }
    }

    /**
     * Widgets handled by super get the click first. After that only the left button is handled, in
     * this order: scrollbars, card controls, then the grid.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (super.method_25402(mouseX, mouseY, button)) {
            return true;
        }
        if (button != 0) {
            return false;
        }
        if (this.barraFicha.click(mouseX, mouseY)) {
            arrastrarFicha(mouseY);
            return true;
        }
        // The party scrollbar is only tested in Pokémon mode, because the inventory grid never
        // lays it out.
        if (this.pokemonMode && this.barraEquipo.click(mouseX, mouseY)) {
            arrastrarEquipo(mouseY);
            return true;
        }
        // Card controls only react with a selection and inside the card's visible band. This keeps
        // clicks on the last frame's box positions from hitting hidden or scrolled-out controls.
        if (this.selectedSlot >= 0 && mouseY >= this.cardTop && mouseY <= this.cardBottom) {
            // Caja completa de duración (reloj + valor + chevrón): cualquier punto cicla.
            if (mouseX >= this.durBoxX && mouseX <= this.durBoxX + this.durBoxW
                    && mouseY >= this.durBoxY && mouseY <= this.durBoxY + this.durBoxH) {
                int[] durations = ClientGtsState.get().durations();
                if (durations.length > 0) {
                    // Cycles through the durations and wraps around. For example, with 3 durations
                    // index 2 goes back to 0. An empty array leaves the index as it is, but the
                    // click is still consumed.
                    this.durationIndex = (this.durationIndex + 1) % durations.length;
                }
                return true;
            }
            if (this.pokemonMode && mouseX >= this.tabsX
                    && mouseX < this.tabsX + this.tabsW
                    && mouseY >= this.tabsY && mouseY < this.tabsY + this.tabsH) {
                // A negative index means no tab was hit. The click is still consumed so it does
                // not reach the grid.
                int idx = tabIndexAt(mouseX, this.tabsX, this.tabsW);
                if (idx >= 0) {
                    this.createTab = idx;
                    this.sheetScroll = 0;
                }
                return true;
            }
        }
        // Clicks outside the grid area are not handled here.
        if (mouseX < this.gridX || mouseX > this.gridX + this.gridW
                || mouseY < this.gridY || mouseY > this.gridY + this.gridH) {
            return false;
        }
        if (this.pokemonMode) {
            // El área a la derecha de la lista del equipo es su barra de desplazamiento.
            if (mouseX > this.gridX + this.partyW) {
                return false;
            }
            List<ClientGtsState.PartyEntry> party = ClientGtsState.get().party();
            // The pointer height plus the scroll gives the row. For example, mouseY 90, gridY 50
            // and scroll 20 give 60 / 18, which is row 3.
            int idx = (int) ((mouseY - this.gridY + this.partyScroll) / this.pkRowH);
            if (idx >= 0 && idx < party.size()) {
                ClientGtsState.PartyEntry e = party.get(idx);
                // An untradeable Pokémon consumes the click but is not selected. Clicking the
                // chosen one again keeps its tab and card scroll.
                if (e.tradeable() && e.slot() != this.selectedSlot) {
                    this.selectedSlot = e.slot();
                    this.sheetScroll = 0;
                    this.createTab = 0;
                }
                return true;
            }
        } else {
            List<ClientGtsState.InvEntry> inv = ClientGtsState.get().inventory();
            // Column and row are taken from the pointer, with the row adjusted by the scroll. The
            // column check rejects clicks in the spare width past the last full column.
            int col = (int) ((mouseX - this.gridX) / this.itCell);
            int row = (int) ((mouseY - this.gridY + this.partyScroll) / this.itCell);
            int idx = row * this.itCols + col;
            if (col >= 0 && col < this.itCols && idx >= 0 && idx < inv.size()) {
                ClientGtsState.InvEntry e = inv.get(idx);
                this.selectedSlot = e.slot();
                // Prellena la cantidad con el tamaño del stack real del ítem.
                if (this.qtyField != null) {
                    // The quantity field is set to the full stack count of the chosen item.
                    this.qtyField.method_1852(String.valueOf(e.count()));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * While a scrollbar drag is active, movement drives that bar. Otherwise it is passed to super.
     */
    @Override
    public boolean method_25403(double mouseX, double mouseY, int button,
                                double dx, double dy) {
        if (button == 0) {
            if (this.barraFicha.arrastrando()) {
                arrastrarFicha(mouseY);
                return true;
            }
            if (this.barraEquipo.arrastrando()) {
                arrastrarEquipo(mouseY);
                return true;
            }
        }
        return super.method_25403(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Both bars stop dragging on release, whichever one was being dragged.
        if (button == 0) {
            this.barraFicha.soltar();
            this.barraEquipo.soltar();
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * Over the card, the wheel scrolls 8 px per notch. Over the grid, it scrolls half a row or
     * cell per notch. A positive scrollY moves content up toward the start. When there is nothing
     * to scroll, the event falls through to super.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY,
                                double scrollX, double scrollY) {
        // La rueda recorre la ficha (entre el panel y el botón) cuando el
        // puntero está sobre ella.
        if (mouseX >= this.detailsX && mouseX <= this.detailsX + this.detailsW
                && mouseY >= this.cardTop && mouseY <= this.cardBottom) {
            float maxScroll = Math.max(0, this.lastSheetContentH
                    - (this.cardBottom - this.cardTop));
            if (maxScroll > 0) {
                this.sheetScroll = (float) Math.max(0, Math.min(maxScroll,
                        this.sheetScroll - scrollY * 8));
                return true;
            }
        }
        if (mouseX >= this.gridX && mouseX <= this.gridX + this.gridW
                && mouseY >= this.gridY && mouseY <= this.gridY + this.gridH) {
            // Uses the same content height formulas as the party and inventory renderers, so the
            // wheel limit matches the drawn list.
            int contenido = this.pokemonMode ? ClientGtsState.get().party().size() * this.pkRowH
                    : (ClientGtsState.get().inventory().size() + this.itCols - 1) / this.itCols * this.itCell;
            float maxScroll = Math.max(0, contenido - this.gridH);
            if (maxScroll > 0) {
                this.partyScroll = (float) Math.max(0, Math.min(maxScroll,
                        this.partyScroll - scrollY * (this.pokemonMode ? this.pkRowH : this.itCell) * 0.5));
                return true;
            }
        }
        return super.method_25401(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Checks the selection and price, picks a duration, sends the Pokémon or item request, and
     * then sends the player back to the GTS list. Each failed check sets a message and sends
     * nothing.
     */
    private void confirm() {
        if (this.selectedSlot < 0) {
            ClientGtsState.get().setMessage("Selecciona un elemento.");
            return;
        }
        // Separators are removed before parsing, so "1.500" becomes 1500. Text that cannot be
        // parsed gives 0, which the next check rejects.
        long price = parseLong(this.priceField.method_1882());
        if (price <= 0) {
            ClientGtsState.get().setMessage("Precio inválido.");
            return;
        }
        int[] durations = ClientGtsState.get().durations();
        // With no durations configured it sends 24 hours, the same value durationLabel shows.
        // Otherwise the index is clamped to the array.
        int durationH = durations.length == 0 ? 24
                : durations[Math.min(this.durationIndex, durations.length - 1)];
        if (this.pokemonMode) {
            GtsClientNetwork.createPokemon(this.selectedSlot, price, durationH);
        } else {
            // The quantity is never below 1, so an empty or invalid field sells one item.
            int qty = (int) Math.max(1,
                    parseLong(this.qtyField != null ? this.qtyField.method_1882() : "1"));
            GtsClientNetwork.createItem(this.selectedSlot, qty, price, durationH);
        }
        // Vuelve al GTS filtrado por el tipo recién puesto en venta.
        ClientGtsState.get().setType(this.pokemonMode ? "POKEMON" : "ITEM");
        backToGts();
        GtsClientNetwork.requestFirstPage();
    }

    /**
     * Finds the chosen Pokémon by slot number, not by list position. It returns null when nothing
     * is chosen or the slot no longer exists in the party.
     */
    private ClientGtsState.PartyEntry selectedParty() {
        if (this.selectedSlot < 0) {
            return null;
        }
        for (ClientGtsState.PartyEntry e : ClientGtsState.get().party()) {
            if (e.slot() == this.selectedSlot) {
                return e;
            }
        }
        return null;
    }

    // Ítem de vista previa para la selección actual.
    private class_1799 selectedPreview() {
        if (this.selectedSlot < 0) {
            return class_1799.field_8037;
        }
        if (this.pokemonMode) {
            for (ClientGtsState.PartyEntry e : ClientGtsState.get().party()) {
                if (e.slot() == this.selectedSlot) {
                    return resolvePokemonItem(e.species(), e.shiny(), e.aspects());
                }
            }
        } else {
            for (ClientGtsState.InvEntry e : ClientGtsState.get().inventory()) {
                if (e.slot() == this.selectedSlot) {
                    class_1799 stack = ClientGtsState.itemStackFromNbt(e.nbt());
                    if (stack.method_7960()) {
                        stack = resolveItem(e.itemId());
                    }
                    if (!stack.method_7960()) {
                        // The count is at least 1, so the preview is not treated as empty because
                        // of a zero count.
                        stack.method_7939(Math.max(1, e.count()));
                    }
                    return stack;
                }
            }
        }
        return class_1799.field_8037;
    }

    /**
     * Whole multiples of a day show as days, and exactly 7 days shows as "1 sem". For example, 48
     * gives "2d", 168 gives "1 sem", and 36 gives "36h".
     */
    private String durationLabel() {
        int[] durations = ClientGtsState.get().durations();
        if (durations.length == 0) {
            return "24h";
        }
        int h = durations[Math.min(this.durationIndex, durations.length - 1)];
        if (h % 24 == 0 && h >= 24) {
            int days = h / 24;
            return days == 7 ? "1 sem" : days + "d";
        }
        return h + "h";
    }

    /**
     * Removes commas and dots before parsing. Any failure, including null input, returns 0.
     */
    private static long parseLong(String v) {
        try {
            return Long.parseLong(v.trim().replace(",", "").replace(".", ""));
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Looks the id up in the item registry. An unknown id or one that cannot be parsed gives the
     * empty stack.
     */
    private static class_1799 resolveItem(String itemId) {
        try {
            return class_7923.field_41178
                    .method_17966(class_2960.method_60654(itemId))
                    .map(class_1799::new)
                    .orElse(class_1799.field_8037);
        } catch (Exception ex) {
            return class_1799.field_8037;
        }
    }
}
