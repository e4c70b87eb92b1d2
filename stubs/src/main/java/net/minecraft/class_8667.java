// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.widget.DirectionalLayoutWidget (class_8667): widgets laid out
// one under the other.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class class_8667 {
    private final int y;
    private final List<class_339> widgets = new ArrayList<>();

    /**
     * Ignores x, which Minecraft's layout keeps as its position.
     */
    public class_8667(int x, int y) {
        this.y = y;
    }

    /** getY */
    public int method_46427() {
        return y;
    }

    /** getHeight */
    public int method_25364() {
        int height = 0;
        for (class_339 widget : widgets) {
            height += widget.method_25364();
        }
        return height;
    }

    /** forEachChild */
    public void method_48206(Consumer<class_339> consumer) {
        widgets.forEach(consumer);
    }
}
