/*
 * Bridges Cobblemon gameplay events into the quest system. register() subscribes four listeners at
 * normal priority: captures, battle victories, berry harvests and apricorn harvests. Each listener
 * turns its event into a CaptureContext, a DefeatContext or a lower-cased id and passes it to the
 * QuestManager singleton. The helpers at the bottom share how species names and types are
 * normalised between capture and defeat.
 */
package net.velriro.quests.event;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.berry.BerryHarvestEvent;
import com.cobblemon.mod.common.api.events.farming.ApricornHarvestEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import net.velriro.quests.manager.QuestManager;
import net.velriro.quests.quest.CaptureContext;
import net.velriro.quests.quest.DefeatContext;
import net.minecraft.class_3222;

/**
 * Static-only holder; the private constructor keeps it from being instantiated.
 */
public final class CobblemonIntegration {

    private CobblemonIntegration() {}

    /**
     * No quest progress from these events is reported until this runs.
     */
    public static void register() {
        registrarCaptura();
        registrarDerrota();
        registrarCosechaBaya();
        registrarCosechaBonguri();
    }

    /* ===================== CAPTURA ===================== */
    private static void registrarCaptura() {
        CobblemonEvents.POKEMON_CAPTURED.subscribe(Priority.NORMAL, (PokemonCapturedEvent event) -> {
            class_3222 player = event.getPlayer();
            Pokemon pokemon   = event.getPokemon();

            // No hay fuente de zona en el mod: la captura va sin zona (null).
            CaptureContext captura = new CaptureContext(nombreEspecie(pokemon), extraerTipos(pokemon),
                    pokemon.getLevel(), pokemon.getShiny(), pokemon.isLegendary(), null);

            QuestManager.getInstance().onPokemonCatch(player, captura);
            // Cobblemon's subscribe takes a Kotlin function, so each listener returns
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }

    /* ===================== DERROTA ===================== */
    private static void registrarDerrota() {
        // Emits one defeat per winning player per Pokémon on every losing side. For example, two
        // losing actors with three Pokémon each give six onPokemonDefeat calls for each winning
        // player.
        CobblemonEvents.BATTLE_VICTORY.subscribe(Priority.NORMAL, (BattleVictoryEvent event) -> {
            List<BattleActor> losers = event.getLosers();

            for (BattleActor winnerActor : event.getWinners()) {
                // Only player winners can progress quests; NPC or wild winners are skipped.
                if (winnerActor.getType() != ActorType.PLAYER) continue;
                PlayerBattleActor playerActor = (PlayerBattleActor) winnerActor;
                class_3222 player = playerActor.getEntity();
                // Winners without a resolvable entity are skipped, so no quest call receives a
                // null player.
                if (player == null) continue;

                // Computed once per winner and reused for every defeated Pokémon in this battle.
                int leadLevel = resolverNivelLider(player);

                for (BattleActor loserActor : losers) {
                    // Decided per losing actor, so every Pokémon of a non-wild actor, such as a
                    // trainer, is reported with salvaje false.
                    boolean salvaje = loserActor.getType() == ActorType.WILD;
                    loserActor.getPokemonList().forEach((BattlePokemon battlePokemon) -> {
                        Pokemon p = battlePokemon.getOriginalPokemon();
                        // This return only skips the current Pokémon, because it sits inside the
                        // forEach lambda.
                        if (p == null) return;

                        int level = p.getLevel();
                        // The fourth argument is the foe level minus the lead level. A level 30
                        // foe against a level 25 lead gives +5, and a level 20 foe gives -5.
                        DefeatContext derrota = new DefeatContext(nombreEspecie(p), extraerTipos(p),
                                level, level - leadLevel, salvaje);

                        QuestManager.getInstance().onPokemonDefeat(player, derrota);
                    });
                }
            }
            return Unit.INSTANCE;
        });
    }

    /* ===================== COSECHA BAYAS ===================== */
    private static void registrarCosechaBaya() {
        CobblemonEvents.BERRY_HARVEST.subscribe(Priority.NORMAL, (BerryHarvestEvent event) -> {
            class_3222 player = event.getPlayer();
            if (player == null) return Unit.INSTANCE;

            // Lower-cased with Locale.ROOT so ids match the same way under any default locale.
            String berryId = event.getBerry().getIdentifier().method_12832().toLowerCase(Locale.ROOT);
            QuestManager.getInstance().onBerryGather(player, berryId);
            return Unit.INSTANCE;
        });
    }

    /* ===================== COSECHA BONGURIS ===================== */
    private static void registrarCosechaBonguri() {
        CobblemonEvents.APRICORN_HARVESTED.subscribe(Priority.NORMAL, (ApricornHarvestEvent event) -> {
            class_3222 player = event.getPlayer();
            if (player == null) return Unit.INSTANCE;

            String apricornId = event.getApricorn().method_15434().toLowerCase(Locale.ROOT);
            QuestManager.getInstance().onApricornGather(player, apricornId);
            return Unit.INSTANCE;
        });
    }

    /* ===================== HELPERS ===================== */

    private static String nombreEspecie(Pokemon pokemon) {
        // Species key used by both capture and defeat, lower-cased so quest filters compare
        // case-insensitively.
        return pokemon.getSpecies().getResourceIdentifier().method_12832().toLowerCase(Locale.ROOT);
    }

    /**
     * Builds a new list each call, keeping the order of getTypes and lower-casing each Showdown
     * id.
     */
    private static List<String> extraerTipos(Pokemon pokemon) {
        List<String> tipos = new ArrayList<>();
        for (ElementalType tipo : pokemon.getTypes()) {
            tipos.add(tipo.getShowdownId().toLowerCase(Locale.ROOT));
        }
        return tipos;
    }

    /**
     * Falls back to 1 when slot 0 is empty or the party lookup throws. With an empty party, a
     * level 12 foe is therefore reported as 11 levels above the lead.
     */
    private static int resolverNivelLider(class_3222 player) {
        try {
            Pokemon lead = Cobblemon.INSTANCE.getStorage().getParty(player).get(0);
            return lead != null ? lead.getLevel() : 1;
        } catch (Exception ignored) {
            return 1;
        }
    }
}
