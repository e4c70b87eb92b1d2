package net.velriro.main.blocks.elevators;

/**
 * Las 2 variantes de Ascensor. Cada una elige su modelo
 * ({@code geo|animations/elevator/<modelo>}) y su textura
 * ({@code textures/block/elevator/<textura>.png}); la emisiva añade
 * {@code elevator/centro_e.png} a brillo máximo.
 */
public enum ElevatorVariant {
    NORMAL("elevator", "elevator", "elevator", false),
    LUMINOSO("elevator_luminoso", "elevator", "elevator_luminoso", true);

    private final String registryId;
    private final String modelName;
    private final String textureName;
    private final boolean emissive;

    ElevatorVariant(String registryId, String modelName, String textureName, boolean emissive) {
        this.registryId = registryId;
        this.modelName = modelName;
        this.textureName = textureName;
        this.emissive = emissive;
    }

    /** Identificador de registro del bloque (sin namespace). */
    public String getRegistryId() {
        return registryId;
    }

    public String getModelName() {
        return modelName;
    }

    public String getTextureName() {
        return textureName;
    }

    public boolean isEmissive() {
        return emissive;
    }
}
