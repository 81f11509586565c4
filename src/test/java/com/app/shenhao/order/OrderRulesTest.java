package com.app.shenhao.order;

import static com.app.shenhao.pay.PayTest.payScreen;
import static com.app.shenhao.pay.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.app.shenhao.ServerTest;
import com.app.shenhao.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;

/** The auto-cancel time of a transfer (the countdown itself is in PayTest). */
public class OrderRulesTest extends ServerTest {

    static String status(int oid) {
        return server.store().order(oid).getString("status");
    }

    @Test
    public void transfersLapseAfterADay() {
        UserBean user = enter("test");
        // A company-account transfer waiting for the merchant has a day: 22 hours left after 2.
        unpaidOrder(server.store(), 2304, 1, 101, 2, minutesAgo(120)).put("paytype", "bill");
        Activity transfer = payScreen(user, 2304);
        waitFor(() -> text(root(transfer), R.id.waitPayFinishTime).matches("剩余：(22小时00|21小时59)分.*"));
        assertEquals("waitPay", status(2304));
    }
}
