/*
 * Sends the player to the web store: a confirmation screen is shown for the chosen address, the
 * system opener is used only if the player accepts, and the given screen is shown again either
 * way.
 */
package net.velriro.client.pokepad.phone;

import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_407;
import net.minecraft.class_437;

public final class StoreLink {

    public static final String STORE_URL = "https://shop.example";

    /**
     * The coin section of the store, reached as a fragment of the store address.
     */
    public static final String COINS_URL = STORE_URL + "/#dcoins";

    private StoreLink() {}

    public static void open(class_437 returnTo) {
        open(returnTo, STORE_URL);
    }

    public static void openCoins(class_437 returnTo) {
        open(returnTo, COINS_URL);
    }

    private static void open(class_437 returnTo, String url) {
        class_310 mc = class_310.method_1551();
        mc.method_1507(new class_407(openLink -> {
            if (openLink) class_156.method_668().method_670(url);
            mc.method_1507(returnTo);
        }, url, true));
    }
}
