/*
 * Handles the admin subcommands add and remove. Each one resolves the block the executing player
 * is looking at and keys it by the world identifier plus x, y and z. It updates AtmManager's
 * in-memory index at once, then persists the change through AtmRepository on the mod's virtual
 * executor. Every rejection returns through sendFailure before the index or the repository is
 * touched.
 */
package net.velriro.atm.command;

import com.mojang.brigadier.CommandDispatcher;

import net.velriro.atm.AtmModule;
import net.velriro.atm.config.AtmManager;
import net.velriro.atm.config.MessagesConfig;
import net.velriro.atm.model.AtmLocation;
import net.velriro.atm.repository.AtmRepository;
import net.velriro.autoregister.DCmd;
import net.velriro.menuhelper.api.Replacement;
import net.velriro.threads.ModThreadPoolExecutor;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;

/**
 * Comandos del administrador para registrar cajeros.
 *
 *   /atm add     -> registra el bloque mirado como cajero.
 *   /atm remove  -> elimina el cajero del bloque mirado.
 */
public final class AtmCommand {

    /**
     * Reach handed to method_5745 in targetBlock when looking for the block the player is aiming
     * at.
     */
    private static final double TARGET_REACH = 6.0;

    private AtmCommand() {}

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(DCmd.of("atm", "nautic.command.atm.use")
                .then(DCmd.of("add", "nautic.command.atm.add")
                        .executes(ctx -> add(ctx.getSource())))
                .then(DCmd.of("remove", "nautic.command.atm.remove")
                        .executes(ctx -> remove(ctx.getSource())))
        );
    }

    private static int add(class_2168 source) {
        // targetBlock needs a class_3222, so any other source gets comando.solo-jugador.
        if (!(source.method_9228() instanceof class_3222 player)) {
            return MessagesConfig.sendFailure(source, "comando.solo-jugador");
        }

        class_2338 pos = targetBlock(player);
        if (pos == null) {
            return MessagesConfig.sendFailure(source, "comando.sin-objetivo");
        }

        class_3218 world = player.method_51469();
        String worldKey = world.method_27983().method_29177().toString();

        // An existing entry blocks the add; without this check, register would replace the entry
        // under the same position key.
        if (AtmManager.getInstance().getAt(worldKey, pos.method_10263(), pos.method_10264(), pos.method_10260()) != null) {
            return MessagesConfig.sendFailure(source, "comando.add.ya-existe");
        }

        // The ATM is indexed before it is saved, so lookups see it at once. With serverId default
        // at (10, 64, -3), the id is default|<worldKey>|10|64|-3.
        AtmLocation location = AtmManager.getInstance()
                .register(worldKey, pos.method_10263(), pos.method_10264(), pos.method_10260());

        // La escritura va al hilo Virtual del mod; el éxito vuelve al hilo del juego.
        ModThreadPoolExecutor.virtualForMod(AtmModule.NAMESPACE).execute(() -> {
            // join waits on the virtual thread, so the success message follows the finished save.
            // If the save future fails, join throws and no success message is sent, though the
            // index keeps the entry.
            AtmRepository.getInstance().saveAsync(location).join();
            source.method_9211().execute(() -> MessagesConfig.sendSuccess(source, "comando.add.exito",
                    Replacement.of("x", String.valueOf(pos.method_10263())),
                    Replacement.of("y", String.valueOf(pos.method_10264())),
                    Replacement.of("z", String.valueOf(pos.method_10260()))));
        });
        return 1;
    }

    private static int remove(class_2168 source) {
        if (!(source.method_9228() instanceof class_3222 player)) {
            return MessagesConfig.sendFailure(source, "comando.solo-jugador");
        }

        class_2338 pos = targetBlock(player);
        if (pos == null) {
            return MessagesConfig.sendFailure(source, "comando.sin-objetivo");
        }

        class_3218 world = player.method_51469();
        String worldKey = world.method_27983().method_29177().toString();

        // The index entry is dropped first; null means no ATM is registered at that position.
        AtmLocation removed = AtmManager.getInstance()
                .removeAt(worldKey, pos.method_10263(), pos.method_10264(), pos.method_10260());
        if (removed == null) {
            return MessagesConfig.sendFailure(source, "comando.remove.no-existe");
        }

        ModThreadPoolExecutor.virtualForMod(AtmModule.NAMESPACE).execute(() -> {
            // Deletes by the stored id rather than one rebuilt from the current serverId, so an
            // ATM loaded under another serverId goes by its own id.
            AtmRepository.getInstance().deleteAsync(removed.getId()).join();
            source.method_9211().execute(() -> MessagesConfig.sendSuccess(source, "comando.remove.exito",
                    Replacement.of("x", String.valueOf(pos.method_10263())),
                    Replacement.of("y", String.valueOf(pos.method_10264())),
                    Replacement.of("z", String.valueOf(pos.method_10260()))));
        });
        return 1;
    }

    /** Un bloque objetivo válido, o null si no se está mirando a un bloque. */
    private static class_2338 targetBlock(class_3222 player) {
        class_239 hit = player.method_5745(TARGET_REACH, 1.0F, false);
        // Any hit type other than field_1332 counts as no target; the cast below is valid only
        // past this check.
        if (hit.method_17783() != class_239.class_240.field_1332) return null;
        return ((class_3965) hit).method_17777();
    }
}
