package net.velriro.client.pokepad.modules.trabajos;

import net.velriro.pokepad.trabajos.network.TrabajosPackets;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

/** Registra los receptores de red de Trabajos y envía las peticiones del cliente. */
@Environment(EnvType.CLIENT)
public final class TrabajosClientNetwork {

    private TrabajosClientNetwork() {}

    public static void register() {
        // Payloads are handled off the client thread, so applyJson is queued through execute and
        // the state is only touched on the client thread.
        ClientPlayNetworking.registerGlobalReceiver(TrabajosPackets.Sync.TYPE, (payload, ctx) ->
                ctx.client().execute(() -> ClientTrabajosState.get().applyJson(payload.json()))
        );
    }

    /** Pide la lista (la llama la TrabajosScreen al abrir). */
    public static void requestData() {
        // Without a network handler there is no connection, and the request is dropped without any
        // error.
        if (class_310.method_1551().method_1562() == null) return;
        ClientPlayNetworking.send(new TrabajosPackets.Request());
    }

    /** Selecciona un trabajo. */
    public static void selectJob(String jobId) {
        if (class_310.method_1551().method_1562() == null) return;
        // Null or empty ids are never sent to the server.
        if (jobId == null || jobId.isEmpty()) return;
        ClientPlayNetworking.send(new TrabajosPackets.SelectJob(jobId));
    }
}
