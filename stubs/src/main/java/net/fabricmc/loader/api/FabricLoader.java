// Stand-in for Fabric Loader net.fabricmc.loader.api.FabricLoader: the run folder (system property
// velriro.runDir, default ./run), its config folder, and the mods present: this mod (read from its
// fabric.mod.json on the classpath) and the mods that have a stand-in in stubs/.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Optional;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return net.fabricmc.loader.impl.Loader.INSTANCE;
    }

    Path getGameDir();

    Path getConfigDir();

    boolean isModLoaded(String id);

    Optional<ModContainer> getModContainer(String id);

    Collection<ModContainer> getAllMods();
}
