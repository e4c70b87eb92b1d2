package net.velriro.pokestops.block;

/**
 * Aspectos del Póke-Stop. Cada skin tiene sus assets en el namespace
 * {@code velriro-pokestops}: {@code geo/<nombre>.geo.json},
 * {@code animations/<nombre>.animation.json} y las texturas
 * {@code textures/block/<nombre>_open.png} / {@code _close.png}
 * (más {@code _open_emissive.png} si el skin trae brillos).
 */
public enum PokestopSkin {
    /** Modelo clásico de la poképarada. */
    POKEPARADA("pokeparada", false);

    private final String resourceName;
    private final boolean emissive;

    PokestopSkin(String resourceName, boolean emissive) {
        this.resourceName = resourceName;
        this.emissive = emissive;
    }

    /** Nombre base de los assets del skin. */
    public String getResourceName() {
        return resourceName;
    }

    /** Si el skin trae textura de brillos ({@code _open_emissive}). */
    public boolean hasEmissive() {
        return emissive;
    }
}
