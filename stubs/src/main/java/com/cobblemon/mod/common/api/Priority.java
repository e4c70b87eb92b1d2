// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.Priority: only the members the mod uses.
package com.cobblemon.mod.common.api;

/** Event subscription priority; HIGHEST runs first. */
public enum Priority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
