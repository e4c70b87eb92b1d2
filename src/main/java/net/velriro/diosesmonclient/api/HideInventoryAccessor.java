/*
 * Makes the utility module's HideInventoryAccessor available from this package, adding no members.
 */
package net.velriro.diosesmonclient.api;

public interface HideInventoryAccessor extends net.velriro.main.utils.api.HideInventoryAccessor {
}
