// Stand-in for Fabric Loader's internal net.fabricmc.loader.impl.launch.FabricLauncherBase (reached by reflection by
// the cinematics natives bootstrap). The host has no Knot class loader: the game's class path is the one the JVM
// started with, so the launcher keeps the paths it is asked to add, in order.
package net.fabricmc.loader.impl.launch;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class FabricLauncherBase implements FabricLauncher {
    private static final FabricLauncherBase LAUNCHER = new FabricLauncherBase() {
    };

    private final List<Path> added = new CopyOnWriteArrayList<>();

    public static FabricLauncher getLauncher() {
        return LAUNCHER;
    }

    @Override
    public void addToClassPath(Path path, String... allowedPrefixes) {
        added.add(path);
    }
}
