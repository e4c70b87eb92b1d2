// Part of the Cobblemon 1.6 stand-in: a baked model Cobblemon looks up by id (its BakingOverride).
package com.cobblemon.mod.common.client;

import net.fabricmc.fabric.api.client.model.loading.v1.FabricBakedModelManager;
import net.minecraft.class_1087;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public class BakingOverride {
    private final class_2960 modelLocation;

    public BakingOverride(class_2960 modelLocation) {
        this.modelLocation = modelLocation;
    }

    /** The model as the client's baked model manager currently has it. */
    public class_1087 getModel() {
        return ((FabricBakedModelManager) class_310.method_1551().method_1554()).getModel(modelLocation);
    }
}
