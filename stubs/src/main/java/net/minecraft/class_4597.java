// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.VertexConsumerProvider (class_4597): gives the vertex
// consumer of a render layer.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    /** Immediate: one BufferBuilder per layer until draw() hands them over (drawing itself is a no-op). */
    class class_4598 implements class_4597 {
        private final class_9799 allocator;
        private final Map<class_1921, class_287> pending = new LinkedHashMap<>();

        public class_4598(class_9799 allocator) {
            this.allocator = allocator;
        }

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            return pending.computeIfAbsent(layer,
                    l -> new class_287(allocator, l.method_23033(), l.method_23031()));
        }

        /** draw */
        public void method_22993() {
            pending.clear();
        }
    }
}
