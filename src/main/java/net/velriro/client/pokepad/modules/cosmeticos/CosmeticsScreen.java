/*
 * Draws and drives a cosmetics catalog screen on top of the phone chassis base: a category row
 * (hats, pets, pins), a filter button that cycles ownership and rarity filters, a paged grid of
 * catalog cards, and a left-hand preview panel. Each grid pass records the card under the cursor
 * in hoveredCosmetic. The preview, the tooltips and the click handler all read that index against
 * the same filtered, sorted list rebuilt by currentCatalog or currentPinCatalog. Hats render on a
 * copy of the local player whose cosmetics are stored under PREVIEW_UUID, pets render as a
 * standalone model, and pins render as scaled text icons. Clicking an owned item equips or
 * unequips it at once, both remotely and locally; an unowned priced item goes through a
 * confirmation popup before the purchase is sent.
 */
package net.velriro.client.pokepad.modules.cosmeticos;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.velriro.client.cosmetics.cosmetic.CosmeticDefinition;
import net.velriro.client.cosmetics.cosmetic.CosmeticManager;
import net.velriro.client.cosmetics.cosmetic.CosmeticRegistry;
import net.velriro.client.cosmetics.cosmetic.CosmeticType;
import net.velriro.client.cosmetics.cosmetic.PlayerCosmetics;
import net.velriro.client.cosmetics.render.animatable.CosmeticAnimatable;
import net.velriro.client.cosmetics.render.model.PetGeoModel;
import net.velriro.client.cosmetics.render.renderer.GeoModelBounds;
import net.velriro.client.cosmetics.render.renderer.HatPreviewRenderer;
import net.velriro.client.cosmetics.render.renderer.PetPreviewRenderer;
import net.velriro.client.cosmetics.render.renderer.StaticCosmeticRenderer;
import net.velriro.client.pokepad.modules.pines.ClientPinsState;
import net.velriro.client.pokepad.phone.MainPhoneDisplay;
import net.velriro.client.pokepad.phone.PokePadChassisScreen;
import net.velriro.client.pokepad.phone.PokePadSounds;
import net.velriro.client.pokepad.widget.PokePadIconButton;
import net.velriro.client.pokepad.widget.PokePadTextButton;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_490;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.minecraft.class_745;
import net.minecraft.class_7833;
import net.minecraft.class_7919;
import net.minecraft.class_8685;

import software.bernie.geckolib.renderer.GeoObjectRenderer;

/**
 * Módulo de cosméticos del PokePad. Heredera de {@link PokePadChassisScreen}: el chasis
 * lo dibuja la base, el módulo declara su textura propia
 * ({@code pokepad_cosmetics.png}) vía {@link #chassisTexture()}.
 *
 * <p>Lo propio del módulo es el modelo 3D girable en la zona de preview (panel izquierdo)
 * y el catálogo en cuadrícula.
 */
@Environment(EnvType.CLIENT)
public final class CosmeticsScreen extends PokePadChassisScreen {

    /** UUID estable para las animaciones de los modelos de la cuadrícula. */
    private static final UUID GUI_UUID = new UUID(0L, 0L);
    /** UUID para el PJ de la preview (distinto del de la cuadrícula → caches y estados independientes). */
    private static final UUID PREVIEW_UUID = new UUID(0L, Long.MIN_VALUE);

    // ========================================================
    // TEXTURAS
    // ========================================================
    // El marco lo dibuja la BASE (PokePadChassisScreen). Aquí quedan la textura
    // del chasis del módulo y los sprites propios del contenido del catálogo.

    private static final class_2960 CHASSIS_COSMETICS = class_2960.method_60655("pokepad", "textures/gui/pokepad_cosmetics.png");

    /**
     * Card backgrounds, normal and hovered; each is drawn at the slot's own size, which is passed
     * both as the region size and as the texture size.
     */
    private static final class_2960 SLOT_BG = sprite("app_slot");
    private static final class_2960 SLOT_BG_HOVER = sprite("app_slot_hover");
    /**
     * Badges for the top-right corner of a card: the tick marks the equipped item and the lock
     * marks an unowned one. Each is sampled from a 13×13 source and shown at 8×8.
     */
    private static final class_2960 TICK_TEX = sprite("tick");
    private static final class_2960 LOCK_TEX = sprite("lock");

    /**
     * Both filter icon fields resolve to the same sprite, so the filter button looks the same
     * whether or not it is hovered.
     */
    private static final class_2960 FILTER_ICON = sprite("gts_filter");
    private static final class_2960 FILTER_ICON_HOVER = sprite("gts_filter");
    // Candado gris para iconos desactivados.
    private static final class_2960 ICON_LOCK_GRAY = sprite("icon_lock_gray");

    // ========================================================
    // CATEGORÍAS
    // ========================================================

    @Environment(EnvType.CLIENT)
    private record CategoryDef(String label, class_2960 iconNormal, class_2960 iconHover,
                               class_2960 iconSelected, net.velriro.client.cosmetics.cosmetic.CosmeticType type,
                               boolean pin) {
        /**
         * A category is locked only when it has no cosmetic type and is not the pin category. None
         * of the three current entries is locked, but the constructor, selectCategory and the
         * button refresh all still honour the locked case.
         */
        boolean isLocked()  { return type == null && !pin; }
        /** Categoría de PINES. */
        boolean isPin()     { return pin; }
    }

    /**
     * The array index is the category index stored in activeCategory and accepted by the
     * constructor: 0 is hats, 1 pets, 2 pins. The pin entry has a null type, so currentType()
     * returns null and currentCatalog() is empty while pins are active.
     */
    private static final CategoryDef[] CATEGORIES = {
        new CategoryDef("Sombreros",
            sprite("cat_sombreros"), sprite("cat_sombreros_hover"), sprite("cat_sombreros_seleccionado"),
            net.velriro.client.cosmetics.cosmetic.CosmeticType.HAT, false),
        new CategoryDef("Mascotas",
            sprite("cat_mascotas"), sprite("cat_mascotas_hover"), sprite("cat_mascotas_seleccionado"),
            net.velriro.client.cosmetics.cosmetic.CosmeticType.PET, false),
        new CategoryDef("Pines",
            sprite("cat_pines"), sprite("cat_pines_hover"), sprite("cat_pines_seleccionado"),
            null, true)
    };
    /** Icono de moneda de los precios. */
    private static final class_2960 DIOSESCOINS_ICON = sprite("diosescoins");

    /**
     * Category buttons are 24×17 and sit on the nav row. The first starts 6 px right of
     * navNextEndX, and each later one is 27 px (24 + 3) further on, so the third starts 54 px
     * after the first.
     */
    private static final int CATEGORY_BUTTON_W   = 24;
    private static final int CATEGORY_BUTTON_H   = 17;
    private static final int CATEGORY_BUTTON_GAP = 3;
    private static final int CATEGORY_FROM_NAV_GAP = 6;

    /**
     * Builds a texture id in the pokepad namespace under textures/gui/sprites/; for example "tick"
     * becomes textures/gui/sprites/tick.png.
     */
    private static class_2960 sprite(String name) {
        return class_2960.method_60655("pokepad", "textures/gui/sprites/" + name + ".png");
    }

    /**
     * Index into CATEGORIES, defaulting to hats. It changes only through the constructor or
     * selectCategory, and both refuse locked categories.
     */
    private int activeCategory = 0;
    /**
     * Filled in onLayoutReady, so entries are null before layout; refreshCategoryButtonStates
     * skips null entries for that reason.
     */
    private final PokePadIconButton[] categoryButtons = new PokePadIconButton[CATEGORIES.length];

    // ===== Constructor =====

    public CosmeticsScreen() { this(0); }

    /**
     * An out-of-range or locked initial index is ignored and the screen opens on category 0; for
     * example new CosmeticsScreen(5) shows hats.
     */
    public CosmeticsScreen(int initialCategory) {
        super(class_2561.method_43470("Cosméticos"));
        if (initialCategory >= 0 && initialCategory < CATEGORIES.length
                && !CATEGORIES[initialCategory].isLocked()) {
            this.activeCategory = initialCategory;
        }
    }

    // ========================================================
    // HOOKS DE PokePadChassisScreen
    // ========================================================

    @Override protected class_2960 chassisTexture() { return CHASSIS_COSMETICS; }

    /**
     * Runs the base setup first, then plays the open sound, requests status and requests prices.
     * Each step has its own flag, so it happens once per screen instance even if this method runs
     * again on the same object.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        if (!openSoundPlayed) {
            net.velriro.client.pokepad.phone.PokePadSounds.playUI(
                    net.velriro.client.pokepad.phone.PokePadSounds.OPEN);
            openSoundPlayed = true;
        }
        // Estado fresco al abrir (una vez por pantalla).
        if (!statusRequested) {
            net.velriro.client.pokepad.network.ClientPacketHandler.requestStatus();
            statusRequested = true;
        }
        // Catálogo de precios, una vez por pantalla.
        if (!pricesRequested) {
            CosmeticsShopClientNetwork.requestPrices();
            pricesRequested = true;
        }
    }

    /**
     * Plays the close sound after the base behaviour; unlike the open sound it has no guard, so it
     * plays on every call.
     */
    @Override
    public void method_25432() {
        super.method_25432();
        net.velriro.client.pokepad.phone.PokePadSounds.playUI(
                net.velriro.client.pokepad.phone.PokePadSounds.CLOSE);
    }

    /**
     * Ceiling division of the visible item count by the page size, with a floor of one page. With
     * 10 items and 8 slots: (10 + 7) / 8 = 2; with 0 items: max(1, 0) = 1. The count is taken
     * after filtering, so the page count shrinks when a filter hides items.
     */
    @Override
    protected int totalPages() {
        int total = isPinCategory() ? currentPinCatalog().size() : currentCatalog().size();
        return Math.max(1, (total + slotsPerPage() - 1) / slotsPerPage());
    }

    /**
     * Home opens a new MainPhoneDisplay instance rather than returning to an earlier one.
     */
    @Override
    protected void goHome() {
        class_310.method_1551().method_1507(new MainPhoneDisplay());
    }

    /**
     * A new page puts different cards under the cursor, so the stale hover index is dropped until
     * the next grid pass sets it again.
     */
    @Override protected void onPageChanged() { hoveredCosmetic = -1; }

    /**
     * Every position here comes from inherited layout fields (navNextEndX, navY, homeX, leftX,
     * leftW, frameY, frameH), so the buttons can only be placed once the base has filled them in.
     */
    @Override
    protected void onLayoutReady() {
        // Categorías a la derecha de la nav.
        int startX = navNextEndX + CATEGORY_FROM_NAV_GAP;
        // Locked categories still get a button, with " (Próximamente)" added to the tooltip;
        // refreshCategoryButtonStates then greys it out and disables it.
        for (int i = 0; i < CATEGORIES.length; i++) {
            int x = startX + i * (CATEGORY_BUTTON_W + CATEGORY_BUTTON_GAP);
            // Copied into a final local so each click lambda captures its own index rather than
            // the loop variable.
            final int catIndex = i;
            CategoryDef def = CATEGORIES[i];
            String tooltip = def.label() + (def.isLocked() ? " (Próximamente)" : "");
            categoryButtons[i] = new PokePadIconButton(x, navY,
                    CATEGORY_BUTTON_W, CATEGORY_BUTTON_H,
                    def.iconNormal(), def.iconHover(), class_2561.method_43470(tooltip),
                    btn -> selectCategory(catIndex));
            categoryButtons[i].setClickSound(net.velriro.client.pokepad.phone.PokePadSounds.CLICK);
            method_37063(categoryButtons[i]);
        }
        // Runs only after every category button exists, so the active category shows its selected
        // sprite from the first frame.
        refreshCategoryButtonStates();

        // "Reestablecer" de la preview, centrado bajo el modelo.
        installPreviewControls();

        // Filtros a la IZQUIERDA de Inicio.
        installFilterButton();

        // Botón de compra de monedas.
        addCoinBuyButton();
    }

    // ===== Filtros =====
    // Todos / Obtenidos / No obtenidos + rareza. Solo cambia QUÉ tarjetas se
    // dibujan — posiciones, preview y flujo de equipar intactos.
    @Environment(EnvType.CLIENT)
    private enum CosmeticFilter {
        /**
         * Declaration order is both the cycling order used by cycleFilter and the line order of
         * the tooltip. The first three constants filter by ownership and the last four by rarity.
         */
        ALL("Todos"), OWNED("Obtenidos"), NOT_OWNED("No obtenidos"),
        COMMON("Común"), RARE("Raro"), EPIC("Épico"), LEGENDARY("Legendario");
        final String label;
        CosmeticFilter(String label) { this.label = label; }
    }

    /**
     * One filter is shared by both catalogs, but the pin catalog only honours the ownership
     * filters.
     */
    private CosmeticFilter activeFilter = CosmeticFilter.ALL;
    private PokePadIconButton filterBtn;

    private static final int FILTER_BUTTON_W = 24;
    private static final int FILTER_BUTTON_H = 17;
    private static final int FILTER_TO_HOME_GAP = 6;

    /**
     * Placed left of the Home button with its right edge 6 px before homeX, so x = homeX − 6 − 24.
     */
    private void installFilterButton() {
        int filterX = homeX - FILTER_TO_HOME_GAP - FILTER_BUTTON_W;
        filterBtn = new PokePadIconButton(filterX, navY, FILTER_BUTTON_W, FILTER_BUTTON_H,
                FILTER_ICON, FILTER_ICON_HOVER, buildFilterTooltip(), btn -> cycleFilter());
        method_37063(filterBtn);
    }

    /**
     * Moves to the next filter and wraps; for example LEGENDARY (ordinal 6) becomes (6 + 1) % 7 =
     * 0, which is ALL. Changing the filter changes every card position, so the page, the hover
     * index and the pinned pin preview are reset. The tooltip is rebuilt to highlight the new
     * filter, and the nav buttons are refreshed for the new page count.
     */
    private void cycleFilter() {
        CosmeticFilter[] all = CosmeticFilter.values();
        activeFilter = all[(activeFilter.ordinal() + 1) % all.length];
        currentPage = 0;                 // la lista filtrada cambió: volver a pág. 1
        hoveredCosmetic = -1;            // las tarjetas cambian de posición
        pinnedPreviewId = null;
        if (filterBtn != null) filterBtn.method_47400(class_7919.method_47407(buildFilterTooltip()));
        updateNavButtonStates();
    }

    /** Tooltip con el filtro ACTIVO resaltado. */
    private class_5250 buildFilterTooltip() {
        // A bold white title, then one line per filter: the active filter is gold and bold, the
        // others grey and regular. The component is a snapshot of activeFilter, so cycleFilter has
        // to rebuild it on every change.
        class_5250 tip = class_2561.method_43470("Filtros")
                .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xFFFFFF)).method_10982(true));
        for (CosmeticFilter f : CosmeticFilter.values()) {
            tip.method_10852(class_2561.method_43470("\n"));
            int color = (f == activeFilter) ? 0xFFD700 : 0xAAAAAA;
            class_5250 line = class_2561.method_43470(f.label)
                    .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(color)).method_10982(f == activeFilter));
            tip.method_10852(line);
        }
        return tip;
    }

    /**
     * The reset button is centred horizontally in the left panel, with its vertical centre at 66%
     * of the frame height. With frameH = 200 its centre is frameY + 132 and its top frameY + 127.
     */
    private void installPreviewControls() {
        int resetX = leftX + (leftW - RESET_BUTTON_W) / 2;
        int resetY = frameY + Math.round(frameH * RESET_BUTTON_Y_FRAC) - RESET_BUTTON_H / 2;
        resetBtn = new PokePadTextButton(resetX, resetY, RESET_BUTTON_W, RESET_BUTTON_H,
                "Reestablecer", class_2561.method_43470("Reestablecer preview"),
                b -> resetPreview());
        resetBtn.setClickSound(net.velriro.client.pokepad.phone.PokePadSounds.PC_OFF);
        method_37063(resetBtn);
    }

    /**
     * Clears the pinned pin preview and returns the trackball to its starting 30° yaw with no spin
     * left.
     */
    private void resetPreview() {
        pinnedPreviewId = null;
        previewYaw = PREVIEW_INITIAL_YAW;
        angularVelocity = 0f;
    }

    /**
     * Clicking a locked tab or the active tab does nothing, so the page and the preview are not
     * reset. Otherwise it resets the page, the hover index and the pinned preview, asks the server
     * for pin data when switching to pins, and refreshes the tab sprites and the nav buttons.
     */
    private void selectCategory(int catIndex) {
        if (CATEGORIES[catIndex].isLocked()) return;
        if (activeCategory == catIndex) return;
        activeCategory = catIndex;
        currentPage = 0;
        hoveredCosmetic = -1;
        pinnedPreviewId = null; // cambio de categoría → resetear el pin de preview
        // Pide al servidor el catálogo de pines.
        if (CATEGORIES[catIndex].isPin()) net.velriro.client.pokepad.modules.pines.PinsClientNetwork.requestData();
        refreshCategoryButtonStates();
        updateNavButtonStates();
    }

    /**
     * Three visual states. A locked tab gets only its normal sprite, with no hover sprite, and
     * field_22763 is set to false. The active tab uses its selected sprite for both normal and
     * hover, so hovering does not change it. Every other tab uses its normal and hover sprites.
     */
    private void refreshCategoryButtonStates() {
        for (int i = 0; i < categoryButtons.length; i++) {
            PokePadIconButton btn = categoryButtons[i];
            if (btn == null) continue;
            CategoryDef def = CATEGORIES[i];
            if (def.isLocked()) {
                // Próximamente → siempre gris y desactivada.
                btn.setIconSprites(def.iconNormal(), null);
                btn.field_22763 = false;
            } else if (i == activeCategory) {
                btn.setIconSprites(def.iconSelected(), def.iconSelected());
                btn.field_22763 = true;
            } else {
                btn.setIconSprites(def.iconNormal(), def.iconHover());
                btn.field_22763 = true;
            }
        }
    }

    // =====================================================
    // Lógica de catálogo
    // =====================================================

    private CosmeticType currentType() {
        // Null for the pin category, because its CategoryDef carries no type.
        return CATEGORIES[activeCategory].type();
    }

    /**
     * Rebuilt from the registry on every call. It keeps definitions of the active type that are
     * not hidden and pass the active filter, then sorts them by rarity ordinal and, within one
     * rarity, by display name ignoring case. The grid, the preview and the click handler all index
     * this list with hoveredCosmetic, so they depend on getting the same order each time. For the
     * pin category it returns an empty list.
     */
    private List<CosmeticDefinition> currentCatalog() {
        CosmeticType type = currentType();
        if (type == null) return List.of();
        class_310 mc = class_310.method_1551();
        // Ownership is read from the local player's cosmetics; with no player the lookup is
        // skipped and every item counts as not owned.
        PlayerCosmetics cos = mc.field_1724 == null
                ? null
                : net.velriro.client.cosmetics.cosmetic.CosmeticManager.getInstance()
                    .getCosmetics(mc.field_1724.method_5667());
        return net.velriro.client.cosmetics.cosmetic.CosmeticRegistry.getAll().stream()
                .filter(d -> d.type() == type)
                .filter(d -> !d.hidden()) // ocultos: no salen en el catálogo
                .filter(d -> matchesFilter(d, type, cos))
                .sorted((x, y) -> {
                    int r = Integer.compare(x.rarity().ordinal(), y.rarity().ordinal());
                    if (r != 0) return r;
                    return x.displayName().compareToIgnoreCase(y.displayName());
                })
                .collect(Collectors.toList());
    }
    /**
     * When cos is null, owned is false, so OWNED yields nothing and NOT_OWNED yields everything.
     * The rarity filters do not look at ownership at all.
     */
    private boolean matchesFilter(CosmeticDefinition d, CosmeticType type,
                                  PlayerCosmetics cos) {
        boolean owned = cos != null && cos.isOwned(type, d.id());
        return switch (activeFilter) {
            case ALL        -> true;
            case OWNED      -> owned;
            case NOT_OWNED  -> !owned;
            case COMMON     -> d.rarity() == net.velriro.client.cosmetics.cosmetic.CosmeticRarity.COMMON;
            case RARE       -> d.rarity() == net.velriro.client.cosmetics.cosmetic.CosmeticRarity.RARE;
            case EPIC       -> d.rarity() == net.velriro.client.cosmetics.cosmetic.CosmeticRarity.EPIC;
            case LEGENDARY  -> d.rarity() == net.velriro.client.cosmetics.cosmetic.CosmeticRarity.LEGENDARY;
        };
    }

    /**
     * One-shot guards for the setup hook. They belong to the instance, so a newly built screen
     * plays the sound and sends the requests again.
     */
    private boolean openSoundPlayed = false;
    private boolean statusRequested = false;
    private boolean pricesRequested = false;

    private boolean isPinCategory() { return CATEGORIES[activeCategory].isPin(); }

    /** Catálogo de pines filtrado por el filtro activo. */
    private List<net.velriro.client.pokepad.modules.pines.ClientPinsState.PinEntry> currentPinCatalog() {
        // Keeps the order returned by ClientPinsState.getPins(). Only OWNED and NOT_OWNED filter
        // here; ALL and the four rarity filters reach the default branch and keep every pin.
        return net.velriro.client.pokepad.modules.pines.ClientPinsState.getPins().stream()
                .filter(p -> {
                    boolean owned = switch (activeFilter) {
                        case OWNED     -> p.owned();
                        case NOT_OWNED -> !p.owned();
                        default        -> true;
                    };
                    return owned;
                })
                .collect(Collectors.toList());
    }

    /**
     * Searches the unfiltered pin list, so a pinned preview still resolves while the active filter
     * hides that pin. Returns the first match, or null if there is none.
     */
    private net.velriro.client.pokepad.modules.pines.ClientPinsState.PinEntry findPinById(String id) {
        for (var p : net.velriro.client.pokepad.modules.pines.ClientPinsState.getPins())
            if (p.id().equals(id)) return p;
        return null;
    }

    /**
     * Returns the first equipped pin in list order, or null when no pin is equipped.
     */
    private net.velriro.client.pokepad.modules.pines.ClientPinsState.PinEntry findEquippedPin() {
        for (var p : net.velriro.client.pokepad.modules.pines.ClientPinsState.getPins())
            if (p.equipped()) return p;
        return null;
    }

    // =====================================================
    // COSMÉTICO EN PREVIEW — layout + trackball propio
    // =====================================================

    // Zona del lado izquierdo (fracciones de la altura del marco) donde se
    // renderiza el modelo.
    private static final float PREVIEW_TOP_FRAC    = 0.180f;
    /**
     * The preview band runs from 18% to 62% of the frame height below frameY. With frameH = 200
     * that is frameY + 36 to frameY + 124, which is 88 px tall.
     */
    private static final float PREVIEW_BOTTOM_FRAC = 0.620f;

    // Escala del personaje en la preview (fracción de la altura de la zona).
    private static final float PREVIEW_SCALE_FRAC = 0.45f;

    // Inclinación del modelo en la preview.
    private static final float PREVIEW_TILT_RAD = (float) Math.toRadians(-25);
    private static final float PREVIEW_BASE_YAW_RAD = (float) Math.PI;
    /**
     * The starting and reset value of previewYaw: 30°, stored in radians.
     */
    private static final float PREVIEW_INITIAL_YAW = (float) Math.toRadians(30.0);
    private float previewYaw = PREVIEW_INITIAL_YAW;

    // Botón "Reestablecer" bajo el modelo.
    private net.velriro.client.pokepad.widget.PokePadTextButton resetBtn;
    /**
     * The reset button's centre is at 66% of the frame height, just below the 62% bottom of the
     * preview band; the button is 36×10 px.
     */
    private static final float RESET_BUTTON_Y_FRAC = 0.66f;
    private static final int RESET_BUTTON_W = 36;
    private static final int RESET_BUTTON_H = 10;

    /**
     * One pixel of horizontal drag turns the model by 1°, about 0.01745 rad. After release, the
     * last per-event delta keeps turning the model and is multiplied by 0.93 on each left-panel
     * draw until its size is at most 0.0005, when it is zeroed. A 1 px flick therefore coasts for
     * about 50 draws.
     */
    private static final float DRAG_RAD_PER_PIXEL = (float) Math.toRadians(1.0);
    private static final float INERTIA_DAMPING = 0.93f;
    private static final float MIN_ANGULAR_VELOCITY = 0.0005f;

    /**
     * Set only by a left press inside the preview area and cleared by a left release. While it is
     * true, inertia is not applied, so only the drag moves the yaw.
     */
    private boolean draggingPreview = false;
    private float angularVelocity = 0f;

    // Encuadre de la mascota en la preview.
    private static final float PET_PREVIEW_SCALE_FRAC = 0.6f;
    /**
     * Pet preview framing: the pivot sits at the vertical middle of the preview band and the scale
     * is 60% of the band's height.
     */
    private static final float PET_PREVIEW_ANCHOR_FRAC = 0.5f;

    /**
     * The same renderer instances serve both the grid cards and the left preview.
     */
    private final HatPreviewRenderer hatModelRenderer = new HatPreviewRenderer();
    private final PetPreviewRenderer petModelRenderer = new PetPreviewRenderer();

    // =====================================================
    // Renderer — modelo + grid
    // =====================================================
    @Override
    protected void drawLeftPanel(class_332 g, float partialTick) {
        // Nothing is drawn without a local player, because the balance and every preview path read
        // from it.
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        // The balance is drawn before the category branch, so it also shows for pins.
        drawTabCoinBalance(g); // saldo de diosescoins
        if (isPinCategory()) { drawPinPreview(g); return; }

        // Inertia advances here, once per left-panel draw, so how fast the spin decays depends on
        // how often this panel is drawn.
        if (!draggingPreview) {
            if (Math.abs(angularVelocity) > MIN_ANGULAR_VELOCITY) {
                previewYaw += angularVelocity;
                angularVelocity *= INERTIA_DAMPING;
            } else if (angularVelocity != 0f) {
                angularVelocity = 0f;
            }
        }

        // Refreshes the entry stored under PREVIEW_UUID before drawing, so this frame's model
        // reflects the current hover.
        syncPreviewCosmetics(mc);

        int areaTop    = frameY + Math.round(frameH * PREVIEW_TOP_FRAC);
        int areaBottom = frameY + Math.round(frameH * PREVIEW_BOTTOM_FRAC);
        int areaH      = areaBottom - areaTop;
        int areaCx     = leftX + (leftW / 2);
        // El modelo rebasa los bordes LATERALES de la gráfica ~14 px por
        // cada lado; el clip vertical sigue en areaTop/Bottom.
        int boxHalfW   = (leftW / 2) + 14;
        // The clip box is 14 px wider than half the panel on each side, while the drag hit area in
        // isInsidePreviewArea adds only 8.
        int boxX0      = areaCx - boxHalfW;
        int boxX1      = areaCx + boxHalfW;

        // Pets skip the player copy and draw their own model; every other type falls through to
        // the player copy.
        if (currentType() == net.velriro.client.cosmetics.cosmetic.CosmeticType.PET) {
            renderPetPreview(g, mc, areaTop, areaBottom, areaCx, boxHalfW, partialTick);
            return;
        }

        class_745 previewEntity = getOrRefreshPreviewPlayer(mc);
        if (previewEntity == null) return;

        // Escala mínima de 20 px.
        int previewScale = Math.max(20, Math.round(areaH * PREVIEW_SCALE_FRAC));
        // The scale is 45% of the band height with a floor of 20. An 88 px band gives round(39.6)
        // = 40; a 30 px band gives max(20, 14) = 20.
        renderTiltedPlayer(g, boxX0, areaTop, boxX1, areaBottom, previewScale, previewEntity);
    }

    /** Preview de mascota: la del hover o, si no hay, la equipada; girable con el trackball. */
    private void renderPetPreview(class_332 g, class_310 mc, int areaTop, int areaBottom, int areaCx, int boxHalfW,
                                  float partialTick) {
        // The hovered card's id comes first, then the player's equipped pet; with neither, nothing
        // is drawn.
        String petId = hoveredCosmeticId();
        if (petId == null) {
            PlayerCosmetics own = CosmeticManager.getInstance().getCosmetics(mc.field_1724.method_5667());
            if (own != null) petId = own.petId();
        }
        if (petId == null) return;
        CosmeticDefinition def = CosmeticRegistry.get(petId);
        // Only definitions whose geckoLib() flag is true are previewed here; a missing or static
        // definition leaves the area empty.
        if (def == null || !def.geckoLib()) return;
        // Keyed by PREVIEW_UUID, so this animation state is kept apart from the grid cards, which
        // use GUI_UUID.
        CosmeticAnimatable anim = CosmeticManager.getInstance().getOrCreatePetAnimatable(PREVIEW_UUID, def);
        if (anim == null) return;

        int areaH = areaBottom - areaTop;
        float cx = areaCx;
        float cy = areaTop + areaH * PET_PREVIEW_ANCHOR_FRAC;
        float scale = areaH * PET_PREVIEW_SCALE_FRAC;
        // Bounds are read as minimums at indices 0–2 and maximums at 3–5, and the centre is their
        // average on each axis; for example x from −0.25 to 0.75 gives 0.25.
        float[] bounds = GeoModelBounds.getBounds(PetGeoModel.INSTANCE, def.modelLocation());
        float bcx = (bounds[0] + bounds[3]) * 0.5f;
        float bcy = (bounds[1] + bounds[4]) * 0.5f;
        float bcz = (bounds[2] + bounds[5]) * 0.5f;

        class_4587 pose = g.method_51448();
        // The push is matched by the pop in finally, so an exception in the renderer cannot leave
        // the shared pose stack shifted for later drawing.
        pose.method_22903();
        try {
            pose.method_46416(cx, cy, MODEL_RENDER_Z);
            // The negative Y scale flips the model's up axis to match screen coordinates, where Y
            // grows downward.
            pose.method_22905(scale, -scale, scale);
            // Rotations apply in this order: the definition's X and Y grid angles, then the
            // trackball yaw, then its optional Z angle. The final translate moves the offset
            // bounds centre onto the pivot, so the model turns in place.
            pose.method_22907(class_7833.field_40714.rotationDegrees(def.gridRotX()));
            pose.method_22907(class_7833.field_40716.rotationDegrees(def.gridRotY()));
            pose.method_22907(class_7833.field_40716.rotation(previewYaw));
            if (def.gridRotZ() != 0f) pose.method_22907(class_7833.field_40718.rotationDegrees(def.gridRotZ()));
            // Centra los bounds del modelo en el pivote de rotación.
            pose.method_46416(-(bcx + 0.5f), -(bcy + 0.51f), -(bcz + 0.5f));
            class_308.method_34742();
            // Clipped to the same box as the player preview; the flush before the clip is removed
            // draws the model while the clip is still active.
            g.method_44379(areaCx - boxHalfW, areaTop, areaCx + boxHalfW, areaBottom);
            petModelRenderer.render(pose, anim, g.method_51450(), null, null, 15728880, partialTick);
            g.method_51452();
            g.method_44380();
        } catch (Exception ignored) {
        } finally {
            // Runs whether or not rendering threw. The second call restores the lighting that was
            // set before the model was drawn.
            pose.method_22909();
            class_308.method_24211();
        }
    }

    // =====================================================
    // Modelo en preview — vanilla inventory pipeline + tilt
    // =====================================================

    /** Z elevado para los modelos (hat/pet). */
    private static final float MODEL_RENDER_Z = 100f;
    /** Z del overlay de estado (tick/candado/precio): sobre los modelos 3D. */
    private static final float OVERLAY_Z = 200f;

    // Encuadre de los modelos de la cuadrícula.
    private static final float SLOT_FILL = 0.55f;
    private static final float SLOT_TILT = 15.0f;
    private static final float SLOT_YAW = 125.0f;
    private static final float PET_SLOT_ANCHOR_FRAC = 1.15f;
    private static final float PET_SLOT_SCALE_FRAC = 0.42f;
    private static final float HAT_SLOT_ANCHOR_FRAC = 0.85f;
    private static final float HAT_SLOT_SCALE_FRAC = 0.5f;

    /**
     * Centres the player copy in the clip box. The quaternion is a 180° Z turn, then the −25° X
     * tilt, then a Y turn of 180° plus previewYaw. The offset is half the entity's height plus
     * 0.0625 on Y.
     */
    private void renderTiltedPlayer(class_332 g, int x1, int y1, int x2, int y2, int scale, class_745 player) {
        float cx = (x1 + x2) / 2.0f;
        float cy = (y1 + y2) / 2.0f;

        // Quaternion: giro base 180° + tilt + yaw base 180° + drag extra.
        org.joml.Quaternionf bodyRot = new org.joml.Quaternionf().rotateZ((float) Math.PI);
        bodyRot.mul(new org.joml.Quaternionf().rotateX(PREVIEW_TILT_RAD));
        bodyRot.mul(new org.joml.Quaternionf().rotateY((float) Math.PI + previewYaw));

        org.joml.Vector3f offset = new org.joml.Vector3f(0, player.method_17682() / 2.0f + 0.0625f, 0);

        player.method_24830(true);
        player.field_6017 = 0f;

        // The clip is set just before the draw and removed right after it, so the model cannot
        // spill outside the box.
        g.method_44379(x1, y1, x2, y2);
        class_490.method_48472(g, cx, cy, scale, offset, bodyRot, null, player);
        g.method_44380();
    }

    /**
     * Maps the hover index to an id through a freshly built currentCatalog(). Returns null when
     * nothing is hovered or when the index is past the end, which happens if the list has shrunk
     * since the grid pass.
     */
    private String hoveredCosmeticId() {
        if (hoveredCosmetic < 0) return null;
        List<CosmeticDefinition> catalog = currentCatalog();
        return hoveredCosmetic < catalog.size() ? catalog.get(hoveredCosmetic).id() : null;
    }

    /**
     * Copies the player's equipped hat and pet into a new entry under PREVIEW_UUID, replacing the
     * active type's item with the hovered card if there is one. The entry gets empty owned lists
     * and a false full-unlock flag. For example, hovering hat B while wearing hat A and pet P
     * stores (B, P).
     */
    private void syncPreviewCosmetics(class_310 mc) {
        PlayerCosmetics own = net.velriro.client.cosmetics.cosmetic.CosmeticManager.getInstance()
                .getCosmetics(mc.field_1724.method_5667());
        if (own == null) return;
        String hat = own.hatId();
        String pet = own.petId();
        net.velriro.client.cosmetics.cosmetic.CosmeticType type = currentType();
        // Preview: el cosmético bajo el cursor sustituye al equipado de su tipo.
        String previewId = (type != null) ? hoveredCosmeticId() : null;
        if (previewId != null) {
            switch (type) {
                case HAT -> hat = previewId;
                case PET -> pet = previewId;
                default  -> {}
            }
        }
        net.velriro.client.cosmetics.cosmetic.CosmeticManager.getInstance()
                .setCosmetics(PREVIEW_UUID, new PlayerCosmetics(hat, pet, List.of(), List.of(), false));
    }


    private class_745 previewPlayer;

    private class_745 getOrRefreshPreviewPlayer(class_310 mc) {
        // Needs both a world and a player; otherwise it returns null and the caller skips the
        // preview.
        if (mc.field_1687 == null || mc.field_1724 == null) return null;

        // Rebuilt when it is missing or when the current world differs from the copy's world, so
        // the copy never stays bound to an old world.
        if (previewPlayer == null || previewPlayer.method_37908() != mc.field_1687) {
            // Uses the local player's name and profile properties but PREVIEW_UUID as its id,
            // which is the same key that syncPreviewCosmetics writes.
            GameProfile profile = new GameProfile(PREVIEW_UUID, mc.field_1724.method_5477().getString());
            profile.getProperties().putAll(mc.field_1724.method_7334().getProperties());
            previewPlayer = new class_745(mc.field_1687, profile) {
                // Skin data is taken from the real player on every call; the other overrides
                // return false, empty text or null.
                @Override public class_8685 method_52814() { return mc.field_1724.method_52814(); }
                @Override public boolean method_5733() { return false; }
                @Override public boolean method_5807() { return false; }
                @Override public boolean method_16914() { return false; }
                @Override public class_2561 method_5476() { return class_2561.method_43473(); }
                @Override public class_2561 method_5477() { return class_2561.method_43473(); }
                @Override public class_2561 method_5797() { return null; }
            };
            previewPlayer.method_5838(Integer.MIN_VALUE);
            previewPlayer.method_5814(1_000_000, 1_000_000, 1_000_000);
        }
        return previewPlayer;
    }

    /**
     * Clears the hover index first so that it holds only this frame's result, then the slot loop
     * sets it to the card under the cursor. Without a player, or without the player's cosmetic
     * entry, drawing stops with hover left at −1.
     */
    @Override
    protected void drawGridContent(class_332 g, int mouseX, int mouseY) {
        hoveredCosmetic = -1;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        if (isPinCategory()) { drawPinGrid(g, mouseX, mouseY); return; }

        CosmeticType type = currentType();
        PlayerCosmetics playerCos = net.velriro.client.cosmetics.cosmetic.CosmeticManager.getInstance()
                .getCosmetics(mc.field_1724.method_5667());
        if (playerCos == null) return;
        List<CosmeticDefinition> catalog = currentCatalog();
        // Null when nothing of this type is equipped, in which case the equals() test below is
        // false for every card.
        String equipped = playerCos.getEquipped(type);

        // Bucle de slots vía la BASE (forEachSlot): misma geometría que la
        // cuadrícula del chasis.
        forEachSlot((absIndex, sx, sy, sw, sh) -> {
            // absIndex counts across pages, so it is compared with the full list size; slots past
            // the end of the filtered list are drawn empty.
            if (absIndex >= catalog.size()) {
                drawEmptySlot(g, sx, sy, sw, sh);
                return;
            }
            CosmeticDefinition slotDef = catalog.get(absIndex);
            // The bounds test is inclusive on all four edges.
            boolean hovered = mouseX >= sx && mouseX <= sx + sw && mouseY >= sy && mouseY <= sy + sh;
            if (hovered) hoveredCosmetic = absIndex;
            boolean slotOwned = playerCos.isOwned(type, slotDef.id());
            boolean isEquipped = slotDef.id().equals(equipped);
            drawCosmeticSlot(g, slotDef, type, sx, sy, sw, sh, hovered, slotOwned, isEquipped);
        });

        // A three-line tooltip: name, coloured rarity, and the click action, recomputed from
        // ownership and equip state every frame.
        if (hoveredCosmetic >= 0 && hoveredCosmetic < catalog.size()) {
            CosmeticDefinition def = catalog.get(hoveredCosmetic);
            boolean owned = playerCos.isOwned(type, def.id());
            boolean isEq  = def.id().equals(equipped);
            method_47414(List.of(
                    class_2561.method_43470(def.displayName()).method_30937(),
                    rarityComponent(def).method_30937(),
                    statusComponent(owned, isEq).method_30937()
            ));
        }

        // Plays a short click when the hover lands on a different card from last frame. Moving off
        // onto empty space is silent, and coming back to the same card after leaving it plays
        // again, because last is −1 by then.
        if (hoveredCosmetic != -1 && hoveredCosmetic != lastHoveredCosmetic) {
            net.velriro.client.pokepad.phone.PokePadSounds.playUI(
                    net.velriro.client.pokepad.phone.PokePadSounds.CLICK_SHORT);
        }
        lastHoveredCosmetic = hoveredCosmetic;
    }

    private int hoveredCosmetic = -1;
    private int lastHoveredCosmetic = -1;

    private class_5250 rarityComponent(CosmeticDefinition def) {
        // The mask drops the top byte of the rarity colour and keeps 24-bit RGB; for example
        // 0xFFAA00FF becomes 0xAA00FF.
        int rgb = def.rarity().color & 0xFFFFFF;
        return class_2561.method_43470(def.rarity().label)
                .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(rgb)));
    }

    /**
     * An unowned item always reads as not obtained in red, whatever its price. An owned item shows
     * the left-click action, in green when the click would unequip it.
     */
    private class_5250 statusComponent(boolean owned, boolean equipped) {
        if (!owned) {
            return class_2561.method_43470("No obtenido")
                    .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xFF5555)));
        }
        if (equipped) {
            return class_2561.method_43470("Clic izquierdo para desequipar")
                    .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0x55FF55)));
        }
        return class_2561.method_43470("Clic izquierdo para equipar")
                .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xAAAAAA)));
    }

    /**
     * Draws in layers: the background, then the model (darkened when unowned), then the badge and
     * price pushed to Z 200. renderModelInSlot has already flushed the model, so the overlay lands
     * on top of it.
     */
    private void drawCosmeticSlot(class_332 g, CosmeticDefinition def, CosmeticType type,
                                  int sx, int sy, int sw, int sh,
                                  boolean hovered, boolean owned, boolean equipped) {
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        class_2960 bg = hovered ? SLOT_BG_HOVER : SLOT_BG;
        g.method_25293(bg, sx, sy, sw, sh, 0, 0, sw, sh, sw, sh);

        if (!owned) {
            // Darkens the model to 20% brightness. The colour is set back to white straight after
            // the model, so the overlay is not tinted.
            RenderSystem.setShaderColor(0.2f, 0.2f, 0.2f, 1f);
        }

        renderModelInSlot(g, def, type, sx, sy, Math.min(sw, sh));
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        // Overlay EXPLÍCITO encima de los modelos (Z=200): tick si está
        // equipado, candado si no se posee.
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(0, 0, OVERLAY_Z);
        // An 8 px badge, 2 px in from the top-right corner. Equipped takes precedence over the
        // lock, and an owned card that is not equipped gets no badge.
        final int badge = 8;
        int bx = sx + sw - badge - 2;
        int by = sy + 2;
        if (equipped) {
            g.method_25293(TICK_TEX, bx, by, badge, badge, 0, 0, 13, 13, 13, 13);
        } else if (!owned) {
            g.method_25293(LOCK_TEX, bx, by, badge, badge, 0, 0, 13, 13, 13, 13);
        }
        // Precio abajo, solo si no se posee.
        long price = effectivePrice(def);
        // The price appears only on unowned cards with a positive price, along the bottom edge
        // with 2 px side margins.
        if (!owned && price > 0) drawCosmeticPrice(g, price, sx + 2, sy + sh - 6, sw - 4f);
        pose.method_22909();
    }

    /** Precio del catálogo; sin precio positivo = no comprable. */
    private static long effectivePrice(CosmeticDefinition def) {
        // A value of 0 or less means the item cannot be bought: no price is drawn, and clicking
        // such an unowned card opens no popup.
        return CosmeticTebexPriceStore.priceOf(def.id());
    }


    /** Precio con separador de miles alemán (234.000): icono de moneda
     *  + texto dorado con sombra, escalado para que entre en el slot. */
    private void drawCosmeticPrice(class_332 g, long price, int x, int y, float maxW) {
        // The GERMANY locale groups digits with dots, so 234000 prints as 234.000. The text is
        // scaled to the 7 px icon height (7 / line height), and the icon-plus-text row is then
        // shrunk to fit maxW but never enlarged. With a line height of 9 and text 30 px wide,
        // textW ≈ 23.3, rawW ≈ 31.3, and a 28 px maxW gives a scale of about 0.89.
        String text = String.format(java.util.Locale.GERMANY, "%,d", price);
        int icon = 7, gap = 1;
        float textScale = icon / (float) this.field_22793.field_2000;
        float textW = this.field_22793.method_1727(text) * textScale;
        float rawW = icon + gap + textW;
        float scale = Math.min(1f, maxW / rawW);

        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0);
        pose.method_22905(scale, scale, 1f);
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // The icon is centred vertically on y; after stepping past the icon and the gap, the text
        // is drawn at the text scale and also centred vertically.
        g.method_25293(DIOSESCOINS_ICON, 0, -icon / 2, icon, icon, 0, 0, icon, icon, icon, icon);
        pose.method_46416(icon + gap, 0, 0);
        pose.method_22905(textScale, textScale, 1f);
        g.method_51433(this.field_22793, text, 0, -this.field_22793.field_2000 / 2, 0xFFFFD700, true);
        pose.method_22909();
    }

    /**
     * Empty slots reuse the normal background at 60% colour and half alpha, then the shader colour
     * is reset for later draws.
     */
    private void drawEmptySlot(class_332 g, int sx, int sy, int sw, int sh) {
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(0.6f, 0.6f, 0.6f, 0.5f);
        g.method_25293(SLOT_BG, sx, sy, sw, sh, 0, 0, sw, sh, sw, sh);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    /**
     * Draws one card's model at Z 100 in its own pushed pose, animated or static depending on
     * def.geckoLib(). An exception is swallowed, so one failing model leaves its card empty
     * instead of stopping the grid; the finally block always pops the pose and restores lighting.
     */
    private void renderModelInSlot(class_332 g, CosmeticDefinition def, CosmeticType type, int x, int y, int size) {
        class_4587 pose = g.method_51448();
        pose.method_22903();
        try {
            if (def.geckoLib()) {
                // Encuadre por tipo: mascotas más bajas y algo más pequeñas
                // que los sombreros.
                boolean isPet = type == CosmeticType.PET;
                // Pets are anchored at 115% of the slot size down from its top, which is below the
                // slot, and scaled to 42%; hats use 85% and 50%. For a 32 px slot a pet pivots
                // 36.8 px down at scale 13.44.
                float anchorFrac = isPet ? 1.15f : 0.85f;
                float scaleFrac = isPet ? 0.42f : 0.50f;
                pose.method_46416(x + size / 2.0f, y + size * anchorFrac, MODEL_RENDER_Z);
                float scale = size * scaleFrac;
                pose.method_22905(scale, -scale, scale);
                pose.method_22907(class_7833.field_40714.rotationDegrees(def.gridRotX()));
                pose.method_22907(class_7833.field_40716.rotationDegrees(def.gridRotY()));
                if (def.gridRotZ() != 0f) pose.method_22907(class_7833.field_40718.rotationDegrees(def.gridRotZ()));
                // Iluminación del modelo 3D; se restaura en el finally.
                class_308.method_34742();
                // Grid animatables are keyed by GUI_UUID, separate from the preview's PREVIEW_UUID
                // state.
                CosmeticAnimatable anim = switch (type) {
                    case HAT -> net.velriro.client.cosmetics.cosmetic.CosmeticManager.getInstance().getOrCreateHatAnimatable(GUI_UUID, def);
                    case PET -> net.velriro.client.cosmetics.cosmetic.CosmeticManager.getInstance().getOrCreatePetAnimatable(GUI_UUID, def);
                };
                if (anim != null) {
                    GeoObjectRenderer<CosmeticAnimatable> renderer =
                            type == CosmeticType.PET ? petModelRenderer : hatModelRenderer;
                    // The grid passes 0 as the last argument, where the preview passes the frame's
                    // partial tick.
                    renderer.method_4215(pose, anim, g.method_51450(), null, null, 15728880, 0);
                }
            } else {
                // Estático (OBJ): centrar, escalar al slot y rotar.
                pose.method_46416(x + size / 2.0f, y + size / 2.0f, MODEL_RENDER_Z);
                // A static model is fitted so its largest extent fills 55% of the slot. An extent
                // of 0.0001 or less is treated as 1 to avoid dividing by zero. For a 32 px slot
                // and a model 2 units across, fitScale = 32 × 0.55 / 2 = 8.8.
                float[] bounds = StaticCosmeticRenderer.getModelBounds(def.modelLocation());
                float cx = (bounds[0] + bounds[3]) * 0.5f;
                float cy = (bounds[1] + bounds[4]) * 0.5f;
                float cz = (bounds[2] + bounds[5]) * 0.5f;
                float maxDim = Math.max(bounds[3] - bounds[0], Math.max(bounds[4] - bounds[1], bounds[5] - bounds[2]));
                if (maxDim <= 0.0001f) maxDim = 1f;
                float fitScale = size * 0.55f / maxDim;
                pose.method_22905(fitScale, -fitScale, fitScale);
                // Every static model gets the same 15° tilt and 125° turn; the bounds centre is
                // then moved onto the pivot, so the model turns about its own middle.
                pose.method_22907(class_7833.field_40714.rotationDegrees(15f));
                pose.method_22907(class_7833.field_40716.rotationDegrees(125f));
                pose.method_46416(-cx, -cy, -cz);
                class_308.method_24211();
                StaticCosmeticRenderer.renderInSlotNeutral(def.modelLocation(), pose, g.method_51450(), 15728880);
            }
            // Flush explícito en esta Z: garantiza que el modelo se dibuja
            // ANTES que el overlay de estado (tick/candado/precio).
            g.method_51452();
        } catch (Exception ignored) {
        } finally {
            pose.method_22909();
            class_308.method_24211();
        }
    }



    // =====================================================
    // Inputs
    // =====================================================

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // An open confirmation popup takes every click first, so the grid and the preview beneath
        // it stay inert until it closes.
        if (confirmPopup.isOpen()) return confirmPopup.mouseClicked(mouseX, mouseY, button);

        // Trackball del modelo: arrastre dentro del área del preview rota el PJ.
        if (button == 0 && !isPinCategory() && isInsidePreviewArea(mouseX, mouseY)) {
            // Starting a drag stops any remaining spin and consumes the press, so a press inside
            // the preview never reaches the grid or the base.
            draggingPreview = true;
            angularVelocity = 0f;
            return true;
        }

        // Click sobre un cosmético del catálogo: comprar si no se posee; si se
        // posee, equipar/desequipar al instante.
        if (button == 0 && hoveredCosmetic >= 0) {
            // Relies on the hover index from the latest grid pass; pin clicks go to their own
            // handler.
            if (isPinCategory()) {
                return handlePinClick();
            }
            class_310 mc = class_310.method_1551();
            if (mc.field_1724 == null) return super.method_25402(mouseX, mouseY, button);
            CosmeticType type = currentType();
            PlayerCosmetics cos = net.velriro.client.cosmetics.cosmetic.CosmeticManager.getInstance()
                    .getCosmetics(mc.field_1724.method_5667());
            if (cos == null) return super.method_25402(mouseX, mouseY, button);
            List<CosmeticDefinition> catalog = currentCatalog();
            // Guards against the list having shrunk since the hover was recorded; in that case the
            // click goes to the base instead.
            if (hoveredCosmetic >= catalog.size()) return super.method_25402(mouseX, mouseY, button);
            CosmeticDefinition def = catalog.get(hoveredCosmetic);
            String id = def.id();

            // Unowned item: with a positive price the popup opens, and the purchase is sent only
            // on confirm. Without a positive price the click is still consumed and nothing else
            // happens.
            if (!cos.isOwned(type, id)) {
                // No obtenido → comprar (precio = el de la tarjeta, mismo catálogo).
                long price = effectivePrice(def);
                if (price > 0) {
                    confirmPopup.open(class_2561.method_43470(def.displayName()), price, () -> {
                        CosmeticsShopClientNetwork.sendPurchase(type, id);
                        net.velriro.client.pokepad.phone.PokePadSounds.playUI(
                                net.velriro.client.pokepad.phone.PokePadSounds.EQUIP_REGISTER);
                    });
                }
                return true;
            }
            // Toggle: clicking the equipped item sends null to unequip it, and clicking any other
            // owned item replaces that type's equipped item. The remote call is made first, and
            // local state is updated straight after without waiting for any reply.
            boolean isEquipped = id.equals(cos.getEquipped(type));
            String newEquipped = isEquipped ? null : id;
            net.velriro.client.cosmetics.network.CosmeticApiClient.equipCosmetic(
                    mc.field_1724.method_5667(), type, newEquipped);
            applyEquipLocally(mc.field_1724.method_5667(), cos, type, newEquipped);
            net.velriro.client.pokepad.phone.PokePadSounds.playUI(
                    net.velriro.client.pokepad.phone.PokePadSounds.EQUIP_REGISTER);
            return true;
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) {
        // Only horizontal movement turns the model. The last delta is stored as the velocity, so
        // releasing mid-drag leaves the model spinning at that per-event rate.
        if (draggingPreview && button == 0) {
            float delta = (float) (dx * DRAG_RAD_PER_PIXEL);
            previewYaw += delta;
            angularVelocity = delta;
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Ends the drag but still forwards the release to the base.
        if (draggingPreview && button == 0) {
            draggingPreview = false;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * Hit box for starting a drag: the full height of the preview band and half the panel width
     * plus 8 px on each side of its centre.
     */
    private boolean isInsidePreviewArea(double mouseX, double mouseY) {
        int areaTop = frameY + Math.round(frameH * PREVIEW_TOP_FRAC);
        int areaBottom = frameY + Math.round(frameH * PREVIEW_BOTTOM_FRAC);
        int areaCx  = leftX + leftW / 2;
        int boxHalfW = (leftW / 2) + 8;
        return mouseX >= (double) (areaCx - boxHalfW) && mouseX <= (double) (areaCx + boxHalfW)
                && mouseY >= (double) areaTop && mouseY <= (double) areaBottom;
    }

    /**
     * Builds a new entry in which only the given type's equipped id changes; the other id, both
     * owned lists and the full-unlock flag are copied from current.
     */
    private void applyEquipLocally(java.util.UUID uuid, PlayerCosmetics current, CosmeticType type, String newEquippedId) {
        String hat = type == CosmeticType.HAT ? newEquippedId : current.hatId();
        String pet = type == CosmeticType.PET ? newEquippedId : current.petId();
        net.velriro.client.cosmetics.cosmetic.CosmeticManager.getInstance()
                .setCosmetics(uuid, new PlayerCosmetics(
                        hat, pet,
                        current.ownedHats(), current.ownedPets(), current.fullUnlock()));
    }

    /**
     * Drops the preview entry and the player copy before handing over to the base, so the next
     * screen starts with a fresh copy and no leftover preview cosmetics.
     */
    @Override
    public void method_25419() {
        net.velriro.client.cosmetics.cosmetic.CosmeticManager.getInstance().clearPlayer(PREVIEW_UUID);
        previewPlayer = null;
        super.method_25419();
    }

    // ========================================================
    // CATEGORÍA PIN — catálogo, equip/compra y preview en vivo
    // ========================================================

    /** Pin fijado clicándolo: solo previsualizado (no se equipa). La preview
     *  lo usa cuando no hay ningún pin bajo el cursor. Se limpia al cambiar
     *  de filtro o categoría. */
    private String pinnedPreviewId = null;

    /**
     * The same slot loop as the cosmetic grid, but over currentPinCatalog(); the hover index,
     * tooltip and hover sound follow the same rules.
     */
    private void drawPinGrid(class_332 g, int mouseX, int mouseY) {
        List<ClientPinsState.PinEntry> catalog = currentPinCatalog();
        forEachSlot((absIndex, sx, sy, sw, sh) -> {
            if (absIndex >= catalog.size()) {
                drawEmptySlot(g, sx, sy, sw, sh);
                return;
            }
            ClientPinsState.PinEntry slotPin = catalog.get(absIndex);
            boolean hovered = mouseX >= sx && mouseX <= sx + sw && mouseY >= sy && mouseY <= sy + sh;
            if (hovered) hoveredCosmetic = absIndex;
            drawPinSlot(g, slotPin, sx, sy, sw, sh, hovered);
        });

        if (hoveredCosmetic >= 0 && hoveredCosmetic < catalog.size()) {
            ClientPinsState.PinEntry pin = catalog.get(hoveredCosmetic);
            // Tooltip lines: the pin's own name component, then its click action.
            method_47414(List.of(pin.name().method_30937(), pinStatusComponent(pin).method_30937()));
        }

        if (hoveredCosmetic != -1 && hoveredCosmetic != lastHoveredCosmetic) {
            PokePadSounds.playUI(PokePadSounds.CLICK_SHORT);
        }
        lastHoveredCosmetic = hoveredCosmetic;
        // El número de páginas depende de los pines recibidos del servidor.
        updateNavButtonStates();
    }

    /**
     * An unowned pin offers a purchase only when it has a positive price. An owned pin shows the
     * equip toggle, in green when the click would unequip it.
     */
    private class_5250 pinStatusComponent(ClientPinsState.PinEntry pin) {
        if (!pin.owned()) {
            if (pin.price() > 0) {
                return class_2561.method_43470("Clic para comprar")
                        .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xFFD700)));
            }
            return class_2561.method_43470("No disponible")
                    .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xFF5555)));
        }
        if (pin.equipped()) {
            return class_2561.method_43470("Clic para desequipar")
                    .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0x55FF55)));
        }
        return class_2561.method_43470("Clic para equipar")
                .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xAAAAAA)));
    }

    /** Slot de pin: el icono (texto) ocupa casi toda la celda. */
    private void drawPinSlot(class_332 g, net.velriro.client.pokepad.modules.pines.ClientPinsState.PinEntry pin,
                             int sx, int sy, int sw, int sh, boolean hovered) {
        // Draws in layers: the background, the icon text at Z 100, a dark translucent wash at Z
        // 150 over unowned pins, then the price and badge at Z 200.
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        class_2960 bg = hovered ? SLOT_BG_HOVER : SLOT_BG;
        g.method_25293(bg, sx, sy, sw, sh, 0, 0, sw, sh, sw, sh);

        // The icon may use 82% of the slot width and 55% of its height, and is enlarged to at most
        // 1.5×.
        drawCenteredScaledText(g, pin.icon(), sx + sw / 2f, sy + sh / 2f, sw * 0.82f, sh * 0.55f, MODEL_RENDER_Z);

        // Capas ENCIMA del icono: atenuado (no obtenido) a Z=150, y precio
        // y tick/candado a Z=200.
        class_4587 pose = g.method_51448();
        if (!pin.owned()) {
            pose.method_22903();
            pose.method_46416(0, 0, 150);
            // An alpha of 0xAA over the whole card dims the icon of an unowned pin.
            g.method_25294(sx, sy, sx + sw, sy + sh, 0xAA101018);
            pose.method_22909();
        }
        pose.method_22903();
        pose.method_46416(0, 0, OVERLAY_Z);
        if (!pin.owned() && pin.price() > 0) {
            // The price is centred horizontally, 9 px above the bottom edge, limited to the slot
            // width minus 4 px.
            drawPinPrice(g, pin.price(), sx + sw / 2f, sy + sh - 9, sw - 4);
        }
        final int badge = 8;
        int bx = sx + sw - badge - 2;
        int by = sy + 2;
        if (pin.equipped()) {
            g.method_25293(TICK_TEX, bx, by, badge, badge, 0, 0, 13, 13, 13, 13);
        } else if (!pin.owned()) {
            g.method_25293(LOCK_TEX, bx, by, badge, badge, 0, 0, 13, 13, 13, 13);
        }
        pose.method_22909();
    }

    /** Precio (icono diosescoins + número) centrado en (cx,cy). */
    private void drawPinPrice(class_332 g, long price, float cx, float cy, float maxW) {
        // Unlike the card price, the text stays at full font size and only the whole row is shrunk
        // to maxW; the row is centred by starting it at −rawW/2. For example icon 7 + gap 1 + text
        // 40 gives rawW 48; a 28 px maxW scales it to about 0.58, with the row starting at −24.
        String text = String.format(java.util.Locale.GERMANY, "%,d", price);
        int icon = 7, gap = 1;
        int textW = this.field_22793.method_1727(text);
        float rawW = icon + gap + textW;
        float scale = Math.min(1f, maxW / rawW);

        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(cx, cy, 0);
        pose.method_22905(scale, scale, 1f);
        int startX = Math.round(-rawW / 2f);
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        g.method_25293(DIOSESCOINS_ICON, startX, -icon / 2, icon, icon, 0, 0, icon, icon, icon, icon);
        g.method_51433(this.field_22793, text, startX + icon + gap,
                -this.field_22793.field_2000 / 2, 0xFFFFD700, true);
        pose.method_22909();
    }

    /** Texto centrado y escalado para caber en la caja, con tope de 1.5× y
     *  en z elevada. */
    private void drawCenteredScaledText(class_332 g, class_2561 text, float cx, float cy, float maxW, float maxH, float z) {
        // The scale is the smaller of the width fit and the height fit, capped at 1.5. For text 20
        // wide with a line height of 9 in a 40×26 box: min(2, 2.89) = 2, capped to 1.5. Zero-width
        // text draws nothing, which also avoids dividing by zero.
        int w = field_22793.method_27525(text);
        if (w <= 0) return;
        int lh = this.field_22793.field_2000;
        float scale = Math.min(maxW / w, maxH / lh);
        scale = Math.min(scale, 1.5f); // tope de ampliación
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(cx, cy, z);
        pose.method_22905(scale, scale, 1f);
        // Drawn at −w/2, −lh/2 in scaled space, so the text's centre lands on (cx, cy).
        g.method_51439(field_22793, text, -w / 2, -lh / 2, 0xFFFFFFFF, true);
        pose.method_22909();
    }

    /** Preview en vivo: el icono del pin, centrado, y debajo su nombre.
     *  Sin pin elegido → "Sin pin". */
    private void drawPinPreview(class_332 g) {
        // Uses the same vertical band as the 3D preview, and lets the text run 12 px past each
        // side of the panel.
        int areaTop = frameY + Math.round(frameH * PREVIEW_TOP_FRAC);
        int areaBottom = frameY + Math.round(frameH * PREVIEW_BOTTOM_FRAC);
        float cx = leftX + leftW / 2f;
        float cy = (areaTop + areaBottom) / 2f;
        float boxW = leftW + 24f;
        List<net.velriro.client.pokepad.modules.pines.ClientPinsState.PinEntry> catalog = currentPinCatalog();
        // La previsualización sigue al CURSOR (hover); si no hay nada bajo el
        // cursor, muestra el pin fijado (clic); si no, el equipado.
        net.velriro.client.pokepad.modules.pines.ClientPinsState.PinEntry preview = null;
        // Hover wins even over a pinned pin. The pinned pin is looked up in the unfiltered list,
        // and the equipped pin is the last fallback.
        if (hoveredCosmetic >= 0 && hoveredCosmetic < catalog.size()) preview = catalog.get(hoveredCosmetic);
        else if (pinnedPreviewId != null) preview = findPinById(pinnedPreviewId);
        else preview = findEquippedPin();
        if (preview == null) {
            drawCenteredScaledText(g, class_2561.method_43470("Sin pin"), cx, cy, boxW, 12f, MODEL_RENDER_Z);
            return;
        }
        // The icon goes above the centre, up to 26 px tall, and the name goes below it, up to 12
        // px tall.
        drawCenteredScaledText(g, preview.icon(), cx, cy - 8f, boxW, 26f, MODEL_RENDER_Z);
        drawCenteredScaledText(g, preview.name(), cx, cy + 12f, boxW, 12f, MODEL_RENDER_Z);
    }

    /** Click en un pin del catálogo: EQUIPAR/DESEQUIPAR directo (sin
     *  confirmación), comprar con confirmación (es un gasto), o fijar la
     *  previsualización (pins no obtenidos sin precio). */
    private boolean handlePinClick() {
        // Re-reads the filtered list and checks the hover index against its current size. When the
        // index is out of range it returns false, and the caller returns that false without
        // passing the click on.
        List<net.velriro.client.pokepad.modules.pines.ClientPinsState.PinEntry> catalog = currentPinCatalog();
        if (hoveredCosmetic < 0 || hoveredCosmetic >= catalog.size()) return false;
        net.velriro.client.pokepad.modules.pines.ClientPinsState.PinEntry pin = catalog.get(hoveredCosmetic);
        // Owned pin: the equip state is toggled at once, both by sending the change and by
        // applying it locally, and any pinned preview is dropped.
        if (pin.owned()) {
            // Obtenido: el click lo EQUIPA/DESEQUIPA al instante (y limpia la
            // previsualización fijada).
            pinnedPreviewId = null;
            if (pin.equipped()) {
                net.velriro.client.pokepad.modules.pines.PinsClientNetwork.sendUnequip(pin.id());
                net.velriro.client.pokepad.modules.pines.ClientPinsState.applyEquipLocally(pin.id(), false);
            } else {
                net.velriro.client.pokepad.modules.pines.PinsClientNetwork.sendEquip(pin.id());
                net.velriro.client.pokepad.modules.pines.ClientPinsState.applyEquipLocally(pin.id(), true);
            }
            net.velriro.client.pokepad.phone.PokePadSounds.playUI(
                    net.velriro.client.pokepad.phone.PokePadSounds.EQUIP_REGISTER);
        } else if (pin.price() > 0) {
            // No obtenido con precio: compra confirmada (es un gasto).
            confirmPopup.open(pin.name(), pin.price(), () -> {
                // Sent only when the popup is confirmed.
                net.velriro.client.pokepad.modules.pines.PinsClientNetwork.sendPurchase(pin.id());
                net.velriro.client.pokepad.phone.PokePadSounds.playUI(
                        net.velriro.client.pokepad.phone.PokePadSounds.EQUIP_REGISTER);
            });
        } else {
            // No obtenido y sin precio: solo previsualizar (segundo clic lo suelta).
            pinnedPreviewId = pin.id().equals(pinnedPreviewId) ? null : pin.id();
            // With pin "a" pinned, clicking "a" clears the pin and clicking "b" pins "b"; either
            // way a short click sound follows.
            net.velriro.client.pokepad.phone.PokePadSounds.playUI(
                    net.velriro.client.pokepad.phone.PokePadSounds.CLICK_SHORT);
        }
        // Every in-range pin click is consumed, including the preview-only case for an unpriced
        // pin.
        return true;
    }
}
