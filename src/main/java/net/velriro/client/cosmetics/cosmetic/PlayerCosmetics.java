/*
 * One player's cosmetic state: the equipped id for each slot, the ids owned for each slot, and a
 * flag that unlocks everything. The accessors switch on CosmeticType to pick the field for a slot.
 */
package net.velriro.client.cosmetics.cosmetic;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public record PlayerCosmetics(
        @Nullable String hatId,
        @Nullable String petId,
        List<String> ownedHats,
        List<String> ownedPets,
        boolean fullUnlock
) {
    /**
     * Nothing equipped, nothing owned and no full unlock.
     */
    public static final PlayerCosmetics EMPTY =
            new PlayerCosmetics(null, null, List.of(), List.of(), false);

    public @Nullable String getEquipped(CosmeticType type) {
        return switch (type) {
            case HAT -> hatId;
            case PET -> petId;
        };
    }

    public List<String> getOwned(CosmeticType type) {
        return switch (type) {
            case HAT -> ownedHats;
            case PET -> ownedPets;
        };
    }

    /**
     * Full unlock reports every id as owned, even one that is not in the list.
     */
    public boolean isOwned(CosmeticType type, String id) {
        return fullUnlock || getOwned(type).contains(id);
    }
}
