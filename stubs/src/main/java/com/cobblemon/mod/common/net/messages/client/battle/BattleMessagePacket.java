// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.net.messages.client.battle.BattleMessagePacket: only the members
// the mod uses.
package com.cobblemon.mod.common.net.messages.client.battle;

import java.util.List;

import net.minecraft.class_2561;

/** The battle messages the server sends to a client, for its battle log. */
public class BattleMessagePacket {
    private final List<class_2561> messages;

    public BattleMessagePacket(List<class_2561> messages) {
        this.messages = List.copyOf(messages);
    }

    public List<class_2561> getMessages() {
        return messages;
    }
}
