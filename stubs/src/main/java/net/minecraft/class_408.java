// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.screen.ChatScreen (class_408): the chat line, opened with
// some text in it; Enter sends it (a command when it starts with '/') and closes the screen.
package net.minecraft;

import host.HostLog;

public class class_408 extends class_437 {
    private final String originalChatText;
    private class_342 chatField;

    public class_408(String originalChatText) {
        super(class_2561.method_43471("chat_screen.title"));
        this.originalChatText = originalChatText;
    }

    @Override
    protected void method_25426() {
        this.chatField = new class_342(this.field_22793, 4, this.field_22790 - 12, this.field_22789 - 4, 12,
                class_2561.method_43471("chat.editBox"));
        this.chatField.method_1880(256);
        this.chatField.method_1852(originalChatText);
        method_37063(chatField);
        method_48265(chatField);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 257 || keyCode == 335) {
            String text = chatField.method_1882().strip();
            if (!text.isEmpty()) {
                if (text.startsWith("/")) {
                    this.field_22787.field_1724.field_3944.method_45730(text.substring(1));
                } else {
                    // A plain message is only printed to the host log; Minecraft sends it to the
                    // server and adds it to the chat history.
                    HostLog.print("[chat-message] " + text);
                }
            }
            this.field_22787.method_1507(null);
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
