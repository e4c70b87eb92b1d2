package net.velriro.client.pokedexscan;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

/**
 * Holds the last received scan result. Written by {@link PokedexScanClientModule}.
 */
@Environment(EnvType.CLIENT)
public final class PlayerScanState {

    /** Whether the latest scan has completed. */
    public static volatile boolean completed = false;

    /** UUID of the player that was scanned last. Null if no scan has been performed. */
    public static volatile UUID scannedTarget = null;

    /** Last known player name. */
    public static volatile String playerName = "";

    /** Medal IDs from the server, in the order received. */
    public static volatile List<String> medalIds = Collections.emptyList();

    /** Whether the player owns each medal; same index as medalIds. */
    public static volatile List<Boolean> medalOwned = Collections.emptyList();

    /** Precomputed texture location for each medal; same index as medalIds. */
    public static volatile List<class_2960> medalLocations = Collections.emptyList();

    /** Clan tag (empty if none). */
    public static volatile class_2561 clanTag = class_2561.method_43473();

    /** Pokémon capturados en el Pokédex. */
    public static volatile int pokemonCaught = 0;

    /** Pokémon vistos en el Pokédex. */
    public static volatile int pokemonSeen = 0;

    private PlayerScanState() {}

    /**
     * Called on both join and disconnect so one server's scan never shows on another; every field
     * goes back to its initial value.
     */
    public static void clear() {
        completed = false;
        scannedTarget = null;
        playerName = "";
        medalIds = Collections.emptyList();
        medalOwned = Collections.emptyList();
        medalLocations = Collections.emptyList();
        clanTag = class_2561.method_43473();
        pokemonCaught = 0;
        pokemonSeen = 0;
    }
}
