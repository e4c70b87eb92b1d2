package net.velriro.client.bingo;

/**
 * Bootstrap del lado cliente del m&oacute;dulo Bingo. Solo registra los receivers de
 * red y fuerza la construcci&oacute;n del estado.
 */
public final class BingoClientModule {
    private BingoClientModule() {}

    /**
     * Calling get() also runs the state's static block, which registers its clear callback with
     * PokePadStateRegistry.
     */
    public static void initialize() {
        BingoClientNetwork.register();
        ClientBingoState.get(); // asegura que el singleton exista en el lado cliente.
    }
}
