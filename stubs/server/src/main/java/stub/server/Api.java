package stub.server;

// Part of the stub back end (stand-in for the shop's server): the JSON views of stored rows that the
// app's beans read, and the pricing shared by cart, confirm and submit.

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Api {

    static final String DISCOUNT = "discount", FULLREDUCTION = "fullre";

    /** The app's CommonUtil.convertMD5: a self-inverse XOR cipher; the user's password travels in it. */
    static String convertMD5(String s) {
        char[] a = (s == null ? "" : s).toCharArray();
        for (int i = 0; i < a.length; i++) a[i] = (char) (a[i] ^ 't');
        return new String(a);
    }

    static JSONObject copy(JSONObject o) { return new JSONObject(new LinkedHashMap<>(o)); }

    static float round(double v) { return Math.round(v * 100) / 100f; }

    static <T> List<T> page(List<T> all, int page, int size) {
        if (page <= 0) return all;
        int from = (page - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- users and stores -------------------------------------------------------------------------

    static JSONObject user(Store st, JSONObject u) {
        JSONObject v = copy(u);
        int id = u.getIntValue("id");
        v.put("password", convertMD5(u.getString("password")));
        v.put("shopcartnumber", mainCartRows(st, id).size());
        int coupons = 0, effective = 0;
        for (JSONObject c : st.where("userCoupons", "uid", id)) {
            if (c.getIntValue("used") != 0) continue;
            coupons++;
            if (couponValid(st.get("couponTemplates", c.getIntValue("templateId")))) effective++;
        }
        v.put("couponNumber", coupons);
        v.put("effitiveCouponNumber", effective);
        v.put("inviteNumber", st.where("users", "inviterUid", id).size());
        v.put("hasDefaultAddress", st.first("addresses", "uid", id) != null);
        String due = u.getString("cardduedate");
        v.put("licenseTimeout", due != null && !due.isEmpty() && due.compareTo(Store.today()) < 0);
        if (!v.containsKey("ywyId")) v.put("ywyId", u.getIntValue("salesmanUid"));
        if (!v.containsKey("useStockRegion")) v.put("useStockRegion", "");
        return v;
    }

    /** TbAdminBean without the cart rows: the fields the app reads of a store. */
    static JSONObject admin(Store st, int id) {
        JSONObject a = st.get("admins", id);
        if (a == null) a = st.get("admins", 5);
        JSONObject v = copy(a);
        v.remove("payCouponId");
        v.remove("storeIntegralId");
        return v;
    }

    static JSONObject adminBrief(Store st, int id) {
        JSONObject a = admin(st, id), v = new JSONObject(true);
        for (String k : new String[]{"id", "companyID", "fullname", "avatarName", "phone", "minpayamount"}) v.put(k, a.get(k));
        return v;
    }

    // ---- products ---------------------------------------------------------------------------------

    static boolean active(JSONObject o) {
        String now = Store.now();
        String s = o.getString("startdate"), e = o.getString("enddate");
        return (s == null || s.compareTo(now) <= 0) && (e == null || e.isEmpty() || e.compareTo(now.substring(0, Math.min(now.length(), e.length()))) >= 0);
    }

    /** [activity, discount rule] holding this product with a special price, or null. */
    static JSONObject[] discountOf(Store st, int pid) {
        for (JSONObject a : st.table("activities")) {
            if (!active(a)) continue;
            for (Object o : a.getJSONArray("discounts")) {
                JSONObject d = (JSONObject) o;
                if (d.getJSONObject("prices").containsKey(String.valueOf(pid))) return new JSONObject[]{a, d};
            }
        }
        return null;
    }

    static JSONObject[] fullOf(Store st, int pid) {
        for (JSONObject a : st.table("activities")) {
            if (!active(a)) continue;
            for (Object o : a.getJSONArray("fulls")) {
                JSONObject f = (JSONObject) o;
                if (f.getJSONArray("pids").contains(pid)) return new JSONObject[]{a, f};
            }
        }
        return null;
    }

    /** The unit price a buyer pays now: the special price of an active discount, else promoteprice. */
    static float price(Store st, JSONObject p) {
        JSONObject[] d = discountOf(st, p.getIntValue("id"));
        return d != null ? d[1].getJSONObject("prices").getFloatValue(String.valueOf(p.getIntValue("id"))) : p.getFloatValue("promoteprice");
    }

    static List<JSONObject> mainCartRows(Store st, int uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : st.cart(uid)) if (r.getIntValue("mainId") == 0) out.add(r);
        return out;
    }

    static JSONObject cartRow(Store st, int uid, int pid) {
        for (JSONObject r : mainCartRows(st, uid)) if (r.getIntValue("pid") == pid) return r;
        return null;
    }

    /** ProductInfoBean for the requesting uid (cart quantity, favourite, history price, activity, store). */
    static JSONObject product(Store st, JSONObject p, int uid) {
        JSONObject v = copy(p);
        int pid = p.getIntValue("id");
        JSONArray images = p.getJSONArray("images");
        v.remove("images");
        v.remove("detailImages");
        v.put("productSingleImageNames", images == null ? new JSONArray() : images);
        v.put("productDetailImageNames", p.getJSONArray("detailImages") == null ? new JSONArray() : p.getJSONArray("detailImages"));
        v.put("firstProductImageName", images == null || images.isEmpty() ? "" : images.get(0));
        v.put("tbAdmin", adminBrief(st, p.getIntValue("companyid")));
        JSONObject row = cartRow(st, uid, pid);
        float n = row == null ? 0 : row.getFloatValue("number");
        v.put("cartNumber", n);
        v.put("cartShowNumber", (int) (n / Math.max(1, p.getFloatValue("minnumber"))));
        boolean fav = false;
        for (JSONObject f : st.favorites(uid)) fav |= f.getIntValue("pid") == pid;
        v.put("favoriteState", fav ? 1 : 0);
        float history = 0;
        for (JSONObject o : st.orders(uid))
            for (JSONObject it : st.orderItems(o.getIntValue("id"))) if (it.getIntValue("pid") == pid) history = it.getFloatValue("promoteprice");
        v.put("historyPrice", history);
        v.put("discountprice", price(st, p));
        JSONObject[] d = discountOf(st, pid), f = fullOf(st, pid);
        v.put("activityid", 0);
        v.put("activitytype", "");
        if (d != null) {
            v.put("activityid", d[0].getIntValue("id"));
            v.put("activitytype", DISCOUNT);
            v.put("activityDiscount", discountBrief(d[1]));
            v.put("activityTitleDes", d[1].getString("activitycontent"));
        } else if (f != null) {
            v.put("activityid", f[0].getIntValue("id"));
            v.put("activitytype", FULLREDUCTION);
            v.put("activityFullreduction", fullBrief(f[1]));
            v.put("activityTitleDes", f[1].getString("fullDesContent"));
        }
        boolean exchange = false;
        for (JSONObject e : st.table("exchanges")) exchange |= e.getJSONArray("mainPids").contains(pid);
        v.put("hasExchange", exchange);
        return v;
    }

    static JSONObject discountBrief(JSONObject d) {
        return new JSONObject(true).fluentPut("id", d.get("id")).fluentPut("activitycontent", d.get("activitycontent"))
                .fluentPut("enddate", d.get("enddate"));
    }

    static JSONObject fullBrief(JSONObject f) {
        return new JSONObject(true).fluentPut("id", f.get("id")).fluentPut("companyid", f.get("companyid"))
                .fluentPut("aftype", f.get("aftype")).fluentPut("fullDesContent", f.get("fullDesContent"))
                .fluentPut("fullprice", f.get("fullprice")).fluentPut("reduceprice", f.get("reduceprice"));
    }

    static List<JSONObject> products(Store st, List<JSONObject> ps, int uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : ps) out.add(product(st, p, uid));
        return out;
    }

    /** Products on sale, optionally of one store (companyID 0 = every store), by id. */
    static List<JSONObject> onSale(Store st, int companyId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : st.table("products"))
            if (p.getIntValue("state") == 1 && (companyId == 0 || p.getIntValue("companyid") == companyId)) out.add(p);
        return out;
    }

    // ---- coupons ----------------------------------------------------------------------------------

    static boolean couponValid(JSONObject t) {
        if (t == null) return false;
        String today = Store.today(), s = t.getString("startdate"), c = t.getString("closingdate");
        return (s == null || s.compareTo(today) <= 0) && (c == null || c.isEmpty() || c.compareTo(today) >= 0);
    }

    /** ActivityCoupon of one user coupon: its id is the user coupon's id. */
    static JSONObject coupon(Store st, JSONObject uc) {
        JSONObject t = st.get("couponTemplates", uc.getIntValue("templateId"));
        JSONObject v = template(st, t);
        v.put("id", uc.getIntValue("id"));
        v.put("used", uc.getIntValue("used"));
        return v;
    }

    static JSONObject template(Store st, JSONObject t) {
        JSONObject v = copy(t);
        v.put("adminCompany", adminBrief(st, t.getIntValue("companyid")));
        return v;
    }

    // ---- orders -----------------------------------------------------------------------------------

    static JSONObject orderItem(Store st, JSONObject it, int uid, List<JSONObject> all) {
        JSONObject v = copy(it);
        JSONObject p = st.product(it.getIntValue("pid"));
        v.put("product", p != null ? product(st, p, uid) : freightProduct(st, it));
        JSONArray ex = new JSONArray();
        for (JSONObject e : all) if (e.getIntValue("mainId") == it.getIntValue("id") && it.getIntValue("id") != 0) ex.add(orderItem(st, e, uid, all));
        v.put("exchangeItemList", ex);
        if (!v.containsKey("status")) v.put("status", "Buying");
        return v;
    }

    static JSONObject freightProduct(Store st, JSONObject it) {
        return new JSONObject(true).fluentPut("id", 0).fluentPut("name", it.getString("productname"))
                .fluentPut("companyid", 5).fluentPut("state", 1).fluentPut("minnumber", 1)
                .fluentPut("productSingleImageNames", new JSONArray()).fluentPut("productDetailImageNames", new JSONArray())
                .fluentPut("tbAdmin", adminBrief(st, 5));
    }

    /** UserOrderInfoBean: the order with its store, lines (add-ons nested), bargain state and invoice. */
    static JSONObject order(Store st, JSONObject o) {
        JSONObject v = copy(o);
        int oid = o.getIntValue("id");
        v.remove("routes");
        v.put("tbAdmin", admin(st, o.getIntValue("companyid")));
        List<JSONObject> items = st.orderItems(oid);
        JSONArray list = new JSONArray();
        float count = 0;
        for (JSONObject it : items) {
            if (it.getIntValue("mainId") != 0) continue;
            list.add(orderItem(st, it, o.getIntValue("uid"), items));
            if (it.getIntValue("pid") != 0) count += it.getFloatValue("number");
        }
        v.put("orderItems", list);
        v.put("productnumber", list.size());
        v.put("ordernumber", (int) count);
        v.put("bargainType", bargainType(st, oid));
        JSONObject inv = st.first("invoices", "oid", oid);
        if (inv != null) v.put("invoice", copy(inv));
        return v;
    }

    static List<JSONObject> orders(Store st, List<JSONObject> os) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : os) out.add(order(st, o));
        return out;
    }

    /** 0 = a bargain request is pending, 1 = answered, -1 = none. */
    static int bargainType(Store st, int oid) {
        int t = -1;
        for (JSONObject b : st.where("bargains", "oid", oid)) t = b.getIntValue("status") == 0 ? 0 : Math.max(t, 1);
        return t;
    }

    static List<JSONObject> newestFirst(List<JSONObject> os) {
        os.sort(Comparator.comparing((JSONObject o) -> o.getString("createdate")).reversed()
                .thenComparing(o -> -o.getIntValue("id")));
        return os;
    }

    // ---- pricing --------------------------------------------------------------------------------

    /** One line to price: product, quantity, the cart row it came from (0 = buy now) and its add-ons. */
    record Line(JSONObject product, float number, int cartId, List<JSONObject> addOns) { }

    /** Add-on rows bound to a cart row. */
    static List<JSONObject> addOns(Store st, JSONObject row) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : st.table("cart")) if (r.getIntValue("mainId") == row.getIntValue("id")) out.add(r);
        return out;
    }

    /**
     * Prices lines per store: goods total (list price), activity discount (special prices and full
     * reductions), one coupon (the given user coupon, else the best usable one), freight by region.
     * Gives {orders:[per store], oriTotal, discount, coupon, freight, total, couponList, fullLabel, fullTip}.
     */
    static JSONObject price(Store st, int uid, List<Line> lines, int couponId, String region, boolean withFreight) {
        Map<Integer, List<Line>> byStore = new LinkedHashMap<>();
        for (Line l : lines) byStore.computeIfAbsent(l.product().getIntValue("companyid"), k -> new ArrayList<>()).add(l);
        JSONArray orders = new JSONArray();
        double ori = 0, disc = 0, freight = 0, pay = 0;
        String fullLabel = "", fullTip = "";
        for (Map.Entry<Integer, List<Line>> e : byStore.entrySet()) {
            int store = e.getKey();
            JSONArray items = new JSONArray();
            double sOri = 0, sPaid = 0;
            Map<Integer, Double> fullSums = new LinkedHashMap<>();
            for (Line l : e.getValue()) {
                JSONObject p = l.product();
                float unit = price(st, p), n = l.number();
                JSONObject it = line(st, uid, p, n, unit, l.cartId());
                sOri += p.getFloatValue("promoteprice") * n;
                sPaid += unit * n;
                JSONObject[] f = fullOf(st, p.getIntValue("id"));
                if (f != null) fullSums.merge(f[1].getIntValue("id"), (double) unit * n, Double::sum);
                JSONArray ex = new JSONArray();
                for (JSONObject a : l.addOns()) {
                    JSONObject ap = st.product(a.getIntValue("pid"));
                    if (ap == null) continue;
                    JSONObject ai = line(st, uid, ap, a.getFloatValue("number"), a.getFloatValue("promoteprice"), a.getIntValue("id"));
                    ai.put("exchangestate", Math.max(1, a.getIntValue("exchangestate")));
                    ex.add(ai);
                    sOri += ap.getFloatValue("promoteprice") * a.getFloatValue("number");
                    sPaid += a.getFloatValue("promoteprice") * a.getFloatValue("number");
                }
                it.put("exchangeItemList", ex);
                items.add(it);
            }
            double reduce = 0;
            for (JSONObject a : st.table("activities"))
                for (Object o : a.getJSONArray("fulls")) {
                    JSONObject f = (JSONObject) o;
                    Double sum = fullSums.get(f.getIntValue("id"));
                    if (sum == null || !active(a)) continue;
                    if (sum >= f.getFloatValue("fullprice")) {
                        reduce += f.getFloatValue("reduceprice");
                        fullLabel = f.getString("fullDesContent");
                    } else {
                        fullTip = "再买" + round(f.getFloatValue("fullprice") - sum) + "元可享" + f.getString("fullDesContent");
                    }
                }
            sPaid -= reduce;
            JSONObject order = new JSONObject(true);
            order.put("companyid", store);
            order.put("tbAdmin", admin(st, store));
            order.put("orderItems", items);
            order.put("oriTotal", round(sOri));
            order.put("activitytotal", round(sOri - sPaid));
            order.put("goodsTotal", sPaid);
            orders.add(order);
            ori += sOri;
            disc += sOri - sPaid;
        }
        // One coupon for the whole checkout, applied to its store's order.
        JSONObject best = null, bestOrder = null;
        for (JSONObject uc : st.where("userCoupons", "uid", uid)) {
            JSONObject t = st.get("couponTemplates", uc.getIntValue("templateId"));
            if (uc.getIntValue("used") != 0 || !couponValid(t) || t.getFloatValue("couponprice") <= 0) continue;
            if (couponId > 0 && uc.getIntValue("id") != couponId) continue;
            for (Object o : orders) {
                JSONObject order = (JSONObject) o;
                boolean storeOk = t.getIntValue("companyid") == 0 || t.getIntValue("companyid") == order.getIntValue("companyid");
                if (storeOk && order.getDoubleValue("goodsTotal") >= t.getFloatValue("fullprice")
                        && (best == null || t.getFloatValue("couponprice") > st.get("couponTemplates", best.getIntValue("templateId")).getFloatValue("couponprice"))) {
                    best = uc;
                    bestOrder = order;
                }
            }
        }
        double coupon = 0;
        JSONArray couponList = new JSONArray();
        if (best != null) {
            coupon = Math.min(st.get("couponTemplates", best.getIntValue("templateId")).getFloatValue("couponprice"), bestOrder.getDoubleValue("goodsTotal"));
            bestOrder.put("couponprice", round(coupon));
            bestOrder.put("userCouponId", best.getIntValue("id"));
            couponList.add(coupon(st, best));
        }
        for (Object o : orders) {
            JSONObject order = (JSONObject) o;
            double goods = order.getDoubleValue("goodsTotal") - order.getFloatValue("couponprice");
            double fare = 0;
            if (withFreight) {
                JSONObject rule = freightRule(st, order.getIntValue("companyid"), region);
                if (rule != null && (rule.getFloatValue("defaultamount") < 0 || goods < rule.getFloatValue("defaultamount"))) fare = rule.getFloatValue("fare");
            }
            order.put("yunfei", round(fare));
            order.put("total", round(goods + fare));
            order.remove("goodsTotal");
            freight += fare;
            pay += goods + fare;
        }
        JSONObject out = new JSONObject(true);
        out.put("orders", orders);
        out.put("oriTotal", round(ori));
        out.put("discount", round(disc));
        out.put("coupon", round(coupon));
        out.put("freight", round(freight));
        out.put("total", round(pay));
        out.put("couponList", couponList);
        out.put("fullLabel", fullLabel);
        out.put("fullTip", fullTip);
        out.put("yunfeiErrmsg", "");
        return out;
    }

    static JSONObject line(Store st, int uid, JSONObject p, float n, float unit, int cartId) {
        JSONObject it = new JSONObject(true);
        it.put("id", cartId);
        it.put("pid", p.getIntValue("id"));
        it.put("productname", p.getString("name"));
        it.put("packnorms", p.getString("packnorms"));
        it.put("minnumber", p.getFloatValue("minnumber"));
        it.put("number", n);
        it.put("originalprice", p.getFloatValue("originalprice"));
        it.put("promoteprice", unit);
        it.put("total", round(unit * n));
        it.put("status", "Buying");
        it.put("product", product(st, p, uid));
        return it;
    }

    /** The store's freight rule for a province (a rule naming it, else the "*" rule). */
    static JSONObject freightRule(Store st, int companyId, String region) {
        JSONObject any = null;
        for (JSONObject r : st.where("logistics", "companyid", companyId)) {
            if ("*".equals(r.getString("region"))) any = r;
            else if (region != null && !region.isEmpty() && (region.startsWith(r.getString("region")) || r.getString("region").startsWith(region))) return r;
        }
        return any;
    }

    /** The province at the start of an address such as "河北省石家庄市…". */
    static String province(String address) {
        if (address == null) return "";
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(.+?(省|自治区|特别行政区)|北京市|天津市|上海市|重庆市)").matcher(address);
        return m.find() ? m.group(1) : address;
    }
}
