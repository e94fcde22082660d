// Stand-in for the app's resource servers (CDN, mirror, Firebase Storage bucket, remote config,
// reachability probes): a plain HTTP server on 127.0.0.1 that serves the files of one folder.
// GET/HEAD <path> answers the file <folder>/<path> (repeated '/' are ignored, so "//stickers/a.zip"
// is "stickers/a.zip"); the root "/" answers 200 "ok" (the reachability probe); anything else 404.
// "Range: bytes=N-" is honoured (206); setRate slows the bodies down. start() points the app at it: it sets the system properties
// squarequick.server.url (app.network.ConnectionChecker.serverUrl) and squarequick.storage.url (the Firebase
// Storage stand-in) to its base address. Every request path is recorded (requests()).
package squarequick.standin;

import app.network.ConnectionChecker;

import com.google.firebase.storage.FirebaseStorage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResourceServer {
    /** Folder to serve when started by startFromProperties (the start command). */
    public static final String DIR_PROPERTY = "squarequick.server.dir";
    /** Port for startFromProperties; default ConnectionChecker.DEFAULT_SERVER_PORT. */
    public static final String PORT_PROPERTY = "squarequick.server.port";

    private static HttpServer server;
    /** Bytes per second the bodies are sent at; 0 = as fast as possible. */
    private static volatile int rate;
    private static File root;
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Serves folder on 127.0.0.1:port (0 = any free port), stopping a server already running, and
     * points the app's base addresses at it. Returns the base address ("http://127.0.0.1:P/").
     */
    public static synchronized String start(File folder, int port) throws IOException {
        stop();
        rate = 0;
        root = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        // one thread per request (daemons), so a slow body does not hold the others up
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(new java.util.concurrent.ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "resource-server");
                t.setDaemon(true);
                return t;
            }
        }));
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(ConnectionChecker.SERVER_URL_PROPERTY, base);
        System.setProperty(FirebaseStorage.BASE_URL_PROPERTY, base);
        return base;
    }

    /**
     * For the start command: serves the folder named by -Dsquarequick.server.dir on
     * -Dsquarequick.server.port (default ConnectionChecker.DEFAULT_SERVER_PORT). Without the folder property
     * nothing starts and null is returned.
     */
    public static synchronized String startFromProperties() throws IOException {
        String dir = System.getProperty(DIR_PROPERTY);
        if (dir == null || dir.trim().isEmpty()) return null;
        return start(new File(dir.trim()), Integer.getInteger(PORT_PROPERTY, ConnectionChecker.DEFAULT_SERVER_PORT));
    }

    /** Stops the server; the properties stay, so the app's requests now fail to connect. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Sends file bodies at about bytesPerSecond (0 = no limit), as a slow network would. */
    public static void setRate(int bytesPerSecond) {
        rate = bytesPerSecond;
    }

    /** The folder being served, or null. */
    public static synchronized File folder() {
        return root;
    }

    /** Paths asked for so far (normalized, without leading '/'), oldest first. */
    public static List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public static void clearRequests() {
        requests.clear();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            // the raw request target: a path such as "//stickers/a.zip" must not be read as a host
            String target = exchange.getRequestURI().toString();
            int query = target.indexOf('?');
            if (query >= 0) target = target.substring(0, query);
            String path = normalize(java.net.URLDecoder.decode(target.replace("+", "%2B"), "UTF-8"));
            requests.add(path);
            boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
            if (path.isEmpty()) {
                byte[] ok = "ok".getBytes(StandardCharsets.UTF_8);
                send(exchange, 200, ok.length, head ? null : new java.io.ByteArrayInputStream(ok));
                return;
            }
            File base = root;
            File file = base == null ? null : new File(base, path).getCanonicalFile();
            if (file == null || !file.getPath().startsWith(base.getPath() + File.separator) || !file.isFile()) {
                send(exchange, 404, -1, null);
                return;
            }
            long length = file.length();
            long from = rangeStart(exchange.getRequestHeaders().getFirst("Range"));
            if (from > 0 && from < length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
                InputStream in = new FileInputStream(file);
                skipFully(in, from);
                send(exchange, 206, length - from, head ? null : in);
            } else {
                send(exchange, 200, length, head ? null : new FileInputStream(file));
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, long length, InputStream body) throws IOException {
        if (length >= 0) exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        if (head && length >= 0) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
        }
        // -1: no body; 0: chunked. A known length is sent as is.
        exchange.sendResponseHeaders(code, head || length < 0 ? -1 : (length == 0 ? -1 : length));
        if (body != null) {
            try (InputStream in = body; OutputStream out = exchange.getResponseBody()) {
                byte[] buf = new byte[rate > 0 ? 256 : 8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    int r = rate;
                    if (r > 0) {
                        out.flush();
                        try {
                            Thread.sleep(Math.max(1, n * 1000L / r));
                        } catch (InterruptedException e) {
                            throw new IOException(e);
                        }
                    }
                }
            }
        }
    }

    private static long rangeStart(String range) {
        if (range == null || !range.startsWith("bytes=")) return 0;
        String spec = range.substring("bytes=".length());
        int dash = spec.indexOf('-');
        if (dash <= 0) return 0;
        try {
            return Long.parseLong(spec.substring(0, dash).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void skipFully(InputStream in, long n) throws IOException {
        while (n > 0) {
            long s = in.skip(n);
            if (s <= 0) throw new IOException("cannot skip");
            n -= s;
        }
    }

    private static String normalize(String p) {
        StringBuilder sb = new StringBuilder();
        if (p == null) return "";
        for (String part : p.split("/")) {
            if (part.isEmpty() || part.equals(".")) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(part);
        }
        return sb.toString();
    }
}
