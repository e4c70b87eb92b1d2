// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.NbtByteArray (class_2479): only the members the mod uses.
package net.minecraft;

import java.util.Arrays;

public final class class_2479 implements class_2520 {
    private final byte[] value;

    public class_2479(byte[] value) {
        this.value = value;
    }

    @Override
    public byte method_10711() {
        return 7;
    }

    @Override
    public class_2520 method_10707() {
        return new class_2479(Arrays.copyOf(value, value.length));
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[B;");
        for (int i = 0; i < value.length; i++) {
            if (i != 0) builder.append(',');
            builder.append(value[i]).append("B");
        }
        return builder.append(']').toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2479 other && Arrays.equals(other.value, value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }
}
