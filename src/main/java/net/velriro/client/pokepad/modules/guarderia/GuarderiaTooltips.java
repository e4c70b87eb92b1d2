package net.velriro.client.pokepad.modules.guarderia;

import java.util.ArrayList;
import java.util.List;

import net.velriro.client.pokepad.text.LegacyColorUtil;
import net.velriro.client.pokepad.text.MiniMessageUtil;
import net.velriro.pokepad.PokePadPermissions;
import net.minecraft.class_124;
import net.minecraft.class_5250;
import net.minecraft.class_5481;

/**
 * Strings for the Guardería's in-screen text (headers, slot summaries,
 * prices), looked up in the tooltip map held by {@link ClientGuarderiaState},
 * falling back to the built-in default when a key is missing.
 */
public final class GuarderiaTooltips {

    private GuarderiaTooltips() {}

    /** Plain string for {@code key}, or {@code def}; {@code {var}} substituted. */
    public static String str(String key, String def, String... kv) {
        Object v = ClientGuarderiaState.get().tooltip(key);
        // Only a String value is used. A key mapped to a list or any other type falls back to the
        // default.
        return format(v instanceof String s ? s : def, kv);
    }

    /** String-list form of a tooltip key. */
    @SuppressWarnings("unchecked")
    public static List<String> list(String key, List<String> def, String... kv) {
        Object v = ClientGuarderiaState.get().tooltip(key);
        List<String> source = v instanceof List<?> l ? (List<String>) l : def;
        // With no pairs, the source list itself is returned, not a copy. It may be the state's own
        // list or an immutable default, so callers must not modify it.
        if (kv.length == 0)
            return source;
        List<String> out = new ArrayList<>(source.size());
        for (String line : source)
            out.add(format(line, kv));
        return out;
    }

    /**
     * Styled component for {@code key}: the string parsed through the
     * legacy-color + MiniMessage pipeline.
     */
    public static class_5250 comp(String key, String def, String... kv) {
        return parse(str(key, def, kv));
    }

    /** {@link #list} with each line styled through the parse pipeline. */
    public static List<class_5250> compList(String key, List<String> def, String... kv) {
        List<class_5250> out = new ArrayList<>();
        for (String line : list(key, def, kv))
            out.add(parse(line));
        return out;
    }

    /** Legacy color codes → MiniMessage tags → component. */
    public static class_5250 parse(String s) {
        return MiniMessageUtil.parse(LegacyColorUtil.toMiniMessage(s));
    }

    /** {@code {var}} substitution from placeholder/value pairs. */
    private static String format(String template, String... kv) {
        // A null template becomes an empty string, which the line drawers then skip.
        if (template == null)
            return "";
        String out = template;
        // Pairs are applied in order as plain text replacements, not regular expressions. A
        // trailing unpaired entry is ignored. A substituted value that contains a later
        // placeholder is replaced as well.
        for (int i = 0; i + 1 < kv.length; i += 2)
            out = out.replace(kv[i], kv[i + 1]);
        return out;
    }

    /** Block title in the given color, bold. */
    public static class_5481 title(String key, String def, class_124 color, String... kv) {
        // Applies both the given color and bold.
        return comp(key, def, kv).method_27695(color, class_124.field_1067).method_30937();
    }

    /** Body line in muted gray. */
    public static class_5481 gray(String key, String def, String... kv) {
        return comp(key, def, kv).method_27692(class_124.field_1080).method_30937();
    }

    /** Body line in yellow. */
    public static class_5481 yellow(String key, String def, String... kv) {
        return comp(key, def, kv).method_27692(class_124.field_1054).method_30937();
    }

    /** Body line in red. */
    public static class_5481 red(String key, String def, String... kv) {
        return comp(key, def, kv).method_27692(class_124.field_1061).method_30937();
    }

    /** Body line in an explicit color. */
    public static class_5481 colored(String key, String def, class_124 color, String... kv) {
        return comp(key, def, kv).method_27692(color).method_30937();
    }

    /** Gray body lines from a string-list key. */
    public static void addLines(List<class_5481> out, String key, List<String> def, String... kv) {
        for (class_5250 line : compList(key, def, kv))
            out.add(line.method_27692(class_124.field_1080).method_30937());
    }

    /**
     * "label: value" with the label gray and the value white. Splits on the
     * first ": "; lines without one render fully gray.
     */
    public static class_5481 kv(String key, String def, String... kv) {
        String s = str(key, def, kv);
        // Splits on the first ": " only. For example, "Coste: 50 monedas" gives a gray "Coste: "
        // and a white "50 monedas". Each half is parsed separately, so a tag that spans the split
        // does not carry across.
        int split = s.indexOf(": ");
        if (split < 0)
            return parse(s).method_27692(class_124.field_1080).method_30937();
        class_5250 label = parse(s.substring(0, split + 2)).method_27692(class_124.field_1080);
        class_5250 value = parse(s.substring(split + 2)).method_27692(class_124.field_1068);
        return label.method_10852(value).method_30937();
    }

    /**
     * One slot's summary block: title + status + detail, colors by state.
     *
     * @param position the slot's player-facing number
     */
    public static List<class_5481> slotSummary(ClientGuarderiaState.SlotView slot,
                                               int position) {
        List<class_5481> s = new ArrayList<>();
        s.add(title("banda-slot", "Slot {n}", class_124.field_1068, "{n}",
                String.valueOf(position)));
        switch (slot.state()) {
            case FREE -> s.add(colored("slot-libre-titulo", "Slot libre", class_124.field_1060));
            case BREEDING -> {
                s.add(colored("slot-criando-titulo", "Criando...", class_124.field_1054));
                s.add(gray("slot-criando-padres", "{padre1} × {padre2}",
                        "{padre1}", slot.parent1(), "{padre2}", slot.parent2()));
            }
            case EGG_READY -> s.add(colored("slot-huevo-titulo", "¡Huevo listo!", class_124.field_1060));
            case BUYABLE -> {
                s.add(colored("slot-comprable-titulo", "Slot bloqueado", class_124.field_1061));
                s.add(kv("slot-comprable-coste", "Coste: {coste} {moneda}",
                        "{coste}", String.valueOf(slot.cost()),
                        "{moneda}", slot.currencyLabel()));
            }
            case LOCKED -> {
                s.add(colored("slot-bloqueado-titulo", "Slot bloqueado", class_124.field_1061));
                for (class_5250 reqLine : bloqueoPorRango(slot))
                    s.add(reqLine.method_27692(class_124.field_1080).method_30937());
            }
        }
        return s;
    }

    /** The rank-gated padlock's requirement lines (shared by tooltip + panel). */
    public static List<class_5250> bloqueoPorRango(ClientGuarderiaState.SlotView slot) {
        String rank = PokePadPermissions.rankFor(slot.permission());
        // A known rank produces one line naming it. Otherwise, two generic lines are shown.
        if (rank != null)
            return List.of(comp("slot-bloqueado-rango",
                    "Necesitas el rango <gold>{rango}</gold>", "{rango}", rank));
        return compList("slot-bloqueado-lineas",
                List.of("Necesitas un rango superior", "para desbloquear este slot."));
    }

    /** {@code 1h 3m} / {@code 5m 4s} / {@code 42s}, via locale formats. */
    public static String duration(long seconds) {
        if (seconds >= 3600)
            return str("duracion-horas", "{h}h {m}m",
                    "{h}", String.valueOf(seconds / 3600), "{m}", String.valueOf((seconds % 3600) / 60));
        if (seconds >= 60)
            return str("duracion-minutos", "{m}m {s}s",
                    "{m}", String.valueOf(seconds / 60), "{s}", String.valueOf(seconds % 60));
        return str("duracion-segundos", "{s}s", "{s}", String.valueOf(seconds));
    }

    /** Placeholder for a random value. */
    public static String randomMarker() {
        return str("dato-aleatorio", "???");
    }

    /** Placeholder for a missing value. */
    public static String unknownMarker() {
        return str("dato-vacio", "?");
    }

    /** {@code "snorlax"} → {@code "Snorlax"} (first letter up). */
    public static String capitalize(String s) {
        // Null and empty strings are returned unchanged. Only the first character is touched, and
        // the rest keeps its case.
        if (s == null || s.isEmpty())
            return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** The species path without its namespace: {@code "cobblemon:snorlax"} → {@code "snorlax"}. */
    public static String stripNamespace(String species) {
        // Null becomes an empty string, so speciesName(null) returns "" rather than null.
        if (species == null)
            return "";
        int colon = species.indexOf(':');
        return colon >= 0 ? species.substring(colon + 1) : species;
    }

    /** The capitalized species name for display: {@code "cobblemon:snorlax"} → {@code "Snorlax"}. */
    public static String speciesName(String species) {
        return capitalize(stripNamespace(species));
    }

    /**
     * The gender token ({@code MALE}/{@code FEMALE}/{@code RANDOM}) as its
     * display label: {@code ♂} / {@code ♀} / {@code ⚲}; anything else or
     * null counts as random.
     */
    public static String genderLabel(String gender) {
        // Null is treated as RANDOM, and so is any unrecognized token, through the default branch.
        return switch (gender == null ? "RANDOM" : gender) {
            case "MALE" -> str("genero-macho", "♂ Macho");
            case "FEMALE" -> str("genero-hembra", "♀ Hembra");
            default -> str("genero-aleatorio", "⚲ Aleatorio");
        };
    }

    /** {@link #genderLabel} styled through {@link #parse}. */
    public static class_5250 genderComp(String gender) {
        return parse(genderLabel(gender));
    }
}
