package com.app.shenhao.callback;

import com.app.shenhao.data.AddCartData;

/**
 * Result of a cart change: the server's cart row, a refusal (message and a detail such as the
 * quantity still allowed), or a network error.
 */
public interface CartCallBack {
    void success(AddCartData data);

    void failed(String msg, String detail);

    void error(String msg);
}
