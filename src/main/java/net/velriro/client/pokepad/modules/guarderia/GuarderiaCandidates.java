/*
 * Read-only client checks that decide whether a Pokemon can go into the male or female daycare
 * slot, and why not. rejectionReasonRaw tests in a fixed order: null, egg, castrated, then gender
 * fit. The first failure returns a tooltip string from GuarderiaTooltips.str with a Spanish
 * fallback. rejectionReason turns that string into text through GuarderiaTooltips.parse, and
 * isEligible only checks for null. Helpers catch any Throwable and return a neutral value.
 */
package net.velriro.client.pokepad.modules.guarderia;

import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_2487;
import net.minecraft.class_5250;

/** Comprobaciones cliente (solo lectura) de los candidatos a la guarderia. */
public final class GuarderiaCandidates {
    private static final String CASTRATED_KEY = "daycareCastrated";
    private static final String BREED_CHARGES_KEY = "daycareBreedCharges";
    private static final String EGG_SPECIES = "cobblemon:daycare_egg";
    private static final String DITTO_SPECIES = "cobblemon:ditto";

    private GuarderiaCandidates() {}

    /**
     * Returns null when the Pokemon is eligible.
     */
    public static class_5250 rejectionReason(Pokemon pokemon, boolean forMale) {
        String raw = rejectionReasonRaw(pokemon, forMale);
        return raw == null ? null : GuarderiaTooltips.parse(raw);
    }

    /**
     * Order decides the message: an egg that is also flagged castrated reports the egg reason.
     */
    private static String rejectionReasonRaw(Pokemon pokemon, boolean forMale) {
        if (pokemon == null) return GuarderiaTooltips.str("motivo-no-disponible", "No disponible");
        if (isEgg(pokemon)) return GuarderiaTooltips.str("motivo-huevo", "Es un huevo");
        if (isCastrated(pokemon)) return GuarderiaTooltips.str("motivo-castrado", "Está castrado");
        if (!fitsSlot(pokemon, forMale)) {
            return forMale ? GuarderiaTooltips.str("motivo-no-macho", "No es macho") : GuarderiaTooltips.str("motivo-no-hembra", "No es hembra");
        }
        return null;
    }

    public static boolean isEligible(Pokemon pokemon, boolean forMale) {
        return rejectionReasonRaw(pokemon, forMale) == null;
    }

    private static boolean fitsSlot(Pokemon pokemon, boolean forMale) {
        // Ditto and genderless Pokemon fit either slot, and a failing gender read rejects it.
        if (isDitto(pokemon)) return true;
        try {
            Gender gender = pokemon.getGender();
            if (gender == Gender.GENDERLESS) return true;
            return forMale ? gender == Gender.MALE : gender == Gender.FEMALE;
        } catch (Throwable t) { return false; }
    }

    public static boolean isCastrated(Pokemon pokemon) {
        try { return pokemon.getPersistentData().method_10577(CASTRATED_KEY); }
        catch (Throwable t) { return false; }
    }

    public static int breedCharges(Pokemon pokemon) {
        try {
            class_2487 data = pokemon.getPersistentData();
            if (!data.method_10545(BREED_CHARGES_KEY)) return 0;
            // A missing key gives 0, and a negative stored count is clamped to 0.
            return Math.max(0, data.method_10550(BREED_CHARGES_KEY));
        } catch (Throwable t) { return 0; }
    }

    public static boolean isEgg(Pokemon pokemon) {
        return EGG_SPECIES.equals(speciesId(pokemon));
    }

    public static boolean isDitto(Pokemon pokemon) {
        return DITTO_SPECIES.equals(speciesId(pokemon));
    }

    /**
     * Returns "" on failure, so isEgg and isDitto are then false.
     */
    public static String speciesId(Pokemon pokemon) {
        try { return pokemon.getSpecies().getResourceIdentifier().toString(); }
        catch (Throwable t) { return ""; }
    }

    public static String displayName(Pokemon pokemon) {
        try { return pokemon.getDisplayName(true).getString(); }
        catch (Throwable t) { return GuarderiaTooltips.unknownMarker(); }
    }
}
