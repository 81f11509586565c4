/*
 * Serves the app's HTTP API and files on a JDK HttpServer backed by a cached thread pool, with a
 * chat WebSocket server on the next port, or on any free port when the given port is 0. Each
 * request's path is collapsed of repeated slashes, stripped of the leading "shop/", and looked up
 * case-insensitively among the routes that the API classes register. A matched handler runs while
 * holding the store's lock, and its result goes out as a JSON envelope or, for Raw, as plain text.
 * An unmatched path is served from the store's files, then from /static/ on the class path, or
 * else gets a 404.
 */
package stub.server;

// Stand-in for the shop's back end (the real one cannot be had): the JDK's HttpServer for the API and
// static files, a Java-WebSocket server for the chat, and an in-memory Store loaded from seed.json.

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class StubServer {

    public static final String PROJECT = "shop/";

    /** A handler's answer that is sent as bare text, without the JsonResultData envelope. */
    public record Raw(String body) { }

    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final ChatServer chat;
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();

    private StubServer(int port) throws Exception {
        store = Store.load();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        chat = new ChatServer(store, port == 0 ? 0 : port + 1);
        AccountApi.register(this);
        CatalogApi.register(this);
        CartApi.register(this);
        OrderApi.register(this);
        chat.register(this);
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            s.chat.startAndWait();
            s.store.port = s.port();
            s.store.wsPort = s.chat.boundPort();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server: http://localhost:" + s.port() + "/" + PROJECT
                + "  (menu: /PCwebsite/app/getAppMenu, chat ws port " + s.store.wsPort + ")");
    }

    public int port() { return http.getAddress().getPort(); }

    public Store store() { return store; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        chat.close();
    }

    void route(String path, Function<Req, Object> h) { routes.put(path.toLowerCase(), h); }

    static JSONObject ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("state", 1);
        o.put("data", data == null ? "" : data);
        return o;
    }

    static JSONObject fail(String errmsg) { return fail(errmsg, ""); }

    static JSONObject fail(String errmsg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("state", 0);
        o.put("data", data);
        o.put("errmsg", errmsg);
        return o;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // Absolute-form request lines (the app's menu hosts reach us as an HTTP proxy) still give the path.
            String raw = ex.getRequestURI().getPath();
            String path = (raw == null ? "" : raw).replaceAll("/+", "/").replaceFirst("^/", "");
            Req req = new Req(path);
            req.parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            if (ctype != null && ctype.startsWith("multipart/form-data")) req.parseMultipart(body, ctype);
            else if (body.length > 0) req.parseQuery(new String(body, StandardCharsets.UTF_8));
            String api = path.startsWith(PROJECT) ? path.substring(PROJECT.length()) : path;
            if (api.equalsIgnoreCase("PCwebsite/app/getAppMenu")) api = "menu";
            Function<Req, Object> h = routes.get(api.toLowerCase());
            if (h == null) {
                serveFile(ex, path);
                return;
            }
            Object out;
            synchronized (store) {
                out = h.apply(req);
            }
            String text = out instanceof Raw r ? r.body()
                    : JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect);
            System.out.println("[stub] " + api + " " + req.p + " -> " + (text.length() > 200 ? text.substring(0, 200) + "..." : text));
            send(ex, 200, out instanceof Raw ? "text/plain;charset=UTF-8" : "application/json;charset=UTF-8",
                    text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] data = store.file(path);
        if (data == null) {
            try (InputStream in = StubServer.class.getResourceAsStream("/static/" + path)) {
                if (in != null) data = in.readAllBytes();
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String p = path.toLowerCase();
        String type = p.endsWith(".pdf") ? "application/pdf" : p.endsWith(".png") ? "image/png"
                : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : p.endsWith(".mp4") ? "video/mp4"
                : "application/octet-stream";
        send(ex, 200, type, data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /** One request's parameters (names matched case-insensitively) and uploaded files. */
    public static final class Req {
        final String path;
        final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, byte[]> files = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, String> fileNames = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Req(String path) { this.path = path; }

        String s(String k) {
            String v = p.get(k);
            return v == null || v.equals("null") ? "" : v;
        }

        int i(String k) { return (int) f(k); }

        float f(String k) {
            try {
                return Float.parseFloat(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean has(String k) { return !s(k).isEmpty(); }

        /** Spring-style indexed parameters: rows("ois") gives ois[0].*, ois[1].* in index order. */
        List<Map<String, String>> rows(String prefix) { return rows(p, prefix); }

        static List<Map<String, String>> rows(Map<String, String> params, String prefix) {
            TreeMap<Integer, Map<String, String>> byIndex = new TreeMap<>();
            String pre = prefix.toLowerCase() + "[";
            for (Map.Entry<String, String> e : params.entrySet()) {
                String k = e.getKey();
                if (!k.toLowerCase().startsWith(pre)) continue;
                int close = k.indexOf(']', pre.length());
                if (close < 0) continue;
                int idx;
                try {
                    idx = Integer.parseInt(k.substring(pre.length(), close));
                } catch (NumberFormatException ex) {
                    continue;
                }
                String field = k.substring(close + 1).replaceFirst("^\\.", "");
                byIndex.computeIfAbsent(idx, x -> new TreeMap<>(String.CASE_INSENSITIVE_ORDER)).put(field, e.getValue());
            }
            return new ArrayList<>(byIndex.values());
        }

        void parseQuery(String q) {
            if (q == null || q.isEmpty()) return;
            for (String pair : q.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                p.put(k, v);
            }
        }

        void parseMultipart(byte[] body, String ctype) {
            String boundary = ctype.replaceFirst(".*boundary=", "").replace("\"", "").trim();
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF after the boundary
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, start);
                if (headerEnd < 0 || next < 0) break;
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
                String name = attr(headers, "name");
                String fileName = attr(headers, "filename");
                if (name != null) {
                    if (fileName != null) {
                        files.put(name, content);
                        fileNames.put(name, fileName);
                    } else {
                        p.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static String attr(String headers, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }

        @Override
        public String toString() { return path + " " + p; }
    }
}
