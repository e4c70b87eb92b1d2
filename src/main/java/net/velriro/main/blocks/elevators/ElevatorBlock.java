package net.velriro.main.blocks.elevators;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4970;
import net.minecraft.server.MinecraftServer;

/**
 * Bloque Ascensor: su modelo lo dibuja el renderer GeckoLib del {@link ElevatorBlockEntity}.
 * Quien salta sobre él sube al ascensor más cercano de la misma columna; quien se agacha, baja.
 */
public class ElevatorBlock extends class_2248 implements class_2343 {

    /** Lo que el servidor vio de cada jugador en el tick anterior. */
    private record Visto(class_2338 ascensor, double y, boolean agachado) {}

    private static Map<UUID, Visto> vistos = new HashMap<>();

    private final ElevatorVariant variant;

    public ElevatorBlock(ElevatorVariant variant, class_4970.class_2251 properties) {
        super(properties);
        this.variant = variant;
    }

    public ElevatorVariant getVariant() {
        return variant;
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11456;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new ElevatorBlockEntity(pos, state);
    }

    /**
     * Tick del servidor: un jugador que estaba de pie sobre un ascensor y ahora sube sin tocar suelo (salto)
     * va al ascensor de arriba; uno que empieza a agacharse sobre un ascensor va al de abajo.
     */
    static void tickServidor(MinecraftServer server) {
        Map<UUID, Visto> ahora = new HashMap<>();
        for (class_3222 player : server.method_3760().method_14571()) {
            Visto antes = vistos.get(player.method_5667());
            class_2338 bajo = ascensorBajo(player);
            double subida = antes == null ? 0 : player.method_23318() - antes.y();
            if (antes != null && antes.ascensor() != null && !player.method_24828() && subida > 0 && subida < 1) {
                viajar(player, antes.ascensor(), 1);
            } else if (bajo != null && player.method_5715() && (antes == null || !antes.agachado())) {
                viajar(player, bajo, -1);
            }
            ahora.put(player.method_5667(), new Visto(ascensorBajo(player), player.method_23318(), player.method_5715()));
        }
        vistos = ahora;
    }

    /** El ascensor sobre el que el jugador está de pie, o null. */
    private static class_2338 ascensorBajo(class_3222 player) {
        double y = player.method_23318();
        class_2338 pos = class_2338.method_49637(player.method_23317(), y - 0.05, player.method_23321());
        boolean dePie = y - (pos.method_10264() + 1) <= 0.05;
        return dePie && player.method_51469().method_8320(pos).method_26204() instanceof ElevatorBlock ? pos : null;
    }

    /** Lleva al jugador al ascensor más cercano en esa dirección con dos bloques libres encima; si no hay, nada. */
    private static void viajar(class_3222 player, class_2338 desde, int paso) {
        class_3218 world = player.method_51469();
        for (int y = desde.method_10264() + paso; y >= world.method_31607() && y < world.method_31600(); y += paso) {
            class_2338 pos = new class_2338(desde.method_10263(), y, desde.method_10260());
            if (world.method_8320(pos).method_26204() instanceof ElevatorBlock
                    && world.method_8320(pos.method_10086(1)).method_26215()
                    && world.method_8320(pos.method_10086(2)).method_26215()) {
                player.field_13987.method_14363(player.method_23317(), y + 1, player.method_23321(),
                        player.method_36454(), player.method_36455());
                return;
            }
        }
    }
}
