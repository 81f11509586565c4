package com.app.shenhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.shenhao.baseframe.widget.SharedPreferencesData;
import com.app.shenhao.callback.LoginCallback;
import com.app.shenhao.data.UserBean;

import org.junit.Test;

public class MainApplicationTest extends ServerTest {

    @Test
    public void menuFromTheServerSetsTheConfig() {
        loadMenu();
        MainApplication app = app();
        assertEquals("http://localhost:" + server.port() + "/", app.getAppServerUrl());
        assertEquals("shop/", app.getAppServerName());
        assertTrue(app.isSupportBuy());
        assertEquals(110, app.getMaxCartBuyNumber());
        assertEquals(0, app.getSalePriceType());
        assertEquals("packNorms", app.getPackshowName());
        assertEquals(2, app.getScalenumber());
        assertEquals(30, app.getOrdercanceltime());
    }

    @Test
    public void loginChecksThePassword() {
        loadMenu();
        final Object[] result = new Object[1];
        LoginCallback callback = new LoginCallback() {
            @Override
            public void success(UserBean user, String password) {
                result[0] = user;
            }

            @Override
            public void failed(String msg) {
                result[0] = "failed: " + msg;
            }

            @Override
            public void error(String msg) {
                result[0] = "error: " + msg;
            }
        };
        app().userLogin(app(), "test", "wrong", callback);
        waitFor(() -> result[0] != null);
        assertTrue(String.valueOf(result[0]), String.valueOf(result[0]).startsWith("failed: "));
        assertNull(app().getUserInfo());

        result[0] = null;
        app().userLogin(app(), "test", "123456", callback);
        waitFor(() -> result[0] != null);
        assertTrue(String.valueOf(result[0]), result[0] instanceof UserBean);
        assertEquals("test", app().getUserInfo().getUsername());
        assertEquals("test", SharedPreferencesData.getInstance(app()).getUserInfo(app().getBasicCompanyID()).getUsername());
        assertFalse(SharedPreferencesData.getInstance(app()).getLoginUserList("loginUsers").isEmpty());
    }
}
