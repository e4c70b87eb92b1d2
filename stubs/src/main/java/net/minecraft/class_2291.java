// Stand-in for Minecraft 1.21.1 net.minecraft.command.argument.ItemStringReader (class_2291): only the members the mod
// uses. Reads "namespace:item[component=SNBT,!removed,...]".
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2291 {
    private final class_7225.class_7874 registries;

    public class_2291(class_7225.class_7874 registries) {
        this.registries = registries;
    }

    public class_7215 method_9789(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        class_2960 itemId = readId(reader);
        Optional<class_6880.class_6883<class_1792>> item = class_7923.field_41178.method_40264(
                class_5321.method_29179(class_7923.field_41178.method_30517(), itemId));
        if (item.isEmpty()) {
            reader.setCursor(start);
            throw CommandSyntaxException.of("Unknown item '" + itemId + "'", reader);
        }
        Map<class_9331<?>, Optional<?>> changes = new LinkedHashMap<>();
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            reader.skipWhitespace();
            while (reader.canRead() && reader.peek() != ']') {
                boolean removal = reader.peek() == '!';
                if (removal) reader.skip();
                int componentStart = reader.getCursor();
                class_2960 componentId = readId(reader);
                class_9331<?> type = class_9334.byId(componentId);
                if (type == null) {
                    reader.setCursor(componentStart);
                    throw CommandSyntaxException.of("Unknown component '" + componentId + "'", reader);
                }
                if (changes.containsKey(type)) {
                    reader.setCursor(componentStart);
                    throw CommandSyntaxException.of("Component '" + componentId + "' was repeated, but only one value can be specified", reader);
                }
                reader.skipWhitespace();
                if (removal) {
                    changes.put(type, Optional.empty());
                } else {
                    expect(reader, '=');
                    reader.skipWhitespace();
                    int valueStart = reader.getCursor();
                    class_2520 nbt = new class_2522(reader).method_10723();
                    try {
                        changes.put(type, Optional.of(type.decode(nbt, registries)));
                    } catch (RuntimeException e) {
                        reader.setCursor(valueStart);
                        throw CommandSyntaxException.of("Malformed '" + componentId + "' component: " + e.getMessage(), reader);
                    }
                }
                reader.skipWhitespace();
                if (!reader.canRead() || reader.peek() != ',') break;
                reader.skip();
                reader.skipWhitespace();
            }
            expect(reader, ']');
        }
        return new class_7215(item.get(), new class_9326(changes));
    }

    private static class_2960 readId(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && isIdChar(reader.peek())) reader.skip();
        String raw = reader.getString().substring(start, reader.getCursor());
        class_2960 id = class_2960.method_12829(raw);
        if (raw.isEmpty() || id == null) {
            reader.setCursor(start);
            throw CommandSyntaxException.of("Invalid ID", reader);
        }
        return id;
    }

    private static boolean isIdChar(char c) {
        return c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c == '_' || c == ':' || c == '/' || c == '.' || c == '-';
    }

    private static void expect(StringReader reader, char c) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != c) {
            throw CommandSyntaxException.of("Expected '" + c + "'", reader);
        }
        reader.skip();
    }

    public record class_7215(class_6880<class_1792> comp_628, class_9326 comp_2439) {
    }
}
