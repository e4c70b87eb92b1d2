package net.velriro.client.pokepad.modules.tesoros;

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
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/** Pantalla de compra de llaves de una crate: cantidad a la izquierda, info y botón Comprar a la derecha. */
@Environment(EnvType.CLIENT)
public class TesorosBuyScreen extends PokePadChassisScreen {

    private static final class_2960 NAV_BACK_ICON =
        class_2960.method_60655("pokepad", "textures/gui/sprites/arrow_left.png");
    private static final class_2960 NAV_BACK_ICON_HOVER =
        class_2960.method_60655("pokepad", "textures/gui/sprites/arrow_left_hover.png");
    private static final class_2960 COIN_ICON =
        class_2960.method_60655("pokepad", "textures/gui/sprites/diosescoins.png");
    /** Ícono del pokédólar para el popup de confirmación. */
    private static final class_2960 POKEDOLLAR_ICON =
        class_2960.method_60655("pokepad", "textures/gui/sprites/pokedollar.png");

    private static class_2960 shop(String name) {
        return class_2960.method_60655("pokepad", "textures/gui/sprites/" + name + ".png");
    }

    // Texturas de la plantilla de compra: contenedor + panel info + botón acción.
    private static final class_2960 SHOP_CONTAINER = shop("shop_container");
    private static final class_2960 INFO_PANEL     = shop("kits_preview_big");
    private static final class_2960 SHOP_NUMBERS   = shop("shop_numbers");
    private static final class_2960 SHOP_BTN       = shop("shop_button");
    private static final class_2960 SHOP_BTN_HOVER = shop("shop_button_hover");
    private static final class_2960 SHOP_PLUS_CLICK  = shop("shop_plus_click"); // ícono "+" (clic)
    private static final class_2960 SHOP_MINUS_CLICK = shop("shop_minus_click");// ícono "-" (clic)
    private static final class_2960 SHOP_BUY       = shop("kits_purchase_button");
    private static final class_2960 SHOP_BUY_HOVER = shop("kits_purchase_button_hover");

    private static final int COLOR_TEXT      = 0xFFFFFFFF;
    private static final int COLOR_MUTED     = 0xFFB0C4DE;
    private static final int COLOR_PRICE     = 0xFFFFD75E;
    private static final int COLOR_POKEDOLARES = 0xFF6FE36F;

    private static final String DIOSESCOINS_CURRENCY  = "diosescoins";
    private static final String POKEDOLARES_CURRENCY = "pokedolares";

    private static final int MAX_BUY_QTY = 9999;

    private final TesorosScreen parent;
    private final ClientTesorosState.CrateEntry crate;

    private NumericEditBox qtyField;

    // Preview del ítem (contenedor izquierdo).
    private int previewX, previewY, previewSize;
    // Contenedor izquierdo (shop_container) y panel derecho superior (info).
    private int containerX, containerY, containerW, containerH;
    private int infoPanelX, infoPanelY, infoPanelW, infoPanelH;
    // Botón "Comprar por N$" (abajo derecha).
    private int actBtnX, actBtnY, actBtnW, actBtnH;

    public TesorosBuyScreen(TesorosScreen parent, ClientTesorosState.CrateEntry crate) {
        super(class_2561.method_43470("Comprar llave"));
        this.parent = parent;
        this.crate = crate;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Asks the server for a fresh status so canPerform and maxQuantity can use a known
        // balance. Until it arrives, purchases count as affordable.
        ClientPacketHandler.requestStatus();
    }

    @Override protected int totalPages() { return 1; }

    @Override
    protected void onLayoutReady() {
        addCoinBuyButton();
        setPageArrowsVisible(false);

        // Atrás arriba-izquierda.
        method_37063(new PokePadIconButton(
            gridX, navY, 24, 17,
            NAV_BACK_ICON, NAV_BACK_ICON_HOVER,
            class_2561.method_43470("Atrás"),
            btn -> class_310.method_1551().method_1507(parent)));

        // Todo el bloque se dimensiona con una sola escala (px()).
        float scale = chassisScale();
        int contentTop = gridAreaY, contentH = gridAreaH, hGap = px(scale, 6);
        // Inner padding stays at least 2 px even when the scale would round it lower.
        int PAD = Math.max(2, px(scale, 4));

        // Contenedor izquierdo con relación 69:122, altura completa.
        this.containerH = contentH;
        // Width follows the 69:122 sprite ratio from the full height. For example, contentH 200
        // gives round(113.1) = 113.
        this.containerW = Math.round(contentH * 69f / 122f);
        this.containerX = gridAreaX;
        this.containerY = contentTop;

        // Columna izquierda: preview + campo + 6 botones + MAX, con margen PAD dentro del contenedor.
        int itemX = containerX + PAD, itemW = containerW - PAD * 2;
        int qBtnH = px(scale, 14), qFieldH = px(scale, 15), qRowGap = px(scale, 3), secGap = px(scale, 4);
        int rowsH = 3 * qBtnH + 2 * qRowGap;
        int itemsH = qFieldH + secGap + rowsH + secGap + qBtnH;
        // Height left for the preview after padding, one gap and the controls. It can go negative
        // on short layouts, and the next line then falls back to a 16-unit minimum capped by the
        // column width. At scale 1 with containerH 122: itemW is 61, itemsH is 85, previewSpace is
        // 25, so previewSize is 25.
        int previewSpace = containerH - PAD * 2 - secGap - itemsH;
        this.previewSize = Math.min(itemW, Math.max(px(scale, 16), previewSpace));
        this.previewX = containerX + (containerW - previewSize) / 2;
        this.previewY = containerY + PAD;

        // Campo cantidad.
        int qtyFieldY = previewY + previewSize + secGap;
        qtyField = new NumericEditBox(field_22793, itemX, qtyFieldY, itemW, qFieldH, 0.55f, class_2561.method_43473());
        qtyField.method_1880(6);
        qtyField.method_1852("1");
        qtyField.setBackgroundSprite(SHOP_NUMBERS);
        qtyField.setTextPadding(px(scale, 7));
        method_37063(qtyField);

        // 3 filas −/+ (1, 16, 64).
        int btnW = (itemW - px(scale, 4)) / 2, rowsY = qtyFieldY + qFieldH + secGap;
        int[] steps = {1, 16, 64};
        for (int i = 0; i < steps.length; i++) {
            int by = rowsY + i * (qBtnH + qRowGap);
            int s = steps[i];
            method_37063(qtyButton(itemX, by, btnW, qBtnH, "-" + s, -s, SHOP_MINUS_CLICK));
            method_37063(qtyButton(itemX + itemW - btnW, by, btnW, qBtnH, "+" + s, s, SHOP_PLUS_CLICK));
        }
        // MAX bajo los −/+: cantidad máxima que se puede comprar (saldo ÷ precio).
        int maxY = rowsY + rowsH + secGap;
        PokePadSpriteButton maxBtn = new PokePadSpriteButton(
            itemX, maxY, itemW, qBtnH, SHOP_BTN, SHOP_BTN_HOVER,
            class_2561.method_43470("Cantidad máxima"), b -> setQty(maxQuantity()));
            maxBtn.setLabel("MAX");
            maxBtn.setMaxScale(0.70f);
            method_37063(maxBtn);

        // Derecha: el botón Comprar conserva su relación 172:21; el panel de info llena el resto.
        int rightX = containerX + containerW + hGap;
        int exitRightW = gridAreaX + gridAreaW - rightX;
        // The button keeps the 172:21 ratio of its sprite across the available width. A width of
        // 200 gives round(24.4) = 24, and the info panel takes the height that remains above it.
        this.actBtnH = Math.round(exitRightW * 21f / 172f);
        this.actBtnW = exitRightW;
        this.actBtnX = rightX;
        int infoH = contentH - this.actBtnH - hGap;
        this.actBtnY = contentTop + infoH + hGap;
        this.infoPanelX = rightX;
        this.infoPanelY = contentTop;
        this.infoPanelW = exitRightW;
        this.infoPanelH = infoH;                                        // INFO cubre hasta el inicio del botón
    }

    /** Px reales a la escala global del bloque (una sola escala para todo). */
    private static int px(float s, int n) { return Math.max(1, Math.round(n * s)); }

    private PokePadSpriteButton qtyButton(int x, int y, int w, int h, String label, int delta, class_2960 clickIcon) {
        PokePadSpriteButton b = new PokePadSpriteButton(
            x, y, w, h, SHOP_BTN, SHOP_BTN_HOVER,
            class_2561.method_43470(label), btn -> adjust(delta));
        b.setLabel(label);
        b.setPressedSprite(clickIcon);
        b.setMaxScale(0.70f); // símbolos (+/-) no tan gigantes
        return b;
    }

    @Override protected void drawLeftPanel(class_332 graphics, float delta) { drawTabCoinBalance(graphics); }

    @Override
    protected void drawGridContent(class_332 graphics, int mouseX, int mouseY) {
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();

        // Contenedor izquierdo, alto completo.
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        graphics.method_25293(SHOP_CONTAINER, containerX, containerY, containerW, containerH, 0, 0, containerW, containerH, containerW, containerH);
        // Preview 16x16 escalado al tamaño del slot.
        class_4587 pose = graphics.method_51448();
        // Push/pop confines the translate and scale to the preview. The item is drawn at 16x16 and
        // scaled by previewSize/16, so 25 gives about 1.56.
        pose.method_22903();
        pose.method_46416(previewX, previewY, 0);
        float s = previewSize / 16f;
        pose.method_22905(s, s, 1f);
        graphics.method_51427(crate.icon(), 0, 0);
        pose.method_22909();

        // Panel de info, estirado al área disponible.
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        graphics.method_25293(INFO_PANEL, infoPanelX, infoPanelY, infoPanelW, infoPanelH, 0, 0, infoPanelW, infoPanelH, infoPanelW, infoPanelH);

        drawInfo(graphics);

        // Botón Comprar. Si falta saldo se tiñe de rojo y no muestra hover.
        boolean so = mouseX >= actBtnX && mouseX < actBtnX + actBtnW && mouseY >= actBtnY && mouseY < actBtnY + actBtnH;
        boolean affordable = canPerform();
        drawActionButton(graphics, so && affordable && !confirmPopup.isOpen(), affordable);
    }

    /** Nombre, llaves actuales, cantidad y total sobre el panel de info. */
    private void drawInfo(class_332 graphics) {
        int ip = Math.max(2, px(chassisScale(), 4));
        int ix = infoPanelX + ip;
        int iy = infoPanelY + ip;
        int lh = field_22793.field_2000 + 2;
        graphics.method_51430(field_22793, crate.name().method_30937(), ix, iy, COLOR_TEXT, true);
        iy += lh + 2;
        graphics.method_51433(field_22793, "Llaves actuales: " + crate.ownedKeys(), ix, iy, COLOR_MUTED, true);
        iy += lh;
        graphics.method_51433(field_22793, "Comprarás: " + currentQty(), ix, iy, COLOR_MUTED, true);
        iy += lh;
        long total = crate.totalFor(currentQty());
        String moneda = net.velriro.pokepad.tienda.CurrencyLabels.label(crate.currency());
        graphics.method_51433(field_22793, "Total: " + String.format(java.util.Locale.GERMANY, "%,d", total) + " " + moneda,
            ix, iy, COLOR_PRICE, true);
    }

    /** Botón Comprar: se tiñe de rojo cuando no se puede pagar. */
    private void drawActionButton(class_332 graphics, boolean hovered, boolean affordable) {
        class_2960 bg = hovered ? SHOP_BUY_HOVER : SHOP_BUY;
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        if (affordable) com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        else            com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1f, 0.4f, 0.4f, 0.75f);
        graphics.method_25293(bg, actBtnX, actBtnY, actBtnW, actBtnH, 0, 0, actBtnW, actBtnH, actBtnW, actBtnH);
        // Reset to white so the red tint does not carry over to the label text and later draws.
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        int textColor = affordable ? 0xFFFFFFFF : COLOR_MUTED;
        int priceColor = affordable ? COLOR_PRICE : COLOR_MUTED;
        long total = crate.totalFor(currentQty());
        String base = "Comprar por";
        boolean isCoins = DIOSESCOINS_CURRENCY.equalsIgnoreCase(crate.currency());
        // Con icono de diosescoins el monto no va seguido de "$"; en pokédólares sí.
        String price = String.format(java.util.Locale.GERMANY, "%,d", total) + (isCoins ? "" : "$");
        float cy = actBtnY + actBtnH / 2f;

        // Escala que hace el bloque "Comprar por / [ícono coins] / N$" encajar con margen.
        int iconSize = Math.max(7, Math.round(actBtnH * 0.5f));
        int gap = Math.max(2, Math.round(actBtnH * 0.18f));
        float tScale = 0.85f;
        int rawW = field_22793.method_1727(base) + field_22793.method_1727(price);
        int spriteW = isCoins ? iconSize + gap : 0;
        int blockW = Math.round(rawW * tScale) + gap + spriteW;
        // Only the text scale shrinks to fit inside a 4 px margin on each side. The icon and gap
        // keep their size, so blockW is recomputed afterwards for centring.
        if (blockW > actBtnW - 8) {
            tScale = tScale * (actBtnW - 8) / blockW;
            blockW = Math.round(rawW * tScale) + gap + spriteW;
        }
        int bx = actBtnX + (actBtnW - blockW) / 2;
        int ty = Math.round(cy - 3.5f * tScale);

        drawScaledLeft(graphics, base, bx, ty, tScale, textColor);
        int px2 = bx + Math.round(field_22793.method_1727(base) * tScale) + gap;
        if (isCoins) {
            int iy = Math.round(cy - iconSize / 2f);
            // The coin icon is dimmed grey rather than red when unaffordable. The colour is reset
            // before the price text is drawn.
            if (!affordable) com.mojang.blaze3d.systems.RenderSystem.setShaderColor(0.6f, 0.6f, 0.6f, 0.75f);
            graphics.method_25293(COIN_ICON, px2, iy, iconSize, iconSize, 0, 0, iconSize, iconSize, iconSize, iconSize);
            if (!affordable) com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            px2 += iconSize + gap;
        }
        drawScaledLeft(graphics, price, px2, ty, tScale, priceColor);
    }

    /** Texto alineado a la izquierda en (x,y) a la escala dada. */
    private void drawScaledLeft(class_332 graphics, String text, int x, int y, float scale, int color) {
        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0);
        pose.method_22905(scale, scale, 1f);
        graphics.method_51433(field_22793, text, 0, 0, color, true);
        pose.method_22909();
    }

    private int currentQty() {
        int n;
        // Empty or non-numeric text reads as 1, and any value is clamped to 1..MAX_BUY_QTY.
        // Whatever the field holds, the quantity shown, priced and sent stays in that range.
        try { n = Integer.parseInt(qtyField.method_1882().trim()); } catch (NumberFormatException e) { n = 1; }
        return Math.max(1, Math.min(n, MAX_BUY_QTY));
    }

    private void setQty(int n) {
        // Every write goes through the same clamp, so -64 from 10 leaves 1 and +64 from 9990
        // leaves 9999.
        qtyField.method_1852(String.valueOf(Math.max(1, Math.min(n, MAX_BUY_QTY))));
    }

    private void adjust(int delta) {
        setQty(currentQty() + delta);
        PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
    }

    /** ¿El jugador puede pagar la cantidad elegida? Si aún no llegó el status, asumimos que sí. */
    private boolean canPerform() {
        net.velriro.client.pokepad.state.PokePadStatusState.Snapshot snap =
            net.velriro.client.pokepad.state.PokePadStatusState.getSnapshot();
        // Which availability flag is checked follows the crate's currency. Every currency other
        // than diosescoins is checked against pokédólares.
        boolean known = DIOSESCOINS_CURRENCY.equalsIgnoreCase(crate.currency())
            ? snap.coinsAvailable() : snap.pokedollarsAvailable();
        if (!known) return true;
        long total = crate.totalFor(currentQty());
        return balanceFor(crate.currency()) >= total;
    }

    /** Cantidad máxima comprable = balance ÷ precio por unidad, acotada al máximo del campo. */
    private int maxQuantity() {
        long price = crate.priceRaw();   // por unidad
        // A zero or negative price would divide by zero or give no bound, so it allows the field's
        // full maximum instead.
        if (price <= 0) return MAX_BUY_QTY;
        long bal = balanceFor(crate.currency());
        // Divides before narrowing and caps at Integer.MAX_VALUE first, so the int cast cannot
        // wrap. Example: balance 1000 at price 30 gives 33. A balance below one price, or a
        // negative one, still yields 1, because the quantity never goes under 1.
        int max = (int) Math.min(Integer.MAX_VALUE, bal / price);
        return Math.max(1, Math.min(MAX_BUY_QTY, max));
    }

    private long balanceFor(String currency) {
        net.velriro.client.pokepad.state.PokePadStatusState.Snapshot s =
            net.velriro.client.pokepad.state.PokePadStatusState.getSnapshot();
        // Same currency rule as canPerform: only diosescoins reads coins, everything else reads
        // pokédólares.
        return DIOSESCOINS_CURRENCY.equalsIgnoreCase(currency) ? s.coins() : s.pokedollars();
    }

    /** Abre el popup de confirmación de compra. */
    private void confirm() {
        int qty = currentQty();
        long total = crate.totalFor(qty);
        boolean isCoins = DIOSESCOINS_CURRENCY.equalsIgnoreCase(crate.currency());
        boolean isPokedolares = POKEDOLARES_CURRENCY.equalsIgnoreCase(crate.currency());
        // Formatted with the JVM default locale. drawInfo and the buy button use Locale.GERMANY,
        // where 1234567 shows as 1.234.567.
        String fmt = String.format("%,d", total);
        // Ícono según moneda: coins → moneda; pokédólares → dólar (pokedollar.png); resto sin ícono.
        class_2960 icon = isCoins ? COIN_ICON : isPokedolares ? POKEDOLLAR_ICON : null;
        // Con ícono NO se concatena el nombre de la moneda (muestra solo el número + ícono); sin ícono
        // se añade el nombre para que se entienda a qué se paga.
        class_2561 priceLine = class_2561.method_43470(icon != null ? "Pagarás " + fmt
            : "Pagarás " + fmt + " " + net.velriro.pokepad.tienda.CurrencyLabels.label(crate.currency()));
        // Any currency other than diosescoins gets the pokédólares colour, including ones shown
        // without an icon.
        int priceColor = isCoins ? COLOR_PRICE : COLOR_POKEDOLARES;
        // Resumen del pedido como título del popup: "2× llave <crate>".
        class_2561 title = class_2561.method_43470(qty + "× llave")
            .method_27693(" ")
            .method_10852(crate.name());
        // qty is fixed when the popup opens. On confirm the buy is sent and the screen returns to
        // the parent without waiting for a server reply.
        confirmPopup.open(title, priceLine, icon, priceColor, () -> {
            PokePadSounds.playUI(PokePadSounds.CLICK);
            TesorosClientNetwork.sendBuy(crate.id(), qty);
            class_310.method_1551().method_1507(parent);
        });
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // While the popup is open it takes every click, so the quantity buttons and back arrow
        // beneath it do not react.
        if (confirmPopup.isOpen()) {
            return confirmPopup.mouseClicked(mouseX, mouseY, button);
        }
        // Only the left button inside the buy rectangle counts here. Other clicks fall through to
        // the chassis.
        if (button == 0
            && mouseX >= actBtnX && mouseX < actBtnX + actBtnW
            && mouseY >= actBtnY && mouseY < actBtnY + actBtnH) {
            if (!canPerform()) {
                // Sin saldo → no abre la confirmación; solo suena un clic seco.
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
