package net.velriro.main.kits;

import net.minecraft.class_1738;
import net.minecraft.class_1799;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Lectura de la skin de kit de una pieza de armadura. La skin va como cadena en el
 * {@code custom_data} del item, clave {@code velriro_kit_skin}; sus assets viven en
 * {@code kits/<skin>/<pieza>} con las piezas head, body, legs y boots.
 */
public final class KitSkinTag {

    /** Clave del custom_data con el id de la skin. */
    private static final String KEY = "velriro_kit_skin";

    private KitSkinTag() {}

    /** Id de la skin de kit del item, o {@code null} si no lleva ninguna. */
    public static String of(class_1799 stack) {
        if (stack == null || stack.method_7960()) return null;
        class_9279 data = stack.method_57824(class_9334.field_49628);
        if (data == null) return null;
        String skin = data.method_57461().method_10558(KEY);
        return skin.isEmpty() ? null : skin;
    }

    /** Nombre de la pieza en la carpeta de la skin según el tipo de armadura. */
    public static String pieceOf(class_1738.class_8051 type) {
        if (type == class_1738.class_8051.field_41934) return "head";
        if (type == class_1738.class_8051.field_41936) return "legs";
        if (type == class_1738.class_8051.field_41937) return "boots";
        return "body";
    }
}
