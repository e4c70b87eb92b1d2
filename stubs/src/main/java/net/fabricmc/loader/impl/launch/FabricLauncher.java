// Stand-in for Fabric Loader's internal net.fabricmc.loader.impl.launch.FabricLauncher (reached by reflection by
// the cinematics natives bootstrap): only the member the mod calls.
package net.fabricmc.loader.impl.launch;

import java.nio.file.Path;

public interface FabricLauncher {
    /** Adds a jar or folder to the game's class path. */
    void addToClassPath(Path path, String... allowedPrefixes);
}
