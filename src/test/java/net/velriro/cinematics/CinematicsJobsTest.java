/*
 * Starts a local https clip server once, waits for the FFmpeg natives, then sends /cinematica play
 * through the host and reads screen events and the frames line from the output. Every test shares
 * the clip URL built in @BeforeAll. images() pulls the uploaded-image count, and compared with the
 * clip's 20 frames, that count shows how much played.
 */
package net.velriro.cinematics;

import host.ClipServer;
import net.fabricmc.loader.api.FabricLoader;
import net.velriro.TestHost;
import net.velriro.client.cinematics.bootstrap.FFmpegNativesBootstrap;
import net.velriro.client.cinematics.config.CinematicsConfig;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * /cinematica play: the payload, the https-only filter, FFmpeg decoding a clip served over https on this machine,
 * and the screen closing at the end of the clip, after stopAfterSeconds, or on ESC when canExit.
 * The clip has 20 frames (2 s at 10 frames a second).
 */
class CinematicsJobsTest {
    /**
     * Group 1 captures the images-uploaded count; the drawn-frames count is matched but not kept.
     */
    private static final Pattern FRAMES = Pattern.compile("\\[host] \\d+ screen frames drawn, (\\d+) images uploaded to textures");
    private static String clip;

    @BeforeAll
    static void nativesReady() throws Exception {
        TestHost.get();
        // The clip URL is the base string the server returns with cinematica.mp4 added.
        clip = ClipServer.start(0) + "cinematica.mp4";
        FFmpegNativesBootstrap natives = FFmpegNativesBootstrap.getInstance();
        // Polls every 50 ms, at most 600 times (30 s), while the state is PREPARING; after that it
        // must be READY.
        for (int i = 0; i < 600 && natives.getState() == FFmpegNativesBootstrap.State.PREPARING; i++) Thread.sleep(50);
        assertEquals(FFmpegNativesBootstrap.State.READY, natives.getState(), "FFmpeg loaded from the platform natives");
    }

    /**
     * Returns the count from the first matching line. It throws AssertionError carrying the whole
     * output if no line matches, since m.matches() needs the full line to fit.
     */
    private static long images(List<String> out) {
        for (String line : out) {
            Matcher m = FRAMES.matcher(line);
            if (m.matches()) return Long.parseLong(m.group(1));
        }
        throw new AssertionError(out.toString());
    }

    @Test
    void playsTheClipToItsEndThenCloses() {
        List<String> out = TestHost.run("/cinematica play Steve " + clip);
        assertTrue(out.contains("[s2c] diosesmoncinematics:play_cinematic"), out.toString());
        assertTrue(out.contains("[chat] Cinematica enviada a Steve."), out.toString());
        assertTrue(out.contains("[screen] CinematicScreen"), out.toString());

        // After frames 5 the screen must have closed by itself. Between 15 and 20 images means
        // most of the 20 frames reached textures.
        out = TestHost.run("frames 5");
        assertTrue(out.contains("[screen] closed"), out.toString());
        long frames = images(out);
        assertTrue(frames >= 15 && frames <= 20, "decoded frames shown: " + frames);
        assertTrue(TestHost.run("screen").contains("[screen] none"));
    }

    @Test
    void stopAfterSecondsAndCanExit() {
        // timed 1 false asks for a 1 s stop with canExit off, so the ESC sent in the same run
        // leaves the screen open.
        List<String> out = TestHost.run("/cinematica play Steve timed 1 false " + clip, "key escape", "screen");
        assertTrue(out.contains("[screen] CinematicScreen"), out.toString());
        assertFalse(out.contains("[screen] closed"), "ESC does nothing without canExit: " + out);

        out = TestHost.run("frames 3");
        assertTrue(out.contains("[screen] closed"), out.toString());
        // Fewer than 15 images shows playback stopped short of the 20 frames.
        assertTrue(images(out) < 15, "stopped after 1 s of a 2 s clip: " + out);

        // With canExit true, the ESC in the same run closes the screen.
        out = TestHost.run("/cinematica play Steve timed 0 true " + clip, "key escape");
        assertTrue(out.contains("[screen] CinematicScreen"), out.toString());
        assertTrue(out.contains("[screen] closed"), out.toString());
    }

    @Test
    void onlyHttpsUrlsWithAHostArePlayed() {
        // Plain http, https with an empty host, and the file scheme each still send the payload,
        // but the client opens no screen for any of them.
        for (String url : new String[] {clip.replace("https:", "http:"), "https:///cinematica.mp4", "file:///etc/hostname"}) {
            List<String> out = TestHost.run("/cinematica play Steve " + url, "screen");
            assertTrue(out.contains("[s2c] diosesmoncinematics:play_cinematic"), out.toString());
            assertFalse(out.contains("[screen] CinematicScreen"), url + " " + out);
        }
    }

    @Test
    void volumeIsSavedAndReadBack() throws Exception {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("diosesmoncinematics").resolve("config.json");
        assertTrue(Files.isRegularFile(file), "created at start");
        double before = CinematicsConfig.getVolumenCinematico();
        try {
            CinematicsConfig.setVolumenCinematico(0.25);
            assertTrue(Files.readString(file).contains("\"cinematicVolume\": 0.25"), Files.readString(file));
            // 3.0 written straight into the file comes back as 1.0 after cargar. The finally
            // restores the earlier volume so it doesn't carry into other tests.
            Files.writeString(file, "{\"cinematicVolume\": 3.0, \"habilitado\": true}");
            CinematicsConfig.cargar();
            assertEquals(1.0, CinematicsConfig.getVolumenCinematico(), "kept within 0..1");
        } finally {
            CinematicsConfig.setVolumenCinematico(before);
        }
    }
}
