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
import net.velriro.client.pokepad.widget.PokePadDraw;
import net.velriro.client.pokepad.widget.PokePadIconButton;
import net.velriro.client.pokepad.widget.PokePadSprites;
import net.velriro.pokepad.tienda.CurrencyLabels;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_5251;
import net.minecraft.class_5481;

/**
 * "Tesoros" (crates) module: two levels of one panel — the set of crates, and,
 * drilled into, a crate's loot table with each prize's chance. A back button
 * (only shown when drilled in) returns to the crate list.
 */
public class TesorosScreen extends PokePadChassisScreen {

    /**
     * Click bindings on the crate level. {@link #NORMAL}: left click drills into
     * the prizes, right click buys keys. {@link #COMPRAR_LLAVES}: either click
     * buys keys, Shift + click drills into the prizes.
     */
    public enum Mode { NORMAL, COMPRAR_LLAVES }

    private enum Level { CRATES, PRIZES }

    /** A back-stack entry: the level and crate shown before drilling in. */
    private record Frame(Level level, String crateId) {}

    /**
     * Crates are drawn smaller inside their cell than prizes, which keep full size.
     */
    private static final float CRATE_ICON_FILL = 0.62f;

    /** Quantity popup for buying keys of one crate. */
    private final TesorosBuyPopup buyPopup = new TesorosBuyPopup();

    /** Which click bindings the crate level uses. */
    private final Mode mode;

    public TesorosScreen() {
        this(null, false);
    }

    /**
     * Opens straight into a crate's prize table once the crates arrive.
     */
    public TesorosScreen(String focusCrateId) {
        this(focusCrateId, false);
    }

    /**
     * {@code buy} picks between the two deep-link behaviors: drill into that
     * crate's prize list (the default) or, when true, open its buy popup.
     */
    public TesorosScreen(String focusCrateId, boolean buy) {
        this(focusCrateId, buy, Mode.NORMAL);
    }

    /** Shared by the public constructors and {@link #modoComprarLlaves()}. */
    private TesorosScreen(String focusCrateId, boolean buy, Mode mode) {
        super(class_2561.method_43470("Tesoros"));
        this.mode = mode;
        // Only one deep-link intent is stored, so a buy deep link never also drills in.
        if (buy) {
            this.pendingBuyCrateId = focusCrateId;
        } else {
            this.pendingFocusCrateId = focusCrateId;
        }
    }

    /** Opens Tesoros in purchase mode, where clicking a crate buys its keys. */
    public static TesorosScreen modoComprarLlaves() {
        // Purchase mode opens on the crate list with no deep link.
        return new TesorosScreen(null, false, Mode.COMPRAR_LLAVES);
    }

    @Override
    protected class_2960 chassisTexture() {
        return CHASSIS;
    }

    @Override
    public void method_25394(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        super.method_25394(gfx, mouseX, mouseY, partialTick);
        // The buy popup draws over everything else.
        buyPopup.render(gfx, this.field_22789, this.field_22790, this.frameX, this.frameY,
                this.frameW, this.frameH, mouseX, mouseY);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // The open popup gets the keyboard first.
        if (buyPopup.isOpen() && buyPopup.keyPressed(keyCode)) {
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * The player status is requested once per screen instance; the current
     * level and the gacha status are requested on every init.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        // Init runs again on every resize, so the status request is guarded to once per instance,
        // while the level data and gacha status are fetched again each time.
        if (!statusRequested) {
            ClientPacketHandler.requestStatus();
            statusRequested = true;
        }
        requestCurrentLevel();
        GachaClientNetwork.requestStatus();
    }

    @Override
    protected void onLayoutReady() {
        addCoinBuyButton();
        // Back sits in the bottom bar, left of the home button.
        int backX = this.homeX - SLOT_PAD - 24;
        this.backButton = new PokePadIconButton(backX, this.navY, 24, 17,
                NAV_BACK_ICON, NAV_BACK_ICON_HOVER, class_2561.method_43470("Atrás"),
                b -> back());
        method_37063(backButton);
        updateChrome();
    }

    @Override
    protected int totalPages() {
        // Ceiling division with a floor of one page, so an empty level still has page 1; e.g. 10
        // crates at 9 slots per page gives (10 + 8) / 9 = 2 pages.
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

    /**
     * Drill-in level: the drilled crate's icon (or the head fallback), then the
     * gacha panel for gacha crates or else the purchase button for buyable ones.
     * Crate level: the hovered crate's icon with the head as fallback, plus the
     * gacha panel when the hovered crate is a gacha crate.
     */
    @Override
    protected void drawLeftPanel(class_332 gfx, float partialTick) {
        // Cleared every frame and set again only by drawPurchaseButton, so the click handler never
        // hit-tests a button that was not drawn this frame.
        purchaseBtnVisible = false;
        if (level == Level.PRIZES) {
            if (selectedCrate != null && !selectedCrate.icon().method_7960()) {
                drawTabItemPreview(gfx, selectedCrate.icon(), crateIconSize());
            } else {
                drawPlayerHead(gfx, headPreview);
            }
            // The gacha panel's render result decides the button: when it returns true the
            // purchase button is skipped, so a gacha crate never shows both.
            boolean gachaBlock = selectedCrate != null
                    && ClientGachaState.get().isGachaCrate(selectedCrate.id())
                    && TesorosGachaPanel.render(gfx, this.field_22793, frameX, frameY,
                            chassisScale());
            if (!gachaBlock && selectedCrate != null && selectedCrate.canBuy()) {
                drawPurchaseButton(gfx);
            }
        } else {
            if (hoveredStack != null && !hoveredStack.method_7960()) {
                drawTabItemPreview(gfx, hoveredStack, crateIconSize());
            } else {
                drawPlayerHead(gfx, headPreview);
            }
            if (ClientGachaState.get().isGachaCrate(hoveredCrateId)) {
                TesorosGachaPanel.render(gfx, this.field_22793, frameX, frameY, chassisScale());
            }
        }
        drawTabCoinBalance(gfx);
    }

    /**
     * The crate preview size in the left panel, matching the crate icons in the grid.
     */
    private int crateIconSize() {
        // Same formula as drawCell with CRATE_ICON_FILL, so the preview matches the grid icon;
        // e.g. a 40x36 cell gives (36 - 8) * 0.62 = 17.36, rounded to 17, never below 8.
        return Math.max(8, Math.round(
                (Math.min(cellW, cellH) - SLOT_PAD * 2) * CRATE_ICON_FILL));
    }

    /** Button art 51x27 at +12,+113 on the base chassis, scaled with it. */
    private void drawPurchaseButton(class_332 gfx) {
        float s = chassisScale();
        // Art offsets and size scale with the chassis; e.g. at scale 2 the button sits at +24,+226
        // and is 102x54.
        purchaseBtnX = frameX + Math.round(12 * s);
        purchaseBtnY = frameY + Math.round(113 * s);
        purchaseBtnW = Math.round(51 * s);
        purchaseBtnH = Math.round(27 * s);
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        PokePadDraw.draw(gfx, PURCHASE_BTN, purchaseBtnX, purchaseBtnY, purchaseBtnW, purchaseBtnH);
        int cx = purchaseBtnX + purchaseBtnW / 2;
        float maxW = purchaseBtnW * 0.85f;
        drawButtonLabel(gfx, "Comprar", cx, purchaseBtnY + Math.round(purchaseBtnH * 0.34f), maxW);
        drawButtonLabel(gfx, "llaves", cx, purchaseBtnY + Math.round(purchaseBtnH * 0.66f), maxW);
        purchaseBtnVisible = true;
    }

    private void drawButtonLabel(class_332 gfx, String text, int cx, int cy, float maxW) {
        int w = this.field_22793.method_1727(text);
        // The label only ever shrinks to fit maxW, never grows; the max(1, w) guard avoids
        // dividing by zero for empty text.
        float scale = Math.min(1f, maxW / Math.max(1, w));
        class_4587 pose = gfx.method_51448();
        pose.method_22903();
        // Translating first makes cx, cy the scale origin, so the -w / 2 offset below keeps the
        // label centred at any scale. Depth 260 puts it in front of the button art.
        pose.method_46416(cx, cy, 260);
        pose.method_22905(scale, scale, 1f);
        gfx.method_51433(this.field_22793, text, -w / 2, -this.field_22793.field_2000 / 2, 0xFFFFFFFF, true);
        pose.method_22909();
    }

    /**
     * Opens the quantity popup for {@code crate}; on confirming an amount a
     * second confirmation dialog (coin icon, total) opens before the purchase
     * is sent.
     */
    private void openBuyPopup(ClientTesorosState.CrateEntry crate) {
        // Reached with null when the purchase button is clicked without a drilled crate.
        if (crate == null) {
            return;
        }
        // A crate without a key price plays the short click and opens nothing.
        if (!crate.canBuy()) {
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
            return;
        }
        PokePadSounds.playUI(PokePadSounds.CLICK);
        String id = crate.id();
        buyPopup.open(crate, amount -> {
            long total = crate.totalFor(amount);
            class_2561 title = class_2561
                    .method_43470(amount + "× llave ").method_10852(crate.name());
            class_2561 price = class_2561
                    .method_43470("Pagarás " + String.format(Locale.GERMANY, "%,d", total));
            confirmPopup.open(title, price, COIN_ICON, COLOR_DIOSESCOINS,
                    () -> {
                        PokePadSounds.playUI(PokePadSounds.CLICK);
                        TesorosClientNetwork.sendBuy(id, amount);
                    });
        });
    }

    @Override
    protected void drawGridContent(class_332 gfx, int mouseX, int mouseY) {
        // Hover state is rebuilt from scratch by the slot callbacks every frame; anything not
        // hovered this frame stays null or -1.
        hoveredStack = null;
        hoveredCrateId = null;
        hoveredIndex = -1;
        // Deep-link (see the constructor): drill into the target crate once the
        // crate data has landed, then clear so it runs exactly once.
        if (pendingFocusCrateId != null && ClientTesorosState.cratesLoaded()) {
            for (ClientTesorosState.CrateEntry crate : ClientTesorosState.getCrates()) {
                if (crate.id().equals(pendingFocusCrateId)) {
                    enterPrizes(crate);
                    break;
                }
            }
            // Cleared even when no crate matches, so an unknown id is dropped rather than searched
            // for on every frame.
            pendingFocusCrateId = null;
        }
        // Buy deep-link: open the buy popup (not a drill-in) for that crate
        // once its data has arrived.
        if (pendingBuyCrateId != null && ClientTesorosState.cratesLoaded()) {
            for (ClientTesorosState.CrateEntry crate : ClientTesorosState.getCrates()) {
                if (crate.id().equals(pendingBuyCrateId)) {
                    openBuyPopup(crate);
                    break;
                }
            }
            // Cleared whether or not the crate was found, so the popup opens at most once per
            // screen.
            pendingBuyCrateId = null;
        }
        switch (level) {
            case CRATES -> drawCrates(gfx, mouseX, mouseY);
            case PRIZES -> drawPrizes(gfx, mouseX, mouseY);
        }
        // Empty level: tell a loaded empty set apart from one still loading.
        if (currentCount() == 0) {
            drawCenteredMuted(gfx, currentLevelLoaded()
                    ? "No hay nada por aquí." : "Cargando...");
        }
        // Soft tick when the hover moves onto a new cell.
        if (hoveredIndex != -1 && hoveredIndex != lastHoveredIndex) {
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
        }
        lastHoveredIndex = hoveredIndex;
    }

    /** Crate list — paged cells, drill-in on click. */
    private void drawCrates(class_332 gfx, int mouseX, int mouseY) {
        List<ClientTesorosState.CrateEntry> list = ClientTesorosState.getCrates();
        forEachSlot((idx, sx, sy, sw, sh) -> {
            if (idx >= list.size()) {
                return;
            }
            ClientTesorosState.CrateEntry crate = list.get(idx);
            // While a popup is open no cell counts as hovered, so the grid shows no highlight or
            // tooltip and a click cannot reach a crate behind the popup.
            boolean hovered = !anyPopupOpen() && within(mouseX, mouseY, sx, sy, sw, sh);
            if (hovered) {
                hoveredIndex = idx;
                hoveredStack = crate.icon();
                hoveredCrateId = crate.id();
            }
            drawCell(gfx, crate.icon(), sx, sy, sw, sh, hovered, CRATE_ICON_FILL);
            // Bottom-right badge: keys you hold.
            drawBadge(gfx, "x" + crate.ownedKeys(), sx + sw - SLOT_PAD, sy + sh - SLOT_PAD,
                    COLOR_KEYS);
            if (hovered && !anyPopupOpen()) {
                method_47414(buildCrateTooltip(crate));
            }
        });
    }

    /** Prize table — paged cells, each with its chance. */
    private void drawPrizes(class_332 gfx, int mouseX, int mouseY) {
        List<ClientTesorosState.PrizeEntry> list = ClientTesorosState.getPrizes(currentCrateId);
        forEachSlot((idx, sx, sy, sw, sh) -> {
            if (idx >= list.size()) {
                return;
            }
            ClientTesorosState.PrizeEntry prize = list.get(idx);
            boolean hovered = !anyPopupOpen() && within(mouseX, mouseY, sx, sy, sw, sh);
            if (hovered) {
                hoveredIndex = idx;
                hoveredStack = prize.stack();
            }
            drawCell(gfx, prize.stack(), sx, sy, sw, sh, hovered, 1f);
            // Bottom-right badge: this prize's chance.
            drawBadge(gfx, formatChance(prize.probability()), sx + sw - SLOT_PAD, sy + sh - SLOT_PAD,
                    COLOR_CHANCE);
            if (hovered && !anyPopupOpen()) {
                method_47414(buildPrizeTooltip(prize));
            }
        });
    }

    /** Crate details: display name, lore, owned keys, key price if any, click hints. */
    private List<class_5481> buildCrateTooltip(
            ClientTesorosState.CrateEntry crate) {
        List<class_5481> lines = new ArrayList<>();
        lines.add(crate.name().method_30937());
        for (class_2561 line : crate.lore()) {
            lines.add(line.method_30937());
        }
        lines.add(class_2561.method_43470("Tus llaves: " + crate.ownedKeys())
                .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xFFD75E)))
                .method_30937());
        if (crate.canBuy() && !crate.price().isEmpty()) {
            // Any currency other than diosescoins, whatever its case, gets the pokedolares color.
            int color = "diosescoins".equalsIgnoreCase(crate.currency())
                    ? COLOR_DIOSESCOINS : COLOR_POKEDOLARES;
            String label = CurrencyLabels.label(crate.currency());
            lines.add(class_2561.method_43470("Llave: " + crate.price() + " " + label)
                    .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(color & 0xFFFFFF)))
                    .method_30937());
        }
        lines.add(class_5481.field_26385);
        // Click hints, following the mode's bindings.
        if (mode == Mode.COMPRAR_LLAVES) {
            if (crate.canBuy()) {
                lines.add(clickHint("\ue033\ue034", "Comprar llaves", COLOR_MUTED));
            }
            lines.add(class_2561.method_43470("Shift + ")
                            .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xB0C4DE)))
                    .method_10852(class_2561.method_43470("\ue033 ")
                            .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xFFFFFF))))
                    .method_10852(class_2561.method_43470("Previsualizar")
                            .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xB0C4DE))))
                    .method_30937());
        } else {
            lines.add(clickHint("\ue033", "Previsualizar", COLOR_MUTED));
            if (crate.canBuy()) {
                lines.add(clickHint("\ue034", "Comprar llaves", COLOR_MUTED));
            }
        }
        return lines;
    }

    /** One hint line: the click glyph in white, then the action in {@code actionColor}. */
    private static class_5481 clickHint(String glyph, String action, int actionColor) {
        return class_2561.method_43470(glyph + " ")
                .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xFFFFFF)))
                .method_10852(class_2561.method_43470(action)
                        .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(actionColor & 0xFFFFFF))))
                .method_30937();
    }

    /** Prize details: display name + lore, then the chance. */
    private List<class_5481> buildPrizeTooltip(
            ClientTesorosState.PrizeEntry prize) {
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

    /** Always two decimals, e.g. "40.00%". */
    private static String formatChance(double probability) {
        // The value is printed as given plus a percent sign, so it must already be a percentage:
        // 40.0 shows "40.00%". Locale.ROOT keeps the decimal point a dot in every client locale.
        return String.format(Locale.ROOT, "%.2f%%", probability);
    }

    /**
     * Shared cell: slot art (hover variant swap), stack centered at
     * {@code iconFill} of the cell.
     */
    private void drawCell(class_332 gfx, class_1799 icon, int sx, int sy, int sw, int sh,
                          boolean hovered, float iconFill) {
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        PokePadDraw.draw(gfx, hovered ? SLOT_BG_HOVER : SLOT_BG, sx, sy, sw, sh);
        // Icon side is the cell's shorter edge minus padding on both sides, times the fill; e.g. a
        // 36-pixel cell at fill 1 gives 28.
        int iconSize = Math.max(8, Math.round((Math.min(sw, sh) - SLOT_PAD * 2) * iconFill));
        int iconX = sx + (sw - iconSize) / 2;
        int iconY = sy + (sh - iconSize) / 2;
        class_4587 pose = gfx.method_51448();
        pose.method_22903();
        pose.method_46416(iconX, iconY, 0);
        // Items render on a 16-pixel square, so this scale stretches them to iconSize; e.g. 28 /
        // 16 = 1.75.
        float s = iconSize / 16f;
        pose.method_22905(s, s, 1f);
        gfx.method_51427(icon, 0, 0);
        pose.method_22909();
    }

    /**
     * Tiny right-aligned text at 0.6x, anchored at its bottom-right corner.
     */
    private void drawBadge(class_332 gfx, String text, int right, int bottom, int color) {
        float scale = 0.6f;
        class_4587 pose = gfx.method_51448();
        pose.method_22903();
        // Depth 200 draws the badge in front of the item icon in the cell.
        pose.method_46416(right, bottom, 200);
        pose.method_22905(scale, scale, 1f);
        int w = this.field_22793.method_1727(text);
        // Offsets of -w and one line height anchor the text's bottom-right corner at (right,
        // bottom), after the 0.6x scale.
        gfx.method_51433(this.field_22793, text, -w, -this.field_22793.field_2000, color, true);
        pose.method_22909();
    }

    private void drawCenteredMuted(class_332 gfx, String text) {
        int cx = gridAreaX + gridAreaW / 2;
        int cy = gridAreaY + gridAreaH / 2;
        gfx.method_25300(this.field_22793, text, cx, cy - this.field_22793.field_2000 / 2,
                COLOR_MUTED);
    }

    private boolean within(int mx, int my, int sx, int sy, int sw, int sh) {
        // Both edges are inclusive, so the cell's last pixel row and column still count as inside.
        return mx >= sx && mx <= sx + sw && my >= sy && my <= sy + sh;
    }

    /** Any floating layer open — hover/clicks belong to the popup, not the grid. */
    private boolean anyPopupOpen() {
        return buyPopup.isOpen() || confirmPopup.isOpen();
    }

    private void requestCurrentLevel() {
        switch (level) {
            case CRATES -> TesorosClientNetwork.requestCrates();
            case PRIZES -> TesorosClientNetwork.requestPrizes(currentCrateId);
        }
    }

    private void enterPrizes(ClientTesorosState.CrateEntry crate) {
        // The current level and crate are saved before being replaced, so back() restores exactly
        // this view.
        history.push(new Frame(level, currentCrateId));
        currentCrateId = crate.id();
        selectedCrate = crate;
        level = Level.PRIZES;
        resetLevelView();
        // Prizes are fetched on every drill-in, even if cached, so the table is refreshed.
        TesorosClientNetwork.requestPrizes(currentCrateId);
    }

    private void back() {
        if (history.isEmpty()) {
            return;
        }
        Frame frame = history.pop();
        level = frame.level();
        currentCrateId = frame.crateId();
        // The drilled crate is only forgotten on returning to the crate level; the left panel
        // reads it at the prize level.
        if (level == Level.CRATES) {
            selectedCrate = null;
        }
        resetLevelView();
        requestCurrentLevel(); // re-request to refresh
        PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
    }

    private void resetLevelView() {
        currentPage = 0;
        hoveredIndex = -1;
        hoveredStack = null;
        updateChrome();
    }

    private void updateChrome() {
        if (backButton != null) {
            // Null until onLayoutReady builds the button; Back is shown only while there is a
            // level to return to.
            backButton.field_22764 = !history.isEmpty();
        }
        updateNavButtonStates();
    }

    /** Hovered index/stack reference a page being replaced. */
    @Override
    protected void onPageChanged() {
        hoveredIndex = -1;
        hoveredStack = null;
    }

    @Override
    protected void goHome() {
        class_310.method_1551().method_1507(new MainPhoneDisplay());
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // A floating layer owns every click while open.
        if (confirmPopup.isOpen()) {
            return confirmPopup.mouseClicked(mouseX, mouseY, button);
        }
        if (buyPopup.isOpen()) {
            return buyPopup.mouseClicked(mouseX, mouseY, button);
        }
        // Only a left click on the drawn purchase button opens the buy popup.
        if (level == Level.PRIZES && purchaseBtnVisible && button == 0
                && within((int) mouseX, (int) mouseY,
                purchaseBtnX, purchaseBtnY, purchaseBtnW, purchaseBtnH)) {
            openBuyPopup(selectedCrate);
            return true;
        }
        // Crate level: a click on a hovered crate drills in or buys, depending on the mode.
        if (level == Level.CRATES && hoveredIndex >= 0) {
            List<ClientTesorosState.CrateEntry> crates = ClientTesorosState.getCrates();
            // The hover index comes from the last drawn frame; the crate list may have shrunk
            // since, so the index is checked against the current size.
            if (hoveredIndex < crates.size()) {
                ClientTesorosState.CrateEntry crate = crates.get(hoveredIndex);
                // Purchase mode: either button buys; Shift drills into the prizes instead.
                if (mode == Mode.COMPRAR_LLAVES && (button == 0 || button == 1)) {
                    // Shift is read at click time; in purchase mode it swaps buying for drilling
                    // in.
                    if (method_25442()) {
                        PokePadSounds.playUI(PokePadSounds.CLICK);
                        enterPrizes(crate);
                    } else {
                        openBuyPopup(crate);
                    }
                    return true;
                }
                // Normal mode: left click → drill to prizes, right click → buy keys.
                if (button == 0) {
                    PokePadSounds.playUI(PokePadSounds.CLICK);
                    enterPrizes(crate);
                    return true;
                }
                // In normal mode a right click buys keys even though a left click drills in.
                if (button == 1) {
                    openBuyPopup(crate);
                    return true;
                }
            }
        }
        // Clicks not taken above, including other mouse buttons, go to the chassis.
        return super.method_25402(mouseX, mouseY, button);
    }

    // ── Tesoros-specific UI/state ────────────────
    private static final PokePadDraw.Sprite SLOT_BG = PokePadSprites.APP_SLOT;
    private static final PokePadDraw.Sprite SLOT_BG_HOVER = PokePadSprites.APP_SLOT_HOVER;
    private static final class_2960 NAV_BACK_ICON =
            class_2960.method_60655("pokepad", "textures/gui/sprites/arrow_left.png");
    private static final class_2960 NAV_BACK_ICON_HOVER =
            class_2960.method_60655("pokepad", "textures/gui/sprites/arrow_left_hover.png");
    private static final class_2960 CHASSIS =
            class_2960.method_60655("pokepad", "textures/gui/pokepad_crates.png");
    private static final PokePadDraw.Sprite PURCHASE_BTN = PokePadSprites.PURCHASE_BUTTON_CRATES;
    private static final class_2960 COIN_ICON =
            class_2960.method_60655("pokepad", "textures/gui/sprites/diosescoins.png");
    private static final int SLOT_PAD = 4;
    private static final int COLOR_MUTED = 0xFFB0C4DE;
    private static final int COLOR_KEYS = 0xFFFFD75E;
    private static final int COLOR_CHANCE = 0xFF6FE36F;
    private static final int COLOR_DIOSESCOINS = 0xFFFFD75E;
    private static final int COLOR_POKEDOLARES = 0xFF6FE36F;

    /** Crate to drill into once the crate list lands; null once consumed. */
    private String pendingFocusCrateId;
    /**
     * Same deal, different intent: open THIS crate's buy popup instead of
     * drilling into its prize list. Mutually exclusive with
     * {@link #pendingFocusCrateId} per construction, consumed the same way
     * once the crate list lands.
     */
    private String pendingBuyCrateId;
    /**
     * Every instance starts on the crate list; deep links switch level only once the crates have
     * arrived.
     */
    private Level level = Level.CRATES;
    private String currentCrateId = null;
    /**
     * Back stack of earlier views; empty at the crate list, which hides the Back button.
     */
    private final Deque<Frame> history = new ArrayDeque<>();
    private final PlayerHeadPreview headPreview = new PlayerHeadPreview();
    /** Player status requested once per screen instance. */
    private boolean statusRequested = false;
    private class_1799 hoveredStack = null;
    /** Crate under the cursor (crate level) — decides whether the gacha panel is shown. */
    private String hoveredCrateId = null;
    /** Hovered cell index; -1 none. */
    private int hoveredIndex = -1;
    /** Previous frame's hoveredIndex — plays a click only on ENTERING a cell, not each frame you linger. */
    private int lastHoveredIndex = -1;
    private PokePadIconButton backButton;
    /** Crate whose prize table is shown while drilled in; null at the crate level. */
    private ClientTesorosState.CrateEntry selectedCrate = null;
    private int purchaseBtnX, purchaseBtnY, purchaseBtnW, purchaseBtnH;
    private boolean purchaseBtnVisible = false;
}
