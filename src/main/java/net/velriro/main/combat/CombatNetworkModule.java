package net.velriro.main.combat;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * Registra los paquetes S2C (servidor -> cliente) de velriro-main que
 * atañen al sistema de combate y PvP.
 */
public final class CombatNetworkModule {

    private CombatNetworkModule() {
    }

    /**
     * Run once at startup, before any send. Client and server need the same three ids and codecs.
     */
    public static void initialize() {
        PayloadTypeRegistry.playS2C().register(S2CPvpStatePacket.TYPE, S2CPvpStatePacket.CODEC);
        PayloadTypeRegistry.playS2C().register(S2CPvpBulkStatePacket.TYPE, S2CPvpBulkStatePacket.CODEC);
        PayloadTypeRegistry.playS2C().register(S2CCombatTagPacket.TYPE, S2CCombatTagPacket.CODEC);
    }
}
