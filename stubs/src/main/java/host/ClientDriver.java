// Part of the host stand-in: the host's hands on the client. It creates the one MinecraftClient when the player
// connects, and does what the player does on the client: look at the open screen, click, type, press keys, close,
// read the HUD, run client ticks and client commands.
package host;

import com.mojang.authlib.GameProfile;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.impl.client.command.ClientCommandInternals;
import net.fabricmc.fabric.impl.client.keybinding.KeyBindingRegistryImpl;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_362;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_4597;
import net.minecraft.class_5455;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_642;
import net.minecraft.class_7157;
import net.minecraft.class_746;
import net.minecraft.class_7919;
import net.minecraft.class_9779;
import net.minecraft.class_9799;

public final class ClientDriver {
    /** Where the client's chat commands go on to the server (set by the host). */
    public static volatile Consumer<String> chatCommandSink;

    private static final class_9779 FRAME = ignoreFreeze -> 0.0F;
    private static Path runDirectory;
    private static class_310 client;

    private ClientDriver() {
    }

    /** Remembers the game directory; the client itself starts when the player connects. */
    public static void start(Path runDir) {
        runDirectory = runDir;
    }

    /** The client, or null before the player connected. */
    public static class_310 client() {
        return client;
    }

    /**
     * Starts the client the first time (loading the client resources, which runs their reload listeners), then joins
     * as {@code profile}: the client world, the connection, the player at (x, y, z) and the client commands.
     */
    public static void connect(GameProfile profile, double x, double y, double z) {
        if (client == null) {
            File dir = (runDirectory != null ? runDirectory : Path.of(".")).toFile();
            client = new class_310(dir);
            client.method_1521();
        }
        class_638 world = new class_638();
        class_634 handler = new class_634(profile, new class_642("Velriro", "localhost"), class_5455.field_40585);
        class_746 player = new class_746(client, world, handler);
        player.method_5814(x, y, z);
        world.method_8649(player);
        client.field_1687 = world;
        client.field_1724 = player;
        ClientCommandInternals.buildDispatcher(new class_7157() {
        });
    }

    /** Moves the client player (the server moved the player there). */
    public static void moveTo(double x, double y, double z, float yaw, float pitch) {
        if (client == null || client.field_1724 == null) {
            return;
        }
        client.field_1724.method_5814(x, y, z);
        client.field_1724.setYawPitch(yaw, pitch);
    }

    /** A block and its block entity's data from the server: the client world takes the state, its block entity the data. */
    public static void blockEntityUpdate(class_2338 pos, class_2680 state, class_2487 nbt) {
        if (client == null || client.field_1687 == null) {
            return;
        }
        client.field_1687.method_8652(pos, state, 3);
        class_2586 blockEntity = client.field_1687.method_8321(pos);
        if (blockEntity != null) {
            blockEntity.method_58690(nbt, client.field_1687.method_30349());
        }
    }

    /** The client is stopping (the host quits): CLIENT_STOPPING listeners run. */
    public static void stop() {
        if (client != null) {
            ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
        }
    }

    /** Runs the client's queued tasks; true if any ran. */
    public static boolean runTasks() {
        return client != null && client.runTasks();
    }

    public static boolean hasTasks() {
        return client != null && client.hasTasks();
    }

    /** One client tick (ClientTickEvents start and end, around the open screen's tick). */
    public static void clientTick() {
        if (client != null) {
            client.method_1574();
        }
    }

    /** Runs {@code command} (without its slash) as a client command; false when it is not one. */
    public static boolean runClientCommand(String command) {
        return ClientCommandInternals.executeCommand(command);
    }

    private static class_332 newFrame() {
        return new class_332(client, new class_4597.class_4598(new class_9799(256)));
    }

    private static String name(Object o) {
        String name = o.getClass().getSimpleName();
        return name.isEmpty() ? o.getClass().getName() : name;
    }

    /**
     * The open screen: its class and title, its elements by index (with the elements inside them), and the text it
     * draws in one frame, each with the screen position where it starts (for clickAt).
     */
    public static String describeScreen() {
        return describeScreen(-1, -1);
    }

    /** The same, with the frame drawn while the mouse is at (mouseX, mouseY): what hovering there shows (tooltips). */
    public static String describeScreen(int mouseX, int mouseY) {
        class_437 screen = client == null ? null : client.field_1755;
        if (screen == null) {
            return "[screen] none";
        }
        StringBuilder out = new StringBuilder("[screen] ").append(name(screen));
        String title = screen.method_25440().getString();
        if (!title.isEmpty()) {
            out.append(" \"").append(title).append('"');
        }
        List<class_364> elements = elements(screen);
        for (int i = 0; i < elements.size(); i++) {
            out.append('\n').append("  [").append(i).append("] ").append(describe(elements.get(i), screen));
        }
        class_332 frame = newFrame();
        try {
            screen.method_47413(frame, mouseX, mouseY, 0.0F);
            ScreenEvents.afterRender(screen).invoker().afterRender(screen, frame, mouseX, mouseY, 0.0F);
        } catch (RuntimeException e) {
            out.append("\n  (drawing failed: ").append(e).append(')');
        }
        for (class_332.DrawnText text : frame.drawnText()) {
            out.append("\n  | ").append(oneLine(text.text())).append("  @").append(text.x()).append(',').append(text.y());
        }
        return out.toString();
    }

    private static String oneLine(String text) {
        return text.replace("\r", "").replace("\n", " / ");
    }

    /** The screen's elements, each followed by the elements inside it (depth first). */
    private static List<class_364> elements(class_362 parent) {
        List<class_364> out = new ArrayList<>();
        for (class_364 child : new ArrayList<class_364>(parent.method_25396())) {
            out.add(child);
            if (child instanceof class_362 nested) {
                out.addAll(elements(nested));
            }
        }
        return out;
    }

    private static String describe(class_364 element, class_437 screen) {
        StringBuilder out = new StringBuilder(name(element));
        if (element instanceof class_339 widget) {
            String label = widget.method_25369().getString();
            class_7919 tooltip = widget.tooltip();
            if (!label.isEmpty()) {
                out.append(" \"").append(oneLine(label)).append('"');
            } else if (tooltip != null && tooltip.content() != null) {
                out.append(" (").append(oneLine(tooltip.content().getString())).append(')');
            }
            if (widget instanceof class_342 field) {
                out.append(" text=\"").append(field.method_1882()).append('"');
            }
            out.append(" at ").append(widget.method_46426()).append(',').append(widget.method_46427())
                    .append(' ').append(widget.method_25368()).append('x').append(widget.method_25364());
            if (!widget.field_22763) {
                out.append(" inactive");
            }
            if (!widget.field_22764) {
                out.append(" hidden");
            }
        }
        if (element.method_25370()) {
            out.append(" focused");
        }
        return out.toString();
    }

    /** A left click at the centre of the open screen's element {@code index}. */
    public static void click(int index) {
        class_437 screen = client == null ? null : client.field_1755;
        if (screen == null) {
            HostLog.print("[screen] none");
            return;
        }
        List<class_364> elements = elements(screen);
        if (index < 0 || index >= elements.size() || !(elements.get(index) instanceof class_339 widget)) {
            HostLog.print("[screen] no widget " + index);
            return;
        }
        clickAt(widget.method_46426() + widget.method_25368() / 2.0, widget.method_46427() + widget.method_25364() / 2.0);
    }

    /**
     * A left click (press and release) at (x, y) on the open screen. As in the game, the screen has first drawn a
     * frame with the mouse there (screens work out what is under the mouse while drawing).
     */
    public static void clickAt(double x, double y) {
        clickAt(x, y, 0);
    }

    /** The same click with mouse button {@code button} (0 left, 1 right). */
    public static void clickAt(double x, double y, int button) {
        class_437 screen = client == null ? null : client.field_1755;
        if (screen == null) {
            HostLog.print("[screen] none");
            return;
        }
        class_332 frame = newFrame();
        screen.method_47413(frame, (int) x, (int) y, 0.0F);
        ScreenEvents.afterRender(screen).invoker().afterRender(screen, frame, (int) x, (int) y, 0.0F);
        boolean handled = screen.method_25402(x, y, button);
        ScreenMouseEvents.afterMouseClick(screen).invoker().afterMouseClick(screen, x, y, button);
        if (client.field_1755 == screen) {
            screen.method_25406(x, y, button);
        }
        if (!handled) {
            HostLog.print("[screen] the click at " + (int) x + "," + (int) y + " did nothing");
        }
    }

    /**
     * Types {@code text} into the focused element. When nothing has the focus, or a widget that is not a text field
     * has it, the first visible text field gets it first (as a click into it would).
     */
    public static void type(String text) {
        class_437 screen = client == null ? null : client.field_1755;
        if (screen == null) {
            HostLog.print("[screen] none");
            return;
        }
        class_364 focused = screen.method_25399();
        if (focused == null || (focused instanceof class_339 && !(focused instanceof class_342))) {
            for (class_364 child : screen.method_25396()) {
                if (child instanceof class_342 field && field.field_22764 && field.field_22763) {
                    screen.method_25395(field);
                    break;
                }
            }
        }
        for (int i = 0; i < text.length(); i++) {
            screen.method_25400(text.charAt(i), 0);
        }
    }

    /**
     * The server's copy of the player's inventory, copied to the client player as the game's slot updates do, so
     * client screens see what the server gave or took.
     */
    public static void syncInventory(net.minecraft.class_3222 player) {
        if (client == null || client.field_1724 == null || player == null) return;
        net.minecraft.class_1661 from = player.method_31548();
        net.minecraft.class_1661 to = client.field_1724.method_31548();
        for (int i = 0; i < from.method_5439(); i++) to.method_5447(i, from.method_5438(i).method_7972());
    }

    /** Closes the open screen. */
    public static void close() {
        class_437 screen = client == null ? null : client.field_1755;
        if (screen == null) {
            HostLog.print("[screen] none");
            return;
        }
        screen.method_25419();
    }

    /**
     * A key press. A key binding named by its translation key (or the last part of it) is pressed and one client
     * tick runs. Otherwise the name is a key (a letter or digit, or enter, escape, backspace, delete, tab, space,
     * left, right, up, down, home, end): with a screen open it goes to the screen; without one, the key bindings
     * on that key are pressed and one client tick runs.
     */
    public static void pressKey(String name) {
        if (client == null) {
            HostLog.print("[host] no client");
            return;
        }
        List<class_304> bindings = KeyBindingRegistryImpl.bindings();
        class_304 named = null;
        for (class_304 binding : bindings) {
            if (binding.method_1431().equals(name)) {
                named = binding;
            }
        }
        if (named == null) {
            for (class_304 binding : bindings) {
                if (binding.method_1431().endsWith("." + name)) {
                    named = binding;
                    break;
                }
            }
        }
        if (named != null) {
            named.press();
            clientTick();
            return;
        }
        int code = keyCode(name);
        if (code < 0) {
            HostLog.print("[host] unknown key: " + name);
            return;
        }
        class_437 screen = client.field_1755;
        if (screen != null) {
            screen.method_25404(code, 0, 0);
            ScreenKeyboardEvents.afterKeyPress(screen).invoker().afterKeyPress(screen, code, 0, 0);
            return;
        }
        List<class_304> onKey = new ArrayList<>();
        for (class_304 binding : bindings) {
            if (binding.boundKeyCode() == code) {
                onKey.add(binding);
            }
        }
        if (onKey.isEmpty()) {
            HostLog.print("[host] no key binding on " + name);
        }
        onKey.forEach(class_304::press);
        clientTick();
    }

    /** The GLFW key code of a key name, or -1. */
    private static int keyCode(String name) {
        String key = name.toLowerCase(Locale.ROOT);
        if (key.length() == 1) {
            char c = Character.toUpperCase(key.charAt(0));
            if ((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                return c;
            }
        }
        return switch (key) {
            case "space" -> 32;
            case "escape", "esc" -> 256;
            case "enter", "return" -> 257;
            case "tab" -> 258;
            case "backspace" -> 259;
            case "delete" -> 261;
            case "right" -> 262;
            case "left" -> 263;
            case "down" -> 264;
            case "up" -> 265;
            case "home" -> 268;
            case "end" -> 269;
            default -> -1;
        };
    }

    /**
     * Lets {@code seconds} of real time pass while the client draws the open screen 60 times a second and runs its
     * queued tasks between frames, as the game's render loop does; returns what it saw.
     */
    public static String frames(double seconds) {
        if (client == null) {
            return "[host] no client";
        }
        long images = org.lwjgl.opengl.GL11.uploadedImages();
        long end = System.nanoTime() + (long) (seconds * 1_000_000_000L);
        int drawn = 0;
        while (System.nanoTime() < end) {
            runTasks();
            class_437 screen = client.field_1755;
            if (screen != null) {
                screen.method_47413(newFrame(), -1, -1, 0.0F);
                drawn++;
            }
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        runTasks();
        return "[host] " + drawn + " screen frames drawn, " + (org.lwjgl.opengl.GL11.uploadedImages() - images)
                + " images uploaded to textures";
    }

    /** The text the HUD draws in one frame: the mod's HEAD injections into InGameHud.render, then the HUD callbacks. */
    public static String hud() {
        if (client == null) {
            return "[hud] no client";
        }
        class_332 frame = newFrame();
        if (!MixinHeads.run(client.field_1705, "method_1753", frame, FRAME)) {
            client.field_1705.method_1753(frame, FRAME);
        }
        if (frame.drawnText().isEmpty()) {
            return "[hud] (nothing)";
        }
        StringBuilder out = new StringBuilder();
        for (class_332.DrawnText text : frame.drawnText()) {
            if (!out.isEmpty()) {
                out.append('\n');
            }
            out.append("[hud] ").append(text.text());
        }
        return out.toString();
    }
}
