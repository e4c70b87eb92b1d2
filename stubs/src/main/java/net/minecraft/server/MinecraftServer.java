// Stand-in for Minecraft 1.21.1 net.minecraft.server.MinecraftServer: the server the host runs in-process,
// with one world, its players, its command manager and a task queue drained on the host's main thread.
package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3312;
import net.minecraft.class_3324;
import net.minecraft.class_5455;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class MinecraftServer implements Executor {
    private final class_3218 overworld;
    private final class_3324 playerManager = new class_3324(this);
    private final class_3312 userCache = new class_3312();
    private final class_2170 commandManager = new class_2170();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int ticks;

    public MinecraftServer() {
        this.overworld = new class_3218(this);
    }

    /** The one world (the host's handle on it). */
    public class_3218 overworld() {
        return overworld;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_3312 method_3793() {
        return userCache;
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    /** The console: permission level 4, no entity. */
    public class_2168 method_3739() {
        return new class_2168(this, null, 4, "Server");
    }

    public class_5455 method_30611() {
        return overworld.method_30349();
    }

    public int method_3780() {
        return ticks;
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks (the host calls this on its main thread). */
    public boolean runTasks() {
        boolean ran = false;
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
            ran = true;
        }
        return ran;
    }

    public boolean hasTasks() {
        return !tasks.isEmpty();
    }

    /** One server tick: queued tasks, the world's entities, then END_SERVER_TICK listeners. */
    public void tick() {
        ticks++;
        runTasks();
        overworld.tickEntities();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
