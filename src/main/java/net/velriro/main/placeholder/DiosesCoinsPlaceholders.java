/*
 * Registers three DiosesCoins balance placeholders with Placeholder API, but only when both that
 * library and the DiosesCoins mod are loaded. initialize is the single entry point; it checks both
 * mods, calls register, then logs. Every placeholder handler first requires a player in the
 * context, then reads that player's cached balance through cachedBalance. The handlers differ only
 * in how they render the number: plain, grouped, or grouped behind the coin glyph.
 */
package net.velriro.main.placeholder;

import eu.pb4.placeholders.api.PlaceholderContext;
import eu.pb4.placeholders.api.PlaceholderResult;
import eu.pb4.placeholders.api.Placeholders;

import java.util.Locale;
import java.util.OptionalLong;

import net.velriro.diosescoinsapi.api.DiosesCoins;
import net.velriro.main.VelriroMod;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;

/**
 * Registra los placeholders de {@code diosescoinsapi} mediante
 * Placeholder API.
 *
 * <p>Todos los handlers acceden únicamente a la API pública {@link DiosesCoins},
 * leyendo los saldos desde la caché local.</p> Registros disponibles:
 *
 * <ul>
 * <li>{@code %diosescoinsapi:balance%} -> saldo numérico sin formato.</li>
 * <li>{@code %diosescoinsapi:balance_formatted%} -> saldo con separadores de miles.</li>
 * <li>{@code %diosescoinsapi:balance_icon%} -> ícono custom y saldo con espacio negativo.</li>
 * </ul>
 */
public final class DiosesCoinsPlaceholders {

    private static final String PLACEHOLDER_API_MOD_ID = "placeholder-api";
    private static final String DIOSESCOINS_MOD_ID = "diosescoinsapi";
    private static final String NAMESPACE = "diosescoinsapi";

    /**
     * The glyph and spacer are concatenated in front of the grouped balance by balanceIcon, so
     * they must stay together in that order.
     */
    private static final String GLYPH_COIN = "\uE104";
    private static final String NEGATIVE_SPACE = "\uE110";

    private DiosesCoinsPlaceholders() {}

    public static void initialize() {
        // Both mod checks must pass before register runs, because registering calls into
        // Placeholder API and DiosesCoins classes that may not exist otherwise.
        if (!FabricLoader.getInstance().isModLoaded(PLACEHOLDER_API_MOD_ID)) {
            return;
        }

        if (!FabricLoader.getInstance().isModLoaded(DIOSESCOINS_MOD_ID)) {
            return;
        }

        register();
        VelriroMod.LOGGER.info(
            "[VelriRo] Placeholders de DiosesCoins registrados (%{}:balance%, %{}:balance_formatted% y %{}:balance_icon%).",
            NAMESPACE,
            NAMESPACE,
            NAMESPACE);
    }

    /**
     * The argument passed to each handler is ignored, so every placeholder renders the same way
     * whatever argument is supplied.
     */
    private static void register() {
        Placeholders.register(
            class_2960.method_60655(NAMESPACE, "balance"),
            (ctx, arg) -> balance(ctx, false));

        Placeholders.register(
            class_2960.method_60655(NAMESPACE, "balance_formatted"),
            (ctx, arg) -> balance(ctx, true));

        Placeholders.register(
            class_2960.method_60655(NAMESPACE, "balance_icon"),
            (ctx, arg) -> balanceIcon(ctx));
    }

    /**
     * The formatted variant groups thousands with Locale.GERMANY, so a balance of 1234567 renders
     * as "1.234.567", while the plain variant gives "1234567".
     */
    private static PlaceholderResult balance(PlaceholderContext ctx, boolean formatted) {
        // Without a player there is no UUID to look up, so the result is marked invalid instead of
        // showing a number.
        if (!ctx.hasPlayer()) {
            return PlaceholderResult.invalid("Requiere jugador");
        }

        long balance = cachedBalance(ctx);
        String value = formatted
            ? String.format(Locale.GERMANY, "%,d", balance)
            : Long.toString(balance);

        return PlaceholderResult.value(value);
    }

    private static PlaceholderResult balanceIcon(PlaceholderContext ctx) {
        if (!ctx.hasPlayer()) {
            return PlaceholderResult.invalid("Requiere jugador");
        }

        String formatted = String.format(Locale.GERMANY, "%,d", cachedBalance(ctx));
        // For a balance of 1500 this yields the glyph, then the spacer, then "1.500".
        return PlaceholderResult.value(GLYPH_COIN + NEGATIVE_SPACE + formatted);
    }

    /**
     * Falls back to 0 both when the API reports it is unavailable and when no cached value exists
     * for the player, so "not loaded" and "zero coins" look identical.
     */
    private static long cachedBalance(PlaceholderContext ctx) {
        if (!DiosesCoins.isAvailable()) {
            return 0L;
        }

        OptionalLong cached = DiosesCoins.getCachedBalance(ctx.player().method_5667());
        return cached.orElse(0L);
    }
}
