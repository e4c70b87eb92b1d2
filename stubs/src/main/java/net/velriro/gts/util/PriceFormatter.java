// Stand-in for the maker's GTS mod net.velriro.gts.util.PriceFormatter: only the members the mod uses.
package net.velriro.gts.util;

import java.util.Locale;

public final class PriceFormatter {

    private PriceFormatter() {}

    /** 1234567 -> "$1.234.567" (dot-grouped, as Spanish players read prices). */
    public static String format(long price) {
        String digits = String.format(Locale.GERMANY, "%,d", Math.abs(price));
        return (price < 0 ? "-$" : "$") + digits;
    }
}
