// Stand-in for the maker's WonderTrade mod net.velriro.wondertrade.api.WonderTradeAPI: trade sessions against a pool
// of Pokémon kept in memory. The player offers a party Pokémon, gets three hidden choices and keeps one; the
// offered Pokémon joins the pool for someone else.
package net.velriro.wondertrade.api;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_5455;

public final class WonderTradeAPI {

    public record BeginResult(boolean ok, String error) {}

    public record ChooseResult(boolean ok, String revealedPokemonJson, String error) {}

    private record Session(UUID offered, List<Pokemon> choices) {}

    private static final long COOLDOWN_MS = 10 * 60_000L;
    private static final int CHOICES = 3;
    private static final String EGG_SPECIES_ID = "cobblemon:daycare_egg";

    private static final List<Pokemon> POOL = new ArrayList<>();
    private static final Map<UUID, Session> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> LAST_TRADE = new ConcurrentHashMap<>();

    private WonderTradeAPI() {}

    /** Milliseconds until the player may trade again; 0 when ready. */
    public static CompletableFuture<Long> getCooldownRemainingMillis(UUID player) {
        return CompletableFuture.completedFuture(cooldownLeft(player));
    }

    /** Opens a session: checks the offered Pokémon and sets aside three Pokémon of the pool for the player. */
    public static CompletableFuture<BeginResult> beginSession(UUID player, UUID offeredUuid) {
        long left = cooldownLeft(player);
        if (left > 0) {
            return done(new BeginResult(false, "Debes esperar " + (left + 59_999L) / 60_000L
                    + " min antes de otro intercambio."));
        }
        if (SESSIONS.containsKey(player)) return done(new BeginResult(false, "Ya tienes un intercambio en curso."));
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        Pokemon offered = find(party, offeredUuid);
        if (offered == null) return done(new BeginResult(false, "Ese Pokémon no está en tu equipo."));
        if (!offered.getTradeable() || isEgg(offered)) {
            return done(new BeginResult(false, "Ese Pokémon no se puede intercambiar."));
        }
        if (party.occupied() <= 1) return done(new BeginResult(false, "No puedes intercambiar tu único Pokémon."));
        List<Pokemon> choices = new ArrayList<>(CHOICES);
        synchronized (POOL) {
            while (choices.size() < CHOICES) {
                choices.add(POOL.isEmpty() ? generate() : POOL.remove(ThreadLocalRandom.current().nextInt(POOL.size())));
            }
        }
        if (SESSIONS.putIfAbsent(player, new Session(offeredUuid, choices)) != null) {
            returnToPool(choices);
            return done(new BeginResult(false, "Ya tienes un intercambio en curso."));
        }
        return done(new BeginResult(true, ""));
    }

    /**
     * Completes the session: the offered Pokémon leaves the party for the pool, the chosen one joins the party
     * (or the PC when full), the other two go back to the pool and the cooldown starts.
     */
    public static CompletableFuture<ChooseResult> chooseFromSession(UUID player, int index) {
        Session session = SESSIONS.get(player);
        if (session == null) return done(new ChooseResult(false, "", "No tienes un intercambio en curso."));
        if (index < 0 || index >= session.choices().size()) return done(new ChooseResult(false, "", "Elección no válida."));
        if (!SESSIONS.remove(player, session)) return done(new ChooseResult(false, "", "No tienes un intercambio en curso."));
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        Pokemon offered = find(party, session.offered());
        if (offered == null || !party.remove(offered)) {
            returnToPool(session.choices());
            return done(new ChooseResult(false, "", "El Pokémon ofrecido ya no está en tu equipo."));
        }
        List<Pokemon> rest = new ArrayList<>(session.choices());
        Pokemon chosen = rest.remove(index);
        party.add(chosen);
        rest.add(offered);
        returnToPool(rest);
        LAST_TRADE.put(player, System.currentTimeMillis());
        String json = chosen.saveToJSON(class_5455.field_40585, new JsonObject()).toString();
        return done(new ChooseResult(true, json, ""));
    }

    /** Drops the open session; its three Pokémon go back to the pool. */
    public static void cancelSession(UUID player) {
        Session session = SESSIONS.remove(player);
        if (session != null) returnToPool(session.choices());
    }

    private static long cooldownLeft(UUID player) {
        Long last = LAST_TRADE.get(player);
        return last == null ? 0L : Math.max(0L, last + COOLDOWN_MS - System.currentTimeMillis());
    }

    private static Pokemon find(PlayerPartyStore party, UUID uuid) {
        for (Pokemon p : party) {
            if (p.getUuid().equals(uuid)) return p;
        }
        return null;
    }

    private static boolean isEgg(Pokemon pokemon) {
        return EGG_SPECIES_ID.equals(String.valueOf(pokemon.getSpecies().getResourceIdentifier()));
    }

    /** A wild Pokémon of a random species, level 5 to 30, for when the pool runs short. */
    private static Pokemon generate() {
        int level = 5 + ThreadLocalRandom.current().nextInt(26);
        Pokemon pokemon = PokemonProperties.Companion.parse("level=" + level).create();
        if (ThreadLocalRandom.current().nextInt(64) == 0) pokemon.setShiny(true);
        return pokemon;
    }

    private static void returnToPool(List<Pokemon> pokemon) {
        synchronized (POOL) {
            POOL.addAll(pokemon);
        }
    }

    private static <T> CompletableFuture<T> done(T value) {
        return CompletableFuture.completedFuture(value);
    }
}
