// Stand-in for the battle-info mod's name.modid.client.MoveDamagePreviewCalculator: only the members the mod uses.
package name.modid.client;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.categories.DamageCategories;

/**
 * The damage range a move would do, from the main-series formula: the attacker's real stats, the
 * defender's stats estimated from its base stats at its level (31 IVs, no EVs, neutral nature),
 * the 0.85-1.0 random roll, STAB and type effectiveness. The defender's known max HP is used when
 * it is above 10, otherwise its HP is estimated too.
 */
public final class MoveDamagePreviewCalculator {
    private MoveDamagePreviewCalculator() {
    }

    public static DamagePreview calculatePreview(AttackContext attacker, DefenceContext defender, MoveTemplate move,
                                                 float typeEffectiveness, float stabMultiplier) {
        if (attacker == null || defender == null || move == null || move.getPower() <= 0
                || move.getDamageCategory() == DamageCategories.STATUS) {
            return null;
        }
        boolean special = move.getDamageCategory() == DamageCategories.SPECIAL;
        int attack = special ? attacker.specialAttack() : attacker.attack();
        int defence = estimateStat(special ? defender.baseSpecialDefence() : defender.baseDefence(), defender.level());
        float maxHp = defender.maxHp() > 10f ? defender.maxHp() : estimateHp(defender.baseHp(), defender.level());

        double levelFactor = Math.floor(2.0 * attacker.level() / 5 + 2);
        double base = Math.floor(Math.floor(levelFactor * move.getPower() * attack / Math.max(1, defence)) / 50) + 2;
        double modifier = stabMultiplier * typeEffectiveness;
        int max = (int) Math.floor(base * modifier);
        int min = (int) Math.floor(Math.floor(base * 0.85) * modifier);
        return new DamagePreview(min, max, 100f * min / maxHp, 100f * max / maxHp);
    }

    private static int estimateStat(int base, int level) {
        return (2 * base + 31) * level / 100 + 5;
    }

    private static float estimateHp(int base, int level) {
        return (2 * base + 31) * level / 100 + level + 10;
    }

    public record AttackContext(int level, int attack, int specialAttack, String abilityName) {
    }

    public record DefenceContext(int level, int baseHp, int baseDefence, int baseSpecialDefence, boolean grounded,
                                 float maxHp) {
    }

    public record DamagePreview(int minDamage, int maxDamage, float minPercent, float maxPercent) {
    }
}
