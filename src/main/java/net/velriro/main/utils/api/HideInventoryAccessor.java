package net.velriro.main.utils.api;

/**
 * Marca de las pantallas de inventario que ocultan el inventario del jugador.
 * La extiende {@code net.velriro.diosesmonclient.api.HideInventoryAccessor}.
 */
public interface HideInventoryAccessor {
}
