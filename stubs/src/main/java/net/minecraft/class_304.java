// Stand-in for Minecraft 1.21.1 net.minecraft.client.option.KeyBinding (class_304): a named key with its default key
// code (its category is not kept: nothing sorts or groups the bindings); each press is counted and wasPressed() takes
// them one at a time.
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private final int code;
    private int timesPressed;

    public class_304(String translationKey, int code, String category) {
        this.translationKey = translationKey;
        this.code = code;
    }

    /** wasPressed */
    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    /** getTranslationKey */
    public String method_1431() {
        return translationKey;
    }

    /** The GLFW key code it is bound to (read by the host driver). */
    public int boundKeyCode() {
        return code;
    }

    /** One press of this binding's key (the host driver does what the keyboard does in the game). */
    public void press() {
        timesPressed++;
    }
}
