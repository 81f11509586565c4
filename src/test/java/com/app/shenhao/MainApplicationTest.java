/*
 * Checks that loading the menu from the stub server fills MainApplication's settings with the
 * values that the stub serves.
 */
package com.app.shenhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import stub.server.StubServer;

public class MainApplicationTest extends ServerTest {

    @Test
    public void menuFromTheServerSetsTheConfig() {
        loadMenu();
        MainApplication app = app();
        // The server URL carries the port the stub was started on and ends with a slash.
        assertEquals("http://localhost:" + server.port() + "/", app.getAppServerUrl());
        assertEquals(StubServer.PROJECT, app.getAppServerName());
        assertTrue(app.isSupportBuy());
        assertEquals(110, app.getMaxCartBuyNumber());
        assertEquals(0, app.getSalePriceType());
        assertEquals("packNorms", app.getPackshowName());
        assertEquals(2, app.getScalenumber());
        assertEquals(30, app.getOrdercanceltime());
    }
}
