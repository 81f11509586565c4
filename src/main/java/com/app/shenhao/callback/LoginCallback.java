package com.app.shenhao.callback;

import com.app.shenhao.data.UserBean;

/**
 * Result of a login: the user (and the password when the caller knows it), a refusal with the
 * server's reason, or a network error.
 */
public interface LoginCallback {
    void success(UserBean userBean, String password);

    void failed(String msg);

    void error(String msg);
}
