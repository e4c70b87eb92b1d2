// Stand-in for Minecraft 1.21.1 net.minecraft.server.world.ServerWorld (class_3218): the server's world
// (minecraft:overworld) and the players in it.
package net.minecraft;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;

import java.util.List;

public class class_3218 extends class_1937 {
    private final net.minecraft.server.MinecraftServer server;

    public class_3218(net.minecraft.server.MinecraftServer server) {
        super(false, class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("overworld")));
        this.server = server;
    }

    @Override
    public net.minecraft.server.MinecraftServer method_8503() {
        return server;
    }

    public List<class_3222> method_18456() {
        return server.method_3760().method_14571();
    }

    /** getEntitiesByClass: the world's entities and, as in Minecraft, its players too. */
    @Override
    public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
        List<T> out = super.method_18467(type, box);
        for (class_3222 player : method_18456()) {
            if (type.isInstance(player) && !player.method_7325() && box.method_994(player.method_5829())) out.add(type.cast(player));
        }
        return out;
    }

    /**
     * updateListeners: the players get the block and its block entity's update packet (what it sends clients), as
     * the chunk sends them; the host's client puts both in its world.
     */
    @Override
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
        class_2586 blockEntity = method_8321(pos);
        if (blockEntity == null || !(blockEntity.method_38235() instanceof class_2622 packet)) return;
        String where = pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260();
        for (class_3222 player : method_18456()) {
            boolean local = player.field_13987 != null && player.field_13987.hasClient();
            host.HostLog.print("[s2c" + (local ? "" : " " + player.method_7334().getName())
                    + "] minecraft:block_entity_data " + where + " " + packet.nbt());
            if (local) host.ClientDriver.blockEntityUpdate(pos, newState, packet.nbt());
        }
    }

    /** Loads a chunk: CHUNK_GENERATE the first time, then CHUNK_LOAD, as the server does. */
    public class_2818 loadChunk(int chunkX, int chunkZ) {
        boolean generated = markChunkLoaded(chunkX, chunkZ);
        class_2818 chunk = new class_2818(this, new class_1923(chunkX, chunkZ));
        if (generated) ServerChunkEvents.CHUNK_GENERATE.invoker().onChunkGenerate(this, chunk);
        ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(this, chunk);
        return chunk;
    }
}
