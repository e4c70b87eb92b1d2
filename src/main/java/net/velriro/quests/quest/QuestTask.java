package net.velriro.quests.quest;

import com.google.gson.JsonObject;

import java.util.Set;

import net.velriro.quests.quest.task.BreakBlockTask;
import net.velriro.quests.quest.task.CatchPokemonTask;
import net.velriro.quests.quest.task.CatchTypesTask;
import net.velriro.quests.quest.task.CommandTask;
import net.velriro.quests.quest.task.CraftItemTask;
import net.velriro.quests.quest.task.CrateOpenTask;
import net.velriro.quests.quest.task.DefeatPokemonTask;
import net.velriro.quests.quest.task.EvolveFullLineTask;
import net.velriro.quests.quest.task.GatherApricornTask;
import net.velriro.quests.quest.task.GatherBerryTask;
import net.velriro.quests.quest.task.GtsBuyTask;
import net.velriro.quests.quest.task.GtsSellTask;
import net.velriro.quests.quest.task.InventoryTask;
import net.velriro.quests.quest.task.JobLevelTask;
import net.velriro.quests.quest.task.KillEntityTask;
import net.velriro.quests.quest.task.MedalCountTask;
import net.velriro.quests.quest.task.PcSpeciesCountTask;
import net.velriro.quests.quest.task.PokedexRegisteredTask;
import net.velriro.quests.quest.task.PokemonEvsMaxedTask;
import net.velriro.quests.quest.task.PokemonLevelTask;
import net.velriro.quests.quest.task.PokemonTradeTask;
import net.velriro.quests.quest.task.PokestopClaimTask;
import net.velriro.quests.quest.task.PvpBattleWinTask;
import net.velriro.quests.quest.task.PvpKillTask;
import net.velriro.quests.quest.task.StatueDiscoverTask;
import net.velriro.quests.quest.task.TrainerDefeatTask;
import net.velriro.quests.quest.task.WonderTradeTask;
import net.minecraft.class_1661;
import net.minecraft.class_2960;

/** Una tarea individual dentro de una quest. Base abstracta polimorfica. */
public abstract class QuestTask {

    /**
     * Fixed at construction; the factory picks the concrete class from "type", so this never
     * changes after that.
     */
    protected final QuestTaskType type;
    /**
     * Not final because each loadFromJson overwrites it after the no-arg constructor has set a
     * placeholder of 1.
     */
    protected int required;

    /** Titulo explicito de la tarea, leido de "taskDesc"; puede ser null. */
    protected String taskDescription;

    /** Flag leido del campo "distinct" del JSON. Ver isDistinct(). */
    protected boolean distinct;

    protected QuestTask(QuestTaskType type, int required) {
        this.type = type;
        this.required = required;
    }

    /**
     * Cada tipo concreto sobreescribe solo el hook relevante. Devuelve 0 si el evento no
     * aplica a esta tarea.
     */
    public int onBlockBreak(class_2960 blockId) {
        // Each hook returns the progress this event adds, or a current-state value for the
        // recalculated hooks. Zero always means the event does not apply.
        return 0;
    }

    public int onEntityKill(class_2960 entityType) {
        return 0;
    }

    public int onItemCraft(class_2960 itemId, int count) {
        return 0;
    }

    public int onPokemonCatch(CaptureContext capture) {
        return 0;
    }

    public int onPokemonDefeat(DefeatContext defeat) {
        return 0;
    }

    public int onBerryGather(String berryId) {
        return 0;
    }

    public int onApricornGather(String apricornId) {
        return 0;
    }

    /** Tier del pokestop reclamado. */
    public int onPokestopClaim(String tierName) {
        return 0;
    }

    /** Un trainer derrotado en batalla. */
    public int onTrainerDefeat(String trainerId) {
        return 0;
    }

    /** Una estatua descubierta. */
    public int onStatueDiscover(String estatuaId) {
        return 0;
    }

    /** Un intercambio de la Wonder Trade completado. */
    public int onWonderTrade() {
        return 0;
    }

    /** Venta del propio jugador completada en el GTS. */
    public int onGtsSold(String kind) {
        return 0;
    }

    /** Compra hecha en el GTS. */
    public int onGtsBought(String kind) {
        return 0;
    }

    /** Un Pokemon intercambiado con otro jugador. */
    public int onPokemonTrade() {
        return 0;
    }

    /** Una batalla PvP ganada. */
    public int onPvpBattleWin() {
        return 0;
    }

    /** Muerte de un jugador a manos de otro. */
    public int onPvpKill() {
        return 0;
    }

    /** Apertura de una crate completada. */
    public int onCrateOpen(String crateId) {
        return 0;
    }

    /** Evolucion de un Pokemon: origen y destino del salto. */
    public int onEvolution(String origen, String destino) {
        return 0;
    }

    /** Chequeo del inventario del jugador; mide estado actual, no incrementa. */
    public int onInventoryCheck(class_1661 inventory) {
        return 0;
    }

    /** Progreso recalculado desde la PC (especies distintas), no por evento. */
    public int onPcSpeciesCount(int distinctSpecies) {
        return 0;
    }

    /** Progreso recalculado desde la Pokedex (especies registradas), no por evento. */
    public int onPokedexCount(int registeredSpecies) {
        return 0;
    }

    /** Progreso recalculado desde el nivel de trabajo mas alto, no por evento. */
    public int onJobLevel(int highestLevel) {
        return 0;
    }

    /** Progreso recalculado desde las medallas del jugador, no por evento. */
    public int onMedalCount(Set<String> ownedMedals) {
        return 0;
    }

    /** Progreso recalculado desde el nivel del Pokemon más alto del jugador, no por evento. */
    public int onPokemonLevel(int highestLevel) {
        return 0;
    }

    /** Progreso recalculado: hay algún Pokemon con todos los EVs a máximo (1) o no (0), no por evento. */
    public int onPokemonEvsMaxed(int hasOne) {
        return 0;
    }

    /**
     * Las tareas absolutas miden estado actual (inventario, tamaño de PC, especies
     * registradas...) en vez de acumular eventos.
     */
    public boolean isAbsolute() {
        // These are the same seven types whose hooks are documented as recalculated rather than
        // per event. A new state-measuring type must be added here as well, or isAbsolute returns
        // false for it.
        return type == QuestTaskType.INVENTORY
            || type == QuestTaskType.PC_SPECIES_COUNT
            || type == QuestTaskType.POKEDEX_REGISTERED
            || type == QuestTaskType.JOB_LEVEL
            || type == QuestTaskType.MEDAL_COUNT
            || type == QuestTaskType.POKEMON_LEVEL
            || type == QuestTaskType.POKEMON_EVS_MAXED;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public abstract JsonObject toJson();

    protected abstract void loadFromJson(JsonObject json);

    /** Factory que lee el campo "type" del JSON y delega la carga especifica. */
    public static QuestTask fromJson(JsonObject json) {
        // The name must match an enum constant exactly, including case. An unknown name makes
        // valueOf throw IllegalArgumentException, and a missing "type" field fails on the null
        // from json.get.
        QuestTaskType type = QuestTaskType.valueOf(json.get("type").getAsString());
        // This switch expression has no default. Adding a QuestTaskType constant without a case
        // here stops compilation instead of failing at load time.
        QuestTask task = switch (type) {
            case BREAK_BLOCK -> new BreakBlockTask();
            case KILL_ENTITY -> new KillEntityTask();
            case CRAFT_ITEM -> new CraftItemTask();
            case INVENTORY -> new InventoryTask();
            case COBBLEMON_CATCH -> new CatchPokemonTask();
            case COBBLEMON_DEFEAT -> new DefeatPokemonTask();
            case GATHER_BERRY -> new GatherBerryTask();
            case GATHER_APRICORN -> new GatherApricornTask();
            case COMMAND -> new CommandTask();
            case POKESTOP_CLAIM -> new PokestopClaimTask();
            case TRAINER_DEFEAT -> new TrainerDefeatTask();
            case WONDERTRADE -> new WonderTradeTask();
            case GTS_SELL -> new GtsSellTask();
            case GTS_BUY -> new GtsBuyTask();
            case POKEMON_TRADE -> new PokemonTradeTask();
            case PC_SPECIES_COUNT -> new PcSpeciesCountTask();
            case POKEDEX_REGISTERED -> new PokedexRegisteredTask();
            case CATCH_TYPES -> new CatchTypesTask();
            case EVOLVE_FULL_LINE -> new EvolveFullLineTask();
            case CRATE_OPEN -> new CrateOpenTask();
            case PVP_BATTLE_WIN -> new PvpBattleWinTask();
            case PVP_KILL -> new PvpKillTask();
            case JOB_LEVEL -> new JobLevelTask();
            case MEDAL_COUNT -> new MedalCountTask();
            case POKEMON_LEVEL -> new PokemonLevelTask();
            case POKEMON_EVS_MAXED -> new PokemonEvsMaxedTask();
            case STATUE_DISCOVER -> new StatueDiscoverTask();
        };
        // Runs before the common fields are applied, so loadFromJson cannot rely on
        // taskDescription or distinct. If "taskDesc" or "distinct" is absent or JSON null, the
        // default stays: null and false.
        task.loadFromJson(json);
        // Comunes a todo tipo: título explícito y flag distinct.
        if (json.has("taskDesc") && !json.get("taskDesc").isJsonNull()) {
            task.taskDescription = json.get("taskDesc").getAsString();
        }
        if (json.has("distinct") && !json.get("distinct").isJsonNull()) {
            task.distinct = json.get("distinct").getAsBoolean();
        }
        return task;
    }

    public QuestTaskType getType() {
        return type;
    }

    public int getRequired() {
        return required;
    }

    /** Titulo explicito o null. */
    public String getTaskDescription() {
        return taskDescription;
    }

    public void setTaskDescription(String description) {
        this.taskDescription = description;
    }
}
