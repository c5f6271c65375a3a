// Stand-in for the app's backend (stubs/server): an HTTP server on the JDK's HttpServer that reads the
// wire format of the okhttputils stand-in (a JSON envelope body, or multipart for uploads), hands each
// call to Shop and serves uploaded files and the seed's pictures under /images.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Main {
    /** Uploaded files and the seed's pictures are served under this path: HttpMessgeUtil.imageUrl = base url + "images". */
    public static final String IMAGES = "/images";

    /** A running server. */
    public static final class Server {
        private final HttpServer http;
        private final ExecutorService pool;

        Server(HttpServer http, ExecutorService pool) {
            this.http = http;
            this.pool = pool;
        }

        public int port() {
            return http.getAddress().getPort();
        }

        /** The value for HttpMessgeUtil.url, e.g. "http://127.0.0.1:8444/". */
        public String url() {
            return "http://127.0.0.1:" + port() + "/";
        }

        /** The value for HttpMessgeUtil.imageUrl (no trailing slash; upload paths start with "/"). */
        public String imageUrl() {
            return "http://127.0.0.1:" + port() + IMAGES;
        }

        public void stop() {
            http.stop(0);
            pool.shutdownNow();
        }
    }

    /** Logs each call on stdout (set when started from main). */
    private static volatile boolean verbose;

    private Main() {
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port) with the tables of seedJson. */
    public static Server start(int port, Path seedJson, Path uploadDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4);
        Server server = new Server(http, pool);
        // the seed's pictures (/seed/...) are the PNGs of the seed folder beside it: served with the uploads, and
        // named in the tables by their full URL on this server
        Path root = uploadDir.toAbsolutePath().normalize();
        Files.createDirectories(root.resolve("seed"));
        try (DirectoryStream<Path> pics = Files.newDirectoryStream(seedJson.resolveSibling("seed"))) {
            for (Path pic : pics) Files.copy(pic, root.resolve("seed").resolve(pic.getFileName().toString()), StandardCopyOption.REPLACE_EXISTING);
        }
        String text = new String(Files.readAllBytes(seedJson), StandardCharsets.UTF_8).replace("/seed/", server.imageUrl() + "/seed/");
        Shop shop = new Shop(new Store(JsonParser.parseString(text).getAsJsonObject()), root);
        http.setExecutor(pool);
        http.createContext("/", ex -> {
            try {
                serve(ex, shop, root);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        http.start();
        return server;
    }

    private static void serve(HttpExchange ex, Shop shop, Path root) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (ex.getRequestMethod().equals("GET") && path.startsWith(IMAGES + "/")) {
            Path file = root.resolve(path.substring(IMAGES.length()).replaceFirst("^/+", "")).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = Files.probeContentType(file);
            send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
            return;
        }
        if (!ex.getRequestMethod().equals("POST")) {
            send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Shop.Req r = new Shop.Req();
        r.path = path.replaceFirst("^/+", "");
        r.token = ex.getRequestHeaders().getFirst("token");
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = readAll(ex.getRequestBody());
        if (type.startsWith("multipart/form-data")) {
            multipart(r, body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (body.length > 0 && body[0] == '{') {
            r.env = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        JsonObject answer = shop.handle(r);
        if (verbose) System.out.println("[http] " + r.path + " -> " + (answer.has("success") ? answer.get("success") : answer.get("message")));
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Text parts go to r.form, the (one) file part to r.file. */
    private static void multipart(Shop.Req r, byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);   // one char per byte
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = headers.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) r.file = bytes;
            else r.form.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Usage: Main [port (8444)] [seed.json (stubs/server/seed.json)] [upload dir (target/uploads)]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8444;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json");
        Path uploads = Paths.get(args.length > 2 ? args[2] : "target/uploads");
        verbose = true;
        Server s = start(port, seed, uploads);
        System.out.println("backend stand-in listening on " + s.url() + " (images under " + s.imageUrl() + ")");
    }
}
