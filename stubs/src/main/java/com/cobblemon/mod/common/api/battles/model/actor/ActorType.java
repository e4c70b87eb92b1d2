// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.battles.model.actor.ActorType: only the members the mod uses.
package com.cobblemon.mod.common.api.battles.model.actor;

public enum ActorType {
    PLAYER,
    WILD,
    NPC
}
