/*
 * Handles block-use events by matching the clicked block, or the base block under a dummy block,
 * to a configured pokestop, then processing the claim on a virtual thread. The worker checks the
 * player's stored cooldown, rolls weighted loot from the stop's tier, saves a new cooldown, and
 * then hands delivery back to the server thread. That server-thread step gives the items, sends a
 * message, syncs the cooldown to the client and notifies quests. EN_PROCESO is shared by all
 * workers and drops repeat clicks while a claim for the same player and pokestop is still running.
 * register must be called for onUseBlock to receive events.
 */
package net.velriro.pokestops.listener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.velriro.menuhelper.api.Replacement;
import net.velriro.pokestops.PokestopsModule;
import net.velriro.pokestops.block.PokestopDummyBlock;
import net.velriro.pokestops.config.MessagesConfig;
import net.velriro.pokestops.config.PokestopConfigManager;
import net.velriro.pokestops.model.LootEntry;
import net.velriro.pokestops.model.LootTier;
import net.velriro.pokestops.model.PlayerCooldown;
import net.velriro.pokestops.model.PokestopLocation;
import net.velriro.pokestops.network.CooldownSyncS2CPacket;
import net.velriro.pokestops.repository.CooldownRepository;
import net.velriro.pokestops.util.CooldownTimeFormatter;
import net.velriro.quests.manager.QuestManager;
import net.velriro.threads.ModThreadPoolExecutor;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class PokestopInteractListener {

    /**
     * Keys are "uuid|pokestopId", and the set is concurrent because worker threads add and remove
     * them. A present key means that pair's claim is in flight, so a second click is ignored
     * rather than racing the first before its cooldown is saved.
     */
    private static final Set<String> EN_PROCESO = ConcurrentHashMap.newKeySet();

    private PokestopInteractListener() {}

    public static void register() {
        UseBlockCallback.EVENT.register(PokestopInteractListener::onUseBlock);
    }

    /**
     * Every non-matching case returns field_5811 so other handlers can act. field_5812 is returned
     * as soon as a pokestop is found and the async claim starts, even if that claim is later
     * refused for cooldown or a missing tier.
     */
    private static class_1269 onUseBlock(final class_1657 player, final class_1937 world, final class_1268 hand, final class_3965 hit) {
        if (world.field_9236) return class_1269.field_5811;
        if (hand != class_1268.field_5808) return class_1269.field_5811;

        if (!(world instanceof class_3218 serverWorld)) return class_1269.field_5811;
        if (!(player instanceof class_3222 serverPlayer)) return class_1269.field_5811;

        // The world key's string form, together with the base coordinates, is what the configured
        // pokestops are looked up by.
        final String worldKey = serverWorld.method_27983().method_29177().toString();
        final class_2338 basePos = resolveBasePos(hit.method_17777(), world);

        final PokestopLocation pokestop = PokestopConfigManager.getInstance()
                .getPokestopAt(worldKey, basePos.method_10263(), basePos.method_10264(), basePos.method_10260());
        if (pokestop == null) return class_1269.field_5811;

        final UUID uuid = serverPlayer.method_5667();
        final MinecraftServer server = serverWorld.method_8503();
        procesarInteraccionAsync(server, uuid, pokestop);

        return class_1269.field_5812;
    }

    // Dummy blocks store how far below them the base block sits.
    private static class_2338 resolveBasePos(final class_2338 clicked, final class_1937 world) {
        // A clicked dummy block is mapped back to its base, so any part of the structure finds the
        // same pokestop.
        final class_2680 state = world.method_8320(clicked);
        if (state.method_26204() instanceof PokestopDummyBlock) {
            final int offset = state.method_11654(PokestopDummyBlock.OFFSET);
            // Example: a dummy at y=65 with OFFSET 2 resolves to the base at y=63.
            return clicked.method_10087(offset);
        }
        return clicked;
    }

    private static void procesarInteraccionAsync(
            final MinecraftServer server,
            final UUID uuid,
            final PokestopLocation pokestop) {

        // Running on a virtual thread means the repository joins below block only this worker,
        // never the server thread.
        ModThreadPoolExecutor.virtualForMod("velriro-pokestops").execute(() -> {
            final String clave = uuid + "|" + pokestop.getId();
            // add returns false if the key is already present, so a duplicate click exits here
            // without touching the cooldown.
            if (!EN_PROCESO.add(clave)) return;
            try {
                final String playerIdStr = uuid.toString();
                final String pokestopId  = pokestop.getId();

                // join waits for the lookup; a failed future throws and lands in the catch below,
                // which logs and gives nothing.
                final PlayerCooldown cooldown = CooldownRepository.getInstance()
                        .getAsync(playerIdStr, pokestopId).join();

                // A null record means no cooldown; an expired record falls through to a new claim.
                if (cooldown != null && cooldown.isActive()) {
                    final String remaining = CooldownTimeFormatter.format(cooldown.remainingSeconds());
                    server.execute(() -> {
                        // The player is looked up again on the server thread by UUID, so someone
                        // who logged out meanwhile is silently skipped.
                        final class_3222 online = server.method_3760().method_14602(uuid);
                        if (online == null) return;
                        MessagesConfig.send(online, "cooldown.activo", Replacement.of("tiempo", remaining));
                    });
                    return;
                }

                final LootTier tier = PokestopConfigManager.getInstance()
                        .getTierByName(pokestop.getTierName());

                // A missing tier ends the claim with a log line only: no loot and no cooldown are
                // saved.
                if (tier == null) {
                    PokestopsModule.LOGGER.warn(
                            "[PokeStops] Tier '{}' no encontrado en caché para la Poképarada '{}'.",
                            pokestop.getTierName(), pokestopId);
                    return;
                }

                final List<class_1799> loot = generarLootDesdeTier(tier);

                // Example: cooldownSeconds 300 gives 300000 ms, so the cooldown expires 300000 ms
                // after this moment.
                final long cooldownMs  = tier.getCooldownSeconds() * 1000L;
                final long expiresAt   = System.currentTimeMillis() + cooldownMs;

                // The cooldown is saved and joined before any item is handed out, so a failed save
                // throws into the catch and the player gets nothing.
                CooldownRepository.getInstance()
                        .saveAsync(new PlayerCooldown(playerIdStr, pokestopId, expiresAt))
                        .join();

                final String           tierNameFinal  = pokestop.getTierName();
                final class_2338       pokestopPosFinal = new class_2338(
                        pokestop.getX(), pokestop.getY(), pokestop.getZ());

                // Inventory changes, messages, the packet and quest progress all run on the server
                // thread.
                server.execute(() -> {
                    final class_3222 online = server.method_3760().method_14602(uuid);
                    if (online == null) return;
                    for (class_1799 stack : loot) {
                        // Each stack is first offered to the inventory; if that reports failure it
                        // is passed to method_7328 instead.
                        if (!online.method_31548().method_7394(stack)) {
                            online.method_7328(stack, false);
                        }
                    }
                    MessagesConfig.send(online, "recompensa.recibida", Replacement.of("tier", tierNameFinal));
                    // The packet carries the full cooldown length in milliseconds, not the expiry
                    // time.
                    ServerPlayNetworking.send(online, new CooldownSyncS2CPacket(pokestopPosFinal, cooldownMs));
                    QuestManager.getInstance().onPokestopClaim(online, tierNameFinal);
                });

            } catch (Exception e) {
                PokestopsModule.LOGGER.error(
                        "[PokeStops] Error procesando interacción de {} con la Poképarada '{}'.",
                        uuid, pokestop.getId(), e);
            } finally {
                // The finally block releases the key on every exit, including early returns and
                // exceptions. The key is freed before delivery has run, but the cooldown is
                // already saved, so a new click is refused.
                EN_PROCESO.remove(clave);
            }
        });
    }

    /**
     * Makes tier.getRolls() weighted picks, each then filtered by its entry's chance. Rejected
     * picks and unresolvable items add nothing, so the list holds at most rolls stacks, and zero
     * rolls or no entries give an empty list.
     */
    private static List<class_1799> generarLootDesdeTier(final LootTier tier) {
        final List<LootEntry> entries = tier.getLootEntries();
        if (entries.isEmpty()) return List.of();

        final double totalWeight = entries.stream()
                .mapToDouble(LootEntry::getWeight)
                .sum();

        final List<class_1799> result = new ArrayList<>(tier.getRolls());

        for (int roll = 0; roll < tier.getRolls(); roll++) {
            final LootEntry selected = seleccionarPonderada(entries, totalWeight);
            if (selected == null) continue;

            // A chance of 1.0 or more always passes. With 0.25, nextDouble in [0,1) keeps the pick
            // only below 0.25, about one roll in four.
            if (selected.getChance() < 1.0) {
                if (ThreadLocalRandom.current().nextDouble() >= selected.getChance()) {
                    continue;
                }
            }

            final class_1799 stack = resolverItem(selected);
            if (stack != null) result.add(stack);
        }

        return result;
    }

    /**
     * Walks cumulative weights. Example: weights 1 and 3 (total 4) draw rand in [0,4), so below 1
     * picks the first and 1 to 4 picks the second. The last entry is returned if rounding leaves
     * rand past the final sum, and a total of zero or less returns null so the roll is skipped.
     */
    private static LootEntry seleccionarPonderada(final List<LootEntry> entries, final double totalWeight) {
        if (totalWeight <= 0) return null;
        double rand = ThreadLocalRandom.current().nextDouble() * totalWeight;
        double acum  = 0;
        for (LootEntry entry : entries) {
            acum += entry.getWeight();
            if (rand < acum) return entry;
        }
        return entries.get(entries.size() - 1);
    }

    private static class_1799 resolverItem(final LootEntry entry) {
        // An unparseable identifier yields null; it is logged and the pick is skipped.
        final class_2960 id = class_2960.method_12829(entry.getItem());
        if (id == null) {
            PokestopsModule.LOGGER.warn("[PokeStops] Identificador de ítem inválido: '{}'.", entry.getItem());
            return null;
        }
        final class_1792 item = class_7923.field_41178.method_10223(id);
        // A lookup that returns field_8162 is treated as an unknown item and skipped.
        if (item == class_1802.field_8162) {
            PokestopsModule.LOGGER.warn("[PokeStops] Ítem '{}' no encontrado en el registro.", entry.getItem());
            return null;
        }
        // nextInt's upper bound is exclusive, hence the +1: min 1 and max 3 give 1, 2 or 3 with
        // equal odds.
        final int count = entry.getMinCount() == entry.getMaxCount()
                ? entry.getMinCount()
                : ThreadLocalRandom.current().nextInt(entry.getMinCount(), entry.getMaxCount() + 1);
        return new class_1799(item, count);
    }
}
