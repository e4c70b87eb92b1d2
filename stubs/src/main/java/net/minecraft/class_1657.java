// Stand-in for Minecraft 1.21.1 net.minecraft.entity.player.PlayerEntity (class_1657): profile, inventory,
// experience and the messages it is sent.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory;
    public int experienceTotal;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(null, world);
        this.profile = profile;
        this.uuid = profile.getId();
        this.inventory = new class_1661(this);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        // No tracked value of a player is read by the mod.
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        // The host does not save players.
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        // The host does not save players.
    }

    public GameProfile method_7334() {
        return profile;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        if (slot == class_1304.field_6173) return inventory.field_7547.get(inventory.field_7545);
        if (slot == class_1304.field_6171) return inventory.field_7544.get(0);
        return inventory.field_7548.get(slot.method_5927());
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        if (slot == class_1304.field_6173) inventory.field_7547.set(inventory.field_7545, stack);
        else if (slot == class_1304.field_6171) inventory.field_7544.set(0, stack);
        else inventory.field_7548.set(slot.method_5927(), stack);
    }

    public void method_7255(int experience) {
        experienceTotal += experience;
    }

    /** Drops the stack at the player's feet as an item entity in the world. */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) return null;
        class_1542 item = new class_1542(world, method_23317(), method_23318(), method_23321(), stack);
        world.method_8649(item);
        return item;
    }

    public abstract void method_7346();

    public abstract void method_7353(class_2561 message, boolean overlay);
}
