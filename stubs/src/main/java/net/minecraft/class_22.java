// Stand-in for Minecraft 1.21.1 net.minecraft.item.map.MapState (class_22): only the members the mod uses.
// The data of a filled map; no map is made in the host, so there is none to read.
package net.minecraft;

public class class_22 {
}
