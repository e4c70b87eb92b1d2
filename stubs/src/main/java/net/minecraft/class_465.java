// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.screen.ingame.HandledScreen (class_465): a screen over a
// screen handler, centred by its background size; it draws its background, then its foreground (the title) at its
// origin.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    protected int field_25267;
    protected int field_25268;
    protected int field_2776;
    protected int field_2800;

    /**
     * The handler and inventory are ignored in this stub, unlike Minecraft, which keeps them for
     * the screen to use.
     */
    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_25267 = 8;
        this.field_25268 = 6;
    }

    @Override
    protected void method_25426() {
        this.field_2776 = (this.field_22789 - this.field_2792) / 2;
        this.field_2800 = (this.field_22790 - this.field_2779) / 2;
    }

    /** drawBackground */
    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    /** drawForeground: the title. */
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        // Only the title is drawn here, whereas Minecraft's foreground also draws the player
        // inventory label.
        context.method_51439(this.field_22793, this.field_22785, this.field_25267, this.field_25268, 0x404040, false);
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context, mouseX, mouseY, delta);
        method_2389(context, delta, mouseX, mouseY);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        matrices.method_46416(this.field_2776, this.field_2800, 0.0F);
        method_2388(context, mouseX - this.field_2776, mouseY - this.field_2800);
        matrices.method_22909();
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25419() {
        this.field_22787.field_1724.method_7346();
    }
}
