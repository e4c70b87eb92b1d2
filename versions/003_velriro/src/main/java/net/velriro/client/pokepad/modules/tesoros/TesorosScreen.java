package net.velriro.client.pokepad.modules.tesoros;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import net.velriro.client.pokepad.network.ClientPacketHandler;
import net.velriro.client.pokepad.phone.MainPhoneDisplay;
import net.velriro.client.pokepad.phone.PlayerHeadPreview;
import net.velriro.client.pokepad.phone.PokePadChassisScreen;
import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.client.pokepad.widget.PokePadIconButton;
import net.velriro.pokepad.tienda.CurrencyLabels;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5251;
import net.minecraft.class_5481;

/**
 * Browser and buyer of treasure crates — one chassis that drills down in place
 * (crates → prizes) instead of spawning a screen per step, so the back arrow
 * and a stable frame carry over. Can open straight onto a crate's prize list
 * or its buy popup.
 */
@Environment(EnvType.CLIENT)
public class TesorosScreen extends PokePadChassisScreen {

    /** Level of the drill-down the grid is currently showing. */
    @Environment(EnvType.CLIENT)
    private enum Level { CRATES, PRIZES }

    /** A level the player can go back to (one entry of the breadcrumb stack). */
    @Environment(EnvType.CLIENT)
    private record Frame(Level level, String crateId) {}

    private static final class_2960 SLOT_BG = class_2960.method_60655(
            "pokepad", "textures/gui/sprites/app_slot.png");
    private static final class_2960 SLOT_BG_HOVER = class_2960.method_60655(
            "pokepad", "textures/gui/sprites/app_slot_hover.png");
    private static final class_2960 NAV_BACK_ICON = class_2960.method_60655(
            "pokepad", "textures/gui/sprites/arrow_left.png");
    private static final class_2960 NAV_BACK_ICON_HOVER = class_2960.method_60655(
            "pokepad", "textures/gui/sprites/arrow_left_hover.png");
    private static final class_2960 CHASSIS = class_2960.method_60655(
            "pokepad", "textures/gui/pokepad_crates.png");
    /** "Comprar" call-to-action under the selected crate's 3D model. */
    private static final class_2960 PURCHASE_BTN = class_2960.method_60655(
            "pokepad", "textures/gui/sprites/purchase_button_crates.png");
    private static final class_2960 COIN_ICON = class_2960.method_60655(
            "pokepad", "textures/gui/sprites/diosescoins.png");

    private static final int SLOT_PAD = 4;
    /** Fraction of the cell the crate icons fill; prize icons fill all of it. */
    private static final float CRATE_ICON_FILL = 0.62F;

    private static final int COLOR_MUTED = 0xFFB0C4DE;
    private static final int COLOR_KEYS = 0xFFFFD75E; // gold — the crate currency
    private static final int COLOR_CHANCE = 0xFF6FE36F; // green — prize odds badge
    private static final int COLOR_DIOSESCOINS = 0xFFFFD75E;
    private static final int COLOR_POKEDOLARES = 0xFF6FE36F;

    private Level level = Level.CRATES;
    /** Crate being inspected; {@code null} while on the crate list. */
    private String currentCrateId = null;
    /** Levels to return to when backing out (never includes the current one). */
    private final Deque<Frame> history = new ArrayDeque<>();

    /** Open a crate's prize list as soon as the first crates packet lands. */
    private String pendingFocusCrateId;
    /** Open a crate's buy popup as soon as the crates packet lands. */
    private String pendingBuyCrateId;

    // The player's head on the tab, or the hovered crate's item model on the
    // crate list.
    private final PlayerHeadPreview headPreview = new PlayerHeadPreview();
    private boolean statusRequested = false;
    private class_1799 hoveredStack = null;
    /** Slot currently under the cursor, -1 if none — drives the hover cue sound. */
    private int hoveredIndex = -1;
    private int lastHoveredIndex = -1;
    private PokePadIconButton backButton;

    /** The buy popup — kept in the screen so it renders and gets input over
     *  this screen's chassis and content. */
    private final TesorosBuyPopup buyPopup = new TesorosBuyPopup();

    /** Crate currently being inspected (PRIZES level) — what the tab shows and
     *  what the purchase button buys. {@code null} on the crate list. */
    private ClientTesorosState.CrateEntry selectedCrate = null;
    // Purchase-button hitbox (authored px, scaled), recomputed each frame.
    private int purchaseBtnX, purchaseBtnY, purchaseBtnW, purchaseBtnH;
    private boolean purchaseBtnVisible = false;

    /** Opens on the crate list. */
    public TesorosScreen() {
        this(null, false);
    }

    /** Opens on the prize list for {@code focusCrateId} once the crates packet
     *  lands. */
    public TesorosScreen(String focusCrateId) {
        this(focusCrateId, false);
    }

    /** Opens on {@code focusCrateId} — its prize list, or its buy popup when
     *  {@code buy} is set — once the crates packet lands. */
    public TesorosScreen(String focusCrateId, boolean buy) {
        super(class_2561.method_43470("Tesoros"));
        // Only one of the two pending ids is ever set; with buy the crate opens straight onto its
        // popup, not its prize list.
        if (buy) {
            this.pendingBuyCrateId = focusCrateId;
        } else {
            this.pendingFocusCrateId = focusCrateId;
        }
    }

    @Override
    protected class_2960 chassisTexture() {
        return CHASSIS;
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        // The chassis and grid are drawn first so the popup renders on top of them.
        super.method_25394(g, mouseX, mouseY, partialTick);
        // The buy popup floats above the chassis and content.
        buyPopup.render(g, this.field_22789, this.field_22790, frameX, frameY, frameW, frameH, mouseX, mouseY);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // An open popup gets first refusal on keys; unhandled keys still fall through to the
        // chassis.
        if (buyPopup.isOpen() && buyPopup.keyPressed(keyCode)) return true;
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // init can run more than once for the same screen, so status is requested only once per
        // instance. The current level is re-requested on every init.
        if (!statusRequested) {
            ClientPacketHandler.requestStatus();
            statusRequested = true;
        }
        requestCurrentLevel();
    }

    @Override
    protected void onLayoutReady() {
        addCoinBuyButton();
        int backX = homeX - 4 - 24;
        backButton = new PokePadIconButton(backX, navY, 24, 17,
                NAV_BACK_ICON, NAV_BACK_ICON_HOVER, class_2561.method_43470("Atrás"),
                b -> back());
        method_37063(backButton);
        updateChrome();
    }

    /* ------------------------------------------------------------------ */
    /* Pagination — sized to the current level's entry count.             */
    /* ------------------------------------------------------------------ */

    @Override
    protected int totalPages() {
        // Ceiling division, with an empty level still counting as one page. For example, 13
        // entries at 12 slots per page gives (13 + 11) / 12 = 2 pages, and 0 entries gives max(1,
        // 0) = 1.
        return Math.max(1, (currentCount() + slotsPerPage() - 1) / slotsPerPage());
    }

    private int currentCount() {
        return switch (level) {
            case CRATES -> ClientTesorosState.getCrates().size();
            case PRIZES -> ClientTesorosState.getPrizes(currentCrateId).size();
        };
    }

    private boolean currentLevelLoaded() {
        return switch (level) {
            case CRATES -> ClientTesorosState.cratesLoaded();
            case PRIZES -> ClientTesorosState.prizesLoaded(currentCrateId);
        };
    }

    /* ------------------------------------------------------------------ */
    /* Tab chrome — player head / hovered crate model + coin balance.     */
    /* ------------------------------------------------------------------ */

    @Override
    protected void drawLeftPanel(class_332 g, float partialTick) {
        // Cleared every frame and set again only when the button is drawn, so its hitbox never
        // takes clicks on a frame where it was not drawn.
        purchaseBtnVisible = false;
        if (level == Level.PRIZES) {
            // The crate being inspected: its 3D model + buy call-to-action.
            if (selectedCrate != null && !selectedCrate.icon().method_7960()) {
                drawTabItemPreview(g, selectedCrate.icon(), crateIconSize());
            } else {
                drawPlayerHead(g, headPreview);
            }
            if (selectedCrate != null && selectedCrate.canBuy()) drawPurchaseButton(g);
        } else if (hoveredStack != null && !hoveredStack.method_7960()) {
            drawTabItemPreview(g, hoveredStack, crateIconSize());
        } else {
            drawPlayerHead(g, headPreview);
        }
        drawTabCoinBalance(g);
    }

    /** Tab preview size for crate items — the same sizing as cells. */
    private int crateIconSize() {
        // Matches drawCell's sizing, where 8 is SLOT_PAD on both sides. For example, a 40 px cell
        // gives round((40 - 8) * 0.62) = 20 px, never less than 8.
        return Math.max(8, Math.round((Math.min(cellW, cellH) - 8) * CRATE_ICON_FILL));
    }

    /** "Comprar llaves" call-to-action under the crate model — the purchase
     *  button art with the label on two lines. Scales with the chassis.
     *  Records the hitbox for {@link #method_25402}. */
    private void drawPurchaseButton(class_332 g) {
        float s = chassisScale();
        purchaseBtnX = frameX + Math.round(12 * s);
        purchaseBtnY = frameY + Math.round(113 * s);
        purchaseBtnW = Math.round(51 * s);
        purchaseBtnH = Math.round(27 * s);
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1, 1, 1, 1);
        g.method_25293(PURCHASE_BTN, purchaseBtnX, purchaseBtnY, purchaseBtnW, purchaseBtnH,
                0.0F, 0.0F, 51, 27, 51, 27);
        // Call-to-action text, centred on the button, scaled to the button width.
        int cx = purchaseBtnX + purchaseBtnW / 2;
        float maxW = purchaseBtnW * 0.85F;
        drawButtonLabel(g, "Comprar", cx, purchaseBtnY + Math.round(purchaseBtnH * 0.34F), maxW);
        drawButtonLabel(g, "llaves", cx, purchaseBtnY + Math.round(purchaseBtnH * 0.66F), maxW);
        purchaseBtnVisible = true;
    }

    /** One centred, width-fitted (downscale-only) label over the button. */
    private void drawButtonLabel(class_332 g, String text, int cx, int cy, float maxW) {
        int w = field_22793.method_1727(text);
        // Shrinks only, never enlarges. The max(1, w) guards the division when the text has zero
        // width.
        float scale = Math.min(1.0F, maxW / Math.max(1, w));
        var pose = g.method_51448();
        pose.method_22903();
        // The z of 260 lifts the label above the button art drawn just before it.
        pose.method_46416(cx, cy, 260);
        pose.method_22905(scale, scale, 1);
        // Drawn at -w/2 and -height/2 after the translate, so the text is centred on (cx, cy) at
        // any scale.
        g.method_51433(field_22793, text, -w / 2, -field_22793.field_2000 / 2, 0xFFFFFFFF, true);
        pose.method_22909();
    }

    /** Open the buy popup for {@code crate}: amount picker → confirmation. */
    private void openBuyPopup(ClientTesorosState.CrateEntry crate) {
        if (crate == null) return;
        // A crate that cannot be bought gets only the short click and no popup.
        if (!crate.canBuy()) {
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
            return;
        }
        PokePadSounds.playUI(PokePadSounds.CLICK);
        String id = crate.id();
        // Chain popup → invoice confirmation; the client only sends the crate
        // and the amount.
        buyPopup.open(crate, amount -> {
            long total = crate.totalFor(amount);
            class_2561 title = class_2561.method_43470(amount + "× llave ").method_10852(crate.name());
            class_2561 price = class_2561.method_43470("Pagarás "
                    + String.format(Locale.GERMANY, "%,d", total));
            confirmPopup.open(title, price, COIN_ICON, COLOR_DIOSESCOINS, () -> {
                PokePadSounds.playUI(PokePadSounds.CLICK);
                // Only the crate id and amount go out. The total shown above is not sent.
                TesorosClientNetwork.sendBuy(id, amount);
            });
        });
    }

    /* ------------------------------------------------------------------ */
    /* Grid contents                                                      */
    /* ------------------------------------------------------------------ */

    @Override
    protected void drawGridContent(class_332 g, int mouseX, int mouseY) {
        // Hover state is rebuilt every frame by the slot loops. Without this reset a stack or
        // index would linger after the cursor leaves the grid, and a click could still act on it.
        hoveredStack = null;
        hoveredIndex = -1;

        // A focus request parked the screen on the crate list; resolve it from the
        // first loaded crates packet by opening that crate's prize list.
        if (pendingFocusCrateId != null && ClientTesorosState.cratesLoaded()) {
            for (var c : ClientTesorosState.getCrates()) {
                if (c.id().equals(pendingFocusCrateId)) {
                    enterPrizes(c);
                    break;
                }
            }
            // One-shot: the request is dropped after the first loaded crates packet even when no
            // crate matches, so an unknown id just leaves the screen on the crate list.
            pendingFocusCrateId = null;
        }

        // A buy-key request parked the screen on the crate list; resolve it
        // from the first loaded crates packet by opening that crate's popup.
        if (pendingBuyCrateId != null && ClientTesorosState.cratesLoaded()) {
            for (var c : ClientTesorosState.getCrates()) {
                if (c.id().equals(pendingBuyCrateId)) {
                    openBuyPopup(c);
                    break;
                }
            }
            // Cleared whether or not the crate was found, so the popup can open at most once per
            // screen instance.
            pendingBuyCrateId = null;
        }

        switch (level) {
            case CRATES -> drawCrates(g, mouseX, mouseY);
            case PRIZES -> drawPrizes(g, mouseX, mouseY);
        }

        if (currentCount() == 0) {
            drawCenteredMuted(g, currentLevelLoaded() ? "No hay nada por aquí." : "Cargando...");
        }

        // The cue plays only when the hovered slot changes. Leaving the grid stores -1, so coming
        // back onto the same slot plays it again.
        if (hoveredIndex != -1 && hoveredIndex != lastHoveredIndex) {
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
        }
        lastHoveredIndex = hoveredIndex;
    }

    /** Crate list: the crate's own item, the player's key count as a badge. */
    private void drawCrates(class_332 g, int mouseX, int mouseY) {
        List<ClientTesorosState.CrateEntry> list = ClientTesorosState.getCrates();
        forEachSlot((idx, sx, sy, sw, sh) -> {
            if (idx >= list.size()) return;
            var crate = list.get(idx);
            boolean hovered = !anyPopupOpen() && within(mouseX, mouseY, sx, sy, sw, sh);
            if (hovered) {
                hoveredIndex = idx;
                hoveredStack = crate.icon();
            }
            drawCell(g, crate.icon(), sx, sy, sw, sh, hovered, CRATE_ICON_FILL);
            drawBadge(g, "x" + crate.ownedKeys(), sx + sw - SLOT_PAD, sy + sh - SLOT_PAD, COLOR_KEYS);
            if (hovered && !anyPopupOpen()) {
                method_47414(buildCrateTooltip(crate));
            }
        });
    }

    /** Prize list: the prize's own item, drop chance as a badge. */
    private void drawPrizes(class_332 g, int mouseX, int mouseY) {
        List<ClientTesorosState.PrizeEntry> list = ClientTesorosState.getPrizes(currentCrateId);
        forEachSlot((idx, sx, sy, sw, sh) -> {
            if (idx >= list.size()) return;
            var prize = list.get(idx);
            boolean hovered = !anyPopupOpen() && within(mouseX, mouseY, sx, sy, sw, sh);
            if (hovered) {
                hoveredIndex = idx;
                hoveredStack = prize.stack();
            }
            drawCell(g, prize.stack(), sx, sy, sw, sh, hovered, 1.0F);
            drawBadge(g, formatChance(prize.probability()), sx + sw - SLOT_PAD, sy + sh - SLOT_PAD, COLOR_CHANCE);
            if (hovered && !anyPopupOpen()) {
                method_47414(buildPrizeTooltip(prize));
            }
        });
    }

    private List<class_5481> buildCrateTooltip(ClientTesorosState.CrateEntry crate) {
        List<class_5481> lines = new ArrayList<>();
        lines.add(crate.name().method_30937());
        for (class_2561 line : crate.lore()) {
            lines.add(line.method_30937());
        }
        lines.add(class_2561.method_43470("Tus llaves: " + crate.ownedKeys())
                .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xFFD75E)))
                .method_30937());
        // The price line appears only for buyable crates with a non-empty price.
        if (crate.canBuy() && !crate.price().isEmpty()) {
            // Case-insensitive match; any currency other than diosescoins gets the pokedolares
            // colour.
            int color = "diosescoins".equalsIgnoreCase(crate.currency())
                    ? COLOR_DIOSESCOINS : COLOR_POKEDOLARES;
            String label = CurrencyLabels.label(crate.currency());
            lines.add(class_2561.method_43470("Llave: " + crate.price() + " " + label)
                    .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(color & 0xFFFFFF)))
                    .method_30937());
        }
        // Click hints, each led by its font glyph.
        lines.add(class_5481.field_26385);
        lines.add(clickHint("\ue033", "Previsualizar", COLOR_MUTED));
        if (crate.canBuy()) {
            lines.add(clickHint("\ue034", "Comprar llaves", COLOR_MUTED));
        }
        return lines;
    }

    /** One action line — white glyph, action word in its color. */
    private static class_5481 clickHint(String glyph, String action, int actionColor) {
        return class_2561.method_43470(glyph + " ")
                .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xFFFFFF)))
                .method_10852(class_2561.method_43470(action)
                        .method_27696(class_2583.field_24360.method_27703(
                                class_5251.method_27717(actionColor & 0xFFFFFF))))
                .method_30937();
    }

    private List<class_5481> buildPrizeTooltip(ClientTesorosState.PrizeEntry prize) {
        List<class_5481> lines = new ArrayList<>();
        lines.add(prize.displayName().method_30937());
        for (class_2561 line : prize.lore()) {
            lines.add(line.method_30937());
        }
        lines.add(class_2561.method_43470("Probabilidad: " + formatChance(prize.probability()))
                .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0x6FE36F)))
                .method_30937());
        return lines;
    }

    /** Drop chance as a percentage, e.g. {@code "12.50%"}. */
    private static String formatChance(double probability) {
        // The value is taken as a percentage already, so 12.5 gives "12.50%". Locale.ROOT keeps
        // the decimal point a dot whatever the player's locale.
        return String.format(Locale.ROOT, "%.2f%%", probability);
    }

    /** One slot: hover background + item drawn at {@code fill} of the cell. */
    private void drawCell(class_332 g, class_1799 stack,
                          int sx, int sy, int sw, int sh, boolean hovered, float fill) {
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1, 1, 1, 1);
        g.method_25293(hovered ? SLOT_BG_HOVER : SLOT_BG, sx, sy, sw, sh,
                0.0F, 0.0F, sw, sh, sw, sh);
        // Padding comes off the smaller side before the fill factor. For example, a 32 px cell at
        // 0.62 fill gives round(24 * 0.62) = 15 px, with a floor of 8.
        int iconSize = Math.max(8, Math.round((Math.min(sw, sh) - SLOT_PAD * 2) * fill));
        int iconX = sx + (sw - iconSize) / 2;
        int iconY = sy + (sh - iconSize) / 2;
        var pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(iconX, iconY, 0);
        // Items render at a 16 px base, so scaling by iconSize / 16 makes the item exactly
        // iconSize wide.
        float s = iconSize / 16.0F;
        pose.method_22905(s, s, 1F);
        g.method_51427(stack, 0, 0);
        pose.method_22909();
    }

    /** Small text badge anchored at a cell's bottom-right (drop chance,
     *  key count), drawn above the item. */
    private void drawBadge(class_332 g, String text, int right, int bottom, int color) {
        final float scale = 0.6F;
        var pose = g.method_51448();
        pose.method_22903();
        // The z of 200 keeps the badge above the item rendered in the cell.
        pose.method_46416(right, bottom, 200);
        pose.method_22905(scale, scale, 1F);
        int w = field_22793.method_1727(text);
        // Offsets of -w and -height put the text's bottom-right corner on the anchor, so it grows
        // left and up into the cell.
        g.method_51433(field_22793, text, -w, -field_22793.field_2000, color, true);
        pose.method_22909();
    }

    private void drawCenteredMuted(class_332 g, String text) {
        int cx = gridAreaX + gridAreaW / 2;
        int cy = gridAreaY + gridAreaH / 2;
        g.method_25300(field_22793, text, cx, cy - field_22793.field_2000 / 2, COLOR_MUTED);
    }

    private boolean within(int mx, int my, int sx, int sy, int sw, int sh) {
        // Inclusive on all four edges.
        return mx >= sx && mx <= sx + sw && my >= sy && my <= sy + sh;
    }

    private boolean anyPopupOpen() {
        return buyPopup.isOpen() || confirmPopup.isOpen();
    }

    /* ------------------------------------------------------------------ */
    /* Drill-down navigation + input                                      */
    /* ------------------------------------------------------------------ */

    /** Fire the request for whatever the current level displays (initial open or
     *  a back-navigation). */
    private void requestCurrentLevel() {
        switch (level) {
            case CRATES -> TesorosClientNetwork.requestCrates();
            case PRIZES -> TesorosClientNetwork.requestPrizes(currentCrateId);
        }
    }

    private void enterPrizes(ClientTesorosState.CrateEntry crate) {
        // The level being left is pushed before the switch, so the stack never holds the current
        // level and back() returns exactly here.
        history.push(new Frame(level, currentCrateId));
        currentCrateId = crate.id();
        selectedCrate = crate;
        level = Level.PRIZES;
        resetLevelView();
        TesorosClientNetwork.requestPrizes(currentCrateId);
    }

    private void back() {
        // No-op with empty history. The back button is hidden in that state anyway.
        if (history.isEmpty()) return;
        Frame frame = history.pop();
        level = frame.level();
        currentCrateId = frame.crateId();
        // The inspected crate is dropped only when returning to the crate list.
        if (level == Level.CRATES) selectedCrate = null;
        resetLevelView();
        requestCurrentLevel();
        PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
    }

    private void resetLevelView() {
        currentPage = 0;
        hoveredIndex = -1;
        hoveredStack = null;
        updateChrome();
    }

    private void updateChrome() {
        // backButton is null until onLayoutReady runs, and it is visible only while there is
        // somewhere to go back to.
        if (backButton != null) backButton.field_22764 = !history.isEmpty();
        updateNavButtonStates();
    }

    @Override
    protected void onPageChanged() {
        // Clears hover so an index from the previous page cannot be clicked before the next frame
        // rebuilds it.
        hoveredIndex = -1;
        hoveredStack = null;
    }

    @Override
    protected void goHome() {
        // Home replaces this screen with the main phone display, discarding the drill-down
        // history.
        class_310.method_1551().method_1507(new MainPhoneDisplay());
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The confirmation is checked before the buy popup, and an open popup takes every click so
        // nothing beneath it reacts.
        if (confirmPopup.isOpen()) return confirmPopup.mouseClicked(mouseX, mouseY, button);
        if (buyPopup.isOpen()) return buyPopup.mouseClicked(mouseX, mouseY, button);
        // Click the crate's Comprar call-to-action → buy popup.
        if (level == Level.PRIZES && purchaseBtnVisible && button == 0
                && within((int) mouseX, (int) mouseY, purchaseBtnX, purchaseBtnY, purchaseBtnW, purchaseBtnH)) {
            // selectedCrate may be null here; openBuyPopup ignores null.
            openBuyPopup(selectedCrate);
            return true;
        }
        // The buy affordance lives on the cell: right-click a crate buys,
        // left-click opens the prizes.
        if (level == Level.CRATES && hoveredIndex >= 0) {
            List<ClientTesorosState.CrateEntry> list = ClientTesorosState.getCrates();
            // Bounds check in case the crate list changed since that frame was drawn.
            if (hoveredIndex < list.size()) {
                var crate = list.get(hoveredIndex);
                if (button == 0) {
                    PokePadSounds.playUI(PokePadSounds.CLICK);
                    enterPrizes(crate);
                    return true;
                }
                if (button == 1) {
                    openBuyPopup(crate);
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }
}
