package net.velriro.client.scoreboard.state;

import net.minecraft.class_2960;

/**
 * Conversion de ID de medalla a identificador de textura.
 * Las texturas viven en assets/minecraft/textures/item/velriro/medallas/.
 */
public final class MedalSprites {

    private static final String MEDAL_PATH = "textures/item/velriro/medallas/";

    private MedalSprites() {}

    /**
     * The id goes into the path verbatim. For example, "oro" gives
     * minecraft:textures/item/velriro/medallas/oro.png.
     */
    public static class_2960 spriteFor(String id) {
        return class_2960.method_60655("minecraft", MEDAL_PATH + id + ".png");
    }
}
