package net.velriro.client.pokepad.phone;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_437;

/**
 * Representa una app en el menú principal del PokéPhone.
 * @param id              Identificador único de la app
 * @param name            Nombre legible de la app
 * @param icon            Textura de icono (recurso fijo)
 * @param locked          true = mostrar placeholder de "Próximamente" (solo visual)
 * @param onClick         Acción al pulsar. Recibe la pantalla actual.
 * @param requiredRank    Rango requerido que se muestra en el tooltip cuando
 *                        falta permiso (ej: "flamenco"), o null.
 * @param hasPermission   Chequeo de permiso que decide si el jugador
 *                        actual puede abrir esta app, o null si no aplica.
 *                        Cuando es null la app siempre está permitida.
 * @param disabled        true = la app aparece en el grid pero aún no se activa.
 *                        Visualmente muestra el icono atenuado, el tooltip dice
 *                        "No disponible" y no responde al click.
 *                        {@link #isInteractive()}.
 */
@Environment(EnvType.CLIENT)
public record PhoneApp(
    String id,
    String name,
    class_2960 icon,
    boolean locked,
    Consumer<class_437> onClick,
    String requiredRank,
    BooleanSupplier hasPermission,
    boolean disabled
) {
    /** Constructor sin rango requerido ni permiso — siempre accesible. */
    public PhoneApp(String id, String name, class_2960 icon, boolean locked, Consumer<class_437> onClick) {
        // No rank and no permission check, and never disabled. The app is interactive unless
        // locked.
        this(id, name, icon, locked, onClick, null, null, false);
    }

    /** Constructor con chequeo de permiso (la app queda atenuada si no cumple). */
    public PhoneApp(String id, String name, class_2960 icon, boolean locked,
                    Consumer<class_437> onClick, String requiredRank,
                    BooleanSupplier hasPermission) {
        this(id, name, icon, locked, onClick, requiredRank, hasPermission, false);
    }

    /** Constructor para una app "ya existe pero todavia no se activa" (sin candado, atenuada). */
    public static PhoneApp disabled(String id, String name, class_2960 icon, Consumer<class_437> onClick) {
        // Always unlocked and without a permission check. Only the disabled flag keeps it from
        // responding.
        return new PhoneApp(id, name, icon, false, onClick, null, null, true);
    }

    /** ¿El jugador cumple el permiso de esta app? Sin chequeo → true. */
    public boolean isPermitted() {
        // Evaluated on every call, which includes every rendered frame for tinting and tooltips,
        // so permission changes show up without rebuilding the app.
        return hasPermission == null || hasPermission.getAsBoolean();
    }

    /**
     * ¿La app admite click? Las {@link #locked() bloqueadas}, las
     * {@link #disabled() deshabilitadas} y las que el jugador no tiene permitidas
     * quedan solo visuales; el resto ejecuta su acción.
     */
    public boolean isInteractive() {
        // A single false flag is enough to make the app display-only; all three must pass for a
        // click to run onClick.
        return !locked && !disabled && isPermitted();
    }
}
