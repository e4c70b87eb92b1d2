// Stand-in for GeckoLib 4.5 software.bernie.geckolib.constant.dataticket.DataTicket: only the members the mod uses.
package software.bernie.geckolib.constant.dataticket;

/** A typed key for extra data carried by an AnimationState (the mod passes AnimationState::setData around). */
public class DataTicket<D> {
}
