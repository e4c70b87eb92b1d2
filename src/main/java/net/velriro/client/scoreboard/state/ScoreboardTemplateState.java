/*
 * Keeps the active scoreboard template in one volatile field; because fromId yields DEFAULT for
 * null or unknown ids, get never returns null, and clear restores DEFAULT.
 */
package net.velriro.client.scoreboard.state;

import net.velriro.client.scoreboard.template.ScoreboardTemplate;

public final class ScoreboardTemplateState {
    private static volatile ScoreboardTemplate active = ScoreboardTemplate.DEFAULT;

    private ScoreboardTemplateState() {}

    public static void update(String templateId) {
        active = ScoreboardTemplate.fromId(templateId);
    }

    public static void clear() {
        active = ScoreboardTemplate.DEFAULT;
    }

    public static ScoreboardTemplate get() {
        return active;
    }
}
