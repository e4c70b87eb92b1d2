package net.velriro.main.blocks.crates;

/**
 * Rareza de apertura del cofre Gachapón. Cada una es un disparador que reproduce su propia
 * animación "uso_<color>".
 */
public enum CrateRarity {
    /**
     * The color string serves as both trigger key and clip suffix: COMUN uses trigger "rojo" and
     * clip "animation.uso_rojo".
     */
    COMUN("rojo"),
    POCO_COMUN("verde"),
    RARO("celeste"),
    LEGENDARIO("amarillo");

    private final String color;

    CrateRarity(String color) {
        this.color = color;
    }

    /** Nombre del disparador/trigger en el controller. */
    public String triggerName() {
        return color;
    }

    /** Clave de la animación en el animation.json. */
    public String animationName() {
        return "animation.uso_" + color;
    }
}
