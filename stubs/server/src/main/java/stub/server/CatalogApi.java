package stub.server;

// Part of the stub back end (stand-in for the shop's server): categories, home data, product lists
// and detail, stores, promotions, coupons and points, favourites and browse history.

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static stub.server.StubServer.fail;
import static stub.server.StubServer.ok;

final class CatalogApi extends Api {

    static final int PAGE = 10;

    static void register(StubServer s) {
        Store st = s.store();
        // ---- categories and home ----
        s.route("app/getAllCategory", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : categories(st, r.i("companyID")))
                if (c.getIntValue("categotyLevel") == 1) {
                    JSONObject v = category(st, c);
                    JSONArray children = new JSONArray();
                    for (JSONObject ch : st.where("categories", "parentId", c.getIntValue("id"))) children.add(category(st, ch));
                    v.put("secondCategorys", children);
                    out.add(v);
                }
            return ok(out);
        });
        s.route("app/getLevelCategory", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : st.where("categories", "parentId", r.i("parentCid")))
                out.add(new JSONObject(true).fluentPut("id", c.get("id")).fluentPut("name", c.get("name")).fluentPut("picturename", c.get("picturename")));
            return ok(out);
        });
        s.route("app/appGetHomeCategorys", r -> ok(ofCompany(st, "homeCategorys", r.i("companyID"))));
        s.route("app/getLunbotuData", r -> ok(banners(st, r.i("companyID"), r.i("uid"), t -> !t.equals("honor"))));
        s.route("app/getAdShopData", r -> ok(banners(st, r.i("companyID"), 0, t -> t.equals("advert"))));
        s.route("app/getCompanyhonor", r -> ok(banners(st, r.i("companyID"), 0, t -> t.equals("honor"))));
        s.route("app/getGonggao", r -> {
            for (JSONObject n : ofCompany(st, "notices", r.i("companyID")))
                if ("*".equals(n.getString("userOfficeType")) || r.s("userOfficeType").equals(n.getString("userOfficeType"))) return ok(n);
            return ok("");
        });
        s.route("app/getProductPopData", r -> {
            List<JSONObject> l = onSale(st, r.i("companyID"));
            l.sort(Comparator.comparing((JSONObject p) -> -p.getFloatValue("sale")));
            return ok(products(st, l.subList(0, Math.min(5, l.size())), 0));
        });

        // ---- product lists ----
        s.route("app/appAllProduct", r -> list(st, r, onSale(st, r.i("companyID"))));
        s.route("app/appFirstCategoryProduct", r -> list(st, r, filter(onSale(st, r.i("companyID")), p -> p.getIntValue("cid") == r.i("firstCid"))));
        s.route("app/appCategoryLevelList", r -> list(st, r, filter(onSale(st, 0),
                p -> p.getIntValue(r.i("cidLevel") == 2 ? "secondCid" : "cid") == r.i("cid"))));
        s.route("app/appCategoryProList", r -> list(st, r, filter(onSale(st, 0), p -> p.getIntValue("cid") == r.i("cid") || p.getIntValue("secondCid") == r.i("cid"))));
        s.route("app/appShopCategoryProductList", r -> list(st, r, filter(onSale(st, 0), p -> p.getIntValue("shopcid") == r.i("shopcid"))));
        s.route("app/getConditionProductListByBussinessType", r -> list(st, r, filter(onSale(st, r.i("companyID")),
                p -> (r.i("firstCid") == 0 || p.getIntValue("cid") == r.i("firstCid"))
                        && (r.i("secondCid") == 0 || p.getIntValue("secondCid") == r.i("secondCid"))
                        && (r.s("area").isEmpty() || r.s("area").equals(p.getString("productionarea")))
                        && matches(p, r.s("keyword")))));
        s.route("app/getAllProductArea", r -> {
            Set<String> areas = new LinkedHashSet<>();
            for (JSONObject p : onSale(st, r.i("companyID"))) areas.add(p.getString("productionarea"));
            return ok(areas);
        });
        s.route("app/appProductSearch", r -> list(st, r, filter(onSale(st, r.i("companyId")),
                p -> matches(p, r.s("keyword")) && (r.i("cid") == 0 || p.getIntValue("cid") == r.i("cid"))
                        && (r.i("secondCid") == 0 || p.getIntValue("secondCid") == r.i("secondCid")))));
        s.route("app/appShopCidProductSearch", r -> list(st, r, filter(onSale(st, r.i("companyId")),
                p -> matches(p, r.s("keyword")) && (r.i("shopcid") == 0 || p.getIntValue("shopcid") == r.i("shopcid")))));
        s.route("app/getProductDetailDataByBussinessType", r -> {
            JSONObject p = st.product(r.i("pid"));
            if (p == null) return fail("商品不存在");
            if (st.user(r.i("uid")) != null) {
                String today = Store.today();
                st.table("browseLogs").removeIf(b -> b.getIntValue("uid") == r.i("uid") && b.getIntValue("pid") == p.getIntValue("id")
                        && b.getString("time").startsWith(today));
                st.insert("browseLogs", new JSONObject(true).fluentPut("uid", r.i("uid")).fluentPut("pid", p.getIntValue("id")).fluentPut("time", Store.now()));
            }
            return ok(product(st, p, r.i("uid")));
        });
        s.route("app/getProductSameRecom", r -> ok(products(st, filter(onSale(st, 0), p -> p.getIntValue("cid") == r.i("cid")), r.i("uid"))));
        s.route("app/getExchangeProductsData", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject e : st.table("exchanges"))
                if (e.getJSONArray("mainPids").contains(r.i("pid")))
                    for (Object o : e.getJSONArray("items")) out.add(exchangeProduct(st, (JSONObject) o, r.i("uid")));
            return ok(out);
        });
        s.route("app/getLogisticsByAddress", r -> {
            JSONObject rule = freightRule(st, r.i("companyID"), province(r.s("region")));
            return rule == null ? fail("无物流规则") : ok(rule);
        });
        s.route("app/getProductReview", r -> {
            List<JSONObject> all = newestFirst(st.where("reviews", "pid", r.i("pid")));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject rv : page(all, Math.max(1, r.i("page")), r.i("pageSize") > 0 ? r.i("pageSize") : PAGE)) out.add(review(st, rv));
            return ok(new JSONObject(true).fluentPut("reviewNumber", all.size()).fluentPut("reviewList", out));
        });

        // ---- stores ----
        s.route("app/appShopProduct", r -> {
            List<JSONObject> l = onSale(st, r.i("companyID"));
            switch (r.s("sortType")) {
                case "sales" -> l.sort(Comparator.comparing((JSONObject p) -> -p.getFloatValue("sale")));
                case "pricedesc" -> l.sort(Comparator.comparing((JSONObject p) -> -price(st, p)));
                case "priceasc" -> l.sort(Comparator.comparing((JSONObject p) -> price(st, p)));
                default -> { }
            }
            return list(st, r, l);
        });
        s.route("app/getStoreListShowData", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject a : st.table("admins")) {
                if (a.getIntValue("id") == 1) continue; // the public platform, not a store
                JSONObject v = admin(st, a.getIntValue("id"));
                List<JSONObject> l = onSale(st, a.getIntValue("id"));
                l.sort(Comparator.comparing((JSONObject p) -> -p.getFloatValue("sale")));
                v.put("storeRemmendProducts", products(st, l.subList(0, Math.min(3, l.size())), r.i("uid")));
                out.add(v);
            }
            return ok(out);
        });
        s.route("app/getStoreUserInfo", r -> {
            JSONObject u = st.user(r.i("uid"));
            if (u == null) return fail("用户不存在");
            JSONObject v = user(st, u);
            int n = 0;
            for (JSONObject c : st.where("userCoupons", "uid", r.i("uid"))) {
                JSONObject t = st.get("couponTemplates", c.getIntValue("templateId"));
                if (c.getIntValue("used") == 0 && t.getIntValue("companyid") == r.i("storeCompanyId")) n++;
            }
            v.put("couponNumber", n);
            return ok(v);
        });

        // ---- promotions ----
        s.route("app/getHomeActionData", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject a : st.table("activities"))
                if (active(a) && (r.i("companyID") == 0 || a.getIntValue("companyid") == r.i("companyID"))) out.add(activity(st, a, r.i("uid"), 4));
            return ok(out);
        });
        s.route("app/getActionListById", r -> {
            JSONObject a = st.get("activities", r.i("activityId"));
            return a == null ? fail("活动不存在") : ok(activity(st, a, r.i("uid"), r.i("pageSize") > 0 ? r.i("pageSize") : PAGE));
        });
        s.route("app/getTejiaActionProductList", r -> {
            JSONObject d = rule(st, "discounts", r.i("discountID"));
            if (d == null) return ok(new JSONArray());
            return ok(products(st, page(discountProducts(st, d), r.i("page"), r.i("pageSize") > 0 ? r.i("pageSize") : PAGE), r.i("uid")));
        });
        s.route("app/getFullreductionActionProductList", r -> {
            JSONObject f = rule(st, "fulls", r.i("fullReductionID"));
            if (f == null) return ok(new JSONArray());
            return ok(products(st, page(fullProducts(st, f), r.i("page"), r.i("pageSize") > 0 ? r.i("pageSize") : PAGE), r.i("uid")));
        });
        s.route("app/getStoreActionProductData", r -> {
            boolean discount = r.s("activityType").equals(DISCOUNT);
            return list(st, r, filter(onSale(st, r.i("companyID")),
                    p -> discount ? discountOf(st, p.getIntValue("id")) != null : fullOf(st, p.getIntValue("id")) != null));
        });
        s.route("app/getActivityExchangeList", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject e : ofCompany(st, "exchanges", r.i("companyID")))
                out.add(new JSONObject(true).fluentPut("id", e.get("id")).fluentPut("activityname", e.get("activityname")));
            return ok(out);
        });
        s.route("app/getExchangeMainProducts", r -> {
            JSONObject e = st.get("exchanges", r.i("exchangeId"));
            if (e == null) return fail("活动不存在");
            JSONArray ex = new JSONArray(), main = new JSONArray();
            for (Object o : e.getJSONArray("items")) ex.add(exchangeProduct(st, (JSONObject) o, r.i("uid")));
            List<JSONObject> mains = new ArrayList<>();
            for (Object pid : e.getJSONArray("mainPids")) if (st.product((Integer) pid) != null) mains.add(st.product((Integer) pid));
            main.addAll(products(st, page(mains, Math.max(1, r.i("page")), PAGE), r.i("uid")));
            return ok(new JSONObject(true).fluentPut("id", e.get("id")).fluentPut("activityname", e.get("activityname"))
                    .fluentPut("exchangeProductList", ex).fluentPut("mainProductList", main));
        });
        s.route("app/getOfenBuyProducts", r -> {
            Set<Integer> pids = new LinkedHashSet<>();
            for (JSONObject o : newestFirst(st.orders(r.i("uid"))))
                if (!"payCancel".equals(o.getString("status")))
                    for (JSONObject it : st.orderItems(o.getIntValue("id"))) pids.add(it.getIntValue("pid"));
            List<JSONObject> l = new ArrayList<>();
            for (int pid : pids) {
                JSONObject p = st.product(pid);
                if (p != null && p.getIntValue("state") == 1 && matches(p, r.s("keyword"))) l.add(p);
            }
            return list(st, r, l);
        });
        s.route("app/homeMenuCategoryProducts", r -> {
            JSONObject h = st.get("homeCategorys", r.i("categoryId"));
            String name = h == null ? "" : h.getString("name");
            List<JSONObject> l = filter(onSale(st, 0), p -> matches(p, r.s("keyword")));
            if (name.equals("特惠商品")) l = filter(l, p -> discountOf(st, p.getIntValue("id")) != null || fullOf(st, p.getIntValue("id")) != null);
            else if (name.equals("积分换购")) l = filter(l, p -> p.getIntValue("integralprice") > 0);
            else if (name.equals("热卖商品")) l.sort(Comparator.comparing((JSONObject p) -> -p.getFloatValue("sale")));
            return list(st, r, l);
        });

        // ---- coupons and points ----
        s.route("app/getUserCouponsByCompany", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : st.where("userCoupons", "uid", r.i("uid"))) {
                JSONObject t = st.get("couponTemplates", c.getIntValue("templateId"));
                if (c.getIntValue("used") == 0 && (r.i("companyID") == 0 || t.getIntValue("companyid") == r.i("companyID"))) out.add(coupon(st, c));
            }
            return ok(out);
        });
        s.route("app/getUserIntegralLogList", r -> ok(newestBy(st.where("integralLogs", "uid", r.i("uid")), "getdate")));
        // categoryId names the home-menu points channel (every redeemable product), not a product category
        s.route("app/getJifenProductsnew", r -> ok(products(st, filter(onSale(st, r.i("companyID")),
                p -> p.getIntValue("integralprice") > 0), r.i("uid"))));
        s.route("app/getActivityCouponId", r -> {
            JSONObject t = st.get("couponTemplates", r.i("aid"));
            return t == null ? fail("活动不存在") : ok(template(st, t));
        });
        s.route("app/getActivityIntegtalId", r -> {
            JSONObject a = st.get("integralActivities", r.i("aid"));
            return a == null ? fail("活动不存在") : ok(a);
        });

        // ---- favourites and browse history ----
        s.route("app/appCollect", r -> {
            JSONObject p = st.product(r.i("pid"));
            if (p == null || st.user(r.i("uid")) == null) return fail("收藏失败");
            for (JSONObject f : st.favorites(r.i("uid")))
                if (f.getIntValue("pid") == r.i("pid")) {
                    st.table("favorites").remove(f);
                    return ok("0");
                }
            st.insert("favorites", new JSONObject(true).fluentPut("uid", r.i("uid")).fluentPut("pid", r.i("pid"))
                    .fluentPut("collectionprice", price(st, p)).fluentPut("collectiondate", Store.now()));
            return ok("1");
        });
        s.route("app/getAllFavoriteData", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject f : newestBy(st.favorites(r.i("uid")), "collectiondate")) {
                JSONObject p = st.product(f.getIntValue("pid"));
                if (p == null) continue;
                JSONObject v = copy(f);
                v.put("productname", p.getString("name"));
                v.put("productcoding", p.getString("productcoding"));
                v.put("product", product(st, p, r.i("uid")));
                out.add(v);
            }
            return ok(out);
        });
        s.route("app/delFavoriteProduct", r -> {
            for (Map<String, String> f : r.rows("fids")) {
                JSONObject fav = st.get("favorites", Integer.parseInt(f.get("")));
                if (fav != null && fav.getIntValue("uid") == r.i("uid")) st.table("favorites").remove(fav);
            }
            return ok("true");
        });
        s.route("app/getBrowseLogData", r -> {
            Map<String, JSONArray> byDay = new LinkedHashMap<>();
            for (JSONObject b : newestBy(st.where("browseLogs", "uid", r.i("uid")), "time")) {
                JSONObject p = st.product(b.getIntValue("pid"));
                if (p == null) continue;
                byDay.computeIfAbsent(b.getString("time").substring(0, 10), k -> new JSONArray())
                        .add(new JSONObject(true).fluentPut("id", b.get("id")).fluentPut("product", product(st, p, r.i("uid"))));
            }
            JSONArray out = new JSONArray();
            byDay.forEach((day, logs) -> out.add(new JSONObject(true).fluentPut("time", day).fluentPut("browseLogList", logs)));
            return ok(out);
        });
        s.route("app/appDelBrowselog", r -> {
            for (Map<String, String> b : r.rows("bids")) st.table("browseLogs").remove(st.get("browseLogs", Integer.parseInt(b.get(""))));
            return ok("true");
        });
        s.route("app/appAllDelBrowselog", r -> {
            st.table("browseLogs").removeIf(b -> b.getIntValue("uid") == r.i("uid"));
            return ok("true");
        });
    }

    /** A paged product list as the app pages it (page 0 = everything, an empty page ends it). */
    static JSONObject list(Store st, StubServer.Req r, List<JSONObject> ps) {
        return ok(products(st, page(ps, r.i("page"), r.i("pageSize") > 0 ? r.i("pageSize") : PAGE), r.i("uid")));
    }

    static List<JSONObject> filter(List<JSONObject> ps, Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : ps) if (keep.test(p)) out.add(p);
        return out;
    }

    static boolean matches(JSONObject p, String key) {
        if (key.isEmpty()) return true;
        for (String f : new String[]{"name", "commonname", "productcoding", "productioncompany"}) {
            String v = p.getString(f);
            if (v != null && v.contains(key)) return true;
        }
        return false;
    }

    static List<JSONObject> newestBy(List<JSONObject> l, String field) {
        l.sort(Comparator.comparing((JSONObject o) -> o.getString(field)).reversed());
        return l;
    }

    /** Rows of one company (0 = the main company 5), falling back to company 5's rows. */
    static List<JSONObject> ofCompany(Store st, String table, int companyId) {
        List<JSONObject> l = st.where(table, "companyid", companyId == 0 ? 5 : companyId);
        return l.isEmpty() ? st.where(table, "companyid", 5) : l;
    }

    static List<JSONObject> categories(Store st, int companyId) { return ofCompany(st, "categories", companyId); }

    static JSONObject category(Store st, JSONObject c) {
        JSONObject v = copy(c);
        Set<String> areas = new LinkedHashSet<>();
        for (JSONObject p : onSale(st, 0))
            if (p.getIntValue("cid") == c.getIntValue("id") || p.getIntValue("secondCid") == c.getIntValue("id")) areas.add(p.getString("productionarea"));
        v.put("productArea", areas);
        v.put("secondCategorys", new JSONArray());
        return v;
    }

    static JSONArray banners(Store st, int companyId, int uid, Predicate<String> type) {
        JSONArray out = new JSONArray();
        for (JSONObject b : ofCompany(st, "lunbotu", companyId)) {
            if (!type.test(b.getString("imgtype"))) continue;
            JSONObject v = copy(b);
            JSONObject p = st.product(b.getIntValue("imgid"));
            if (b.getString("imgtype").startsWith("popuppro") || b.getString("imgtype").equals("product")) {
                if (p != null) v.put("product", product(st, p, uid));
            }
            if (b.getString("imgtype").equals("advert")) v.put("admin", admin(st, b.getIntValue("imgid")));
            out.add(v);
        }
        return out;
    }

    static JSONObject review(Store st, JSONObject rv) {
        JSONObject v = copy(rv);
        JSONObject u = st.user(rv.getIntValue("uid"));
        JSONObject p = st.product(rv.getIntValue("pid"));
        v.put("fullname", u == null ? "" : u.getString("fullname"));
        if (u != null) v.put("user", new JSONObject(true).fluentPut("id", u.get("id")).fluentPut("fullname", u.getString("fullname"))
                .fluentPut("avatarname", u.getString("avatarname") == null ? "" : u.getString("avatarname")));
        if (p != null) v.put("product", product(st, p, 0));
        return v;
    }

    static JSONObject exchangeProduct(Store st, JSONObject item, int uid) {
        JSONObject p = st.product(item.getIntValue("pid"));
        if (p == null) return new JSONObject();
        JSONObject v = product(st, p, uid);
        v.put("exchangeprice", item.getFloatValue("price"));
        v.put("exchangeMaxNum", item.getIntValue("maxNum"));
        return v;
    }

    static JSONObject rule(Store st, String kind, int id) {
        for (JSONObject a : st.table("activities"))
            for (Object o : a.getJSONArray(kind)) if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        return null;
    }

    static List<JSONObject> discountProducts(Store st, JSONObject d) {
        List<JSONObject> out = new ArrayList<>();
        for (String pid : d.getJSONObject("prices").keySet()) {
            JSONObject p = st.product(Integer.parseInt(pid));
            if (p != null && p.getIntValue("state") == 1) out.add(p);
        }
        return out;
    }

    static List<JSONObject> fullProducts(Store st, JSONObject f) {
        List<JSONObject> out = new ArrayList<>();
        for (Object pid : f.getJSONArray("pids")) {
            JSONObject p = st.product((Integer) pid);
            if (p != null && p.getIntValue("state") == 1) out.add(p);
        }
        return out;
    }

    /** ActivityData with its special-price and full-reduction rules, each listing up to n products. */
    static JSONObject activity(Store st, JSONObject a, int uid, int n) {
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"id", "companyid", "activityname", "activitypic", "startdate", "enddate"}) v.put(k, a.get(k));
        JSONArray ds = new JSONArray(), fs = new JSONArray();
        for (Object o : a.getJSONArray("discounts")) {
            JSONObject d = (JSONObject) o;
            ds.add(discountBrief(d).fluentPut("productList", products(st, page(discountProducts(st, d), 1, n), uid)));
        }
        for (Object o : a.getJSONArray("fulls")) {
            JSONObject f = (JSONObject) o;
            fs.add(fullBrief(f).fluentPut("productList", products(st, page(fullProducts(st, f), 1, n), uid)));
        }
        v.put("activityDiscountList", ds);
        v.put("activityFullList", fs);
        return v;
    }
}
