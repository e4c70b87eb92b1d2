// Stand-in for Minecraft 1.21.1 net.minecraft.client.network.ServerInfo (class_642): a server entry (name, address).
package net.minecraft;

public class class_642 {
    private final String name;
    private final String address;

    public class_642(String name, String address) {
        this.name = name;
        this.address = address;
    }
}
