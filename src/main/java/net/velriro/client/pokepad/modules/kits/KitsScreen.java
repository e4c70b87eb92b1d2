package net.velriro.client.pokepad.modules.kits;

import java.util.List;

import net.velriro.client.pokepad.network.ClientPacketHandler;
import net.velriro.client.pokepad.phone.MainPhoneDisplay;
import net.velriro.client.pokepad.phone.PokePadChassisScreen;
import net.velriro.client.pokepad.widget.PokePadDraw;
import net.velriro.client.pokepad.widget.PokePadIconButton;
import net.velriro.client.pokepad.widget.PokePadLabeledIconButton;
import net.velriro.client.pokepad.widget.PokePadSprites;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * PokePad Kits — the phone's Kits page.
 *
 * <p>Three category tabs (KITS EXCLUSIVOS / KITS DE RANGO / MIS KITS) sit in
 * the sidebar and switch the catalog; the selected tab shows its hover sprite.
 *
 * <p>It builds on {@link PokePadChassisScreen}; the catalog cards and the kit
 * details are drawn into the grid content area.
 */
public class KitsScreen extends PokePadChassisScreen {

    private static class_2960 tex(String path) {
        return class_2960.method_60655("pokepad", path);
    }
    /**
     * For example, sprite("arrow_left") resolves to pokepad:textures/gui/sprites/arrow_left.png.
     */
    private static class_2960 sprite(String name) {
        return tex("textures/gui/sprites/" + name + ".png");
    }

    /* ===== chassis ===== */
    private static final class_2960 CHASSIS = tex("textures/gui/pokepad_kits.png");

    /* ===== tab sprites ===== */
    private static final PokePadDraw.Sprite RANK_BTN = PokePadSprites.KITS_RANGO_BUTTON;
    private static final PokePadDraw.Sprite RANK_BTN_HOVER = PokePadSprites.KITS_RANGO_BUTTON_HOVER;
    private static final PokePadDraw.Sprite EXCL_BTN = PokePadSprites.KITS_EXCLUSIVOS_BUTTON;
    private static final PokePadDraw.Sprite EXCL_BTN_HOVER = PokePadSprites.KITS_EXCLUSIVOS_BUTTON_HOVER;
    private static final PokePadDraw.Sprite MINE_BTN = PokePadSprites.KITS_PROPIEDAD_BUTTON;
    private static final PokePadDraw.Sprite MINE_BTN_HOVER = PokePadSprites.KITS_PROPIEDAD_BUTTON_HOVER;
    /** Bottom-left back button icons. */
    private static final class_2960 NAV_BACK_ICON = sprite("arrow_left");
    private static final class_2960 NAV_BACK_ICON_HOVER = sprite("arrow_left_hover");

    /* ===== sidebar geometry (in chassis pixels; scaled by frameW/345) ===== */
    private static final float SIDEBAR_CENTER_TEX_X = 37.5f;
    private static final float SIDEBAR_TOP_TEX_Y = 62f;
    private static final float SIDEBAR_BTN_GAP_TEX = 3f;
    private static final int CAT_BTN_W = 51;
    private static final int CAT_BTN_H = 21;

    /** Tab title colour (opaque white). */
    private static final int COLOR_TITLE = 0xFFFFFFFF;

    /* ===== state ===== */
    private ClientKitsState.KitTab tab = ClientKitsState.KitTab.RANGOS;
    private final KitsCatalogView catalog = new KitsCatalogView();

    /** Created in {@link #onLayoutReady()}. */
    private PokePadIconButton rankButton;
    private PokePadIconButton exclusiveButton;
    private PokePadIconButton myKitsButton;
    private PokePadIconButton backButton;

    /**
     * Guards against a second request when method_25426 runs again on the same screen instance.
     */
    private boolean dataRequested = false;
    /** One-shot deep-link: kit id whose details open once the kit data arrives. */
    private String pendingFocusKitId;
    /**
     * Version and deadline are fixed at construction; the deep-link gives up once either has moved
     * on.
     */
    private final int focusStartVersion;
    private final long focusDeadline;
    private static final long FOCUS_TIMEOUT_MS = 5_000L;

    /** Default open: the rank tab. */
    public KitsScreen() {
        this(ClientKitsState.KitTab.RANGOS, null);
    }

    /**
     * Opens on the rank tab or the rotation tab; a non-null {@code focusKitId}
     * is resolved on a later frame, once {@link ClientKitsState} holds it.
     */
    public KitsScreen(boolean rankTab, String focusKitId) {
        this(rankTab ? ClientKitsState.KitTab.RANGOS : ClientKitsState.KitTab.ROTACION,
                focusKitId);
    }

    /**
     * Opens on the given tab. A non-null {@code focusKitId} opens that kit's
     * details in the tab the kit belongs to.
     */
    public KitsScreen(ClientKitsState.KitTab initialTab, String focusKitId) {
        super(class_2561.method_43470("Kits"));
        this.tab = initialTab;
        this.pendingFocusKitId = focusKitId;
        this.focusStartVersion = ClientKitsState.version();
        this.focusDeadline = class_156.method_658() + FOCUS_TIMEOUT_MS;
        catalog.setPurchaseConfirmer((kit, onConfirm) ->
                confirmPopup.open(kit.name(), kit.price(), onConfirm));
    }

    @Override
    protected class_2960 chassisTexture() {
        return CHASSIS;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        if (!dataRequested) {
            // Request the kit data and the player status once.
            KitsClientNetwork.requestData();
            ClientPacketHandler.requestStatus();
            dataRequested = true;
        }
    }

    @Override
    protected void onLayoutReady() {
        addCoinBuyButton();
        // Category buttons are authored in the chassis' own pixels and scaled
        // with the frame width, so they track the frame at any GUI scale.
        float unit = frameW / 345f;
        // With frameW 690, unit is 2: centerX is frameX + 75, each button is 102 x 42 and the gap
        // is 6.
        int centerX = frameX + Math.round(SIDEBAR_CENTER_TEX_X * unit);
        int catW = Math.round(CAT_BTN_W * unit);
        int catH = Math.round(CAT_BTN_H * unit);
        int btnGap = Math.round(SIDEBAR_BTN_GAP_TEX * unit);

        // The first button's top is 62 chassis pixels below the frame top; each next button moves
        // down by one height plus one gap.
        int btnY = frameY + Math.round(SIDEBAR_TOP_TEX_Y * unit);

        exclusiveButton = tabButton(centerX, btnY, catW, catH,
                List.of("KITS", "EXCLUSIVOS"),
                "Kits exclusivos disponibles esta semana", ClientKitsState.KitTab.ROTACION);
        btnY += catH + btnGap;
        rankButton = tabButton(centerX, btnY, catW, catH,
                List.of("KITS DE", "RANGO"),
                "Kits de Rango", ClientKitsState.KitTab.RANGOS);
        btnY += catH + btnGap;
        myKitsButton = tabButton(centerX, btnY, catW, catH,
                List.of("MIS", "KITS"),
                "Kits que ya posees", ClientKitsState.KitTab.MIS_KITS);

        // Registration order differs from the vertical order, where the exclusive tab is drawn
        // first.
        method_37063(rankButton);
        method_37063(exclusiveButton);
        method_37063(myKitsButton);
        // Called only after all three buttons exist; before that, updateTabSprites returns without
        // doing anything.
        updateTabSprites();

        // Bottom-left back button (shown only in the detail view).
        backButton = new PokePadIconButton(gridX, navY, 24, 17,
                NAV_BACK_ICON, NAV_BACK_ICON_HOVER, class_2561.method_43470("Volver"), b -> {
                    catalog.exitDetails();
                    syncDetailChrome();
                });
        method_37063(backButton);
        // Initial sync hides the back button, since the catalog starts outside the details view.
        syncDetailChrome();
    }

    private void switchTab(ClientKitsState.KitTab next) {
        // Re-selecting the current tab keeps the page and the open details.
        if (tab == next) return;
        tab = next;
        currentPage = 0;
        catalog.exitDetails();
        updateTabSprites();
        syncDetailChrome();
    }

    private void updateTabSprites() {
        if (rankButton == null || exclusiveButton == null || myKitsButton == null) return;
        boolean rank = tab == ClientKitsState.KitTab.RANGOS;
        boolean rot = tab == ClientKitsState.KitTab.ROTACION;
        boolean mine = tab == ClientKitsState.KitTab.MIS_KITS;
        // The selected tab shows its hover sprite even when idle, which marks it as the active
        // tab.
        rankButton.setPlate(rank ? RANK_BTN_HOVER : RANK_BTN, RANK_BTN_HOVER);
        exclusiveButton.setPlate(rot ? EXCL_BTN_HOVER : EXCL_BTN, EXCL_BTN_HOVER);
        myKitsButton.setPlate(mine ? MINE_BTN_HOVER : MINE_BTN, MINE_BTN_HOVER);
    }

    /** A tab button: plate sprites set later + a white two-line title. */
    private PokePadLabeledIconButton tabButton(int centerX, int y, int w, int h, List<String> lines,
                                               String tooltip, ClientKitsState.KitTab target) {
        return new PokePadLabeledIconButton(centerX - w / 2, y, w, h,
                null, null, lines, COLOR_TITLE,
                class_2561.method_43470(tooltip), b -> switchTab(target));
    }

    /** Shows the side arrows only on the grid and the back button only in details. */
    private void syncDetailChrome() {
        boolean d = catalog.inDetails();
        if (backButton != null) backButton.field_22764 = d;
        setPageArrowsVisible(!d);
        updateNavButtonStates();
    }

    @Override
    protected int totalPages() {
        // Details view is one synthetic page so the arrows do not page through
        // a tab that is simply not being shown.
        return catalog.inDetails() ? 1 : KitsCatalogView.pageCount(tab, 5);
    }

    @Override
    protected void drawLeftPanel(class_332 g, float partialTick) {
        drawTabCoinBalance(g);
    }

    @Override
    protected void drawGridContent(class_332 g, int mouseX, int mouseY) {
        // Resolve a deep-link once the kit data holds the kit; give up when the
        // data changes without it or the timeout passes.
        if (pendingFocusKitId != null) {
            ClientKitsState.KitEntry f = ClientKitsState.byId(pendingFocusKitId);
            if (f != null) {
                tab = tabDe(f);
                updateTabSprites();
                catalog.openDetails(pendingFocusKitId);
                pendingFocusKitId = null;
                syncDetailChrome();
            } else if (ClientKitsState.version() != focusStartVersion
                    || class_156.method_658() > focusDeadline) {
                class_310 mc = class_310.method_1551();
                if (mc.field_1724 != null) {
                    mc.field_1724.method_7353(
                            class_2561.method_43470("Ese kit ya no est\u00e1 disponible."), true);
                }
                pendingFocusKitId = null;
            }
        }
        KitsCatalogView.Layout layout = new KitsCatalogView.Layout(gridAreaX, gridAreaY,
                gridAreaW, gridAreaH, navY, gridX, homeX, 24, 17,
                frameX, frameW, currentPage);
        catalog.render(g, field_22793, layout, tab, mouseX, mouseY);
        // Synced every frame because the catalog may enter or leave details while rendering.
        syncDetailChrome();
    }

    /**
     * Precedence is rank, then rotating, then owned; a kit matching none falls back to the
     * rotation tab.
     */
    private static ClientKitsState.KitTab tabDe(ClientKitsState.KitEntry e) {
        if (e.rankCategory()) return ClientKitsState.KitTab.RANGOS;
        if (e.rotating()) return ClientKitsState.KitTab.ROTACION;
        if (e.hasPermission()) return ClientKitsState.KitTab.MIS_KITS;
        return ClientKitsState.KitTab.ROTACION;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The catalog sees the scroll first; the chassis only gets it when the catalog declines.
        if (catalog.mouseScrolled(mouseX, mouseY, scrollY)) return true;
        return super.method_25401(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The confirm popup owns every click while open.
        if (confirmPopup.isOpen()) {
            // The popup's result is returned as is, so clicks never reach the catalog or the
            // chassis while it is open.
            return confirmPopup.mouseClicked(mouseX, mouseY, button);
        }
        // Only the button and the current tab are passed; the catalog does not get the mouse
        // position here.
        if (catalog.mouseClicked(button, tab)) {
            syncDetailChrome();
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    protected void goHome() {
        class_310.method_1551().method_1507(new MainPhoneDisplay());
    }
}
