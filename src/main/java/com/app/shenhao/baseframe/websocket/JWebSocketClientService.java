/*
 * Only the first start that carries a "socketUrl" extra creates the client, connects it and begins
 * a 10-second check on the main looper. Activities bind to the service, get it through the
 * binder's getService, and send frames with sendMsg. The broadcast receiver gets incoming text.
 * onDestroy stops the check and closes the socket.
 */
package com.app.shenhao.baseframe.websocket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.app.shenhao.baseframe.tool.Logger;

import java.net.URI;

/**
 * Keeps the chat socket open: connects to the url of the start intent, reconnects when it drops,
 * and hands each received message on as a broadcast (ACTION_MESSAGE, extra "message").
 */
public class JWebSocketClientService extends Service {
    public static final String ACTION_MESSAGE = "com.app.shenhao.websocket.MESSAGE";
    private static final long HEART_BEAT_RATE = 10 * 1000;
    public JWebSocketClient client;
    private String socketUrl;
    private final JWebSocketClientBinder mBinder = new JWebSocketClientBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public class JWebSocketClientBinder extends Binder {
        public JWebSocketClientService getService() {
            return JWebSocketClientService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starts without the extra, including a null intent, do nothing, and later starts do not
        // replace a client that already exists.
        if (intent != null && intent.getStringExtra("socketUrl") != null && client == null) {
            socketUrl = intent.getStringExtra("socketUrl");
            initSocketClient();
            mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
        }
        return START_STICKY;
    }

    private void initSocketClient() {
        // Overrides only onMessage without calling super, so received text is broadcast but not
        // logged, while open, close and error still log.
        client = new JWebSocketClient(URI.create(socketUrl)) {
            @Override
            public void onMessage(String message) {
                Intent intent = new Intent(ACTION_MESSAGE);
                // setPackage limits delivery to receivers in this app.
                intent.setPackage(getPackageName());
                intent.putExtra("message", message);
                sendBroadcast(intent);
            }
        };
        // connect() returns at once, so sendMsg returns false until the handshake finishes.
        client.connect();
    }

    /**
     * Sends one frame; false when the socket is not open.
     */
    public boolean sendMsg(String msg) {
        if (client != null && client.isOpen()) {
            client.send(msg);
            return true;
        }
        return false;
    }

    private final Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Only a fully closed socket is reconnected; reconnectBlocking waits for the
            // handshake, so it runs on a new thread rather than on the main looper.
            if (client != null && client.isClosed()) {
                Logger.i("chat socket closed, reconnecting");
                new Thread(() -> {
                    try {
                        client.reconnectBlocking();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }).start();
            }
            // Reschedules itself, so the check repeats every HEART_BEAT_RATE until onDestroy
            // removes it.
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(heartBeatRunnable);
        if (client != null) {
            client.close();
        }
        super.onDestroy();
    }
}
