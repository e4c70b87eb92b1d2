package net.velriro.atm.model;

/**
 * Un cajero registrado: el bloque en (x, y, z) del mundo worldKey, dado de alta
 * en el servidor serverId. El id es unico en toda la red (incluye el serverId).
 */
public final class AtmLocation {

    private final String id;
    private final String worldKey;
    private final String serverId;
    private final int    x;
    private final int    y;
    private final int    z;

    public AtmLocation(final String id, final String worldKey, final String serverId,
                       final int x, final int y, final int z) {
        this.id       = id;
        this.worldKey = worldKey;
        this.serverId = serverId;
        this.x        = x;
        this.y        = y;
        this.z        = z;
    }

    public String getId()       { return id; }
    public String getWorldKey() { return worldKey; }
    public String getServerId() { return serverId; }
    public int    getX()        { return x; }
    public int    getY()        { return y; }
    public int    getZ()        { return z; }
}
