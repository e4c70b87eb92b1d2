package net.velriro.quests;

import net.velriro.quests.quest.QuestType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Constantes globales del m\u00F3dulo de misiones para {@code velriro-quests}.
 */
public final class QuestsConstants {

    /** ID del mod. */
    public static final String MOD_ID = "pokepad";

    /** Logger can\u00F3nico del m\u00F3dulo de misiones. */
    public static final Logger LOGGER = LoggerFactory.getLogger("velriro-quests");

    /** Monedas entregadas al completar una misi\u00F3n. */
    public static final long QUEST_COMPLETION_COINS = 1L;

    /**
     * DiosesCoins que se abonan al completar una misi\u00F3n de ese tipo; es lo que
     * deposita QuestManager y lo que muestra la tarjeta de la misi\u00F3n en el PokePad.
     * Hoy todas las categor\u00EDas pagan lo mismo.
     */
    public static long completionCoinsFor(QuestType type) {
        return QUEST_COMPLETION_COINS;
    }

    private QuestsConstants() {}
}
