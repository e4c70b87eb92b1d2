// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.screen.Screen (class_437): keeps its children and drawables,
// is initialised by MinecraftClient.setScreen, renders its drawables, passes input to its children, and closes back
// to no screen. It also carries what Fabric API's screen mixin adds (the button list and per-screen events).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.impl.client.screen.ScreenExtensions;

public abstract class class_437 extends class_362 implements class_4068, ScreenExtensions {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private boolean screenInitialized;
    private List<class_5481> tooltip;
    private ScreenExtensions.Events fabricEvents = new ScreenExtensions.Events();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** getTitle */
    public class_2561 method_25440() {
        return field_22785;
    }

    /** init(MinecraftClient, int, int): called by MinecraftClient.setScreen. */
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        this.fabricEvents = new ScreenExtensions.Events();
        ScreenEvents.BEFORE_INIT.invoker().beforeInit(client, this, width, height);
        if (!this.screenInitialized) {
            method_25426();
        } else {
            method_48640();
        }
        this.screenInitialized = true;
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height);
    }

    /** init */
    protected void method_25426() {
    }

    /** initTabNavigation */
    protected void method_48640() {
    }

    /** clearAndInit */
    protected void method_41843() {
        this.children.clear();
        this.drawables.clear();
        method_25395(null);
        this.fabricEvents = new ScreenExtensions.Events();
        ScreenEvents.BEFORE_INIT.invoker().beforeInit(field_22787, this, field_22789, field_22790);
        method_25426();
        ScreenEvents.AFTER_INIT.invoker().afterInit(field_22787, this, field_22789, field_22790);
    }

    @Override
    public List<? extends class_364> method_25396() {
        return children;
    }

    /** addDrawable */
    protected <T extends class_4068> T method_37060(T drawable) {
        this.drawables.add(drawable);
        return drawable;
    }

    /** addDrawableChild */
    protected <T extends class_364 & class_4068> T method_37063(T child) {
        this.drawables.add(child);
        this.children.add(child);
        return child;
    }

    /** remove */
    protected void method_37066(class_364 child) {
        if (child instanceof class_4068 drawable) {
            this.drawables.remove(drawable);
        }
        this.children.remove(child);
        if (method_25399() == child) {
            method_25395(null);
        }
    }

    /** setInitialFocus */
    protected void method_48265(class_364 element) {
        method_25395(element);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_4068 drawable : new ArrayList<>(drawables)) {
            drawable.method_25394(context, mouseX, mouseY, delta);
        }
    }

    /** renderWithTooltip: a frame of the screen, then the tooltip set during it. */
    public void method_47413(class_332 context, int mouseX, int mouseY, float delta) {
        method_25394(context, mouseX, mouseY, delta);
        if (this.tooltip != null) {
            context.method_51447(field_22793, this.tooltip, mouseX, mouseY);
            this.tooltip = null;
        }
    }

    /** renderBackground: the blurred world or panorama is not drawn; then the darkening, as in Minecraft. */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // The darkening step below is empty in this stub, so no background is drawn at all;
        // Minecraft draws a darkened menu background texture there.
        method_57735(context);
    }

    /** renderDarkening */
    protected void method_57735(class_332 context) {
    }

    /** renderDarkening(context, x, y, width, height) */
    protected void method_57736(class_332 context, int x, int y, int width, int height) {
    }

    /** setTooltip(List<OrderedText>) */
    public void method_47414(List<class_5481> tooltip) {
        this.tooltip = tooltip;
    }

    /** setTooltip(Text) */
    public void method_47415(class_2561 tooltip) {
        method_47414(field_22793.method_1728(tooltip, Math.max(this.field_22789 / 2 - 43, 170)));
    }

    /** getTooltipFromItem: the stack's name, then what tooltip listeners add. */
    public static List<class_2561> method_25408(class_310 client, class_1799 stack) {
        List<class_2561> lines = new ArrayList<>();
        // Only the name and listener lines are built; Minecraft asks the stack for its full
        // tooltip, with enchantments, lore and other details, and honours the advanced-tooltips
        // option.
        lines.add(stack.method_7964());
        ItemTooltipCallback.EVENT.invoker().getTooltip(stack, class_1792.class_9635.field_51353,
                class_1836.field_41070, lines);
        return lines;
    }

    /** tick */
    public void method_25393() {
    }

    /** removed */
    public void method_25432() {
    }

    /** shouldPause */
    public boolean method_25421() {
        return true;
    }

    /** shouldCloseOnEsc */
    public boolean method_25422() {
        return true;
    }

    /** close */
    public void method_25419() {
        this.field_22787.method_1507(null);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && method_25422()) {
            method_25419();
            return true;
        }
        // Minecraft also moves focus with Tab and the arrow keys before passing a key to the
        // focused child; this stub skips that navigation.
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /** hasShiftDown: the host has no keyboard held down. */
    public static boolean method_25442() {
        // Minecraft reads whether either shift key is held from the window.
        return false;
    }

    @Override
    public List<class_339> fabric_getButtons() {
        return new ScreenExtensions.ButtonList(drawables, children);
    }

    @Override
    public ScreenExtensions.Events fabric_getEvents() {
        return fabricEvents;
    }
}
