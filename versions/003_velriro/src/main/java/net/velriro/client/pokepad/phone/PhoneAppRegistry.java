/*
 * Builds the phone launcher's app list and the order it is shown in. register() clears and refills
 * one shared static list, pairing each id, label and icon with a click action. Actions either open
 * a module screen (often followed by a data request), or send a server command and close the
 * current screen, or open the Pokédex through openPokedex(). getApps() reads that list, applies
 * the saved order from PokePadAppOrderConfig and moves locked apps to the end. Until register()
 * runs the list is empty, so getApps() returns an empty list.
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

import net.velriro.client.pokepad.config.PokePadAppOrderConfig;
import net.velriro.client.pokepad.modules.atm.AtmScreen;
import net.velriro.client.pokepad.modules.cazas.CazasClientNetwork;
import net.velriro.client.pokepad.modules.cazas.CazasScreen;
import net.velriro.client.pokepad.modules.cosmeticos.CosmeticsScreen;
import net.velriro.client.pokepad.modules.gts.ClientGtsState;
import net.velriro.client.pokepad.modules.gts.GtsClientNetwork;
import net.velriro.client.pokepad.modules.gts.GtsScreen;
import net.velriro.client.pokepad.modules.gyms.GymsScreen;
import net.velriro.client.pokepad.modules.kits.KitsScreen;
import net.velriro.client.pokepad.modules.misiones.QuestsScreen;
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
import net.velriro.pokepad.PokePadPermissions;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_407;

/**
 * Builds the list of apps shown in the carousel.
 *
 * <p>Each entry is a lambda that triggers an action when the player
 * clicks the icon — opening a Screen, sending a {@code /cmd}, or
 * opening the Cobblemon Pokédex GUI.
 */
@Environment(EnvType.CLIENT)
public final class PhoneAppRegistry {
    /**
     * Shared between register(), which fills it in registration order, and getApps(), which only
     * reads it; that registration order is the fallback order whenever no saved preference exists.
     */
    private static final List<PhoneApp> APPS = new ArrayList<>();

    /* Backing wiki URL. */
    private static final String WIKI_URL = "https://wiki.server.example";

    private PhoneAppRegistry() {}

    /**
     * Builds an identifier in the "pokepad" namespace pointing at a sprite PNG, so icon("app_gts")
     * resolves to textures/gui/sprites/app_gts.png.
     */
    private static class_2960 icon(String name) {
        return class_2960.method_60655("pokepad", "textures/gui/sprites/" + name + ".png");
    }

    public static void register() {
        // Clearing first means a repeated call rebuilds the list instead of appending a second
        // copy of every app.
        APPS.clear();

        /* pok\u00e9dex — Cobblemon GUI */
        APPS.add(new PhoneApp("pokedex", "Pok\u00e9dex",
                icon("app_pokedex"), false, parent -> openPokedex()));

        /* cosm\u00e9ticos — wardrobe */
        APPS.add(new PhoneApp("cosmeticos", "Cosm\u00e9ticos",
                icon("app_cosmetics"), false,
                parent -> class_310.method_1551().method_1507(new CosmeticsScreen())));

        /* trabajos — jobs */
        APPS.add(new PhoneApp("trabajos", "Trabajos",
                icon("app_jobs"), false, parent -> {
                    // The screen is opened before its data request is sent; the same
                    // open-then-request order is used by the warps, gts, tienda, atm, cazas,
                    // wondertrade, tesoros and modificadores apps.
                    class_310.method_1551().method_1507(new TrabajosScreen());
                    TrabajosClientNetwork.requestData();
                }));

        /* misiones — quest browser */
        APPS.add(new PhoneApp("misiones", "Misiones",
                icon("app_misiones"), false, parent -> {
                    class_310.method_1551().method_1507(new QuestsScreen());
                }));

        /* warps — fly / taxi */
        APPS.add(new PhoneApp("warps", "Warps",
                icon("app_warps"), false, parent -> {
                    class_310.method_1551().method_1507(new TaxiScreen());
                    TaxiClientNetwork.requestData();
                }));

        /* clan — sends /clan */
        APPS.add(new PhoneApp("clan", "Clan",
                icon("app_clanes"), false, parent -> {
                    // The command string is passed without a leading slash, then the current
                    // screen is closed by setting it to null; the safari, ranked, explorar, pc,
                    // pokeheal and guarderia apps repeat this pattern.
                    class_310.method_1551().method_1562().method_45730("clan");
                    class_310.method_1551().method_1507(null);
                }));

        /* gts — Global Trade System */
        APPS.add(new PhoneApp("gts", "GTS",
                icon("app_gts"), false, parent -> {
                    // Clearing the selection before the screen opens makes each GTS visit start
                    // with no listing selected, and page 0 is requested as the first page.
                    ClientGtsState.get().setSelectedId(null);
                    class_310.method_1551().method_1507(new GtsScreen());
                    GtsClientNetwork.requestPage(0);
                }));

        /* tienda — shop */
        APPS.add(new PhoneApp("tienda", "Tienda", icon("app_shop"), false, parent -> {
            class_310.method_1551().method_1507(new ShopScreen());
            // The shop opens on the "principal" category, while the modificadores entry below
            // reuses the same screen and request with "modificadores".
            ShopClientNetwork.requestCategories("principal");
        }));

        /* atm — bank deposit / withdraw */
        APPS.add(new PhoneApp("atm", "ATM", icon("app_atm"), false, parent -> {
            class_310.method_1551().method_1507(new AtmScreen());
            ClientPacketHandler.requestStatus();
        }));

        /* wiki — opens in the system browser */
        APPS.add(new PhoneApp("wiki", "Wiki", icon("app_wiki"), false, parent -> {
            // Unlike the other actions, this one uses the parent screen it receives, so the player
            // lands back on the phone instead of having every screen closed.
            class_310 client = class_310.method_1551();
            /* Ask before opening the link; return to the parent screen
               either way. */
            client.method_1507(new class_407(openLink -> {
                if (openLink) {
                    class_156.method_668().method_670(WIKI_URL);
                }
                // Runs whether the player accepts or declines, so both answers return to the
                // parent screen.
                client.method_1507(parent);
            }, WIKI_URL, true));
        }));

        /* safari — sends /safari */
        APPS.add(new PhoneApp("safari", "Safari",
                icon("app_safari"), true, parent -> {
                    class_310.method_1551().method_1562().method_45730("safari");
                    class_310.method_1551().method_1507(null);
                }));

        /* cazas — hunts */
        APPS.add(new PhoneApp("cazas", "Cazas",
                icon("app_cazas"), false, parent -> {
                    class_310.method_1551().method_1507(new CazasScreen());
                    CazasClientNetwork.requestData();
                }));

        /* kits — disabled */
        APPS.add(PhoneApp.disabled("kits", "Kits", icon("app_kits"),
                parent -> class_310.method_1551().method_1507(new KitsScreen())));

        /* ranked — sends /ranked */
        APPS.add(new PhoneApp("ranked", "Ranked",
                icon("app_ranked"), true, parent -> {
                    class_310.method_1551().method_1562().method_45730("ranked");
                    class_310.method_1551().method_1507(null);
                }));

        /* gyms */
        APPS.add(new PhoneApp("gyms", "Gyms", icon("app_gym"), false,
                parent -> class_310.method_1551().method_1507(new GymsScreen())));

        /* rtp — random teleport */
        APPS.add(new PhoneApp("explorar", "Explorar", icon("app_rtp"), false, parent -> {
            class_310.method_1551().method_1562().method_45730("rtp");
            class_310.method_1551().method_1507(null);
        }));

        /* wondertrade — anonymous Pok\u00e9mon trade */
        APPS.add(new PhoneApp("wondertrade", "WonderTrade",
                icon("app_wondertrade"), false, parent -> {
                    class_310.method_1551().method_1507(new WonderTradeScreen());
                    WonderTradeClientNetwork.requestCooldown();
                }));

        /* pc — sends /pc, gated by RANK_PC. */
        APPS.add(new PhoneApp("pc", "PC", icon("app_pc"), false, parent -> {
            // The extra arguments pair a permission constant with a supplier that reads the
            // current status snapshot each time it is invoked, not once at registration.
            class_310.method_1551().method_1562().method_45730("pc");
            class_310.method_1551().method_1507(null);
        }, PokePadPermissions.RANK_PC, () -> PokePadStatusState.getSnapshot().pcAllowed()));

        /* pokeheal — sends /pokeheal, gated by RANK_POKEHEAL. */
        APPS.add(new PhoneApp("pokeheal", "Curar", icon("app_pokeheal"), false, parent -> {
            class_310.method_1551().method_1562().method_45730("pokeheal");
            class_310.method_1551().method_1507(null);
        }, PokePadPermissions.RANK_POKEHEAL, () -> PokePadStatusState.getSnapshot().healAllowed()));

        /* guardería — sends /guarderia, gated by RANK_GUARDERIA. */
        APPS.add(new PhoneApp("guarderia", "Guardería", icon("app_guarderia"), false, parent -> {
            class_310.method_1551().method_1562().method_45730("guarderia");
            class_310.method_1551().method_1507(null);
        }, PokePadPermissions.RANK_GUARDERIA, () -> PokePadStatusState.getSnapshot().daycareAllowed()));

        /* tesoros — crates */
        APPS.add(new PhoneApp("tesoros", "Tesoros", icon("app_crates"), false, parent -> {
            class_310.method_1551().method_1507(new TesorosScreen());
            TesorosClientNetwork.requestCrates();
        }));

        /* modificadores — shop opened on the "modificadores" category. */
        APPS.add(new PhoneApp("modificadores", "Modificadores", icon("app_pokebuilder"), false, parent -> {
            class_310.method_1551().method_1507(new ShopScreen("modificadores"));
            ShopClientNetwork.requestCategories("modificadores");
        }));
    }

    /**
     * Prefers the Cobblemon Pokédex GUI; if it cannot be shown, it falls back to sending the
     * dexrewards command and closing the screen.
     */
    private static void openPokedex() {
        class_310 client = class_310.method_1551();
        // The loader check comes before any call into CobblemonClient, and a null dex result also
        // falls through to the fallback.
        if (FabricLoader.getInstance().isModLoaded("cobblemon")) {
            ClientPokedexManager dex = CobblemonClient.INSTANCE.getClientPokedexData();
            if (dex != null) {
                PokedexGUI.Companion.open(dex, PokedexType.RED, null, null);
                // Returning here skips the close below, so the screen opened by the Pokédex GUI
                // stays visible.
                return;
            }
        }
        // The command is only sent when a network handler exists; the screen is closed either way.
        if (client.method_1562() != null) {
            client.method_1562().method_45730("dexrewards");
        }
        client.method_1507(null);
    }

    /**
     * Example: registered [a, b, c, d], saved order [c, x, a] gives [c, a] after walking the
     * prefs, then [c, a, b, d] once the leftovers are appended. If b is locked, the sort yields
     * [c, a, d, b].
     */
    public static List<PhoneApp> getApps() {
        List<String> saved = PokePadAppOrderConfig.getOrder();
        List<PhoneApp> ordered;
        // With no saved preference the registration order is used as-is, but it still goes through
        // the locked sort below.
        if (saved.isEmpty()) {
            ordered = new ArrayList<>(APPS);
        } else {
            Map<String, PhoneApp> byId = new LinkedHashMap<>();
            // A LinkedHashMap keeps registration order, which is the order the leftover apps are
            // appended in.
            for (PhoneApp a : APPS) byId.put(a.id(), a);
            ordered = new ArrayList<>(APPS.size());
            /* Walk the saved order first — any pref pointing to an app
               we no longer register just gets dropped, any app missing
               from prefs drops to the tail (in registration order). */
            for (String id : saved) {
                // Removing rather than reading means a repeated id in the saved order finds
                // nothing the second time, so no app appears twice.
                PhoneApp a = byId.remove(id);
                if (a != null) ordered.add(a);
            }
            // Whatever is still in the map was not named by the saved order and goes after the
            // saved ones.
            ordered.addAll(byId.values());
        }
        /* Stable sort — keeps the order within each partition and
           moves locked apps to the tail. */
        ordered.sort(Comparator.comparing(PhoneApp::locked));
        // Each call builds a fresh list and wraps it read-only, so callers cannot change it or the
        // registry through the returned value.
        return Collections.unmodifiableList(ordered);
    }
}
