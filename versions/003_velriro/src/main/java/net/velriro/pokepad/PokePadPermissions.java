package net.velriro.pokepad;

/**
 * Constantes de permisos esperadas por PokePad.
 */
public final class PokePadPermissions {

    // ==================== NODOS DE PERMISO ====================

    /** Permiso para usar el comando /pc (Cobblemon) */
    public static final String PERMISSION_PC = "cobblemon.command.pc";

    /** Permiso para usar el comando /pokeheal (Cobblemon) */
    public static final String PERMISSION_POKEHEAL = "cobblemon.command.healpokemon.self";

    /** Permiso para usar el comando /guarderia (Nautic) */
    public static final String PERMISSION_GUARDERIA = "nautic.command.guarderia";

    // ==================== RANGOS ====================
    // Nombre del grupo que otorga acceso a esta función vía PokePad (null = sin rango asignado).

    /** Rango para /pc desde PokePad */
    public static final String RANK_PC = null;

    /** Rango para /pokeheal desde PokePad */
    public static final String RANK_POKEHEAL = null;

    /** Rango para /guardería desde PokePad */
    public static final String RANK_GUARDERIA = null;

    /**
     * Holds only constants. A null RANK_* means no rank grants that feature, so readers must
     * handle null before using it as a group name.
     */
    private PokePadPermissions() {
    }
}
