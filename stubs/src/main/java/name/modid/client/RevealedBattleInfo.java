// Stand-in for the battle-info mod's name.modid.client.RevealedBattleInfo: only the members the mod uses.
package name.modid.client;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** What the current battle has revealed about each opposing species (e.g. its ability). */
public final class RevealedBattleInfo {
    private static final Map<String, PokemonRevealedInfo> REVEALED = new ConcurrentHashMap<>();

    private RevealedBattleInfo() {
    }

    public static PokemonRevealedInfo getRevealedInfo(String speciesName) {
        return speciesName == null ? null : REVEALED.get(speciesName.toLowerCase(Locale.ROOT));
    }

    /** Records a revealed ability (the battle-info mod does this from the battle messages). */
    public static void revealAbility(String speciesName, String ability) {
        REVEALED.computeIfAbsent(speciesName.toLowerCase(Locale.ROOT), k -> new PokemonRevealedInfo()).ability = ability;
    }

    public static final class PokemonRevealedInfo {
        private volatile String ability;

        public String getAbility() {
            return ability;
        }
    }
}
