package com.app.shenhao.pay;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.MainApplication;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.alibaba.fastjson.JSONObject;

import stub.server.Store;

import okhttp3.Call;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** ServerTest's login and waitFor, for the static helpers here. */
final class ServerTestAccess extends com.app.shenhao.ServerTest {
    static UserBean login(String user) { return login(user, "123456"); }

    static void waitUntil(java.util.function.BooleanSupplier c) { waitFor(c); }
}

/** Test helpers of the order, payment and after-sales tests: start screens as their callers do, find views. */
public final class Screens {
    private Screens() { }

    /** Logs in and loads the merchant (app.adminBean) as the splash screen does before entry. */
    public static UserBean enter(String user) {
        UserBean u = ServerTestAccess.login(user);
        JsonResultData r = call(cb -> HttpDataRequest.getAdminInfo(u.getCompanyid(), cb));
        ((MainApplication) RuntimeEnvironment.getApplication()).setAdminBean(JSON.parseObject(r.getData(), TbAdminBean.class));
        return u;
    }

    /** The order as the app reads it (app/getOrderResult), the bean its lists and detail hold. */
    public static UserOrderInfoBean orderBean(int oid) {
        return JSON.parseObject(call(cb -> HttpDataRequest.getOrderInfo(oid, cb)).getData(), UserOrderInfoBean.class);
    }

    /** Puts an unpaid order of one line (pid x number at its list price) in the server, as checkout leaves it. */
    public static JSONObject unpaidOrder(Store store, int oid, int uid, int pid, int number, String createdate) {
        JSONObject p = store.product(pid);
        float total = p.getFloatValue("promoteprice") * number;
        JSONObject o = new JSONObject(true).fluentPut("id", oid).fluentPut("ordercode", "DD" + oid).fluentPut("uid", uid)
                .fluentPut("companyid", p.getIntValue("companyid")).fluentPut("status", "waitPay").fluentPut("paytype", "")
                .fluentPut("settletype", "").fluentPut("createdate", createdate).fluentPut("total", total).fluentPut("couponprice", 0)
                .fluentPut("activitytotal", 0).fluentPut("yunfei", 0).fluentPut("receiver", "张三").fluentPut("mobile", "13800000001")
                .fluentPut("address", "河北省石家庄市桥西区自强路10号").fluentPut("invoicetype", 0).fluentPut("businessbuytype", 0)
                .fluentPut("createtype", "app").fluentPut("erpintoflag", 0);
        store.table("orders").add(o);
        store.table("orderItems").add(new JSONObject(true).fluentPut("id", oid * 10).fluentPut("oid", oid).fluentPut("pid", pid)
                .fluentPut("productname", p.getString("name")).fluentPut("packnorms", p.getString("packnorms"))
                .fluentPut("originalprice", p.get("originalprice")).fluentPut("promoteprice", p.get("promoteprice"))
                .fluentPut("number", number).fluentPut("total", total).fluentPut("minnumber", 1).fluentPut("status", "Buying").fluentPut("mainId", 0));
        return o;
    }

    public static String minutesAgo(double minutes) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - (long) (minutes * 60000)));
    }

    /** Sends one of the app's requests (HttpDataRequest) and gives its answer; fails on a network error. */
    public static JsonResultData call(Consumer<HttpRequestManage.httpCallback> request) {
        final JsonResultData[] out = new JsonResultData[1];
        request.accept(new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                out[0] = JSON.parseObject(result, JsonResultData.class);
            }

            @Override
            public void error(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }
        });
        ServerTestAccess.waitUntil(() -> out[0] != null);
        return out[0];
    }

    /** Runs a caller's start code on a plain host activity and builds the activity it starts. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Consumer<Activity> caller) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        caller.accept(host);
        return (T) startNext(host);
    }

    /** Builds the activity the given one started last. */
    public static Activity startNext(Activity from) {
        ServerTestAccess.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Activity a = ServerTestAccess.startScreen(shadowOf(from).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return a;
    }

    /** The visible views with this id under root, in layout order. */
    public static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), id, out);
        }
    }

    /** The first visible TextView under root whose text equals the given one. */
    public static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = withText(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Clicks the view showing this text, or its nearest clickable ancestor (list rows listen on the row). */
    public static void clickText(View root, String text) {
        View v = withText(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    public static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    public static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Lets posted work and layout run. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
