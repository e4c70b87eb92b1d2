package net.velriro.client.cosmetics.cosmetic;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.jetbrains.annotations.Nullable;

/** Estado de equipamiento + colección de un jugador. */
@Environment(EnvType.CLIENT)
public record PlayerCosmetics(
    @Nullable String hatId,
    @Nullable String petId,
    List<String>     ownedHats,
    List<String>     ownedPets,
    // true = desbloqueados todos los cosméticos implícitamente
    boolean          fullUnlock
) {
    /**
     * Shared instance with nothing equipped, nothing owned and no full unlock.
     */
    public static final PlayerCosmetics EMPTY = new PlayerCosmetics(null, null, List.of(), List.of(), false);

    /** @return el ID equipado del tipo indicado (null si nada equipado). */
    @Nullable
    public String getEquipped(CosmeticType type) {
        // The switch has no default, so a new CosmeticType fails compilation here until it is
        // mapped.
        return switch (type) {
            case HAT -> hatId;
            case PET -> petId;
        };
    }

    /** @return la lista de cosmeticos poseídos del tipo indicado. */
    public List<String> getOwned(CosmeticType type) {
        return switch (type) {
            case HAT -> ownedHats;
            case PET -> ownedPets;
        };
    }

    /** @return true si el jugador posee (o tiene fullUnlock) el cosmetico dado. */
    public boolean isOwned(CosmeticType type, String id) {
        // fullUnlock short-circuits, so the owned lists are not consulted at all when it is true.
        return fullUnlock || getOwned(type).contains(id);
    }
}
