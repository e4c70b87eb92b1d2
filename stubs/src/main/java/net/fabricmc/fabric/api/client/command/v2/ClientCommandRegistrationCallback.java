// Stand-in for Fabric API net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback: registration of
// client-side commands into the client's dispatcher.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_7157;

@FunctionalInterface
public interface ClientCommandRegistrationCallback {
    Event<ClientCommandRegistrationCallback> EVENT = EventFactory.createArrayBacked(
            ClientCommandRegistrationCallback.class, callbacks -> (dispatcher, registryAccess) -> {
                for (ClientCommandRegistrationCallback callback : callbacks) {
                    callback.register(dispatcher, registryAccess);
                }
            });

    void register(CommandDispatcher<FabricClientCommandSource> dispatcher, class_7157 registryAccess);
}
