// Stand-in for the maker's GTS mod main class net.velriro.gts.VelriroGTS: only the hub menu the mod falls back to.
package net.velriro.gts;

import java.util.List;

import net.velriro.gts.data.model.GTSListing;
import net.velriro.gts.data.model.ListingStatus;
import net.velriro.gts.data.model.ListingType;
import net.velriro.gts.data.repository.GTSRepository;
import net.velriro.gts.filter.FilterState;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class VelriroGTS {

    private static final HubMenu HUB_MENU = new HubMenu();

    private VelriroGTS() {}

    public static HubMenu getHubMenu() {
        return HUB_MENU;
    }

    /** The classic GTS hub, shown here as a chat summary of what is on sale and the player's own offers. */
    public static final class HubMenu {

        private HubMenu() {}

        public void open(class_3222 player) {
            long pokemon = count(ListingType.POKEMON);
            long items = count(ListingType.ITEM);
            List<GTSListing> own = GTSRepository.findBySellerActive(player.method_5667().toString()).join();
            long expired = own.stream().filter(l -> l.getStatus() == ListingStatus.ACTIVE && l.isExpired()).count();
            player.method_43496(class_2561.method_43470("§6§lGTS §7- Sistema Global de Intercambio"));
            player.method_43496(class_2561.method_43470("§ePokémon en venta: §f" + pokemon));
            player.method_43496(class_2561.method_43470("§eObjetos en venta: §f" + items));
            player.method_43496(class_2561.method_43470("§eTus ofertas: §f" + own.size()
                    + (expired > 0 ? " §7(§c" + expired + " expirada(s)§7)" : "")));
        }

        private static long count(ListingType type) {
            FilterState filter = new FilterState();
            filter.setListingType(type);
            return GTSRepository.countActive(filter).join();
        }
    }
}
