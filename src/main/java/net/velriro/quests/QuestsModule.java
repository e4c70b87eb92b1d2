package net.velriro.quests;

import java.nio.file.Path;

import net.velriro.quests.command.QuestAdminCommand;
import net.velriro.quests.config.MessagesConfig;
import net.velriro.quests.config.MisionesSettings;
import net.velriro.quests.event.CobblemonIntegration;
import net.velriro.quests.event.QuestEventListener;
import net.velriro.quests.event.QuestRedisListener;
import net.velriro.quests.manager.QuestManager;
import net.velriro.quests.network.NetworkRegistry;
import net.velriro.quests.storage.QuestFileStorage;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;

/**
 * Punto de entrada de inicializaci\u00F3n del m\u00F3dulo de misiones para {@code velriro-quests}.
 *
 * <p>Registra listeners de eventos, comandos, handlers de red e inicializa
 * {@link QuestManager} cuando el servidor arranca.
 *
 * <p><b>Uso:</b><pre>{@code
 * QuestsModule.initialize(LOGGER);
 * }</pre>
 */
public final class QuestsModule {

    /**
     * Static so the SERVER_STOPPING callback can reach the listener created in SERVER_STARTED.
     */
    private static QuestRedisListener redisListener;

    private QuestsModule() {}

    /**
     * Inicializa todos los componentes del m\u00F3dulo de misiones.
     *
     * @param logger logger de la clase principal del mod, usado para los mensajes de log
     */
    public static void initialize(Logger logger) {
        // Call this once: every call registers another set of network handlers, listeners,
        // commands and lifecycle callbacks.
        logger.info("[QUESTS] Inicializando m\u00F3dulo de misiones...");

        // 1. Registrar tipos de payload y handlers de red
        NetworkRegistry.registerPayloadTypes();
        // Payload types must be registered before the server handlers that receive them.
        NetworkRegistry.registerServerHandlers();

        // 2. Listeners de eventos
        QuestEventListener.register();
        CobblemonIntegration.register();

        // 3. Comandos /questadmin
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                QuestAdminCommand.register(dispatcher));

        // 4. Inicializar QuestManager cuando el servidor arranca
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Settings and quest file storage both use this same "pokepad" subfolder.
            Path configDir = FabricLoader.getInstance().getConfigDir().resolve("pokepad");
            // Inicializar config primero: a continuaci\u00F3n se consulta isConfigurador()
            MisionesSettings.init(configDir);
            MessagesConfig.init();
            // Example quests are only seeded on the configurador instance.
            if (MisionesSettings.getInstance().isConfigurador()) {
                new QuestFileStorage(configDir).ensureExampleIfEmpty();
            }
            // Runs after settings load and example seeding.
            QuestManager.getInstance().init();
            // 5. Iniciar suscriptor Redis
            redisListener = new QuestRedisListener();
            redisListener.start(server);
            logger.info("[QUESTS] Sistema de misiones inicializado (configurador={}).",
                    MisionesSettings.getInstance().isConfigurador());
        });

        // 6. Parar el listener Redis al apagar el servidor
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // Stays null if the server stops before SERVER_STARTED has run.
            if (redisListener != null) redisListener.stop();
        });

        logger.info("[QUESTS] M\u00F3dulo de misiones listo.");
    }
}
