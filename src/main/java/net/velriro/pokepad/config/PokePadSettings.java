/*
 * Holds the server-wide PokePad settings, read from pokepad/settings.json inside the loader's
 * config directory. load() writes the default JSON if the file is missing, then parses it into two
 * volatile fields that the getters return. Until load() runs, and after any read or parse failure,
 * the values are the defaults: PokePad enabled and currency "pokedolares". One shared instance is
 * reached through getInstance().
 */
package net.velriro.pokepad.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PokePadSettings {

    private static final Logger LOGGER = LoggerFactory.getLogger("velriro-pokepad");
    private static final Gson GSON = new Gson();
    /**
     * Created eagerly when the class initializes. The private constructor makes this the only
     * instance.
     */
    private static final PokePadSettings INSTANCE = new PokePadSettings();

    /** Contenido por defecto de config/pokepad/settings.json */
    private static final String DEFAULT_CONFIG = """
            {
              "_comentario": "Config general del PokePad. pokepad=false desactiva el PokePad en este servidor (requiere reinicio).",
              "pokepad": true,
              "_comentario_pokedolares": "Id de la moneda principal (PokeDolares) que muestra la app ATM, consultado a EconomyAPI.",
              "pokedolares_currency": "pokedolares"
            }
            """;

    /** Id de moneda por defecto de PokeDolares (consultado a EconomyAPI). */
    private static final String DEFAULT_POKEDOLLARS_CURRENCY = "pokedolares";

    /**
     * Volatile, so values written by load() on one thread are visible to getters called on other
     * threads.
     */
    private volatile boolean pokepadEnabled = true;
    private volatile String pokedollarsCurrency = DEFAULT_POKEDOLLARS_CURRENCY;

    private PokePadSettings() {}

    public static PokePadSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Call this before relying on the getters, and call it again to reload. If writing the default
     * file fails, the read that follows fails too and is caught, which leaves both fields at their
     * defaults.
     */
    public void load() {
        Path path = configPath();
        if (!Files.exists(path)) {
            escribirPorDefecto(path);
        }
        leerDesdeDisco(path);
    }

    public boolean isPokepadEnabled() {
        return pokepadEnabled;
    }

    public String getPokedollarsCurrency() {
        return pokedollarsCurrency;
    }

    private Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("pokepad").resolve("settings.json");
    }

    private void escribirPorDefecto(Path path) {
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, DEFAULT_CONFIG);
            LOGGER.info("[PokePad] Creado config/pokepad/settings.json con valores por defecto.");
        } catch (IOException e) {
            LOGGER.error("[PokePad] No se pudo escribir settings.json por defecto.", e);
        }
    }

    private void leerDesdeDisco(Path path) {
        try {
            JsonObject root = GSON.fromJson(Files.readString(path), JsonObject.class);
            // A missing root or a missing "pokepad" key means enabled. For example {"pokepad":
            // false} disables PokePad, while {} leaves it on.
            pokepadEnabled = root == null || !root.has("pokepad") || root.get("pokepad").getAsBoolean();
            if (!pokepadEnabled) {
                LOGGER.info("[PokePad] PokePad DESACTIVADO por configuración en este servidor.");
            }
            String currency = root != null && root.has("pokedolares_currency") && !root.get("pokedolares_currency").isJsonNull()
                    ? root.get("pokedolares_currency").getAsString() : null;
            pokedollarsCurrency = (currency != null && !currency.isBlank()) ? currency : DEFAULT_POKEDOLLARS_CURRENCY;
        } catch (Exception e) {
            LOGGER.error("[PokePad] Error leyendo settings.json; se asume PokePad habilitado.", e);
            pokepadEnabled = true;
            pokedollarsCurrency = DEFAULT_POKEDOLLARS_CURRENCY;
        }
    }
}
