package net.velriro.client.battleextras;

import com.cobblemon.mod.common.api.types.ElementalType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_5250;
import net.minecraft.class_7417;

/**
 * Reemplaza en el tooltip de Cobblemon el veredicto de efectividad por uno de
 * inmunidad (×0) cuando el defensor bloquea el tipo del move por una ability o
 * un Globo Helio (p. ej. Levitate frente a un move Tierra, o Wonder Guard
 * frente a un move no super-efectivo).
 *
 * <p>
 * La condición la decide {@link AbilityImmunityRules}. Si la línea no contiene
 * una clave de efectividad conocida, queda sin cambios.
 */
public final class ImmunityTooltipRewriter {
	private static final String IMMUNE_KEY = "move.battleinfo.immune";
	private static final String IMMUNE_MULTIPLIER = "×0";

	/**
	 * Each value says whether the verdict counts as super-effective, which decides the Wonder
	 * Guard case.
	 */
	private static final Map<String, Boolean> EFFECTIVENESS_KEYS = Map.of(
			"move.battleinfo.mostly_ineffective", false,
			"move.battleinfo.not_effective", false,
			"move.battleinfo.normal_effective", false,
			"move.battleinfo.super_effective", true,
			"move.battleinfo.extremely_effective", true);

	private ImmunityTooltipRewriter() {
	}

	/**
	 * Reescribe las líneas cuyo veredicto de efectividad queda bloqueado por una
	 * inmunidad; sin cambios en cualquier otro caso.
	 */
	public static List<class_2561> rewrite(List<class_2561> lines, ElementalType moveType) {
		if (lines == null || lines.isEmpty() || moveType == null) {
			// The input list is returned unchanged when nothing applies.
			return lines;
		}
		// The copy is made only on the first rewrite. The caller's list is never modified, and an
		// unchanged input returns the same instance.
		List<class_2561> result = null;
		for (int i = 0; i < lines.size(); i++) {
			class_2561 rewritten = rewriteLine(lines.get(i), moveType);
			if (rewritten != null) {
				if (result == null) {
					result = new ArrayList<>(lines);
				}
				result.set(i, rewritten);
			}
		}
		return result == null ? lines : result;
	}

	private static class_2561 rewriteLine(class_2561 line, ElementalType moveType) {
		if (line == null) {
			return null;
		}
		List<class_2561> siblings = line.method_10855();
		int effectivenessIndex = -1;
		boolean superEffective = false;
		for (int i = 0; i < siblings.size(); i++) {
			String key = translationKey(siblings.get(i));
			Boolean se = key == null ? null : EFFECTIVENESS_KEYS.get(key);
			if (se != null) {
				effectivenessIndex = i;
				superEffective = se;
				// Only the first effectiveness sibling in a line is considered.
				break;
			}
		}
		if (effectivenessIndex < 0) {
			return null;
		}

		String targetName = resolveTargetName(siblings, effectivenessIndex);
		if (!AbilityImmunityRules.blocksLabel(moveType, targetName, superEffective)) {
			return null;
		}

		class_5250 rewritten = class_2561.method_43473();
		// Siblings before the verdict, such as the target name, are kept. The verdict and
		// everything after it are replaced by the immune label.
		for (int i = 0; i < effectivenessIndex; i++) {
			rewritten.method_10852(siblings.get(i));
		}
		rewritten.method_10852(class_2561.method_43469(IMMUNE_KEY, IMMUNE_MULTIPLIER).method_27692(class_124.field_1063));
		return rewritten;
	}

	/**
	 * El nombre previo a {@code :} identifica al target; si la primera sibling ya
	 * es el efecto devolvemos {@code null} y se consideran todos los oponentes
	 * activos.
	 */
	private static String resolveTargetName(List<class_2561> siblings, int effectivenessIndex) {
		// A verdict in the first sibling means the line names no target, so all active opponents
		// are checked.
		if (effectivenessIndex == 0) {
			return null;
		}
		String prefix = siblings.get(0).getString();
		// Example: "Pikachu: " becomes "Pikachu". A prefix that trims to empty also checks all
		// opponents.
		String trimmed = prefix.replace(":", "").trim();
		return trimmed.isEmpty() ? null : trimmed;
	}

	private static String translationKey(class_2561 text) {
		class_7417 contents = text == null ? null : text.method_10851();
		return contents instanceof class_2588 translatable ? translatable.method_11022() : null;
	}
}
