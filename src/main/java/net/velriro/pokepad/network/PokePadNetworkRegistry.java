/*
 * Declares the PokePad network payloads to Fabric and gives server code short helpers that build
 * one payload and send it to a single player. registerPayloadTypes binds each payload's TYPE id to
 * its CODEC: four for server-to-client traffic and one for client-to-server. It has to run before
 * any helper here sends, or any receiver handles, these payloads, because Fabric only carries
 * registered payload types.
 */
package net.velriro.pokepad.network;

import net.velriro.pokepad.network.packet.C2SPokePadStatusRequestPacket;
import net.velriro.pokepad.network.packet.S2COpenPokePadPacket;
import net.velriro.pokepad.network.packet.S2COpenScreenPacket;
import net.velriro.pokepad.network.packet.S2CPokePadProfilePacket;
import net.velriro.pokepad.network.packet.S2CPokePadStatusPacket;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

public final class PokePadNetworkRegistry {

    private PokePadNetworkRegistry() {}

    public static void registerPayloadTypes() {
        PayloadTypeRegistry.playS2C()
            .register(S2CPokePadProfilePacket.TYPE, S2CPokePadProfilePacket.CODEC);
        PayloadTypeRegistry.playS2C()
            .register(S2COpenPokePadPacket.TYPE, S2COpenPokePadPacket.CODEC);
        PayloadTypeRegistry.playS2C()
            .register(S2COpenScreenPacket.TYPE, S2COpenScreenPacket.CODEC);
        PayloadTypeRegistry.playS2C()
            .register(S2CPokePadStatusPacket.TYPE, S2CPokePadStatusPacket.CODEC);
        PayloadTypeRegistry.playC2S()
            .register(C2SPokePadStatusRequestPacket.TYPE, C2SPokePadStatusRequestPacket.CODEC);
    }

    /**
     * Builds a fresh profile payload from the job name and level on every call; nothing is cached
     * between sends.
     */
    public static void sendProfile(class_3222 player, String job, int jobLevel) {
        ServerPlayNetworking.send(player, new S2CPokePadProfilePacket(job, jobLevel));
    }

    /** Orders the client to open the PokePad screen. */
    public static void sendOpenPokePad(class_3222 player) {
        ServerPlayNetworking.send(player, new S2COpenPokePadPacket());
    }

    /** Orders the client to open {@code screenId} with the two given arguments. */
    public static void sendOpenScreen(class_3222 player, String screenId, String job, String sub) {
        // The job and sub arguments become the packet's arg1 and arg2, in that order.
        ServerPlayNetworking.send(player, new S2COpenScreenPacket(screenId, job, sub));
    }
}
