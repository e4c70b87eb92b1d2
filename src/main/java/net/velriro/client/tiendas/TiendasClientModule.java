package net.velriro.client.tiendas;

/**
 * Punto de entrada del cliente de tiendas.
 */
public final class TiendasClientModule {

    private TiendasClientModule() {}

    public static void initialize() {
        TiendasClientNetwork.register();

        // Runs after the receivers are registered, so the state starts with every field null and
        // every counter 0.
        ClientTiendasState.clear();
    }
}
