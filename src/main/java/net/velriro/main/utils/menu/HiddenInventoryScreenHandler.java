package net.velriro.main.utils.menu;

import net.velriro.main.VelriroMod;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

/**
 * Menú tipo cofre de {@code size} huecos (filas de 9) SIN el inventario del jugador:
 * la pantalla solo muestra el contenedor. El tamaño llega del servidor como VAR_INT
 * ({@link VelriroMod#HIDDEN_INVENTORY_HANDLER}).
 */
public class HiddenInventoryScreenHandler extends class_1703 {

    private static final int COLUMNAS = 9;

    private final int size;

    public HiddenInventoryScreenHandler(int syncId, class_1661 playerInventory, int size) {
        super(VelriroMod.HIDDEN_INVENTORY_HANDLER, syncId);
        this.size = Math.max(0, size);
        class_1277 inventory = new class_1277(this.size);
        for (int i = 0; i < this.size; i++) {
            int fila = i / COLUMNAS;
            int columna = i % COLUMNAS;
            this.method_7621(new class_1735(inventory, i, 8 + columna * 18, 18 + fila * 18));
        }
    }

    /** Filas del contenedor (9 huecos por fila). */
    public int getRows() {
        return (size + COLUMNAS - 1) / COLUMNAS;
    }

    /** Sin inventario del jugador no hay adónde mover con shift-click. */
    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }
}
