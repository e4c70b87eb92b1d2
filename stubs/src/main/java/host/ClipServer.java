// Stand-in for the web server that hosts a cinematic's video (the admin names its https URL in /cinematica): an HTTPS
// server on this machine that serves the clips under host/clips/ on the class path (cinematica.mp4: 2 s, 64x36,
// 10 frames a second, video only), with byte ranges as FFmpeg asks for them. Its certificate is made for 127.0.0.1 by
// the JDK's keytool when it starts.
package host;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ClipServer {
    /**
     * Only a single range of the form bytes=N- or bytes=N-M matches, so a suffix range such as
     * bytes=-500 or a list of several ranges gets the whole clip with status 200, where web
     * servers commonly answer those with just the bytes asked for.
     */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final char[] PASSWORD = "clips-stand-in".toCharArray();
    private static HttpsServer server;

    private ClipServer() {
    }

    /** Starts the server on {@code port} (0: any free port) once; returns its base URL, ending in a slash. */
    public static synchronized String start(int port) throws Exception {
        if (server == null) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", exchange -> {
                try (exchange) {
                    String name = exchange.getRequestURI().getPath().substring(1);
                    byte[] clip = name.matches("[\\w.-]+") ? read("/host/clips/" + name) : null;
                    if (clip == null) {
                        exchange.sendResponseHeaders(404, -1);
                        return;
                    }
                    int from = 0;
                    int to = clip.length - 1;
                    String range = exchange.getRequestHeaders().getFirst("Range");
                    Matcher m = range == null ? null : RANGE.matcher(range.trim());
                    boolean partial = m != null && m.matches();
                    if (partial) {
                        from = Integer.parseInt(m.group(1));
                        if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
                        if (from > to) {
                            exchange.getResponseHeaders().set("Content-Range", "bytes */" + clip.length);
                            exchange.sendResponseHeaders(416, -1);
                            return;
                        }
                        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + clip.length);
                    }
                    exchange.getResponseHeaders().set("Content-Type", "video/mp4");
                    exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
                    int length = to - from + 1;
                    if ("HEAD".equals(exchange.getRequestMethod())) {
                        exchange.sendResponseHeaders(partial ? 206 : 200, -1);
                        return;
                    }
                    exchange.sendResponseHeaders(partial ? 206 : 200, length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(clip, from, length);
                    }
                } catch (IOException e) {
                    System.err.println("[clips] " + e);
                }
            });
            https.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "clip-server");
                t.setDaemon(true);
                return t;
            }));
            https.start();
            server = https;
        }
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream in = ClipServer.class.getResourceAsStream(resource)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    /** A key pair and self-signed certificate for 127.0.0.1, made with keytool in a temporary folder. */
    private static SSLContext sslContext() throws Exception {
        Path dir = Files.createTempDirectory("clip-server");
        Path store = dir.resolve("clips.p12");
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "clips", "-keyalg", "EC", "-groupname", "secp256r1",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1,dns:localhost", "-validity", "3650",
                "-storetype", "PKCS12", "-keystore", store.toString(),
                "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, PASSWORD);
        }
        Files.deleteIfExists(store);
        Files.deleteIfExists(dir);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }
}
