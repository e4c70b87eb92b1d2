package net.velriro.main.alertas;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * Inicializa los canales de red S2C para la barra de alertas.
 *
 * <p>Llamado desde {@code VelriroMod.onInitialize()}.</p>
 */
public final class AlertasNetworkModule {

    private AlertasNetworkModule() {}

    /**
     * Registra el tipo de paquete S2C de alertas.
     * Debe llamarse en {@code onInitialize()} (lado compartido).
     */
    public static void initialize() {
        // Register on the shared side so both client and server know the codec before the first
        // alert is sent.
        PayloadTypeRegistry.playS2C().register(
                S2CAlertaPacket.TYPE,
                S2CAlertaPacket.CODEC
        );
    }
}
