// Stand-in for the app's backend: a small HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1.
// The app reaches it through the JVM proxy settings, so request lines may carry absolute URLs of any
// host; it dispatches on the path only: /gethost.php (host lookup), /new_api.php (the API, by its
// "action" parameter), image paths (placeholder pictures), article and info pages (*.html), app
// package downloads (*.apk).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ApiServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final String seedJson;
    private volatile Store store;
    private volatile boolean down;
    private final Map<String, String> queries = new ConcurrentHashMap<String, String>();

    private ApiServer(HttpServer server, String seedJson) {
        this.server = server;
        this.seedJson = seedJson;
        this.store = new Store(seedJson);
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) with the seed content loaded. */
    public static ApiServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final ApiServer api = new ApiServer(server, readSeed());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                api.handle(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-api");
                t.setDaemon(true);
                return t;
            }
        }));
        server.start();
        return api;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The last verification code "sent by SMS" (sendcode / sendfpcode) to that phone, or null. */
    public String lastCode(String phone) {
        return store.lastCode(phone);
    }

    /** The URL query string of the latest call of this action ("null" if it had none). */
    public String lastQuery(String action) {
        return queries.get(action);
    }

    /** Drops all state (users, favourites, comments ...) and loads the seed again. */
    public void reset() {
        down = false;
        queries.clear();
        store = new Store(seedJson);
    }

    /** What getver answers from now on: the latest version's code, download URL and whether it is forced. */
    public void setLatestVersion(String versionCode, String url, boolean force) {
        store.setLatestVersion(versionCode, url, force);
    }

    /** While down, every request is answered 503 Service Unavailable (the backend cannot be reached). */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** What getad answers from now on: the splash advert leading to this URL. */
    public void setSplashAdUrl(String url) {
        store.setSplashAdUrl(url);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer api = start(port);
        System.out.println("[stub-api] listening on 127.0.0.1:" + api.port());
    }

    private static String readSeed() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) {
            throw new IOException("/stubserver/seed.json is not on the classpath");
        }
        try {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            Store.Params p = new Store.Params();
            parseUrlEncoded(uri.getRawQuery(), p);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parseBody(ex, p);
            }
            String lower = path.toLowerCase();
            if (down) {
                send(ex, 503, "text/plain; charset=utf-8", "Service Unavailable".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/gethost.php")) {
                if (p.values.containsKey("action")) {
                    api(ex, p);
                } else {
                    JsonObject o = new JsonObject();
                    o.addProperty("baseurl", Store.HOST);
                    sendJson(ex, o);
                }
            } else if (path.equals("/new_api.php")) {
                api(ex, p);
            } else if (lower.endsWith(".png") || lower.endsWith(".jpg")) {
                // An avatar the app uploaded (always a JPEG) comes back as it was sent.
                byte[] uploaded = store.upload(path);
                if (uploaded != null) {
                    send(ex, 200, "image/jpeg", uploaded);
                } else {
                    send(ex, 200, "image/png", Png.placeholder(path));
                }
            } else if (lower.endsWith(".apk")) {
                sendSlowly(ex, "application/vnd.android.package-archive", apk(path));
            } else if (lower.endsWith(".html")) {
                String html = page(path);
                if (html == null) {
                    notFound(ex);
                } else {
                    send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                notFound(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, Store.Params p) throws IOException {
        String action = p.get("action");
        queries.put(action, String.valueOf(ex.getRequestURI().getRawQuery()));
        JsonObject answer;
        try {
            answer = store.handle(action, p);
        } catch (Store.Refused e) {
            answer = Store.err(e.getMessage());
        }
        System.out.println("[stub-api] " + ex.getRequestMethod() + " action=" + action + " -> code " + answer.get("code"));
        sendJson(ex, answer);
    }

    /** Article pages, author pages and the seed's info pages; null for anything else. */
    private String page(String path) {
        Matcher m = Pattern.compile("/news/(\\d+)\\.html").matcher(path);
        if (m.matches()) {
            Seed.News n = store.news(m.group(1));
            return n == null ? null : html(n.title, n.summary);
        }
        m = Pattern.compile("/sauthor/(\\d+)\\.html").matcher(path);
        if (m.matches()) {
            Seed.Source s = store.source(m.group(1));
            return s == null ? null : html(s.name, s.des);
        }
        Seed.Page page = store.page(path);
        return page == null ? null : html(page.title, page.body);
    }

    /** A download of an app package: a zip holding a small manifest named after the path. */
    private static byte[] apk(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.write(("<manifest package=\"example" + path.replaceAll("[^A-Za-z0-9]+", ".") + "\"/>").getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        // Filler that does not compress, so the download is long enough to report its progress.
        byte[] data = new byte[256 * 1024];
        new Random(path.hashCode()).nextBytes(data);
        zip.putNextEntry(new ZipEntry("assets/data.bin"));
        zip.write(data);
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1><p>" + escape(body) + "</p></body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void parseBody(HttpExchange ex, Store.Params p) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null) {
            return;
        }
        if (type.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) {
                parseMultipart(body, m.group(1), p);
            }
        } else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), p);
        }
    }

    private static void parseUrlEncoded(String raw, Store.Params p) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.values.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Fields go to p.values; parts with a filename go to p.files. */
    private static void parseMultipart(byte[] body, String boundary, Store.Params p) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, headerEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int dataStart = headersEnd + 4;
            byte[] data = Arrays.copyOfRange(body, dataStart, Math.max(dataStart, next - 2));
            String name = headerAttribute(headers, "name");
            String filename = headerAttribute(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    p.files.put(name, data);
                } else {
                    p.values.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerAttribute(String headers, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
    }

    /** Sends a download in pieces with short pauses, as a phone's connection brings it in over a while. */
    private static void sendSlowly(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream os = ex.getResponseBody();
        for (int at = 0; at < body.length; at += 8 * 1024) {
            os.write(body, at, Math.min(8 * 1024, body.length - at));
            os.flush();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.flush();
    }
}
