// Stand-in for GeckoLib 4.5 software.bernie.geckolib.GeckoLibException: only the members the mod uses.
package software.bernie.geckolib;

import net.minecraft.class_2960;

/** Thrown when a model or animation file an animatable names cannot be found. */
public class GeckoLibException extends RuntimeException {
    public GeckoLibException(class_2960 fileLocation, String message) {
        super(fileLocation + ": " + message);
    }
}
