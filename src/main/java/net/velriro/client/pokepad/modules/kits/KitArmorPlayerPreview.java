package net.velriro.client.pokepad.modules.kits;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1304;
import net.minecraft.class_156;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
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
import net.minecraft.class_9279;
import net.minecraft.class_9280;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Cached, render-only player preview that wears a kit's armor. The previewed
 * kit's armor is the only armor equipped: all four armor slots are written on
 * every render, the stacks are built once per kit and cached, and it never
 * touches or restores the real player's inventory.
 *
 * <p>The entity is a client-side remote player with the stable
 * {@link #PREVIEW_UUID} that copies the viewer's profile so it wears their
 * skin. Its name and status flags are suppressed and it is parked far away at
 * {@code (1e6, 1e6, 1e6)}.
 */
public final class KitArmorPlayerPreview {

    /** Fixed id of the preview entity. */
    private static final UUID PREVIEW_UUID = new UUID(0L, 13698534L);

    /**
     * Fixed body yaw used when the preview is not rotating: 20 degrees, about 0.349 rad.
     */
    private static final float BODY_YAW_RAD = (float) Math.toRadians(20.0);
    private static final long ROTATION_PERIOD_MS = 5000L;

    /** Body scale as a fraction of the pane height. */
    private static final float BODY_SCALE_FACTOR = 0.37f;
    /** Vertical anchor of the body as a fraction of the pane height. */
    private static final float CENTER_Y_FRACTION = 0.55f;

    /**
     * Created lazily on the first render that has a live level and viewer, and rebuilt whenever
     * the level instance changes.
     */
    private class_745 previewPlayer;

    /** kit id -> cached resolved armor stacks. */
    private final Map<String, class_1799[]> armorCache = new HashMap<>();
    /** version these stacks were built from — cheap cache invalidation. */
    private int cacheVersion = -1;


    /** Drops the cached stacks; the next render rebuilds them. */
    public void invalidateCache() {
        // cacheVersion is left as is, so the next equipKit rebuilds each kit's stacks on demand.
        armorCache.clear();
    }

    /**
     * Draws the kit's armor on the preview player inside {@code w x h},
     * centred horizontally and anchored at the given vertical fraction.
     * Returns {@code false} when no live level or player is available so the
     * caller can draw its fallback.
     */
    public boolean render(class_332 g, int x, int y, int w, int h, ClientKitsState.KitEntry kit, boolean rotating) {
        // Nothing is changed before the null check, so a false return leaves no state behind for
        // the caller's fallback.
        class_310 mc = class_310.method_1551();
        class_745 player = getOrRefreshPlayer(mc);
        if (player == null) {
            return false;
        }

        equipKit(player, kit);

        float yaw;
        if (rotating) {
            // Reducing by the period before the float division keeps t small, so float precision
            // does not drift; t = 1250 gives 1250 / 5000 * 2π = π/2, a quarter turn.
            long t = (class_156.method_658() % ROTATION_PERIOD_MS);
            yaw = t / (float) ROTATION_PERIOD_MS * (float) (Math.PI * 2);
        } else {
            yaw = BODY_YAW_RAD;
        }

        // Yaw is added on top of a half-turn about Y, so yaw 0 and yaw 2π give the same pose and
        // the spin wraps without a jump.
        Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);
        pose.mul(new Quaternionf().rotateY((float) Math.PI + yaw));

        // Pixels per block; scale fits the pane.
        int scale = Math.max(10, Math.round(h * BODY_SCALE_FACTOR));

        // Centre the render point on the PLAYER, not the ankle.
        Vector3f offset = new Vector3f(0, player.method_17682() / 2.0f + 0.0625f, 0);

        // Both values are written on every frame right before the draw, so a value set elsewhere
        // never reaches the draw.
        player.method_24830(true);
        player.field_6017 = 0.0f;

        // Paired with the call after the draw; any early return added between the two would leave
        // it unpaired.
        g.method_44379(x, y, x + w, y + h);
        class_490.method_48472(
                g,
                x + w / 2f,
                y + h * CENTER_Y_FRACTION,
                scale,
                offset,
                pose,
                null,
                player);
        g.method_44380();
        return true;
    }


    /**
     * Writes this kit's resolved stacks into every armor slot. Nothing here
     * touches the real player's data: the stacks live only on the preview.
     */
    private void equipKit(class_745 player, ClientKitsState.KitEntry kit) {
        // The version is checked before the lookup, so any state version change drops the stacks
        // of every kit, not only this one.
        int version = ClientKitsState.version();
        if (version != cacheVersion) {
            armorCache.clear();
            cacheVersion = version;
        }
        // Keyed by kit id only; the same stack instances are equipped again on every later render
        // until the cache is cleared.
        class_1799[] armor = armorCache.computeIfAbsent(kit.id(), id -> {
            // Slots without a piece stay empty.
            class_1799[] slots = {class_1799.field_8037, class_1799.field_8037,
                                  class_1799.field_8037, class_1799.field_8037};
            for (ClientKitsState.KitItem item : kit.items()) {
                class_1799 stack = buildStack(item);
                // Items whose slot is not of the armor type are skipped, so weapons and other
                // items never reach the array.
                class_1304 slot = player.method_32326(stack);
                if (slot.method_5925() != class_1304.class_1305.field_6178) continue;
                // This index is used directly in the four-element array, so armor-type slots must
                // map to 0..3.
                int index = slot.method_5927();
                // The first piece found for a slot wins.
                if (slots[index].method_7960()) slots[index] = stack;
            }
            return slots;
        });
        // All four slots are written every time, so a kit with no piece for a slot clears whatever
        // the previous kit left there.
        player.method_5673(class_1304.field_6166, armor[class_1304.field_6166.method_5927()]);
        player.method_5673(class_1304.field_6172, armor[class_1304.field_6172.method_5927()]);
        player.method_5673(class_1304.field_6174, armor[class_1304.field_6174.method_5927()]);
        player.method_5673(class_1304.field_6169, armor[class_1304.field_6169.method_5927()]);
    }

    private class_745 getOrRefreshPlayer(class_310 mc) {
        if (mc.field_1687 == null || mc.field_1724 == null) {
            return null;
        }
        // Comparing against the current level means the entity never outlives the level it was
        // created in.
        if (previewPlayer == null || previewPlayer.method_37908() != mc.field_1687) {
            // Copy the viewer's name and profile properties (which carry the
            // textures) so the preview wears the viewer's skin.
            GameProfile profile = new GameProfile(
                    PREVIEW_UUID, mc.field_1724.method_5477().getString());
            // Profile properties are copied once, when the entity is created; later changes need a
            // new level to take effect.
            profile.getProperties().putAll(mc.field_1724.method_7334().getProperties());
            final class_310 finalMc = mc;
            previewPlayer = new class_745(
                    mc.field_1687,
                    profile) {
                @Override
                public class_8685 method_52814() {
                    // Read on each call, so this follows the current viewer rather than the one
                    // present at creation.
                    return finalMc.field_1724.method_52814();
                }

                // Suppress the name and status flags of the preview.
                @Override public boolean method_5733() { return false; }
                @Override public boolean method_5807() { return false; }
                @Override public boolean method_16914() { return false; }
                @Override public class_2561 method_5476() { return class_2561.method_43473(); }
                @Override public class_2561 method_5477() { return class_2561.method_43473(); }
                @Override public class_2561 method_5797() { return null; }
            };
            previewPlayer.method_5838(Integer.MIN_VALUE);
            previewPlayer.method_5814(1_000_000.0, 1_000_000.0, 1_000_000.0);
        }
        return previewPlayer;
    }

    /**
     * Builds the {@link class_1799} for a kit entry. Always a concrete stack.
     *
     * <ul>
     *   <li>{@code type} is an item id (optionally {@code minecraft:}-less);
     *       an unknown id or air falls back to a placeholder item.</li>
     *   <li>{@code enchants} are applied by id + level (unknown ids skipped).</li>
     *   <li>{@code enchanted} (no explicit enchants) grants the enchantment glint.</li>
     *   <li>a valid {@code trim-material}/{@code trim-pattern} pair applies a
     *       trim; invalid ids are ignored silently.</li>
     *   <li>{@code name} / {@code lore} become italic-suppressed custom-name
     *       and lore components.</li>
     *   <li>a non-empty {@code skin} is stored in a custom tag and the
     *       custom model data value rides along.</li>
     * </ul>
     */
    public static class_1799 buildStack(ClientKitsState.KitItem entry) {
        // If the type does not resolve to a real item we fall back to a
        // concrete placeholder so the slot always holds a stack.
        String id = entry.type().contains(":") ? entry.type() : "minecraft:" + entry.type();
        class_1792 resolved;
        try {
            // A malformed id throws here and falls back to the same placeholder as an unknown one.
            resolved = class_7923.field_41178.method_10223(class_2960.method_60654(id));
        } catch (Exception ex) {
            resolved = class_1802.field_8077;
        }
        // The item registry answers unknown ids with this default, so unknown ids and air both end
        // up as the placeholder.
        if (resolved == class_1802.field_8162) resolved = class_1802.field_8077;
        // An amount of 0 or below becomes 1, so the count never makes the stack empty.
        class_1799 stack = new class_1799(resolved, Math.max(1, entry.amount()));

        // Enchants.
        applyEnchants(stack, entry);

        // Trim.
        applyTrim(stack, entry);

        // Custom skin + custom model data -> stored as a custom tag + the
        // custom model data component.
        applySkin(stack, entry);

        // Name (non-italic) + lore.
        if (!entry.name().getString().isEmpty()) {
            stack.method_57379(class_9334.field_49631, entry.name().method_27661()
                    .method_27694(s -> s.method_10978(false)));
        }
        if (!entry.lore().isEmpty()) {
            List<class_2561> lore = new ArrayList<>(entry.lore().size());
            for (class_2561 line : entry.lore()) {
                // Lore lines keep their own colour; only uncoloured lines get the default lore
                // colour.
                lore.add(line.method_27661().method_27694(s -> s.method_10978(false)
                        .method_27703(s.method_10973() != null ? s.method_10973()
                                : class_5251.method_27718(class_124.field_1080))));
            }
            stack.method_57379(class_9334.field_49632, new class_9290(lore));
        }
        return stack;
    }

    private static void applyEnchants(class_1799 stack, ClientKitsState.KitItem entry) {
        class_638 level = class_310.method_1551().field_1687;
        // Explicit enchants need a live level for the registry; without one they are skipped and
        // only the glint rule below can apply.
        boolean hasExplicit = level != null && !entry.enchants().isEmpty();
        if (hasExplicit) {
            // level2 is the enchantment level taken from the entry's map, not a world.
            level.method_30349().method_33310(class_7924.field_41265).ifPresent(registry -> entry.enchants().forEach((enchId, level2) -> {
                try {
                    String ns = enchId.contains(":") ? enchId : "minecraft:" + enchId;
                    registry.method_40264(class_5321.method_29179(
                                    class_7924.field_41265, class_2960.method_60654(ns)))
                            .ifPresent(holder -> stack.method_7978(holder, level2));
                } catch (Exception ignored) {
                    // Unknown enchantment id — skip.
                }
            }));
        }
        // No enchantments applied but the item is marked enchanted: force the glint.
        if (entry.enchanted() && stack.method_58657().method_57543()) {
            // This runs after the enchant pass, so it fires whenever none took effect, including
            // when every id was unknown.
            stack.method_57379(class_9334.field_49641, true);
        }
    }

    private static void applyTrim(class_1799 stack, ClientKitsState.KitItem entry) {
        // Both ids must be non-empty; unlike item and enchant ids they get no default namespace.
        if (entry.trimMaterial().isEmpty() || entry.trimPattern().isEmpty()) return;
        class_638 level = class_310.method_1551().field_1687;
        if (level == null) return;
        try {
            Optional<class_2378<class_8054>> matOpt = level.method_30349().method_33310(class_7924.field_42083);
            Optional<class_2378<class_8056>> patOpt = level.method_30349().method_33310(class_7924.field_42082);
            if (matOpt.isEmpty() || patOpt.isEmpty()) return;
            Optional<class_6880.class_6883<class_8054>> mat =
                    matOpt.get().method_40264(class_5321.method_29179(
                            class_7924.field_42083, class_2960.method_60654(entry.trimMaterial())));
            Optional<class_6880.class_6883<class_8056>> pat =
                    patOpt.get().method_40264(class_5321.method_29179(
                            class_7924.field_42082, class_2960.method_60654(entry.trimPattern())));
            if (mat.isPresent() && pat.isPresent()) {
                stack.method_57379(class_9334.field_49607, new class_8053(mat.get(), pat.get()));
            }
        } catch (Exception ignored) {
            // Invalid trim id pair — skipped silently.
        }
    }

    private static void applySkin(class_1799 stack, ClientKitsState.KitItem entry) {
        if (entry.skin().isEmpty()) return;
        class_2487 tag = stack.method_57825(
                class_9334.field_49628, class_9279.field_49302).method_57461();
        tag.method_10582("velriro_kit_skin", entry.skin());
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
        // A skinCmd of 0 or below means no custom model data is written; the skin tag is still
        // stored.
        if (entry.skinCmd() > 0) {
            stack.method_57379(class_9334.field_49637, new class_9280(entry.skinCmd()));
        }
    }

}
