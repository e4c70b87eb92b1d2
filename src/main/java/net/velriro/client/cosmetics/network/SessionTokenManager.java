package net.velriro.client.cosmetics.network;

import java.io.IOException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import net.velriro.common.network.cosmetics.CosmeticsSessionTokenRequestPayload;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handshake sobre la conexión del juego: el cliente pide un token de sesión y el
 * servidor lo entrega por el canal del juego.
 *
 * <p>El token se renueva cuando le queda menos del margen de 1h ({@link #getToken()})
 * y se fuerza cuando la API lo rechaza ({@link #invalidate()} + reintento en
 * {@link #sendAuthenticated}).
 */
public final class SessionTokenManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("velriro-client");

    /**
     * 60 × 60 × 1000 = 3,600,000 ms.
     */
    private static final long REFRESH_MARGIN_MS = 60L * 60L * 1000L;
    private static final long GET_TOKEN_TIMEOUT_MS = 15_000L;

    private static volatile String cachedToken;
    private static volatile long expiresAtMs;
    /**
     * Holds the one pending server request, so concurrent callers share a single future.
     */
    private static final AtomicReference<CompletableFuture<String>> IN_FLIGHT = new AtomicReference<>();

    private SessionTokenManager() {}

    /**
     * Token de sesión JWT; lo emite el servidor por el canal del juego. Si el cacheado
     * expira en menos del margen, pide uno nuevo al servidor y bloquea hasta que llegue
     * o venza el timeout; en ese caso lanza IllegalStateException.
     */
    public static String getToken() {
        if (hasFreshToken()) {
            return cachedToken;
        }
        CompletableFuture<String> future = requestFromServer();
        try {
            return future.get(GET_TOKEN_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (TimeoutException te) {
            throw new IllegalStateException("El servidor no entrego un token de sesion de cosmeticos", te);
        } catch (Exception e) {
            throw new IllegalStateException("No se pudo obtener el token de sesion: " + e.getMessage(), e);
        }
    }

    /** Fuerza a pedir un token nuevo la próxima vez que se necesite uno. */
    public static void invalidate() {
        cachedToken = null;
        expiresAtMs = 0L;
    }

    /** Olvida el token de la conexión anterior al desconectar del servidor. */
    public static void clear() {
        invalidate();
        // Taking the future out first means a token that arrives late cannot complete it. Waiters
        // then fail at once instead of waiting out the 15 s.
        CompletableFuture<String> pending = IN_FLIGHT.getAndSet(null);
        if (pending != null && !pending.isDone()) {
            pending.completeExceptionally(new IllegalStateException("Desconectado del servidor"));
        }
    }

    /**
     * Receptor del token enviado por el servidor. Ignora tokens vacíos, guarda el JWT
     * y resuelve el pending de {@link #getToken()} si había una llamada esperando.
     */
    public static void setToken(String token, long expiresAt) {
        // A blank token leaves any waiter pending until its timeout.
        if (token == null || token.isBlank()) {
            return;
        }
        cachedToken = token;
        expiresAtMs = expiresAt;

        CompletableFuture<String> waiting = IN_FLIGHT.getAndSet(null);
        if (waiting != null && !waiting.isDone()) {
            waiting.complete(token);
        }
    }

    /**
     * Envía una request autenticada; si la API responde 401 pide un token nuevo al
     * servidor y la reintenta una vez.
     * El reintento devuelve la respuesta que sea, aunque vuelva a ser 401.
     */
    public static <T> HttpResponse<T> sendAuthenticated(HttpClient client,
            Function<String, HttpRequest> requestFactory,
            HttpResponse.BodyHandler<T> handler) throws IOException, InterruptedException {
        HttpResponse<T> resp = client.send(requestFactory.apply(getToken()), handler);
        if (resp.statusCode() != 401) {
            return resp;
        }
        LOGGER.warn("[Auth] 401 recibido en {}; pidiendo un token nuevo al servidor y reintentando", resp.uri());
        // Without this, getToken would hand back the same rejected cached token.
        invalidate();
        return client.send(requestFactory.apply(getToken()), handler);
    }

    private static boolean hasFreshToken() {
        // expiresAtMs is compared with currentTimeMillis, so it must be epoch milliseconds. A
        // token that expires 2 h from now counts as fresh for only the first hour.
        return cachedToken != null && System.currentTimeMillis() < expiresAtMs - REFRESH_MARGIN_MS;
    }

    private static CompletableFuture<String> requestFromServer() {
        CompletableFuture<String> existing = IN_FLIGHT.get();
        if (existing != null && !existing.isDone()) {
            return existing;
        }
        CompletableFuture<String> fresh = new CompletableFuture<>();
        // Losing the swap means another caller installed its own future, so join it while it is
        // pending.
        if (!IN_FLIGHT.compareAndSet(existing, fresh)) {
            CompletableFuture<String> other = IN_FLIGHT.get();
            if (other != null && !other.isDone()) {
                return other;
            }
        }
        class_310.method_1551().execute(() -> {
            if (!ClientPlayNetworking.canSend(CosmeticsSessionTokenRequestPayload.TYPE)) {
                fresh.completeExceptionally(
                        new IllegalStateException("El servidor no admite tokens de sesion de cosmeticos"));
                // Clears the slot only if it is still this future, so the next call sends a new
                // request.
                IN_FLIGHT.compareAndSet(fresh, null);
                return;
            }
            ClientPlayNetworking.send(CosmeticsSessionTokenRequestPayload.INSTANCE);
        });
        return fresh;
    }
}
