// Stand-in for Fabric API net.fabricmc.fabric.api.resource.ResourceReloadListenerKeys: ids of vanilla reload stages.
package net.fabricmc.fabric.api.resource;

import net.minecraft.class_2960;

public final class ResourceReloadListenerKeys {
    public static final class_2960 MODELS = class_2960.method_60656("models");

    private ResourceReloadListenerKeys() {
    }
}
