/*
 * Drives the address manager screen against the test server: it lists the seeded addresses, adds
 * one through the form and the region picker popup, edits and deletes a seeded one, and in
 * checkout mode picks one. After each UI step it waits for a toast or for screen text, then reads
 * the server's stored rows through address to confirm the change persisted. Login must run first,
 * because the screen is started with the logged-in user's info; open, row and settle come from Ui.
 */
package com.app.shenhao.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.app.shenhao.address.Ui.open;
import static com.app.shenhao.address.Ui.row;
import static com.app.shenhao.address.Ui.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.shenhao.ServerTest;
import com.app.shenhao.screen.address.AddressManager_Activity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


/** The delivery addresses, opened from Me's address row. */
public class AddressTest extends ServerTest {

    @Test
    public void addEditAndDeleteAddresses() {
        login("test", "123456");
        // false and 0 open the plain management list; checkoutPicksAnAddress passes true and 1
        // instead, and there tapping a row finishes the screen.
        Activity screen = open(host -> AddressManager_Activity.actionStart(host, AddressManager_Activity.FRAGMENT_ADDRESSLIST, false, 0, app().getUserInfo()));
        waitFor(() -> screenText(screen).contains("张三") && screenText(screen).contains("李四"));
        assertTrue(screenText(screen).contains("河北省石家庄市桥西区自强路10号"));

        // Add: an empty required field is told; the region comes from the picker.
        screen.findViewById(R.id.addAddressTV).performClick();
        // settle idles the main looper for 300 ms so the form is in place before its views are
        // looked up.
        settle();
        // With every field empty, saving must stop at the first required field, the addressee, and
        // show its toast.
        screen.findViewById(R.id.addAddress_save).performClick();
        assertEquals("请填写收货人", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.addAddress_name)).setText("王五");
        ((EditText) screen.findViewById(R.id.addAddress_phone)).setText("13900000000");
        ((EditText) screen.findViewById(R.id.addAddress_detail)).setText("建设路5号");
        screen.findViewById(R.id.addAddress_region).performClick();
        settle();
        // The region picker is a popup window outside the activity's view tree, so its lists are
        // reached through the latest popup.
        View picker = shadowOf(app()).getLatestPopupWindow().getContentView();
        int[] lists = {R.id.rv_province, R.id.rv_city, R.id.rv_area};
        String[] picks = {"四川省", "成都市", "武侯区"};
        for (int i = 0; i < lists.length; i++) {
            RecyclerView list = picker.findViewById(lists[i]);
            // Popup lists are not laid out by any window here; an exact 480 by 20000 measure and
            // layout creates rows for row to search.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 20000);
            // Lists and picks are paired by index and tapped in order, province first, then city,
            // then area.
            row(list, picks[i]).performClick();
        }
        String region = String.valueOf(((TextView) screen.findViewById(R.id.addAddress_region)).getText());
        // The three picks are joined with no separator: 四川省 + 成都市 + 武侯区.
        assertEquals("四川省成都市武侯区", region);
        // Marks the new address as default; the checks after saving expect the earlier default
        // address to be cleared.
        screen.findViewById(R.id.addAddress_default).performClick();
        screen.findViewById(R.id.addAddress_save).performClick();
        waitFor(() -> "添加地址成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> screenText(screen).contains("王五"));
        JSONObject added = address("王五");
        // The region text is stored as fuzzyAddress, apart from the street part in
        // detailedAddress.
        assertEquals(region, added.getString("fuzzyAddress"));
        assertEquals(1, added.getIntValue("defaul"));
        // Only one of user 1's addresses may keep defaul at 1 after a new default is saved.
        assertEquals(0, address("张三").getIntValue("defaul"));

        // Edit 李四's address from its row.
        RecyclerView list = screen.findViewById(R.id.addressList);
        // The row's edit icon opens the same form, filled with that row's address.
        row(list, "李四").findViewById(R.id.editadd).performClick();
        settle();
        EditText detail = screen.findViewById(R.id.addAddress_detail);
        // Confirms the form holds the chosen row's street before it is changed.
        assertEquals("解放路1号", detail.getText().toString());
        detail.setText("解放路2号");
        screen.findViewById(R.id.addAddress_save).performClick();
        waitFor(() -> "修改地址成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> screenText(screen).contains("解放路2号"));
        assertEquals("解放路2号", address("李四").getString("detailedAddress"));

        // Delete it.
        row(list, "李四").findViewById(R.id.editadd).performClick();
        settle();
        screen.findViewById(R.id.addAddress_delete).performClick();
        waitFor(() -> "删除地址成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !screenText(screen).contains("李四"));
        // address gives null once none of user 1's stored addresses has that addressee.
        assertEquals(null, address("李四"));
    }

    @Test
    public void checkoutPicksAnAddress() {
        login("test", "123456");
        // true and 1 open the list for picking, where a tap on a row ends the screen.
        Activity screen = open(host -> AddressManager_Activity.actionStart(host, AddressManager_Activity.FRAGMENT_ADDRESSLIST, true, 1, app().getUserInfo()));
        RecyclerView list = screen.findViewById(R.id.addressList);
        // itemAddressLy is the row's body, not its edit icon, so this picks the address rather
        // than editing it.
        row(list, "张三").findViewById(R.id.itemAddressLy).performClick();
        assertTrue(screen.isFinishing());
        // The default flag changes on the server after the screen has closed, so the test waits
        // for it.
        waitFor(() -> address("张三").getIntValue("defaul") == 1);
        // Exactly one address of user 1 is default after the pick.
        assertEquals(1, server.store().addresses(1).stream().filter(a -> a.getIntValue("defaul") == 1).count());
    }

    /**
     * Scans user 1's stored addresses and returns the first whose addressee matches, or null if
     * none does.
     */
    private static JSONObject address(String addressee) {
        for (JSONObject a : server.store().addresses(1)) {
            if (addressee.equals(a.getString("addressee"))) return a;
        }
        return null;
    }
}
