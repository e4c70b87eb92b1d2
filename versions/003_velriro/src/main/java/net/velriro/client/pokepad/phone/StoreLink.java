package net.velriro.client.pokepad.phone;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_407;
import net.minecraft.class_437;

/**
 * Navegación a la tienda de DiosesCoins. La salida del juego pasa por la pantalla de
 * confirmación de enlaces de Minecraft y, se abra o no el enlace, se vuelve siempre a
 * {@code returnTo}.
 */
@Environment(EnvType.CLIENT)
public final class StoreLink {
    public static final String STORE_URL = "https://shop.example";

    private StoreLink() {
    }

    /** Pide confirmación, abre la tienda en el navegador si se acepta y vuelve a {@code returnTo}. */
    public static void open(class_437 returnTo) {
        class_310 mc = class_310.method_1551();
        // The callback runs once the player answers the confirmation screen, with true only if
        // they accept.
        mc.method_1507(new class_407(trust -> {
            if (trust) {
                class_156.method_668().method_670(STORE_URL);
            }
            // The player returns to returnTo whether the link was opened or refused.
            mc.method_1507(returnTo);
        }, STORE_URL, true));
    }
}
