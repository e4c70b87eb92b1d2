/*
 * Lets the player choose how many units of a GTS sale to buy. initContent puts a six-character
 * quantity field, prefilled with "1", and buy/cancel buttons in the middle of the content grid.
 * renderContent paints the item icon, name, stock and unit price in the left detail strip. apply
 * runs from the buy button or from Enter: it clamps the typed number to the stock, sends the
 * purchase by row id and returns to the parent screen.
 */
package net.velriro.client.pokepad.modules.gts;

import net.velriro.client.pokepad.widget.PokePadTextButton;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/** Quantity picker for buying from a GTS sale. */
@Environment(EnvType.CLIENT)
public final class GtsBuyQuantityScreen extends GtsChassisScreen {

    /**
     * The screen that cancel, Volver and a finished apply all return to.
     */
    private final class_437 parent;
    private final ClientGtsState.Row row;
    private class_342 field;

    public GtsBuyQuantityScreen(class_437 parent, ClientGtsState.Row row) {
        super(class_2561.method_43470("Comprar"));
        this.parent = parent;
        this.row = row;
    }

    @Override
    protected void initContent() {
        int fw = Math.min(gridW - 30, 120);
        int fx = gridX + (gridW - fw) / 2;
        int fy = gridY + gridH / 2 - 8;
        this.field = new class_342(this.field_22793, fx, fy, fw, 16, class_2561.method_43470("Cantidad"));
        this.field.method_1880(6);
        this.field.method_1852("1");
        method_37063(this.field);
        method_48265(this.field);
        int bw = (fw - 4) / 2;
        method_37063(new PokePadTextButton(fx, fy + 22, bw, 14,
            "COMPRAR", class_2561.method_43470("Comprar la cantidad indicada"), b -> apply()));
        method_37063(new PokePadTextButton(fx + bw + 4, fy + 22, bw, 14,
            "CANCELAR", class_2561.method_43470("Cancelar"),
            b -> class_310.method_1551().method_1507(this.parent)));
        var home = addHomeButton();
        // Volver's width scales but never drops below 36 px. It sits left of HOME with a GAP_BTN
        // gap and returns to parent rather than opening a new GtsScreen.
        int volverW = Math.max(36, (int) (44 * scale));
        method_37063(new PokePadTextButton(
            home.method_46426() - GAP_BTN - volverW, navBtnY, volverW, BTN_H,
            "Volver", class_2561.method_43470("Volver al GTS"),
            b -> class_310.method_1551().method_1507(this.parent)));
    }

    private void apply() {
        int qty;
        try {
            // Math.max runs last, so the result is at least 1. With 5 available, "12" becomes 5
            // and "0" or "-3" becomes 1; empty or non-numeric text reaches the catch and buys 1.
            qty = Math.max(1, Math.min(this.row.quantity(),
                Integer.parseInt(this.field.method_1882().trim())));
        } catch (NumberFormatException e) {
            qty = 1;
        }
        GtsClientNetwork.buy(this.row.id(), qty);
        class_310.method_1551().method_1507(this.parent);
    }

    @Override
    public boolean method_25404(int key, int scanCode, int modifiers) {
        // Enter or keypad Enter submits just like COMPRAR; every other key goes on to the chassis
        // handling.
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            apply();
            return true;
        }
        return super.method_25404(key, scanCode, modifiers);
    }

    /**
     * renderContent clears this every frame and sets it only while the cursor is over the icon, so
     * the tooltip vanishes as soon as the mouse leaves.
     */
    private class_1799 hoverTooltipStack = class_1799.field_8037;

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // The tooltip is drawn after super so it covers the chassis, the content and the widgets.
        super.method_25394(g, mouseX, mouseY, delta);
        if (!this.hoverTooltipStack.method_7960()) {
            g.method_51446(this.field_22793, this.hoverTooltipStack, mouseX, mouseY);
        }
    }

    @Override
    protected void renderContent(class_332 g, int mouseX, int mouseY, float delta) {
        this.hoverTooltipStack = class_1799.field_8037;
        int x = detailsX + 2;

        class_1799 icon = ClientGtsState.itemStackFromNbt(row.itemNbt());
        if (!icon.method_7960()) {
            // The icon is 24*scale px with a 20 px floor, capped at detailsW - 4; for example,
            // scale 1.0 with detailsW 54 gives 24 px.
            int sz = Math.min(detailsW - 4, Math.max(20, (int) (24 * scale)));
            int spriteX = detailsX + (detailsW - sz) / 2;
            int spriteY = detailsY + 2;
            var pose = g.method_51448();
            pose.method_22903();
            // The 16-px item render is scaled by sz/16. The finally block pops the pose even if
            // rendering throws, so the matrix stack stays balanced.
            try {
                pose.method_46416(spriteX, spriteY, 0f);
                float s = sz / 16f;
                pose.method_22905(s, s, 1f);
                g.method_51427(icon, 0, 0);
            } catch (Exception ignored) {
            } finally {
                pose.method_22909();
            }
            if (mouseX >= spriteX && mouseX < spriteX + sz
                && mouseY >= spriteY && mouseY < spriteY + sz) {
                this.hoverTooltipStack = icon;
            }
        }

        drawCenteredBlock(g, row.name(), detailsX,
            detailsY + Math.max(20, (int) (28 * scale)), detailsW,
            Math.max(14, (int) (18 * scale)), C_HEADER);

        // Stock and price start below the icon and name block, stepping 7 px after each small
        // label and 9 px after the larger stock figure.
        int y = detailsY + Math.max(38, (int) (48 * scale));
        drawStr(g, "Disponibles:", x, y, C_DIM, 0.55f);
        y += 7;
        drawStr(g, String.valueOf(row.quantity()), x, y, C_TEXT, 0.60f);
        y += 9;
        drawStr(g, "Precio/u:", x, y, C_DIM, 0.55f);
        y += 7;
        drawClipped(g, row.priceFmt(), x, y, detailsX + detailsW - 2,
            C_BUY, 0.60f);

        drawCentered(g, "¿CUÁNTOS QUIERES COMPRAR?",
            gridX + gridW / 2, gridY + gridH / 2 - 24, C_HEADER, 0.65f);
    }
}
