package net.velriro;

import host.Host;
import host.HostLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One host per test JVM (the mod's registries and events are process-wide), and what it prints. */
public final class TestHost {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static Host host;

    private TestHost() {}

    public static synchronized Host get() {
        if (host == null) {
            try {
                // A fresh temporary run directory keeps files from earlier runs out.
                System.setProperty("velriro.runDir", Files.createTempDirectory("velriro-run").toString());
                // Output is redirected before the host is built, so start-up lines land in OUT
                // too.
                HostLog.redirect(new PrintStream(OUT, true, StandardCharsets.UTF_8));
                host = new Host();
                host.start("Steve");
            } catch (Exception e) {
                // On failure host stays null, so the next call tries to start again.
                throw new IllegalStateException(e);
            }
        }
        return host;
    }

    /** Everything printed since the host started. */
    public static synchronized List<String> output() {
        get();
        // split drops trailing empty strings, so a final newline adds no empty line.
        return Arrays.asList(OUT.toString(StandardCharsets.UTF_8).split("\n"));
    }

    /** Runs the lines through the host and returns what they printed. */
    public static synchronized List<String> run(String... lines) {
        Host h = get();
        // Lines counted before running; the sublist from there holds only what these lines
        // printed.
        int from = output().size();
        for (String line : lines) h.run(line);
        List<String> all = output();
        return new ArrayList<>(all.subList(Math.min(from, all.size()), all.size()));
    }
}
