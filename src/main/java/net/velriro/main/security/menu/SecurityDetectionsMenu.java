/*
 * Pages through the stored detections with one head item per entry and opens a PlayerActionMenu
 * for the clicked entry. open() hands DetectionRegistry::getAllDetections to the YAML-configured
 * pageable base. That base calls onItemLoad for each shown entry and onLoad for the fixed
 * statistics item. getDefaultYaml supplies the default title and row count.
 */
package net.velriro.main.security.menu;

import net.velriro.main.security.detection.DetectionRegistry;
import net.velriro.menuhelper.api.ItemBuilder;
import net.velriro.menuhelper.config.YamlPageableConfigurableMenuBase;
import net.velriro.menuhelper.core.PageableMenu;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * Menú paginado de historial de detecciones.
 */
public class SecurityDetectionsMenu extends YamlPageableConfigurableMenuBase<DetectionRegistry.DetectionEntry> {

    public SecurityDetectionsMenu() {
        super("diosesmonclient", "security-detections");
    }

    @Override
    protected void onItemLoad(PageableMenu<DetectionRegistry.DetectionEntry> menu, int slot,
                               int index, DetectionRegistry.DetectionEntry detection) {
        // Entries whose detectedMod starts with "MOD:" are titled as mods; any other value,
        // including an empty one, is shown as a pack.
        boolean isMod = detection.detectedMod.startsWith("MOD:");

        class_1799 item = new ItemBuilder(class_1802.field_8575)
                .name(isMod ? "§c§lMOD DETECTADO" : "§e§lPACK DETECTADO")
                .lore("",
                      "§7Jugador: §e" + detection.playerName,
                      "§7UUID: §8" + detection.playerUUID,
                      "",
                      "§7Detectado: §c" + detection.detectedMod,
                      "§7Total mods: §e" + detection.totalMods,
                      "",
                      "§7Fecha: §b" + detection.timestamp,
                      "",
                      "§aClick para ver acciones")
                .build();

        // Cabeza del jugador detectado
        PlayerActionMenu.applyPlayerHead(
                menu.getPlayer().method_5682(), item, detection.playerUUID, detection.playerName);

        // The lambda captures this row's detection and opens the action menu for the player who
        // clicked.
        menu.setItem(slot, item, (clickedPlayer, clickSlot, clickType) -> {
            PlayerActionMenu actionMenu = new PlayerActionMenu(clickedPlayer, detection);
            actionMenu.open();
        });
    }

    @Override
    protected void onLoad(PageableMenu<DetectionRegistry.DetectionEntry> menu) {
        // The count is fetched on every onLoad call rather than kept in the menu.
        long total = DetectionRegistry.getDetectionCount();
        class_1799 info = new ItemBuilder(class_1802.field_8529)
                .name("§b§lEstadísticas")
                .lore("",
                      "§7Detecciones totales en BD: §e" + total,
                      "",
                      "§8Actualizado en tiempo real")
                .build();
        // Slot 49 exists only with six rows (54 slots), which matches "rows: 6" in getDefaultYaml.
        menu.setItem(49, info);
    }

    public void open(class_3222 player) {
        // Passes a supplier rather than a list, so the base decides when the entries are fetched.
        super.open(player, DetectionRegistry::getAllDetections);
    }

    public static String getDefaultYaml() {
        return "title: \"&c&lSeguridad &8» &fHistorial\"\n" +
               "rows: 6";
    }
}
