// Stand-in for GeckoLib 4.5 software.bernie.geckolib.animation.PlayState: only the members the mod uses.
package software.bernie.geckolib.animation;

public enum PlayState {
    CONTINUE,
    STOP
}
