// Stand-in for Minecraft 1.21.1 net.minecraft.client.network.ServerAddress (class_639): host and port.
package net.minecraft;

public final class class_639 {
    private final String address;
    private final int port;

    public class_639(String address, int port) {
        this.address = address;
        this.port = port;
    }

    @Override
    public String toString() {
        return address + ":" + port;
    }
}
