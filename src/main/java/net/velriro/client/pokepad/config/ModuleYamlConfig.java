package net.velriro.client.pokepad.config;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.yaml.snakeyaml.Yaml;

/**
 * Lector mínimo de YAML por módulo (SnakeYAML).
 *
 * <p>Lee {@code config/<modulo>/<archivo>} del classpath (resources del .jar).
 *
 * <p>Los getters aceptan un valor por defecto por si falta el archivo o alguna clave.
 */
@Environment(EnvType.CLIENT)
public final class ModuleYamlConfig {

    private final Map<String, Object> root;

    private ModuleYamlConfig(Map<String, Object> root) {
        this.root = root;
    }

    /** Carga el YAML del módulo; si no existe, devuelve una config vacía (defaults). */
    public static ModuleYamlConfig load(String modulo, String archivo) {
        String path = "/config/" + modulo + "/" + archivo;
        try (InputStream is = ModuleYamlConfig.class.getResourceAsStream(path)) {
            if (is == null) {
                return new ModuleYamlConfig(Collections.emptyMap());
            }
            Object data = new Yaml().load(is);
            return new ModuleYamlConfig(data instanceof Map<?, ?> map ? cast(map) : Collections.emptyMap());
        } catch (Exception e) {
            return new ModuleYamlConfig(Collections.emptyMap());
        }
    }

    public String str(String key, String def) {
        Object v = root.get(key);
        return v == null ? def : String.valueOf(v);
    }

    /** Lista de textos: una lista YAML, o un texto que se parte por saltos de línea. */
    public List<String> strList(String key, List<String> def) {
        Object v = root.get(key);
        if (v == null) return def;
        List<String> out = new ArrayList<>();
        if (v instanceof List<?> list) {
            for (Object o : list) out.add(String.valueOf(o));
        } else {
            out.addAll(Arrays.asList(String.valueOf(v).split("\n", -1)));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Map<?, ?> map) {
        return (Map<String, Object>) map;
    }

}
