// Stand-in for Minecraft 1.21.1 net.minecraft.component.type.ProfileComponent (class_9296): only the members the mod uses.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.PropertyMap;
import java.util.Optional;
import java.util.UUID;

public record class_9296(Optional<String> comp_2410, Optional<UUID> comp_2411, PropertyMap comp_2412, GameProfile comp_2413) {
    public class_9296(GameProfile profile) {
        this(Optional.of(profile.getName()), Optional.of(profile.getId()), profile.getProperties(), profile);
    }

    public class_9296(Optional<String> name, Optional<UUID> id, PropertyMap properties) {
        // Unlike the game, the built profile gets none of these properties.
        this(name, id, properties, new GameProfile(id.orElse(class_156.field_25140), name.orElse("")));
    }
}
