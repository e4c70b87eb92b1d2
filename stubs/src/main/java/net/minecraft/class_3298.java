// Stand-in for Minecraft 1.21.1 net.minecraft.resource.Resource (class_3298): only the members the mod uses.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;

public class class_3298 {
    private final class_7367<InputStream> inputSupplier;

    public class_3298(class_7367<InputStream> inputSupplier) {
        this.inputSupplier = inputSupplier;
    }

    public InputStream method_14482() throws IOException {
        return inputSupplier.get();
    }
}
