package net.velriro.main.blocks.furnitures;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2945;

/**
 * Asiento sobre el que un jugador se sienta al interactuar con un mueble
 * sentable ({@link FurnitureBlock#isSittable}). Se elimina en cuanto queda sin
 * jinete o ya no hay un mueble sentable en su posicion.
 */
public class SeatEntity extends class_1297 {

    public SeatEntity(class_1299<?> type, class_1937 level) {
        super(type, level);
        this.field_5960 = true;
        this.method_5875(true);
    }

    @Override
    public void method_5773() {
        // Cleanup runs only on the server. A seat at y+0.35 lies inside the chair's own block, so
        // method_24515 reads the chair. Once the chair is broken or the passenger leaves, the seat
        // is removed.
        super.method_5773();
        if (!this.method_37908().field_9236
                && (this.method_5685().isEmpty()
                || !FurnitureBlock.isSittable(this.method_37908().method_8320(this.method_24515())))) {
            this.method_31472();
        }
    }

    @Override
    public boolean method_5863() {
        return false;
    }

    /**
     * No synced data and no saved fields: a seat's only state is its position and its passenger
     * list.
     */
    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    protected void method_5749(class_2487 tag) {
    }

    @Override
    protected void method_5652(class_2487 tag) {
    }
}
