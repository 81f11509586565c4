package com.app.shenhao.product;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.ServerTest;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.data.CategoryHome;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.Call;

/**
 * Shared steps of the catalogue tests: a caller screen, following started screens, finding texts.
 * The screen is tall so that lists lay out all their rows.
 */
@Config(qualifiers = "w360dp-h3000dp")
public abstract class CatalogTest extends ServerTest {

    /** A plain screen to call the program's actionStart methods from. */
    protected static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds the screen an intent names, as the system would, and runs it to resumed. */
    protected static <T extends Activity> T open(Intent intent) {
        assertNotNull("no screen was started", intent);
        T activity = startScreen(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The next screen the activity started (after letting posted work run). */
    protected static Intent next(Activity from) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens a product's detail page the way product cards do, for the logged-in user. */
    protected static ProductManageActivity openDetail(int productId) {
        Activity from = caller();
        ProductManageActivity.actionStartToProductDetail(from, app().getUserInfo(), 0, product(productId));
        ProductManageActivity detail = open(next(from));
        waitShown(() -> detail.findViewById(R.id.productStoreLy) != null
                && detail.findViewById(R.id.productStoreLy).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Types a quantity into the quantity popup's number dialog and confirms it. */
    protected static void typeQuantity(PopupWindow popup, String number) {
        popup.getContentView().findViewById(R.id.productbuy_num).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText(number);
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the condition holds, letting the main looper's clock run (layout passes, delays). */
    protected static void waitShown(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** Waits until the screen shows the text. */
    protected static void waitForText(Activity activity, String text) {
        waitShown(() -> screenText(activity).contains(text));
    }

    /** The row of a list that shows the text. */
    protected static View row(View list, String text) {
        ViewGroup g = (ViewGroup) list;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (find(g.getChildAt(i), text) != null) {
                return g.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The data of a request the program makes through HttpDataRequest, once its answer is in. */
    protected static String get(Consumer<HttpRequestManage.httpCallback> request) {
        final String[] out = new String[1];
        request.accept(new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int what) {
                out[0] = JSON.parseObject(data, JsonResultData.class).getData();
            }

            @Override
            public void error(Call call, Exception e, int what) {
                out[0] = "error: " + e;
            }
        });
        waitFor(() -> out[0] != null);
        return out[0];
    }

    /** The home-menu channel of this name, as the home screen gets it. */
    protected static CategoryHome homeMenu(String name) {
        for (CategoryHome c : JSON.parseArray(get(cb -> HttpDataRequest.getHomeCategorys(app().getBasicCompanyID(), cb)), CategoryHome.class)) {
            if (c.getName().equals(name)) {
                return c;
            }
        }
        throw new AssertionError("no home menu " + name);
    }

    /** The product as the server sends it (what product cards carry); asked as nobody, so no browse log. */
    protected static ProductInfoBean product(int id) {
        return JSON.parseObject(get(cb -> HttpDataRequest.getProductDetailInfo(id, 0, 0, cb)), ProductInfoBean.class);
    }
}
