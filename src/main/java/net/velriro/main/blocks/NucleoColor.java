/*
 * Six Núcleo colours, each pairing a lowercase id with a map colour; ModBlocks passes the map
 * colour into each block's properties, so changing a constant here changes how that block shows on
 * maps.
 */
package net.velriro.main.blocks;

import net.minecraft.class_3620;

/** Los 6 colores de Núcleo, en orden alfabético. */
public enum NucleoColor {
    AMARILLO("amarillo", class_3620.field_16010),
    AZUL("azul", class_3620.field_15984),
    BLANCO("blanco", class_3620.field_16022),
    MORADO("morado", class_3620.field_16014),
    ROJO("rojo", class_3620.field_16020),
    VERDE("verde", class_3620.field_15995);

    private final String id;
    private final class_3620 mapColor;

    NucleoColor(String id, class_3620 mapColor) {
        this.id = id;
        this.mapColor = mapColor;
    }

    public String getId() {
        return id;
    }

    public class_3620 getMapColor() {
        return mapColor;
    }
}
