package net.velriro.client.tiendas.screen;

import java.util.Locale;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

/**
 * Stacks del CLIENTE a partir de un id de ítem en texto, con un
 * custom_model_data opcional.
 */
public final class TiendasItems {

    private TiendasItems() {
    }

    /** Stack del ítem {@code ns:id} (sin namespace = minecraft). Un id vacío,
     *  desconocido o inválido cae al ítem de reserva ({@link #esDesconocido}).
     *  Con {@code customModelData > 0} se le pone ese custom_model_data. */
    public static class_1799 stack(String id, int customModelData) {
        class_1799 stack;
        try {
            // Trimmed and lower-cased. An id with no namespace gets "minecraft:", and null becomes
            // "minecraft:".
            String norm = id == null ? "" : id.trim().toLowerCase(Locale.ROOT);
            if (!norm.contains(":")) {
                norm = "minecraft:" + norm;
            }
            // Invalid id characters can throw here. That falls into the catch and gets the same
            // fallback item as an unknown id.
            class_1792 item = class_7923.field_41178.method_17966(class_2960.method_60654(norm))
                    .orElse(null);
            // No resuelve → ítem de reserva.
            stack = item != null ? new class_1799(item) : new class_1799(class_1802.field_20391);
        } catch (Exception ex) {
            stack = new class_1799(class_1802.field_20391);
        }
        // 0 or a negative value leaves the stack without custom_model_data.
        if (customModelData > 0) {
            stack.method_57379(
                    class_9334.field_49637, new class_9280(customModelData));
        }
        return stack;
    }

    /** ¿Es el ítem de reserva que usa {@link #stack} cuando no resuelve el id? */
    public static boolean esDesconocido(class_1799 stack) {
        // A genuine stack of the fallback item also counts as unknown.
        return stack.method_31574(class_1802.field_20391);
    }
}
