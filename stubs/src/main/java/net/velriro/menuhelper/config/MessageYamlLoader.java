// Stand-in for the maker's mod velriro-menuhelper: net.velriro.menuhelper.config.MessageYamlLoader. A namespace's
// messages.yml under the config dir (written from the defaults when absent, read with SnakeYAML); keys are dotted
// paths; {key} placeholders are filled, then legacy codes and MiniMessage tags become styled text.
package net.velriro.menuhelper.config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.velriro.menuhelper.api.Replacement;
import net.velriro.menuhelper.util.LegacyColorUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.Yaml;

public class MessageYamlLoader {

    private static final Logger LOGGER = LoggerFactory.getLogger("velriro-menuhelper");

    private final String namespace;
    private volatile Map<String, String> defaults = Map.of();
    private volatile Map<String, String> messages = Map.of();
    private volatile boolean fromFile;

    public MessageYamlLoader(String namespace) {
        this.namespace = namespace;
    }

    private Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve(namespace).resolve("messages.yml");
    }

    /** Writes messages.yml from the defaults when it is absent, then reads it (defaults fill missing keys). */
    public void load(String defaultYaml) {
        defaults = flatten(defaultYaml);
        fromFile = true;
        Path file = file();
        try {
            if (!Files.exists(file)) {
                Files.createDirectories(file.getParent());
                Files.writeString(file, defaultYaml, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            LOGGER.error("[MenuHelper] No se pudo escribir {}", file, e);
        }
        reload();
    }

    /** Reads messages.yml again (or keeps the string-loaded messages when there is no file). */
    public void reload() {
        if (!fromFile) {
            return;
        }
        Path file = file();
        Map<String, String> read = new LinkedHashMap<>(defaults);
        try {
            read.putAll(flatten(Files.readString(file, StandardCharsets.UTF_8)));
        } catch (IOException | RuntimeException e) {
            LOGGER.error("[MenuHelper] No se pudo leer {}; se usan los mensajes por defecto", file, e);
        }
        messages = read;
    }

    /** Loads the messages from a YAML string, with no file. */
    public void loadFromString(String yaml) {
        fromFile = false;
        defaults = flatten(yaml);
        messages = defaults;
    }

    public String getString(String key, String def) {
        return messages.getOrDefault(key, def);
    }

    public class_5250 get(String key, Replacement... replacements) {
        String raw = messages.get(key);
        if (raw == null) {
            return LegacyColorUtil.parse("&c[Mensaje no encontrado: " + key + "]");
        }
        for (Replacement r : replacements) {
            raw = r.apply(raw);
        }
        return LegacyColorUtil.parse(raw);
    }

    public void send(class_3222 player, String key, Replacement... replacements) {
        player.method_43496(get(key, replacements));
    }

    public int sendSuccess(class_2168 source, String key, Replacement... replacements) {
        class_2561 message = get(key, replacements);
        source.method_9226(() -> message, false);
        return 1;
    }

    public int sendFailure(class_2168 source, String key, Replacement... replacements) {
        source.method_9213(get(key, replacements));
        return 0;
    }

    private static Map<String, String> flatten(String yaml) {
        Map<String, String> out = new LinkedHashMap<>();
        Object root = new Yaml().load(yaml);
        if (root instanceof Map<?, ?> map) {
            flatten("", map, out);
        }
        return out;
    }

    private static void flatten(String prefix, Map<?, ?> map, Map<String, String> out) {
        for (Map.Entry<?, ?> e : map.entrySet()) {
            String key = prefix + e.getKey();
            Object value = e.getValue();
            if (value instanceof Map<?, ?> child) {
                flatten(key + ".", child, out);
            } else if (value instanceof List<?> list) {
                out.put(key, list.stream().map(String::valueOf).collect(Collectors.joining("\n")));
            } else if (value != null) {
                out.put(key, String.valueOf(value));
            }
        }
    }
}
