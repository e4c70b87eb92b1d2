// Stand-in for Minecraft 1.21.1 net.minecraft.entity.projectile.thrown.ThrownItemEntity (class_3857): only the
// members the mod uses (with those of ProjectileEntity and ThrownEntity it inherits in Minecraft).
// Each tick it flies along its velocity (drag 0.99, gravity 0.03) and reports the first entity or solid block hit.
package net.minecraft;

import java.util.Random;

public abstract class class_3857 extends class_1297 {
    private static final Random RANDOM = new Random();

    private class_1799 stack = class_1799.field_8037;
    private class_1297 owner;

    public class_3857(class_1299<? extends class_3857> type, class_1937 world) {
        super(type, world);
    }

    public class_3857(class_1299<? extends class_3857> type, class_1309 owner, class_1937 world) {
        this(type, world);
        method_5814(owner.method_23317(), owner.method_23318() + owner.method_5751() - 0.1, owner.method_23321());
        this.owner = owner;
    }

    protected abstract class_1792 method_16942();

    public class_1799 method_7495() {
        return stack.method_7960() ? new class_1799(method_16942()) : stack;
    }

    public void method_16940(class_1799 stack) {
        this.stack = stack.method_46651(1);
    }

    public class_1297 method_24921() {
        return owner;
    }

    /** Sets the velocity a shooter with this pitch and yaw gives it, plus the shooter's own motion. */
    public void method_24919(class_1297 shooter, float pitch, float yaw, float roll, float speed, float divergence) {
        double radians = Math.PI / 180.0;
        double x = -Math.sin(yaw * radians) * Math.cos(pitch * radians);
        double y = -Math.sin((pitch + roll) * radians);
        double z = Math.cos(yaw * radians) * Math.cos(pitch * radians);
        class_243 direction = new class_243(x, y, z).method_1029();
        class_243 velocity = new class_243(
                direction.field_1352 + RANDOM.nextGaussian() * 0.0075 * divergence,
                direction.field_1351 + RANDOM.nextGaussian() * 0.0075 * divergence,
                direction.field_1350 + RANDOM.nextGaussian() * 0.0075 * divergence).method_1021(speed);
        class_243 shooterVelocity = shooter.method_18798();
        setVelocity(velocity.method_1031(shooterVelocity.field_1352,
                shooter.method_24828() ? 0.0 : shooterVelocity.field_1351, shooterVelocity.field_1350));
    }

    @Override
    public void method_5773() {
        super.method_5773();
        class_1937 world = method_37908();
        class_243 from = method_19538();
        class_243 velocity = method_18798();
        class_243 to = from.method_1019(velocity);
        class_3965 blockHit = null;
        double length = velocity.method_1033();
        // Blocks are found by testing the state at points every 0.1 blocks along the step, where
        // Minecraft casts a ray against block shapes, so a block's corner can be skipped between
        // samples.
        int steps = Math.max(1, (int) Math.ceil(length / 0.1));
        for (int i = 1; i <= steps; i++) {
            class_243 at = from.method_1019(velocity.method_1021((double) i / steps));
            class_2338 pos = class_2338.method_49637(at.field_1352, at.field_1351, at.field_1350);
            if (world.method_8320(pos).method_51366()) {
                blockHit = new class_3965(at, pos, false);
                to = at;
                break;
            }
        }
        class_3966 entityHit = class_1675.method_18077(world, this, from, to,
                method_5829().method_18804(velocity).method_1014(1.0), this::canHit);
        if (entityHit != null) {
            method_7488(entityHit);
        } else if (blockHit != null) {
            method_7488(blockHit);
        }
        if (method_31481()) return;
        method_33574(to);
        // Drag is always 0.99 here, while Minecraft uses 0.8 when the projectile is in water.
        class_243 slowed = velocity.method_1021(0.99);
        setVelocity(new class_243(slowed.field_1352, slowed.field_1351 - 0.03, slowed.field_1350));
    }

    private boolean canHit(class_1297 entity) {
        // The owner is never hittable here, while Minecraft lets a projectile hit its owner once
        // it has left the owner's box.
        return entity != owner && !entity.method_7325() && entity.method_5863();
    }

    protected void method_7488(class_239 hit) {
        if (hit instanceof class_3966 entityHit) {
            method_7454(entityHit);
        } else if (hit instanceof class_3965 blockHit) {
            method_24920(blockHit);
        }
    }

    protected void method_7454(class_3966 hit) {
    }

    protected void method_24920(class_3965 hit) {
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        if (nbt.method_10573("Item", 10)) {
            method_16940(class_1799.method_57359(method_56673(), nbt.method_10562("Item")));
        }
    }

    /**
     * Only the item is saved, whereas Minecraft's projectile also stores its owner's UUID.
     */
    @Override
    protected void method_5652(class_2487 nbt) {
        if (!stack.method_7960()) {
            nbt.method_10566("Item", stack.method_57375(method_56673()));
        }
    }
}
