// Stand-in for the maker's cosmetics mod net.velriro.cosmetics.pin.PinData: only the members the mod uses.
package net.velriro.cosmetics.pin;

import net.velriro.cosmetics.CosmeticData;

public class PinData extends CosmeticData {

    /** The glyph shown as the pin. */
    private final String text;
    /** Price in DiosesCoins; 0 = not for sale. */
    private final long price;

    public PinData(String id, String displayName, String text, long price) {
        super(id, displayName);
        this.text = text;
        this.price = price;
    }

    public String getText() {
        return text;
    }

    public long getPrice() {
        return price;
    }
}
