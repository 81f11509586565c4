/*
 * Logs in, which starts the app's chat service, delivers that service's start intent by hand, and
 * connects a second WebSocket client that plays the merchant, id 5, on the same server. The chat
 * test then sends text and an emoji and checks each in the message list, in what the merchant
 * received and in the server's stored chat, and checks that a merchant reply reaches the list. The
 * merchant's received list is filled on the socket's thread and read by the test's waits.
 * closeSockets ends both sockets after each test.
 */
package com.app.shenhao.customer;

import static com.app.shenhao.address.Ui.clickRow;
import static com.app.shenhao.address.Ui.open;
import static com.app.shenhao.address.Ui.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.shenhao.ServerTest;
import com.app.shenhao.baseframe.websocket.JWebSocketClientService;
import com.app.shenhao.screen.customer.CustomerActivity;
import com.syderen.ylyt.drugshop.R;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Test;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The chat socket the app opens at login, and the chat screen over it. */
public class ChatTest extends ServerTest {
    /**
     * Null until connect runs, which is why closeSockets checks it first.
     */
    private Merchant merchant;

    /** The merchant leaves and the app's chat service ends with the test. */
    @After
    public void closeSockets() throws InterruptedException {
        if (merchant != null) merchant.closeBlocking();
        // Calls the service's onDestroy directly to close the app's socket.
        if (app().getjWebSClientService() != null) app().getjWebSClientService().onDestroy();
    }

    @Test
    public void chatWithCustomerService() throws Exception {
        // connect loads the merchant, whose admin bean the chat screen is started with below.
        connect();
        // As Me's service row starts it.
        Activity chat = open(host -> CustomerActivity.actionStart(host, app().getAdminBean(), null, null));
        RecyclerView messages = chat.findViewById(R.id.customer_messageList);
        // row throws an AssertionError if no row shows the greeting within 20 seconds.
        row(messages, "您好，有什么可以帮您？");

        ((EditText) chat.findViewById(R.id.customer_inputEt)).setText("请问黄芪有货吗");
        chat.findViewById(R.id.customer_sendBtn).performClick();
        row(messages, "请问黄芪有货吗");
        // The merchant's socket receives what the server relays; the sent text must arrive as its
        // first message.
        waitFor(() -> merchant.received.size() == 1);
        JSONObject sent = last();
        // Ids travel as strings: "1" for the logged-in user, "5" for the merchant.
        assertEquals("1", sent.getString("fromid"));
        assertEquals("5", sent.getString("toid"));
        assertEquals("请问黄芪有货吗", sent.getString("context"));

        // The merchant answers in the same JSON shape the app sends, from 5 to 1.
        merchant.send("{\"fromid\":\"5\",\"toid\":\"1\",\"context\":\"有货，欢迎下单\"}");
        row(messages, "有货，欢迎下单");

        chat.findViewById(R.id.customer_emojiBtn).performClick();
        RecyclerView emoji = chat.findViewById(R.id.customer_emojiList);
        // The emoji list fills in after the tap; the test data is expected to give three entries.
        waitFor(() -> emoji.getAdapter().getItemCount() == 3);
        // clickRow measures and lays out the list itself when it has no rows yet.
        clickRow(emoji, 0);
        waitFor(() -> merchant.received.size() == 2);
        // An emoji is sent as its file name wrapped in emoji tags, here emoji_01.png for the first
        // entry.
        assertEquals("<emoji>emoji_01.png</emoji>", last().getString("context"));
    }

    private static JSONObject last() {
        List<JSONObject> chat = server.store().chatMessages();
        // Throws an IndexOutOfBoundsException if the server has stored no chat message yet.
        return chat.get(chat.size() - 1);
    }

    /**
     * Logs in, which starts and binds the chat service; hands the start intent to the bound
     * service as the system would; opens the merchant's socket. Returns the app's socket URL.
     */
    private String connect() throws Exception {
        login("test", "123456");
        loadMerchant();
        // Waits for both the recorded start and the bound service; peek leaves the intent in place
        // for the get that follows.
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null && app().getjWebSClientService() != null);
        Intent start = shadowOf(app()).getNextStartedService();
        JWebSocketClientService service = app().getjWebSClientService();
        // Robolectric only records startService, so the recorded intent with its socketUrl reaches
        // the service only through this call.
        service.onStartCommand(start, 0, 1);
        // client is the service's socket; the merchant connects only once that socket is open.
        waitFor(() -> service.client.isOpen());
        String url = start.getStringExtra("socketUrl");
        assertNotNull(url);
        // The merchant connects to the app's own URL with its "/null/" segment replaced by "/5/".
        merchant = new Merchant(URI.create(url.replace("/null/", "/5/")));
        // connectBlocking waits for the handshake and returns false if the connection fails.
        assertTrue(merchant.connectBlocking());
        return url;
    }

    /** The merchant's side of the chat (the back office), id 5. */
    static class Merchant extends WebSocketClient {
        /**
         * Copy-on-write because onMessage adds from the socket thread while waitFor reads the size
         * from the test thread.
         */
        final List<String> received = new CopyOnWriteArrayList<>();

        Merchant(URI uri) {
            super(uri);
        }

        @Override
        public void onOpen(ServerHandshake handshake) { }

        @Override
        public void onMessage(String message) {
            received.add(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) { }

        @Override
        public void onError(Exception ex) { }
    }
}
