// Stand-in for Minecraft 1.21.1 net.minecraft.text.Text (class_2561): only the members the mod uses.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.List;

public interface class_2561 extends com.mojang.brigadier.Message, class_5348 {

    class_7417 method_10851();

    List<class_2561> method_10855();

    class_2583 method_10866();

    /** The content and then each sibling, as plain text. */
    @Override
    default String getString() {
        StringBuilder out = new StringBuilder(method_10851().asPlainString());
        for (class_2561 sibling : method_10855()) out.append(sibling.getString());
        return out.toString();
    }

    default class_5250 method_27661() {
        class_5250 copy = new class_5250(method_10851());
        copy.method_10862(method_10866());
        for (class_2561 sibling : method_10855()) copy.method_10852(sibling.method_27661());
        return copy;
    }

    default class_5481 method_30937() {
        String string = getString();
        return () -> string;
    }

    static class_5250 method_43470(String string) {
        return new class_5250(new class_7417.Literal(string));
    }

    static class_5250 method_43471(String key) {
        return new class_5250(new class_2588(key, new Object[0]));
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(new class_2588(key, args));
    }

    static class_5250 method_43473() {
        return method_43470("");
    }

    /** Minecraft's JSON text format: text/translate/with, color, the style flags and extra. */
    class class_2562 {
        private class_2562() {}

        /**
         * Unlike Minecraft, the registries argument is ignored and only color and the five style
         * flags are written, not click or hover events.
         */
        public static String method_10867(class_2561 text, class_7225.class_7874 registries) {
            return toJson(text).toString();
        }

        public static class_5250 method_10877(String json, class_7225.class_7874 registries) {
            return fromJson(JsonParser.parseString(json));
        }

        static JsonElement toJson(class_2561 text) {
            JsonObject obj = new JsonObject();
            if (text.method_10851() instanceof class_2588 tr) {
                obj.addProperty("translate", tr.method_11022());
                if (tr.method_11023().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : tr.method_11023()) {
                        // Arguments that are not texts become JSON strings here, whereas Minecraft
                        // keeps numbers and booleans as primitives.
                        with.add(arg instanceof class_2561 t ? toJson(t) : new JsonPrimitive(String.valueOf(arg)));
                    }
                    obj.add("with", with);
                }
            } else {
                obj.addProperty("text", text.method_10851().asPlainString());
            }
            class_2583 s = text.method_10866();
            if (s.color != null) obj.addProperty("color", s.color.asName());
            if (s.bold != null) obj.addProperty("bold", s.bold);
            if (s.italic != null) obj.addProperty("italic", s.italic);
            if (s.underlined != null) obj.addProperty("underlined", s.underlined);
            if (s.strikethrough != null) obj.addProperty("strikethrough", s.strikethrough);
            if (s.obfuscated != null) obj.addProperty("obfuscated", s.obfuscated);
            if (!text.method_10855().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (class_2561 sibling : text.method_10855()) extra.add(toJson(sibling));
                obj.add("extra", extra);
            }
            return obj;
        }

        static class_5250 fromJson(JsonElement json) {
            if (json.isJsonPrimitive()) return method_43470(json.getAsString());
            // Here every array element becomes a sibling of an empty literal, whereas Minecraft
            // makes the first element the parent and rejects an empty array.
            if (json.isJsonArray()) {
                class_5250 out = method_43473();
                for (JsonElement e : json.getAsJsonArray()) out.method_10852(fromJson(e));
                return out;
            }
            JsonObject obj = json.getAsJsonObject();
            class_5250 out;
            if (obj.has("translate")) {
                List<Object> args = new java.util.ArrayList<>();
                if (obj.has("with")) for (JsonElement e : obj.getAsJsonArray("with")) args.add(fromJson(e));
                out = method_43469(obj.get("translate").getAsString(), args.toArray());
            } else {
                // An object without translate reads as literal text, so keybind, score, selector
                // and nbt contents are lost here, unlike in Minecraft.
                out = method_43470(obj.has("text") ? obj.get("text").getAsString() : "");
            }
            class_2583 style = class_2583.field_24360;
            if (obj.has("color")) style = style.method_27703(class_5251.parse(obj.get("color").getAsString()));
            if (obj.has("bold")) style = style.method_10982(obj.get("bold").getAsBoolean());
            if (obj.has("italic")) style = style.method_10978(obj.get("italic").getAsBoolean());
            if (obj.has("underlined")) style = style.method_30938(obj.get("underlined").getAsBoolean());
            if (obj.has("strikethrough")) style = style.method_36140(obj.get("strikethrough").getAsBoolean());
            if (obj.has("obfuscated")) style = style.method_36141(obj.get("obfuscated").getAsBoolean());
            out.method_10862(style);
            if (obj.has("extra")) for (JsonElement e : obj.getAsJsonArray("extra")) out.method_10852(fromJson(e));
            return out;
        }
    }
}
