// Part of the Fabric Loader stand-in: the one FabricLoader of this process.
package net.fabricmc.loader.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class Loader implements FabricLoader {
    /** Mods that have a stand-in in stubs/ (id, version). */
    private static final String[][] STAND_IN_MODS = {
            {"minecraft", "1.21.1", "builtin"}, {"java", System.getProperty("java.specification.version"), "builtin"},
            {"fabricloader", "0.16.9", "builtin"}, {"fabric-api", "0.116.0+1.21.1", "fabric"},
            {"cobblemon", "1.6.1+1.21.1", "fabric"}, {"geckolib", "4.7", "fabric"},
            {"placeholder-api", "2.4.1+1.21", "fabric"},
            {"velriro-adminapi", "1.0.0", "fabric"}, {"velriro-autoregister", "1.0.0", "fabric"},
            {"velriro-cazas", "1.0.0", "fabric"}, {"velriro-cosmetics", "1.0.0", "fabric"},
            {"diosescoinsapi", "1.0.0", "fabric"}, {"dmontebex", "1.0.0", "fabric"},
            {"diosesmoneconomyapi-api", "1.0.0", "fabric"}, {"cobblejobs", "1.0.0", "fabric"},
            {"dioseskits", "1.0.0", "fabric"}, {"diosesmonshop", "1.0.0", "fabric"},
            {"tesoros", "1.0.0", "fabric"}, {"wondertrade", "1.0.0", "fabric"},
            {"medallero", "1.0.0", "fabric"}, {"velriro-clans", "1.0.0", "fabric"},
    };

    public static final Loader INSTANCE = new Loader();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private JsonObject modJson;

    private Loader() {
        // The mod list is the fixed table above plus the mod that fabric.mod.json on the class
        // path describes, where Fabric Loader discovers mods itself; table entries get no root
        // paths, so their findPath always answers empty.
        for (String[] m : STAND_IN_MODS) mods.put(m[0], container(m[0], m[1], m[2], List.of()));
        URL url = Loader.class.getClassLoader().getResource("fabric.mod.json");
        if (url != null) {
            try (InputStream in = url.openStream()) {
                modJson = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                Path root = "file".equals(url.getProtocol()) ? Path.of(url.toURI()).getParent() : null;
                String id = modJson.get("id").getAsString();
                mods.put(id, container(id, modJson.get("version").getAsString(), "fabric",
                        root == null ? List.of() : List.of(root)));
            } catch (Exception e) {
                throw new IllegalStateException("fabric.mod.json no se pudo leer", e);
            }
        }
    }

    /** This mod's fabric.mod.json (the host reads the entrypoints from it). */
    public JsonObject modJson() {
        return modJson;
    }

    @Override
    public Path getGameDir() {
        // The game directory is the velriro.runDir system property, or run under the working
        // directory, instead of the directory Fabric Loader takes from the launch.
        return Path.of(System.getProperty("velriro.runDir", "run")).toAbsolutePath();
    }

    @Override
    public Path getConfigDir() {
        Path dir = getGameDir().resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return dir;
    }

    @Override
    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    @Override
    public Collection<ModContainer> getAllMods() {
        return mods.values();
    }

    private static ModContainer container(String id, String version, String type, List<Path> roots) {
        ModMetadata metadata = new ModMetadata() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getType() {
                return type;
            }

            @Override
            public Version getVersion() {
                return () -> version;
            }
        };
        return new ModContainer() {
            @Override
            public ModMetadata getMetadata() {
                return metadata;
            }

            @Override
            public List<Path> getRootPaths() {
                return roots;
            }

            @Override
            public Optional<Path> findPath(String file) {
                for (Path root : roots) {
                    Path p = root.resolve(file);
                    if (Files.exists(p)) return Optional.of(p);
                }
                return Optional.empty();
            }
        };
    }
}
