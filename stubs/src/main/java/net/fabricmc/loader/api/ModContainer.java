// Stand-in for Fabric Loader net.fabricmc.loader.api.ModContainer.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

/**
 * Declares three of Fabric's ModContainer methods.
 */
public interface ModContainer {
    ModMetadata getMetadata();

    List<Path> getRootPaths();

    Optional<Path> findPath(String file);
}
