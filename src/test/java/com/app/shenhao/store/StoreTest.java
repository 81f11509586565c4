/*
 * Checks the store screens against the stub catalogue. One test opens the featured-store list,
 * taps a store's title row and checks that the store page lists only that store's products. The
 * other starts the page of store 5 directly and checks its activities, the member centre's points
 * and coupon count against server data, and the special-price page opened from an activity row.
 * Each test logs in first and reads a screen only after waiting for a known text.
 */
package com.app.shenhao.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.shenhao.product.CatalogTest;
import com.app.shenhao.screen.activity.StoreActivity;
import com.app.shenhao.screen.activity.StoreListShowActivity;
import com.app.shenhao.screen.store.StoreMainActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;

/** The featured-store list, a store's page and its activities. */
public class StoreTest extends CatalogTest {

    @Test
    public void storeListOpensAStoreWithItsOwnProducts() {
        login("test", "123456");
        // the home screen's storeAdLy opens the list with a plain intent
        Activity list = open(new Intent(app(), StoreListShowActivity.class));
        // Waiting for one store's name lets the list load before the whole screen text is read.
        // The other store's name and a recommended product must then also show.
        waitForText(list, "安国药材行");
        String shown = screenText(list);
                assertTrue(shown, shown.contains("康宁医药有限公司"));
        assertTrue(shown, shown.contains("枸杞"));  // a recommended product of 安国药材行
        // Taps the title layout of the row that holds the store name. That tap starts the store
        // screen from the list, which next(list) then reads.
        row(list.findViewById(R.id.storeListRv), "安国药材行").findViewById(R.id.storeTitleLy).performClick();
        Activity store = open(next(list));
        assertTrue(store instanceof StoreMainActivity);
        waitForText(store, "三七粉");
        shown = screenText(store);
                assertTrue(shown, shown.contains("安国药材行"));
        // The page must show the store's name and its product-count text, and must not show a
        // product that belongs to another store.
        assertTrue(shown, shown.contains("上架2品种"));
        assertFalse(shown, shown.contains("黄芪"));
    }

    @Test
    public void storePageShowsItsActivitiesAndMemberCentre() {
        login("test", "123456");
        Activity from = caller();
        // actionStart launches from the caller activity with the logged-in user and store id 5, so
        // next(from) reads the intent back from there.
        StoreMainActivity.actionStart(from, app().getUserInfo(), 5);
        Activity store = open(next(from));
        waitForText(store, "超级满减");
        String shown = screenText(store);
        assertTrue(shown, shown.contains("满150.0送15.0元优惠券"));
        assertTrue(shown, shown.contains("限时特价专区"));
        // the member centre: the user's points and coupons at this store
        store.findViewById(R.id.store_usercenterRb).performClick();
        // The member layout turns visible at once after the tab click. Its numbers arrive later,
        // so both text views are polled until they are filled.
        assertEquals(View.VISIBLE, store.findViewById(R.id.store_userCenterLy).getVisibility());
        TextView couponNum = store.findViewById(R.id.storecenter_couponNum);
        waitFor(() -> couponNum.getText().length() > 0
                && ((TextView) store.findViewById(R.id.storecenter_integral)).getText().length() > 0);
        // The points shown must equal the integral field of user 1 in the store, and the coupon
        // count must be 2.
        assertEquals(String.valueOf(server.store().user(1).getIntValue("integral")),
                ((TextView) store.findViewById(R.id.storecenter_integral)).getText().toString());
        assertEquals("2", ((TextView) store.findViewById(R.id.storecenter_couponNum)).getText().toString());
        // a special-price product of the activity row opens the store's special-price page
        store.findViewById(R.id.storeHomeRb).performClick();
        // After returning to the home tab, the row holding the special-price title is found and
        // the first product in its nested list is tapped.
        View specials = row(store.findViewById(R.id.activityRv), "限时特价专区");
        ((ViewGroup) specials.findViewById(R.id.storeActivitrRv)).getChildAt(0).performClick();
        Activity page = open(next(store));
        assertTrue(page instanceof StoreActivity);
        waitForText(page, "板蓝根颗粒");
        shown = screenText(page);
        assertTrue(shown, shown.contains("当归"));
        // The page lists the activity's products with the price in the shown format, and not a
        // product outside the activity.
        assertTrue(shown, shown.contains("¥12.0/盒"));
        assertFalse(shown, shown.contains("黄芪"));
    }
}
