/*
 * Builds the PokePad phone's app list and decides, on every read, which apps show, which are
 * greyed out and in what order. register fills a shared static list with one PhoneApp per app.
 * Each app's click action either opens a screen, often followed by a data request, or passes a
 * fixed string to method_45730. getApps must run after register; it reorders a copy of that list
 * by the saved user order, drops hidden apps, disables some apps while Bingo is allowed or a
 * safari is current, and sorts Bingo first and locked apps last. The hidden and permission
 * suppliers are evaluated again on each call, so the result follows live client state.
 */
package net.velriro.client.pokepad.phone;

import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.pokedex.PokedexGUI;
import com.cobblemon.mod.common.client.pokedex.PokedexType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.velriro.client.bingo.BingoClientNetwork;
import net.velriro.client.bingo.BingoScreen;
import net.velriro.client.bingo.ClientBingoState;
import net.velriro.client.pokepad.config.PokePadAppOrderConfig;
import net.velriro.client.pokepad.modules.atm.AtmScreen;
import net.velriro.client.pokepad.modules.cazas.CazasClientNetwork;
import net.velriro.client.pokepad.modules.cazas.CazasScreen;
import net.velriro.client.pokepad.modules.cosmeticos.CosmeticsScreen;
import net.velriro.client.pokepad.modules.gts.ClientGtsState;
import net.velriro.client.pokepad.modules.gts.GtsClientNetwork;
import net.velriro.client.pokepad.modules.gts.GtsScreen;
import net.velriro.client.pokepad.modules.guarderia.GuarderiaClientNetwork;
import net.velriro.client.pokepad.modules.guarderia.GuarderiaScreen;
import net.velriro.client.pokepad.modules.gyms.GymsScreen;
import net.velriro.client.pokepad.modules.kits.KitsScreen;
import net.velriro.client.pokepad.modules.misiones.QuestsScreen;
import net.velriro.client.pokepad.modules.pokeheal.PokeHealUtils;
import net.velriro.client.pokepad.modules.rtp.RtpScreen;
import net.velriro.client.pokepad.modules.taxi.TaxiClientNetwork;
import net.velriro.client.pokepad.modules.taxi.TaxiScreen;
import net.velriro.client.pokepad.modules.tesoros.TesorosClientNetwork;
import net.velriro.client.pokepad.modules.tesoros.TesorosScreen;
import net.velriro.client.pokepad.modules.tienda.ShopClientNetwork;
import net.velriro.client.pokepad.modules.tienda.ShopScreen;
import net.velriro.client.pokepad.modules.trabajos.TrabajosClientNetwork;
import net.velriro.client.pokepad.modules.trabajos.TrabajosScreen;
import net.velriro.client.pokepad.modules.wondertrade.WonderTradeClientNetwork;
import net.velriro.client.pokepad.modules.wondertrade.WonderTradeScreen;
import net.velriro.client.pokepad.network.ClientPacketHandler;
import net.velriro.client.pokepad.state.PokePadStatusState;
import net.velriro.client.safari.ClientSafariState;
import net.velriro.client.safari.entrada.SafariEntradaScreen;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_407;
import net.minecraft.class_437;

public final class PhoneAppRegistry {

    /**
     * Registration order here is the default grid order when no saved order exists. getApps reads
     * this list but never changes it, so an empty list (register not yet called) yields an empty
     * grid.
     */
    private static final List<PhoneApp> APPS = new ArrayList<>();
    /**
     * The same constant is both the link shown in the confirmation prompt and the one opened on
     * approval, so the user always sees exactly what will be opened.
     */
    private static final String WIKI_URL = "https://wiki.server.example";

    /** Apps inhabilitadas (atenuadas, no clicables) mientras dura el Bingo. Ids de PhoneAppRegistry. */
    private static final Set<String> BINGO_BLOCKED_APPS = Set.of(
            "explorar", "warps", "cosmeticos", "misiones", "kits", "wiki", "guarderia", "atm", "clan"
    );
    /**
     * Shared tooltip for every id in BINGO_BLOCKED_APPS; getApps applies it through
     * disabledBecause, which keeps each app's id and click action.
     */
    private static final String BINGO_BLOCKED_TOOLTIP = "No disponible durante el Bingo";

    /** App del PokePad que abre la pantalla del Bingo. */
    private static final String BINGO_APP_ID = "bingo";

    /** true oculta la app Safari del phone. Ponlo en false para volver a activarla. */
    private static final boolean SAFARI_OCULTO = true;

    /** Id de la app Safari. */
    private static final String SAFARI_APP_ID = "safari";

    /** Tooltip de la app safari cuando el jugador ya tiene un vigente. */
    private static final String SAFARI_DENTRO_TOOLTIP = "Ya estas en el safari";

    /**
     * Holds only static state and helpers, so it is never instantiated.
     */
    private PhoneAppRegistry() {}

    /** Helper: builds the sprite Identifier for an app icon. Source files live at
     *  assets/pokepad/textures/gui/sprites/{name}.png */
    private static class_2960 icon(String name) {
        // For example, icon("app_gts") resolves to namespace pokepad, path
        // textures/gui/sprites/app_gts.png; the .png suffix is added here, so callers pass the
        // bare sprite name.
        return class_2960.method_60655("pokepad", "textures/gui/sprites/" + name + ".png");
    }

    public static void register() {
        // Clearing first makes register repeatable: a second call rebuilds the list instead of
        // appending a duplicate of every app.
        APPS.clear();
        APPS.add(new PhoneApp("pokedex", "Pokédex", icon("app_pokedex"), false, parent -> openPokedex()));
        APPS.add(new PhoneApp("cosmeticos", "Cosméticos", icon("app_cosmetics"), false,
                parent -> class_310.method_1551().method_1507(new CosmeticsScreen())));
        APPS.add(new PhoneApp("trabajos", "Trabajos", icon("app_jobs"), false,
                parent -> {
                    class_310.method_1551().method_1507(new TrabajosScreen());
                    TrabajosClientNetwork.requestData();
                }));
        APPS.add(new PhoneApp("misiones", "Misiones", icon("app_misiones"), false,
                parent -> class_310.method_1551().method_1507(new QuestsScreen())));
        APPS.add(new PhoneApp("warps", "Warps", icon("app_warps"), false,
                parent -> {
                    class_310.method_1551().method_1507(new TaxiScreen());
                    TaxiClientNetwork.requestData();
                }));
        // Apps such as clan, mochila, ranked and pc open no screen of their own: they pass a fixed
        // string to method_45730 and then call method_1507 with null.
        APPS.add(new PhoneApp("clan", "Clan", icon("app_clanes"), false, parent -> {
            class_310.method_1551().method_1562().method_45730("clan");
            class_310.method_1551().method_1507(null);
        }));
        APPS.add(new PhoneApp("gts", "GTS", icon("app_gts"), false, parent -> {
            // Limpia la seleccion de una sesion anterior antes de abrir el GTS.
            ClientGtsState.get().setSelectedId(null);
            // The screen is set before the first page is requested, and the selection is reset
            // before either step.
            class_310.method_1551().method_1507(new GtsScreen());
            GtsClientNetwork.requestFirstPage();
        }));
        APPS.add(new PhoneApp("tienda", "Tienda", icon("app_shop"), false, parent -> {
            class_310.method_1551().method_1507(new ShopScreen());
            // Tienda uses the no-argument ShopScreen and asks for the principal category;
            // modificadores below reuses ShopScreen with its own category name in both the
            // constructor and the request.
            ShopClientNetwork.requestCategories("principal");
        }));
        APPS.add(new PhoneApp("atm", "ATM", icon("app_atm"), false, parent -> {
            class_310.method_1551().method_1507(new AtmScreen());
            ClientPacketHandler.requestStatus();
        }));
        APPS.add(new PhoneApp("wiki", "Wiki", icon("app_wiki"), false, parent -> {
            // Open Minecraft's standard ConfirmLinkScreen (the security prompt that
            // asks before opening an external URL). Either way it returns to the previous screen.
            class_310 mc = class_310.method_1551();
            mc.method_1507(new class_407(
                    openLink -> {
                        // Both branches end by restoring parent, the screen passed to onClick, so
                        // declining the prompt also returns to the phone.
                        if (openLink) class_156.method_668().method_670(WIKI_URL);
                        mc.method_1507(parent);
                    },
                    WIKI_URL,
                    true
            ));
        }));
        // The supplier always returns SAFARI_OCULTO, so while that constant is true this app is
        // removed in every getApps call and the later safari tooltip step finds nothing to
        // replace.
        APPS.add(PhoneApp.hidden(SAFARI_APP_ID, "Safari", icon("app_safari"),
                () -> SAFARI_OCULTO,
                parent -> class_310.method_1551().method_1507(new SafariEntradaScreen())));
        APPS.add(new PhoneApp("cazas", "Cazas", icon("app_cazas"), false, parent -> {
            class_310.method_1551().method_1507(new CazasScreen());
            CazasClientNetwork.requestData();
        }));
        APPS.add(new PhoneApp("kits", "Kits", icon("app_kits"), false,
                parent -> class_310.method_1551().method_1507(new KitsScreen())));
        APPS.add(new PhoneApp("mochila", "Mochila", icon("app_mochila"), false, parent -> {
            class_310.method_1551().method_1562().method_45730("pv");
            class_310.method_1551().method_1507(null);
        }));
        // The only app registered with locked set to true, so isInteractive is false for it and
        // the final sort places it after every unlocked app.
        APPS.add(new PhoneApp("ranked", "Ranked", icon("app_ranked"), true, parent -> {
            class_310.method_1551().method_1562().method_45730("ranked");
            class_310.method_1551().method_1507(null);
        }));
        APPS.add(new PhoneApp("gyms", "Gyms", icon("app_gym"), false,
                parent -> class_310.method_1551().method_1507(new GymsScreen())));
        APPS.add(new PhoneApp("explorar", "Explorar", icon("app_rtp"), false,
                parent -> class_310.method_1551().method_1507(new RtpScreen())));
        APPS.add(new PhoneApp("wondertrade", "WonderTrade", icon("app_wondertrade"), false, parent -> {
            class_310.method_1551().method_1507(new WonderTradeScreen());
            WonderTradeClientNetwork.requestCooldown();
        }));
        APPS.add(new PhoneApp("pc", "PC", icon("app_pc"), false, parent -> {
            class_310.method_1551().method_1562().method_45730("pc");
            class_310.method_1551().method_1507(null);
        }, "Entrenador", () -> PokePadStatusState.getSnapshot().pcAllowed()));
        APPS.add(new PhoneApp("pokeheal", "Curar", icon("app_pokeheal"), false, parent -> {
            PokeHealUtils.usePokeheal(class_310.method_1551());
            class_310.method_1551().method_1507(null);
        }, "Entrenador", () -> PokePadStatusState.getSnapshot().healAllowed()));
        APPS.add(new PhoneApp("guarderia", "Guardería", icon("app_guarderia"), false, parent -> {
            class_310.method_1551().method_1507(new GuarderiaScreen());
            GuarderiaClientNetwork.requestSlots();
        }, "Lider", () -> PokePadStatusState.getSnapshot().daycareAllowed()));
        APPS.add(new PhoneApp("tesoros", "Tesoros", icon("app_crates"), false, parent -> {
            class_310.method_1551().method_1507(new TesorosScreen());
            TesorosClientNetwork.requestCrates();
        }));
        APPS.add(new PhoneApp("modificadores", "Modificadores", icon("app_pokebuilder"), false, parent -> {
            class_310.method_1551().method_1507(new ShopScreen("modificadores"));
            ShopClientNetwork.requestCategories("modificadores");
        }));
        APPS.add(PhoneApp.hidden(BINGO_APP_ID, "Bingo", icon("app_bingo"),
                // Se oculta mientras el Bingo no este permitido.
                () -> !ClientBingoState.get().isAllowed(),
                parent -> {
                    // Abre y pide datos frescos.
                    class_310.method_1551().method_1507(new BingoScreen());
                    // The hidden supplier is the inverse of the Bingo condition in getApps, so
                    // this app appears exactly when the blocked apps are disabled.
                    BingoClientNetwork.requestData();
                }));
    }

    private static void openPokedex() {
        class_310 mc = class_310.method_1551();
        // The mod check comes before any access to CobblemonClient, so that class is only reached
        // when the cobblemon mod is loaded.
        if (FabricLoader.getInstance().isModLoaded("cobblemon")) {
            ClientPokedexManager dex =
                    CobblemonClient.INSTANCE.getClientPokedexData();
            // With no client dex data the method falls through to the same path used when the mod
            // is missing.
            if (dex != null) {
                PokedexGUI.Companion.open(dex, PokedexType.RED, null, null);
                return;
            }
        }
        // The connection object is null-checked before the dexrewards string is sent, but
        // method_1507(null) runs either way.
        if (mc.method_1562() != null)
            mc.method_1562().method_45730("dexrewards");
        mc.method_1507(null);
    }

    public static List<PhoneApp> getApps() {
        List<String> saved = PokePadAppOrderConfig.getOrder();
        List<PhoneApp> ordered;
        // An empty saved order skips the id lookup and keeps registration order.
        if (saved.isEmpty()) {
            ordered = new ArrayList<>(APPS);
        } else {
            // LinkedHashMap keeps registration order for whatever is left after the saved ids are
            // taken out.
            Map<String, PhoneApp> byId = new LinkedHashMap<>();
            for (PhoneApp a : APPS) byId.put(a.id(), a);
            ordered = new ArrayList<>(APPS.size());
            for (String id : saved) {
                // remove rather than get makes each app appear once: for a saved order [gts,
                // unknown, gts, pokedex], gts and pokedex come first, the unknown id and the
                // repeated gts give null and are skipped, and all other apps follow in
                // registration order.
                PhoneApp a = byId.remove(id);
                if (a != null) ordered.add(a);
            }
            ordered.addAll(byId.values());
        }
        // Apps escondidas fuera de la grilla (antes de bloquear).
        ordered.removeIf(PhoneApp::isHidden);
        // Mientras el Bingo esta activo, ciertas apps se inhabilitan (atenuadas,
        // no clicables) aunque sigan viendose. Los ids quedan intactos para que
        // el orden de la grilla se mantenga.
        if (ClientBingoState.get().isAllowed()) {
            // disabledBecause returns a new PhoneApp, so the apps in APPS stay enabled and the
            // blocking lasts only for this returned list.
            ordered.replaceAll(a -> BINGO_BLOCKED_APPS.contains(a.id())
                    ? a.disabledBecause(BINGO_BLOCKED_TOOLTIP)
                    : a);
        }
        // Si ya hay un safari vigente, la app se queda pero no opera.
        if (ClientSafariState.vigente() != null) {
            // Keeps the safari app visible with its id and position, but marks it disabled with
            // the "already inside" tooltip while a safari is current.
            ordered.replaceAll(a -> SAFARI_APP_ID.equals(a.id())
                    ? a.disabledBecause(SAFARI_DENTRO_TOOLTIP)
                    : a);
        }
        // Stable sort: la app "bingo" va primero y las apps bloqueadas al final
        // del grid, dejando cualquier reordenamiento del usuario intra-grupo intacto.
        ordered.sort(
                Comparator.<PhoneApp, Boolean>comparing(a -> !BINGO_APP_ID.equals(a.id()))
                        .thenComparing(PhoneApp::locked));
        // The list is a fresh copy, so wrapping it read-only stops callers from changing this
        // result while APPS itself is never exposed.
        return Collections.unmodifiableList(ordered);
    }
}
