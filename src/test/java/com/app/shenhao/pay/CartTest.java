/*
 * Adds two lines to user test's cart next to its existing row 1 and opens the cart fragment. It
 * then checks the totals, a quantity change, a trade-up item, deletion in edit mode and settling.
 * Each step is checked against the rows in server.store() or the totals on screen.
 */
package com.app.shenhao.pay;

import static com.app.shenhao.pay.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSONObject;
import com.app.shenhao.ServerTest;
import com.app.shenhao.screen.pay.OrderPayManageActivity;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The cart (ProductManageActivity fragment 2, as "buy again" opens it). */
public class CartTest extends ServerTest {

    @Test
    public void selectChangeQuantityTradeUpDeleteAndSettle() {
        enter("test");
        server.store().table("cart").add(new JSONObject().fluentPut("id", 50).fluentPut("uid", 1).fluentPut("pid", 105)
                .fluentPut("number", 10).fluentPut("chosed", true).fluentPut("mainId", 0).fluentPut("exchangestate", 0));
        server.store().table("cart").add(new JSONObject().fluentPut("id", 51).fluentPut("uid", 1).fluentPut("pid", 102)
                .fluentPut("number", 1).fluentPut("chosed", false).fluentPut("mainId", 0).fluentPut("exchangestate", 0));
        Activity cart = start(host -> ProductManageActivity.actionStartToShopcart(host, null));
        waitFor(() -> screenText(cart).contains("感冒灵颗粒"));
        // 黄芪 2 x 32.5 + 感冒灵 10 x 19.8 = 263, less 满200减20 and the 10 coupon (满100) -> 233.
        waitFor(() -> text(root(cart), R.id.pro_show_price).contains("233"));
        // The discount shows 30: the 20 off plus the 10 coupon.
        assertTrue(text(root(cart), R.id.pro_discount_price).contains("30"));

        // The first + raises row 1 from 2 to 3, giving 3 × 32.5 + 198 = 295.5, and 295.5 − 30 =
        // 265.5.
        all(root(cart), R.id.pro_add).get(0).performClick();
        waitFor(() -> server.store().get("cart", 1).getFloatValue("number") == 3);
        waitFor(() -> text(root(cart), R.id.pro_show_price).contains("265.5"));

        // Trade-up: 维生素C片 for 3 with 感冒灵.
        all(root(cart), R.id.shopcartPro_exchangeLy).get(0).performClick();
        Activity exchange = startNext(cart);
        waitFor(() -> screenText(exchange).contains("维生素C片"));
        all(root(exchange), R.id.itemex_checkBox).get(0).performClick();
        root(exchange).findViewById(R.id.exProduct_sure).performClick();
        // The trade-up line is stored with mainId 50, the 感冒灵 line it belongs to, and product 107.
        waitFor(() -> !server.store().where("cart", "mainId", 50).isEmpty());
        assertEquals(107, server.store().where("cart", "mainId", 50).get(0).getIntValue("pid"));

        // Delete 当归 in edit mode.
        withText(root(cart), "编辑").performClick();
        settle();
        for (int i = 0; i < 3; i++) {
            all(root(cart), R.id.prochose).get(i).performClick();
            settle();
        }
        root(cart).findViewById(R.id.pro_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.store().get("cart", 51) == null);
        waitFor(() -> !screenText(cart).contains("当归"));
        assertNotNull(server.store().get("cart", 1));
        // Two boxes are clicked again before settling, which must open OrderPayManageActivity.
        all(root(cart), R.id.prochose).get(0).performClick();
        all(root(cart), R.id.prochose).get(1).performClick();
        settle();

        root(cart).findViewById(R.id.pro_settle).performClick();
        assertTrue(startNext(cart) instanceof OrderPayManageActivity);
    }
}
