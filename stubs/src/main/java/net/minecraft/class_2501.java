// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.NbtLongArray (class_2501): only the members the mod uses.
package net.minecraft;

import java.util.Arrays;

public final class class_2501 implements class_2520 {
    private final long[] value;

    public class_2501(long[] value) {
        this.value = value;
    }

    @Override
    public byte method_10711() {
        return 12;
    }

    @Override
    public class_2520 method_10707() {
        return new class_2501(Arrays.copyOf(value, value.length));
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[L;");
        for (int i = 0; i < value.length; i++) {
            if (i != 0) builder.append(',');
            builder.append(value[i]).append("L");
        }
        return builder.append(']').toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2501 other && Arrays.equals(other.value, value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }
}
