// Stand-in for the battle-info mod's name.modid.client.BattleMessageSubscriber: only the members the mod uses.
package name.modid.client;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Field state the battle-info mod reads from battle messages: Gravity turns, species grounded by
 * their typing or by Smack Down, and species lifted off the ground (Magnet Rise, Telekinesis) with
 * the turns left, per side ("player" / "opponent").
 */
public final class BattleMessageSubscriber {
    private static volatile int gravityTurns;
    private static final Set<String> GROUNDED = ConcurrentHashMap.newKeySet();
    private static final Set<String> SMACKED_DOWN = ConcurrentHashMap.newKeySet();
    private static final Map<String, Integer> UNGROUNDED = new ConcurrentHashMap<>();

    private BattleMessageSubscriber() {
    }

    public static int getGravityTurns() {
        return gravityTurns;
    }

    public static int getUngroundedTurns(String side, String speciesName) {
        return UNGROUNDED.getOrDefault(key(side, speciesName), 0);
    }

    public static boolean isGrounded(String speciesName) {
        return GROUNDED.contains(norm(speciesName));
    }

    public static boolean isSmackDownGrounded(String side, String speciesName) {
        return SMACKED_DOWN.contains(key(side, speciesName));
    }

    /** Gravity was set up for {@code turns} turns (0 when it ends). */
    public static void setGravityTurns(int turns) {
        gravityTurns = Math.max(0, turns);
    }

    /** A species was grounded (Ingrain, Iron Ball...) or released. */
    public static void setGrounded(String speciesName, boolean grounded) {
        if (grounded) {
            GROUNDED.add(norm(speciesName));
        } else {
            GROUNDED.remove(norm(speciesName));
        }
    }

    /** A species on a side was hit by Smack Down / Thousand Arrows. */
    public static void setSmackDownGrounded(String side, String speciesName) {
        SMACKED_DOWN.add(key(side, speciesName));
    }

    /** A species on a side floats for {@code turns} turns (0 when it lands). */
    public static void setUngroundedTurns(String side, String speciesName, int turns) {
        if (turns <= 0) {
            UNGROUNDED.remove(key(side, speciesName));
        } else {
            UNGROUNDED.put(key(side, speciesName), turns);
        }
    }

    private static String key(String side, String speciesName) {
        return norm(side) + "|" + norm(speciesName);
    }

    private static String norm(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }
}
