// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.screen.option.GameOptionsScreen (class_4667): an options
// screen whose body lists options added by addOptions().
package net.minecraft;

public abstract class class_4667 extends class_437 {
    private final class_437 parent;
    protected class_353 field_51824;

    /**
     * gameOptions is dropped here; the game's screen writes the options when it is removed.
     */
    public class_4667(class_437 parent, class_315 gameOptions, class_2561 title) {
        super(title);
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        this.field_51824 = new class_353();
        method_60325();
    }

    /** addOptions */
    protected abstract void method_60325();

    @Override
    public void method_25419() {
        this.field_22787.method_1507(parent);
    }
}
