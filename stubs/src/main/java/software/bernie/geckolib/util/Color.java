// Stand-in for GeckoLib 4.5 software.bernie.geckolib.util.Color: only the members the mod uses.
package software.bernie.geckolib.util;

/** An ARGB colour. */
public class Color {
    public static final Color WHITE = new Color(0xFFFFFFFF);

    private final int argb;

    public Color(int argb) {
        this.argb = argb;
    }

    public int argbInt() {
        return argb;
    }
}
