// Stand-in for GeckoLib 4.5 software.bernie.geckolib.animation.Animation: only the members the mod uses.
package software.bernie.geckolib.animation;

/** One baked animation of an animation file: its name, length in ticks and loop type (keyframes are not kept). */
public record Animation(String name, double length, LoopType loopType) {
    /**
     * An enum in this stub, unlike GeckoLib, where LoopType is an interface with these four as
     * constants.
     */
    public enum LoopType {
        DEFAULT,
        PLAY_ONCE,
        HOLD_ON_LAST_FRAME,
        LOOP
    }
}
