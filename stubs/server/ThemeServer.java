/*
 * Stand-in for the app's theme server (the list of video themes and wallpapers and their files),
 * which can't be had. JDK only; run with Java 17's single-file launch:
 *
 *     java stubs/server/ThemeServer.java <port> <folder>
 *
 * It binds to 127.0.0.1 only (port 0 picks a free one; the port in use is printed) and serves
 * what <folder> holds when asked:
 *
 *     <folder>/videos/<name>.mp4            video themes (package ColorFull_Goll_Color_Screen)
 *     <folder>/videos/thumbs/<name>.webp    the thumbnail of each video, same name, .webp
 *     <folder>/wallpapers/<name>.jpg|.jpeg|.png|.webp   wallpapers (package ColorFull_Goll_Wallpaper)
 *
 * POST /getmagicalvideostatus.php with form fields "package" and "token" answers
 *     {"data":{"posts":[{"file_name":"http://127.0.0.1:<port>/videos/a.mp4"},...]}}
 * listing that package's files by name; without a token it answers 400, for an unknown package
 * 404, both with {"error":"..."}. GET (or HEAD) of a listed URL serves the file with its length;
 * the app's adapters find a video's thumbnail at <video folder>/thumbs/<name>.webp. Any other
 * path answers 404, any other method 405.
 */
package themeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

public class ThemeServer {

    private static final String LIST_PATH = "/getmagicalvideostatus.php";
    private static final String HOST = "127.0.0.1";

    /**
     * Each package the list answers for: the folder under <folder> and the file endings it lists.
     */
    private static final Map<String, Catalogue> CATALOGUES = Map.of(
            "ColorFull_Goll_Color_Screen", new Catalogue("videos", List.of(".mp4")),
            "ColorFull_Goll_Wallpaper", new Catalogue("wallpapers", List.of(".jpg", ".jpeg", ".png", ".webp")));

    private static final Map<String, String> CONTENT_TYPES = Map.of(
            ".mp4", "video/mp4",
            ".webp", "image/webp",
            ".jpg", "image/jpeg",
            ".jpeg", "image/jpeg",
            ".png", "image/png");

    private record Catalogue(String folder, List<String> endings) {
    }

    private final Path root;
    private int port;

    private ThemeServer(Path root) {
        this.root = root;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/server/ThemeServer.java <port> <folder>");
            System.exit(2);
        }
        int port;
        try {
            port = Integer.parseInt(args[0]);
        } catch (NumberFormatException e) {
            System.err.println("port must be a number: " + args[0]);
            System.exit(2);
            return;
        }
        Path root = Paths.get(args[1]).toAbsolutePath().normalize();
        if (!Files.isDirectory(root)) {
            System.err.println("not a folder: " + root);
            System.exit(2);
        }
        new ThemeServer(root).start(port);
    }

    private void start(int requestedPort) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName(HOST), requestedPort), 0);
        server.createContext("/", this::handle);
        // A few threads, so a long download does not hold up a list request.
        ExecutorService executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        port = server.getAddress().getPort();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop(0);
            executor.shutdownNow();
        }));
        System.out.println("ThemeServer on http://" + HOST + ":" + port + "/ serving " + root);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (LIST_PATH.equals(path)) {
                status = "POST".equals(method) ? list(exchange)
                        : error(exchange, 405, "use POST with the fields package and token");
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                status = serveFile(exchange, path, "HEAD".equals(method));
            } else {
                status = error(exchange, 405, "method not allowed: " + method);
            }
        } catch (IOException | RuntimeException e) {
            status = 500;
            try {
                error(exchange, 500, "server error: " + e);
            } catch (IOException | RuntimeException ignored) {
                // The answer may already be under way; the exchange is closed below.
            }
        } finally {
            exchange.close();
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
    }

    private int list(HttpExchange exchange) throws IOException {
        Map<String, String> form;
        try (InputStream in = exchange.getRequestBody()) {
            form = parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        String token = form.get("token");
        if (token == null || token.isBlank()) {
            return error(exchange, 400, "token is required");
        }
        String packageName = form.get("package");
        Catalogue catalogue = packageName == null ? null : CATALOGUES.get(packageName);
        if (catalogue == null) {
            return error(exchange, 404, "unknown package: " + packageName);
        }
        StringBuilder json = new StringBuilder("{\"data\":{\"posts\":[");
        List<String> names = filesOf(catalogue);
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                json.append(',');
            }
            json.append("{\"file_name\":\"")
                    .append(jsonEscape(urlOf(catalogue.folder() + "/" + names.get(i))))
                    .append("\"}");
        }
        json.append("]}}");
        return send(exchange, 200, "application/json; charset=utf-8",
                json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Names of the regular files directly in the catalogue's folder with one of its endings,
     * sorted; none when the folder is missing.
     */
    private List<String> filesOf(Catalogue catalogue) throws IOException {
        Path folder = root.resolve(catalogue.folder());
        List<String> names = new ArrayList<>();
        if (!Files.isDirectory(folder)) {
            return names;
        }
        try (Stream<Path> files = Files.list(folder)) {
            files.filter(Files::isRegularFile)
                    .map(file -> file.getFileName().toString())
                    .filter(name -> catalogue.endings().contains(endingOf(name)))
                    .sorted()
                    .forEach(names::add);
        }
        return names;
    }

    /**
     * Only files inside the catalogue folders (and the thumbs folder within videos) are served.
     */
    private int serveFile(HttpExchange exchange, String path, boolean headOnly) throws IOException {
        Path file = root.resolve(path.substring(1)).normalize();
        boolean inCatalogue = false;
        for (Catalogue catalogue : CATALOGUES.values()) {
            if (file.startsWith(root.resolve(catalogue.folder()))) {
                inCatalogue = true;
            }
        }
        String contentType = CONTENT_TYPES.get(endingOf(file.getFileName() == null ? "" : file.getFileName().toString()));
        if (!inCatalogue || contentType == null || !Files.isRegularFile(file)) {
            return error(exchange, 404, "no such file: " + path);
        }
        long length = Files.size(file);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if (headOnly) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(200, -1);
            return 200;
        }
        exchange.sendResponseHeaders(200, length);
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
        return 200;
    }

    private int error(HttpExchange exchange, int status, String message) throws IOException {
        String json = "{\"error\":\"" + jsonEscape(message) + "\"}";
        return send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static int send(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        return status;
    }

    /**
     * The URL of a file under the root, its path encoded (a space becomes %20).
     */
    private String urlOf(String relativePath) {
        try {
            return new URI("http", null, HOST, port, "/" + relativePath, null, null).toASCIIString();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(relativePath, e);
        }
    }

    /**
     * application/x-www-form-urlencoded, as the app's okhttp FormBody sends it; the first value of
     * a repeated field wins.
     */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
            String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            form.putIfAbsent(key, value);
        }
        return form;
    }

    private static String endingOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot).toLowerCase(Locale.ROOT);
    }

    private static String jsonEscape(String text) {
        StringBuilder escaped = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '"':
                    escaped.append("\\\"");
                    break;
                case '\\':
                    escaped.append("\\\\");
                    break;
                default:
                    if (c < 0x20) {
                        escaped.append(String.format("\\u%04x", (int) c));
                    } else {
                        escaped.append(c);
                    }
            }
        }
        return escaped.toString();
    }
}
