package stub.server;

// Part of the stub back end (stand-in for the shop's server): the in-memory store, loaded from the
// class path's seed.json at start and changed by the requests. Every table is a list of JSON rows.

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {

    /** Table name → rows (users, admins, products, categories, cart, orders, orderItems, refunds, ...). */
    final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    /** The app-menu config that each merchant's menu answers with, key → value, in seed order. */
    final JSONObject config;
    /** Uploaded and generated files by URL path under serverurl (e.g. "avatar/user/x.png"). */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Verification codes sent by "SMS" or "e-mail", by user name or phone. */
    final Map<String, String> codes = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    int port, wsPort;

    private Store(JSONObject seed) {
        config = seed.getJSONObject("config");
        for (String k : seed.keySet()) {
            Object v = seed.get(k);
            if (!(v instanceof JSONArray a) || k.equals("emoji")) continue;
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : a) rows.add((JSONObject) o);
            tables.put(k, rows);
        }
        tables.computeIfAbsent("emoji", k -> new ArrayList<>());
        for (Object e : seed.getJSONArray("emoji")) tables.get("emoji").add(new JSONObject().fluentPut("name", e));
        for (JSONObject o : table("orders")) if ("NOW".equals(o.getString("createdate"))) o.put("createdate", now());
    }

    static Store load() throws Exception {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new Store(JSON.parseObject(text, Feature.OrderedField));
        }
    }

    // ---- generic access (the look-ups hold the lock the requests change the store under) -------------

    public List<JSONObject> table(String name) { return tables.computeIfAbsent(name, k -> new ArrayList<>()); }

    public synchronized JSONObject get(String table, int id) {
        for (JSONObject o : table(table)) if (o.getIntValue("id") == id) return o;
        return null;
    }

    public synchronized List<JSONObject> where(String table, String field, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : table(table)) if (Objects.equals(String.valueOf(o.get(field)), String.valueOf(value))) out.add(o);
        return out;
    }

    public JSONObject first(String table, String field, Object value) {
        List<JSONObject> l = where(table, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    int nextId(String table) {
        int max = counters.computeIfAbsent(table, t -> {
            int m = 0;
            for (JSONObject o : table(t)) m = Math.max(m, o.getIntValue("id"));
            return m;
        });
        counters.put(table, max + 1);
        return max + 1;
    }

    JSONObject insert(String table, JSONObject row) {
        row.put("id", nextId(table));
        table(table).add(row);
        return row;
    }

    String saveFile(String dir, String originalName, byte[] data) {
        String ext = originalName != null && originalName.contains(".") ? originalName.substring(originalName.lastIndexOf('.')) : "";
        String name = System.currentTimeMillis() + "_" + nextId("files") + ext;
        files.put(dir + "/" + name, data);
        return name;
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }

    String cfg(String key) { return config.getString(key); }

    boolean cfgTrue(String key) { return Boolean.parseBoolean(cfg(key)); }

    // ---- accessors for tests ------------------------------------------------------------------------

    public JSONObject user(String username) { return first("users", "username", username); }

    public JSONObject user(int id) { return get("users", id); }

    public JSONObject product(int id) { return get("products", id); }

    public JSONObject order(int id) { return get("orders", id); }

    public List<JSONObject> orders(int uid) { return where("orders", "uid", uid); }

    public List<JSONObject> orderItems(int oid) { return where("orderItems", "oid", oid); }

    /** The user's cart rows (add-on rows have mainId = their main row's id). */
    public List<JSONObject> cart(int uid) { return where("cart", "uid", uid); }

    public List<JSONObject> addresses(int uid) { return where("addresses", "uid", uid); }

    public List<JSONObject> refunds(int uid) { return where("refunds", "uid", uid); }

    public List<JSONObject> favorites(int uid) { return where("favorites", "uid", uid); }

    public List<JSONObject> invoices(int uid) { return where("invoices", "uid", uid); }

    public List<JSONObject> chatMessages() { return table("chat"); }

    /** The last code the server "sent" to this user name, phone or e-mail. */
    public String lastCode(String to) { return codes.get(to); }

    public byte[] file(String path) { return files.get(path); }

    public String config(String key) { return cfg(key); }

    /** The paths of the uploaded and generated files. */
    public java.util.Set<String> files() { return files.keySet(); }

    /** Back-office steps: sets an app-menu flag (read on the app's next menu load); stores a file under serverurl. */
    public void config(String key, String value) { config.put(key, value); }

    public void putFile(String path, byte[] data) { files.put(path, data); }
}
