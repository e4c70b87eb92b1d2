package net.velriro.client.pokepad.phone;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.class_2960;
import net.minecraft.class_437;

/**
 * Immutable description of one phone grid entry. A null hasPermission means always permitted, and
 * a null hidden means always shown. Both suppliers are read again on every check.
 */
public record PhoneApp(
        String id,
        String name,
        class_2960 icon,
        boolean locked,
        Consumer<class_437> onClick,
        String requiredRank,
        BooleanSupplier hasPermission,
        boolean disabled,
        String disabledReason,
        BooleanSupplier hidden
) {
    public PhoneApp(String id, String name, class_2960 icon, boolean locked, Consumer<class_437> onClick) {
        // No rank or permission check, enabled, and never hidden.
        this(id, name, icon, locked, onClick, null, null, false, null, null);
    }

    public PhoneApp(String id, String name, class_2960 icon, boolean locked, Consumer<class_437> onClick, String requiredRank, BooleanSupplier hasPermission) {
        this(id, name, icon, locked, onClick, requiredRank, hasPermission, false, null, null);
    }

    /** App que aparece atenuada y no clicable, sin motivo de tooltip. */
    public static PhoneApp disabled(String id, String name, class_2960 icon, Consumer<class_437> onClick) {
        return new PhoneApp(id, name, icon, false, onClick, null, null, true, null, null);
    }

    /** Variante deshabilitada de esta app (mismo id) con otro motivo de tooltip. */
    public PhoneApp disabledBecause(String reason) {
        // Copies every other field, including hidden and the permission check, so the copy keeps
        // its place in the saved order.
        return new PhoneApp(id, name, icon, locked, onClick, requiredRank, hasPermission, true, reason, hidden);
    }

    /** App que NO aparece en la grilla mientras {@code hidden} sea true (ids de ordenamiento intactos). */
    public static PhoneApp hidden(String id, String name, class_2960 icon, BooleanSupplier hidden, Consumer<class_437> onClick) {
        return new PhoneApp(id, name, icon, false, onClick, null, null, false, null, hidden);
    }

    public boolean isHidden() {
        // The supplier is evaluated on each call, so visibility can change between grid builds.
        return hidden != null && hidden.getAsBoolean();
    }

    public boolean isPermitted() {
        return hasPermission == null || hasPermission.getAsBoolean();
    }

    public boolean isInteractive() {
        // Hidden is not checked here; getApps removes hidden apps before anything asks this.
        return !locked && !disabled && isPermitted();
    }
}
