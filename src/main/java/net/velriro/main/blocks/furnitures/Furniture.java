/*
 * Catalog of the furniture blocks. Each constant carries a registry id, an English name and a
 * FurnitureKind. FurnitureBlocks walks values() in declaration order to register one block and one
 * block item per constant, and picks each block's class by kind. It fills the creative tab in that
 * same order, so reordering constants reorders the tab.
 */
package net.velriro.main.blocks.furnitures;

/**
 * Catalogo de muebles decorativos del modpack.
 *
 * Cada entrada declara su identificador de registro, su nombre en ingles
 * y el tipo de mueble, que decide el bloque con el que se registra.
 */
public enum Furniture {

    /**
     * These two entries are the only keys in FurnitureBlock's seat-height map, so clicking them
     * seats the player; the other SOLID entries act as plain blocks.
     */
    PIKACHU_CHAIR("pikachu_chair", "Pikachu Chair",
            FurnitureKind.SOLID),
    PIKACHU_COUCH("pikachu_couch", "Pikachu Couch",
            FurnitureKind.SOLID),
    /**
     * The only entry that FurnitureBlock gives a half-height shape instead of a full cube.
     */
    COFFEE_SINSTEA("coffee_sinstea", "Coffee Sinstea",
            FurnitureKind.SOLID),
    /**
     * CONTAINER entries become barrel blocks, and FurnitureBlocks ties both barrels to one block
     * entity type after all blocks are registered.
     */
    BARREL_FILLED_WITH_MASTERBALLS("barrel_filled_with_masterballs", "Barrel Filled With Masterballs",
            FurnitureKind.CONTAINER),
    BARREL_FILLED_WITH_POKE_BALLS("barrel_filled_with_poke_balls", "Barrel Filled With Poke Balls",
            FurnitureKind.CONTAINER),
    POKEBALL_LAMP("pokeball_lamp", "Pokeball Lamp",
            FurnitureKind.SOLID),
    POKEBALL_STRING_LIGHTS("pokeball_string_lights", "Pokeball String Lights",
            FurnitureKind.SOLID),
    BUG_BANNER("bug_banner", "Bug Banner",
            FurnitureKind.BANNER),
    DARK_BANNER("dark_banner", "Dark Banner",
            FurnitureKind.BANNER),
    /**
     * The kind, not the id, picks the block class, so this is a banner block even though its id
     * lacks the banner suffix; the id is also the registry path.
     */
    DRAGON("dragon", "Dragon",
            FurnitureKind.BANNER),
    ELECTRIC_BANNER("electric_banner", "Electric Banner",
            FurnitureKind.BANNER),
    FAIRY_BANNER("fairy_banner", "Fairy Banner",
            FurnitureKind.BANNER),
    FIGHTING_BANNER("fighting_banner", "Fighting Banner",
            FurnitureKind.BANNER),
    FIRE_BANNER("fire_banner", "Fire Banner",
            FurnitureKind.BANNER),
    FLYING_BANNER("flying_banner", "Flying Banner",
            FurnitureKind.BANNER),
    GHOST_BANNER("ghost_banner", "Ghost Banner",
            FurnitureKind.BANNER),
    GRASS_BANNER("grass_banner", "Grass Banner",
            FurnitureKind.BANNER),
    GROUND_BANNER("ground_banner", "Ground Banner",
            FurnitureKind.BANNER),
    ICE_BANNER("ice_banner", "Ice Banner",
            FurnitureKind.BANNER),
    NORMAL_BANNER("normal_banner", "Normal Banner",
            FurnitureKind.BANNER),
    POISON_BANNER("poison_banner", "Poison Banner",
            FurnitureKind.BANNER),
    PSYCHIC_BANNER("psychic_banner", "Psychic Banner",
            FurnitureKind.BANNER),
    ROCK_BANNER("rock_banner", "Rock Banner",
            FurnitureKind.BANNER),
    STEEL_BANNER("steel_banner", "Steel Banner",
            FurnitureKind.BANNER),
    WATER_BANNER("water_banner", "Water Banner",
            FurnitureKind.BANNER),
    GYARADOS_POKEMON_CARD_RUG("gyarados_pokemon_card_rug", "Gyarados Pokemon Card Rug",
            FurnitureKind.CARPET),
    PANGORO_BEAR_RUG("pangoro_bear_rug", "Pangoro Bear Rug",
            FurnitureKind.CARPET),
    URSARING_BEAR_RUG("ursaring_bear_rug", "Ursaring Bear Rug",
            FurnitureKind.CARPET),
    POKEBALL_BEACH_BLANKET("pokeball_beach_blanket", "Pokeball Beach Blanket",
            FurnitureKind.CARPET),
    POKEBALL_BED("pokeball_bed", "Pokeball Bed",
            FurnitureKind.BED),
    /**
     * Of the TALL entries, only this one reports modelInUpperHalf.
     */
    GYM_LEADER_STATUE("gym_leader_statue", "Gym Leader Statue",
            FurnitureKind.TALL),
    JUGGLYPUFF_BEACH_UMBRELLA("jugglypuff_beach_umbrella", "Jugglypuff Beach Umbrella",
            FurnitureKind.TALL),
    GYRADOS_HEAD("gyrados_head", "Gyrados Head",
            FurnitureKind.HEAD);

    /**
     * Registry path without namespace; it must be unique across constants because each one becomes
     * both a block id and an item id.
     */
    private final String id;
    private final String englishName;
    private final FurnitureKind kind;

    Furniture(String id, String englishName, FurnitureKind kind) {
        this.id = id;
        this.englishName = englishName;
        this.kind = kind;
    }

    /** Identificador de registro del bloque (sin namespace). */
    public String getId() {
        return id;
    }

    /** Nombre en ingles, p. ej. "Pikachu Chair". */
    public String getEnglishName() {
        return englishName;
    }

    public FurnitureKind getKind() {
        return kind;
    }

    /**
     * Si el modelo se coloca en la mitad superior de la estructura de dos bloques.
     * Solo {@link #GYM_LEADER_STATUE} lo hace.
     */
    public boolean modelInUpperHalf() {
        // Identity check against one constant, so JUGGLYPUFF_BEACH_UMBRELLA, the other TALL entry,
        // returns false.
        return this == GYM_LEADER_STATUE;
    }
}
