/*
 * Immutable settings for pokestop spawning and beam display, with Lombok getters; defaults()
 * supplies a complete fallback set.
 */
package net.velriro.pokestops.model;

import java.util.List;

import lombok.Getter;

@Getter
public final class NetworkConfig {

    private final boolean      spawnEnabled;
    private final int          spawnRarityChunks;
    private final int          spawnMinSeparation;
    private final List<String> spawnWorlds;
    private final int          beamRadiusBlocks;
    private final int          beamHeightBlocks;

    public NetworkConfig(
            final boolean      spawnEnabled,
            final int          spawnRarityChunks,
            final int          spawnMinSeparation,
            final List<String> spawnWorlds,
            final int          beamRadiusBlocks,
            final int          beamHeightBlocks) {
        this.spawnEnabled      = spawnEnabled;
        this.spawnRarityChunks = spawnRarityChunks;
        this.spawnMinSeparation = spawnMinSeparation;
        this.spawnWorlds       = spawnWorlds;
        this.beamRadiusBlocks  = beamRadiusBlocks;
        this.beamHeightBlocks  = beamHeightBlocks;
    }

    /**
     * Fallback values: spawning on, spawnRarityChunks 32, spawnMinSeparation 128, only the
     * minecraft:overworld world, beam radius 32 blocks and beam height 96 blocks. The world list
     * is immutable.
     */
    public static NetworkConfig defaults() {
        return new NetworkConfig(true, 32, 128,
                List.of("minecraft:overworld"), 32, 96);
    }
}
