package stub.server;

// Part of the stub back end (stand-in for the shop's server): the cart. Rows are (uid, pid, number);
// add-on ("换购") rows carry mainId = the cart row they are bought with.

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.server.StubServer.fail;
import static stub.server.StubServer.ok;

final class CartApi extends Api {

    static void register(StubServer s) {
        Store st = s.store();
        s.route("app/appCartShow", r -> {
            Map<Integer, JSONObject> stores = new LinkedHashMap<>();
            for (JSONObject row : mainCartRows(st, r.i("uid"))) {
                JSONObject p = st.product(row.getIntValue("pid"));
                if (p == null) continue;
                JSONObject a = stores.computeIfAbsent(p.getIntValue("companyid"), id -> admin(st, id).fluentPut("orderItemList", new JSONArray()));
                a.getJSONArray("orderItemList").add(rowView(st, row));
            }
            return ok(new ArrayList<>(stores.values()));
        });
        s.route("app/customerCartShow", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject row : mainCartRows(st, r.i("uid"))) if (st.product(row.getIntValue("pid")) != null) out.add(rowView(st, row));
            return ok(out);
        });
        s.route("app/appCartsNumber", r -> ok(String.valueOf(mainCartRows(st, r.i("uid")).size())));
        s.route("app/appReplaceCartsNumber", r -> ok(String.valueOf(mainCartRows(st, r.i("uid")).size())));
        s.route("app/addUserCart", r -> {
            JSONObject row = cartRow(st, r.i("uid"), r.i("pid"));
            float n = r.i("add") == 1 ? (row == null ? 0 : row.getFloatValue("number")) + r.f("num") : r.f("num");
            String err = setQuantity(st, r.i("uid"), r.i("pid"), n);
            if (err != null) return fail(err);
            JSONObject now = cartRow(st, r.i("uid"), r.i("pid"));
            JSONObject item = new JSONObject(true).fluentPut("id", now == null ? 0 : now.get("id")).fluentPut("pid", r.i("pid"))
                    .fluentPut("number", now == null ? 0 : now.getFloatValue("number"));
            return ok(new JSONObject(true).fluentPut("cartOrderitem", item).fluentPut("shopcartNumber", mainCartRows(st, r.i("uid")).size()));
        });
        s.route("app/appUpProductCartNum", r -> {
            String err = setQuantity(st, r.i("uid"), r.i("pid"), r.f("num"));
            if (err != null) return fail(err);
            JSONObject now = cartRow(st, r.i("uid"), r.i("pid"));
            return ok(String.valueOf(now == null ? 0f : now.getFloatValue("number")));
        });
        s.route("app/appUpOrderitemCartNum", r -> {
            JSONObject row = st.get("cart", r.i("oiid"));
            if (row == null || row.getIntValue("uid") != r.i("uid")) return fail("购物车中没有该商品");
            String err = setQuantity(st, r.i("uid"), row.getIntValue("pid"), r.f("num"));
            if (err != null) return fail(err);
            JSONObject now = cartRow(st, r.i("uid"), row.getIntValue("pid"));
            return ok(String.valueOf(now == null ? 0f : now.getFloatValue("number")));
        });
        s.route("app/appDeleteShopcart", r -> {
            for (Map<String, String> o : r.rows("ois")) {
                JSONObject row = st.get("cart", (int) Float.parseFloat(o.get("id")));
                if (row != null && row.getIntValue("uid") == r.i("userId")) removeRow(st, row);
            }
            return ok("true");
        });
        s.route("app/shopcartSettle", r -> {
            List<Line> lines = new ArrayList<>();
            for (Map<String, String> o : r.rows("ois")) {
                JSONObject row = st.get("cart", (int) Float.parseFloat(o.get("id")));
                if (row == null || row.getIntValue("uid") != r.i("userId")) continue;
                JSONObject p = st.product(row.getIntValue("pid"));
                if (p != null) lines.add(new Line(p, row.getFloatValue("number"), row.getIntValue("id"), addOns(st, row)));
            }
            JSONObject pr = price(st, r.i("userId"), lines, 0, "", false);
            JSONObject c = new JSONObject(true);
            c.put("totalOrderitemPrice", pr.get("oriTotal"));
            c.put("totalMoney", pr.get("total"));
            c.put("discountPrice", pr.get("discount"));
            c.put("couponTotalPrice", pr.get("coupon"));
            c.put("useCoupons", pr.get("couponList"));
            c.put("activityOiList", new JSONArray());
            c.put("fullLabel", pr.get("fullLabel"));
            c.put("fullTip", pr.get("fullTip"));
            return ok(c);
        });
        s.route("app/appBuyAgainWithBussiness", r -> {
            JSONObject o = st.order(r.i("oid"));
            if (o == null) return fail("订单不存在");
            JSONArray out = new JSONArray();
            for (JSONObject it : st.orderItems(o.getIntValue("id"))) {
                if (it.getIntValue("mainId") != 0 || it.getIntValue("pid") == 0) continue;
                JSONObject row = cartRow(st, r.i("userId"), it.getIntValue("pid"));
                float n = (row == null ? 0 : row.getFloatValue("number")) + it.getFloatValue("number");
                if (setQuantity(st, r.i("userId"), it.getIntValue("pid"), n) == null)
                    out.add(rowView(st, cartRow(st, r.i("userId"), it.getIntValue("pid"))));
            }
            return ok(out);
        });
        s.route("app/getShopcartProductExchangeList", r -> {
            JSONObject main = st.get("cart", r.i("shopcartOiid"));
            if (main == null) return fail("购物车中没有该商品");
            List<JSONObject> bound = addOns(st, main);
            JSONArray out = new JSONArray();
            for (JSONObject item : exchangeItems(st, main.getIntValue("pid"))) {
                JSONObject p = st.product(item.getIntValue("pid"));
                if (p == null) continue;
                JSONObject row = null;
                for (JSONObject b : bound) if (b.getIntValue("pid") == p.getIntValue("id")) row = b;
                JSONObject v = line(st, main.getIntValue("uid"), p, row == null ? 1 : row.getFloatValue("number"), item.getFloatValue("price"), row == null ? 0 : row.getIntValue("id"));
                v.getJSONObject("product").put("promoteprice", item.getFloatValue("price"));
                v.getJSONObject("product").put("discountprice", item.getFloatValue("price"));
                v.put("chosed", row != null);
                v.put("exchangestate", row == null ? 0 : row.getIntValue("exchangestate"));
                v.put("exchangeMaxNum", item.getIntValue("maxNum"));
                out.add(v);
            }
            return ok(out);
        });
        s.route("app/addExchangeProductToShopcart", r -> {
            JSONObject main = st.get("cart", r.i("mainOiid"));
            if (main == null) return fail("购物车中没有该商品");
            List<JSONObject> items = exchangeItems(st, main.getIntValue("pid"));
            List<JSONObject> add = new ArrayList<>();
            for (Map<String, String> o : r.rows("ois")) {
                if (!Boolean.parseBoolean(o.get("chosed"))) continue;
                int pid = (int) Float.parseFloat(o.get("pid"));
                float n = Float.parseFloat(o.get("number"));
                JSONObject item = null;
                for (JSONObject it : items) if (it.getIntValue("pid") == pid) item = it;
                if (item == null) return fail("该商品不能换购");
                if (n <= 0 || n > item.getIntValue("maxNum")) return fail("换购数量最多" + item.getIntValue("maxNum"));
                add.add(new JSONObject(true).fluentPut("uid", main.getIntValue("uid")).fluentPut("pid", pid).fluentPut("number", n)
                        .fluentPut("chosed", true).fluentPut("mainId", main.getIntValue("id")).fluentPut("exchangestate", 1)
                        .fluentPut("promoteprice", item.getFloatValue("price")));
            }
            st.table("cart").removeAll(addOns(st, main));
            for (JSONObject row : add) st.insert("cart", row);
            return ok("true");
        });
    }

    static List<JSONObject> exchangeItems(Store st, int mainPid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : st.table("exchanges"))
            if (e.getJSONArray("mainPids").contains(mainPid)) for (Object o : e.getJSONArray("items")) out.add((JSONObject) o);
        return out;
    }

    /** OrderItemBean of a cart row, with its add-on rows. */
    static JSONObject rowView(Store st, JSONObject row) {
        JSONObject p = st.product(row.getIntValue("pid"));
        int uid = row.getIntValue("uid");
        JSONObject v = line(st, uid, p, row.getFloatValue("number"), price(st, p), row.getIntValue("id"));
        v.put("chosed", row.getBooleanValue("chosed"));
        v.put("exchangestate", row.getIntValue("exchangestate"));
        v.put("bargainPrice", 0);
        JSONArray ex = new JSONArray();
        for (JSONObject a : addOns(st, row)) {
            JSONObject ap = st.product(a.getIntValue("pid"));
            if (ap == null) continue;
            JSONObject av = line(st, uid, ap, a.getFloatValue("number"), a.getFloatValue("promoteprice"), a.getIntValue("id"));
            av.put("chosed", true);
            av.put("exchangestate", a.getIntValue("exchangestate"));
            ex.add(av);
        }
        v.put("exchangeItemList", ex);
        return v;
    }

    /** The stock that applies: the main store's products count the user's warehouse (useStockRegion). */
    static float stock(Store st, JSONObject p, int uid) {
        return p.getFloatValue(stockField(st, p, uid));
    }

    static String stockField(Store st, JSONObject p, int uid) {
        JSONObject u = st.user(uid);
        String region = u == null || u.getString("useStockRegion") == null ? "" : u.getString("useStockRegion");
        if (p.getIntValue("companyid") != 5) return "stock";
        return region.contains("安国") ? "anguoStock" : region.contains("石家庄") ? "sjzStock" : region.contains("沈阳") ? "shenyangStock" : "stock";
    }

    /** Sets the (uid, pid) cart quantity; 0 or less removes the row. Gives an error text or null. */
    static String setQuantity(Store st, int uid, int pid, float n) {
        JSONObject p = st.product(pid);
        if (p == null) return "商品不存在";
        if (st.user(uid) == null) return "用户不存在";
        JSONObject row = cartRow(st, uid, pid);
        if (n <= 0) {
            if (row != null) removeRow(st, row);
            return null;
        }
        if (p.getIntValue("state") != 1) return "该商品已下架";
        if (price(st, p) <= 0) return "该商品暂无价格";
        if (p.getFloatValue("discountMaxBuyNumber") > 0 && n > p.getFloatValue("discountMaxBuyNumber"))
            return "该商品限购" + (int) p.getFloatValue("discountMaxBuyNumber") + p.getString("company");
        if ((st.cfgTrue("checkStock") || st.cfgTrue("limitStock")) && n > stock(st, p, uid)) return "库存不足，当前库存" + (int) stock(st, p, uid);
        if (row == null) {
            if (mainCartRows(st, uid).size() >= Integer.parseInt(st.cfg("maxCartBuyNumber"))) return "购物车商品已达上限";
            row = st.insert("cart", new JSONObject(true).fluentPut("uid", uid).fluentPut("pid", pid).fluentPut("number", 0f)
                    .fluentPut("chosed", true).fluentPut("mainId", 0).fluentPut("exchangestate", 0).fluentPut("promoteprice", 0));
        }
        row.put("number", n);
        return null;
    }

    static void removeRow(Store st, JSONObject row) {
        st.table("cart").removeAll(addOns(st, row));
        st.table("cart").remove(row);
    }
}
