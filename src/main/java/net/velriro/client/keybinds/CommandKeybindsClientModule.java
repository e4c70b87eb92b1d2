package net.velriro.client.keybinds;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;

import org.lwjgl.glfw.GLFW;

/**
 * Atajos de teclado que mandan un comando de chat: los mismos accesos rapidos
 * que tenia el panel POKEMON del menu de pausa (PC, Curar, Guarderia).
 * Sin tecla por defecto: cada jugador los asigna en Controles.
 */
public final class CommandKeybindsClientModule {

    private static final String CATEGORY = "category.velriro-client";

    /** clave de traduccion -> comando (sin la barra). */
    private static final Map<String, String> COMMANDS = new LinkedHashMap<>();
    static {
        COMMANDS.put("key.velriro-client.command.pc", "pc");
        COMMANDS.put("key.velriro-client.command.pokeheal", "pokeheal");
        COMMANDS.put("key.velriro-client.command.guarderia", "guarderia");
    }

    private CommandKeybindsClientModule() {
    }

    public static void initialize() {
        Map<class_304, String> bindings = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : COMMANDS.entrySet()) {
            class_304 key = KeyBindingHelper.registerKeyBinding(
                    new class_304(entry.getKey(), GLFW.GLFW_KEY_UNKNOWN, CATEGORY));
            bindings.put(key, entry.getValue());
        }

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            for (Map.Entry<class_304, String> entry : bindings.entrySet()) {
                while (entry.getKey().method_1436()) {
                    // Sin jugador o sin conexion no hay a quien mandar el comando.
                    if (client.field_1724 == null || client.method_1562() == null) continue;
                    client.method_1562().method_45730(entry.getValue());
                }
            }
        });
    }
}
