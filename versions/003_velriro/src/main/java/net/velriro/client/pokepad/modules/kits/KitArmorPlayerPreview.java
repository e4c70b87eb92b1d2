/*
 * Draws a posed copy of the local player wearing a kit's armor, and builds item stacks from kit
 * item data. buildStack turns each kit item into a stack with enchantments, armor trim, custom
 * name and lore, resolved through the current world's registries. equipKit picks the armor pieces
 * out of those stacks and caches them per kit id. render fetches or rebuilds the preview player,
 * equips it and draws it clipped to the given box. The preview player and the armor cache persist
 * across calls, so cached armor stays in use until invalidateCache clears it.
 */
package net.velriro.client.pokepad.modules.kits;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_1304;
import net.minecraft.class_156;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_490;
import net.minecraft.class_5251;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_6880;
import net.minecraft.class_745;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8053;
import net.minecraft.class_8054;
import net.minecraft.class_8056;
import net.minecraft.class_8685;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
public final class KitArmorPlayerPreview {

    /**
     * Fixed yaw used when rotation is off: 20 degrees, about 0.349 radians, added on top of the
     * half turn in render.
     */
    private static final float BODY_YAW_RAD = (float) Math.toRadians(20.0);

    /**
     * One full turn of the rotating preview every 5000 ms.
     */
    private static final long ROTATION_PERIOD_MS = 5000L;

    /**
     * BODY_SCALE_FACTOR maps box height to render scale, and CENTER_Y_FRACTION places the model's
     * anchor 55% of the way down the box.
     */
    private static final float BODY_SCALE_FACTOR = 0.37f;
    private static final float CENTER_Y_FRACTION = 0.55f;

    /**
     * Constant UUID for the preview profile, used instead of the local player's own.
     */
    private static final UUID PREVIEW_UUID = new UUID(0L, 13698534L);

    private class_745 previewPlayer;
    /**
     * Armor per kit id: four entries indexed by armor slot id, filled lazily by equipKit.
     */
    private final Map<String, class_1799[]> armorCache = new HashMap<>();

    public static class_1799 buildStack(ClientKitsState.KitItem item) {
        // Bare ids get the minecraft namespace, so "diamond_helmet" becomes
        // "minecraft:diamond_helmet"; ids that already contain a colon are kept as they are.
        String typeId = item.type().contains(":") ? item.type() : "minecraft:" + item.type();
        class_1792 itemType;
        // A malformed id throws, and the catch substitutes a fixed placeholder item.
        try {
            itemType = class_7923.field_41178.method_10223(class_2960.method_60654(typeId));
        } catch (Exception e) {
            itemType = class_1802.field_8077;
        }
        // A lookup that lands on this item is also swapped for the same placeholder.
        if (itemType == class_1802.field_8162) itemType = class_1802.field_8077;
        // Amounts of zero or below are raised to 1, so -3 gives a one-item stack.
        class_1799 stack = new class_1799(itemType, Math.max(1, item.amount()));
        applyEnchants(stack, item);
        applyTrim(stack, item);
        // The custom name is set only when its text is non-empty, restyled with italics turned
        // off.
        if (!item.name().getString().isEmpty()) {
            stack.method_57379(class_9334.field_49631,
                    item.name().method_27661().method_27694(s -> s.method_10978(false)));
        }
        if (!item.lore().isEmpty()) {
            // Each lore line keeps its own color and gets a default color only when it has none;
            // italics are turned off as for the name.
            List<class_2561> loreLines = new ArrayList<>(item.lore().size());
            for (class_2561 line : item.lore()) {
                loreLines.add(line.method_27661().method_27694(s -> s.method_10978(false)
                        .method_27703(s.method_10973() != null
                                ? s.method_10973()
                                : class_5251.method_27718(class_124.field_1080))));
            }
            stack.method_57379(class_9334.field_49632, new class_9290(loreLines));
        }
        return stack;
    }

    private static void applyEnchants(class_1799 stack, ClientKitsState.KitItem item) {
        // Enchantments need the world's registries, so without a loaded world none are added, and
        // the stack is cached without them.
        class_638 world = class_310.method_1551().field_1687;
        if (world != null && !item.enchants().isEmpty()) {
            world.method_30349().method_33310(class_7924.field_41265).ifPresent(registry ->
                    item.enchants().forEach((id, level) -> {
                        // Each id is resolved on its own and failures are swallowed, so an unknown
                        // or malformed id drops only that one enchantment.
                        try {
                            String key = id.contains(":") ? id : "minecraft:" + id;
                            registry.method_40264(class_5321.method_29179(
                                    class_7924.field_41265, class_2960.method_60654(key)))
                                    .ifPresent(entry -> stack.method_7978(entry, level));
                        } catch (Exception ignored) {
                        }
                    }));
        }
        // When the kit marks the item enchanted but no enchantment ended up on the stack, the
        // glint is forced on so it still looks enchanted.
        if (item.enchanted() && stack.method_58657().method_57543()) {
            stack.method_57379(class_9334.field_49641, true);
        }
    }

    private static void applyTrim(class_1799 stack, ClientKitsState.KitItem item) {
        // Trim is applied only when both ids are given, a world is loaded and both registry
        // entries exist; any exception leaves the stack without trim.
        if (item.trimMaterial().isEmpty() || item.trimPattern().isEmpty()) return;
        class_638 world = class_310.method_1551().field_1687;
        if (world == null) return;
        try {
            Optional<class_2378<class_8054>> materials = world.method_30349().method_33310(class_7924.field_42083);
            Optional<class_2378<class_8056>> patterns = world.method_30349().method_33310(class_7924.field_42082);
            if (materials.isEmpty() || patterns.isEmpty()) return;
            Optional<class_6880.class_6883<class_8054>> material = materials.get().method_40264(
                    class_5321.method_29179(class_7924.field_42083,
                            class_2960.method_60654(item.trimMaterial())));
            Optional<class_6880.class_6883<class_8056>> pattern = patterns.get().method_40264(
                    class_5321.method_29179(class_7924.field_42082,
                            class_2960.method_60654(item.trimPattern())));
            if (material.isPresent() && pattern.isPresent()) {
                stack.method_57379(class_9334.field_49607, new class_8053(material.get(), pattern.get()));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Clears the cached armor so the next render rebuilds it from the current kit items.
     */
    public void invalidateCache() {
        armorCache.clear();
    }

    /**
     * Returns false without drawing when there is no world or local player; otherwise draws and
     * returns true.
     */
    public boolean render(class_332 g, int x, int y, int w, int h,
                          ClientKitsState.KitEntry kit,
                          boolean rotating) {
        class_310 mc = class_310.method_1551();
        class_745 player = getOrRefreshPlayer(mc);
        if (player == null) return false;

        equipKit(player, kit);

        // Rotating yaw is the elapsed fraction of the 5000 ms period times 2π. At 1250 ms into a
        // period it is π/2, a quarter turn.
        float yaw = rotating
                ? (float) (class_156.method_658() % ROTATION_PERIOD_MS) / ROTATION_PERIOD_MS * (float) (Math.PI * 2)
                : BODY_YAW_RAD;
        // Turns the model by π around Z, then by π plus yaw around Y.
        Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);
        pose.mul(new Quaternionf().rotateY((float) Math.PI + yaw));

        // Scale follows box height with a floor of 10: h=120 gives round(44.4)=44, while h=20
        // gives 7, which is raised to 10.
        int scale = Math.max(10, Math.round(h * BODY_SCALE_FACTOR));
        // The offset lifts the model by half its height plus 0.0625.
        Vector3f offset = new Vector3f(0, player.method_17682() / 2.0f + 0.0625f, 0);
        player.method_24830(true);
        player.field_6017 = 0.0f;

        // Clips drawing to the box so the model stays inside it; the clip is removed right after
        // the draw.
        g.method_44379(x, y, x + w, y + h);
        class_490.method_48472(g, x + w / 2.0f, y + h * CENTER_Y_FRACTION,
                scale, offset, pose, null, player);
        g.method_44380();
        return true;
    }

    private void equipKit(class_745 player, ClientKitsState.KitEntry kit) {
        // The first use of a kit id builds its armor. Each item goes to its preferred equipment
        // slot, only armor slots are kept, and the first item per slot wins, so a second helmet is
        // ignored. Slots with no item stay empty.
        class_1799[] armor = armorCache.computeIfAbsent(kit.id(), k -> {
            class_1799[] array = new class_1799[]{
                    class_1799.field_8037, class_1799.field_8037, class_1799.field_8037, class_1799.field_8037};
            for (ClientKitsState.KitItem item : kit.items()) {
                class_1799 stack = buildStack(item);
                class_1304 slot = player.method_32326(stack);
                if (slot.method_5925() == class_1304.class_1305.field_6178) {
                    int index = slot.method_5927();
                    if (array[index].method_7960()) array[index] = stack;
                }
            }
            return array;
        });
        // All four armor slots are set on every render, so slots this kit lacks are emptied rather
        // than keeping a previous kit's pieces.
        player.method_5673(class_1304.field_6166, armor[class_1304.field_6166.method_5927()]);
        player.method_5673(class_1304.field_6172, armor[class_1304.field_6172.method_5927()]);
        player.method_5673(class_1304.field_6174, armor[class_1304.field_6174.method_5927()]);
        player.method_5673(class_1304.field_6169, armor[class_1304.field_6169.method_5927()]);
    }

    private class_745 getOrRefreshPlayer(class_310 mc) {
        // No preview is possible without both a world and a local player.
        if (mc.field_1687 == null || mc.field_1724 == null) return null;
        // Rebuilt when none exists or the world instance changed, so the preview never belongs to
        // an old world.
        if (previewPlayer == null || previewPlayer.method_37908() != mc.field_1687) {
            // The profile takes the local player's name and properties under the fixed UUID.
            GameProfile profile = new GameProfile(PREVIEW_UUID, mc.field_1724.method_5477().getString());
            profile.getProperties().putAll(mc.field_1724.method_7334().getProperties());
            // The overrides reuse the local player's skin textures and return false, empty text or
            // null from the name queries, so no name is shown on the preview.
            previewPlayer = new class_745(mc.field_1687, profile) {
                @Override public class_8685 method_52814() { return mc.field_1724.method_52814(); }
                @Override public boolean method_5733() { return false; }
                @Override public boolean method_5807() { return false; }
                @Override public boolean method_16914() { return false; }
                @Override public class_2561 method_5476() { return class_2561.method_43473(); }
                @Override public class_2561 method_5477() { return class_2561.method_43473(); }
                @Override public class_2561 method_5797() { return null; }
            };
            previewPlayer.method_5838(Integer.MIN_VALUE);
            // Park the preview entity far away from anything in the real world
            previewPlayer.method_5814(1e6, 1e6, 1e6);
        }
        return previewPlayer;
    }
}
