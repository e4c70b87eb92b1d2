// Stand-in for Minecraft 1.21.1 net.minecraft.util.Language (class_2477): the translations of the
// lang files on the classpath (assets/<namespace>/lang/es_es.json, then en_us.json); a key with no
// translation stands for itself, as in Minecraft.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public abstract class class_2477 {
    private static volatile class_2477 instance;

    public static class_2477 method_10517() {
        class_2477 lang = instance;
        if (lang == null) {
            synchronized (class_2477.class) {
                if (instance == null) instance = load();
                lang = instance;
            }
        }
        return lang;
    }

    /** The translation of a key, or the key itself. */
    public abstract String get(String key);

    /** hasTranslation */
    public abstract boolean method_4678(String key);

    /**
     * Only the plain string is kept here; Minecraft builds the ordered text from the styled parts.
     */
    public class_5481 method_30934(class_5348 text) {
        String string = text.getString();
        return () -> string;
    }

    private static class_2477 load() {
        Map<String, String> map = new HashMap<>();
        // es_es is read second, so its entries overwrite en_us ones, and every namespace on the
        // classpath is merged in; Minecraft's server-side instance reads only its own en_us file.
        for (String file : new String[] {"en_us.json", "es_es.json"}) {
            try {
                Enumeration<URL> roots = class_2477.class.getClassLoader().getResources("assets");
                while (roots.hasMoreElements()) {
                    URL root = roots.nextElement();
                    if ("file".equals(root.getProtocol())) {
                        readNamespaces(Path.of(root.toURI()), file, map);
                    } else if ("jar".equals(root.getProtocol())) {
                        try (FileSystem fs = FileSystems.newFileSystem(URI.create(root.toString().replaceFirst("!/.*", "")), Collections.emptyMap())) {
                            readNamespaces(fs.getPath("/assets"), file, map);
                        }
                    }
                }
            } catch (Exception ignored) {
                // no lang files: keys stand for themselves
            }
        }
        return new class_2477() {
            @Override
            public String get(String key) {
                return map.getOrDefault(key, key);
            }

            @Override
            public boolean method_4678(String key) {
                return map.containsKey(key);
            }
        };
    }

    private static void readNamespaces(Path assets, String file, Map<String, String> into) throws Exception {
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path ns : (Iterable<Path>) namespaces::iterator) {
                Path lang = ns.resolve("lang").resolve(file);
                if (!Files.isRegularFile(lang)) continue;
                try (InputStream in = Files.newInputStream(lang)) {
                    JsonObject obj = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : obj.entrySet()) into.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
    }
}
