// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.NbtList (class_2499): only the members the mod uses.
// A list whose elements all have one NBT type.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> elements = new ArrayList<>();
    private byte type;

    public class_2499() {
    }

    public byte method_10601() {
        return type;
    }

    @Override
    public byte method_10711() {
        return 9;
    }

    @Override
    public class_2520 get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    private void checkType(class_2520 element) {
        if (element.method_10711() == 0) {
            throw new UnsupportedOperationException("Trying to add an end tag to a list");
        }
        if (type == 0) {
            type = element.method_10711();
        } else if (type != element.method_10711()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + element.method_10711()
                    + " to list of " + type);
        }
    }

    @Override
    public class_2520 set(int index, class_2520 element) {
        // A one-element list may change its type on set here; Minecraft keeps the list's type and
        // throws UnsupportedOperationException for an element of another type.
        if (elements.size() == 1) type = 0;
        checkType(element);
        return elements.set(index, element);
    }

    @Override
    public void add(int index, class_2520 element) {
        checkType(element);
        elements.add(index, element);
    }

    @Override
    public class_2520 remove(int index) {
        class_2520 removed = elements.remove(index);
        if (elements.isEmpty()) type = 0;
        return removed;
    }

    @Override
    public class_2499 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 element : elements) copy.add(element.method_10707());
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < elements.size(); i++) {
            if (i != 0) builder.append(',');
            builder.append(elements.get(i));
        }
        return builder.append(']').toString();
    }
}
