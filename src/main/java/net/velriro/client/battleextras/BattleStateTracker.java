/*
 * Keeps two sets of normalized names, one for Pokémon whose ability was suppressed and one for Air
 * Balloon holders. onBattleMessages fills them from translatable battle text, and
 * AbilityImmunityRules reads them through isAbilitySuppressed and hasAirBalloon. Both the update
 * path and the query path call syncBattle first, which clears both sets whenever the client's
 * current battle object changes, so state never carries over between battles.
 */
package net.velriro.client.battleextras;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_7417;

/**
 * Tracker local de mensajes de batalla que afectan la inmunidad efectiva de un
 * target (habilidad suprimida, Globo Helio). Se reinicia al cambiar de batalla.
 */
public final class BattleStateTracker {
	private static final String ABILITY_SUPPRESSED_KEY = "cobblemon.battle.endability";
	private static final String NEUTRALIZING_GAS_ENDED_KEY = "cobblemon.battle.end.neutralizinggas";
	private static final String AIR_BALLOON_STARTED_KEY = "cobblemon.battle.item.airballoon";
	private static final String AIR_BALLOON_POPPED_KEY = "cobblemon.battle.enditem.airballoon";

	/**
	 * Entries are the normalized first message argument, which may hold more than the bare species
	 * name.
	 */
	private static final Set<String> suppressedPokemon = ConcurrentHashMap.newKeySet();
	private static final Set<String> airBalloonHolders = ConcurrentHashMap.newKeySet();
	/**
	 * Compared by identity. A new battle, or a change to no battle, clears both sets.
	 */
	private static volatile Object trackedBattle;

	private BattleStateTracker() {
	}

	public static void onBattleMessages(List<class_2561> messages) {
		syncBattle();
		if (messages == null) {
			return;
		}

		for (class_2561 message : messages) {
			var translatable = translatableContents(message);
			if (translatable == null) {
				continue;
			}
			var key = translatable.method_11022();
			var arg = firstArgumentText(translatable);
			// This key is checked before the argument test because it clears every suppression
			// regardless of arguments.
			if (NEUTRALIZING_GAS_ENDED_KEY.equals(key)) {
				suppressedPokemon.clear();
				continue;
			}
			if (arg == null) {
				continue;
			}
			if (ABILITY_SUPPRESSED_KEY.equals(key)) {
				// Repeated messages add nothing new. A suppression is removed only by the gas-end
				// key or a battle change.
				suppressedPokemon.add(arg);
			} else if (AIR_BALLOON_STARTED_KEY.equals(key)) {
				airBalloonHolders.add(arg);
			} else if (AIR_BALLOON_POPPED_KEY.equals(key)) {
				// Popping removes only the exact normalized string that was added.
				airBalloonHolders.remove(arg);
			}
		}
	}

	public static boolean isAbilitySuppressed(ClientBattlePokemon pokemon) {
		return matchesTrackedPokemon(suppressedPokemon, pokemon);
	}

	public static boolean hasAirBalloon(ClientBattlePokemon pokemon) {
		return matchesTrackedPokemon(airBalloonHolders, pokemon);
	}

	private static boolean matchesTrackedPokemon(Set<String> tracked, ClientBattlePokemon pokemon) {
		syncBattle();
		if (pokemon == null || tracked.isEmpty()) {
			return false;
		}
		Species species = pokemon.getSpecies();
		if (species != null && containsName(tracked, species.getName())) {
			return true;
		}
		// If the species name gives no match, the display name is tried.
		return containsName(tracked, pokemon.getDisplayName().getString());
	}

	private static void syncBattle() {
		Object currentBattle = CobblemonClient.INSTANCE.getBattle();
		if (currentBattle != trackedBattle) {
			trackedBattle = currentBattle;
			suppressedPokemon.clear();
			airBalloonHolders.clear();
		}
	}

	private static boolean containsName(Set<String> tracked, String rawName) {
		String normalized = normalize(rawName);
		if (normalized.isEmpty()) {
			return false;
		}
		for (String entry : tracked) {
			// Matching works by substring. A tracked "theopposingpikachu" contains the query
			// "pikachu", so a short name also matches any longer entry that includes it.
			if (entry.contains(normalized)) {
				return true;
			}
		}
		return false;
	}

	private static class_2588 translatableContents(class_2561 text) {
		class_7417 contents = text == null ? null : text.method_10851();
		return contents instanceof class_2588 translatable ? translatable : null;
	}

	private static String firstArgumentText(class_2588 translatable) {
		Object[] args = translatable.method_11023();
		if (args == null || args.length == 0) {
			return null;
		}
		Object arg = args[0];
		// Non-text arguments fall back to String.valueOf. An argument that normalizes to empty is
		// treated as absent.
		String text = arg instanceof class_2561 component ? component.getString() : String.valueOf(arg);
		String normalized = normalize(text);
		return normalized.isEmpty() ? null : normalized;
	}

	private static String normalize(String raw) {
		return raw == null ? "" : raw.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
	}
}
