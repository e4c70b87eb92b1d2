package net.velriro.pokepad.wondertrade.network;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Paquetes del canal de la pestaña WonderTrade. Iniciar = reservar el Pokémon
 * ofrecido; elegir = completar el intercambio. Los resultados van por un único
 * {@link Sync} JSON ({@code kind}), y el anti-rebote está en el servidor.
 */
public final class WonderTradePackets {

    private WonderTradePackets() {}

    /**
     * The wondertrade_ prefix keeps these ids apart from the other pokepad packets, such as the
     * separate shop_sync and trabajos_sync.
     */
    private static <T extends class_8710> class_8710.class_9154<T> id(String path) {
        return new class_8710.class_9154<>(class_2960.method_60655("pokepad", path));
    }

    // --- C2S ----------------------------------------------------------------

    /** Pedir datos (p.ej. "cooldown") → el servidor responde con un {@link Sync}. */
    public record Request(String query) implements class_8710 {
        public static final class_8710.class_9154<Request> TYPE = id("wondertrade_request");
        public static final class_9139<class_9129, Request> CODEC =
                class_9139.method_56437((b, v) -> b.method_10788(v.query(), MAX_QUERY),
                        b -> new Request(b.method_10800(MAX_QUERY)));
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Iniciar el intercambio ofreciendo el Pokémon con ese UUID. */
    public record Begin(UUID offeredUuid) implements class_8710 {
        public static final class_8710.class_9154<Begin> TYPE = id("wondertrade_begin");
        /**
         * The UUID goes as a fixed-size value with no length cap, unlike the string fields.
         */
        public static final class_9139<class_9129, Begin> CODEC =
                class_9139.method_56437((b, v) -> b.method_10797(v.offeredUuid()),
                        b -> new Begin(b.method_10790()));
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Elegir una carta de la sesión activa por índice. */
    public record Choose(int index) implements class_8710 {
        public static final class_8710.class_9154<Choose> TYPE = id("wondertrade_choose");
        /**
         * The index is sent as any int, so the codec lets negative or out-of-range values through
         * unchecked.
         */
        public static final class_9139<class_9129, Choose> CODEC =
                class_9139.method_56437((b, v) -> b.method_10804(v.index()),
                        b -> new Choose(b.method_10816()));
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /** Cancelar la sesión activa. */
    public record Cancel() implements class_8710 {
        public static final class_8710.class_9154<Cancel> TYPE = id("wondertrade_cancel");
        /**
         * There are no fields, so a single instance answers every Cancel and only the id crosses
         * the wire.
         */
        public static final class_9139<class_9129, Cancel> CODEC =
                class_9139.method_56431(new Cancel());
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    // --- S2C ----------------------------------------------------------------

    /** Respuesta con un campo {@code kind}: "cooldown" | "begin" | "reveal". */
    public record Sync(String json) implements class_8710 {
        public static final class_8710.class_9154<Sync> TYPE = id("wondertrade_sync");
        public static final class_9139<class_9129, Sync> CODEC =
                class_9139.method_56437((b, v) -> b.method_10788(v.json(), MAX_JSON),
                        b -> new Sync(b.method_10800(MAX_JSON)));
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /**
     * 1048576 = 1024 × 1024, the 1 MiB limit on the JSON string for both write and read.
     */
    public static final int MAX_JSON = 1048576;
    /**
     * Queries are short words such as "cooldown", and 64 characters caps them on both write and
     * read.
     */
    public static final int MAX_QUERY = 64;
}
