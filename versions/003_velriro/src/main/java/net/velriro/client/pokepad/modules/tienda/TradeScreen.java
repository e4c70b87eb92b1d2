package net.velriro.client.pokepad.modules.tienda;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Locale;

import net.velriro.client.pokepad.network.ClientPacketHandler;
import net.velriro.client.pokepad.phone.MainPhoneDisplay;
import net.velriro.client.pokepad.phone.PokePadChassisScreen;
import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.client.pokepad.state.PokePadStatusState;
import net.velriro.client.pokepad.widget.NumericEditBox;
import net.velriro.client.pokepad.widget.PokePadIconButton;
import net.velriro.client.pokepad.widget.PokePadSpriteButton;
import net.velriro.pokepad.tienda.CurrencyLabels;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Pantalla de compra/venta de un item, abierta desde ShopScreen.
 * Columna izquierda: preview del item, campo NUMÉRICO de cantidad, filas de
 * botones de cantidad (-1/-16/-64 y +1/+16/+64) y botón MAX.
 * Columna derecha: panel INVENTARIO con la simulación del resultado y el
 * botón de acción con el precio total.
 */
@Environment(EnvType.CLIENT)
public class TradeScreen extends PokePadChassisScreen {

    private static final class_2960 CHASSIS =
            class_2960.method_60655("pokepad", "textures/gui/pokepad_tienda.png");

    private static final class_2960 NAV_BACK_ICON =
            class_2960.method_60655("pokepad", "textures/gui/sprites/arrow_left.png");
    private static final class_2960 NAV_BACK_ICON_HOVER =
            class_2960.method_60655("pokepad", "textures/gui/sprites/arrow_left_hover.png");

    private static final class_2960 COIN_ICON =
            class_2960.method_60655("pokepad", "textures/gui/sprites/diosescoins.png");
    private static final class_2960 POKEDOLLAR_ICON =
            class_2960.method_60655("pokepad", "textures/gui/sprites/pokedollar.png");

    private static class_2960 shop(String name) {
        return class_2960.method_60655("pokepad", "textures/gui/sprites/" + name + ".png");
    }

    private static final class_2960 SHOP_CONTAINER  = shop("shop_container");
    private static final class_2960 INV_PANEL       = shop("kits_preview_big");
    private static final class_2960 SHOP_NUMBERS    = shop("shop_numbers");
    private static final class_2960 SHOP_BTN        = shop("shop_button");
    private static final class_2960 SHOP_BTN_HOVER  = shop("shop_button_hover");
    private static final class_2960 SHOP_PLUS_CLICK  = shop("shop_plus_click");
    private static final class_2960 SHOP_MINUS_CLICK = shop("shop_minus_click");
    private static final class_2960 SHOP_SELL       = shop("shop_sell_button");
    private static final class_2960 SHOP_SELL_HOVER = shop("shop_sell_button_hover");
    private static final class_2960 SHOP_BUY        = shop("kits_purchase_button");
    private static final class_2960 SHOP_BUY_HOVER  = shop("kits_purchase_button_hover");

    private static final int COLOR_TEXT      = 0xFFFFFFFF;
    private static final int COLOR_MUTED     = 0xFFB0C4DE;
    private static final int COLOR_PRICE     = 0xFFFFD75E; // diosescoins
    private static final int COLOR_POKEDOLARES = 0xFF6FE36F;
    private static final int SLOT_BG         = 0x33000000;
    private static final int ADDED_BG        = 0x6650C878;
    private static final int REMOVED_BG      = 0x66E06666;

    private static final String POKEDOLARES_CURRENCY = "pokedolares";
    private static final String DIOSESCOINS_CURRENCY = "diosescoins";

    /** Límite de seguridad del numérico. La cantidad real la acota el saldo/inventario. */
    private static final int MAX_TRADE_QTY = 9999;

    private final ShopScreen parent;
    private final String shopId;
    private final ClientShopState.ItemEntry item;
    private final boolean sell;

    private NumericEditBox qtyField;

    // Layout calculado en onLayoutReady()
    private int previewX, previewY, previewSize;
    private int invX, invY, invCell;
    private int invPanelX, invPanelY, invPanelW, invPanelH, invLabelX, invLabelY;
    private int actBtnX, actBtnY, actBtnW, actBtnH;
    // Bloque izquierdo (tienda + preview + numérico + botones).
    private int containerX, containerY, containerW, containerH;

    public TradeScreen(ShopScreen parent, String shopId,
                       ClientShopState.ItemEntry item, boolean sell) {
        super(class_2561.method_43470(sell ? "Vender" : "Comprar"));
        this.parent = parent;
        this.shopId = shopId;
        this.item = item;
        this.sell = sell;
    }

    @Override
    protected class_2960 chassisTexture() { return CHASSIS; }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Solicita el estado actual (saldos) al server.
        ClientPacketHandler.requestStatus();
    }

    // Una sola página: la navegación es el botón back.
    @Override protected int totalPages() { return 1; }

    @Override
    protected void onLayoutReady() {
        // Botón de compra de monedas del chasis.
        addCoinBuyButton();
        // Ocultamos las flechas page-arrow del shell — no usamos paginación aquí.
        setPageArrowsVisible(false);

        // Botón back a la izquierda de gridX (donde estaría page-prev).
        this.method_37063(new PokePadIconButton(
                gridX, navY, 24, 17,
                NAV_BACK_ICON, NAV_BACK_ICON_HOVER,
                class_2561.method_43470("Atr\u00e1s"),
                b -> class_310.method_1551().method_1507(parent)));

        // ── Escala + geometría proporcional ──
        float s = chassisScale();
        int area = gridAreaY;
        int areaH = gridAreaH;
        int spacing = px(s, 6);
        int pad = Math.max(2, px(s, 4));

        // Columna izquierda: tienda container con la relación 69×122 del sprite.
        // Ocupa todo el alto.
        containerH = areaH;
        // This keeps the sprite's 69:122 aspect. For example, an area 200 high gives a column 113
        // wide.
        containerW = Math.round(areaH * (69f / 122f));
        containerX = gridAreaX;
        containerY = area;
        int contentX = containerX + pad;
        int contentW = containerW - pad * 2;

        // Bloque de abajo con tamaño FIJO (numérico + 3 filas + botón máx).
        // La preview ocupa el espacio que sobra arriba, así no tapa los botones.
        int qtyH = px(s, 14);   // -1 / +1, etc.
        int fieldH = px(s, 15);
        int rowGap = px(s, 3);
        int secGap = px(s, 4);
        int rowsH = 3 * qtyH + 2 * rowGap;
        // For example, at scale 1 the rows take 3*14+2*3=48, so the block below the preview is
        // 15+4+48+4+14=85.
        int belowH = fieldH + secGap + rowsH + secGap + qtyH;

        int previewAvail = containerH - pad * 2 - secGap - belowH;
        // The preview takes what the fixed block leaves, never less than 16 scaled units and never
        // wider than the column. At the floor it can push the block down.
        previewSize = Math.min(contentW, Math.max(px(s, 16), previewAvail));
        previewX = containerX + (containerW - previewSize) / 2;
        previewY = containerY + pad;

        // Campo numérico debajo de la preview, con ancho completo de la columna
        // para que coincida con las filas de botones.
        int fieldY = previewY + previewSize + secGap;
        qtyField = new NumericEditBox(this.field_22793, contentX, fieldY, contentW, fieldH,
                0.55f, class_2561.method_43473());
        // Six characters is more than the 9999 cap needs. currentQty() still clamps whatever is
        // typed.
        qtyField.method_1880(6);
        qtyField.method_1852("1");
        // Fondo del campo con el sprite shop_numbers.
        qtyField.setBackgroundSprite(SHOP_NUMBERS);
        // Margen izquierdo para el número.
        qtyField.setTextPadding(px(s, 7));
        this.method_37063(qtyField);

        // 3 filas de botones alineados con el campo (mismo contentX
        // y contentW). Dos columnas: izq=minus, der=plus.
        int colW = (contentW - px(s, 4)) / 2;
        int rowsY = fieldY + fieldH + secGap;
        int[] steps = {1, 16, 64};
        for (int i = 0; i < steps.length; i++) {
            int y = rowsY + i * (qtyH + rowGap);
            int step = steps[i];
            this.method_37063(qtyButton(contentX, y, colW, qtyH, "-" + step, -step, SHOP_MINUS_CLICK));
            this.method_37063(qtyButton(contentX + contentW - colW, y, colW, qtyH, "+" + step, step, SHOP_PLUS_CLICK));
        }

        // Fila inferior MAX (ancho = columna).
        int maxY = rowsY + rowsH + secGap;
        PokePadSpriteButton maxBtn = new PokePadSpriteButton(
                contentX, maxY, contentW, qtyH, SHOP_BTN, SHOP_BTN_HOVER, class_2561.method_43470("Cantidad m\u00e1xima"),
                b -> setQty(maxQuantity()));
        maxBtn.setLabel("MAX");
        maxBtn.setMaxScale(0.7f);
        this.method_37063(maxBtn);

        // ── Columna derecha: panel grande (inventario) + botón acción ──
        int rightX = containerX + containerW + spacing;
        int rightW = gridAreaX + gridAreaW - rightX;
        // 21/172 = proporción del sprite del botón de acción.
        actBtnH = Math.round(rightW * (21f / 172f));
        actBtnW = rightW;
        actBtnX = rightX;
        // The action button is pinned to the bottom of the area, and the inventory panel takes the
        // height above it minus spacing.
        actBtnY = area + areaH - actBtnH;

        int invAvail = areaH - actBtnH - spacing;
        invPanelX = rightX;
        invPanelY = area;
        invPanelW = rightW;
        invPanelH = invAvail;
        invLabelX = invPanelX + pad;
        invLabelY = invPanelY + pad;
        // Celda dimensionada para caber en ancho Y alto.
        int gridTop = invPanelY + pad + field_22793.field_1795 + 1;
        int gridAvailH = (invPanelY + invPanelH - pad) - gridTop;
        // The cell must fit 9 columns across and 4 rows down (3 main rows plus the hotbar), with a
        // floor of 8. For example, an inner width of 172 gives 19 and a grid height of 60 gives
        // 15, so the cell is 15.
        invCell = Math.max(8, Math.min((invPanelW - pad * 2) / 9, gridAvailH / 4));
        // This centres the 9 columns horizontally in the panel.
        invX = invPanelX + (invPanelW - 9 * invCell) / 2;
        invY = gridTop;
    }

    /**
     * This never returns less than 1, so no scaled size or gap collapses to zero.
     */
    private static int px(float s, int base) { return Math.max(1, Math.round(base * s)); }

    private PokePadSpriteButton qtyButton(int x, int y, int w, int h, String label, int delta,
                                          class_2960 pressedSprite) {
        PokePadSpriteButton b = new PokePadSpriteButton(x, y, w, h, SHOP_BTN, SHOP_BTN_HOVER,
                class_2561.method_43470(label), btn -> { adjust(delta); });
        b.setLabel(label);
        b.setPressedSprite(pressedSprite);
        b.setMaxScale(0.7f);
        return b;
    }

    @Override
    protected void drawLeftPanel(class_332 graphics, float partialTick) { drawTabPokedollarBalance(graphics); drawTabCoinBalanceFixedIcon(graphics); }

    @Override
    protected void drawGridContent(class_332 graphics, int mouseX, int mouseY) {
        // Tienda container como lienzo del bloque izquierdo.
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1,1,1,1);
        graphics.method_25293(SHOP_CONTAINER, containerX, containerY, containerW, containerH,
                0, 0, containerW, containerH, containerW, containerH);

        // Preview del item, escalado para llenarse dentro de la caja.
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1,1,1,1);
        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(previewX, previewY, 0);
        // Items render at 16 units, so a 48-pixel preview draws at 3x.
        float scale = previewSize / 16f;
        pose.method_22905(scale, scale, 1f);
        graphics.method_51427(item.stack(), 0, 0);
        pose.method_22909();

        boolean inPreview = mouseX >= previewX && mouseX < previewX + previewSize
                && mouseY >= previewY && mouseY < previewY + previewSize;
        // Tooltips are suppressed while the popup is open so they do not draw over it.
        if (inPreview && !confirmPopup.isOpen()) {
            this.method_47414(ShopScreen.buildItemTooltip(item));
        }

        // Panel grande del inventario.
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1,1,1,1);
        graphics.method_25293(INV_PANEL, invPanelX, invPanelY, invPanelW, invPanelH,
                0, 0, invPanelW, invPanelH, invPanelW, invPanelH);
        graphics.method_51433(this.field_22793, "INVENTARIO", invLabelX, invLabelY, COLOR_MUTED, true);

        class_1799 invHov = drawInventory(graphics, mouseX, mouseY);

        boolean btnHover = mouseX >= actBtnX && mouseX < actBtnX + actBtnW
                && mouseY >= actBtnY && mouseY < actBtnY + actBtnH;
        boolean enabled = canPerform();
        drawActionButton(graphics, btnHover && enabled && !confirmPopup.isOpen(), enabled);

        if (invHov != null && !confirmPopup.isOpen()) {
            // The traded item uses the shop tooltip. Any other hovered stack gets the standard
            // item tooltip.
            if (invHov.method_31574(item.stack().method_7909())) this.method_47414(ShopScreen.buildItemTooltip(item));
            else this.method_47414(method_25408(class_310.method_1551(), invHov)
                    .stream().map(class_2561::method_30937).toList());
        }
    }

    /**
     * Pinta el inventario (27 main + hotbar abajo) con feedback
     * en vivo: celdas verdes = ingresaría esta cantidad, rojas = se quitaría.
     * Devuelve el stack bajo el cursor (simulado) para el tooltip.
     */
    private class_1799 drawInventory(class_332 graphics, int mouseX, int mouseY) {
        var mc = class_310.method_1551();
        // With no player there is nothing to simulate and no hovered stack.
        if (mc.field_1724 == null) return null;
        class_1661 inv = mc.field_1724.method_31548();

        // Simulación en orden main + hotbar.
        class_1799[] sim = new class_1799[36];
        int[] delta = new int[36];
        for (int i = 0; i < 36; i++) {
            // Index i runs in drawing order, not slot order. Entries 0..26 are main slots 9..35
            // and entries 27..35 are hotbar slots 0..8, so the hotbar lands in the bottom row. For
            // example, i=0 reads slot 9 and i=27 reads slot 0.
            int slot = i < 27 ? i + 9 : i - 27;
            // The loops below grow and shrink sim[] entries in place, so these must stay separate
            // from the live slot stacks.
            sim[i] = inv.method_5438(slot).method_7972();
        }
        class_1792 tradeItem = item.stack().method_7909();
        // Clamping to at least 1 keeps every empty-slot fill adding items even if the stack
        // reports a max of 0.
        int maxStack = Math.max(1, item.stack().method_7914());

        int rem = currentQty();
        if (!sell) {
            // Comprar: completa parciales primero, luego vacíos.
            for (int i = 0; i < 36 && rem > 0; i++) {
                if (sim[i].method_7960() || !sim[i].method_31574(tradeItem) || sim[i].method_7947() >= maxStack) continue;
                int add = Math.min(maxStack - sim[i].method_7947(), rem);
                sim[i].method_7933(add); delta[i] += add; rem -= add;
            }
            for (int i = 0; i < 36 && rem > 0; i++) {
                if (!sim[i].method_7960()) continue;
                int add = Math.min(maxStack, rem);
                // A fresh stack of the item type is created here, not a copy of the shop's stack.
                sim[i] = new class_1799(tradeItem, add); delta[i] += add; rem -= add;
            }
        } else {
            // Vender: quita de la copia simulada.
            for (int i = 0; i < 36 && rem > 0; i++) {
                if (sim[i].method_7960() || !sim[i].method_31574(tradeItem)) continue;
                int sub = Math.min(sim[i].method_7947(), rem);
                sim[i].method_7934(sub); delta[i] -= sub; rem -= sub;
            }
        }

        class_1799 hovered = null;
        for (int i = 0; i < 36; i++) {
            int col = i % 9, row = i / 9;
            int x = invX + col * invCell, y = invY + row * invCell;
            // Green marks a slot that gains items, red one that loses items, and the plain
            // background one that does not change.
            int bg = delta[i] > 0 ? ADDED_BG : delta[i] < 0 ? REMOVED_BG : SLOT_BG;
            // Cells are inset by 1 pixel, leaving a visible seam between neighbours.
            graphics.method_25294(x, y, x + invCell - 1, y + invCell - 1, bg);
            class_1799 st = sim[i];
            if (st.method_7960()) continue;
            if (mouseX >= x && mouseX < x + invCell && mouseY >= y && mouseY < y + invCell) hovered = st;
            drawInvStack(graphics, st, x, y);
            // Other items are dimmed by an overlay at z 250, so it covers the item drawn just
            // before it.
            if (!st.method_31574(tradeItem)) {
                class_4587 pose = graphics.method_51448();
                pose.method_22903();
                pose.method_46416(0, 0, 250);
                graphics.method_25294(x, y, x + invCell - 1, y + invCell - 1, 0x99101418);
                pose.method_22909();
            }
        }
        return hovered;
    }

    /** renderItem a escala invCell + count a media escala anclado abajo-derecha. */
    private void drawInvStack(class_332 graphics, class_1799 stack, int x, int y) {
        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0);
        float scale = invCell / 16f;
        pose.method_22905(scale, scale, 1f);
        graphics.method_51427(stack, 0, 0);
        pose.method_22909();

        if (stack.method_7947() > 1) {
            String count = String.valueOf(stack.method_7947());
            pose.method_22903();
            // The count is anchored at the bottom-right corner at half scale and z 200, so it sits
            // above the item. Drawing at (-w, -9) right-aligns it to the cell edge.
            pose.method_46416(x + invCell, y + invCell, 200);
            pose.method_22905(0.5f, 0.5f, 1f);
            int w = this.field_22793.method_1727(count);
            graphics.method_51433(this.field_22793, count, -w, -9, 0xFFFFFFFF, true);
            pose.method_22909();
        }
    }

    private void drawScaledLeft(class_332 graphics, String text, int x, int y, float scale, int color) {
        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0);
        pose.method_22905(scale, scale, 1f);
        graphics.method_51433(this.field_22793, text, 0, 0, color, true);
        pose.method_22909();
    }

    private void drawActionButton(class_332 graphics, boolean hovered, boolean enabled) {
        class_2960 bg = sell
                ? (hovered ? SHOP_SELL_HOVER : SHOP_SELL)
                : (hovered ? SHOP_BUY_HOVER : SHOP_BUY);
        RenderSystem.enableBlend();
        if (enabled) RenderSystem.setShaderColor(1,1,1,1);
        else RenderSystem.setShaderColor(1f, 0.4f, 0.4f, 0.75f);
        graphics.method_25293(bg, actBtnX, actBtnY, actBtnW, actBtnH,
                0, 0, actBtnW, actBtnH, actBtnW, actBtnH);
        // The shader colour is global state, so it must be reset or every later draw inherits the
        // red tint.
        RenderSystem.setShaderColor(1,1,1,1);

        // Cuando está deshabilitado (no alcanza el saldo o no hay espacio /
        // stock) apagamos todo el texto a gris apagado.
        int textColor = enabled ? COLOR_TEXT : COLOR_MUTED;
        int priceColor = enabled ? COLOR_PRICE : COLOR_MUTED;
        long unit = sell ? item.sellPriceRaw() : item.priceRaw();
        long total = unit * currentQty();
        String prefix = sell ? "Vender por" : "Comprar por";
        boolean isCoin = DIOSESCOINS_CURRENCY.equalsIgnoreCase(item.currency());
        // The German locale groups with dots, for example 12345 becomes "12.345". Non-coin
        // currencies get a "$" suffix.
        String text = String.format(Locale.GERMANY, "%,d", total)
                + (isCoin ? "" : "$");

        float midY = actBtnY + actBtnH / 2f;
        int coinSize = Math.max(7, Math.round(actBtnH * 0.5f));
        int gap = Math.max(2, Math.round(actBtnH * 0.18f));

        float desiredScale = 0.85f;
        int textWidth = this.field_22793.method_1727(prefix) + this.field_22793.method_1727(text);
        int spriteWidth = isCoin ? coinSize + gap : 0;

        // Empezamos a 0.85 del ancho natural y, si la suma no cabe (con
        // respiro a los bordes), encogemos el texto. El icono no escala.
        float scale = desiredScale;
        // Only the text scales. The gap and coin icon keep their size, so the group can still end
        // up a pixel or so over maxWidth.
        int groupWidth = Math.round(textWidth * scale) + gap + spriteWidth;
        int maxWidth = actBtnW - 8;
        if (groupWidth > maxWidth) {
            // For example, with textWidth 150, no icon, gap 4 and button width 120: 128+4=132
            // exceeds 112, so scale becomes 0.85*112/132 ≈ 0.72 and the group width becomes 112.
            scale = desiredScale * (float) maxWidth / groupWidth;
            groupWidth = Math.round(textWidth * scale) + gap + spriteWidth;
        }

        int startX = actBtnX + (actBtnW - groupWidth) / 2;
        // This centres a text run about 7 units tall at the current scale on the button's middle.
        int textY = Math.round(midY - (7f * scale) / 2f);

        // Prefijo "Vender por" / "Comprar por".
        drawScaledLeft(graphics, prefix, startX, textY, scale, textColor);

        // Monto + icono se pintan en el color del precio (gris cuando está
        // deshabilitado); el prefijo usa su propio color.
        int amountX = startX + Math.round(field_22793.method_1727(prefix) * scale) + gap;
        if (isCoin) {
            int coinY = Math.round(midY - coinSize / 2f);
            // Icono teñido de gris si está deshabilitado.
            if (!enabled) RenderSystem.setShaderColor(0.6f, 0.6f, 0.6f, 0.75f);
            graphics.method_25293(COIN_ICON, amountX, coinY, coinSize, coinSize, 0, 0, coinSize, coinSize, coinSize, coinSize);
            // This undoes the grey tint before the amount text and later draws.
            if (!enabled) RenderSystem.setShaderColor(1,1,1,1);
            amountX += coinSize + gap;
        }
        drawScaledLeft(graphics, text, amountX, textY, scale, priceColor);
    }

    // ── Cantidad ─────────────────────────────────────────────────────────

    /** Límite al EDITAR el numérico: un techo alto de seguridad. La cantidad
     *  realmente operable la acota el saldo/inventario en maxQuantity() y en
     *  canPerform(). */
    private int editCap() {
        return MAX_TRADE_QTY;
    }

    private int currentQty() {
        int q;
        try { q = Integer.parseInt(qtyField.method_1882().trim()); }
        catch (NumberFormatException e) { q = 1; }
        // Empty, non-numeric or negative text counts as 1, and anything above editCap() counts as
        // editCap(). The result is always in [1, 9999].
        return Math.max(1, Math.min(q, editCap()));
    }

    private void setQty(int n) {
        // Buttons can push below 1. For example, pressing -64 at 10 gives 1, not -54.
        int clamped = Math.max(1, Math.min(n, editCap()));
        qtyField.method_1852(String.valueOf(clamped));
    }

    private void adjust(int delta) {
        setQty(currentQty() + delta);
        PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
    }

    /** ¿Se puede efectuar la operación con la cantidad actual? */
    private boolean canPerform() {
        int qty = currentQty();
        if (sell) {
            return countInInventory() >= qty;
        }
        // Comprar: espacio libre, y capital SI se conoce del server.
        int maxStack = Math.max(1, item.stack().method_7914());
        if (inventoryCapacity(maxStack) < qty) return false;
        PokePadStatusState.Snapshot snap = PokePadStatusState.getSnapshot();
        boolean known = DIOSESCOINS_CURRENCY.equalsIgnoreCase(item.currency())
                ? snap.coinsAvailable() : snap.pokedollarsAvailable();
        // While the server has not sent this balance yet, buying is allowed. Only free inventory
        // space is checked.
        if (!known) return true; // capital aún no cargado: no bloqueamos
        // The total is computed in long. qty is capped at 9999, so only the unit price can make it
        // large.
        long total = item.priceRaw() * qty;
        return balanceFor(item.currency()) >= total;
    }

    /** Cantidad máxima operable dado saldo e inventario. */
    private int maxQuantity() {
        int maxStack = Math.max(1, item.stack().method_7914());
        if (sell) {
            // Vender: acotado por lo que hay en el inventario.
            return Math.max(1, Math.min(MAX_TRADE_QTY, countInInventory()));
        }
        // Comprar: por saldo y por espacio de inventario.
        long unit = item.priceRaw();
        long balance = balanceFor(item.currency());
        // A price of zero or less skips the balance check and falls back to MAX_TRADE_QTY.
        // Otherwise the affordable count is balance / unit, held within int range.
        int afford = unit > 0 ? (int) Math.min(Integer.MAX_VALUE, balance / unit) : MAX_TRADE_QTY;
        int capacity = inventoryCapacity(maxStack);
        // The result is never below 1, even when nothing is affordable or there is no free space.
        // The action button then shows disabled.
        return Math.max(1, Math.min(MAX_TRADE_QTY, Math.min(afford, capacity)));
    }

    private long balanceFor(String currency) {
        PokePadStatusState.Snapshot snap = PokePadStatusState.getSnapshot();
        if (DIOSESCOINS_CURRENCY.equalsIgnoreCase(currency)) return snap.coins();
        return snap.pokedollars();
    }

    private int countInInventory() {
        var mc = class_310.method_1551();
        if (mc.field_1724 == null) return 0;
        class_1661 inv = mc.field_1724.method_31548();
        int count = 0;
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            // Items match by type only, so stacks of the same item with different data are counted
            // too.
            if (!stack.method_7960() && stack.method_7909() == item.stack().method_7909()) {
                count += stack.method_7947();
            }
        }
        return count;
    }

    /** Cuántos items más caben en el inventario para este tipo de stack. */
    private int inventoryCapacity(int maxStack) {
        var mc = class_310.method_1551();
        // With no player, capacity is assumed to be one full stack.
        if (mc.field_1724 == null) return maxStack;
        class_1661 inv = mc.field_1724.method_31548();
        long cap = 0;
        // Only the 36 main and hotbar slots are counted, which is the same set the preview draws.
        for (int i = 0; i < 36; i++) {
            class_1799 st = inv.method_5438(i);
            if (st.method_7960()) cap += maxStack;
            else if (st.method_7909() == item.stack().method_7909()) cap += Math.max(0, maxStack - st.method_7947());
        }
        // The sum is built in a long and clamped, so a large maxStack times 36 cannot overflow.
        return (int) Math.min(Integer.MAX_VALUE, cap);
    }

    private String currencyLabel() {
        return CurrencyLabels.label(item.currency());
    }

    // ── Confirm popup ────────────────────────────────────────────────────

    private void confirm() {
        int qty = currentQty();
        long unit = sell ? item.sellPriceRaw() : item.priceRaw();
        long total = unit * qty;
        boolean isCoin = DIOSESCOINS_CURRENCY.equalsIgnoreCase(item.currency());
        boolean isPokedolar = POKEDOLARES_CURRENCY.equalsIgnoreCase(item.currency());

        // Con icono de moneda el texto es "Pagarás 12,345"; sin icono se
        // añade el nombre de la moneda como sufijo.
        String prefix = sell ? "Recibir\u00e1s " : "Pagar\u00e1s ";
        // This uses the default locale, so the grouping separator here follows the JVM locale and
        // can differ from the button's dots.
        String amount = String.format("%,d", total);
        String priceText;
        class_2960 icon = null;
        if (isCoin) {
            priceText = null;
            icon = COIN_ICON;
        } else if (isPokedolar) {
            priceText = null;
            icon = POKEDOLLAR_ICON;
        } else {
            priceText = prefix + amount + " " + currencyLabel();
        }

        class_2561 priceComp;
        if (icon != null) {
            priceComp = class_2561.method_43470(prefix + amount);
        } else {
            priceComp = class_2561.method_43470(priceText);
        }
        // Only diosescoins use the gold colour. Every other currency, including unlabelled ones,
        // shows green.
        int priceColor = isCoin ? COLOR_PRICE : COLOR_POKEDOLARES;
        // qty is captured when the popup opens, so editing the field while the popup is up does
        // not change what gets sent. After sending, the screen returns to the shop list.
        confirmPopup.open(item.displayName(), priceComp, icon, priceColor, () -> {
            PokePadSounds.playUI(PokePadSounds.CLICK);
            ShopClientNetwork.sendTrade(shopId, item.id(), qty, sell);
            class_310.method_1551().method_1507(parent);
        });
    }

    // ── Input ────────────────────────────────────────────────────────────

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // While the popup is open it takes every click, so nothing behind it reacts.
        if (confirmPopup.isOpen()) return confirmPopup.mouseClicked(mouseX, mouseY, button);
        if (button == 0 && mouseX >= actBtnX && mouseX < actBtnX + actBtnW
                && mouseY >= actBtnY && mouseY < actBtnY + actBtnH) {
            // A disabled button still consumes the click and gives a softer sound, so the click
            // does not fall through to the chassis.
            if (!canPerform()) {
                // Botón deshabilitado: click suave, no efectuamos nada.
                PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
                return true;
            }
            PokePadSounds.playUI(PokePadSounds.CLICK);
            confirm();
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }


    @Override
    protected void goHome() {
        class_310.method_1551().method_1507(new MainPhoneDisplay());
    }
}
