package com.app.shenhao.callback;

/**
 * Result of a payment query: the state, the order code it concerns and a message.
 */
public interface DesPayCallback {
    void onResult(int state, String orderCode, String msg);
}
