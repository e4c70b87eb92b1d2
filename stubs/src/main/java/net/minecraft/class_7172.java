// Stand-in for Minecraft 1.21.1 net.minecraft.client.option.SimpleOption (class_7172): an option, made with its key,
// tooltip, value text, callbacks (the range), default value and change callback; nothing reads an option back.
package net.minecraft;

import java.util.function.Consumer;

public final class class_7172<T> {
    /**
     * All arguments are dropped; the game's option stores its value and reports it.
     */
    public class_7172(String key, class_7277<T> tooltipFactory, class_7303<T> valueTextGetter,
            class_7178<T> callbacks, T defaultValue, Consumer<T> changeCallback) {
    }

    /** emptyTooltip */
    public static <T> class_7277<T> method_42399() {
        return value -> null;
    }

    /** TooltipFactory */
    @FunctionalInterface
    public interface class_7277<T> {
        class_7919 apply(T value);
    }

    /** ValueTextGetter */
    @FunctionalInterface
    public interface class_7303<T> {
        class_2561 toString(class_2561 optionText, T value);
    }

    /** Callbacks */
    public interface class_7178<T> {
    }

    /** DoubleSliderCallbacks: values from 0.0 to 1.0. */
    public enum class_7177 implements class_7178<Double> {
        field_37875
    }
}
