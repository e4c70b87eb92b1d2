/*
 * Defines a client-to-server payload carrying a box number and a sort direction, registers its
 * type and codec, and sends it. registerType must run before any send. requestSort does nothing
 * when ClientPlayNetworking.canSend reports the type cannot be sent.
 */
package net.velriro.client.cobblemon;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PcCastratedSortNetwork {
    public static final class_8710.class_9154<SortPcBoxByCastrationPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("velriro", "pc_sort_castrated"));

    public static final class_9139<class_9129, SortPcBoxByCastrationPayload> CODEC =
            class_9139.method_56437(
                    (class_9129 buffer, SortPcBoxByCastrationPayload payload) -> {
                        // The write order must match the reader below: the box number with
                        // method_10804 then the flag, read back by method_10816 then readBoolean.
                        buffer.method_10804(payload.boxNumber());
                        buffer.method_52964(payload.descending());
                    },
                    (class_9129 buffer) -> new SortPcBoxByCastrationPayload(buffer.method_10816(), buffer.readBoolean())
            );

    private PcCastratedSortNetwork() {
    }

    public static void registerType() {
        PayloadTypeRegistry.playC2S().register(TYPE, CODEC);
    }

    public static boolean isAvailable() {
        return ClientPlayNetworking.canSend(TYPE);
    }

    public static void requestSort(int boxNumber, boolean descending) {
        // Returns without any signal, so callers that need feedback should check isAvailable
        // first.
        if (!isAvailable()) {
            return;
        }
        ClientPlayNetworking.send(new SortPcBoxByCastrationPayload(boxNumber, descending));
    }

    public record SortPcBoxByCastrationPayload(int boxNumber, boolean descending) implements class_8710 {
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }
}
