/*
 * Holds the mod id and a shared logger named after it; the private constructor prevents instances.
 */
package net.velriro.pokepad;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Constantes globales del mod.
 */
public final class PokePadConstants {
    public static final String MOD_ID = "pokepad";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private PokePadConstants() {}
}
