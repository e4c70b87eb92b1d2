/*
 * Kits page of the PokePad phone. It lays out a sidebar with a store link and rank/exclusive tab
 * buttons, then delegates the grid, details view, scrolling and clicks to a KitsCatalogView that
 * reads from ClientKitsState. Kit data and status are requested once on first init. The screen
 * keeps the back button, page arrows and page count in step with whether the catalog shows a kit's
 * details, and it can open straight into one kit's details once that kit's data arrives. Purchases
 * are routed through the confirm popup.
 */
package net.velriro.client.pokepad.modules.kits;

import java.util.List;

import net.velriro.client.pokepad.network.ClientPacketHandler;
import net.velriro.client.pokepad.phone.MainPhoneDisplay;
import net.velriro.client.pokepad.phone.PokePadChassisScreen;
import net.velriro.client.pokepad.phone.StoreLink;
import net.velriro.client.pokepad.widget.PokePadIconButton;
import net.velriro.client.pokepad.widget.PokePadLabeledIconButton;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class KitsScreen extends PokePadChassisScreen {

    private static final class_2960 CHASSIS =
            tex("textures/gui/pokepad_kits.png");

    private static class_2960 tex(String path) {
        return class_2960.method_60655("pokepad", path);
    }

    /**
     * Builds paths under the pokepad namespace, so sprite("arrow_left") gives
     * pokepad:textures/gui/sprites/arrow_left.png.
     */
    private static class_2960 sprite(String name) {
        return tex("textures/gui/sprites/" + name + ".png");
    }

    private static final class_2960 COINS_BTN        = sprite("kits_coins_button");
    private static final class_2960 COINS_BTN_HOVER  = sprite("kits_coins_button_hover");
    private static final class_2960 RANK_BTN         = sprite("kits_rank_button");
    private static final class_2960 RANK_BTN_HOVER   = sprite("kits_rank_button_hover");
    private static final class_2960 EXCL_BTN         = sprite("kits_exclusive_button");
    private static final class_2960 EXCL_BTN_HOVER   = sprite("kits_exclusive_button_hover");
    private static final class_2960 NAV_BACK_ICON       = sprite("arrow_left");
    private static final class_2960 NAV_BACK_ICON_HOVER = sprite("arrow_left_hover");

    /**
     * Sidebar positions and sizes are in chassis texture pixels and are scaled by frameW/345 in
     * onLayoutReady.
     */
    private static final float SIDEBAR_CENTER_TEX_X = 37.5f;
    private static final float COINS_BTN_TOP_TEX_Y  = 50f;
    private static final float SIDEBAR_BTN_GAP_TEX   = 3f;

    private static final int COINS_BTN_W = 51;
    private static final int COINS_BTN_H = 21;
    private static final int CAT_BTN_W   = 53;
    private static final int CAT_BTN_H   = 31;

    private static final int COLOR_TITLE = 0xFFFFFFFF;

    /**
     * True shows rank kits, false shows exclusive kits.
     */
    private boolean rankTab = true;
    private final KitsCatalogView catalog = new KitsCatalogView();

    private PokePadIconButton rankButton;
    private PokePadIconButton exclusiveButton;
    private PokePadIconButton backButton;

    /**
     * Guards the data request so that running init again does not resend it.
     */
    private boolean dataRequested = false;

    /**
     * Kit to open in the details view once its data is present; cleared after use.
     */
    private String pendingFocusKitId;

    public KitsScreen() { this(true, null); }

    public KitsScreen(boolean rankTab, String focusKitId) {
        super(class_2561.method_43470("Kits"));
        this.rankTab = rankTab;
        this.pendingFocusKitId = focusKitId;
        // Catalog purchases pass the kit's name, price and the confirm callback to the popup.
        catalog.setPurchaseConfirmer((kit, onConfirm) ->
                confirmPopup.open(kit.name(), kit.price(), onConfirm));
    }

    @Override protected class_2960 chassisTexture() { return CHASSIS; }

    @Override
    protected void method_25426() {
        super.method_25426();
        if (!dataRequested) { KitsClientNetwork.requestData(); ClientPacketHandler.requestStatus(); dataRequested = true; }
    }

    @Override
    protected void onLayoutReady() {
        addCoinBuyButton();

        // Converts texture pixels to screen pixels. With frameW=690, sx=2: the sidebar center sits
        // 75 px right of frameX, and the coins button is 102x42 at frameY+100. Each tab button is
        // 106x62 and sits 6 px below the previous button.
        float sx = frameW / 345f;
        int centerX  = frameX + Math.round(SIDEBAR_CENTER_TEX_X * sx);
        int coinsBtnW = Math.round(COINS_BTN_W * sx), coinsBtnH = Math.round(COINS_BTN_H * sx);
        int catBtnW   = Math.round(CAT_BTN_W   * sx), catBtnH   = Math.round(CAT_BTN_H   * sx);
        int gap       = Math.round(SIDEBAR_BTN_GAP_TEX * sx);

        int y = frameY + Math.round(COINS_BTN_TOP_TEX_Y * sx);
        method_37063(new PokePadLabeledIconButton(centerX - coinsBtnW / 2, y, coinsBtnW, coinsBtnH,
                COINS_BTN, COINS_BTN_HOVER, List.of("COMPRAR", "DIOSESCOINS"),
                COLOR_TITLE, class_2561.method_43470("Comprar DiosesCoins en la web"),
                b -> openStoreLink()));

        y += coinsBtnH + gap;
        rankButton = new PokePadLabeledIconButton(centerX - catBtnW / 2, y, catBtnW, catBtnH,
                RANK_BTN, RANK_BTN_HOVER, List.of("KITS DE", "RANGO"),
                COLOR_TITLE, class_2561.method_43470("Kits de Rango"), b -> switchTab(true));
        y += catBtnH + gap;

        exclusiveButton = new PokePadLabeledIconButton(centerX - catBtnW / 2, y, catBtnW, catBtnH,
                EXCL_BTN, EXCL_BTN_HOVER, List.of("KITS", "EXCLUSIVOS"),
                COLOR_TITLE, class_2561.method_43470("Kits Exclusivos"), b -> switchTab(false));

        method_37063(rankButton);
        method_37063(exclusiveButton);
        // Runs after both tab buttons exist, since updateTabSprites does nothing while either one
        // is null.
        updateTabSprites();

        // The back button leaves the details view and is visible only while details are open.
        backButton = new PokePadIconButton(gridX, navY, 24, 17, NAV_BACK_ICON, NAV_BACK_ICON_HOVER,
                class_2561.method_43470("Volver"), b -> { catalog.exitDetails(); syncDetailChrome(); });
        method_37063(backButton);
        syncDetailChrome();
    }

    private void openStoreLink() { StoreLink.open(this); }

    private void switchTab(boolean rank) {
        // Clicking the active tab does nothing. A real switch returns to page 0 and closes any
        // open details.
        if (rankTab == rank) return;
        rankTab = rank;
        currentPage = 0;
        catalog.exitDetails();
        updateTabSprites();
        syncDetailChrome();
    }

    private void updateTabSprites() {
        if (rankButton == null || exclusiveButton == null) return;
        // The selected tab uses its hover sprite as its normal sprite, so it stays highlighted.
        rankButton.setIconSprites(rankTab ? RANK_BTN_HOVER : RANK_BTN, RANK_BTN_HOVER);
        exclusiveButton.setIconSprites(rankTab ? EXCL_BTN : EXCL_BTN_HOVER, EXCL_BTN_HOVER);
    }

    private void syncDetailChrome() {
        boolean inDetails = catalog.inDetails();
        if (backButton != null) backButton.field_22764 = inDetails;
        setPageArrowsVisible(!inDetails);
        updateNavButtonStates();
    }

    @Override protected int totalPages() {
        // The details view counts as a single page.
        return catalog.inDetails() ? 1 : KitsCatalogView.pageCount(rankTab, 5);
    }

    @Override
    protected void drawLeftPanel(class_332 g, float partialTick) {
        drawTabCoinBalance(g);
    }

    @Override
    protected void drawGridContent(class_332 g, int mouseX, int mouseY) {
        // Focus waits until the kit appears in ClientKitsState, which may be several frames after
        // opening, and then opens its details once.
        if (pendingFocusKitId != null && ClientKitsState.byId(pendingFocusKitId) != null) {
            catalog.openDetails(pendingFocusKitId);
            pendingFocusKitId = null;
            syncDetailChrome();
        }
        KitsCatalogView.Layout layout = new KitsCatalogView.Layout(
                gridAreaX, gridAreaY, gridAreaW, gridAreaH, navY,
                gridX, homeX, 24, 17,
                frameX, frameW, currentPage);
        catalog.render(g, field_22793, layout, rankTab, mouseX, mouseY);
        // Re-synced after each catalog render so the chrome follows any details change made there.
        syncDetailChrome();
    }

    @Override public boolean method_25401(double mx, double my, double ha, double va) {
        // The catalog gets the scroll first; the chassis handles it only when the catalog
        // declines.
        if (catalog.mouseScrolled(mx, my, va)) return true;
        return super.method_25401(mx, my, ha, va);
    }

    @Override public boolean method_25402(double mx, double my, int button) {
        // An open popup takes every click. Otherwise the catalog gets first claim, and the chrome
        // is re-synced when the catalog handles the click.
        if (confirmPopup.isOpen()) return confirmPopup.mouseClicked(mx, my, button);
        if (catalog.mouseClicked(button, rankTab)) { syncDetailChrome(); return true; }
        return super.method_25402(mx, my, button);
    }

    @Override protected void goHome() { class_310.method_1551().method_1507(new MainPhoneDisplay()); }
}
