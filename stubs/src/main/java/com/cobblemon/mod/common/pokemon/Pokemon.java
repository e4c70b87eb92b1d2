// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.pokemon.Pokemon: only the members the mod uses.
package com.cobblemon.mod.common.pokemon;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import com.cobblemon.mod.common.api.abilities.Abilities;
import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.Natures;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.tera.TeraType;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_2561;
import net.minecraft.class_5250;
import net.minecraft.class_5455;

/**
 * One Pokémon as plain data: species and form, level, shininess, gender, nature, ability, IVs/EVs,
 * moves, held item, nickname, friendship, tradeability, tera type, original trainer and the free
 * persistent NBT other mods keep on it. saveToJSON/loadFromJSON round-trip all of it.
 */
public class Pokemon {
    public static final Companion Companion = new Companion();

    private UUID uuid = UUID.randomUUID();
    private Species species;
    private FormData form;
    private int level = 1;
    private boolean shiny;
    private Gender gender = Gender.GENDERLESS;
    private Nature nature = Natures.getRandomNature();
    private Ability ability;
    private IVs ivs = IVs.createRandomIVs();
    private EVs evs = new EVs();
    private final MoveSet moveSet = new MoveSet();
    private class_1799 heldItem = class_1799.field_8037;
    private class_5250 nickname;
    private int friendship = 50;
    private boolean tradeable = true;
    private TeraType teraType;
    private String originalTrainerName;
    private class_2487 persistentData = new class_2487();

    public Pokemon() {
        setSpecies(PokemonSpecies.getByName("bulbasaur"));
    }

    public UUID getUuid() {
        return uuid;
    }

    public Species getSpecies() {
        return species;
    }

    /** Changes species: standard form, first ability, a gender drawn from the species ratio, matching tera type. */
    public void setSpecies(Species species) {
        this.species = species;
        this.form = species.getStandardForm();
        this.ability = form.getAbilities().isEmpty() ? null : form.getAbilities().get(0).getTemplate().create(false);
        float ratio = species.getMaleRatio();
        this.gender = ratio < 0 ? Gender.GENDERLESS
                : ThreadLocalRandom.current().nextFloat() < ratio ? Gender.MALE : Gender.FEMALE;
        this.teraType = new TeraType(form.getPrimaryType().getName());
    }

    public void setForm(FormData form) {
        this.form = form;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        // Clamps to a fixed 100, while Cobblemon clamps the level to its configured maximum level.
        this.level = Math.max(1, Math.min(100, level));
    }

    public boolean getShiny() {
        return shiny;
    }

    /** Whether the species carries the "legendary" label. */
    public boolean isLegendary() {
        return species != null && species.getLabels().contains("legendary");
    }

    public void setShiny(boolean shiny) {
        this.shiny = shiny;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public Nature getNature() {
        return nature;
    }

    public void setNature(Nature nature) {
        this.nature = nature;
    }

    public Ability getAbility() {
        return ability;
    }

    public void updateAbility(Ability ability) {
        this.ability = ability;
    }

    public IVs getIvs() {
        return ivs;
    }

    public EVs getEvs() {
        return evs;
    }

    public MoveSet getMoveSet() {
        return moveSet;
    }

    public class_1799 heldItem() {
        return heldItem;
    }

    public class_5250 getNickname() {
        return nickname;
    }

    public void setNickname(class_5250 nickname) {
        this.nickname = nickname;
    }

    /** The nickname when there is one, otherwise the species' translated name. */
    public class_5250 getDisplayName(boolean showTitle) {
        return nickname != null ? nickname.method_27661() : species.getTranslatedName();
    }

    public int getFriendship() {
        return friendship;
    }

    public void setFriendship(int friendship) {
        this.friendship = Math.max(0, Math.min(255, friendship));
    }

    public boolean getTradeable() {
        return tradeable;
    }

    public void setTradeable(boolean tradeable) {
        this.tradeable = tradeable;
    }

    public TeraType getTeraType() {
        return teraType;
    }

    public String getOriginalTrainerName() {
        return originalTrainerName;
    }

    public class_2487 getPersistentData() {
        return persistentData;
    }

    public Iterable<ElementalType> getTypes() {
        return form.getTypes();
    }

    /** The form's aspects, plus "shiny" and the gender aspect. */
    public Set<String> getAspects() {
        Set<String> aspects = new LinkedHashSet<>(form.getAspects());
        if (shiny) {
            aspects.add("shiny");
        }
        if (gender != Gender.GENDERLESS) {
            aspects.add(gender == Gender.MALE ? "male" : "female");
        }
        return aspects;
    }

    public RenderablePokemon asRenderablePokemon() {
        return new RenderablePokemon(species, getAspects(), heldItem);
    }

    /**
     * Writes only the fields this stub keeps, while Cobblemon's Pokemon also saves experience,
     * current health, status and other state.
     */
    public JsonObject saveToJSON(class_5455 registryAccess, JsonObject json) {
        json.addProperty("UUID", uuid.toString());
        json.addProperty("Species", species.getResourceIdentifier().toString());
        json.addProperty("FormId", form.getName());
        json.addProperty("Level", level);
        json.addProperty("Shiny", shiny);
        json.addProperty("Gender", gender.name());
        json.addProperty("Nature", nature.getName().toString());
        if (ability != null) {
            json.addProperty("Ability", ability.getName());
        }
        json.add("IVs", statsToJson(ivs));
        json.add("EVs", statsToJson(evs));
        JsonArray moves = new JsonArray();
        for (Move move : moveSet) {
            moves.add(move.getName());
        }
        json.add("MoveSet", moves);
        if (nickname != null) {
            json.addProperty("Nickname", class_2561.class_2562.method_10867(nickname, registryAccess));
        }
        json.addProperty("Friendship", friendship);
        json.addProperty("Tradeable", tradeable);
        if (teraType != null) {
            json.addProperty("TeraType", teraType.getName());
        }
        if (originalTrainerName != null) {
            json.addProperty("OriginalTrainer", originalTrainerName);
        }
        if (!heldItem.method_7960()) {
            json.addProperty("HeldItem", heldItem.method_57375(registryAccess).toString());
        }
        json.addProperty("PersistentData", persistentData.toString());
        return json;
    }

    public Pokemon loadFromJSON(class_5455 registryAccess, JsonObject json) {
        if (json.has("UUID")) {
            uuid = UUID.fromString(json.get("UUID").getAsString());
        }
        Species loaded = PokemonSpecies.getByName(json.get("Species").getAsString());
        if (loaded == null) {
            throw new IllegalArgumentException("Unknown species " + json.get("Species").getAsString());
        }
        setSpecies(loaded);
        if (json.has("FormId")) {
            form = species.getFormByName(json.get("FormId").getAsString());
        }
        if (json.has("Level")) {
            setLevel(json.get("Level").getAsInt());
        }
        shiny = json.has("Shiny") && json.get("Shiny").getAsBoolean();
        if (json.has("Gender")) {
            gender = Gender.valueOf(json.get("Gender").getAsString());
        }
        if (json.has("Nature") && Natures.getNature(json.get("Nature").getAsString()) != null) {
            nature = Natures.getNature(json.get("Nature").getAsString());
        }
        if (json.has("Ability")) {
            AbilityTemplate template = Abilities.get(json.get("Ability").getAsString());
            if (template != null) {
                ability = template.create(false);
            }
        }
        if (json.has("IVs")) {
            ivs = new IVs();
            statsFromJson(json.getAsJsonObject("IVs"), ivs);
        }
        if (json.has("EVs")) {
            evs = new EVs();
            statsFromJson(json.getAsJsonObject("EVs"), evs);
        }
        moveSet.clear();
        if (json.has("MoveSet")) {
            for (JsonElement e : json.getAsJsonArray("MoveSet")) {
                MoveTemplate template = Moves.getByName(e.getAsString());
                if (template != null) {
                    moveSet.add(template.create());
                }
            }
        }
        nickname = json.has("Nickname") ? class_2561.class_2562.method_10877(json.get("Nickname").getAsString(), registryAccess) : null;
        if (json.has("Friendship")) {
            setFriendship(json.get("Friendship").getAsInt());
        }
        tradeable = !json.has("Tradeable") || json.get("Tradeable").getAsBoolean();
        if (json.has("TeraType")) {
            teraType = new TeraType(json.get("TeraType").getAsString());
        }
        originalTrainerName = json.has("OriginalTrainer") ? json.get("OriginalTrainer").getAsString() : null;
        heldItem = class_1799.field_8037;
        persistentData = new class_2487();
        try {
            if (json.has("HeldItem")) {
                heldItem = class_1799.method_57359(registryAccess, class_2522.method_10718(json.get("HeldItem").getAsString()));
            }
            if (json.has("PersistentData")) {
                persistentData = class_2522.method_10718(json.get("PersistentData").getAsString());
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad NBT in Pokémon JSON", e);
        }
        return this;
    }

    private static JsonObject statsToJson(PokemonStats stats) {
        JsonObject obj = new JsonObject();
        for (Map.Entry<Stat, Integer> e : stats) {
            obj.addProperty(e.getKey().getShowdownId(), e.getValue());
        }
        return obj;
    }

    private static void statsFromJson(JsonObject obj, PokemonStats stats) {
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            Stats stat = Stats.getStat(e.getKey());
            if (stat != null) {
                stats.set(stat, e.getValue().getAsInt());
            }
        }
    }

    @Override
    public String toString() {
        return "Pokemon{" + species + " lv" + level + (shiny ? " shiny" : "") + " " + uuid + "}";
    }

    public static final class Companion {
        private Companion() {
        }

        public Pokemon loadFromJSON(class_5455 registryAccess, JsonObject json) {
            return new Pokemon().loadFromJSON(registryAccess, json);
        }
    }
}
