/*
 * Looks up the hidden-inventory screen handler type in the registry, creates a handler through it
 * on the client with 20 as the sent data, opens a HiddenInventoryScreen on it, and reads the
 * host's text dump of that screen. The checks cover slot count, row count, the title, and the
 * absence of any player-inventory label.
 */
package net.velriro.blocks;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;
import net.velriro.TestHost;
import net.velriro.client.utils.screen.HiddenInventoryScreen;
import net.velriro.main.VelriroMod;
import net.velriro.main.utils.menu.HiddenInventoryScreenHandler;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The hidden-inventory screen type: a container of the size the server sends, without the player's inventory. */
class HiddenInventoryTest {

    @Test
    void theTypeBuildsAContainerOfTheSentSizeShownWithoutThePlayerInventory() {
        // Called only to make sure the host, the registries and the client exist before the
        // lookups below.
        TestHost.get();
        assertSame(VelriroMod.HIDDEN_INVENTORY_HANDLER,
                class_7923.field_41187.method_10223(class_2960.method_60655("velriro-client", "hidden_inventory")));
        // The cast fixes the type's extra data as Integer, which is the 20 passed as the last
        // argument to create.
        @SuppressWarnings("unchecked")
        var type = (ExtendedScreenHandlerType<HiddenInventoryScreenHandler, Integer>) VelriroMod.HIDDEN_INVENTORY_HANDLER;
        class_310 client = class_310.method_1551();
        class_1661 inventory = client.field_1724.method_31548();
        // With 20 as the data, the handler ends up with 20 entries in field_7761 and reports 3
        // rows.
        HiddenInventoryScreenHandler handler = type.create(3, inventory, 20);
        assertEquals(20, handler.field_7761.size());
        assertEquals(3, handler.getRows());

        client.method_1507(new HiddenInventoryScreen(handler, inventory, class_2561.method_43470("Cofre oculto")));
        List<String> out = TestHost.run("screen", "close");
        assertTrue(out.contains("[screen] HiddenInventoryScreen \"Cofre oculto\""), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.startsWith("  | Cofre oculto")), out.toString());
        // The player inventory label must be absent both as translated text and as its raw
        // translation key.
        assertTrue(out.stream().noneMatch(l -> l.contains("Inventario") || l.contains("container.inventory")), out.toString());
    }
}
