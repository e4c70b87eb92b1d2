package net.velriro.client.pokepad.modules.atm;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;
import java.util.Locale;

import net.velriro.client.pokepad.network.ClientPacketHandler;
import net.velriro.client.pokepad.phone.MainPhoneDisplay;
import net.velriro.client.pokepad.phone.PlayerHeadPreview;
import net.velriro.client.pokepad.phone.PokePadChassisScreen;
import net.velriro.client.pokepad.phone.StoreLink;
import net.velriro.client.pokepad.state.PokePadStatusState;
import net.velriro.client.pokepad.widget.PokePadLabeledIconButton;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * PokéPad "DiosesBank" — bank panel.
 *
 * The left panel shows the player's head and the coin balance; the body shows the two
 * balances (PokéDólares and DiosesCoins, from the status snapshot) plus a button that
 * opens the store to buy DiosesCoins.
 */
@Environment(EnvType.CLIENT)
public final class AtmScreen extends PokePadChassisScreen {
    private static final class_2960 DIOSESCOINS_ICON =
        class_2960.method_60655("pokepad",
            "textures/gui/sprites/diosescoins.png");
    private static final class_2960 POKEDOLLAR_ICON =
        class_2960.method_60655("pokepad",
            "textures/gui/sprites/pokedollar.png");

    /** The store button image, drawn by {@link PokePadLabeledIconButton}
     *  with the "COMPRAR DIOSESCOINS / EN LA TIENDA" label. */
    private static final class_2960 STORE_BTN =
        class_2960.method_60655("pokepad",
            "textures/gui/sprites/kits_coins_button.png");
    /** The same button in its hovered state. */
    private static final class_2960 STORE_BTN_HOVER =
        class_2960.method_60655("pokepad",
            "textures/gui/sprites/kits_coins_button_hover.png");

    // DiosesBank palette
    private static final int COLOR_TITLE          = 0xFFFFD54A;
    private static final int COLOR_LABEL          = 0xFFFFFFFF;
    private static final int COLOR_POKEDOLLAR     = 0xFF3FD06A;   // green
    private static final int COLOR_DIOSESCOIN     = 0xFFFFC02E;   // warm gold for the DiosesCoin balance
    /** Balance row panels (translucent dark fill + top/bottom edge lines). */
    private static final int COLOR_ROW_BG         = 0xC0081626;
    private static final int COLOR_ROW_EDGE       = 0xFF1C3A55;

    /** The player head preview used in the left panel. */
    private final PlayerHeadPreview headPreview = new PlayerHeadPreview();

    private boolean statusRequested = false;

    public AtmScreen() {
        super(class_2561.method_43470("DiosesBank"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Request the balances once per screen instance.
        if (!statusRequested) {
            ClientPacketHandler.requestStatus();
            statusRequested = true;
        }
    }

    @Override
    protected void onLayoutReady() {
        // A bank has no apps to flip between: hide the page arrows.
        setPageArrowsVisible(false);
        addCoinBuyButton();

        // Store button spanning the grid's inner width, at the bottom of the grid area.
        float uiScale = frameW / 345.0f; // 1.0 at the design size
        // The pad never drops below 3px on small frames.
        int pad = Math.max(3, Math.round(6.0f * uiScale));
        int btnH = Math.round(26.0f * uiScale);
        int btnW = gridAreaW - pad * 2;
        int btnX = gridAreaX + pad;
        // The button sits pad pixels above the bottom of the grid area.
        int btnY = gridAreaY + gridAreaH - btnH - pad;
        method_37063(new PokePadLabeledIconButton(btnX, btnY, btnW, btnH,
            STORE_BTN, STORE_BTN_HOVER,
            List.of("COMPRAR DIOSESCOINS", "EN LA TIENDA"), COLOR_LABEL,
            class_2561.method_43470("Comprar DiosesCoins en la tienda"),
            btn -> StoreLink.open(this)));
    }

    @Override
    protected int totalPages() { return 1; }

    @Override
    protected void goHome() {
        class_310.method_1551().method_1507(new MainPhoneDisplay());
    }

    // ---- Left panel — player head (shared drawPlayerHead) + the coin balance ----

    @Override
    protected void drawLeftPanel(class_332 graphics, float partialTick) {
        drawPlayerHead(graphics, headPreview);
        drawTabCoinBalance(graphics);
    }

    // ---- Body ----

    @Override
    protected void drawGridContent(class_332 graphics, int mouseX, int mouseY) {
        float uiScale = frameW / 345.0f; // 1.0 at the design size
        int pad = Math.max(3, Math.round(6.0f * uiScale));

        // 1) Title: big centred yellow.
        int titleY = gridAreaY + Math.round(3.0f * uiScale);
        drawScaled(graphics, "DiosesBank", gridAreaX + gridAreaW / 2, titleY,
            COLOR_TITLE, 1.1f * uiScale, true, true);

        // 2) The two balance rows between the title and the store button.
        int titleH = Math.round(15.0f * uiScale);
        // This must match the button geometry in onLayoutReady (26 * uiScale plus a pad on each
        // side), or the rows overlap the button.
        int btnReserve = Math.round(26.0f * uiScale) + pad * 2; // store button + its margins
        int rowsTop = gridAreaY + titleH;
        int rowsH = gridAreaH - titleH - btnReserve;
        int gap = Math.round(6.0f * uiScale);
        // Two rows share what is left after the gap. For example, rowsH = 100 with a 6px gap gives
        // 47px each. The 14 * uiScale floor can push rows into the button reserve when the area is
        // short.
        int rowH = Math.max(Math.round(14.0f * uiScale), (rowsH - gap) / 2);
        int rowX = gridAreaX + pad;
        int rowW = gridAreaW - pad * 2;
        PokePadStatusState.Snapshot s = PokePadStatusState.getSnapshot();
        drawBalanceRow(graphics, rowX, rowsTop, rowW, rowH, uiScale, false,
            "PokeDólares", format(s.pokedollarsAvailable(), s.pokedollars()), COLOR_POKEDOLLAR);
        drawBalanceRow(graphics, rowX, rowsTop + rowH + gap, rowW, rowH, uiScale, true,
            "DiosesCoins", format(s.coinsAvailable(), s.coins()), COLOR_DIOSESCOIN);
    }

    /** Thousands-separated value, or a dash when the balance is not available. */
    private static String format(boolean available, long value) {
        // German grouping uses dots, so 1234567 shows as "1.234.567". A dash is shown when the
        // snapshot has no value.
        return available ? String.format(Locale.GERMANY, "%,d", value) : "—";
    }

    /** One balance row: panel card · icon · label · big right-aligned value. */
    private void drawBalanceRow(class_332 g, int x, int y, int w, int h, float s,
            boolean coinSprite, String label, String value, int valueColor) {
        g.method_25294(x, y, x + w, y + h, COLOR_ROW_BG);
        g.method_25294(x, y, x + w, y + 1, COLOR_ROW_EDGE);
        g.method_25294(x, y + h - 1, x + w, y + h, COLOR_ROW_EDGE);

        // Icon at the left.
        int iconSz = h - Math.round(8.0f * s);
        int iconX = x + Math.round(7.0f * s);
        int iconY = y + (h - iconSz) / 2;
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        class_2960 icon = coinSprite ? DIOSESCOINS_ICON : POKEDOLLAR_ICON;
        // The texture size is passed as the icon size, so the whole sprite is scaled into the
        // square.
        g.method_25293(icon, iconX, iconY, iconSz, iconSz, 0, 0, iconSz, iconSz, iconSz, iconSz);

        int rowCenterY = y + h / 2;
        float labelScale = 0.85f * s;
        int labelY = rowCenterY - Math.round(labelScale * 3.5f);
        drawScaled(g, label, iconX + iconSz + Math.round(5.0f * s), labelY,
            COLOR_LABEL, labelScale, false, true);

        // Big value, right-aligned.
        float valueScale = 1.0f * s;
        int valueRight = x + w - Math.round(7.0f * s);
        // Text width is measured unscaled and multiplied by the draw scale, so the value's right
        // edge lands on valueRight.
        int valueX = valueRight - Math.round(field_22793.method_1727(value) * valueScale);
        int valueY = rowCenterY - Math.round(valueScale * 3.5f);
        drawScaled(g, value, valueX, valueY, valueColor, valueScale, false, true);
    }

    /** Scaled text draw; (x, y) is the top-left of the line, or the top-centre when
     *  {@code center} — the whole string is centred on x in that case. */
    private void drawScaled(class_332 g, String text, int x, int y, int color,
                            float scale, boolean center, boolean shadow) {
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0);
        pose.method_22905(scale, scale, 1.0f);
        // The centring offset is in unscaled pixels because it is applied after the scale.
        int xOff = center ? -field_22793.method_1727(text) / 2 : 0;
        g.method_51433(field_22793, text, xOff, 0, color, shadow);
        pose.method_22909();
    }
}
