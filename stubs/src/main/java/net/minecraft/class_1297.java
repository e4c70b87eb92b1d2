// Stand-in for Minecraft 1.21.1 net.minecraft.entity.Entity (class_1297): position, rotation, velocity,
// identity, riding and the world it is in; only the members the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final class_1299<?> type;
    protected class_1937 world;
    private int id = NEXT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private class_243 velocity = new class_243(0, 0, 0);
    private boolean onGround;
    private boolean noGravity;
    private boolean removed;
    private boolean sneaking;
    private boolean sprinting;
    private class_2561 customName;
    private class_1297 vehicle;
    private final List<class_1297> passengers = new ArrayList<>();
    public boolean field_5960;
    public float field_6017;
    /** Width and height of the entity's box: its type's, or a player's 0.6 x 1.8 (players have no type here). */
    protected final float width;
    protected final float height;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        this.width = type != null ? type.method_17685() : 0.6F;
        this.height = type != null ? type.method_17686() : 1.8F;
        method_5693(new class_2945.class_9222());
    }

    protected abstract void method_5693(class_2945.class_9222 builder);

    protected abstract void method_5749(class_2487 nbt);

    protected abstract void method_5652(class_2487 nbt);

    public class_1299<?> method_5864() {
        return type;
    }

    public class_1937 method_37908() {
        return world;
    }

    public net.minecraft.server.MinecraftServer method_5682() {
        return world == null ? null : world.method_8503();
    }

    public class_5455 method_56673() {
        return world.method_30349();
    }

    public UUID method_5667() {
        return uuid;
    }

    public String method_5845() {
        return uuid.toString();
    }

    public void method_5838(int id) {
        this.id = id;
    }

    public void method_5773() {
        if (!noGravity && !onGround) velocity = velocity.method_1019(new class_243(0, -0.04, 0));
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    public class_2338 method_24515() {
        return class_2338.method_49637(x, y, z);
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_33574(class_243 pos) {
        method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    public class_238 method_5829() {
        double half = width / 2.0;
        return new class_238(x - half, y, z - half, x + half, y + height, z + half);
    }

    public float method_17682() {
        return height;
    }

    public float method_5751() {
        return height * 0.85F;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void setYawPitch(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void setVelocity(class_243 velocity) {
        this.velocity = velocity;
    }

    public boolean method_24828() {
        return onGround;
    }

    public void method_24830(boolean onGround) {
        this.onGround = onGround;
    }

    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean method_5624() {
        return sprinting;
    }

    public boolean method_18276() {
        return sneaking;
    }

    public boolean method_21751() {
        return sneaking;
    }

    public boolean method_5715() {
        return sneaking;
    }

    /** The sneaking flag, as the server sets it from the player's client. */
    public void method_5660(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean method_7325() {
        return false;
    }

    public boolean method_5863() {
        return !removed;
    }

    public double method_5649(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** The unit vector the entity looks along. */
    public class_243 method_5828(float tickDelta) {
        // tickDelta is ignored and the current pitch and yaw are used, while Minecraft's Entity
        // interpolates the rotation between the last and current tick.
        double p = Math.toRadians(pitch);
        double yw = Math.toRadians(-yaw);
        double cosP = Math.cos(p);
        return new class_243(Math.sin(yw) * cosP, -Math.sin(p), Math.cos(yw) * cosP);
    }

    public class_243 method_5836(float tickDelta) {
        // The eye position is the current one whatever tickDelta is; Minecraft's Entity lerps
        // between the previous and current position by tickDelta.
        return new class_243(x, y + method_5751(), z);
    }

    /** The first non-air block along the look vector within {@code maxDistance}, or a miss. */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        class_243 start = method_5836(tickDelta);
        class_243 dir = method_5828(tickDelta);
        class_2338 last = null;
        // Steps of 0.05 along the look vector stop at the first block that is not air, ignoring
        // block shapes and the includeFluids flag; Minecraft's Entity raycasts through the world
        // against block outline shapes and, when asked, fluids.
        for (double d = 0; d <= maxDistance; d += 0.05) {
            class_243 at = start.method_1019(dir.method_1021(d));
            class_2338 pos = class_2338.method_49637(at.field_1352, at.field_1351, at.field_1350);
            if (pos.equals(last)) continue;
            last = pos;
            if (!world.method_8320(pos).method_27852(class_2246.field_10124)) {
                return new class_3965(at, pos, false);
            }
        }
        class_243 end = start.method_1019(dir.method_1021(maxDistance));
        return new class_3965(end, class_2338.method_49637(end.field_1352, end.field_1351, end.field_1350), true);
    }

    public class_2561 method_5477() {
        // Without a custom name this gives one fixed translation key, while Minecraft's Entity
        // falls back to its type's name.
        return customName != null ? customName : class_2561.method_43471("entity.minecraft.entity");
    }

    public class_2561 method_5476() {
        return method_5477();
    }

    public class_2561 method_5797() {
        return customName;
    }

    public boolean method_16914() {
        return customName != null;
    }

    public boolean method_5807() {
        return false;
    }

    public boolean method_5733() {
        return method_16914();
    }

    public boolean method_31746() {
        return !removed;
    }

    public boolean method_5687(int level) {
        return false;
    }

    public class_2168 method_5671() {
        return new class_2168(method_5682(), this, 0, method_5477().getString());
    }

    public List<class_1297> method_5685() {
        return passengers;
    }

    public boolean method_5782() {
        return !passengers.isEmpty();
    }

    public boolean method_5765() {
        return vehicle != null;
    }

    public boolean method_5804(class_1297 entity) {
        if (entity == this || vehicle != null) return false;
        vehicle = entity;
        entity.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public boolean method_5779(class_1297 entity) {
        return entity == this;
    }

    public void method_31472() {
        removed = true;
        for (class_1297 p : new ArrayList<>(passengers)) p.stopRiding();
        stopRiding();
        if (world != null) world.removeEntity(this);
    }

    public boolean method_31481() {
        return removed;
    }
}
