// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.entity.PoseType: only the members the mod uses.
package com.cobblemon.mod.common.entity;

public enum PoseType {
    STAND,
    WALK,
    SLEEP,
    HOVER,
    FLY,
    FLOAT,
    SWIM,
    SHOULDER_LEFT,
    SHOULDER_RIGHT,
    PROFILE,
    PORTRAIT,
    NONE
}
