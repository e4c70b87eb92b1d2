package net.velriro.pokepad;

import net.fabricmc.loader.api.FabricLoader;
import net.velriro.TestHost;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** The Tebex catalogue dmontebex reads (config/dmontebex/catalog.json): kit and crate key prices in DiosesCoins. */
public final class TebexCatalogFile {
    private static final String CATALOG = """
            {"kits": {"entrenador": {"price": 1200}},
             "crates": {"comun": {"price": 100}, "comun_x3": {"price": 250, "discount": "17"},
                        "legendario": {"price": 500}}}
            """;

    private TebexCatalogFile() {}

    /** Writes the catalogue once; every test that needs prices sees the same one. */
    public static synchronized void write() {
        TestHost.get();
        Path file = FabricLoader.getInstance().getConfigDir().resolve("dmontebex").resolve("catalog.json");
        try {
            // An existing file is left untouched, so price changes other tests made to it survive.
            // synchronized keeps two tests from both writing it.
            if (Files.exists(file)) return;
            Files.createDirectories(file.getParent());
            Files.writeString(file, CATALOG);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
