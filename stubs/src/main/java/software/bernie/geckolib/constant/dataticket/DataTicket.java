// Stand-in for GeckoLib 4.5 software.bernie.geckolib.constant.dataticket.DataTicket: only the members the mod uses.
package software.bernie.geckolib.constant.dataticket;

/** A typed key for extra data carried by an AnimationState (the mod passes AnimationState::setData around). */
public class DataTicket<D> {
    private final String id;

    public DataTicket(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "DataTicket{" + id + "}";
    }
}
