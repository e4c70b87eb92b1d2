/*
 * Marker type shared by the pad screens, with no members.
 */
package net.velriro.client.pokepad.phone;

public interface PokePadScreen {
}
