// Stand-in for Minecraft 1.21.1 net.minecraft.util.UserCache (class_3312): the profiles of players seen.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class class_3312 {
    private final Map<String, GameProfile> byName = new ConcurrentHashMap<>();

    /**
     * Only names passed to remember are found; Minecraft's user cache also asks the profile
     * service about unknown names.
     */
    public Optional<GameProfile> method_14515(String name) {
        return Optional.ofNullable(byName.get(name.toLowerCase(java.util.Locale.ROOT)));
    }

    void remember(GameProfile profile) {
        byName.put(profile.getName().toLowerCase(java.util.Locale.ROOT), profile);
    }
}
