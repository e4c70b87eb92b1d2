// Stand-in for the battle-info mod's name.modid.client.BattleSideHelper: only the members the mod uses.
package name.modid.client;

import java.util.UUID;

import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;

import net.minecraft.class_310;

/** Tells the local player's side of a client battle from the opposing one. */
public final class BattleSideHelper {
    private BattleSideHelper() {
    }

    public static ClientBattleSide getPlayerSide(ClientBattle battle) {
        UUID me = localPlayer();
        if (battle == null || me == null) {
            return null;
        }
        if (hasActor(battle.getSide1(), me)) {
            return battle.getSide1();
        }
        return hasActor(battle.getSide2(), me) ? battle.getSide2() : null;
    }

    public static ClientBattleSide getOpponentSide(ClientBattle battle) {
        ClientBattleSide mine = getPlayerSide(battle);
        if (mine == null) {
            return null;
        }
        return mine == battle.getSide1() ? battle.getSide2() : battle.getSide1();
    }

    private static boolean hasActor(ClientBattleSide side, UUID uuid) {
        if (side == null) {
            return false;
        }
        for (ClientBattleActor actor : side.getActors()) {
            if (uuid.equals(actor.getUuid())) {
                return true;
            }
        }
        return false;
    }

    private static UUID localPlayer() {
        class_310 client = class_310.method_1551();
        return client == null || client.field_1724 == null ? null : client.field_1724.method_5667();
    }
}
