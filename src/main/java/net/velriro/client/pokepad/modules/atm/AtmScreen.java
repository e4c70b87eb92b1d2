/*
 * Shows a bank screen with two balance rows, PokeDólares and DiosesCoins, and a full-width store
 * button on the chassis shell. The first init call plays an opening sound and asks the server for
 * status, and the rows read the shared status snapshot on every frame. The layout hook hides the
 * page arrows and adds the coin-buy and store buttons. The grid draw centres both rows in the
 * space above that button. All positions derive from the grid area and the chassis scale through
 * the small helpers below, so button and rows stay aligned at any scale.
 */
package net.velriro.client.pokepad.modules.atm;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;
import java.util.Locale;

import net.velriro.client.pokepad.network.ClientPacketHandler;
import net.velriro.client.pokepad.phone.MainPhoneDisplay;
import net.velriro.client.pokepad.phone.PlayerHeadPreview;
import net.velriro.client.pokepad.phone.PokePadChassisScreen;
import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.client.pokepad.phone.StoreLink;
import net.velriro.client.pokepad.state.PokePadStatusState;
import net.velriro.client.pokepad.widget.PokePadDraw;
import net.velriro.client.pokepad.widget.PokePadLabeledIconButton;
import net.velriro.client.pokepad.widget.PokePadSprites;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * PokePad ATM screen built on the {@link PokePadChassisScreen} shell:
 *
 * <ul>
 *   <li>{@code pokepad_atm.png}: chassis texture.</li>
 *   <li>Store CTA: {@link PokePadSprites#ATM_BUTTON} / {@link PokePadSprites#ATM_BUTTON_HOVER}.</li>
 *   <li>Balances: {@link PokePadSprites#ATM_CONTAINER} rows.</li>
 * </ul>
 */
public final class AtmScreen extends PokePadChassisScreen {

    private static final class_2960 CHASSIS =
            class_2960.method_60655("pokepad", "textures/gui/pokepad_atm.png");

    private static final class_2960 DIOSESCOINS_ICON =
            class_2960.method_60655("pokepad", "textures/gui/sprites/diosescoins.png");
    private static final class_2960 POKEDOLLAR_ICON =
            class_2960.method_60655("pokepad", "textures/gui/sprites/pokedollar.png");

    /**
     * Row height in texture pixels; drawGridContent multiplies it by the chassis scale.
     */
    private static final int CONTAINER_TEX_H = PokePadSprites.ATM_CONTAINER.height();

    /** Store button texture height. */
    private static final int BUTTON_TEX_H = 21;
    private static final int COLOR_LABEL = 0xFFFFFFFF;

    private static final int COLOR_POKEDOLLAR = 0xFF3FD06A;
    private static final int COLOR_DIOSESCOIN = 0xFFFFC02E;

    private final PlayerHeadPreview headPreview = new PlayerHeadPreview();
    /**
     * These guards keep the status request and the sound to the first init call on this instance,
     * even if init runs again.
     */
    private boolean statusRequested = false;
    private boolean openSoundPlayed = false;

    public AtmScreen() {
        super(class_2561.method_43470("DiosesBank"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        if (!openSoundPlayed) {
            PokePadSounds.playUI(PokePadSounds.FOSSIL_ACTIVATE);
            openSoundPlayed = true;
        }
        if (!statusRequested) {
            // The reply fills the snapshot later, so until then a balance whose availability flag
            // is false shows a dash.
            ClientPacketHandler.requestStatus();
            statusRequested = true;
        }
    }

    @Override
    protected class_2960 chassisTexture() { return CHASSIS; }

    @Override
    protected void onLayoutReady() {
        /* Single page: no page arrows. Store button sits at the bottom of the grid column. */
        setPageArrowsVisible(false);

        addCoinBuyButton();

        // The button has no icons and spans the content width, with its bottom one pad above the
        // grid bottom. A click opens the coin store with this screen passed along.
        PokePadLabeledIconButton storeBtn = new PokePadLabeledIconButton(
                contentX(), storeButtonTop(), contentW(), storeButtonH(),
                null, null, List.of("COMPRAR DIOSESCOINS"), COLOR_LABEL,
                class_2561.method_43470("Comprar DiosesCoins en la tienda"),
                b -> StoreLink.openCoins(this));
        storeBtn.setPlate(PokePadSprites.ATM_BUTTON, PokePadSprites.ATM_BUTTON_HOVER);
        method_37063(storeBtn);
    }

    /**
     * There is one page, so page arrows stay hidden; home returns to the main phone display.
     */
    @Override protected int totalPages() { return 1; }
    @Override protected void goHome() {
        class_310.method_1551().method_1507(new MainPhoneDisplay());
    }

    @Override
    protected void drawLeftPanel(class_332 g, float partialTick) {
        drawPlayerHead(g, headPreview);
        drawTabCoinBalance(g);
    }

    @Override
    protected void drawGridContent(class_332 g, int mouseX, int mouseY) {
        float s = chassisScale();
        int rowH = Math.round(CONTAINER_TEX_H * s);
        int gap = Math.round(6 * s);
        // For example, rowH 40 and gap 12 give blockH 92; with freeH 150 the rows start 29 px
        // below gridAreaY. If freeH is smaller than blockH, the max clamps the offset to 0 and the
        // rows start at gridAreaY.
        int blockH = rowH * 2 + gap;
        int freeH = (storeButtonTop() - pad()) - gridAreaY;
        int rowsTop = gridAreaY + Math.max(0, (freeH - blockH) / 2);

        // The snapshot is read on every frame, so balances update as soon as the state changes.
        PokePadStatusState.Snapshot snap = PokePadStatusState.getSnapshot();
        drawBalanceRow(g, contentX(), rowsTop, contentW(), rowH, s, false,
                "PokeDólares", format(snap.pokedollarsAvailable(), snap.pokedollars()), COLOR_POKEDOLLAR);
        drawBalanceRow(g, contentX(), rowsTop + rowH + gap, contentW(), rowH, s, true,
                "DiosesCoins", format(snap.coinsAvailable(), snap.coins()), COLOR_DIOSESCOIN);
    }

    /**
     * Padding is 6 scaled units but at least 3 px; at scale 0.4, round(2.4) = 2, so the result is
     * 3.
     */
    private int pad() { return Math.max(3, Math.round(6 * chassisScale())); }
    private int contentX() { return gridAreaX + pad(); }
    private int contentW() { return gridAreaW - pad() * 2; }
    private int storeButtonH() { return Math.round(BUTTON_TEX_H * chassisScale()); }
    private int storeButtonTop() { return gridAreaY + gridAreaH - storeButtonH() - pad(); }

    private static String format(boolean available, long value) {
        // German grouping uses dots, so 1234567 becomes "1.234.567". An unavailable balance
        // becomes an em dash.
        return available ? String.format(Locale.GERMANY, "%,d", value) : "—";
    }

    /**
     * @param valueColor dólares verde ({@link #COLOR_POKEDOLLAR}) vs coins ámbar ({@link #COLOR_DIOSESCOIN})
     */
    private void drawBalanceRow(class_332 g, int x, int y, int w, int h, float s,
                                boolean coinSprite, String label, String value, int valueColor) {
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        PokePadDraw.draw(g, PokePadSprites.ATM_CONTAINER, x, y, w, h);

        // The icon is a square 8 scaled units shorter than the row, centred vertically and set 7
        // units in from the left edge.
        int iconSz = h - Math.round(8 * s);
        int iconX = x + Math.round(7 * s);
        int iconY = y + (h - iconSz) / 2;
        class_2960 icon = coinSprite ? DIOSESCOINS_ICON : POKEDOLLAR_ICON;
        g.method_25293(icon, iconX, iconY, iconSz, iconSz, 0.0F, 0.0F, iconSz, iconSz, iconSz, iconSz);

        int rowCenterY = y + h / 2;
        float labelScale = 0.85f * s;
        // Shifting up by 3.5 units times the text scale puts the line of text about the row's
        // vertical middle.
        int labelY = rowCenterY - Math.round(3.5f * labelScale);
        drawScaled(g, label, iconX + iconSz + Math.round(5 * s), labelY,
                COLOR_LABEL, labelScale, false, true);

        float valueScale = 1.0f * s;
        int valueRight = x + w - Math.round(7 * s);
        // This right-aligns the value: the unscaled text width times the scale is taken off
        // valueRight. Width 30 at scale 2 starts the text 60 px left of it.
        int valueX = valueRight - Math.round(field_22793.method_1727(value) * valueScale);
        int valueY = rowCenterY - Math.round(3.5f * valueScale);
        drawScaled(g, value, valueX, valueY, valueColor, valueScale, false, true);
    }

    private void drawScaled(class_332 g, String text, int x, int y,
                            int color, float scale, boolean center, boolean shadow) {
        class_4587 pose = g.method_51448();
        // Push and pop keep the translate and scale local to this text. Scaling after the
        // translate means x and y stay screen coordinates and only the glyphs grow.
        pose.method_22903();
        pose.method_46416(x, y, 0.0F);
        pose.method_22905(scale, scale, 1.0F);
        // The centring offset is in unscaled units because it is applied inside the scaled pose.
        int xOffset = center ? -field_22793.method_1727(text) / 2 : 0;
        g.method_51433(field_22793, text, xOffset, 0, color, shadow);
        pose.method_22909();
    }

}
