package net.velriro.client.pokepad.modules.tienda;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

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
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.minecraft.class_5481;

/**
 * Pantalla de la Tienda: galería 2D de iconos (no lista), micro-app ligada a un
 * shop_id. Navegación interna con migas para categorías:
 *
 * <pre>
 *  CATEGORIES ──click──▶ ITEMS ──click──▶ TradeScreen
 *      ▲                    ▲
 *      └──── shop ref ──────┘  (si la categoría es un shop externo, entra a él)
 *
 *   [🏠 Home] [◀ Atrás] [página ◀ ▶]
 *   Atrás vuelve al nivel anterior (los niveles no se pierden); Home sale de la app.
 * </pre>
 */
@Environment(EnvType.CLIENT)
public class ShopScreen extends PokePadChassisScreen {

    /** id del shop principal; las shopRef pueden abrir otros shops construidos. */
    private static final String PRINCIPAL_SHOP_ID = "principal";

    @Environment(EnvType.CLIENT)
    private enum Level { CATEGORIES, ITEMS }

    @Environment(EnvType.CLIENT)
    private record Frame(Level level, String shopId, String categoryId) {}

    private static final class_2960 CHASSIS =
            class_2960.method_60655("pokepad", "textures/gui/pokepad_tienda.png");
    private static final class_2960 SLOT_BG =
            class_2960.method_60655("pokepad", "textures/gui/sprites/app_slot.png");
    private static final class_2960 SLOT_BG_HOVER =
            class_2960.method_60655("pokepad", "textures/gui/sprites/app_slot_hover.png");
    private static final class_2960 NAV_BACK_ICON =
            class_2960.method_60655("pokepad", "textures/gui/sprites/arrow_left.png");
    private static final class_2960 NAV_BACK_ICON_HOVER =
            class_2960.method_60655("pokepad", "textures/gui/sprites/arrow_left_hover.png");

    private static final int SLOT_PAD = 4;

    private static final int COLOR_MUTED = 0xFFB0C4DE;          // gris azulado para estados vacíos
    private static final int COLOR_DIOSESCOINS = 0xFFFFD75E;    // dorado DiosesCoins
    private static final int COLOR_POKEDOLARES = 0xFF6FE36F;    // verde pokédólares

    // Nivel de vista actual (categorías / items)
    private Level level = Level.CATEGORIES;
    private String currentShopId = PRINCIPAL_SHOP_ID;
    private String currentCategoryId = null;
    private final Deque<Frame> history = new ArrayDeque<>();

    private final PlayerHeadPreview headPreview = new PlayerHeadPreview();
    private boolean statusRequested = false;
    private class_1799 hoveredStack = null;
    private int hoveredIndex = -1;
    private int lastHoveredIndex = -1;

    private PokePadIconButton backButton;

    private static final int COLOR_BUY = 0xFF6FE36F;
    private static final int COLOR_SELL = 0xFFEE6666;

    public ShopScreen() { this(PRINCIPAL_SHOP_ID); }

    public ShopScreen(String initialShopId) {
        super(class_2561.method_43470("Tienda"));
        // A null shop id falls back to the main shop.
        this.currentShopId = (initialShopId != null) ? initialShopId : PRINCIPAL_SHOP_ID;
    }

    @Override
    protected class_2960 chassisTexture() { return CHASSIS; }

    @Override
    protected void method_25426() {
        super.method_25426();
        // init can run more than once for the same instance, so status is requested only the first
        // time. The current level is re-requested on every init.
        if (!statusRequested) { ClientPacketHandler.requestStatus(); statusRequested = true; }
        requestCurrentLevel();
    }

    @Override
    protected void onLayoutReady() {
        addCoinBuyButton();
        // The back button sits 4 px left of the home button and is 24 px wide.
        int backX = homeX - 4 - 24;
        backButton = new PokePadIconButton(backX, navY, 24, 17,
                NAV_BACK_ICON, NAV_BACK_ICON_HOVER, class_2561.method_43470("Atr\u00e1s"), b -> back());
        method_37063(backButton);
        updateChrome();
    }

    // ------------------------------------------------------------------ paging

    @Override
    protected int totalPages() {
        // Ceiling division with at least one page. For example, 13 entries at 12 slots per page
        // gives (13 + 11) / 12 = 2 pages, and 0 entries still gives 1 page.
        return Math.max(1, (currentCount() + slotsPerPage() - 1) / slotsPerPage());
    }

    /** Total del nivel actual (categorías o items). */
    private int currentCount() {
        return switch (level) {
            case CATEGORIES -> ClientShopState.getCategories(currentShopId).size();
            case ITEMS -> ClientShopState.getItems(currentShopId, currentCategoryId).size();
        };
    }

    /** ¿El nivel actual ya se recibió del server (vs. aún cargando)? */
    private boolean currentLevelLoaded() {
        return switch (level) {
            case CATEGORIES -> ClientShopState.categoriesLoaded(currentShopId);
            case ITEMS -> ClientShopState.itemsLoaded(currentShopId, currentCategoryId);
        };
    }

    // ------------------------------------------------------------------ panels

    @Override
    protected void drawLeftPanel(class_332 g, float partialTick) {
        // Icono real del ítem hovereado; vacío → cabeza del jugador (animada).
        if (hoveredStack != null && !hoveredStack.method_7960()) {
            drawTabItemPreview(g, hoveredStack);
        } else {
            drawPlayerHead(g, headPreview);
        }
        drawTabPokedollarBalance(g);
        drawTabCoinBalanceFixedIcon(g);
    }

    @Override
    protected void drawGridContent(class_332 g, int mouseX, int mouseY) {
        // Hover is rebuilt every frame by the cell lambdas. A click acts on the cell hovered in
        // the last drawn frame, and nothing if the pointer was over no cell.
        hoveredStack = null;
        hoveredIndex = -1;

        // This runs before drawing, so a shop with an automatic category goes straight to its
        // items in the same frame. It only acts once categories have loaded and only at the
        // CATEGORIES level, so later frames return early.
        maybeAutoSkip();

        switch (level) {
            case CATEGORIES -> drawCategories(g, mouseX, mouseY);
            case ITEMS -> drawItems(g, mouseX, mouseY);
        }

        // An empty level shows a loading message until the server answers, then an empty message.
        if (currentCount() == 0) {
            drawCenteredMuted(g, currentLevelLoaded() ? "No hay nada por aqu\u00ed." : "Cargando...");
        }

        // The sound plays only when the pointer moves onto a different cell, not on every frame.
        // Leaving all cells resets lastHoveredIndex to -1, so re-entering the same cell plays it
        // again.
        if (hoveredIndex != -1 && hoveredIndex != lastHoveredIndex) {
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
        }
        lastHoveredIndex = hoveredIndex;
    }

    // ------------------------------------------------------------------ levels

    private void drawCategories(class_332 g, int mouseX, int mouseY) {
        List<ClientShopState.CategoryEntry> list = ClientShopState.getCategories(currentShopId);
        forEachSlot((idx, sx, sy, sw, sh) -> {
            // Slots past the end of the list stay empty.
            if (idx >= list.size()) return;
            ClientShopState.CategoryEntry cat = list.get(idx);
            boolean hovered = within(mouseX, mouseY, sx, sy, sw, sh);
            if (hovered) { hoveredIndex = idx; hoveredStack = cat.icon(); }
            drawCell(g, cat.icon(), sx, sy, sw, sh, hovered);
            if (hovered) method_47414(List.of(cat.name().method_30937()));
        });
    }

    private void drawItems(class_332 g, int mouseX, int mouseY) {
        List<ClientShopState.ItemEntry> list = ClientShopState.getItems(currentShopId, currentCategoryId);
        forEachSlot((idx, sx, sy, sw, sh) -> {
            if (idx >= list.size()) return;
            ClientShopState.ItemEntry item = list.get(idx);
            boolean hovered = within(mouseX, mouseY, sx, sy, sw, sh);
            if (hovered) { hoveredIndex = idx; hoveredStack = item.stack(); }
            drawCell(g, item.stack(), sx, sy, sw, sh, hovered);
            if (hovered) method_47414(buildItemTooltip(item));
        });
    }

    /**
     * Tooltip de un ítem de la tienda (4 partes, omitiendo vacías):
     *  1. nombre mostrado del ítem
     *  2. tooltip real del ítem (sin su primera línea, el nombre)
     *  3. lore añadido por el staff
     *  4. acción "Comprar por X" si se puede comprar, "Vender por X" si se puede vender.
     *     Ambas líneas van con icono de mouse y color temático.
     */
    static List<class_5481> buildItemTooltip(ClientShopState.ItemEntry item) {
        List<class_5481> lines = new ArrayList<>();
        lines.add(item.displayName().method_30937());

        List<class_2561> real = class_437.method_25408(class_310.method_1551(), item.stack());
        // This starts at 1 to skip the stack's own name line, since the display name was already
        // added above.
        for (int i = 1; i < real.size(); i++) lines.add(real.get(i).method_30937());

        for (class_2561 line : item.lore()) lines.add(line.method_30937());

        boolean buy = item.canBuy();
        boolean sell = item.canSell();
        if (buy || sell) {
            lines.add(class_5481.field_26385);
            // The currency match ignores case. Any other value, including null, gets the
            // pokedollar colour.
            int priceColor = "diosescoins".equalsIgnoreCase(item.currency()) ? COLOR_DIOSESCOINS : COLOR_POKEDOLARES;
            String label = CurrencyLabels.label(item.currency());
            if (buy) lines.add(clickLine("\ue033", "Comprar por", COLOR_BUY, item.priceRaw(), item.price(), label, priceColor));
            if (sell) lines.add(clickLine("\ue034", "Vender por", COLOR_SELL, item.sellPriceRaw(), item.sellPrice(), label, priceColor));
        }
        return lines;
    }

    /** "<icono de mouse>Acción [precio] label": el icono y la acción van del color temático,
     *  el precio y la moneda del color de la moneda. Sin precio → se omite la parte de precio. */
    private static class_5481 clickLine(String glyph, String action, int actionColor,
                                       long priceRaw, String price, String label, int priceColor) {
        class_5250 line = class_2561.method_43470(glyph + " ")
                .method_10852(class_2561.method_43470(action).method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(actionColor & 0xFFFFFF))));
        // With no positive raw price or no price text, the line shows just the icon and the
        // action.
        if (priceRaw > 0 && price != null && !price.isEmpty()) {
            line.method_10852(class_2561.method_43470(" " + price + " " + label)
                    .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(priceColor & 0xFFFFFF))));
        }
        return line.method_30937();
    }

    // ------------------------------------------------------------------ drawing helpers

    /** Celda: fondo de slot + icono centrado, escalado al tamaño de la celda. */
    private void drawCell(class_332 g, class_1799 icon,
                          int sx, int sy, int sw, int sh, boolean hovered) {
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        g.method_25293(hovered ? SLOT_BG_HOVER : SLOT_BG,
                sx, sy, sw, sh, 0f, 0f, sw, sh, sw, sh);

        // Item icons render at 16 px, so the scale is iconSize / 16. For example, a 24 px cell
        // gives 24 - 8 = 16 and scale 1.0, and a 40 px cell gives 32 and scale 2.0. The minimum of
        // 8 keeps tiny cells at half scale.
        int iconSize = Math.max(8, Math.min(sw, sh) - SLOT_PAD * 2);
        int iconX = sx + (sw - iconSize) / 2;
        int iconY = sy + (sh - iconSize) / 2;
        class_4587 pose = g.method_51448();
        // Push and pop must stay paired so this cell's translate and scale don't carry over into
        // the next cell.
        pose.method_22903();
        pose.method_46416(iconX, iconY, 0f);
        float scale = iconSize / 16f;
        pose.method_22905(scale, scale, 1f);
        g.method_51427(icon, 0, 0);
        pose.method_22909();
    }

    private void drawCenteredMuted(class_332 g, String text) {
        int cx = gridAreaX + gridAreaW / 2;
        int cy = gridAreaY + gridAreaH / 2;
        g.method_25300(this.field_22793, text, cx, cy - field_22793.field_2000 / 2, COLOR_MUTED);
    }

    private boolean within(int mx, int my, int sx, int sy, int sw, int sh) {
        // Both edges are inclusive. A point on a border shared by two cells matches both, and the
        // cell drawn later sets the hover.
        return mx >= sx && mx <= sx + sw && my >= sy && my <= sy + sh;
    }

    // ------------------------------------------------------------------ chain navigation

    /** Si el shop cargado define una categoría automática, entra directo a sus items
     *  (sin pintar un frame de categorías). */
    private void maybeAutoSkip() {
        if (level != Level.CATEGORIES) return;
        if (!ClientShopState.categoriesLoaded(currentShopId)) return;
        String auto = ClientShopState.getAutoCategory(currentShopId);
        if (auto == null) return;
        // No frame is pushed here. Back from an auto-entered category returns to whatever came
        // before this shop, not to its categories level, which would only auto-skip again.
        currentCategoryId = auto;
        level = Level.ITEMS;
        currentPage = 0;
        hoveredIndex = -1;
        hoveredStack = null;
        updateChrome();
        ShopClientNetwork.requestItems(currentShopId, auto);
    }

    /** Pide al servidor el nivel actual. */
    private void requestCurrentLevel() {
        switch (level) {
            case CATEGORIES -> ShopClientNetwork.requestCategories(currentShopId);
            case ITEMS -> ShopClientNetwork.requestItems(currentShopId, currentCategoryId);
        }
    }

    /** Entra a una categoría: si es un shop externo, navega a ese shop; si no, a sus items. */
    private void enterCategory(ClientShopState.CategoryEntry cat) {
        // The current position is saved before any state changes, so back() restores exactly this
        // level, shop and category. This also holds when the category leads to another shop.
        history.push(new Frame(level, currentShopId, currentCategoryId));
        // A category counts as a shop reference only when the flag is set and the id is non-empty.
        // Anything else opens its items.
        if (cat.hasRefShop() && cat.refShopId() != null && !cat.refShopId().isEmpty()) {
            currentShopId = cat.refShopId();
            currentCategoryId = null;
            level = Level.CATEGORIES;
            resetLevelView();
            ShopClientNetwork.requestCategories(currentShopId);
        } else {
            currentCategoryId = cat.id();
            level = Level.ITEMS;
            resetLevelView();
            ShopClientNetwork.requestItems(currentShopId, currentCategoryId);
        }
    }

    /** Atrás: vuelve al nivel anterior del historial (no pierde tu lugar). */
    private void back() {
        // With an empty history this does nothing. The button is also hidden then by updateChrome.
        if (history.isEmpty()) return;
        Frame f = history.pop();
        level = f.level();
        currentShopId = f.shopId();
        currentCategoryId = f.categoryId();
        resetLevelView();
        // The restored level is requested again from the server instead of relying on what was
        // cached.
        requestCurrentLevel();
        PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
    }

    /** Tras cambiar de nivel: vuelve a la primera página, limpia el hover y refresca los botones. */
    private void resetLevelView() {
        currentPage = 0;
        hoveredIndex = -1;
        hoveredStack = null;
        updateChrome();
    }

    /** Refresca el estado de los botones de navegación (Atrás visible si hay historial). */
    private void updateChrome() {
        // backButton is null until onLayoutReady, but updateChrome can run earlier.
        if (backButton != null) backButton.field_22764 = !history.isEmpty();
        updateNavButtonStates();
    }

    @Override
    protected void onPageChanged() {
        // This clears hover so a click before the next frame can't act on an entry from the
        // previous page.
        hoveredIndex = -1;
        hoveredStack = null;
    }

    // ------------------------------------------------------------------ nav

    /** 🏠 salvavidas: sale de la app y vuelve al MainPhoneDisplay. */
    @Override
    protected void goHome() {
        // Home opens a new display and drops the navigation history with this screen.
        class_310.method_1551().method_1507(new MainPhoneDisplay());
    }

    // ------------------------------------------------------------------ input

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The index is checked again against the current list, because the list can change between
        // the last frame and this click. Categories react to the left button only. For items, left
        // means buy and right means sell.
        if (hoveredIndex >= 0) {
            if (level == Level.CATEGORIES && button == 0) {
                List<ClientShopState.CategoryEntry> cats = ClientShopState.getCategories(currentShopId);
                if (hoveredIndex < cats.size()) {
                    PokePadSounds.playUI(PokePadSounds.CLICK);
                    enterCategory(cats.get(hoveredIndex));
                    return true;
                }
            } else if (level == Level.ITEMS && (button == 0 || button == 1)) {
                List<ClientShopState.ItemEntry> items = ClientShopState.getItems(currentShopId, currentCategoryId);
                if (hoveredIndex < items.size()) {
                    openTrade(items.get(hoveredIndex), button == 1);
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /** Abre el modal de trade para el ítem hovereado: click izq = compra,
     *  click der = venta. Solo si esa acción está habilitada para el ítem. */
    private void openTrade(ClientShopState.ItemEntry item, boolean sell) {
        boolean allowed = sell ? item.canSell() : item.canBuy();
        // A disabled action only gives the short click and opens nothing.
        if (!allowed) { PokePadSounds.playUI(PokePadSounds.CLICK_SHORT); return; }
        PokePadSounds.playUI(PokePadSounds.CLICK);
        // This screen is passed to the trade screen so it can come back here.
        class_310.method_1551().method_1507(new TradeScreen(this, currentShopId, item, sell));
    }
}
