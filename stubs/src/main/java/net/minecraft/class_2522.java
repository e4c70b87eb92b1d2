// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.StringNbtReader (class_2522): only the members the mod uses.
// Reads SNBT (what NbtElement.toString() writes): compounds, lists, typed arrays, quoted strings and
// numbers with their type suffixes.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class class_2522 {
    private static final Pattern DOUBLE_IMPLICIT = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");

    private final StringReader reader;

    public class_2522(StringReader reader) {
        this.reader = reader;
    }

    public static class_2487 method_10718(String snbt) throws CommandSyntaxException {
        return new class_2522(new StringReader(snbt)).readCompound();
    }

    private class_2487 readCompound() throws CommandSyntaxException {
        class_2487 compound = method_10727();
        reader.skipWhitespace();
        if (reader.canRead()) {
            throw CommandSyntaxException.of("Unexpected trailing data", reader);
        }
        return compound;
    }

    /** Reads one element of any type at the reader's position. */
    public class_2520 method_10723() throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) {
            throw CommandSyntaxException.of("Expected value", reader);
        }
        char c = reader.peek();
        if (c == '{') return method_10727();
        if (c == '[') return readListOrArray();
        return readPrimitive();
    }

    public class_2487 method_10727() throws CommandSyntaxException {
        expect('{');
        class_2487 compound = new class_2487();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != '}') {
            int start = reader.getCursor();
            String key = readString();
            if (key.isEmpty()) {
                reader.setCursor(start);
                throw CommandSyntaxException.of("Expected key", reader);
            }
            expect(':');
            compound.method_10566(key, method_10723());
            if (!readComma()) break;
            if (!reader.canRead()) throw CommandSyntaxException.of("Expected key", reader);
        }
        expect('}');
        return compound;
    }

    private class_2520 readListOrArray() throws CommandSyntaxException {
        String rest = reader.getRemaining();
        if (rest.length() >= 3 && rest.charAt(2) == ';' && "BIL".indexOf(rest.charAt(1)) >= 0) {
            return readArray(rest.charAt(1));
        }
        expect('[');
        reader.skipWhitespace();
        if (!reader.canRead()) throw CommandSyntaxException.of("Expected value", reader);
        class_2499 list = new class_2499();
        while (reader.peek() != ']') {
            int start = reader.getCursor();
            class_2520 element = method_10723();
            if (list.method_10601() != 0 && list.method_10601() != element.method_10711()) {
                reader.setCursor(start);
                // Types are printed as numeric ids here: [{},[]] gives Can't insert 9 into list of
                // 10. Minecraft names the types instead.
                throw CommandSyntaxException.of("Can't insert " + element.method_10711() + " into list of " + list.method_10601(), reader);
            }
            list.add(element);
            if (!readComma()) break;
            if (!reader.canRead()) throw CommandSyntaxException.of("Expected value", reader);
        }
        expect(']');
        return list;
    }

    private class_2520 readArray(char kind) throws CommandSyntaxException {
        reader.skip();
        reader.skip();
        reader.skip();
        reader.skipWhitespace();
        byte wanted = (byte) (kind == 'B' ? 1 : kind == 'I' ? 3 : 4);
        List<Number> values = new ArrayList<>();
        // An array cut off right after its prefix, such as [I;, fails at the closing bracket with
        // Expected ']' here; Minecraft reports Expected value.
        while (reader.canRead() && reader.peek() != ']') {
            int start = reader.getCursor();
            class_2520 element = method_10723();
            if (element.method_10711() != wanted) {
                reader.setCursor(start);
                throw CommandSyntaxException.of("Can't insert " + element.method_10711() + " into " + kind + " array", reader);
            }
            values.add(((class_2514) element).method_10702());
            if (!readComma()) break;
            if (!reader.canRead()) throw CommandSyntaxException.of("Expected value", reader);
        }
        expect(']');
        if (kind == 'B') {
            byte[] bytes = new byte[values.size()];
            for (int i = 0; i < bytes.length; i++) bytes[i] = values.get(i).byteValue();
            return new class_2479(bytes);
        }
        if (kind == 'I') {
            int[] ints = new int[values.size()];
            for (int i = 0; i < ints.length; i++) ints[i] = values.get(i).intValue();
            return new class_2495(ints);
        }
        long[] longs = new long[values.size()];
        for (int i = 0; i < longs.length; i++) longs[i] = values.get(i).longValue();
        return new class_2501(longs);
    }

    private class_2520 readPrimitive() throws CommandSyntaxException {
        reader.skipWhitespace();
        int start = reader.getCursor();
        char c = reader.peek();
        if (c == '"' || c == '\'') {
            return class_2519.method_23256(readString());
        }
        String token = reader.readUnquotedString();
        if (token.isEmpty()) {
            reader.setCursor(start);
            throw CommandSyntaxException.of("Expected value", reader);
        }
        return parsePrimitive(token);
    }

    private static class_2520 parsePrimitive(String token) {
        try {
            if (FLOAT.matcher(token).matches()) return class_2494.method_23244(Float.parseFloat(token.substring(0, token.length() - 1)));
            if (BYTE.matcher(token).matches()) return class_2481.method_23233(Byte.parseByte(token.substring(0, token.length() - 1)));
            if (LONG.matcher(token).matches()) return class_2503.method_23251(Long.parseLong(token.substring(0, token.length() - 1)));
            if (SHORT.matcher(token).matches()) return class_2516.method_23254(Short.parseShort(token.substring(0, token.length() - 1)));
            if (INT.matcher(token).matches()) return class_2497.method_23247(Integer.parseInt(token));
            if (DOUBLE.matcher(token).matches()) return class_2489.method_23241(Double.parseDouble(token.substring(0, token.length() - 1)));
            if (DOUBLE_IMPLICIT.matcher(token).matches()) return class_2489.method_23241(Double.parseDouble(token));
            if ("true".equalsIgnoreCase(token)) return class_2481.method_23234(true);
            if ("false".equalsIgnoreCase(token)) return class_2481.method_23234(false);
        } catch (NumberFormatException ignored) {
            // Out of range for its type: kept as a string, as Minecraft does.
        }
        return class_2519.method_23256(token);
    }

    private String readString() throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) return "";
        char quote = reader.peek();
        if (quote != '"' && quote != '\'') return reader.readUnquotedString();
        reader.skip();
        StringBuilder out = new StringBuilder();
        while (reader.canRead()) {
            char c = reader.read();
            if (c == '\\') {
                if (!reader.canRead()) break;
                char escaped = reader.read();
                if (escaped != '\\' && escaped != quote) {
                    reader.setCursor(reader.getCursor() - 1);
                    throw CommandSyntaxException.of("Invalid escape sequence '" + escaped + "' in quoted string", reader);
                }
                out.append(escaped);
            } else if (c == quote) {
                return out.toString();
            } else {
                out.append(c);
            }
        }
        throw CommandSyntaxException.of("Unclosed quoted string", reader);
    }

    private boolean readComma() {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == ',') {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        return false;
    }

    private void expect(char c) throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead() || reader.peek() != c) {
            throw CommandSyntaxException.of("Expected '" + c + "'", reader);
        }
        reader.skip();
    }
}
