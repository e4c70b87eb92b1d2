package net.velriro.pokepad.gts;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.velriro.TestHost;
import net.velriro.client.pokepad.modules.gts.ClientGtsState;
import net.velriro.economy.api.EconomyAPI;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the GTS tests share: players, PokéDólares, and where the GTS screens draw (the host's window is 640 wide, so
 * table rows sit 20 px apart from y 148, the row action at x 456, the buy popup's YES at 286,200).
 */
final class Gts {
    static final int ROW_Y = 148;
    static final int ROW_STEP = 20;
    static final String YES = "clickat 286 200";

    /**
     * A listing id is the 36-character hex-and-dash value of an "id" field in the JSON.
     */
    private static final Pattern ID = Pattern.compile("\"id\":\"([0-9a-f-]{36})\"");

    private Gts() {}

    static class_3222 player(String name) {
        return TestHost.get().server().method_3760().byName(name);
    }

    static long balance(String name) {
        return EconomyAPI.getBalance(player(name).method_5667(), "pokedolares").join().longValue();
    }

    static void fund(String name, long amount) {
        EconomyAPI.createTransaction().to(player(name).method_5667()).amount(amount).currency("pokedolares").execute().join();
    }

    /** The row action (COMPRAR / RETIRAR) of the n-th table row. */
    static String rowAction(int n) {
        // For example, n = 2 gives y 188.
        return "clickat 456 " + (ROW_Y + n * ROW_STEP);
    }

    /** The first listing id in what a player without a client was sent. */
    static String firstId(List<String> out) {
        for (String line : out) {
            Matcher m = ID.matcher(line);
            // Only the first match in the first matching line counts.
            if (m.find()) return m.group(1);
        }
        throw new AssertionError("no listing id in " + out);
    }

    static boolean drawn(List<String> out, String text) {
        return out.stream().anyMatch(l -> l.startsWith("  | " + text + "  @"));
    }

    static boolean drawnAt(List<String> out, String text, int y) {
        // Matches only when the text is drawn at exactly that y; drawn() ignores position.
        return out.stream().anyMatch(l -> l.startsWith("  | " + text + "  @") && l.endsWith("," + y));
    }

    /** Takes one Pokémon of that species and level out of the player's party (what a test gave or bought). */
    static void removePokemon(String name, String species, int level) {
        var party = Cobblemon.INSTANCE.getStorage().getParty(player(name));
        for (Pokemon p : party) {
            if (p.getSpecies().getName().equals(species) && p.getLevel() == level) {
                // Removes a single match and returns right away, so the party is never iterated
                // after it changes.
                party.remove(p);
                return;
            }
        }
    }

    static boolean hasPokemon(String name, String species, int level) {
        for (Pokemon p : Cobblemon.INSTANCE.getStorage().getParty(player(name))) {
            if (p.getSpecies().getName().equals(species) && p.getLevel() == level) return true;
        }
        return false;
    }

    static int count(String name, String itemId) {
        class_1661 inv = player(name).method_31548();
        int n = 0;
        // Only inventory slots 0 to 35 are counted.
        for (int i = 0; i < 36; i++) {
            class_1799 s = inv.method_5438(i);
            if (!s.method_7960() && s.method_7909() == class_7923.field_41178.method_10223(class_2960.method_60654(itemId))) {
                n += s.method_7947();
            }
        }
        return n;
    }

    /** Takes {@code n} of the item out of the player's inventory (what a test gave or bought). */
    static void removeItems(String name, String itemId, int n) {
        class_1661 inv = player(name).method_31548();
        // Stops once n are taken. If fewer are present, it removes all that there are and no more.
        for (int i = 0; i < 36 && n > 0; i++) {
            class_1799 s = inv.method_5438(i);
            if (!s.method_7960() && s.method_7909() == class_7923.field_41178.method_10223(class_2960.method_60654(itemId))) {
                int take = Math.min(n, s.method_7947());
                s.method_7934(take);
                n -= take;
            }
        }
    }

    /** The y at which a text is drawn (the first time), or -1. */
    static int yOf(List<String> out, String text) {
        for (String l : out) {
            // The y is the number after the last comma.
            if (l.startsWith("  | " + text + "  @")) return Integer.parseInt(l.substring(l.lastIndexOf(',') + 1));
        }
        return -1;
    }

    /** Back to the default browse (Pokémon, newest first, no search or filter) and no screen open. */
    static void reset() {
        // The client state is cleared before the screen closes, so the next open starts from the
        // defaults.
        ClientGtsState.get().clear();
        TestHost.run("close");
    }
}
