// The host stand-in: it plays Minecraft and Fabric Loader for the mod. It reads fabric.mod.json from the
// classpath, runs the main, server and client entrypoints, starts the server (one flat world), connects one
// player on both sides, then reads lines from standard input, each a thing the player or an admin does, and
// prints what comes back (chat, action bar, payloads, screens).
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.apricorn.Apricorn;
import com.cobblemon.mod.common.api.berry.Berry;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.berry.BerryHarvestEvent;
import com.cobblemon.mod.common.api.events.farming.ApricornHarvestEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.DedicatedServerModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.impl.networking.Transport;
import net.fabricmc.loader.impl.Loader;
import net.minecraft.class_1268;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3965;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;
import net.velriro.autoregister.LpHelper;
import net.velriro.menuhelper.core.MenuBase;
import net.velriro.threads.ModThreadPoolExecutor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

/**
 * Runs the mod's main, then server, then client entrypoints, a server and the client side all in
 * one JVM, and drives them from lines of standard input. Fabric Loader on a dedicated server never
 * calls client entrypoints. Commands, connection events and player actions are handed straight to
 * the listeners and to block and item methods, not sent through the game's network and interaction
 * code. After each input line, settle() works through the queued tasks on both sides.
 */
public final class Host {
    private MinecraftServer server;
    private class_3222 player;
    private class_3222 mainPlayer;
    private boolean clientConnected;

    public static void main(String[] args) throws Exception {
        Host host = new Host();
        host.start("Steve");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!host.run(line.strip())) break;
        }
        host.stop();
        System.exit(0);
    }

    public MinecraftServer server() {
        return server;
    }

    public class_3222 player() {
        return player;
    }

    /** Runs the entrypoints, starts the server and connects one player named {@code name}. */
    public void start(String name) throws Exception {
        Path runDir = Loader.INSTANCE.getGameDir();
        Files.createDirectories(runDir);
        // The host is a network of one server: it is the configurator that publishes the shared pokéstop tiers.
        seed(runDir.resolve("config/velriro-pokestops/settings.yml"), "configurator: true\nserverId: \"default\"\n");
        com.cobblemon.mod.common.CobblemonItems.register();
        net.velriro.cazas.api.CazasApi.register();
        HostLog.print("[host] video clips at " + ClipServer.start(Integer.getInteger("velriro.clips.port", 0)));
        String cosmetics = CosmeticsBackend.start();
        if (System.getProperty("velriro.cosmetics.url") == null) System.setProperty("velriro.cosmetics.url", cosmetics);
        if (System.getProperty("velriro.adminapi.url") == null) System.setProperty("velriro.adminapi.url", cosmetics + "/admin");
        HostLog.print("[host] cosmetics backend at " + cosmetics);
        JsonObject entrypoints = Loader.INSTANCE.modJson().getAsJsonObject("entrypoints");
        for (Object e : entrypoints("main", entrypoints)) ((ModInitializer) e).onInitialize();
        for (Object e : entrypoints("server", entrypoints)) ((DedicatedServerModInitializer) e).onInitializeServer();
        for (Object e : entrypoints("client", entrypoints)) ((ClientModInitializer) e).onInitializeClient();

        server = new MinecraftServer();
        // Fabric passes listeners a registry access built from the server's registries, but here
        // they get an empty anonymous implementation of that parameter.
        CommandRegistrationCallback.EVENT.invoker().register(server.method_3734().method_9235(), new class_7157() {},
                class_2170.class_5364.field_25420);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        settle();
        HostLog.print("[host] server started");
        ClientDriver.start(runDir);
        ClientDriver.chatCommandSink = command -> server.method_3734().method_44252(player.method_5671(), command);
        connect(name);
    }

    /** Writes a config file of the run folder unless it is there already (then the file on disk is kept). */
    private static void seed(Path file, String content) throws java.io.IOException {
        if (Files.exists(file)) return;
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
    }

    private void connect(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        class_3218 world = server.overworld();
        player = new class_3222(server, world, profile);
        player.method_5814(0.5, class_3218.SURFACE_Y + 1, 0.5);
        player.setPermissionLevel(4);
        class_3244 handler = new class_3244(player, true);
        server.method_3760().add(player);
        for (int cx = -2; cx <= 2; cx++) {
            for (int cz = -2; cz <= 2; cz++) world.loadChunk(cx, cz);
        }
        mainPlayer = player;
        Transport.connect(player);
        clientConnected = true;
        ClientDriver.connect(profile, player.method_23317(), player.method_23318(), player.method_23321());
        // On a real connection Fabric fires ServerPlayConnectionEvents.INIT before JOIN, but only
        // JOIN is fired here, the same as for a second player in join.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, p -> Transport.toClient(player, p), server);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(class_310.method_1551().method_1562(),
                Transport::toServer, class_310.method_1551());
        settle();
        HostLog.print("[host] " + name + " joined (operator)");
    }

    /** Connects a second player that has no client of its own (what is sent to it is printed with its name). */
    public void join(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        if (VanillaCommands.isBanned(profile.getId())) {
            HostLog.print("[host] " + name + " is banned");
            return;
        }
        class_3222 other = new class_3222(server, server.overworld(), profile);
        other.method_5814(0.5, class_3218.SURFACE_Y + 1, 0.5);
        class_3244 handler = new class_3244(other, false);
        server.method_3760().add(other);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, p -> Transport.toClient(other, p), server);
        settle();
        HostLog.print("[host] " + name + " joined");
    }

    /** The host's player quits (if still connected, e.g. not kicked) and connects again with a new client. */
    public void rejoin() {
        String name = mainPlayer.method_7334().getName();
        leave();
        HostLog.print("[host] " + name + " left");
        if (VanillaCommands.isBanned(mainPlayer.method_5667())) {
            HostLog.print("[host] " + name + " is banned");
            return;
        }
        connect(name);
    }

    public void stop() {
        leave();
        ClientDriver.stop();
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        settle();
    }

    /** The player of the host's client leaves the server (DISCONNECT on both sides). */
    private void leave() {
        if (mainPlayer == null) return;
        if (mainPlayer.field_13987 != null) mainPlayer.field_13987.disconnected();
        if (clientConnected) {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(class_310.method_1551().method_1562(), class_310.method_1551());
            Transport.disconnect();
            clientConnected = false;
        }
    }

    /** Runs one input line; false on quit. */
    public boolean run(String line) {
        if (line.isEmpty() || line.startsWith("#")) return true;
        HostLog.print("> " + line);
        try {
            if (!verb(line)) return false;
        } catch (RuntimeException e) {
            HostLog.print("[host] error: " + e);
        }
        settle();
        return true;
    }

    private boolean verb(String line) {
        if (line.startsWith("/")) {
            String command = line.substring(1);
            if (player != mainPlayer || !ClientDriver.runClientCommand(command)) {
                server.method_3734().method_44252(player.method_5671(), command);
            }
            return true;
        }
        String[] w = line.split("\\s+", 2);
        String rest = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "quit" -> {
                return false;
            }
            case "screen" -> HostLog.print(ClientDriver.describeScreen());
            case "hover" -> {
                int[] p = ints(rest, 2);
                HostLog.print(ClientDriver.describeScreen(p[0], p[1]));
            }
            case "click" -> ClientDriver.click(Integer.parseInt(rest.strip()));
            case "clickat" -> {
                int[] p = ints(rest, 2);
                ClientDriver.clickAt(p[0], p[1]);
            }
            case "rclickat" -> {
                int[] p = ints(rest, 2);
                ClientDriver.clickAt(p[0], p[1], 1);
            }
            case "type" -> ClientDriver.type(rest);
            case "close" -> ClientDriver.close();
            case "key" -> ClientDriver.pressKey(rest.strip());
            case "hud" -> HostLog.print(ClientDriver.hud());
            case "frames" -> HostLog.print(ClientDriver.frames(Double.parseDouble(rest.strip())));
            case "look" -> {
                int[] p = ints(rest, 3);
                look(new class_2338(p[0], p[1], p[2]));
            }
            case "use" -> {
                int[] p = ints(rest, 3);
                use(new class_2338(p[0], p[1], p[2]));
            }
            case "tp" -> {
                int[] p = ints(rest, 3);
                player.method_5814(p[0] + 0.5, p[1], p[2] + 0.5);
                if (player.field_13987.hasClient()) {
                    ClientDriver.moveTo(player.method_23317(), player.method_23318(), player.method_23321(),
                            player.method_36454(), player.method_36455());
                }
                HostLog.print("[host] at " + p[0] + " " + p[1] + " " + p[2]);
            }
            case "jump" -> jump();
            case "sneak" -> {
                player.method_5660(rest.strip().equals("on"));
                tick();
                HostLog.print("[host] sneaking " + (player.method_5715() ? "on" : "off") + ", " + where());
            }
            case "give" -> give(rest);
            case "useitem" -> useItem(rest.strip());
            case "dismount" -> {
                boolean riding = player.method_5765();
                player.stopRiding();
                HostLog.print(riding ? "[host] dismounted" : "[host] not riding");
            }
            case "place" -> {
                String[] a = rest.strip().split("\\s+");
                int[] p = ints(a[1] + " " + a[2] + " " + a[3], 3);
                place(a[0], new class_2338(p[0], p[1], p[2]));
            }
            case "break" -> {
                int[] p = ints(rest, 3);
                breakBlock(new class_2338(p[0], p[1], p[2]));
            }
            case "chunk" -> {
                String[] a = rest.strip().split("\\s+");
                boolean fresh = !player.method_51469().method_8393(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
                player.method_51469().loadChunk(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
                HostLog.print("[host] chunk " + a[1] + " " + a[2] + (fresh ? " generated" : " loaded"));
            }
            case "tick" -> {
                int n = rest.isBlank() ? 1 : Integer.parseInt(rest.strip());
                for (int i = 0; i < n; i++) tick();
            }
            case "join" -> join(rest.strip());
            case "as" -> {
                String[] a = rest.strip().split("\\s+", 2);
                class_3222 other = server.method_3760().byName(a[0]);
                if (other == null) {
                    HostLog.print("[host] no player " + a[0]);
                    return true;
                }
                class_3222 self = player;
                player = other;
                try {
                    verb(a[1]);
                } finally {
                    player = self;
                }
            }
            case "perm" -> {
                String[] a = rest.strip().split("\\s+");
                LpHelper.set(player.method_5667(), a[0], Boolean.parseBoolean(a[1]));
                HostLog.print("[host] " + a[0] + " = " + a[1]);
            }
            case "s2c" -> ServerPayloads.send(player, rest);
            case "c2s" -> ServerPayloads.receive(player, rest);
            case "menu" -> HostLog.print(MenuBase.describe(player.method_5667()));
            case "menuclick" -> {
                if (!MenuBase.click(player.method_5667(), Integer.parseInt(rest.strip()), MenuBase.ClickType.LEFT)) {
                    HostLog.print("[menu] nothing to click at " + rest.strip());
                }
            }
            case "menuclose" -> MenuBase.close(player.method_5667());
            case "rejoin" -> rejoin();
            case "pokemon" -> pokemon(rest);
            case "harvest" -> harvest(rest);
            case "kill" -> kill(rest.strip());
            case "leave" -> leave(rest.strip());
            default -> HostLog.print("[host] unknown verb: " + w[0]);
        }
        return true;
    }

    /** Stands the player on the block south of it, one block up, and turns it to look at the block's centre. */
    public void look(class_2338 pos) {
        double tx = pos.method_10263() + 0.5;
        double ty = pos.method_10264() + 0.5;
        double tz = pos.method_10260() + 0.5;
        player.method_5814(tx, pos.method_10264() + 1, tz + 1.0);
        class_243 eye = player.method_5836(1.0F);
        double dx = tx - eye.field_1352;
        double dy = ty - eye.field_1351;
        double dz = tz - eye.field_1350;
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        player.setYawPitch(yaw, pitch);
        if (player.field_13987.hasClient()) {
            ClientDriver.moveTo(player.method_23317(), player.method_23318(), player.method_23321(), yaw, pitch);
        }
        HostLog.print("[host] looking at " + pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260());
    }

    /** A right click on the block with the main hand: UseBlockCallback listeners, then the block's onUse. */
    public void use(class_2338 pos) {
        class_3965 hit = new class_3965(new class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5), pos, false);
        class_3218 world = player.method_51469();
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, hit);
        // When the block passes, the vanilla server goes on to the held stack's use on the block,
        // and it skips the block's use when a sneaking player holds an item. Here no further step
        // runs, there is no sneaking check, and PASS is printed.
        if (result == class_1269.field_5811) {
            class_2680 state = world.method_8320(pos);
            result = state.method_55780(world, player, hit);
        }
        HostLog.print("[host] use " + pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260() + " -> " + result);
    }

    /**
     * A jump as the server receives it: a server tick sees the player on the ground, then it leaves the ground
     * 0.42 up (a jump's first movement), a server tick runs, and the player lands: where it jumped from, or where
     * the server moved it meanwhile.
     */
    public void jump() {
        double x = player.method_23317(), y = player.method_23318(), z = player.method_23321();
        player.method_24830(true);
        tick();
        player.method_24830(false);
        player.method_5814(x, y + 0.42, z);
        tick();
        if (player.method_19538().equals(new class_243(x, y + 0.42, z))) player.method_5814(x, y, z);
        player.method_24830(true);
        if (player.field_13987.hasClient()) {
            ClientDriver.moveTo(player.method_23317(), player.method_23318(), player.method_23321(),
                    player.method_36454(), player.method_36455());
        }
        HostLog.print("[host] jumped, " + where());
    }

    private String where() {
        return String.format(java.util.Locale.ROOT, "at %.2f %.2f %.2f facing %.0f", player.method_23317(),
                player.method_23318(), player.method_23321(), player.method_36454());
    }

    /** Puts {@code n} of an item (by id) into the player's inventory; what does not fit is dropped. */
    public void give(String args) {
        String[] a = args.strip().split("\\s+");
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(a[0]));
        if (item == null || item == class_1802.field_8162) {
            HostLog.print("[host] no item " + a[0]);
            return;
        }
        int count = a.length > 1 ? Integer.parseInt(a[1]) : 1;
        player.method_31548().method_7398(new class_1799(item, count));
        HostLog.print("[host] gave " + count + " " + a[0]);
        if (item.method_7841() > 0) {
            HostLog.print("[host]   durability " + item.method_7841() + ", " + item.attributeModifiers());
        }
    }

    /**
     * Holds one of an item (by id) in the main hand (what was there goes back to the inventory) and right-clicks the
     * air with it: the item's use on the server.
     */
    public void useItem(String id) {
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(id));
        if (item == null || item == class_1802.field_8162) {
            HostLog.print("[host] no item " + id);
            return;
        }
        class_1799 held = player.method_6118(net.minecraft.class_1304.field_6173);
        player.method_5673(net.minecraft.class_1304.field_6173, new class_1799(item));
        if (!held.method_7960()) player.method_31548().method_7398(held);
        // Fabric's UseItemCallback listeners are not invoked and item cooldowns are not checked,
        // unlike a right click that goes through the server's interaction manager.
        net.minecraft.class_1271<class_1799> result = item.method_7836(player.method_51469(), player, class_1268.field_5808);
        player.method_5673(net.minecraft.class_1304.field_6173, result.method_5467());
        HostLog.print("[host] useitem " + id + " -> " + result.method_5466() + ", " + result.method_5467().method_7947() + " left in hand");
    }

    /** Places a block as a player placing its item there (the block's placement state, then onPlaced). */
    public void place(String id, class_2338 pos) {
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(id));
        if (!(item instanceof class_1747 blockItem)) {
            HostLog.print("[host] no block item " + id);
            return;
        }
        class_3965 hit = new class_3965(new class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5), pos, false);
        // Only the item's placement runs. UseBlockCallback listeners, which Fabric fires before a
        // real right-click placement, are not invoked here.
        class_1269 result = blockItem.method_7712(new class_1750(player.method_51469(), player, class_1268.field_5808, new class_1799(item), hit));
        HostLog.print("[host] place " + id + " " + pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260()
                + (result == class_1269.field_5814 ? " refused" : ""));
    }

    /** Breaks a block as a player does: the block's onBreak, removal, then PlayerBlockBreakEvents.AFTER. */
    public void breakBlock(class_2338 pos) {
        class_3218 world = player.method_51469();
        class_2680 state = world.method_8320(pos);
        if (state.method_27852(class_2246.field_10124)) {
            HostLog.print("[host] nothing to break at " + pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260());
            return;
        }
        net.minecraft.class_2586 blockEntity = world.method_8321(pos);
        // Fabric fires PlayerBlockBreakEvents.BEFORE first in a real break, and a listener can
        // cancel the break there. That event is never fired here. Neither the block's onBroken nor
        // its afterBreak runs either, so nothing drops and no tool wears.
        class_2680 broken = state.method_26204().method_9576(world, pos, state, player);
        world.method_8650(pos, false);
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, pos, broken, blockEntity);
        HostLog.print("[host] broke " + class_7923.field_41175.method_10221(state.method_26204()) + " at "
                + pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260());
    }

    /**
     * {@code catch <species> [level]}: the Pokémon goes into the party (or the PC), the Pokédex marks it caught
     * and POKEMON_CAPTURED is posted. {@code defeat <species> [level]}: the player's party beats that wild
     * Pokémon and BATTLE_VICTORY is posted. {@code give <species> [level]}: only into the party (or the PC).
     */
    public void pokemon(String args) {
        String[] a = args.strip().split("\\s+");
        com.cobblemon.mod.common.pokemon.Species species = com.cobblemon.mod.common.api.pokemon.PokemonSpecies.getByName(a[1]);
        if (species == null) {
            HostLog.print("[host] no species " + a[1]);
            return;
        }
        Pokemon pokemon = new Pokemon();
        pokemon.setSpecies(species);
        pokemon.setLevel(a.length > 2 ? Integer.parseInt(a[2]) : 5);
        var dex = Cobblemon.INSTANCE.getPlayerDataManager().getPokedexData(player.method_5667());
        if (a[0].equals("catch")) {
            Cobblemon.INSTANCE.getStorage().getParty(player).add(pokemon);
            dex.obtain(pokemon);
            CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(pokemon, player));
            HostLog.print("[host] caught " + a[1] + " lv" + pokemon.getLevel());
        } else if (a[0].equals("defeat")) {
            dex.encounter(pokemon);
            List<BattlePokemon> team = new java.util.ArrayList<>();
            for (Pokemon p : Cobblemon.INSTANCE.getStorage().getParty(player)) team.add(new BattlePokemon(p));
            CobblemonEvents.BATTLE_VICTORY.post(new BattleVictoryEvent(List.of(new PlayerBattleActor(player, team)),
                    List.of(new PokemonBattleActor(new BattlePokemon(pokemon)))));
            HostLog.print("[host] defeated wild " + a[1] + " lv" + pokemon.getLevel());
        } else if (a[0].equals("give")) {
            // castrated: the persistent tag daycareCastrated that the daycare mod writes.
            boolean castrated = a.length > 3 && a[3].equals("castrated");
            if (castrated) pokemon.getPersistentData().method_10556("daycareCastrated", true);
            Cobblemon.INSTANCE.getStorage().getParty(player).add(pokemon);
            HostLog.print("[host] gave " + a[1] + " lv" + pokemon.getLevel() + (castrated ? " castrated" : "") + " " + pokemon.getUuid());
        } else {
            HostLog.print("[host] pokemon catch|defeat|give <species> [level] [castrated]");
        }
    }

    /** {@code berry <id>} (cobblemon: by default) posts BERRY_HARVEST; {@code apricorn <colour>} APRICORN_HARVESTED. */
    public void harvest(String args) {
        String[] a = args.strip().split("\\s+");
        if (a[0].equals("berry")) {
            class_2960 id = a[1].contains(":") ? class_2960.method_60654(a[1]) : class_2960.method_60655("cobblemon", a[1]);
            CobblemonEvents.BERRY_HARVEST.post(new BerryHarvestEvent(new Berry(id), player));
        } else {
            Apricorn apricorn = Apricorn.valueOf(a[1].toUpperCase(java.util.Locale.ROOT));
            CobblemonEvents.APRICORN_HARVESTED.post(new ApricornHarvestEvent(player, apricorn));
        }
        HostLog.print("[host] harvested " + a[0] + " " + a[1]);
    }

    /**
     * The player kills a living entity of that type: AFTER_KILLED_OTHER_ENTITY. A type the world does not
     * know yet (a vanilla mob) is registered here the first time as a plain living entity.
     */
    public void kill(String id) {
        class_2960 typeId = class_2960.method_60654(id);
        class_1299<?> type = class_7923.field_41177.method_10223(typeId);
        if (type == null) {
            type = class_2378.method_10230(class_7923.field_41177, typeId,
                    class_1299.class_1300.<Mob>method_5903(Mob::new, class_1311.field_17715).method_5905(typeId.method_12832()));
        }
        if (!(type.method_5883(player.method_51469()) instanceof class_1309 victim)) {
            HostLog.print("[host] " + id + " is not a living entity");
            return;
        }
        victim.method_5814(player.method_23317() + 1, player.method_23318(), player.method_23321());
        // Fabric fires this event when the victim dies from damage. Here the victim is created but
        // never spawned into the world, takes no damage and does not die, so it drops nothing.
        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.invoker().afterKilledOtherEntity(player.method_51469(), player, victim);
        HostLog.print("[host] killed " + typeId);
    }

    /** A vanilla mob the host plays: a living entity with no data of its own. */
    private static final class Mob extends class_1309 {
        Mob(class_1299<? extends class_1309> type, net.minecraft.class_1937 world) {
            super(type, world);
        }

        @Override
        protected void method_5693(net.minecraft.class_2945.class_9222 builder) {
        }

        @Override
        protected void method_5749(net.minecraft.class_2487 nbt) {
        }

        @Override
        protected void method_5652(net.minecraft.class_2487 nbt) {
        }
    }

    /** A second player (see join) quits: DISCONNECT fires and it leaves the player list. */
    public void leave(String name) {
        class_3222 other = server.method_3760().byName(name);
        if (other == null || other == mainPlayer) {
            HostLog.print("[host] no second player " + name);
            return;
        }
        other.field_13987.disconnected();
        settle();
        HostLog.print("[host] " + name + " left");
    }

    public void tick() {
        server.tick();
        ClientDriver.clientTick();
        settle();
    }

    /** Runs queued tasks on both sides until nothing is left and no background task of the mod is running. */
    public void settle() {
        for (int round = 0; round < 200; round++) {
            boolean ran = server.runTasks();
            if (clientConnected) ClientDriver.syncInventory(mainPlayer);
            ran |= ClientDriver.runTasks();
            boolean quiet = ModThreadPoolExecutor.awaitIdle(5_000);
            quiet &= ForkJoinPool.commonPool().awaitQuiescence(5, TimeUnit.SECONDS);
            quiet &= net.minecraft.class_156.awaitWorkers(5_000);
            if (!ran && quiet && !server.hasTasks() && !ClientDriver.hasTasks()) return;
        }
    }

    private static int[] ints(String text, int n) {
        String[] parts = text.strip().split("\\s+");
        int[] out = new int[n];
        for (int i = 0; i < n; i++) out[i] = Integer.parseInt(parts[i]);
        return out;
    }

    private static List<Object> entrypoints(String kind, JsonObject entrypoints) throws Exception {
        List<Object> out = new java.util.ArrayList<>();
        if (entrypoints == null || !entrypoints.has(kind)) return out;
        for (JsonElement e : entrypoints.getAsJsonArray(kind)) {
            String className = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
            // Fabric's default adapter also accepts "Class::member" values for a static field or
            // method and honours an "adapter" key. Here only a plain class name with a no-argument
            // constructor works, and "adapter" is ignored.
            out.add(Class.forName(className).getDeclaredConstructor().newInstance());
        }
        return out;
    }
}
