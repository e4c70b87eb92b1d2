package net.velriro.pokepad;

/**
 * Single source of truth for every per-feature permission node PokePad gates on.
 * <p>
 * Each key is the permission node a system checks, and each value is the rank expected to hold it.
 */
public final class PokePadPermissions {

    /** Cobblemon system PC. */
    public static final String PERMISSION_PC = "cobblemon.command.pc";
    /**
     * PC access and pokeheal expect the same rank, so renaming it means changing both constants.
     */
    public static final String RANK_PC = "Entrenador";

    /** Cobblemon /pokeheal. */
    public static final String PERMISSION_POKEHEAL = "nautic.pokepad.healpokemon";
    public static final String RANK_POKEHEAL = "Entrenador";

    /** Nautic Daycare. */
    public static final String PERMISSION_GUARDERIA = "nautic.command.guarderia";
    public static final String RANK_GUARDERIA = "Lider";

    /** Nautic Daycare: extra day-care slots. */
    public static final String PERMISSION_GUARDERIA_SLOTS_EXTRA = "nautic.daycare.extraslots.2";
    public static final String RANK_GUARDERIA_SLOTS_EXTRA = "Maestro";

    /** Utility: the rank expected to hold {@code permission}, or {@code null} if unknown. */
    public static String rankFor(String permission) {
        // Null and empty nodes get the same null answer as unknown ones, so callers need only one
        // null check.
        if (permission == null || permission.isEmpty()) return null;
        // Matching is exact, so branch order does not change the result. Every node constant needs
        // its own branch here.
        if (PERMISSION_GUARDERIA_SLOTS_EXTRA.equals(permission)) return RANK_GUARDERIA_SLOTS_EXTRA;
        if (PERMISSION_GUARDERIA.equals(permission)) return RANK_GUARDERIA;
        if (PERMISSION_POKEHEAL.equals(permission)) return RANK_POKEHEAL;
        if (PERMISSION_PC.equals(permission)) return RANK_PC;
        return null;
    }

    private PokePadPermissions() {}
}
