// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.widget.TextFieldWidget (class_342): an editable line of
// text with a cursor, a maximum length and a predicate; typed characters and editing keys reach it while focused.
package net.minecraft;

import java.util.Objects;
import java.util.function.Predicate;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private int cursor;
    private Predicate<String> textPredicate = Objects::nonNull;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    /** setTextPredicate */
    public void method_1890(Predicate<String> predicate) {
        this.textPredicate = predicate;
    }

    /** setText */
    public void method_1852(String text) {
        if (!textPredicate.test(text)) {
            return;
        }
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        this.cursor = this.text.length();
    }

    /** getText */
    public String method_1882() {
        return text;
    }

    /** setMaxLength */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
        }
        cursor = Math.min(cursor, text.length());
    }

    /** isVisible */
    public boolean method_1885() {
        return this.field_22764;
    }

    private boolean isActive() {
        return method_1885() && method_25370() && this.field_22763;
    }

    /** write: inserts at the cursor, within the maximum length, if the predicate accepts the result. */
    private void write(String insert) {
        int room = maxLength - text.length();
        if (room <= 0) {
            return;
        }
        String part = insert.length() > room ? insert.substring(0, room) : insert;
        String result = text.substring(0, cursor) + part + text.substring(cursor);
        if (textPredicate.test(result)) {
            text = result;
            cursor += part.length();
        }
    }

    private void erase(int offset) {
        int from = Math.max(0, Math.min(cursor, cursor + offset));
        int to = Math.min(text.length(), Math.max(cursor, cursor + offset));
        if (from == to) {
            return;
        }
        String result = text.substring(0, from) + text.substring(to);
        if (textPredicate.test(result)) {
            text = result;
            cursor = from;
        }
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!isActive()) {
            return false;
        }
        if (chr >= ' ' && chr != 127 && chr != '\u00a7') {
            write(Character.toString(chr));
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!isActive()) {
            return false;
        }
        switch (keyCode) {
            // Modifiers are ignored, so there is no selection, clipboard shortcut or word-wise
            // move and delete, all of which Minecraft's text field handles.
            case 259 -> erase(-1);
            case 261 -> erase(1);
            case 262 -> cursor = Math.min(text.length(), cursor + 1);
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = text.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        if (!method_1885()) {
            return;
        }
        // Only the whole text is drawn, with no border, cursor, suggestion or scrolling to the
        // field's width, unlike Minecraft's field.
        context.method_51433(textRenderer, text, method_46426() + 4, method_46427() + (field_22759 - 8) / 2,
                0xFFE0E0E0, true);
    }

    @Override
    protected void method_47399(class_6382 builder) {
    }
}
