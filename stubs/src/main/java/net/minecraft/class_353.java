// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.widget.OptionListWidget (class_353): the options of an options
// screen, one per row.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_353 {
    private final List<class_7172<?>> options = new ArrayList<>();

    class_353() {
    }

    /** addSingleOptionEntry */
    public void method_20406(class_7172<?> option) {
        options.add(option);
    }
}
