/*
 * Registers the /pokepad command tree and short top-level aliases, each of which resolves to a
 * screen name plus two string arguments that are sent to the player's client. Registration happens
 * inside the command registration callback, so the trees are built whenever that event fires.
 * Every executing node leads into openMain or openScreen, which share the same gate: a player must
 * be resolvable from the source, and the PokePad setting must be enabled. A packet is sent only
 * when the client reports that it can receive that packet type; otherwise the command still
 * reports success without opening anything.
 */
package net.velriro.pokepad.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.velriro.pokepad.config.PokePadSettings;
import net.velriro.pokepad.network.PokePadNetworkRegistry;
import net.velriro.pokepad.network.packet.S2COpenPokePadPacket;
import net.velriro.pokepad.network.packet.S2COpenScreenPacket;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * /pokepad — abre la app PokePad directamente en una sección.
 *
 * Formato: /pokepad <sección> [args...]
 *
 * Secciones:
 *   (sin args)                 → Menú principal
 *   cosmeticos sombreros       → Cosméticos → Sombreros (hat)
 *   cosmeticos mascotas        → Cosméticos → Mascotas  (pet)
 *   kits rango                 → Kits → Pestaña rango
 *   kits rango <idKit>         → Kits → Rango, con modal del kit
 *   kits exclusivos            → Kits → Pestaña exclusivos
 *   kits exclusivos <idKit>    → Kits → Exclusivos, con modal del kit
 *   tesoros <idTesoro>         → Tesoros, con modal del tesoro
 *   misiones [categoria]       → Misiones (categoria opcional: BASICAS|ROCKET)
 *   taxi                       → Taxi
 */
public final class PokePadCommand {

    private PokePadCommand() {}

    public static void register() {
        // Of the callback's three arguments only the dispatcher is used, and both the main tree
        // and the aliases are registered into it.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            registerPokepad(dispatcher);
            registerAliases(dispatcher);
        });
    }

    // ================================================================
    //  Árbol principal: /pokepad
    // ================================================================

    private static void registerPokepad(CommandDispatcher<class_2168> dispatcher) {
        // Arguments map to openScreen(screen, arg1, arg2), with the tab in arg1 and a kit id in
        // arg2: /pokepad kits rango starter sends ("kits", "rango", "starter"). A treasure id goes
        // in arg1 instead, so /pokepad tesoros x sends ("tesoros", "x", ""). Singular and plural
        // cosmetic words lead to the same target, and "tesoros" has no executes of its own, so it
        // runs only when an id is given.
        dispatcher.register(
                class_2170.method_9247("pokepad")
                        .executes(PokePadCommand::openMain)

                        // /pokepad cosmeticos sombreros|mascotas
                        .then(class_2170.method_9247("cosmeticos")
                                .then(class_2170.method_9247("sombreros")
                                        .executes(ctx -> openScreen(ctx, "cosmeticos", "hat", "")))
                                .then(class_2170.method_9247("sombrero")
                                        .executes(ctx -> openScreen(ctx, "cosmeticos", "hat", "")))
                                .then(class_2170.method_9247("mascotas")
                                        .executes(ctx -> openScreen(ctx, "cosmeticos", "pet", "")))
                                .then(class_2170.method_9247("mascota")
                                        .executes(ctx -> openScreen(ctx, "cosmeticos", "pet", ""))))

                        // /pokepad kits rango [id] | /pokepad kits exclusivos [id]
                        .then(class_2170.method_9247("kits")
                                .then(class_2170.method_9247("rango")
                                        .executes(ctx -> openScreen(ctx, "kits", "rango", ""))
                                        .then(class_2170.method_9244("idKit", StringArgumentType.word())
                                                .executes(ctx -> openScreen(ctx, "kits", "rango", StringArgumentType.getString(ctx, "idKit")))))
                                .then(class_2170.method_9247("exclusivos")
                                        .executes(ctx -> openScreen(ctx, "kits", "exclusivos", ""))
                                        .then(class_2170.method_9244("idKit", StringArgumentType.word())
                                                .executes(ctx -> openScreen(ctx, "kits", "exclusivos", StringArgumentType.getString(ctx, "idKit"))))))

                        // /pokepad tesoros <idTesoro>
                        .then(class_2170.method_9247("tesoros")
                                .then(class_2170.method_9244("idTesoro", StringArgumentType.word())
                                        .executes(ctx -> openScreen(ctx, "tesoros", StringArgumentType.getString(ctx, "idTesoro"), ""))))

                        // /pokepad misiones [categoria]
                        .then(class_2170.method_9247("misiones")
                                .executes(ctx -> openScreen(ctx, "misiones", "", ""))
                                .then(class_2170.method_9244("categoria", StringArgumentType.word())
                                        .suggests((ctx, builder) -> class_2172.method_9253(new String[]{"BASICAS", "ROCKET"}, builder))
                                        .executes(ctx -> openScreen(ctx, "misiones", StringArgumentType.getString(ctx, "categoria"), ""))))

                        // /pokepad taxi
                        .then(class_2170.method_9247("taxi")
                                .executes(ctx -> openScreen(ctx, "taxi", "", "")))
        );
    }

    // ================================================================
    //  Aliases cortos de ejecucion directa
    // ================================================================

    private static void registerAliases(CommandDispatcher<class_2168> dispatcher) {
        // /kit y /kits -> PokePad Kits / Rango.
        for (String alias : new String[]{"kit", "kits"}) {
            // Each loop pass registers a separate literal root with the same behaviour, and
            // neither alias accepts a kit id, unlike /pokepad kits rango <idKit>.
            dispatcher.register(
                    class_2170.method_9247(alias)
                            .executes(ctx -> openScreen(ctx, "kits", "rango", ""))
            );
        }

        // /cosmeticos, /cosméticos y /cosmetics -> PokePad Cosmeticos.
        for (String alias : new String[]{"cosmeticos", "cosméticos", "cosmetics"}) {
            // The accented and unaccented spellings are different literals, so each one is
            // registered, and every alias opens the hat tab.
            dispatcher.register(
                    class_2170.method_9247(alias)
                            .executes(ctx -> openScreen(ctx, "cosmeticos", "hat", ""))
            );
        }

        // /misiones [categoria] -> Misiones.
        dispatcher.register(
                class_2170.method_9247("misiones")
                        .executes(ctx -> openScreen(ctx, "misiones", "", ""))
                        .then(class_2170.method_9244("categoria", StringArgumentType.word())
                                .suggests((ctx, builder) -> class_2172.method_9253(new String[]{"BASICAS", "ROCKET"}, builder))
                                .executes(ctx -> openScreen(ctx, "misiones", StringArgumentType.getString(ctx, "categoria"), "")))
        );

        // /cazas -> PokePad Cazas.
        dispatcher.register(
                class_2170.method_9247("cazas")
                        .executes(ctx -> openScreen(ctx, "cazas", "", ""))
        );

        // /taxi -> PokePad Taxi.
        dispatcher.register(
                class_2170.method_9247("taxi")
                        .executes(ctx -> openScreen(ctx, "taxi", "", ""))
        );
    }

    // ================================================================
    //  Handlers
    // ================================================================

    private static int openMain(CommandContext<class_2168> ctx) {
        // openMain backs the bare /pokepad; it returns 0 to signal failure when there is no player
        // or the PokePad is off, and returns 1 otherwise.
        class_3222 player = resolvePlayer(ctx);
        if (player == null) return 0;
        if (!isEnabled(player)) return 0;

        // The send is skipped when the client cannot receive this packet type, yet the command
        // still returns 1 in that case.
        if (ServerPlayNetworking.canSend(player, S2COpenPokePadPacket.TYPE)) {
            PokePadNetworkRegistry.sendOpenPokePad(player);
        }
        return 1;
    }

    /**
     * Shared by every subcommand and alias, with empty strings filling unused arguments; for
     * example, /taxi sends ("taxi", "", "").
     */
    private static int openScreen(CommandContext<class_2168> ctx,
                                  String screen, String arg1, String arg2) {
        class_3222 player = resolvePlayer(ctx);
        if (player == null) return 0;
        if (!isEnabled(player)) return 0;

        if (ServerPlayNetworking.canSend(player, S2COpenScreenPacket.TYPE)) {
            PokePadNetworkRegistry.sendOpenScreen(player, screen, arg1, arg2);
        }
        return 1;
    }

    // ================================================================
    //  Helpers
    // ================================================================

    private static class_3222 resolvePlayer(CommandContext<class_2168> ctx) {
        // Any exception from method_9207 is turned into null, so a source that cannot supply a
        // class_3222 makes the handler return 0 instead of ending the command with an error.
        try {
            return ctx.getSource().method_9207();
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isEnabled(class_3222 player) {
        // The setting is read on each call, so a change in PokePadSettings applies to the next
        // command without registering the commands again.
        if (PokePadSettings.getInstance().isPokepadEnabled()) return true;
        // The refusal is sent to the player here so that callers only need to return 0; the § code
        // colours the text.
        player.method_43496(class_2561.method_43470(
                "§cEl PokePad está desactivado en este servidor."));
        return false;
    }
}
