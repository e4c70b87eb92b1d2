// Stand-in for Fabric Loader net.fabricmc.api.DedicatedServerModInitializer (the "server" entrypoint).
package net.fabricmc.api;

@FunctionalInterface
public interface DedicatedServerModInitializer {
    void onInitializeServer();
}
