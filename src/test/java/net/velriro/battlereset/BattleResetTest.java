package net.velriro.battlereset;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import net.velriro.TestHost;
import org.junit.jupiter.api.Test;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertNull;

/** A battle the client still shows is ended when the player leaves and joins again. */
class BattleResetTest {

    @Test
    void rejoiningEndsTheClientBattle() {
        // A client battle with only an id; rejoining must clear it.
        CobblemonClient.INSTANCE.setBattle(new ClientBattle(UUID.randomUUID(), null, null));
        TestHost.run("rejoin");
        assertNull(CobblemonClient.INSTANCE.getBattle());
    }
}
