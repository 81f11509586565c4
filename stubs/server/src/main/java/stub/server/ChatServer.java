/*
 * Runs the chat as a Java-WebSocket server on the given port and maps each open socket to the user
 * id it last spoke as. startAndWait blocks until onStart releases the latch, and gives up after
 * ten seconds. Each frame loses its attached product, order and bitmap fields, gets a time if
 * strtime is empty, and is stored under the Store's lock. It is then re-sent with those
 * attachments rebuilt from the current store.
 */
package stub.server;

// Part of the stub back end (stand-in for the shop's server): the customer-service chat. The app's
// JWebSocketClient connects to ws://HOST/shop//websocket/null/0/ and sends ChatMessage JSON frames;
// each frame is stored and delivered to the sockets of its toid. A socket belongs to the ids that
// its frames name as fromid (or to the id in the URL when that is not "null").

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static stub.server.StubServer.fail;
import static stub.server.StubServer.ok;

final class ChatServer extends WebSocketServer {

    private final Store store;
    private final Map<WebSocket, String> owners = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    ChatServer(Store store, int port) {
        super(new InetSocketAddress(port));
        this.store = store;
        setReuseAddr(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("chat server did not start");
    }

    int boundPort() { return getPort(); }

    void close() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    void register(StubServer s) {
        s.route("app/appTalkNotes", r -> {
            String uid = r.s("uid"), company = r.s("companyID");
            JSONArray out = new JSONArray();
            for (JSONObject m : store.chatMessages()) {
                String from = m.getString("fromid"), to = m.getString("toid");
                if (uid.equals(from) && (company.isEmpty() || company.equals(to) || company.equals("0"))
                        || uid.equals(to) && (company.isEmpty() || company.equals(from) || company.equals("0"))) out.add(view(m));
            }
            return ok(out);
        });
        s.route("app/getAllEmoji", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject e : store.table("emoji")) out.add(e.getString("name"));
            return ok(out);
        });
        s.route("app/sendChatPicture", r -> {
            byte[] f = r.files.get("picture");
            return f == null ? fail("没有图片") : ok(store.saveFile("sendPicture", r.fileNames.get("picture"), f));
        });
    }

    private JSONObject view(JSONObject m) {
        JSONObject v = Api.copy(m);
        int pid = m.getIntValue("pid"), oid = m.getIntValue("oid");
        JSONObject p = store.product(pid), o = store.order(oid);
        int uid = 0;
        try {
            uid = Integer.parseInt(m.getString("fromid"));
        } catch (NumberFormatException ignored) { }
        if (pid > 0 && p != null) v.put("sendProductInfo", Api.product(store, p, uid));
        if (oid > 0 && o != null) v.put("orderInfo", Api.order(store, o));
        return v;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String[] parts = handshake.getResourceDescriptor().replaceAll("/+", "/").split("/");
        // .../websocket/{id}/{type}/
        for (int i = 0; i + 1 < parts.length; i++)
            if (parts[i].equals("websocket") && !parts[i + 1].equals("null")) owners.put(conn, parts[i + 1]);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JSONObject m;
        try {
            m = JSON.parseObject(text);
        } catch (Exception e) {
            return; // heartbeats and other plain text
        }
        if (m == null || m.getString("toid") == null) return;
        String json;
        synchronized (store) {
            if (m.getString("fromid") != null) owners.put(conn, m.getString("fromid"));
            if (m.getString("strtime") == null || m.getString("strtime").isEmpty()) m.put("strtime", Store.now());
            m.remove("sendProductInfo");
            m.remove("orderInfo");
            m.remove("bitmap");
            store.insert("chat", m);
            json = JSON.toJSONString(view(m), SerializerFeature.DisableCircularReferenceDetect);
        }
        List<WebSocket> to = new ArrayList<>();
        for (Map.Entry<WebSocket, String> e : owners.entrySet()) if (e.getValue().equals(m.getString("toid"))) to.add(e.getKey());
        for (WebSocket w : to) if (w.isOpen()) w.send(json);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) { owners.remove(conn); }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) ex.printStackTrace();
    }

    @Override
    public void onStart() { started.countDown(); }
}
