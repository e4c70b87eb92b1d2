// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.client.CobblemonBakingOverrides: only the members the mod uses.
package com.cobblemon.mod.common.client;

import net.minecraft.class_2960;

/** The block models Cobblemon bakes itself (here: the restoration tank's). */
public final class CobblemonBakingOverrides {
    public static final CobblemonBakingOverrides INSTANCE = new CobblemonBakingOverrides();

    private final BakingOverride[] fluidChunked = new BakingOverride[8];
    private final BakingOverride fluidBubbling = model("restoration_tank_fluid_bubbling");
    private final BakingOverride connector = model("restoration_tank_connector");

    private CobblemonBakingOverrides() {
        for (int i = 0; i < fluidChunked.length; i++) {
            fluidChunked[i] = model("restoration_tank_fluid_chunked_" + (i + 1));
        }
    }

    private static BakingOverride model(String name) {
        return new BakingOverride(class_2960.method_60655("cobblemon", "block/" + name));
    }

    public BakingOverride getRESTORATION_TANK_FLUID_CHUNKED_1() {
        return fluidChunked[0];
    }

    public BakingOverride getRESTORATION_TANK_FLUID_CHUNKED_2() {
        return fluidChunked[1];
    }

    public BakingOverride getRESTORATION_TANK_FLUID_CHUNKED_3() {
        return fluidChunked[2];
    }

    public BakingOverride getRESTORATION_TANK_FLUID_CHUNKED_4() {
        return fluidChunked[3];
    }

    public BakingOverride getRESTORATION_TANK_FLUID_CHUNKED_5() {
        return fluidChunked[4];
    }

    public BakingOverride getRESTORATION_TANK_FLUID_CHUNKED_6() {
        return fluidChunked[5];
    }

    public BakingOverride getRESTORATION_TANK_FLUID_CHUNKED_7() {
        return fluidChunked[6];
    }

    public BakingOverride getRESTORATION_TANK_FLUID_CHUNKED_8() {
        return fluidChunked[7];
    }

    public BakingOverride getRESTORATION_TANK_FLUID_BUBBLING() {
        return fluidBubbling;
    }

    public BakingOverride getRESTORATION_TANK_CONNECTOR() {
        return connector;
    }
}
