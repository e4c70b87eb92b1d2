/*
 * Shows a screen that asks how many units of one GTS listing to buy, then sends the purchase.
 * initContent builds a centered quantity field seeded with "1", plus buy, cancel and back buttons.
 * apply clamps the typed amount and opens the shared confirm popup. Only that popup's callback
 * sends the buy and returns to the parent screen. Each frame, renderContent draws the listing
 * details and records the hovered item stack, which the outer render method draws after the
 * superclass render.
 */
package net.velriro.client.pokepad.modules.gts;

import net.velriro.client.pokepad.widget.PokePadIconButton;
import net.velriro.client.pokepad.widget.PokePadTextButton;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import org.lwjgl.glfw.GLFW;

/** Pantalla de cantidad antes de ejecutar la compra: panel de detalle y campo Cantidad. */
public final class GtsBuyQuantityScreen extends GtsChassisScreen {

    private final class_437 parent;
    private final ClientGtsState.Row row;
    private class_342 field;
    /**
     * Holds the hovered stack for the current frame only. renderContent clears it first and sets
     * it only while the mouse is over the sprite.
     */
    private class_1799 hoverTooltipStack =
                class_1799.field_8037;

    public GtsBuyQuantityScreen(class_437 parent, ClientGtsState.Row row) {
        super(class_2561.method_43470("Comprar"));
        this.parent = parent;
        this.row = row;
    }

    @Override
    protected void initContent() {
        // Width is capped at 120. For example, gridW 200 gives 120 and gridW 100 gives 70. The
        // field sits 8 above the grid's vertical middle.
        int fw = Math.min(gridW - 30, 120);
        int fx = gridX + (gridW - fw) / 2;
        int fy = gridY + gridH / 2 - 8;
        field = new class_342(field_22793, fx, fy, fw, 16, class_2561.method_43470("Cantidad"));
        field.method_1880(6);
        field.method_1852("1");
        method_37063(field);
        method_48265(field);

        // The two buttons share the field width with a 4-pixel gap. With fw 120, bw is 58 and the
        // second button starts at fx + 62.
        int bw = (fw - 4) / 2;
        method_37063(new PokePadTextButton(fx, fy + 22, bw, 14, "COMPRAR", class_2561.method_43470("Comprar la cantidad indicada"), b -> apply()));
        method_37063(new PokePadTextButton(fx + bw + 4, fy + 22, bw, 14, "CANCELAR", class_2561.method_43470("Cancelar"), b -> class_310.method_1551().method_1507(parent)));

        PokePadIconButton home = addHomeButton();
        // With scale 1 this is 44, and it never drops below 36. The button sits 4 pixels left of
        // the home button.
        int volverW = Math.max(36, (int) (44 * scale));
        method_37063(new net.velriro.client.pokepad.widget.PokePadTextButton(
                home.method_46426() - 4 - volverW, navBtnY, volverW, 17,
                "Volver", class_2561.method_43470("Volver al GTS"),
                b -> class_310.method_1551().method_1507(parent)));
    }

    private void apply() {
        int qty;
        try {
            // The amount is clamped to at least 1 and at most the listing's quantity. With
            // quantity 5, "9" becomes 5 and "0" becomes 1. With quantity 0, the result is still 1.
            qty = Math.max(1, Math.min(row.quantity(),
                    Integer.parseInt(field.method_1882().trim())));
        } catch (NumberFormatException e) {
            // Empty or non-numeric text falls back to 1.
            qty = 1;
        }
        // A final copy is needed so the lambda can capture the amount.
        final int cantidad = qty;
        confirmPopup.open(
                class_2561.method_43470(row.displayName()),
                class_2561.method_43470(row.priceFmt() + " x " + cantidad),
                IC_POKEDOLLAR,
                0xFF8CD98C,
                () -> {
                    net.velriro.client.pokepad.modules.gts.GtsClientNetwork.buy(row.id(), cantidad);
                    class_310.method_1551().method_1507(parent);
                });
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // Enter is ignored while the popup is open, so it cannot reopen the popup over itself.
        // Other keys go to the superclass.
        if (!confirmPopup.isOpen() && (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER)) {
            apply();
            return true;
        }
        return super.method_25404(key, scan, mods);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        super.method_25394(g, mouseX, mouseY, partialTick);
        if (!hoverTooltipStack.method_7960()) {
            g.method_51446(this.field_22793, hoverTooltipStack, mouseX, mouseY);
        }
    }

    @Override
    protected void renderContent(class_332 g, int mouseX, int mouseY, float partialTick) {
        hoverTooltipStack = class_1799.field_8037;
        // Panel derecho: detalle.
        int x = detailsX + 2;

        // Sprite del item, centrado arriba y contenido en el panel.
        class_1799 icon = ClientGtsState.itemStackFromNbt(row.itemNbt());
        if (!icon.method_7960()) {
            int sz = Math.min(detailsW - 4, Math.max(20, (int) (24 * scale)));
            int spriteX = detailsX + (detailsW - sz) / 2;
            int spriteY = detailsY + 2;
            class_4587 pose = g.method_51448();
            pose.method_22903();
            // The finally block always pops the pose, even when drawing throws. Errors are
            // swallowed so the rest of the panel still renders.
            try {
                pose.method_46416(spriteX, spriteY, 0f);
                float s = sz / 16f;
                pose.method_22905(s, s, 1f);
                g.method_51427(icon, 0, 0);
            } catch (Exception ignored) {
            } finally {
                pose.method_22909();
            }
            // The hover test uses half-open bounds that match the sprite square.
            if (mouseX >= spriteX && mouseX < spriteX + sz
                    && mouseY >= spriteY && mouseY < spriteY + sz) {
                hoverTooltipStack = icon;
            }
        }

        // Nombre detalle centrado
        drawCenteredBlock(g, row.displayName(), detailsX, detailsY + Math.max(20, (int) (28 * scale)), detailsW, Math.max(14, (int) (18 * scale)), 0xFFFFD700);

        // Each label advances y by 7 and each value by 9, stacking text below the name.
        int y = detailsY + Math.max(38, (int) (48 * scale));
        drawStr(g, "Disponibles:", x, y, 0xFF9AA0AA, 0.55f); y += 7;
        drawStr(g, String.valueOf(row.quantity()), x, y, 0xFFE8E8E8, 0.60f); y += 9;
        drawStr(g, "Precio/u:", x, y, 0xFF9AA0AA, 0.55f); y += 7;
        // The price is clipped 2 pixels inside the panel's right edge.
        drawClipped(g, row.priceFmt(), x, y, detailsX + detailsW - 2, 0xFF8CD98C, 0.60f);

        // Etiqueta del campo cantidad
        drawCentered(g, "\u00bfCU\u00c1NTOS QUIERES COMPRAR?", gridX + gridW / 2, gridY + gridH / 2 - 24, 0xFFFFD700, 0.65f);
    }
}
