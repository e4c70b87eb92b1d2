// Part of the host stand-in: the `s2c <payload id> <values...>` verb. It plays a server that is not in this
// project: it finds the mod's payload record registered under that id, builds it from the values in record
// order ("quoted" values may hold spaces; a list is its values joined by commas, a record its values joined by
// colons) and sends it to the player (a configuration-phase type goes to the host's client as in the
// configuration phase).
package host;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.impl.networking.PayloadRegistry;
import net.fabricmc.fabric.impl.networking.Transport;
import net.fabricmc.loader.impl.Loader;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.RecordComponent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

final class ServerPayloads {
    private static Map<class_2960, Class<?>> byId;

    private ServerPayloads() {}

    static void send(class_3222 player, String args) {
        class_8710 payload = build(args);
        if (PayloadRegistry.CONFIGURATION_S2C.contains(payload.method_56479().comp_2242())) {
            Transport.toClientConfiguration(payload);
        } else {
            ServerPlayNetworking.send(player, payload);
        }
    }

    /**
     * The `c2s <payload id> <values...>` verb: the payload built the same way, handed to the server as if the player's
     * client had sent it (with `as`, a player without a client). Quotes are dropped, so JSON goes unquoted.
     */
    static void receive(class_3222 player, String args) {
        Transport.toServer(player, build(args));
    }

    private static class_8710 build(String args) {
        List<String> words = split(args);
        if (words.isEmpty()) throw new IllegalArgumentException("<payload id> <values...>");
        class_2960 id = class_2960.method_60654(words.get(0));
        Class<?> type = payloads().get(id);
        if (type == null) throw new IllegalArgumentException("no payload record with id " + id);
        RecordComponent[] components = type.getRecordComponents();
        if (words.size() - 1 != components.length) {
            throw new IllegalArgumentException(id + " takes " + components.length + " values: " + List.of(components));
        }
        Object[] values = new Object[components.length];
        Class<?>[] types = new Class<?>[components.length];
        for (int i = 0; i < components.length; i++) {
            types[i] = components[i].getType();
            values[i] = types[i] == List.class ? list(words.get(i + 1), components[i]) : convert(words.get(i + 1), types[i]);
        }
        try {
            var ctor = type.getDeclaredConstructor(types);
            ctor.setAccessible(true);
            return (class_8710) ctor.newInstance(values);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(String value, Class<?> type) {
        if (type == String.class) return value;
        if (type == int.class || type == Integer.class) return Integer.parseInt(value);
        if (type == long.class || type == Long.class) return Long.parseLong(value);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(value);
        if (type == double.class || type == Double.class) return Double.parseDouble(value);
        if (type == float.class || type == Float.class) return Float.parseFloat(value);
        if (type == UUID.class) return UUID.fromString(value);
        if (type == class_2960.class) return class_2960.method_60654(value);
        if (type == class_2561.class) return class_2561.method_43470(value);
        if (type.isEnum()) return Enum.valueOf((Class) type, value);
        if (type.isRecord()) return record(value, type);
        throw new IllegalArgumentException("cannot build a " + type.getSimpleName() + " from text");
    }

    /** A record value (such as a list element): its component values joined by colons, in record order. */
    private static Object record(String value, Class<?> type) {
        RecordComponent[] components = type.getRecordComponents();
        String[] parts = value.split(":", components.length);
        if (parts.length != components.length) {
            throw new IllegalArgumentException(type.getSimpleName() + " takes " + components.length + " values joined by ':'");
        }
        Object[] values = new Object[components.length];
        Class<?>[] types = new Class<?>[components.length];
        for (int i = 0; i < components.length; i++) {
            types[i] = components[i].getType();
            values[i] = convert(parts[i], types[i]);
        }
        try {
            var ctor = type.getDeclaredConstructor(types);
            ctor.setAccessible(true);
            return ctor.newInstance(values);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A list component: its values joined by commas ("" for an empty list), each built as its element type. */
    private static List<Object> list(String value, RecordComponent component) {
        Class<?> element = (Class<?>) ((ParameterizedType) component.getGenericType()).getActualTypeArguments()[0];
        List<Object> out = new ArrayList<>();
        if (!value.isEmpty()) for (String v : value.split(",")) out.add(convert(v, element));
        return out;
    }

    /** The mod's payload records by id, found in the mod's class folder. */
    private static synchronized Map<class_2960, Class<?>> payloads() {
        if (byId != null) return byId;
        byId = new HashMap<>();
        for (Path root : Loader.INSTANCE.getModContainer("velriro-client").orElseThrow().getRootPaths()) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = root.relativize(file).toString().replace('\\', '/');
                    if (!name.startsWith("net/velriro/") || !name.endsWith(".class")) continue;
                    Class<?> c = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, ServerPayloads.class.getClassLoader());
                    if (!c.isRecord() || !class_8710.class.isAssignableFrom(c)) continue;
                    for (Field f : c.getDeclaredFields()) {
                        if (Modifier.isStatic(f.getModifiers()) && f.getType() == class_8710.class_9154.class) {
                            f.setAccessible(true);
                            byId.put(((class_8710.class_9154<?>) f.get(null)).comp_2242(), c);
                        }
                    }
                }
            } catch (Exception | LinkageError e) {
                throw new IllegalStateException("payload scan failed", e);
            }
        }
        return byId;
    }

    private static List<String> split(String text) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (char c : text.strip().toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                any = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (any) out.add(cur.toString());
                cur.setLength(0);
                any = false;
            } else {
                cur.append(c);
                any = true;
            }
        }
        if (any) out.add(cur.toString());
        return out;
    }
}
