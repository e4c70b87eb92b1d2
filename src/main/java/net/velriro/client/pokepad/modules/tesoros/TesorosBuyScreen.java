/*
 * Lets the player pick how many keys of one crate to buy, shows the running total, and after a
 * confirmation popup sends a buy request for that crate id and quantity. onLayoutReady computes
 * all geometry into fields and registers the widgets. drawGridContent reads those fields every
 * frame, and method_25402 hit-tests the buy rectangle by hand against the same fields. The
 * quantity exists only as text in qtyField: currentQty parses and clamps it to 1..9999 on every
 * read, and setQty writes it back clamped. Affordability and MAX read the cached status snapshot,
 * which a status request on init refreshes.
 */
package net.velriro.client.pokepad.modules.tesoros;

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
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Pantalla de compra de llaves.
 *
 * <p>Left column: crate preview + numeric quantity box with -1/+1,
 * -16/+16, -64/+64 and a MAX button; right column: info panel above a big BUY
 * button showing the dynamic total. The quantity edit box also accepts exact
 * values. The funds check here only greys out the buy button.
 */
public class TesorosBuyScreen extends PokePadChassisScreen {

    // Navigation chrome (back button) — shared PokePadIconButton visuals.
    private static final net.minecraft.class_2960 NAV_BACK_ICON =
        net.minecraft.class_2960.method_60655("pokepad", "textures/gui/sprites/arrow_left.png");
    private static final net.minecraft.class_2960 NAV_BACK_ICON_HOVER =
        net.minecraft.class_2960.method_60655("pokepad", "textures/gui/sprites/arrow_left_hover.png");
    private static net.minecraft.class_2960 shop(String path) {
        return net.minecraft.class_2960.method_60655("pokepad", "textures/gui/sprites/" + path + ".png");
    }

    /**
     * COIN_ICON is drawn on the buy button and passed to the popup, while POKEDOLLAR_ICON is used
     * only by the popup.
     */
    private static final net.minecraft.class_2960 COIN_ICON = net.minecraft.class_2960.method_60655("pokepad", "textures/gui/sprites/diosescoins.png");
    private static final net.minecraft.class_2960 POKEDOLLAR_ICON = net.minecraft.class_2960.method_60655("pokepad", "textures/gui/sprites/pokedollar.png");

    private static final PokePadDraw.Sprite SHOP_CONTAINER = PokePadSprites.SHOP_CONTAINER;
    private static final PokePadDraw.Sprite INFO_PANEL = PokePadSprites.KITS_PREVIEW_BIG;
    private static final PokePadDraw.Sprite SHOP_NUMBERS  = PokePadSprites.SHOP_NUMBERS;
    private static final PokePadDraw.Sprite SHOP_BTN        = PokePadSprites.SHOP_BUTTON;
    private static final PokePadDraw.Sprite SHOP_BTN_HOVER  = PokePadSprites.SHOP_BUTTON_HOVER;
    private static final PokePadDraw.Sprite SHOP_PLUS_CLICK  = PokePadSprites.SHOP_PLUS_CLICK;
    private static final PokePadDraw.Sprite SHOP_MINUS_CLICK = PokePadSprites.SHOP_MINUS_CLICK;
    private static final PokePadDraw.Sprite SHOP_BUY         = PokePadSprites.KITS_PURCHASE_BUTTON;
    private static final PokePadDraw.Sprite SHOP_BUY_HOVER   = PokePadSprites.KITS_PURCHASE_BUTTON_HOVER;

    /**
     * Colours are ARGB with a fully opaque alpha byte.
     */
    private static final int COLOR_TEXT = 0xFFFFFFFF;
    private static final int COLOR_MUTED = 0xFFB0C4DE;
    private static final int COLOR_PRICE = 0xFFFFD75E;
    private static final int COLOR_POKEDOLARES = 0xFF6FE36F;

    /**
     * Both the back button and a confirmed purchase return to this same instance rather than
     * building a new list screen.
     */
    private final TesorosScreen parent;
    private final ClientTesorosState.CrateEntry crate;

    /**
     * Assigned in onLayoutReady; currentQty, setQty and every total shown or checked read it, so
     * they depend on layout having run first.
     */
    private NumericEditBox qtyField;

    // Layout (recomputed in onLayoutReady).
    private int previewX, previewY, previewSize, containerX, containerY, containerW, containerH;
    private int infoPanelX, infoPanelY, infoPanelW, infoPanelH;
    /**
     * This rectangle is both drawn and hit-tested in method_25402, so moving the button only needs
     * these four fields changed.
     */
    private int actBtnX, actBtnY, actBtnW, actBtnH;

    public TesorosBuyScreen(TesorosScreen parent, ClientTesorosState.CrateEntry crate) {
        super(class_2561.method_43470("Comprar llave"));
        this.parent = parent;
        this.crate = crate;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Asks for fresh balances so canPerform and maxQuantity work from a current snapshot;
        // until the reply arrives they see whatever was cached before.
        ClientPacketHandler.requestStatus();
    }

    @Override
    protected int totalPages() {
        return 1;
    }

    @Override
    protected void onLayoutReady() {
        // Coin buy button + no paging in this screen.
        addCoinBuyButton();
        setPageArrowsVisible(false);
        // The back button sits at the grid's left on the navigation row.
        method_37063(new PokePadIconButton(gridX, navY, 24, 17,
            NAV_BACK_ICON, NAV_BACK_ICON_HOVER,
            class_2561.method_43470("Atrás"), b -> class_310.method_1551().method_1507(parent)));

        float scale = chassisScale();
        int contentTop = gridAreaY;
        int contentH = gridAreaH;
        int gap = p(scale, 6);
        // The inset never drops below 2 px, even at very small chassis scales.
        int inset = Math.max(2, p(scale, 4));

        // Left column — container spans the full content height with a 69:122 aspect.
        containerH = contentH;
        // Width follows height, so a 122 px tall area gives 69 px and a 200 px one gives
        // round(113.1) = 113.
        containerW = Math.round(contentH * 69.0f / 122.0f);
        containerX = gridAreaX;
        containerY = contentTop;

        int innerX = containerX + inset;
        int innerW = containerW - inset * 2;

        // Space needed by the controls below the preview; the square preview takes
        // what remains, capped at the inner width.
        int qBtnH = p(scale, 14);
        int fieldH = p(scale, 15);
        int rowGap = p(scale, 3);
        int secGap = p(scale, 4);
        // At scale 1: qBtnH 14, fieldH 15, rowGap 3, secGap 4, so rowsH = 48 and belowPreview =
        // 15+4+48+4+14 = 85. With containerH 200 and containerW 113, previewMax = 200-8-4-85 = 103
        // and previewSize = min(105, max(16, 103)) = 103.
        int rowsH = 3 * qBtnH + 2 * rowGap;
        int belowPreview = fieldH + secGap + rowsH + secGap + qBtnH; // field + +/- rows + MAX
        int previewMax = containerH - inset * 2 - secGap - belowPreview;
        previewSize = Math.min(innerW, Math.max(p(scale, 16), previewMax));
        previewX = containerX + (containerW - previewSize) / 2;
        previewY = containerY + inset;

        int fieldY = previewY + previewSize + secGap;
        qtyField = new NumericEditBox(field_22793, innerX, fieldY, innerW, fieldH, 0.55f,
            class_2561.method_43473());
        qtyField.method_1880(6);
        // Starts at "1", the same floor that currentQty and setQty clamp to.
        qtyField.method_1852("1");
        qtyField.setBackgroundPlate(SHOP_NUMBERS);
        qtyField.setTextPadding(p(scale, 7));
        method_37063(qtyField);
        // Minus buttons sit at innerX and plus buttons are right-aligned to the inner edge,
        // leaving a p(scale, 4) gap between the two columns.
        int colBtnW = (innerW - p(scale, 4)) / 2;
        int rowsTop = fieldY + fieldH + secGap;
        // Rows are, top to bottom, ±1, ±16 and ±64, and each row is placed at rowsTop + i * (qBtnH
        // + rowGap).
        int[] steps = {1, 16, 64};
        for (int i = 0; i < steps.length; i++) {
            int by = rowsTop + i * (qBtnH + rowGap);
            int step = steps[i];
            method_37063(qtyButton(innerX, by, colBtnW, qBtnH, "-" + step, -step, SHOP_MINUS_CLICK));
            method_37063(qtyButton(innerX + innerW - colBtnW, by, colBtnW, qBtnH, "+" + step, step, SHOP_PLUS_CLICK));
        }
        int maxY = rowsTop + rowsH + secGap;
        PokePadSpriteButton max = new PokePadSpriteButton(innerX, maxY, innerW, qBtnH, null, null,
            class_2561.method_43470("Cantidad máxima"), b -> setQty(maxQuantity()));
        max.setPlates(SHOP_BTN, SHOP_BTN_HOVER, null);
        max.setLabel("MAX");
        max.setMaxScale(0.7f);
        method_37063(max);

        // Right column — buy button at a 172:21 aspect along the bottom; the info
        // panel takes the space above it.
        int rightX = containerX + containerW + gap;
        int bigW = gridAreaX + gridAreaW - rightX;
        // The button keeps a 172:21 shape, so bigW 172 gives 21 px and bigW 300 gives round(36.6)
        // = 37.
        actBtnH = Math.round(bigW * 21.0f / 172.0f);
        actBtnW = bigW;
        actBtnX = rightX;
        // The info panel gets everything above the button minus one gap, so both right-column
        // pieces share the full content height.
        int bigH = contentH - actBtnH - gap;
        actBtnY = contentTop + bigH + gap;
        infoPanelX = rightX;
        infoPanelY = contentTop;
        infoPanelW = bigW;
        infoPanelH = bigH;
    }

    /**
     * Converts a texture-pixel size to screen pixels with a floor of 1: scale 1.5 and tex 6 gives
     * 9, scale 0.1 and tex 4 gives round(0.4) = 0, raised to 1.
     */
    private static int p(float scale, int tex) {
        return Math.max(1, Math.round(tex * scale));
    }

    /**
     * Each button adds its signed delta to the current quantity through adjust, which clamps and
     * plays a click.
     */
    private PokePadSpriteButton qtyButton(int x, int y, int w, int h, String label, int delta,
                                          PokePadDraw.Sprite pressed) {
        PokePadSpriteButton b = new PokePadSpriteButton(x, y, w, h, null, null,
            class_2561.method_43470(label), btn -> adjust(delta));
        b.setPlates(SHOP_BTN, SHOP_BTN_HOVER, pressed);
        b.setLabel(label);
        b.setMaxScale(0.7f);
        return b;
    }

    @Override
    protected void drawLeftPanel(class_332 g, float partialTick) {
        drawTabCoinBalance(g);
    }

    @Override
    protected void drawGridContent(class_332 g, int mouseX, int mouseY) {
        // Blend and shader colour are reset before each sprite group, so a tint left by earlier
        // drawing cannot bleed in.
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        PokePadDraw.draw(g, SHOP_CONTAINER, containerX, containerY, containerW, containerH);

        // Crate preview — 16×16 item icon scaled to the square slot.
        net.minecraft.class_4587 pose = g.method_51448();
        // Push and pop keep the translate and scale local to the icon; a 103 px slot gives s = 103
        // / 16 ≈ 6.44.
        pose.method_22903();
        pose.method_46416(previewX, previewY, 0);
        float s = previewSize / 16.0f;
        pose.method_22905(s, s, 1f);
        g.method_51427(crate.icon(), 0, 0);
        pose.method_22909();

        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        PokePadDraw.draw(g, INFO_PANEL, infoPanelX, infoPanelY, infoPanelW, infoPanelH);
        drawInfo(g);

        boolean overBtn = mouseX >= actBtnX && mouseX < actBtnX + actBtnW
            && mouseY >= actBtnY && mouseY < actBtnY + actBtnH;
        // The hover sprite is shown only when the purchase is allowed and no popup is covering the
        // button, and a disallowed button is drawn dimmed.
        boolean enabled = canPerform();
        drawActionButton(g, overBtn && enabled && !confirmPopup.isOpen(), enabled);
    }

    private void drawInfo(class_332 g) {
        // Uses the same inset formula as the layout, so the text lines up with the panel border at
        // any scale.
        int inset = Math.max(2, p(chassisScale(), 4)); // proportional inset
        int x = infoPanelX + inset;
        int y = infoPanelY + inset;
        int lineH = this.field_22793.field_2000 + 2;
        g.method_51430(this.field_22793, crate.name().method_30937(), x, y, COLOR_TEXT, true);
        y += lineH + 2;
        g.method_51433(this.field_22793, "Llaves actuales: " + crate.ownedKeys(), x, y, COLOR_MUTED, true);
        y += lineH;
        g.method_51433(this.field_22793, "Comprarás: " + currentQty(), x, y, COLOR_MUTED, true);
        y += lineH;
        // The German locale groups thousands with dots, so a total of 12345 is shown as "12.345".
        long total = crate.totalFor(currentQty());
        String label = CurrencyLabels.label(crate.currency());
        g.method_51433(this.field_22793, "Total: " + String.format(java.util.Locale.GERMANY, "%,d", total) + " " + label, x, y, COLOR_PRICE, true);
    }

    private void drawActionButton(class_332 g, boolean hovered, boolean enabled) {
        PokePadDraw.Sprite bg = hovered ? SHOP_BUY_HOVER : SHOP_BUY;
        // When disabled, RGB is multiplied by 0.4 and alpha by 0.75, greying the plate out.
        PokePadDraw.drawTinted(g, bg, actBtnX, actBtnY, actBtnW, actBtnH, 1f,
            enabled ? 1f : 0.4f, enabled ? 1f : 0.4f, enabled ? 1f : 0.75f);

        int textColor = enabled ? 0xFFFFFFFF : 0xFFB0C4DE;
        int priceColor = enabled ? COLOR_PRICE : 0xFFB0C4DE;
        long total = crate.totalFor(currentQty());
        String label = "Comprar por";
        // Diosescoins prices get the coin icon; any other currency gets a "$" suffix.
        boolean diosescoins = "diosescoins".equalsIgnoreCase(crate.currency());
        String price = String.format(java.util.Locale.GERMANY, "%,d", total) + (diosescoins ? "" : "$");

        float centerY = actBtnY + actBtnH / 2f;
        // For a 21 px tall button, iconSz = max(7, round(10.5)) = 11 and gap = max(2, round(3.78))
        // = 4.
        int iconSz = Math.max(7, Math.round(actBtnH * 0.5f));       // coin height ≈ label size, proportional
        int gap = Math.max(2, Math.round(actBtnH * 0.18f));
        float scale = 0.85f;
        int textsW = this.field_22793.method_1727(label) + this.field_22793.method_1727(price);
        int spriteW = diosescoins ? iconSz + gap : 0;
        int groupW = Math.round(textsW * scale) + gap + spriteW;
        // The label shrinks only when the group would come within 4 px of either edge. For
        // example, with no icon, textsW 150 and gap 4, the width is round(127.5) + 4 = 132. On a
        // 120 px button, scale becomes 0.85 * 112 / 132 ≈ 0.721, which brings the group back to
        // 112.
        if (groupW > actBtnW - 8) {
            scale = scale * (actBtnW - 8) / groupW;
            groupW = Math.round(textsW * scale) + gap + spriteW;
        }
        int gx = actBtnX + (actBtnW - groupW) / 2;
        int textY = Math.round(centerY - 7f * scale / 2f);
        drawScaledLeft(g, label, gx, textY, scale, textColor);

        // The price, or the coin icon before it, starts after the scaled label width plus one gap.
        int priceX = gx + Math.round(this.field_22793.method_1727(label) * scale) + gap;
        if (diosescoins) {
            int iconY = Math.round(centerY - iconSz / 2f);
            // The coin is greyed only while disabled, and the colour is restored right away so
            // later draws are unaffected.
            if (!enabled) RenderSystem.setShaderColor(0.6f, 0.6f, 0.6f, 0.75f);
            g.method_25293(COIN_ICON, priceX, iconY, iconSz, iconSz, 0, 0, iconSz, iconSz, iconSz, iconSz);
            if (!enabled) RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            priceX += iconSz + gap;
        }
        drawScaledLeft(g, price, priceX, textY, scale, priceColor);
    }

    /**
     * Translating before scaling keeps the text's top-left corner at (x, y), whatever the scale.
     */
    private void drawScaledLeft(class_332 g, String text, int x, int y, float scale, int color) {
        net.minecraft.class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0);
        pose.method_22905(scale, scale, 1f);
        g.method_51433(this.field_22793, text, 0, 0, color, true);
        pose.method_22909();
    }

    /**
     * Empty or non-numeric text counts as 1, "0" or a negative number becomes 1, and "123456"
     * becomes 9999, so callers always get a value in 1..9999.
     */
    private int currentQty() {
        int qty;
        try {
            qty = Integer.parseInt(qtyField.method_1882().trim());
        } catch (NumberFormatException e) {
            qty = 1;
        }
        return Math.max(1, Math.min(qty, 9999));
    }

    /**
     * Writes the clamped value back to the box, so adjust(-64) from 1 stays at 1 and adjust(+16)
     * from 9990 gives 9999.
     */
    private void setQty(int n) {
        qtyField.method_1852(String.valueOf(Math.max(1, Math.min(n, 9999))));
    }

    private void adjust(int delta) {
        setQty(currentQty() + delta);
        PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
    }

    /** Affordability check against the cached PokePad status snapshot. */
    private boolean canPerform() {
        PokePadStatusState.Snapshot snapshot = PokePadStatusState.getSnapshot();
        boolean known = "diosescoins".equalsIgnoreCase(crate.currency())
            ? snapshot.coinsAvailable()
            : snapshot.pokedollarsAvailable();
        // An unknown balance counts as affordable, so clicks are only refused once the snapshot
        // reports a balance.
        if (!known) return true; // balance not known: allow
        long total = crate.totalFor(currentQty());
        return balanceFor(crate.currency()) >= total;
    }

    /** Max affordable quantity, clamped to 1..9999; 9999 when the unit price is not positive. */
    private int maxQuantity() {
        // Uses the raw unit price, not totalFor, to divide the balance: balance 1000 and unit 30
        // gives 33, while balance 10 gives 0, raised to 1.
        long unit = crate.priceRaw();
        if (unit <= 0) return 9999;
        long balance = balanceFor(crate.currency());
        int afford = (int) Math.min(Integer.MAX_VALUE, balance / unit);
        return Math.max(1, Math.min(9999, afford));
    }

    /** Cached balance for the given currency id: coins for diosescoins, pokedollars otherwise. */
    private long balanceFor(String currency) {
        PokePadStatusState.Snapshot snapshot = PokePadStatusState.getSnapshot();
        if ("diosescoins".equalsIgnoreCase(currency)) return snapshot.coins();
        return snapshot.pokedollars();
    }

    private void confirm() {
        // The quantity is captured here, so editing the box while the popup is open does not
        // change what the callback sends.
        int qty = currentQty();
        long total = crate.totalFor(qty);
        boolean diosescoins = "diosescoins".equalsIgnoreCase(crate.currency());
        boolean pokedolares = "pokedolares".equalsIgnoreCase(crate.currency());
        String amount = String.format("%,d", total);
        // Only the two currency ids tested here get an icon; any other currency has its text label
        // appended to the price line instead.
        net.minecraft.class_2960 icon = diosescoins ? COIN_ICON : (pokedolares ? POKEDOLLAR_ICON : null);
        class_2561 priceLine = class_2561.method_43470(icon != null
            ? "Pagarás " + amount
            : "Pagarás " + amount + " " + CurrencyLabels.label(crate.currency()));
        // Diosescoins use the gold price colour, and every other currency uses the green one.
        int color = diosescoins ? COLOR_PRICE : COLOR_POKEDOLARES;
        class_2561 title = class_2561.method_43470(qty + "× llave").method_27693(" ").method_10852(crate.name());
        // The callback runs only when the popup is accepted; it plays a click, sends the buy for
        // the captured quantity, and returns to the parent.
        confirmPopup.open(title, priceLine, icon, color, () -> {
            PokePadSounds.playUI(PokePadSounds.CLICK);
            TesorosClientNetwork.sendBuy(crate.id(), qty);
            class_310.method_1551().method_1507(parent); // back to the parent screen
        });
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // While the popup is open it receives every click, so the quantity buttons and the buy
        // area beneath it do not react.
        if (confirmPopup.isOpen()) {
            return confirmPopup.mouseClicked(mouseX, mouseY, button);
        }
        // Only the primary button counts, tested against the same rectangle that drawActionButton
        // paints.
        if (button == 0 && mouseX >= actBtnX && mouseX < actBtnX + actBtnW
            && mouseY >= actBtnY && mouseY < actBtnY + actBtnH) {
            // A purchase that is not affordable still consumes the click, playing the short sound
            // without opening the popup.
            if (!canPerform()) {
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
        // Home opens a fresh main phone display instead of going back to the parent screen.
        net.minecraft.class_310.method_1551().method_1507(new MainPhoneDisplay());
    }

}
