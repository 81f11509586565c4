package com.app.shenhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.shenhao.baseframe.widget.SharedPreferencesData;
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
        Object failed = attemptLogin("test", "wrong");
        assertTrue(String.valueOf(failed), String.valueOf(failed).startsWith("failed: "));
        assertNull(app().getUserInfo());

        UserBean user = login("test", "123456");
        assertEquals("test", user.getUsername());
        assertEquals("test", app().getUserInfo().getUsername());
        assertEquals("test", SharedPreferencesData.getInstance(app()).getUserInfo(app().getBasicCompanyID()).getUsername());
        assertFalse(SharedPreferencesData.getInstance(app()).getLoginUserList("loginUsers").isEmpty());
    }
}
