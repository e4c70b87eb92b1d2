// Stand-in for Minecraft 1.21.1 net.minecraft.network.DisconnectionInfo (class_9812): why a connection ended.
package net.minecraft;

public record class_9812(class_2561 comp_2853) {
}
