/*
 * A java-websocket client whose callbacks only write to the app log; the service subclasses it and
 * overrides onMessage to pass messages on.
 */
package com.app.shenhao.baseframe.websocket;

import com.app.shenhao.baseframe.tool.Logger;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * The chat socket. Subclassed by the service to receive messages.
 */
public class JWebSocketClient extends WebSocketClient {

    public JWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Logger.i("JWebSocketClient onOpen");
    }

    @Override
    public void onMessage(String message) {
        Logger.i("JWebSocketClient onMessage " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // remote is true when the server closed the connection.
        Logger.i("JWebSocketClient onClose " + reason);
    }

    @Override
    public void onError(Exception ex) {
        Logger.e("JWebSocketClient onError " + ex);
    }
}
