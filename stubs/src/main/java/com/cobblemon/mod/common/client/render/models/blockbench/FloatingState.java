// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.client.render.models.blockbench.FloatingState: only the members the mod uses.
package com.cobblemon.mod.common.client.render.models.blockbench;

/** The animation state of a model drawn outside the world (GUI portraits). */
public class FloatingState {
}
