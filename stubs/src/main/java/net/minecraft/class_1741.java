// Stand-in for Minecraft 1.21.1 net.minecraft.item.ArmorMaterial (class_1741): only the members the mod uses.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public record class_1741(Map<class_1738.class_8051, Integer> comp_2299, int comp_2300, class_6880<class_3414> comp_2301,
        Supplier<class_1856> comp_2302, List<class_9196> comp_2303, float comp_2304, float comp_2305) {

    public static final class class_9196 {
        private final class_2960 id;

        public class_9196(class_2960 id) {
            this.id = id;
        }
    }
}
