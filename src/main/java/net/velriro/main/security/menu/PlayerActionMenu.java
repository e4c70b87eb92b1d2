/*
 * Builds a three-row admin menu for one stored detection entry. It shows a head with the player's
 * details and three click buttons that issue tp, kick and ban commands from the clicking player.
 * It also shows a summary of the detections stored for the same UUID. The base class is expected
 * to call load(), which places the items from the entry held in detection. runCommand and the
 * static applyPlayerHead are helpers, and the paged detections list reuses applyPlayerHead.
 */
package net.velriro.main.security.menu;

import java.util.List;
import java.util.Optional;

import net.velriro.main.security.detection.DetectionRegistry;
import net.velriro.menuhelper.api.ItemBuilder;
import net.velriro.menuhelper.core.MenuBase;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_9296;
import net.minecraft.class_9334;

public class PlayerActionMenu extends MenuBase {

    /**
     * Entry whose name, UUID, mod, count and timestamp fill the title, the head and the buttons.
     * The click lambdas capture it, so each command targets detection.playerName as plain text.
     */
    private final DetectionRegistry.DetectionEntry detection;

    public PlayerActionMenu(class_3222 player, DetectionRegistry.DetectionEntry detection) {
        // Three rows give slots 0 to 26, and the title carries the detected player's name.
        super(3, class_2561.method_43470("§6§lAcciones — §e" + detection.playerName), player);
        this.detection = detection;
    }

    @Override
    protected void load() {
        // Borde visual
        class_1799 border = new ItemBuilder(class_1802.field_8871).name(" ").build();
        // Of the 27 slots, this leaves 4, 10, 12, 14, 16 and 22 empty. Slot 4 gets the head and
        // slots 10, 12, 14 and 16 get the items below; slot 22 is not filled in this method.
        for (int s : new int[]{0, 1, 2, 3, 5, 6, 7, 8, 9, 11, 13, 15, 17,
                               18, 19, 20, 21, 23, 24, 25, 26})
            setItem(s, border);

        // Info del jugador — cabeza
        class_1799 head = new ItemBuilder(class_1802.field_8575)
                .name("<yellow><bold>" + detection.playerName)
                .lore(
                    "",
                    "<gray>UUID: <dark_gray>" + detection.playerUUID,
                    "<gray>Detectado: <red>" + detection.detectedMod,
                    "<gray>Total mods: <yellow>" + detection.totalMods,
                    "<gray>Fecha: <aqua>" + detection.timestamp,
                    ""
                )
                .build();
        // The profile is applied to head before setItem, so the item placed in slot 4 already
        // carries it.
        applyPlayerHead(player.method_5682(), head, detection.playerUUID, detection.playerName);
        setItem(4, head);

        // Slot 10: Teletransportar
        setItem(10,
            new ItemBuilder(class_1802.field_8634)
                .name("<aqua><bold>Teletransportarse")
                .lore("", "<gray>Click para ir a <yellow>" + detection.playerName,
                      "", "<dark_gray>Requiere que esté online")
                .build(),
            (clicker, clickSlot, clickType) -> {
                // teletransporta a quien hace click hasta el jugador detectado
                runCommand(clicker, "tp " + clicker.method_5477().getString() + " " + detection.playerName);
                clicker.method_7346();
            });

        // Slot 12: Expulsar
        setItem(12,
            new ItemBuilder(class_1802.field_8660)
                .name("<yellow><bold>Expulsar")
                .lore("", "<gray>Click para expulsar a",
                      "<yellow>" + detection.playerName)
                .build(),
            (clicker, clickSlot, clickType) -> {
                // The reason text follows the name, giving "kick <name> <reason>". The command is
                // dispatched from the clicker, not from the console.
                runCommand(clicker, "kick " + detection.playerName + " §c[VelriRoSecurity] Expulsado por un administrador");
                clicker.method_7346();
            });

        // Slot 14: Banear
        setItem(14,
            new ItemBuilder(class_1802.field_8077)
                .name("<red><bold>Banear")
                .lore("", "<gray>Click para banear a",
                      "<yellow>" + detection.playerName,
                      "", "<red>¡Acción permanente!")
                .build(),
            (clicker, clickSlot, clickType) -> {
                // No duration is given, which matches the lore's warning that the action is
                // permanent.
                runCommand(clicker, "ban " + detection.playerName + " §c[VelriRoSecurity] Baneado por mods/packs prohibidos");
                clicker.method_7346();
            });

        // Slot 16: Historial de detecciones del jugador
        List<DetectionRegistry.DetectionEntry> playerDetections =
                DetectionRegistry.getDetectionsByPlayer(detection.playerUUID);

        // This item has no click handler. Its lore comes from buildDetectionLore over the entries
        // stored for the same UUID, which can include the entry shown in the head.
        setItem(16,
            new ItemBuilder(class_1802.field_8674)
                .name("security.menu.historial_titulo")
                .lore(buildDetectionLore(playerDetections))
                .build());

        // Cerrar
        setCloseItem();
    }

    /**
     * Builds the lore as a blank line, a total, at most eight entry lines and one closing line.
     * With 10 detections the array has 8+3=11 slots: [0] blank, [1] total 10, [2] to [9] the first
     * eight entries, and [10] "... y 2 más". With 0 detections it has 3 slots, and the last one is
     * blank.
     */
    private String[] buildDetectionLore(List<DetectionRegistry.DetectionEntry> detections) {
        String[] lore = new String[Math.min(detections.size(), 8) + 3];
        lore[0] = "";
        lore[1] = "<gray>Detecciones totales: <yellow>" + detections.size();
        int i = 2;
        for (int j = 0; j < Math.min(detections.size(), 8); j++) {
            DetectionRegistry.DetectionEntry d = detections.get(j);
            lore[i++] = "<dark_gray>• <red>" + d.detectedMod + " <dark_gray>(" + d.timestamp + ")";
        }
        // After the loop, i equals min(n,8)+2, the array's last index, so this line always fills
        // the final slot.
        lore[i] = detections.size() > 8 ? "<gray>... y " + (detections.size() - 8) + " más" : "";
        return lore;
    }

    /**
     * Aplica la cabeza del jugador usando el perfil de la caché de usuarios del
     * servidor si existe, para que se muestre su skin en el inventario.
     */
    static void applyPlayerHead(net.minecraft.server.MinecraftServer server,
                                 class_1799 stack, String uuidStr, String name) {
        // Without a server there is no cache to query, so the name-only profile below is used.
        if (server != null) {
            java.util.Optional<com.mojang.authlib.GameProfile> cached =
                    server.method_3793().method_14515(name);
            if (cached.isPresent()) {
                stack.method_57379(class_9334.field_49617,
                        new class_9296(cached.get()));
                // Returning here keeps the fallback below from overwriting the cached profile.
                return;
            }
        }
        // Fallback: perfil solo con el nombre y PropertyMap vacío
        stack.method_57379(class_9334.field_49617,
                new class_9296(Optional.of(name), Optional.empty(),
                        new com.mojang.authlib.properties.PropertyMap()));
    }

    /**
     * Casts the clicker to a server player, so any other object throws ClassCastException. If the
     * player has no server, the command is skipped without notice.
     */
    private static void runCommand(Object playerObj, String command) {
        class_3222 p = (class_3222) playerObj;
        net.minecraft.server.MinecraftServer server =
                p.method_5682();
        if (server != null) {
            server.method_3734().method_44252(p.method_5671(), command);
        }
    }
}
