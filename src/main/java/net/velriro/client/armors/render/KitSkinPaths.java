/*
 * Builds resource ids in the velriro-client namespace for the armor GeoModels. Each of the three
 * resolvers reads the skin id from the stack with KitSkinTag.of. When that id is null, the
 * resolver uses the item's own folder and armor id. Otherwise it switches to the shared kits
 * directory, keyed by skin id and piece name.
 */
package net.velriro.client.armors.render;

import net.velriro.main.armors.item.CustomArmorItem;
import net.velriro.main.kits.KitSkinTag;
import net.minecraft.class_1799;
import net.minecraft.class_2960;

/**
 * Resolución de paths para piezas renderizadas.
 *
 * Sin skin de kit se usan los assets de la pieza:
 *   geo/<folder>/<armorId>.geo.json
 *   textures/armor/<folder>/<armorId>.png
 *   animations/<folder>/<armorId>.animation.json
 *
 * Con skin de kit:
 *   geo/kits/<skinId>/<piece>.geo.json
 *   textures/armor/kits/<skinId>/<piece>.png
 *   animations/kits/<skinId>/<piece>.animation.json
 */
final class KitSkinPaths {
  private static final String KITS_DIR = "kits/";

  private KitSkinPaths() {
  }

  static class_2960 model(CustomArmorItem item, class_1799 stack) {
    String skinId = KitSkinTag.of(stack);
    // For example, an item with folder "x" and armor id "y" resolves to geo/x/y.geo.json.
    if (skinId == null) {
      return id("geo/" + item.getFolder() + "/" + item.getArmorId() + ".geo.json");
    }
    String piece = piece(item);
    // Skin "s" on a piece named "p" gives geo/kits/s/p.geo.json. Items that yield the same piece
    // name share one asset per skin.
    return id("geo/" + KITS_DIR + skinId + "/" + piece + ".geo.json");
  }

  static class_2960 texture(CustomArmorItem item, class_1799 stack) {
    String skinId = KitSkinTag.of(stack);
    if (skinId == null) {
      return id("textures/armor/" + item.getFolder() + "/" + item.getArmorId() + ".png");
    }
    String piece = piece(item);
    return id("textures/armor/" + KITS_DIR + skinId + "/" + piece + ".png");
  }

  static class_2960 animation(CustomArmorItem item, class_1799 stack) {
    String skinId = KitSkinTag.of(stack);
    if (skinId == null) {
      return id("animations/" + item.getFolder() + "/" + item.getArmorId() + ".animation.json");
    }
    String piece = piece(item);
    return id("animations/" + KITS_DIR + skinId + "/" + piece + ".animation.json");
  }

  private static String piece(CustomArmorItem item) {
    // The piece name depends only on what method_48398 returns, not on the armor id or folder.
    return KitSkinTag.pieceOf(item.method_48398());
  }

  private static class_2960 id(String path) {
    // Skinned and unskinned paths alike resolve in the velriro-client namespace.
    return class_2960.method_60655("velriro-client", path);
  }
}
