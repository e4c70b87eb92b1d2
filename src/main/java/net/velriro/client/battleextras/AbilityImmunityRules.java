/*
 * Decides, client-side, whether the defender's passive ability or an Air Balloon makes a move hit
 * for nothing. It serves two callers: the damage preview, which identifies defenders by a level
 * and base-stat fingerprint, and tooltip labels, which filter opponents by display name. Both
 * callers gather the active Pokémon on the opponent side of the current battle. They report a
 * block only when every candidate blocks, and an empty candidate list never blocks. Each candidate
 * is judged by blocks, which combines BattleStateTracker state, the attacker's ability and the
 * defender's known ability.
 */
package net.velriro.client.battleextras;

import com.cobblemon.mod.common.api.abilities.PotentialAbility;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import name.modid.client.BattleMessageSubscriber;
import name.modid.client.BattleSideHelper;
import name.modid.client.MoveDamagePreviewCalculator;
import name.modid.client.RevealedBattleInfo;

/**
 * Evalúa si una habilidad pasiva del defensor (o un Globo Helio) bloquea el
 * ataque previsto.
 *
 * La ability del defensor se lee de RevealedBattleInfo cuando ya fue revelada;
 * si no, solo se usa cuando todas las abilities posibles de su forma coinciden.
 * Mold Breaker, Turboblaze y Teravolt del atacante ignoran las abilities.
 */
public final class AbilityImmunityRules {
	/**
	 * These constants and the map keys and values below are already in normalize form, because
	 * every comparison is made against normalized names.
	 */
	private static final String WONDER_GUARD = "wonderguard";
	private static final String LEVITATE = "levitate";
	private static final String STRUGGLE = "struggle";
	private static final String OPPONENT_SIDE = "opponent";
	private static final String GROUND_TYPE = "ground";

	/**
	 * Tipo que cada ability bloquea por completo.
	 */
	private static final Map<String, String> TOTAL_IMMUNITIES = Map.ofEntries(
			Map.entry("levitate", "ground"),
			Map.entry("eartheater", "ground"),
			Map.entry("flashfire", "fire"),
			Map.entry("wellbakedbody", "fire"),
			Map.entry("waterabsorb", "water"),
			Map.entry("dryskin", "water"),
			Map.entry("stormdrain", "water"),
			Map.entry("voltabsorb", "electric"),
			Map.entry("lightningrod", "electric"),
			Map.entry("motordrive", "electric"),
			Map.entry("sapsipper", "grass"));

	private static final Set<String> MOLD_BREAKERS = Set.of("moldbreaker", "turboblaze", "teravolt");

	private AbilityImmunityRules() {
	}

	/**
	 * Punto de entrada para MoveDamagePreviewCalculator. Solo bloquea si todos los
	 * oponentes activos que encajan con el DefenceContext bloquean el move.
	 */
	public static boolean blocksPreview(
			MoveDamagePreviewCalculator.AttackContext attacker,
			MoveDamagePreviewCalculator.DefenceContext defender,
			MoveTemplate move,
			float typeEffectiveness) {
		// Missing inputs never report a block.
		if (attacker == null || defender == null || move == null)
			return false;
		// Struggle is excluded before any ability check, so it is never reported as blocked.
		if (STRUGGLE.equals(normalize(move.getName())))
			return false;

		List<ClientBattlePokemon> candidates = matchDefenders(defender);
		if (candidates.isEmpty())
			return false;

		String attackerAbility = normalize(attacker.abilityName());
		String moveType = normalize(move.getElementalType().getName());
		for (ClientBattlePokemon candidate : candidates) {
			// Super-effectiveness comes from the multiplier. For example, 2.0 counts but exactly
			// 1.0 does not, and this only changes the outcome for Wonder Guard. Grounding here
			// comes from the context, not from isGrounded.
			if (!blocks(candidate, moveType, typeEffectiveness > 1.0f, defender.grounded(), attackerAbility))
				return false;
		}
		return true;
	}

	/**
	 * Tooltip variant. A null or empty name keeps all opponents, the attacker's ability is looked
	 * up on the player's side, and grounding is computed per candidate.
	 */
	public static boolean blocksLabel(ElementalType moveType, String targetDisplayName, boolean superEffective) {
		if (moveType == null)
			return false;
		List<ClientBattlePokemon> candidates = activeOpponents(targetDisplayName);
		if (candidates.isEmpty())
			return false;

		// Resolved once for all candidates. An empty string means unknown and never matches a mold
		// breaker.
		String attackerAbility = resolveAttackerAbility();
		String normalizedType = normalize(moveType.getName());
		for (ClientBattlePokemon candidate : candidates) {
			if (!blocks(candidate, normalizedType, superEffective, isGrounded(candidate), attackerAbility))
				return false;
		}
		return true;
	}

	/**
	 * The order of checks matters. The balloon check runs first, so a mold breaker cannot bypass
	 * it, while every later ability check is skipped for mold breakers.
	 */
	private static boolean blocks(ClientBattlePokemon defender, String moveType, boolean superEffective,
			boolean grounded, String attackerAbility) {
		// El Globo Helio no lo ignora Mold Breaker
		if (!grounded && GROUND_TYPE.equals(moveType) && BattleStateTracker.hasAirBalloon(defender))
			return true;
		if (MOLD_BREAKERS.contains(attackerAbility))
			return false;

		String ability = knownAbility(defender);
		// An unknown or suppressed ability never blocks.
		if (ability == null || BattleStateTracker.isAbilitySuppressed(defender))
			return false;
		// Wonder Guard blocks every move that is not super-effective, whatever its type.
		if (WONDER_GUARD.equals(ability))
			return !superEffective;

		String blockedType = TOTAL_IMMUNITIES.get(ability);
		// For example, "flashfire" maps to "fire", so a fire move is blocked and a water move
		// falls through to false.
		if (blockedType != null && blockedType.equals(moveType)) {
			// Levitate deja de proteger si el defensor está en el suelo
			return !LEVITATE.equals(ability) || !grounded;
		}
		return false;
	}

	/**
	 * Returns the normalized ability, or null when it cannot be pinned down.
	 */
	private static String knownAbility(ClientBattlePokemon pokemon) {
		Species species = pokemon.getSpecies();
		if (species == null)
			return null;

		// Only the species name is passed, not the individual Pokémon.
		RevealedBattleInfo.PokemonRevealedInfo revealed = RevealedBattleInfo.getRevealedInfo(species.getName());
		if (revealed != null && revealed.getAbility() != null)
			return normalize(revealed.getAbility());

		FormData form = resolveForm(pokemon);
		if (form == null)
			return null;

		// Sin reveal, la ability solo se conoce si todas las posibles son la misma
		String onlyAbility = null;
		// For example, [Levitate, Levitate] gives "levitate" and [Levitate, Flash Fire] gives
		// null. An empty list also gives null because onlyAbility is never set.
		for (PotentialAbility potential : form.getAbilities()) {
			String candidate = normalize(potential.getTemplate().getName());
			// One name that normalizes to empty makes the whole result unknown.
			if (candidate.isEmpty())
				return null;
			if (onlyAbility == null) {
				onlyAbility = candidate;
				continue;
			}
			if (!onlyAbility.equals(candidate))
				return null;
		}
		return onlyAbility;
	}

	private static List<ClientBattlePokemon> matchDefenders(MoveDamagePreviewCalculator.DefenceContext defender) {
		List<ClientBattlePokemon> matches = new ArrayList<>();
		// Starts from every active opponent and keeps only those matching the fingerprint.
		for (ClientBattlePokemon candidate : activeOpponents(null)) {
			if (matchesFingerprint(candidate, defender))
				matches.add(candidate);
		}
		return matches;
	}

	/**
	 * El DefenceContext no trae identidad del pokemon; se compara por nivel y
	 * stats base.
	 */
	private static boolean matchesFingerprint(ClientBattlePokemon candidate,
			MoveDamagePreviewCalculator.DefenceContext defender) {
		FormData form = resolveForm(candidate);
		if (form == null)
			return false;
		// Level is clamped to at least 1, so a candidate at level 0 matches a context level of 1.
		// Missing stats compare as 0. Opponents with identical fingerprints all match, and then
		// all must block.
		return Math.max(1, candidate.getLevel()) == defender.level()
				&& baseStat(form, Stats.HP) == defender.baseHp()
				&& baseStat(form, Stats.DEFENCE) == defender.baseDefence()
				&& baseStat(form, Stats.SPECIAL_DEFENCE) == defender.baseSpecialDefence();
	}

	private static List<ClientBattlePokemon> activeOpponents(String targetDisplayName) {
		List<ClientBattlePokemon> matches = new ArrayList<>();
		ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
		if (battle == null)
			return matches;
		ClientBattleSide opponentSide = BattleSideHelper.getOpponentSide(battle);
		if (opponentSide == null)
			return matches;

		// Normalizing both sides lets "Mr. Mime" match "mrmime". A name that normalizes to empty
		// disables filtering, just as null does.
		String wantedName = targetDisplayName == null ? null : normalize(targetDisplayName);
		for (ClientBattleActor actor : opponentSide.getActors()) {
			for (ActiveClientBattlePokemon active : actor.getActivePokemon()) {
				// Null slots and slots without a battle Pokémon are skipped.
				ClientBattlePokemon candidate = active == null ? null : active.getBattlePokemon();
				if (candidate == null || wantedName != null && !wantedName.isEmpty()
						&& !wantedName.equals(normalize(candidate.getDisplayName().getString())))
					continue;
				matches.add(candidate);
			}
		}
		return matches;
	}

	/**
	 * Returns the ability of the first active player-side Pokémon whose UUID matches a party entry
	 * of the same actor. An empty string means none was found.
	 */
	private static String resolveAttackerAbility() {
		ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
		if (battle == null)
			return "";
		ClientBattleSide playerSide = BattleSideHelper.getPlayerSide(battle);
		if (playerSide == null)
			return "";

		for (ClientBattleActor actor : playerSide.getActors()) {
			for (ActiveClientBattlePokemon active : actor.getActivePokemon()) {
				ClientBattlePokemon battlePokemon = active == null ? null : active.getBattlePokemon();
				if (battlePokemon == null)
					continue;
				UUID activeUuid = battlePokemon.getUuid();
				for (Pokemon owned : actor.getPokemon()) {
					if (owned != null && owned.getUuid().equals(activeUuid) && owned.getAbility() != null)
						return normalize(owned.getAbility().getName());
				}
			}
		}
		return "";
	}

	/**
	 * Checks run in priority order. A Pokémon without species is not grounded, positive gravity
	 * turns ground everyone, and positive ungrounded turns lift the species. Otherwise it is
	 * grounded only when BattleMessageSubscriber reports grounding or a Smack Down. With nothing
	 * tracked the result is false, so Levitate protects.
	 */
	private static boolean isGrounded(ClientBattlePokemon pokemon) {
		Species species = pokemon.getSpecies();
		if (species == null)
			return false;
		String speciesName = species.getName();
		if (BattleMessageSubscriber.getGravityTurns() > 0)
			return true;
		if (BattleMessageSubscriber.getUngroundedTurns(OPPONENT_SIDE, speciesName) > 0)
			return false;
		return BattleMessageSubscriber.isGrounded(speciesName)
				|| BattleMessageSubscriber.isSmackDownGrounded(OPPONENT_SIDE, speciesName);
	}

	private static FormData resolveForm(ClientBattlePokemon pokemon) {
		Species species = pokemon.getSpecies();
		if (species == null)
			return null;
		String formName = pokemon.getProperties().getForm();
		// A null or blank form name falls back to the standard form.
		return formName != null && !formName.isBlank()
				? species.getFormByName(formName)
				: species.getStandardForm();
	}

	private static int baseStat(FormData form, Stat stat) {
		// A stat absent from the map reads as 0.
		Integer value = form.getBaseStats().get(stat);
		return value == null ? 0 : value;
	}

	private static String normalize(String raw) {
		// For example, "Wonder Guard" becomes "wonderguard" and null becomes "". Characters
		// outside a-z0-9 after lowercasing, accented letters included, are dropped.
		return raw == null ? "" : raw.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
	}
}
