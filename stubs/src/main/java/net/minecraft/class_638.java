// Stand-in for Minecraft 1.21.1 net.minecraft.client.world.ClientWorld (class_638): the client's copy of the world
// (the overworld) and the players in it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    public class_638() {
        super(true, class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("overworld")));
    }

    /** getPlayers */
    public List<class_742> method_18456() {
        // A new list is built on each call; the game returns its live player list.
        List<class_742> players = new ArrayList<>();
        for (class_1297 entity : entities()) {
            if (entity instanceof class_742 player) {
                players.add(player);
            }
        }
        return players;
    }
}
