// Stand-in for Minecraft 1.21.1 net.minecraft.world.World (class_1937): a world that stores block states
// (over a flat terrain: stone up to y=63, grass at y=64, air above), block entities and entities, and
// ticks them; only the members the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class class_1937 implements class_4538 {
    public static final int SURFACE_Y = 64;

    public final boolean field_9236;
    private final class_5321<class_1937> registryKey;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    private final List<class_1297> entities = new ArrayList<>();
    private final Set<Long> loadedChunks = new HashSet<>();
    private final class_269 scoreboard = new class_269();
    private long time;

    protected class_1937(boolean isClient, class_5321<class_1937> registryKey) {
        this.field_9236 = isClient;
        this.registryKey = registryKey;
    }

    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    @Override
    public boolean method_8608() {
        return field_9236;
    }

    @Override
    public class_5455 method_30349() {
        return class_5455.field_40585;
    }

    public net.minecraft.server.MinecraftServer method_8503() {
        return null;
    }

    public class_269 method_8428() {
        return scoreboard;
    }

    /** The overworld's height: blocks from y=-64 up to (not including) y=320. */
    public int method_31607() {
        return -64;
    }

    public int method_31600() {
        return 320;
    }

    public long method_8510() {
        return time;
    }

    // ---- blocks ----

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        if (state != null) return state;
        if (pos.method_10264() < SURFACE_Y) return class_2246.field_10340.method_9564();
        if (pos.method_10264() == SURFACE_Y) return class_2246.field_10219.method_9564();
        return class_2246.field_10124.method_9564();
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        return method_8652(pos, state, 3);
    }

    /** Sets the state; a changed block gets its old block's onStateReplaced and a new block entity. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        pos = pos.method_10062();
        class_2680 old = method_8320(pos);
        if (old == state) return false;
        blocks.put(pos, state);
        boolean sameBlock = old.method_26204() == state.method_26204();
        old.method_26204().method_9536(old, this, pos, state, false);
        if (sameBlock) {
            class_2586 be = blockEntities.get(pos);
            if (be != null) be.method_31664(state);
        } else {
            blockEntities.remove(pos);
            if (state.method_26204() instanceof class_2343 provider) {
                class_2586 be = provider.method_10123(pos, state);
                if (be != null) {
                    be.method_31662(this);
                    blockEntities.put(pos, be);
                }
            }
        }
        return true;
    }

    public boolean method_8650(class_2338 pos, boolean move) {
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    public boolean method_8651(class_2338 pos, boolean drop, class_1297 breakingEntity) {
        if (method_8320(pos).method_27852(class_2246.field_10124)) return false;
        return method_8650(pos, false);
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
        // Client sync of block changes: the host has no separate client world to update.
    }

    /** The map data stored under a map id: none, as no map is made in the host. */
    public class_22 method_17891(class_9209 id) {
        return null;
    }

    // ---- chunks ----

    @Override
    public boolean method_8393(int chunkX, int chunkZ) {
        return loadedChunks.contains(chunkKey(chunkX, chunkZ));
    }

    /** Marks a chunk loaded; true the first time (the chunk is then new). */
    public boolean markChunkLoaded(int chunkX, int chunkZ) {
        return loadedChunks.add(chunkKey(chunkX, chunkZ));
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
    }

    // ---- entities ----

    public boolean method_8649(class_1297 entity) {
        if (entity.method_31481()) return false;
        entities.add(entity);
        return true;
    }

    void removeEntity(class_1297 entity) {
        entities.remove(entity);
    }

    public List<class_1297> entities() {
        return entities;
    }

    public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities) {
            if (type.isInstance(e) && !e.method_7325() && box.method_994(e.method_5829())) out.add(type.cast(e));
        }
        return out;
    }

    public void method_8421(class_1297 entity, byte status) {
        // Entity status effects (particles, sounds) are client rendering: nothing to do here.
    }

    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category,
                             float volume, float pitch) {
        // Sounds are not played by the host.
    }

    /** One tick: time, block-entity tickers, entities. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickEntities() {
        time++;
        for (Map.Entry<class_2338, class_2586> e : new ArrayList<>(blockEntities.entrySet())) {
            class_2680 state = method_8320(e.getKey());
            if (state.method_26204() instanceof class_2343 provider) {
                class_5558 ticker = provider.method_31645(this, state, e.getValue().method_11017());
                if (ticker != null) ticker.tick(this, e.getKey(), state, e.getValue());
            }
        }
        for (class_1297 entity : new ArrayList<>(entities)) {
            if (!entity.method_31481()) entity.method_5773();
        }
    }
}
