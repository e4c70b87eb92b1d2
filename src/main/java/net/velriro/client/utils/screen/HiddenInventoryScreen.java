package net.velriro.client.utils.screen;

import net.velriro.main.utils.menu.HiddenInventoryScreenHandler;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_465;

/**
 * Pantalla del {@link HiddenInventoryScreenHandler}: el fondo de cofre con las filas del
 * contenedor y sin la parte del inventario del jugador.
 */
public class HiddenInventoryScreen extends class_465<HiddenInventoryScreenHandler> {

    private static final class_2960 TEXTURE =
            class_2960.method_60656("textures/gui/container/generic_54.png");
    /** Cabecera (título) del fondo de cofre. */
    private static final int CABECERA = 17;
    /** Borde inferior del fondo de cofre. */
    private static final int BORDE = 7;

    private final int rows;

    public HiddenInventoryScreen(HiddenInventoryScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.rows = handler.getRows();
        this.field_2779 = CABECERA + this.rows * 18 + BORDE;
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        int x = this.field_2776;
        int y = this.field_2800;
        // Cabecera + filas, luego el borde inferior de la textura.
        context.method_25290(TEXTURE, x, y, 0, 0, this.field_2792, CABECERA + this.rows * 18, 256, 256);
        context.method_25290(TEXTURE, x, y + CABECERA + this.rows * 18, 0, 215, this.field_2792, BORDE, 256, 256);
    }

    /** Solo el título: no hay inventario del jugador que rotular. */
    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        context.method_51439(this.field_22793, this.field_22785, this.field_25267, this.field_25268, 0x404040, false);
    }
}
