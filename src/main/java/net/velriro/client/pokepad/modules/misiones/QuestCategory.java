/*
 * Lists the quest categories and turns a text id into one by matching enum names, ignoring case
 * and surrounding spaces.
 */
package net.velriro.client.pokepad.modules.misiones;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum QuestCategory {
    BASICAS,
    ROCKET,
    LEGENDARIOS,
    AQUA,
    MAGMA;

    public static QuestCategory fromId(String id) {
        if (id != null) {
            for (QuestCategory category : values()) {
                if (category.name().equalsIgnoreCase(id.trim())) {
                    return category;
                }
            }
        }
        // Null, blank or unknown ids all fall back to BASICAS, so this never returns null.
        return BASICAS;
    }
}
