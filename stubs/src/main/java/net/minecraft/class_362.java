// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.AbstractParentElement (class_362), with the
// ParentElement (class_4069) defaults: input goes to the children, keys and typed chars to the focused one.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public abstract class class_362 implements class_364 {
    private class_364 focused;
    private boolean dragging;

    /** children */
    public abstract List<? extends class_364> method_25396();

    /** getFocused */
    public class_364 method_25399() {
        return focused;
    }

    /** setFocused(Element) */
    public void method_25395(class_364 element) {
        if (this.focused != null) {
            this.focused.method_25365(false);
        }
        if (element != null) {
            element.method_25365(true);
        }
        this.focused = element;
    }

    /** isDragging */
    private boolean method_25397() {
        // Dragging is private here, so subclasses and callers cannot read or set it; in Minecraft
        // isDragging and setDragging are public.
        return dragging;
    }

    /** setDragging */
    private void method_25398(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    public void method_25365(boolean focused) {
    }

    @Override
    public boolean method_25370() {
        return method_25399() != null;
    }

    /** hoveredElement */
    private Optional<class_364> method_19355(double mouseX, double mouseY) {
        for (class_364 child : method_25396()) {
            if (child.method_25405(mouseX, mouseY)) {
                return Optional.of(child);
            }
        }
        return Optional.empty();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : new ArrayList<>(method_25396())) {
            if (child.method_25402(mouseX, mouseY, button)) {
                method_25395(child);
                if (button == 0) {
                    method_25398(true);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0 && method_25397()) {
            method_25398(false);
            class_364 f = method_25399();
            if (f != null) {
                return f.method_25406(mouseX, mouseY, button);
            }
        }
        return method_19355(mouseX, mouseY).filter(e -> e.method_25406(mouseX, mouseY, button)).isPresent();
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        class_364 f = method_25399();
        if (f != null && method_25397() && button == 0) {
            return f.method_25403(mouseX, mouseY, button, deltaX, deltaY);
        }
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return method_19355(mouseX, mouseY)
                .filter(e -> e.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)).isPresent();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        class_364 f = method_25399();
        return f != null && f.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        class_364 f = method_25399();
        return f != null && f.method_25400(chr, modifiers);
    }
}
