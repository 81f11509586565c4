/*
 * Walks a return from an order detail through the refund form, the refund list and the refund
 * state screen, then cancels a second request. Each step is checked against rows in the test
 * server's store. popup settles the main thread and returns the latest popup's content.
 * pickInPopup lays out that popup's first RecyclerView by hand so its rows exist, then taps row i
 * through clickFirst; firstOf finds the first view of a class. Partway through, the first test
 * sets the refund row's status in the store itself, as the back office would, before opening the
 * state screen.
 */
package com.app.shenhao.refund;

import static com.app.shenhao.pay.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.shenhao.ServerTest;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.screen.order.OrderManageActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A return from the order detail, then following it, shipping the goods back and cancelling. */
public class RefundTest extends ServerTest {

    /**
     * Settles first so that a popup opened by a click just handled is registered; fails the test
     * if there is none.
     */
    static View popup() {
        settle();
        PopupWindow p = shadowOf(app()).getLatestPopupWindow();
        assertNotNull(p);
        return p.getContentView();
    }

    /** Taps row i of the first list in the latest popup. */
    static void pickInPopup(int i) {
        View content = popup();
        RecyclerView rv = (RecyclerView) firstOf(content, RecyclerView.class);
        // measure(0, 0) passes an unspecified spec, and layout then gives the list a 1000 by 2000
        // box, so its rows are bound as children and getChildAt(i) can return them.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        View row = rv.getChildAt(i);
        // Fails if no view in the row has a click listener.
        assertTrue(clickFirst(row));
        settle();
    }

    /** Clicks the innermost first view under v (v included) that has a click listener (a nested list's row before its parent row). */
    static boolean clickFirst(View v) {
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            // Children are tried before v itself, so a clickable nested row wins over its parent;
            // the first view that takes the click ends the search.
            for (int k = 0; k < g.getChildCount(); k++) if (clickFirst(g.getChildAt(k))) return true;
        }
        // performClick runs only on views with a listener, and its result is returned.
        return v.hasOnClickListeners() && v.performClick();
    }

    /**
     * Depth-first search in tree order that returns v itself if it matches, or null when nothing
     * in the tree does.
     */
    static View firstOf(View v, Class<?> cls) {
        if (cls.isInstance(v)) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int k = 0; k < g.getChildCount(); k++) {
                View f = firstOf(g.getChildAt(k), cls);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void returnGoodsThenShipThemBack() {
        UserBean user = enter("test");
        Activity detail = start(host -> OrderManageActivity.actionStartOrderDetail(host, orderBean(1001), user, 0, "test"));
        waitFor(() -> screenText(detail).contains("DD20240401001"));
        settle();
        // The first return button among the order's product rows; the popup that follows lets the
        // user pick items.
        all(root(detail), R.id.orderproduct_return).get(0).performClick();
        // Two items: choose which (the tapped one comes chosen).
        waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null);
        // Next goes on with the preselected item to the refund form.
        popup().findViewById(R.id.nextBtn).performClick();
        Activity refund = startNext(detail);
        // Shipped: refund only, or return and refund; the form names the choice that was tapped.
        assertEquals(List.of("退货退款"), texts(refund.findViewById(R.id.refund_select_type2)));
        refund.findViewById(R.id.refund_select_type2).performClick();
        settle();
        assertEquals("退货退款", text(root(refund), R.id.reConfirm_type));
        refund.findViewById(R.id.refund_reasonLy).performClick();
        pickInPopup(0);
        String reason = text(root(refund), R.id.refund_reason_Content);
        assertFalse(reason.isEmpty());
        ((EditText) refund.findViewById(R.id.refund_reason_more)).setText("少发一袋");
        refund.findViewById(R.id.refund_confirm_btn).performClick();
        // The submission reaches the store asynchronously, so the test waits for the row to
        // appear.
        waitFor(() -> server.store().where("refunds", "oid", 1001).size() == 1);
        JSONObject r = server.store().where("refunds", "oid", 1001).get(0);
        assertEquals(0, r.getIntValue("type"));
        assertEquals(101, r.getIntValue("pid"));
        // The stored cause joins the picked reason and the extra text with one space.
        assertEquals(reason + " 少发一袋", r.getString("cause"));
        assertEquals("waitHandle", r.getString("status"));
        // While the request is open, order 1001 stays in the refunding state.
        assertEquals("refunding", server.store().order(1001).getString("status"));

        // The refund list opens on the requests in progress.
        Activity list = startNext(refund);
        waitFor(() -> screenText(list).contains("黄芪"));
        // The merchant accepts the return (back office).
        r.put("status", "waitReturnGoods");
        all(root(list), R.id.item_refundOrder_Look).get(0).performClick();
        Activity state = startNext(list);
        waitFor(() -> state.findViewById(R.id.writeExpress).isShown() && screenText(state).contains("商家已同意退货"));
        assertTrue(screenText(state).contains("康宁医药售后部"));
        state.findViewById(R.id.writeExpress).performClick();
        settle();
        state.findViewById(R.id.track_office).performClick();
        pickInPopup(0);
        String courier = text(root(state), R.id.track_office);
        // The first row of the courier popup is 德邦快递.
        assertEquals("德邦快递", courier);
        ((EditText) state.findViewById(R.id.track_num)).setText("YT123456");
        state.findViewById(R.id.track_commitBtn).performClick();
        // Submitting the tracking number moves the row to waitRefund and stores the number and the
        // chosen courier on it.
        waitFor(() -> "waitRefund".equals(r.getString("status")));
        assertEquals("YT123456", r.getString("expressordercode"));
        assertEquals(courier, r.getString("expresscompany"));
    }

    @Test
    @Config(qualifiers = "h2000dp") // a tall screen: both requests in view
    public void followAndCancelARequest() {
        enter("test");
        Activity list = start(host -> OrderManageActivity.actionStartRefundOrderList(host));
        waitFor(() -> screenText(list).contains("蒙脱石散"));
        // The tall screen lays out both requests, so the loop finds the row naming 蒙脱石散 and taps
        // its look button.
        RecyclerView rv = list.findViewById(R.id.refundOrdersRv);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (texts(rv.getChildAt(i)).toString().contains("蒙脱石散")) rv.getChildAt(i).findViewById(R.id.item_refundOrder_Look).performClick();
        Activity state = startNext(list);
        String ordercode = server.store().get("refunds", 1).getString("ordercode");
        // The state screen is ready once it shows this refund's ordercode and its cancel button.
        waitFor(() -> state.findViewById(R.id.refundState_cancel).isShown() && screenText(state).contains(ordercode));
        state.findViewById(R.id.refundState_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "cancel".equals(server.store().get("refunds", 1).getString("status")));
        waitFor(() -> "撤销申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the cancel, order 1002 is back in waitConfirm.
        assertEquals("waitConfirm", server.store().order(1002).getString("status"));
    }
}
