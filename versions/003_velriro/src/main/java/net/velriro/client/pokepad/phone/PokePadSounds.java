/*
 * Holds the PokePad's interface sounds as constants, built from paths in the cobblemon namespace,
 * and plays any of them through the client's sound manager with playUI.
 */
package net.velriro.client.pokepad.phone;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;

/**
 * Sonidos de interfaz del PokePad, tomados del namespace `cobblemon`.
 */
@Environment(EnvType.CLIENT)
public final class PokePadSounds {
    private PokePadSounds() {}

    /**
     * Each constant is created once, when the class loads, by passing its path to of.
     */
    public static final class_3414 OPEN = of("item.pokedex.open");
    public static final class_3414 CLOSE = of("item.pokedex.close");
    public static final class_3414 CLICK = of("item.pokedex.click");
    public static final class_3414 CLICK_SHORT = of("item.pokedex.click_short");
    public static final class_3414 EQUIP_REGISTER = of("item.pokedex.scan_register_pokemon");
    public static final class_3414 PC_OFF = of("pc.off");

    /**
     * Looks up the client instance on every call, so it only works once the game client is
     * running.
     */
    public static void playUI(class_3414 sound) {
        class_310.method_1551().method_1483().method_4873(class_1109.method_4758(sound, 1f));
    }

    private static class_3414 of(String path) {
        return class_3414.method_47908(class_2960.method_60655("cobblemon", path));
    }
}
