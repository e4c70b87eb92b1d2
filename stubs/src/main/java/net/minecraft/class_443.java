// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.screen.option.SoundOptionsScreen (class_443).
package net.minecraft;

public class class_443 extends class_4667 {
    public class_443(class_437 parent, class_315 options) {
        super(parent, options, class_2561.method_43471("options.sounds.title"));
    }

    /**
     * Adds no options in this stub, unlike Minecraft's sound screen, which lists its volume and
     * sound settings.
     */
    @Override
    protected void method_60325() {
    }
}
