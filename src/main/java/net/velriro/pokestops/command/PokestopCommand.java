/*
 * Registers the pokestops command tree, where each node gets a permission string through DCmd.of,
 * and implements its four actions. debug and reload only read the in-memory state of
 * PokestopConfigManager or emit a network event. add and remove first check the player and the
 * in-memory snapshot on the calling thread. A virtual pool thread then saves or deletes through
 * PokestopRepository, updates the local cache and broadcasts through PokestopSyncHandler, in that
 * order. Block edits and the success message are submitted afterwards through
 * source.method_9211().execute, so each command returns 1 before any of that work has finished.
 */
package net.velriro.pokestops.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.UUID;

import net.velriro.autoregister.DCmd;
import net.velriro.dbhelper.VelriroDB;
import net.velriro.dbhelper.pubsub.VelriroEvent;
import net.velriro.menuhelper.api.Replacement;
import net.velriro.pokestops.PokestopsModule;
import net.velriro.pokestops.block.PokestopBlockEntity;
import net.velriro.pokestops.block.PokestopDummyBlock;
import net.velriro.pokestops.config.MessagesConfig;
import net.velriro.pokestops.config.PokestopConfigManager;
import net.velriro.pokestops.config.PokestopSettings;
import net.velriro.pokestops.model.LootTier;
import net.velriro.pokestops.model.NetworkConfig;
import net.velriro.pokestops.model.PokestopLocation;
import net.velriro.pokestops.repository.PokestopRepository;
import net.velriro.pokestops.sync.PokestopSyncHandler;
import net.velriro.threads.ModThreadPoolExecutor;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Registro de comandos /pokestops.
 *
 * Utilidades administrativas:
 *   reload            — Envía una petición de recarga a todos los servidores (broadcast).
 *   add <tier>         — Registra la posición del jugador como poképarada.
 *   remove             — Elimina la poképarada más cercana a 8 bloques.
 *   debug              — Diagnóstico: estado, tiers, spawn.
 */
public final class PokestopCommand {

    /** Radio (en bloques) dentro del cual el comando /pokestops remove encuentra una parada. */
    private static final double REMOVE_RANGE_BLOCKS = 8.0;
    /**
     * Squared so it can be compared directly with the squared distances computed in
     * getNearestPokestopWithin without a square root: 8 blocks gives 64.0.
     */
    private static final double REMOVE_RANGE_SQ     = REMOVE_RANGE_BLOCKS * REMOVE_RANGE_BLOCKS;

    private PokestopCommand() {}

    // =========================================================================
    //  REGISTRO
    // =========================================================================

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // The tier argument uses StringArgumentType.word, so only a single unquoted word can be
        // typed as a tier name.
        dispatcher.register(
            DCmd.of("pokestops", "nautic.command.pokestop.use")
                .then(DCmd.of("reload", "nautic.command.pokestop.reload")
                    .executes(ctx -> recargar(ctx.getSource())))
                .then(DCmd.of("add", "nautic.command.pokestop.add")
                    .then(class_2170.method_9244("tier", StringArgumentType.word())
                        .suggests((ctx, builder) -> {
                            // Suggestions are read from the live tier list each time they are
                            // requested, so tiers from a finished reload show up without
                            // registering again, and an empty list offers nothing.
                            PokestopConfigManager.getInstance().getTiers()
                                .forEach(t -> builder.suggest(t.getName()));
                            return builder.buildFuture();
                        })
                        .executes(ctx -> agregarPokestop(
                            ctx.getSource(),
                            StringArgumentType.getString(ctx, "tier")))))
                .then(DCmd.of("remove", "nautic.command.pokestop.remove")
                    .executes(ctx -> eliminarPokestop(ctx.getSource())))
                .then(DCmd.of("debug", "nautic.command.pokestop.debug")
                    .executes(ctx -> debug(ctx.getSource())))
        );
    }

    // =========================================================================
    //  /pokestops debug
    // =========================================================================

    private static int debug(class_2168 source) {
        PokestopConfigManager mgr = PokestopConfigManager.getInstance();
        NetworkConfig net = mgr.getNetworkConfig();

        class_2561 msg =
            source.method_9228() instanceof class_3222 p
                ? null : null;

        source.method_9226(() -> class_2561
            .method_43470("[PokeStops DEBUG]")
            .method_27692(class_124.field_1065), false);

        source.method_9226(() -> class_2561
            .method_43470(" configurador : " + PokestopSettings.getInstance().isConfigurator())
            .method_27692(class_124.field_1054), false);

        // Names are listed in the order they sit in the tier list, which is the order the last
        // load put them in.
        source.method_9226(() -> class_2561
            .method_43470(" tiers en RAM : " + mgr.getTiers().size() + " — " +
                mgr.getTiers().stream().map(t -> t.getName()).toList())
            .method_27692(class_124.field_1054), false);

        source.method_9226(() -> class_2561
            .method_43470(" pokeparadas  : " + mgr.getLocations().size())
            .method_27692(class_124.field_1054), false);

        // net was read once at the top, so all spawn values printed here come from the same
        // NetworkConfig even if a reload swaps the reference meanwhile.
        source.method_9226(() -> class_2561
            .method_43470(" spawn.enabled: " + net.isSpawnEnabled() +
                "  rarity=" + net.getSpawnRarityChunks() +
                "  sep=" + net.getSpawnMinSeparation() + "b")
            .method_27692(class_124.field_1054), false);

        source.method_9226(() -> class_2561
            .method_43470(" spawn worlds : " + net.getSpawnWorlds())
            .method_27692(class_124.field_1054), false);

        // An empty tier list is the state before the first load has applied, including while
        // reloadAllAsync is still retrying because MongoDB is not connected.
        if (mgr.getTiers().isEmpty()) {
            source.method_9226(() -> class_2561
                .method_43470(" [!] TIERS VACIOS — ejecuta /pokestops reload")
                .method_27692(class_124.field_1061), false);
        }
        return 1;
    }

    // =========================================================================
    //  /pokestops reload
    // =========================================================================

    private static int recargar(class_2168 source) {
        // La petición de recarga se difunde a toda la red
        VelriroDB.emit(VelriroEvent.POKESTOP_RELOAD_REQUEST, "");

        // Nothing is reloaded here directly; the method only emits the request event with an empty
        // payload and reports success once it is emitted.
        return MessagesConfig.sendSuccess(source, "reload.enviado");
    }

    // =========================================================================
    //  /pokestops add <tier>
    // =========================================================================

    private static int agregarPokestop(class_2168 source, String tierName) {
        // Sources that are not a player, such as the console, get the solo-jugador message,
        // because the position and world come from the player.
        if (!(source.method_9228() instanceof class_3222 player)) {
            return MessagesConfig.sendFailure(source, "commands.solo-jugador");
        }

        // The lookup ignores case and the stored location takes tier.getName(), while the success
        // message echoes the text as typed: typing RARE for a tier named rare stores rare but
        // prints RARE.
        LootTier tier = PokestopConfigManager.getInstance().getTierByName(tierName);
        if (tier == null) {
            return MessagesConfig.sendFailure(source, "commands.tier-no-existe",
                Replacement.of("tier", tierName));
        }

        // Position and world are captured here, before the async work, so the stop is placed where
        // the command was run even if the player moves before the save finishes.
        class_2338 pos   = player.method_24515();
        class_3218 world = player.method_51469();
        // This world key is joined into the index keys as worldKey:x:y:z, so add, remove and all
        // lookups must build it the same way.
        String worldKey   = world.method_27983().method_29177().toString();

        // Verificar duplicado en el último snapshot en RAM (suficiente para el chequeo inmediato)
        if (PokestopConfigManager.getInstance()
                .getPokestopAt(worldKey, pos.method_10263(), pos.method_10264(), pos.method_10260()) != null) {
            return MessagesConfig.sendFailure(source, "commands.add.ya-existe");
        }

        // Construir el objeto de ubicación
        PokestopLocation nueva = new PokestopLocation(
            UUID.randomUUID().toString(),
            worldKey,
            PokestopSettings.getInstance().getServerId(),
            pos.method_10263(), pos.method_10264(), pos.method_10260(),
            tier.getName()
        );

        // El I/O ocurre en el pool virtual del mod; los cambios de mundo vuelven al hilo del servidor.
        // El comando retorna inmediatamente; el feedback llega al jugador cuando termina.
        ModThreadPoolExecutor.virtualForMod("velriro-pokestops").execute(() -> {
            // join blocks only this virtual thread; if the save fails it throws, and the cache
            // update, broadcast, block placement and message below are all skipped.
            PokestopRepository.getInstance().saveLocationAsync(nueva).join();
            // addLocation replaces any entry already indexed at this exact position.
            PokestopConfigManager.getInstance().addLocation(nueva);
            PokestopSyncHandler.emitAdd(nueva);

            source.method_9211().execute(() -> {
                // The base block goes at the captured feet position and overwrites whatever block
                // is there.
                world.method_8501(pos, PokestopsModule.POKESTOP_BLOCK.method_9564());
                // Three dummies are stacked above the base, each carrying its height in OFFSET: a
                // base at y=64 gets dummies at 65, 66 and 67 with offsets 1, 2 and 3.
                for (int i = 1; i <= 3; i++) {
                    world.method_8501(pos.method_10086(i),
                        PokestopsModule.POKESTOP_DUMMY_BLOCK.method_9564()
                            .method_11657(PokestopDummyBlock.OFFSET, i));
                }
                // The beam is set up only when the placed block has a PokestopBlockEntity at that
                // position.
                if (world.method_8321(pos) instanceof PokestopBlockEntity be) {
                    // Beam radius and height come from the config current at placement time, not
                    // from when the command was typed.
                    NetworkConfig cfg = PokestopConfigManager.getInstance().getNetworkConfig();
                    be.initBeam(cfg.getBeamRadiusBlocks(), cfg.getBeamHeightBlocks());
                    be.method_5431();
                }

                // Coordinates come from the captured position, the same one that was saved and
                // built on.
                MessagesConfig.sendSuccess(source, "commands.add.exito",
                    Replacement.of("tier", tierName),
                    Replacement.of("x", String.valueOf(pos.method_10263())),
                    Replacement.of("y", String.valueOf(pos.method_10264())),
                    Replacement.of("z", String.valueOf(pos.method_10260())));
            });
        });

        // Returns before the async save, so a failed save gives no feedback to the player.
        return 1;
    }

    // =========================================================================
    //  /pokestops remove
    // =========================================================================

    private static int eliminarPokestop(class_2168 source) {
        if (!(source.method_9228() instanceof class_3222 player)) {
            return MessagesConfig.sendFailure(source, "commands.solo-jugador");
        }

        // Snapshot de posición en el hilo del servidor
        class_2338 playerPos = player.method_24515();
        // Captured on the calling thread, like in add, so the search and the later block edits use
        // the same world.
        class_3218 world    = player.method_51469();
        String worldKey      = world.method_27983().method_29177().toString();

        // Buscar la parada más cercana en RAM (rápido, no bloquea ni un tick)
        PokestopLocation existente = PokestopConfigManager.getInstance()
            .getNearestPokestopWithin(worldKey,
                playerPos.method_10263(), playerPos.method_10264(), playerPos.method_10260(), REMOVE_RANGE_SQ);

        // The search is by three-dimensional distance within the same world only: from (0,64,0) a
        // stop at (5,64,5) is 50 ≤ 64 and is found, one at (6,64,6) is 72 and is not.
        if (existente == null) {
            return MessagesConfig.sendFailure(source, "commands.remove.no-existe");
        }

        // I/O al pool virtual del mod
        ModThreadPoolExecutor.virtualForMod("velriro-pokestops").execute(() -> {
            // 1. MongoDB
            PokestopRepository.getInstance().deleteLocationAsync(existente.getId()).join();

            // 2. Actualizar cache local
            PokestopConfigManager.getInstance()
                .removeLocationAt(existente.getWorldKey(),
                    existente.getX(), existente.getY(), existente.getZ());

            // 3. Broadcast a todos los servidores
            PokestopSyncHandler.emitRemove(
                existente.getWorldKey(), existente.getX(), existente.getY(), existente.getZ());

            // 4. Quitar bloque y dummies (deben ejecutarse en el hilo principal)
            source.method_9211().execute(() -> {
                // The position is rebuilt from the stored location, not from the player, because
                // the nearest stop may be several blocks away.
                class_2338 pos = new class_2338(existente.getX(), existente.getY(), existente.getZ());
                // The base is cleared only if the pokestop block is still there, so a block
                // already replaced by something else is left alone.
                if (world.method_8320(pos).method_27852(PokestopsModule.POKESTOP_BLOCK)) {
                    world.method_8501(pos, class_2246.field_10124.method_9564());
                }
                // Each of the three positions above the base is checked on its own, so missing
                // dummies do not stop the others from being removed.
                for (int i = 1; i <= 3; i++) {
                    class_2338 above = pos.method_10086(i);
                    if (world.method_8320(above).method_27852(PokestopsModule.POKESTOP_DUMMY_BLOCK)) {
                        world.method_8650(above, false);
                    }
                }

                // Reports the removed stop's own coordinates, which may differ from where the
                // player stands.
                MessagesConfig.sendSuccess(source, "commands.remove.exito",
                    Replacement.of("x", String.valueOf(existente.getX())),
                    Replacement.of("y", String.valueOf(existente.getY())),
                    Replacement.of("z", String.valueOf(existente.getZ())));
            });
        });

        // Like add, returns before the deletion runs, so a failed delete shows no message.
        return 1;
    }
}
