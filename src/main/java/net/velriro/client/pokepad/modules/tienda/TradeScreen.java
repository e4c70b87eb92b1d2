/*
 * Client screen for a single shop trade, buying or selling one item. It lays out a quantity editor
 * beside a preview of the player's inventory with the trade applied. It enables the action only
 * when the player holds enough items, has free room, and has enough balance (or the balance is
 * unknown). After a confirmation popup it sends the trade and returns to the catalog screen it
 * came from. onLayoutReady must run before any drawing or click handling, because it computes
 * every position and creates the quantity box that currentQty reads.
 */
package net.velriro.client.pokepad.modules.tienda;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Locale;

import net.velriro.client.pokepad.network.ClientPacketHandler;
import net.velriro.client.pokepad.phone.MainPhoneDisplay;
import net.velriro.client.pokepad.phone.PokePadChassisScreen;
import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.client.pokepad.state.PokePadStatusState;
import net.velriro.client.pokepad.widget.NumericEditBox;
import net.velriro.client.pokepad.widget.PokePadDraw;
import net.velriro.client.pokepad.widget.PokePadIconButton;
import net.velriro.client.pokepad.widget.PokePadSpriteButton;
import net.velriro.client.pokepad.widget.PokePadSprites;
import net.velriro.pokepad.tienda.CurrencyLabels;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Buy or sell one item. A tall left container holds the item preview over a
 * quantity panel (+1/-1/+16/-16/+64/-64, max, qty box), and a wide right
 * column holds an INVENTORY panel plus the buy/sell button. The inventory
 * shows the slots the trade would affect, with cells that gain items tinted
 * green and cells that lose items red. Confirming opens a themed popup before
 * the trade is sent.
 */
public class TradeScreen extends PokePadChassisScreen {
    private static final class_2960 CHASSIS =
        class_2960.method_60655("pokepad", "textures/gui/pokepad_tienda.png");

    // Back button sprites.
    private static final class_2960 NAV_BACK_ICON =
        class_2960.method_60655("pokepad", "textures/gui/sprites/arrow_left.png");
    private static final class_2960 NAV_BACK_ICON_HOVER =
        class_2960.method_60655("pokepad", "textures/gui/sprites/arrow_left_hover.png");
    private static final class_2960 COIN_ICON =
        class_2960.method_60655("pokepad", "textures/gui/sprites/diosescoins.png");
    /**
     * Built through shop(), which turns a sprite name into
     * pokepad:textures/gui/sprites/<name>.png; the static call works during field setup because
     * shop() reads no fields.
     */
    private static final class_2960 POKEDOLLAR_ICON =
        shop("pokedollar");

    private static class_2960 shop(String name) {
        return class_2960.method_60655("pokepad", "textures/gui/sprites/" + name + ".png");
    }

    /** Container and inventory panel + button sprites. */
    private static final PokePadDraw.Sprite SHOP_CONTAINER      = PokePadSprites.SHOP_CONTAINER;
    private static final PokePadDraw.Sprite INV_PANEL            = PokePadSprites.KITS_PREVIEW_BIG;
    private static final PokePadDraw.Sprite SHOP_NUMBERS         = PokePadSprites.SHOP_NUMBERS;
    private static final PokePadDraw.Sprite SHOP_BTN = PokePadSprites.SHOP_BUTTON;

    private static final PokePadDraw.Sprite SHOP_BTN_HOVER = PokePadSprites.SHOP_BUTTON_HOVER;
    private static final PokePadDraw.Sprite SHOP_PLUS_CLICK = PokePadSprites.SHOP_PLUS_CLICK;
    private static final PokePadDraw.Sprite SHOP_MINUS_CLICK = PokePadSprites.SHOP_MINUS_CLICK;
    private static final PokePadDraw.Sprite SHOP_SELL = PokePadSprites.SHOP_SELL_BUTTON;

    private static final PokePadDraw.Sprite SHOP_SELL_HOVER = PokePadSprites.SHOP_SELL_BUTTON_HOVER;
    /** Plates for the buy button. */
    private static final PokePadDraw.Sprite SHOP_BUY = PokePadSprites.KITS_PURCHASE_BUTTON;

    private static final PokePadDraw.Sprite SHOP_BUY_HOVER = PokePadSprites.KITS_PURCHASE_BUTTON_HOVER;
    private static final int COLOR_TEXT     = 0xFFFFFFFF;
    private static final int COLOR_MUTED    = 0xFFB0C4DE;
    private static final int COLOR_PRICE    = 0xFFFFD75E;
    private static final int COLOR_POKEDOLARES = 0xFF6FE36F;
    private static final int SLOT_BG        = 0x33000000;  // default slot background
    /**
     * The 0x66 alpha lets the slot art show through; drawInventory picks ADDED_BG, REMOVED_BG or
     * SLOT_BG per cell from the sign of that cell's simulated change.
     */
    private static final int ADDED_BG       = 0x6650C878;  // green: trade adds here
    private static final int REMOVED_BG     = 0x66E06666;  // red: trade removes here

    /**
     * Currency ids are compared case-insensitively against item.currency(); for balances, any
     * currency other than diosescoins is read as pokedollars.
     */
    private static final String POKEDOLARES_CURRENCY = "pokedolares";
    private static final String DIOSESCOINS_CURRENCY = "diosescoins";
    /** Client-side quantity cap. */
    private static final int MAX_TRADE_QTY = 9999;

    /**
     * Screen reopened by the back button and after a confirmed trade; it is the same instance that
     * opened this one, not a new catalog.
     */
    private final ShopScreen parent;
    private final String shopId;
    private final ClientShopState.ItemEntry item;
    /**
     * Flips the title, unit price, inventory simulation, button art and confirmation wording
     * between selling and buying.
     */
    private final boolean sell;

    /**
     * Created in onLayoutReady; its text is the only mutable trade state, and currentQty, drawing,
     * the limits and the sent packet all re-derive from it.
     */
    private NumericEditBox qtyField;

    // Layout, computed in onLayoutReady.
    private int previewX, previewY, previewSize;
    /**
     * Top-left corner and square cell side of the 9-by-4 inventory grid drawn by drawInventory.
     */
    private int invX, invY, invCell;        // inventory grid (9 wide)
    private int invPanelX, invPanelY, invPanelW, invPanelH;
    private int invLabelX, invLabelY;
    private int actBtnX, actBtnY, actBtnW, actBtnH;
    private int containerX, containerY, containerW, containerH;

    public TradeScreen(ShopScreen parent, String shopId, ClientShopState.ItemEntry item, boolean sell) {
        // The title follows the trade direction, so one class serves both the sell and buy entry
        // points.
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
        // Fresh balances for the available-funds check the action button gates on.
        ClientPacketHandler.requestStatus();
    }

    @Override
    protected int totalPages() { return 1; }

    @Override
    protected void onLayoutReady() {
        addCoinBuyButton();
        setPageArrowsVisible(false);

        // Top-left back button; reopens the catalog this trade came from.
        this.method_37063(new PokePadIconButton(gridX, navY, 24, 17,
            NAV_BACK_ICON, NAV_BACK_ICON_HOVER, class_2561.method_43470("Atrás"),
            b -> class_310.method_1551().method_1507(parent)));

        float s = chassisScale();

        // Two boxes side by side inside the phone: the tall item-preview
        // container on the left and the inventory + action panel on the right.
        // The gap is the phone-px offset scaled by chassisScale.
        int top = gridAreaY;
        int areaH = gridAreaH;
        // off is the gap between the two boxes and between the inventory panel and the action
        // button; ip is the inner padding, kept at 2 or more (at s = 0.3, px gives 1, so ip
        // becomes 2).
        int off = px(s, 6);
        int ip = Math.max(2, px(s, 4));
        // The container spans the full area height at a fixed width:height ratio.
        this.containerH = areaH;
        // Keeps the 69:122 ratio; with areaH 122 the width is 69, and with areaH 200 it is
        // round(113.1) = 113.
        this.containerW = Math.round(areaH * 69f / 122f);
        this.containerX = gridAreaX;
        this.containerY = top;

        // Container contents top-down: item preview, quantity box, the quantity
        // button rows and MAX. The preview takes whatever space is left.
        int innerX = containerX + ip;
        int innerW = containerW - ip * 2;
        int qBtnH = px(s, 14);
        int qtyH = px(s, 15);
        int smallGap = px(s, 3);
        int mainGap = px(s, 4);
        int gridH = 3 * qBtnH + 2 * smallGap;
        // Everything below the preview has a fixed height. At s = 1: qtyH 15 + gap 4 + grid (3*14
        // + 2*3 = 48) + gap 4 + MAX 14 = 85.
        int fixed = qtyH + mainGap + gridH + mainGap + qBtnH;
        int contentH = containerH - ip * 2;
        int previewAvail = contentH - mainGap - fixed;
        // Continuing s = 1 with containerH 122 and ip 4: contentH 114, previewAvail = 114 - 4 - 85
        // = 25, innerW = 61, so previewSize = min(61, max(16, 25)) = 25.
        this.previewSize = Math.min(innerW, Math.max(px(s, 16), previewAvail));
        this.previewX = containerX + (containerW - previewSize) / 2;
        this.previewY = containerY + ip;
        int controlsY = previewY + previewSize + mainGap;

        this.qtyField = new NumericEditBox(this.field_22793, innerX, controlsY, innerW, qtyH,
            0.55f, class_2561.method_43473());
        this.qtyField.method_1880(6);
        // Starts at 1, which is also the floor that currentQty and setQty enforce.
        this.qtyField.method_1852("1");
        this.qtyField.setBackgroundPlate(SHOP_NUMBERS);   // stretched to the box
        this.qtyField.setTextPadding(px(s, 7));
        this.method_37063(qtyField);

        // Two columns, three rows:
        // -1/+1, -16/+16, -64/+64.
        int colBtnW = (innerW - px(s, 4)) / 2;
        // Minus buttons sit on the left edge and plus buttons are right-aligned, so rounding goes
        // into the middle gap; with innerW 61 and a gap of 4, each is 28 wide and plus starts at
        // innerX + 33.
        int gy = controlsY + qtyH + mainGap;
        int[] steps = {1, 16, 64};
        for (int i = 0; i < steps.length; i++) {
            int by = gy + i * (qBtnH + smallGap);
            int n = steps[i];
            // Each button only calls adjust with its signed step, and adjust clamps the result, so
            // -64 on a quantity of 10 yields 1.
            this.method_37063(qtyButton(innerX, by, colBtnW, qBtnH, "-" + n, -n, SHOP_MINUS_CLICK));
            this.method_37063(qtyButton(innerX + innerW - colBtnW, by, colBtnW, qBtnH, "+" + n, n, SHOP_PLUS_CLICK));
        }
        int maxY = gy + gridH + mainGap;
        PokePadSpriteButton max = new PokePadSpriteButton(innerX, maxY, innerW, qBtnH,
            null, null, class_2561.method_43470("Cantidad máxima"), b -> setQty(maxQuantity()));
        max.setPlates(SHOP_BTN, SHOP_BTN_HOVER, null);
        max.setLabel("MAX");
        max.setMaxScale(0.7f);
        this.method_37063(max);

        // Right column: inventory panel above the action button.
        int rightX = containerX + containerW + off;
        int rightW = gridAreaX + gridAreaW - rightX;
        // The button keeps a 21:172 height-to-width ratio; rightW 172 gives 21, and rightW 200
        // gives round(24.4) = 24.
        this.actBtnH = Math.round(rightW * 21f / 172f);
        this.actBtnW = rightW;
        this.actBtnX = rightX;
        int invH = areaH - actBtnH - off;
        this.actBtnY = top + invH + off;
        this.invPanelX = rightX;
        this.invPanelY = top;
        this.invPanelW = rightW;
        this.invPanelH = invH;
        this.invLabelX = invPanelX + ip;
        this.invLabelY = invPanelY + ip;
        // Grid cells sized to fit both width (9 across) and height (4 rows);
        // the grid is then centered horizontally.
        int headerBottom = invPanelY + ip + this.field_22793.field_2000 + 1;
        // The grid starts one pixel below the INVENTARIO label line; budgetH is the height left
        // for the four rows inside the bottom padding.
        int budgetH = invPanelY + invPanelH - ip - headerBottom;
        // Example: panel width 180 and ip 4 give 172 / 9 = 19; budgetH 60 gives 60 / 4 = 15; the
        // cell is 15 (never below 8), and invX is offset by (180 - 135) / 2 = 22.
        this.invCell = Math.max(8, Math.min((invPanelW - ip * 2) / 9, budgetH / 4));
        this.invX = invPanelX + (invPanelW - 9 * invCell) / 2;
        this.invY = headerBottom;
    }

    /**
     * Converts phone pixels to screen pixels, rounding and never returning 0; for example, s = 1.5
     * turns 6 into 9 and 3 into round(4.5) = 5.
     */
    private static int px(float s, int p) { return Math.max(1, Math.round(p * s)); }

    /**
     * Builds one step button with the shared plates and a pressed sprite; the delta is negative
     * for minus buttons.
     */
    private PokePadSpriteButton qtyButton(int x, int y, int w, int h, String text, int delta,
                                          PokePadDraw.Sprite press) {
        PokePadSpriteButton b = new PokePadSpriteButton(x, y, w, h,
            null, null, class_2561.method_43470(text), btn -> adjust(delta));
        b.setPlates(SHOP_BTN, SHOP_BTN_HOVER, press);
        b.setLabel(text);
        b.setMaxScale(0.7f);
        return b;
    }

    @Override
    protected void drawLeftPanel(class_332 g, float partialTick) {
        drawTabPokedollarBalance(g);
        drawTabCoinBalanceFixedIcon(g);
    }

    @Override
    protected void drawGridContent(class_332 g, int mouseX, int mouseY) {
        // ── Left container: frame art + the item preview ────────────────────
        RenderSystem.enableBlend();
        // Blend and shader colour are reset before each sprite group, so a tint left by an earlier
        // draw cannot carry into the frame art.
        RenderSystem.setShaderColor(1, 1, 1, 1);
        PokePadDraw.draw(g, SHOP_CONTAINER, containerX, containerY, containerW, containerH);

        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1, 1, 1, 1);
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(previewX, previewY, 0);
        // Items render at 16 px, so the scale is previewSize / 16; a 48 px preview draws at 3x.
        float bs = previewSize / 16f;
        pose.method_22905(bs, bs, 1);
        g.method_51427(item.stack(), 0, 0);
        pose.method_22909();
        boolean overItem = mouseX >= previewX && mouseX < previewX + previewSize
            && mouseY >= previewY && mouseY < previewY + previewSize;
        // Tooltips are suppressed while the confirmation popup is open, so they don't draw over
        // it.
        if (overItem && !confirmPopup.isOpen()) {
            method_47414(ShopScreen.buildItemTooltip(item));
        }

        // ── Right column: inventory panel and action button ─────────────────
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1, 1, 1, 1);
        PokePadDraw.draw(g, INV_PANEL, invPanelX, invPanelY, invPanelW, invPanelH);
        g.method_51433(this.field_22793, "INVENTARIO", invLabelX, invLabelY, COLOR_MUTED, true);

        // drawInventory both paints the grid and returns the stack under the cursor; the tooltip
        // is deferred until after the action button is drawn.
        class_1799 invHover = drawInventory(g, mouseX, mouseY);
        boolean overBtn = mouseX >= actBtnX && mouseX < actBtnX + actBtnW
            && mouseY >= actBtnY && mouseY < actBtnY + actBtnH;
        boolean enabled = canPerform();
        // The button only shows its hover plate when it is enabled, hovered and not covered by the
        // popup.
        drawActionButton(g, overBtn && enabled && !confirmPopup.isOpen(), enabled);

        if (invHover != null && !confirmPopup.isOpen()) {
            // The shop item hovered in the inventory shows the shop tooltip.
            if (invHover.method_31574(item.stack().method_7909())) {
                method_47414(ShopScreen.buildItemTooltip(item));
            } else {
                method_47414(method_25408(class_310.method_1551(), invHover).stream()
                    .map(class_2561::method_30937).toList());
            }
        }
    }

    // ── Inventory grid with the trade simulated on it ──────────────────────

    /**
     * Draws the 27 main + 9 hotbar slots as the trade would leave them,
     * tinting cells green where the trade adds items and red where it
     * removes them. Returns the hovered stack, if any, so the caller can
     * show its tooltip.
     */
    private class_1799 drawInventory(class_332 g, int mouseX, int mouseY) {
        class_310 mc = class_310.method_1551();
        // With no player there is nothing to simulate; the grid is skipped and no hover is
        // reported.
        if (mc.field_1724 == null) return null;
        class_1661 inv = mc.field_1724.method_31548();

        // Display order: main rows (9..35) then hotbar (0..8).
        class_1799[] sim = new class_1799[36];
        // sim and delta are indexed in display order; delta accumulates the signed change per
        // cell, which picks its tint later.
        int[] delta = new int[36];
        for (int i = 0; i < 36; i++) {
            // Display index 0 maps to slot 9 and index 26 to slot 35; 27 maps to slot 0, so the
            // hotbar becomes the bottom row.
            int invSlot = i < 27 ? i + 9 : i - 27;
            sim[i] = inv.method_5438(invSlot).method_7972();
        }

        class_1799 shopStack = item.stack();
        // Floored at 1 so the min() steps below always make progress.
        int maxStack = Math.max(1, shopStack.method_7914());
        int rem = currentQty();
        if (!sell) {
            // Merge into matching stacks with room first (display order),
            // then fill empty slots.
            for (int i = 0; i < 36 && rem > 0; i++) {
                // First pass tops up matching stacks. Example: maxStack 64, quantity 100, a
                // matching stack of 40 takes 24, leaving 76. The empty-slot pass then fills one
                // slot with 64 and the next with 12.
                if (sim[i].method_7960() || !class_1799.method_31577(sim[i], shopStack)) continue;
                if (sim[i].method_7947() >= maxStack) continue;
                int add = Math.min(maxStack - sim[i].method_7947(), rem);
                sim[i].method_7933(add);
                delta[i] += add;
                rem -= add;
            }
            for (int i = 0; i < 36 && rem > 0; i++) {
                if (!sim[i].method_7960()) continue;
                int add = Math.min(maxStack, rem);
                // method_46651 builds a stack of the shop item with the given count, so the new
                // cell matches the shop stack exactly.
                sim[i] = shopStack.method_46651(add);
                delta[i] += add;
                rem -= add;
            }
        } else {
            // Take from the first matching slots until the quantity is covered.
            for (int i = 0; i < 36 && rem > 0; i++) {
                // Takes from stacks that method_31577 matches to the shop stack, in display order
                // (main rows before hotbar); if fewer items exist, the remainder is simply not
                // shown.
                if (sim[i].method_7960() || !class_1799.method_31577(sim[i], shopStack)) continue;
                int sub = Math.min(sim[i].method_7947(), rem);
                sim[i].method_7934(sub);
                delta[i] -= sub;
                rem -= sub;
            }
        }

        class_1799 hovered = null;
        for (int i = 0; i < 36; i++) {
            int col = i % 9;
            int row = i / 9;
            int x = invX + col * invCell;
            int y = invY + row * invCell;
            int bg = delta[i] > 0 ? ADDED_BG : (delta[i] < 0 ? REMOVED_BG : SLOT_BG);
            // The fill stops one pixel short on each side, leaving a one-pixel seam between cells.
            g.method_25294(x, y, x + invCell - 1, y + invCell - 1, bg);

            class_1799 st = sim[i];
            if (!st.method_7960()) {
                // Only non-empty cells report hover; cells don't overlap, so at most one matches.
                if (mouseX >= x && mouseX < x + invCell && mouseY >= y && mouseY < y + invCell) {
                    hovered = st;
                }
                drawInvStack(g, st, x, y);
                // Dim every stack that isn't the traded item.
                if (!class_1799.method_31577(st, shopStack)) {
                    class_4587 pose = g.method_51448();
                    pose.method_22903();
                    pose.method_46416(0, 0, 250);
                    g.method_25294(x, y, x + invCell - 1, y + invCell - 1, 0x99101418);
                    pose.method_22909();
                }
            }
        }
        return hovered;
    }

    /**
     * Renders the stack scaled to the cell, then, for counts above 1, draws the count at half size
     * with its right edge at the cell's right side, drawn at z 200 so it stays above the item.
     */
    private void drawInvStack(class_332 g, class_1799 stack, int x, int y) {
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0);
        float sc = invCell / 16f;
        pose.method_22905(sc, sc, 1);
        g.method_51427(stack, 0, 0);
        pose.method_22909();
        if (stack.method_7947() > 1) {
            String count = String.valueOf(stack.method_7947());
            pose.method_22903();
            pose.method_46416(x + invCell, y + invCell, 200);
            pose.method_22905(0.5f, 0.5f, 1);
            int w = this.field_22793.method_1727(count);
            g.method_51433(this.field_22793, count, -w, -9, COLOR_TEXT, true);
            pose.method_22909();
        }
    }

    /**
     * Draws text at scale sc with its top-left corner at (x, y); the caller's centring math relies
     * on this fixed anchor.
     */
    private void drawScaledLeft(class_332 g, String text, int x, int y, float sc, int color) {
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0);
        pose.method_22905(sc, sc, 1);
        g.method_51433(this.field_22793, text, 0, 0, color, true);
        pose.method_22909();
    }

    private void drawActionButton(class_332 g, boolean hot, boolean enabled) {
        PokePadDraw.Sprite bg = sell ? (hot ? SHOP_SELL_HOVER : SHOP_SELL) : (hot ? SHOP_BUY_HOVER : SHOP_BUY);
        RenderSystem.enableBlend();
        // A disabled button is tinted toward red (green and blue at 0.4) and made partly
        // transparent (alpha 0.75).
        PokePadDraw.drawTinted(g, bg, actBtnX, actBtnY, actBtnW, actBtnH,
            1f, enabled ? 1f : 0.4f, enabled ? 1f : 0.4f, enabled ? 1f : 0.75f);

        int column = enabled ? COLOR_TEXT : COLOR_MUTED;
        int priceColor = enabled ? COLOR_PRICE : COLOR_MUTED;
        long unit = sell ? item.sellPriceRaw() : item.priceRaw();
        // Computed in long; the quantity is at most 9999, so unit times quantity stays in range
        // for any int-sized price.
        long total = unit * currentQty();
        String verb = sell ? "Vender por" : "Comprar por";
        boolean diosescoins = DIOSESCOINS_CURRENCY.equalsIgnoreCase(item.currency());
        // Locale.GERMANY groups thousands with dots, so 12345 shows as "12.345", with "$" appended
        // unless the currency is diosescoins.
        String money = String.format(Locale.GERMANY, "%,d", total)
            + (diosescoins ? "" : "$");
        float cy = actBtnY + actBtnH / 2f;
        // Text and coin icon are sized from the button height and centered
        // together as one group.
        float textSc = 0.85f;
        // Icon and gap scale with the button height; a 24 px button gets a 12 px icon and a gap of
        // round(4.32) = 4.
        int iconSz = Math.max(7, Math.round(actBtnH * 0.50f));
        int gap = Math.max(2, Math.round(actBtnH * 0.18f));
        int verbW = this.field_22793.method_1727(verb);
        int moneyW = this.field_22793.method_1727(money);
        int textsW = verbW + moneyW;
        int spriteW = diosescoins ? iconSz + gap : 0;
        int groupW = Math.round(textsW * textSc) + gap + spriteW;
        // Shrinks the text when the group overflows with 4 px margins. Example: textsW 150, gap 4,
        // no icon gives 128 + 4 = 132, which is over 120 - 8 = 112. textSc becomes 0.85 * 112 /
        // 132 ≈ 0.721, so the group is about 108 + 4 = 112.
        if (groupW > actBtnW - 8) {
            textSc = textSc * (actBtnW - 8) / groupW;
            groupW = Math.round(textsW * textSc) + gap + spriteW;
        }
        int sx = actBtnX + (actBtnW - groupW) / 2;
        // Center the 7px scaled glyph height on the button.
        int ty = Math.round(cy - 7 * textSc / 2f);
        // ty places the scaled 7 px glyph height on the button's vertical centre; verb and money
        // share it so they line up.
        drawScaledLeft(g, verb, sx, ty, textSc, column);
        int px = sx + Math.round(verbW * textSc) + gap;
        if (diosescoins) {
            int iy = Math.round(cy - iconSz / 2f);
            // Greys the coin when disabled, and resets the colour right after so later draws are
            // not tinted.
            if (!enabled) RenderSystem.setShaderColor(0.6f, 0.6f, 0.6f, 0.75f);
            g.method_25293(COIN_ICON, px, iy, iconSz, iconSz, 0, 0, iconSz, iconSz, iconSz, iconSz);
            if (!enabled) RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            px += iconSz + gap;
        }
        drawScaledLeft(g, money, px, ty, textSc, priceColor);
    }

    // ── Quantity state ──────────────────────────────────────────────────────

    /** Largest quantity accepted from the edit box. */
    private int editCap() { return MAX_TRADE_QTY; }

    private int currentQty() {
        int n;
        try {
            // Unparsable text falls back to 1, and the result is clamped to 1 through 9999; "0"
            // reads as 1 and "12000" as 9999.
            n = Integer.parseInt(qtyField.method_1882().trim());
        } catch (NumberFormatException e) {
            n = 1;
        }
        return Math.max(1, Math.min(n, editCap()));
    }

    private void setQty(int n) {
        // Clamps before writing, so the box never shows a value outside 1 through 9999 after a
        // button press.
        n = Math.max(1, Math.min(n, editCap()));
        qtyField.method_1852(String.valueOf(n));
    }

    private void adjust(int delta) {
        // Reads the current (clamped) value first, so steps build on what is shown; 10 plus 64
        // gives 74.
        setQty(currentQty() + delta);
        PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
    }

    // ── Affordability / limits ──────────────────────────────────────────────

    /** Whether the current quantity can be fulfilled: enough items to sell, or room and known funds to buy. */
    private boolean canPerform() {
        int qty = currentQty();
        // Selling only checks the owned count from countInInventory, which matches by item type.
        if (sell) return countInInventory() >= qty;

        int maxStack = Math.max(1, item.stack().method_7914());
        // Buying first needs room for the whole quantity; a full inventory disables the button
        // even when funds are known and enough.
        if (inventoryCapacity(maxStack) < qty) return false;

        PokePadStatusState.Snapshot snap = PokePadStatusState.getSnapshot();
        boolean known = DIOSESCOINS_CURRENCY.equalsIgnoreCase(item.currency())
            ? snap.coinsAvailable() : snap.pokedollarsAvailable();
        if (!known) return true; // balance unknown → let the server decide
        // Uses the buy price; canPerform is only reached here on the buy path.
        long total = item.priceRaw() * qty;
        return balanceFor(item.currency()) >= total;
    }

    private int maxQuantity() {
        int maxStack = Math.max(1, item.stack().method_7914());
        // Never returns less than 1, even when nothing is owned; canPerform then keeps the button
        // disabled.
        if (sell) return Math.max(1, Math.min(MAX_TRADE_QTY, countInInventory()));

        long unit = item.priceRaw();
        long bal = balanceFor(item.currency());
        // Example: price 250 and balance 1000 give 4; a price of 0 or less lets only the 9999 cap
        // and inventory room limit the result.
        int afford = unit > 0 ? (int) Math.min(Integer.MAX_VALUE, bal / unit) : MAX_TRADE_QTY;
        int capacity = inventoryCapacity(maxStack);
        return Math.max(1, Math.min(MAX_TRADE_QTY, Math.min(afford, capacity)));
    }

    /** Balance in the shop currency. */
    private long balanceFor(String currency) {
        // Reads the shared snapshot on every call, so values update once the status request from
        // initialization is answered.
        PokePadStatusState.Snapshot snap = PokePadStatusState.getSnapshot();
        if (DIOSESCOINS_CURRENCY.equalsIgnoreCase(currency)) return snap.coins();
        return snap.pokedollars();
    }

    private int countInInventory() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return 0;
        class_1661 inv = mc.field_1724.method_31548();
        int total = 0;
        // Scans every slot the inventory reports, not just the 36 main slots, and matches by item
        // only.
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (!s.method_7960() && s.method_7909() == item.stack().method_7909()) {
                total += s.method_7947();
            }
        }
        return total;
    }

    /** Room for the item in the 36 main slots: empty slots plus space left in matching stacks. */
    private int inventoryCapacity(int maxStack) {
        class_310 mc = class_310.method_1551();
        // With no player this reports exactly one stack of room.
        if (mc.field_1724 == null) return maxStack;
        class_1661 inv = mc.field_1724.method_31548();
        long room = 0L;
        for (int i = 0; i < 36; i++) {
            class_1799 s = inv.method_5438(i);
            // Example: maxStack 64, 30 empty slots and one matching stack of 40 give 30 * 64 + 24
            // = 1944; room is summed as a long and clamped to an int.
            if (s.method_7960()) room += maxStack;
            else if (s.method_7909() == item.stack().method_7909()) room += Math.max(0, maxStack - s.method_7947());
        }
        return (int) Math.min(Integer.MAX_VALUE, room);
    }

    private String currencyLabel() {
        // Only used in the confirmation line for currencies without an icon.
        return CurrencyLabels.label(item.currency());
    }

    /** Confirm with a themed popup; the trade is sent only once confirmed. */
    private void confirm() {
        // The quantity is captured here, so the value sent is the one shown when the popup opened.
        int qty = currentQty();
        long unit = sell ? item.sellPriceRaw() : item.priceRaw();
        long total = unit * qty;
        boolean coins = DIOSESCOINS_CURRENCY.equalsIgnoreCase(item.currency());
        boolean pokedolares = POKEDOLARES_CURRENCY.equalsIgnoreCase(item.currency());
        String verb = sell ? "Recibirás " : "Pagarás ";
        // Uses the default locale's grouping, unlike the German grouping on the action button.
        String amount = String.format("%,d", total);
        // diosescoins and pokedolares get an icon; any other currency gets a null icon and its
        // text label appended to the price line instead.
        class_2960 currencyIcon = coins ? COIN_ICON : pokedolares ? POKEDOLLAR_ICON : null;
        class_2561 priceLine = class_2561.method_43470(
            currencyIcon != null ? verb + amount : verb + amount + " " + currencyLabel());
        int priceColor = coins ? COLOR_PRICE : COLOR_POKEDOLARES;
        // The callback only runs if the popup is confirmed. It plays a click, sends the trade, and
        // returns to the parent catalog.
        confirmPopup.open(item.displayName(), priceLine, currencyIcon, priceColor, () -> {
            PokePadSounds.playUI(PokePadSounds.CLICK);
            ShopClientNetwork.sendTrade(shopId, item.id(), qty, sell);
            class_310.method_1551().method_1507(parent);
        });
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // While the popup is open it receives every click, so nothing underneath can be triggered.
        if (confirmPopup.isOpen()) return confirmPopup.mouseClicked(mx, my, button);

        if (button == 0 && mx >= actBtnX && mx < actBtnX + actBtnW
                && my >= actBtnY && my < actBtnY + actBtnH) {
            // A disabled action still consumes the click with a short sound, so super never sees
            // it.
            if (!canPerform()) {
                PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
                return true;
            }
            PokePadSounds.playUI(PokePadSounds.CLICK);
            confirm();
            return true;
        }
        // Other clicks go to the widgets, such as the quantity buttons, the MAX button and the
        // quantity box.
        return super.method_25402(mx, my, button);
    }

    @Override
    protected void goHome() {
        // Opens a fresh MainPhoneDisplay instead of the parent catalog that the back button and a
        // sent trade return to.
        class_310.method_1551().method_1507(new MainPhoneDisplay());
    }
}
