// Stand-in for Minecraft 1.21.1 net.minecraft.client.sound.MovingSoundInstance (class_1101), with the fields of
// AbstractSoundInstance (class_1102): a sound that is ticked while it plays, until it is done.
package net.minecraft;

public abstract class class_1101 implements class_1113 {
    protected float field_5442 = 1.0F;
    protected float field_5441 = 1.0F;
    protected double field_5439;
    protected double field_5450;
    protected double field_5449;
    protected boolean field_5446;
    protected int field_5451;
    protected class_1113.class_1114 field_5440 = class_1113.class_1114.field_5476;
    private boolean done;

    protected class_1101(class_3414 sound, class_3419 category, class_5819 random) {
    }

    /** tick */
    public abstract void method_16896();

    /** isDone */
    public boolean method_4793() {
        return done;
    }

    /** setDone */
    protected final void method_24876() {
        this.done = true;
    }
}
