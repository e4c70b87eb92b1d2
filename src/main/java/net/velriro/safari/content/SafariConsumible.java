package net.velriro.safari.content;

/**
 * Tipos de proyectil consumible de la Zona Safari.
 */
public enum SafariConsumible {

    /**
     * The argument becomes the registry path. BOLA_FANGO registers as
     * velriro-client:safari_bola_fango, so renaming it changes the item id.
     */
    BOLA_FANGO("bola_fango"),
    BOLA_PEGAJOSA("bola_pegajosa"),
    BOMBA_HUMO("bomba_humo");

    /** Nombre base del recurso, sin el prefijo {@code safari_}. */
    private final String recurso;

    SafariConsumible(String recurso) {
        this.recurso = recurso;
    }

    /** Id de registro: {@code safari_<recurso>}. */
    public String id() {
        return "safari_" + recurso;
    }

    /** Nombre base del recurso. */
    public String recurso() {
        return recurso;
    }
}
