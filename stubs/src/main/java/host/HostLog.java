// Part of the host stand-in (it plays Minecraft and Fabric Loader for the mod): the one place
// where what a player sees or what crosses the network is printed, a line at a time.
package host;

import java.io.PrintStream;

public final class HostLog {
    private static volatile PrintStream out = System.out;

    private HostLog() {}

    public static void print(String line) {
        synchronized (HostLog.class) {
            out.println(line);
            out.flush();
        }
    }

    /** The host's own output stream may be swapped (tests read it). */
    public static void redirect(PrintStream stream) {
        out = stream;
    }
}
