/*
 * Stand-in for the app's backend, which can't be had here. The app's URLs all name one backend
 * (https://<various>.example/restapi/<name>.php, .../restapi/Api.php?getApi=NAME, Retrofit paths
 * relative to .../restapi/, images under .../uploads/...); with the JVM property matrimony.server
 * the app sends them to this server instead, keeping path and query. It routes on the path after
 * the host, answers with the JSON the app's code reads, keeps its data in memory (Store, seeded
 * from stubs/server/data.json) and saves uploads to a temporary folder served under /uploads/.
 * Endpoints: Api.java. Start: main(port), or start(0) in a test.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

/**
 * Each exchange runs on a four-thread pool, but every Api handler runs while holding the Store's
 * lock, so handlers never run at the same time. Paths containing /uploads/ are served from the
 * temporary folder, and normalize plus startsWith keep those reads inside it. Any other request is
 * gathered into a Req: query pairs first, then the body, parsed as multipart, JSON or form data.
 * Later keys overwrite earlier ones. The request is then matched by route, and the result is
 * written as Gson JSON that keeps nulls. A RuntimeException becomes a 500 JSON reply, and stop
 * deletes the upload tree deepest entries first.
 */
public final class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Api api;
    final Path uploads;

    /** One uploaded file of a multipart request. */
    static final class Upload {
        final String field, filename;
        final byte[] data;

        Upload(String field, String filename, byte[] data) {
            this.field = field;
            this.filename = filename;
            this.data = data;
        }
    }

    /** One request as the handlers see it: every parameter (query, form, multipart text, JSON) and the files. */
    static final class Req {
        final Map<String, String> params = new LinkedHashMap<>();
        final List<Upload> files = new ArrayList<>();
        String base; // scheme and host this request came to, for absolute photo URLs
        String rest; // what follows a prefix route, e.g. the page of ".../photo_pass_request_sent_app/2"

        /** A parameter, "" when absent or sent as null. */
        String get(String key) {
            String v = params.get(key);
            return v == null || v.equals("null") ? "" : v.trim();
        }

        boolean has(String key) {
            return !get(key).isEmpty();
        }
    }

    private StubServer(int port, Path dataFile) throws IOException {
        store = new Store(dataFile);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        uploads = Files.createTempDirectory("stubserver-uploads");
        api = new Api(store, this);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the port (0: a free one) with the data file of system property stubserver.data, else stubs/server/data.json. */
    public static StubServer start(int port) {
        try {
            return start(port, Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static StubServer start(int port, Path dataFile) throws IOException {
        return new StubServer(port, dataFile);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try (Stream<Path> s = Files.walk(uploads)) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    /** Arguments: the port (default 8080), optionally the data file. Runs until the process is stopped. */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        log("stand-in server on " + s.baseUrl() + " (uploads in " + s.uploads + "); run the app with -Dmatrimony.server=" + s.baseUrl());
        Thread.currentThread().join();
    }

    static void log(String line) {
        System.out.println("[stubserver] " + line);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getRawPath();
            int up = path.indexOf("/uploads/");
            if (up >= 0) {
                Path f = uploads.resolve(URLDecoder.decode(path.substring(up + 9), StandardCharsets.UTF_8)).normalize();
                if (f.startsWith(uploads) && Files.isRegularFile(f)) {
                    out = Files.readAllBytes(f);
                    String probed = Files.probeContentType(f);
                    type = probed != null ? probed : "application/octet-stream";
                } else {
                    code = 404;
                    out = GSON.toJson(Map.of("responce", false, "error", "No such file")).getBytes(StandardCharsets.UTF_8);
                }
            } else {
                Req req = read(ex);
                Api.Handler h = route(path, req);
                Object body;
                if (h == null) {
                    code = 404;
                    body = Map.of("responce", false, "error", "Unknown endpoint " + path);
                } else {
                    synchronized (store) {
                        body = h.handle(req);
                    }
                }
                out = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            }
            log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
        } catch (RuntimeException e) {
            code = 500;
            out = GSON.toJson(Map.of("responce", false, "error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
            log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> 500 " + e);
            e.printStackTrace();
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * The handler for a path: the part after "/restapi/" (or after the leading "/"), e.g.
     * "login.php", "Api.php?getApi=NAME", "modify_photo/upload_photo_new"; a table key ending in
     * "/" takes the rest of the path as req.rest. Other prefixes before a known name are tolerated.
     */
    private Api.Handler route(String path, Req req) {
        String rel = path;
        int r = rel.lastIndexOf("/restapi/");
        rel = r >= 0 ? rel.substring(r + 9) : rel.replaceFirst("^/+", "");
        if (rel.equals("restapi")) rel = "";
        if (rel.endsWith("Api.php")) {
            return api.table.get("Api.php?getApi=" + req.get("getApi"));
        }
        Api.Handler h = api.table.get(rel);
        if (h != null) return h;
        for (Map.Entry<String, Api.Handler> e : api.table.entrySet()) {
            String k = e.getKey();
            if (k.isEmpty() || k.startsWith("Api.php")) continue;
            int i = k.endsWith("/") ? rel.indexOf(k) : (rel.endsWith("/" + k) ? rel.length() - k.length() : -1);
            if (i == 0 || (i > 0 && rel.charAt(i - 1) == '/')) {
                if (k.endsWith("/")) req.rest = rel.substring(i + k.length());
                return e.getValue();
            }
        }
        return null;
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        req.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct;
        if (ct.startsWith("multipart/")) {
            parseMultipart(body, ct, req);
        } else if (ct.contains("json") && body.length > 0) {
            JsonElement j = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (j.isJsonObject())
                j.getAsJsonObject().entrySet().forEach(e -> req.params.put(e.getKey(),
                        e.getValue().isJsonNull() ? null : e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts become parameters, parts with a filename become uploads. */
    private static void parseMultipart(byte[] body, String ct, Req req) {
        String boundary = null;
        for (String p : ct.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int end = indexOf(body, delim, start);
            if (end < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > end) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = end - 2; // CRLF before the next boundary
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) req.files.add(new Upload(name, filename, data));
            else if (name != null) req.params.put(name, new String(data, StandardCharsets.UTF_8));
            pos = end;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Saves an upload under uploads/<folder>/ with a fresh name; returns that name. */
    String save(Upload f, String folder, String owner) {
        String clean = f.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        if (clean.isEmpty()) clean = "file";
        String name = owner + "_" + System.nanoTime() + "_" + clean;
        try {
            Path dir = folder.isEmpty() ? uploads : uploads.resolve(folder);
            Files.createDirectories(dir);
            Files.write(dir.resolve(name), f.data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return name;
    }
}
