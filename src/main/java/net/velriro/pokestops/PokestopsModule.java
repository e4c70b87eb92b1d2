package net.velriro.pokestops;

import net.velriro.pokestops.block.PokestopBlock;
import net.velriro.pokestops.block.PokestopBlockEntity;
import net.velriro.pokestops.block.PokestopDummyBlock;
import net.velriro.pokestops.command.PokestopCommand;
import net.velriro.pokestops.config.MessagesConfig;
import net.velriro.pokestops.config.PokestopConfigManager;
import net.velriro.pokestops.config.PokestopSettings;
import net.velriro.pokestops.listener.PokestopInteractListener;
import net.velriro.pokestops.network.CooldownSyncS2CPacket;
import net.velriro.pokestops.sync.PokestopSyncHandler;
import net.velriro.pokestops.worldgen.PokestopSpawnManager;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3619;
import net.minecraft.class_4970;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Punto único de entrada de VelriRo-PokeStops.
 *
 * <p>{@link #initialize()} (común): registra el bloque de la Poképarada, sus 3 bloques
 * auxiliares, el BlockEntity GeckoLib y el paquete S2C {@code cooldown_sync}.</p>
 *
 * <p>{@link #initializeServer()} (servidor dedicado): settings.yml, messages.yml, spawn.yml,
 * el listener de interacción, {@code /pokestops}, la sincronización por la red y el spawn
 * en mundo. Los tiers y ubicaciones se cargan desde MongoDB al arrancar el servidor.</p>
 */
public final class PokestopsModule {

    public static final String NAMESPACE = "velriro-pokestops";
    public static final Logger LOGGER = LoggerFactory.getLogger(NAMESPACE);

    public static class_2248 POKESTOP_BLOCK;
    /** Bloque invisible que completa la torre (OFFSET 1..3 sobre la base). */
    public static class_2248 POKESTOP_DUMMY_BLOCK;
    public static class_2591<PokestopBlockEntity> POKESTOP_BLOCK_ENTITY_TYPE;

    /** Servidor en marcha; lo usa la sincronización para la recarga completa. */
    private static volatile MinecraftServer server;

    private PokestopsModule() {}

    public static void initialize() {
        class_2960 id = class_2960.method_60655(NAMESPACE, "pokestop");

        // La Poképarada la gestiona /pokestops y el worldgen: no se rompe ni se empuja.
        POKESTOP_BLOCK = class_2378.method_10230(class_7923.field_41175, id,
                new PokestopBlock(class_4970.class_2251.method_9637()
                        .method_9629(-1f, 3_600_000f)
                        .method_22488()
                        .method_42327()
                        .method_50012(class_3619.field_15972)));

        POKESTOP_DUMMY_BLOCK = class_2378.method_10230(class_7923.field_41175,
                class_2960.method_60655(NAMESPACE, "pokestop_dummy"),
                new PokestopDummyBlock(class_4970.class_2251.method_9637()
                        .method_9629(-1f, 3_600_000f)
                        .method_22488()
                        .method_42327()
                        .method_50012(class_3619.field_15972)));

        POKESTOP_BLOCK_ENTITY_TYPE = class_2378.method_10230(class_7923.field_41181, id,
                class_2591.class_2592.method_20528(PokestopBlockEntity::new, POKESTOP_BLOCK).build());

        PayloadTypeRegistry.playS2C().register(CooldownSyncS2CPacket.ID, CooldownSyncS2CPacket.CODEC);

        LOGGER.info("[PokeStops] Bloques, BlockEntity y paquete de cooldown registrados.");
    }

    public static void initializeServer() {
        PokestopSettings.getInstance().load();
        MessagesConfig.init();
        // spawn.yml se lee ya para saber si el worldgen se activa en este servidor.
        PokestopConfigManager.getInstance().loadLocalSpawnConfig();

        PokestopInteractListener.register();
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registryAccess, environment) -> PokestopCommand.register(dispatcher));
        PokestopSyncHandler.register(() -> server);
        PokestopSpawnManager.register();

        ServerLifecycleEvents.SERVER_STARTING.register(s -> server = s);
        ServerLifecycleEvents.SERVER_STARTED.register(s ->
                PokestopConfigManager.getInstance().reloadAllAsync());
        ServerLifecycleEvents.SERVER_STOPPED.register(s -> server = null);

        LOGGER.info("[PokeStops] Modulo servidor inicializado.");
    }
}
