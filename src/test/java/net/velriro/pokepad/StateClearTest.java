/*
 * Fills three client states by opening the home screen with the pc node granted, then the taxi and
 * cazas screens. It then fires the Fabric join event by hand and checks that each state is
 * emptied. The finally block revokes the node and requests a new status, waiting on settle, so the
 * status snapshot is filled again for later tests.
 */
package net.velriro.pokepad;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.impl.networking.Transport;
import net.minecraft.class_310;
import net.velriro.TestHost;
import net.velriro.client.pokepad.modules.cazas.ClientCazasState;
import net.velriro.client.pokepad.modules.taxi.ClientTaxiState;
import net.velriro.client.pokepad.network.ClientPacketHandler;
import net.velriro.client.pokepad.state.PokePadStatusState;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Joining a server clears the PokePad client states, each registered with PokePadStateRegistry. */
class StateClearTest {

    @Test
    void joinClearsTheClientStates() {
        // Each opened screen makes the server send its data, which fills the states asserted just
        // below.
        TestHost.run("perm cobblemon.command.pc true", "key v", "close", "/taxi", "close", "/cazas", "close");
        try {
            assertTrue(PokePadStatusState.getSnapshot().pcAllowed());
            assertFalse(ClientTaxiState.getPoints().isEmpty());
            assertTrue(ClientCazasState.get().hasData());

            class_310 client = class_310.method_1551();
            // Invokes the registered join listeners directly, as a real connection would, without
            // reconnecting.
            ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(client.method_1562(), Transport::toServer, client);

            assertEquals(PokePadStatusState.Snapshot.EMPTY, PokePadStatusState.getSnapshot());
            assertTrue(ClientTaxiState.getPoints().isEmpty());
            assertFalse(ClientCazasState.get().hasData());
        } finally {
            TestHost.run("perm cobblemon.command.pc false");
            ClientPacketHandler.requestStatus();
            TestHost.get().settle();
        }
    }
}
