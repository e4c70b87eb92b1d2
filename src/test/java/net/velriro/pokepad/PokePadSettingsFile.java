/*
 * Rewrites the PokePad settings JSON with a given switch and currency id, then reloads it at once,
 * so the running server uses the new values without a restart.
 */
package net.velriro.pokepad;

import net.fabricmc.loader.api.FabricLoader;
import net.velriro.TestHost;
import net.velriro.client.pokepad.network.ClientPacketHandler;
import net.velriro.pokepad.config.PokePadSettings;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Rewrites config/pokepad/settings.json as the staff would, and reloads it; the client then asks for its status. */
final class PokePadSettingsFile {
    private PokePadSettingsFile() {}

    static void write(boolean pokepad, String currency) {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("pokepad").resolve("settings.json");
        try {
            // The JSON is built by string concatenation, so the currency id must not contain a
            // quote.
            Files.writeString(file, "{\"pokepad\": " + pokepad + ", \"pokedolares_currency\": \"" + currency + "\"}");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        PokePadSettings.getInstance().load();
    }

    /**
     * Puts back the values the other tests expect, then asks for a fresh status and waits on
     * settle so the client holds it before the next test.
     */
    static void restore() {
        write(true, "pokedolares");
        ClientPacketHandler.requestStatus();
        TestHost.get().settle();
    }
}
