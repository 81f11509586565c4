package stub.server;

// Part of the stub back end (stand-in for the shop's server): app menu and bootstrap, accounts,
// registration and documents, passwords, addresses, salesman customers.

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static stub.server.StubServer.fail;
import static stub.server.StubServer.ok;

final class AccountApi extends Api {

    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        Store st = s.store();
        s.route("menu", r -> {
            JSONObject merchant = st.get("admins", r.i("companyID"));
            if (merchant == null) return fail("未开通的公司");
            JSONArray menu = new JSONArray();
            for (String k : st.config.keySet()) {
                String v = st.cfg(k);
                if (k.equals("serverurl")) v = "http://localhost:" + st.port + "/";
                if (k.equals("projecturl")) v = StubServer.PROJECT;
                menu.add(new JSONObject(true).fluentPut("menuname", k).fluentPut("menuvalue", v).fluentPut("companyname", merchant.getString("fullname")));
            }
            return ok(menu);
        });
        s.route("app/getAppVersionInfo", r -> {
            JSONObject v = st.first("versions", "companyId", r.i("companyId"));
            return v == null ? fail("无版本信息") : ok(v);
        });
        s.route("app/appGetAdminInfo", r -> st.get("admins", r.i("CompanyId")) == null ? fail("商家不存在") : ok(storeInfo(st, r.i("CompanyId"))));
        s.route("app/getTbCompanyInfo", r -> st.get("admins", r.i("companyID")) == null ? fail("商家不存在") : ok(admin(st, r.i("companyID"))));
        s.route("app/appGetRealmName", r -> ok("localhost:" + st.wsPort));
        s.route("app/appConnect", r -> ok("true"));
        s.route("app/sendCrashLog", r -> {
            System.out.println("[stub] crash log from company " + r.s("companyID") + ": " + r.s("msg"));
            return ok("");
        });
        s.route("app/sendCrashLogFile", r -> {
            byte[] f = r.files.get("logfile");
            return f == null ? fail("没有文件") : ok(st.saveFile("crash", r.fileNames.get("logfile"), f));
        });

        // ---- login and users ----
        s.route("app/appLoginWithEnterType", r -> login(st, r.s("Name"), r.s("password"), r.s("deviceToken")));
        s.route("app/touristLogin", r -> ok(user(st, st.first("users", "guest", true))));
        s.route("app/appgetUser", r -> {
            JSONObject u = st.user(r.i("uid"));
            return u == null ? fail("用户不存在") : ok(user(st, u));
        });
        s.route("app/appRegisterWithOpenType", r -> register(st, r, r.s("companyName"), 5));
        s.route("app/appPublicRegister", r -> register(st, r, "", r.i("companyID") == 0 ? 5 : r.i("companyID")));
        s.route("app/getSalesmanList", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject u : st.where("users", "ourcompanytype", "业务员"))
                if (u.getIntValue("companyid") == r.i("companyID") || r.i("companyID") == 0)
                    out.add(new JSONObject(true).fluentPut("uid", u.getIntValue("id")).fluentPut("eCode", u.getString("eCode"))
                            .fluentPut("nickname", u.getString("fullname")));
            return ok(out);
        });
        s.route("app/sendRegisterSmsCode", r -> {
            String phone = r.s("phoneNumber");
            if (phone.isEmpty()) return fail("手机号为空", sms("手机号为空", null));
            if (st.user(phone) != null || st.first("users", "phone", phone) != null) return fail("该手机号已注册", sms("该手机号已注册", null));
            return ok(sms("OK", sendCode(st, phone, "SMS")));
        });
        s.route("app/sendSmsCodeFindPw", r -> {
            String phone = r.s("phoneNumber");
            JSONObject u = findUser(st, phone);
            if (u == null) return fail("账号不存在", sms("账号不存在", null));
            String to = u.getString("phone") == null || u.getString("phone").isEmpty() ? phone : u.getString("phone");
            String code = sendCode(st, to, "SMS");
            st.codes.put(phone, code);
            return ok(sms("OK", code));
        });
        s.route("app/checkUserCompanyName", r -> {
            for (JSONObject u : st.table("users"))
                if (u.getIntValue("id") != r.i("uid") && r.s("companyName").equals(u.getString("fullname"))) return fail("该企业名称已注册");
            return ok("true");
        });
        s.route("app/UpdRegisterMessageInfo", r -> {
            JSONObject u = st.user(r.i("id"));
            if (u == null) return fail("用户不存在");
            for (String k : new String[]{"mailbox", "phone", "fullname", "ourcompanytype", "businesslicensecode", "region", "address", "legalperson", "legalpersonid"})
                if (r.p.containsKey(k)) u.put(k, r.s(k));
            if (r.p.containsKey("usertype")) u.put("usertype", r.i("usertype"));
            return ok(user(st, u));
        });
        s.route("app/UpdRregister2", r -> {
            JSONObject u = st.user(r.i("uid"));
            if (u == null) return fail("用户不存在");
            String[] fields = {"companycard", "medicalinstitutionlicensepath", "paycontractpath", "legalpersonbookpath", "businessmenidpic"};
            for (int i = 0; i < fields.length; i++) {
                byte[] f = r.files.get("files" + (i + 1));
                if (f != null) u.put(fields[i], st.saveFile("certificate/user", r.fileNames.get("files" + (i + 1)), f));
            }
            if (r.has("cardduedate")) u.put("cardduedate", r.s("cardduedate"));
            if (r.has("manageduedate")) u.put("manageduedate", r.s("manageduedate"));
            u.put("audittype", 0);
            return ok(user(st, u));
        });
        s.route("app/UpdateSimpleRregister", r -> {
            JSONObject u = st.user(r.i("uid"));
            if (u == null) return fail("用户不存在");
            u.put("fullname", r.s("companyName"));
            u.put("ourcompanytype", r.s("companyType"));
            byte[] f = r.files.get("files1");
            if (f != null) u.put("companycard", st.saveFile("certificate/user", r.fileNames.get("files1"), f));
            u.put("audittype", 0);
            return ok(user(st, u));
        });
        s.route("app/appUpdateUserAvatar", r -> {
            JSONObject u = st.user(r.i("uid"));
            byte[] f = r.files.get("files");
            if (u == null || f == null) return fail("上传失败");
            u.put("avatarname", st.saveFile("avatar/user", r.fileNames.get("files"), f));
            return ok(user(st, u));
        });

        // ---- passwords ----
        s.route("app/fixUserPassword", r -> {
            JSONObject u = st.user(r.i("uid"));
            if (u == null) return fail("用户不存在");
            if (!r.s("oldpw").equals(u.getString("password"))) return fail("原密码错误");
            if (r.s("newpw").isEmpty()) return fail("新密码不能为空");
            u.put("password", r.s("newpw"));
            return ok("true");
        });
        s.route("app/verificationAccountAndEmail", r -> {
            JSONObject u = findUser(st, r.s("userName"));
            return u != null && r.s("emailBox").equalsIgnoreCase(u.getString("mailbox")) ? ok("true") : fail("账号与邮箱不匹配");
        });
        s.route("app/sendCodeToEmailBox", r -> {
            JSONObject u = findUser(st, r.s("userName"));
            if (u == null || !r.s("emailBox").equalsIgnoreCase(u.getString("mailbox"))) return fail("账号与邮箱不匹配");
            st.codes.put(r.s("userName"), sendCode(st, r.s("emailBox"), "e-mail"));
            return ok("true");
        });
        s.route("app/verificationEmailCode", r -> {
            String code = st.codes.get(r.s("userName"));
            return code != null && code.equals(r.s("code")) ? ok("true") : fail("验证码错误");
        });
        s.route("app/resetPassword", r -> {
            JSONObject u = findUser(st, r.s("userName"));
            if (u == null) return fail("账号不存在");
            if (r.s("newpw").isEmpty()) return fail("新密码不能为空");
            u.put("password", r.s("newpw"));
            return ok("true");
        });

        // ---- addresses ----
        s.route("app/appAddressShow", r -> {
            List<JSONObject> l = new ArrayList<>(st.addresses(r.i("uid")));
            l.sort((a, b) -> b.getIntValue("defaul") - a.getIntValue("defaul"));
            return ok(l);
        });
        s.route("app/appSelectAddress", r -> {
            JSONObject a = st.get("addresses", r.i("addressId"));
            if (a == null || a.getIntValue("uid") != r.i("uid")) return fail("地址不存在");
            makeDefault(st, a);
            return ok("true");
        });
        s.route("app/appAddAddress", r -> {
            JSONObject a = new JSONObject(true);
            a.put("uid", r.i("uid"));
            setAddress(a, r);
            a.put("companyid", r.i("companyid"));
            boolean first = st.addresses(r.i("uid")).isEmpty();
            st.insert("addresses", a);
            if (first || a.getIntValue("defaul") == 1) makeDefault(st, a);
            return ok(a);
        });
        s.route("app/appUpdAddress", r -> {
            JSONObject a = st.get("addresses", r.i("id"));
            if (a == null || a.getIntValue("uid") != r.i("uid")) return fail("地址不存在");
            setAddress(a, r);
            if (a.getIntValue("defaul") == 1) makeDefault(st, a);
            return ok(a);
        });
        s.route("app/appDelAddress", r -> {
            JSONObject a = st.get("addresses", r.i("addressId"));
            if (a == null || a.getIntValue("uid") != r.i("uid")) return fail("地址不存在");
            st.table("addresses").remove(a);
            List<JSONObject> rest = st.addresses(r.i("uid"));
            if (a.getIntValue("defaul") == 1 && !rest.isEmpty()) makeDefault(st, rest.get(0));
            return ok("true");
        });

        // ---- salesman's customers ----
        s.route("app/searchCustomerData", r -> customers(st, r.s("userName"), r.s("searchKey")));
    }

    static JSONObject login(Store st, String name, String password, String deviceToken) {
        JSONObject u = findUser(st, name);
        if (u == null || u.getBooleanValue("guest")) return fail("账号不存在");
        if (!password.equals(u.getString("password"))) return fail("密码错误");
        if (!deviceToken.isEmpty()) u.put("deviceToken", deviceToken);
        return ok(user(st, u));
    }

    static JSONObject findUser(Store st, String name) {
        if (name.isEmpty()) return null;
        JSONObject u = st.user(name);
        return u != null ? u : st.first("users", "phone", name);
    }

    static JSONObject storeInfo(Store st, int id) {
        JSONObject a = admin(st, id);
        JSONObject raw = st.get("admins", id);
        a.put("storeProductSize", onSale(st, id).size());
        if (raw.containsKey("payCouponId")) a.put("payCoupon", template(st, st.get("couponTemplates", raw.getIntValue("payCouponId"))));
        if (raw.containsKey("storeIntegralId")) a.put("storeIntegral", st.get("integralActivities", raw.getIntValue("storeIntegralId")));
        return a;
    }

    private static JSONObject register(Store st, StubServer.Req r, String companyName, int companyId) {
        String name = r.s("Name");
        if (name.isEmpty() || r.s("password").isEmpty()) return fail("账号和密码不能为空");
        if (findUser(st, name) != null) return fail("该账号已注册");
        JSONObject u = new JSONObject(true);
        u.put("companyid", companyId);
        u.put("username", name);
        u.put("password", r.s("password"));
        u.put("phone", name);
        u.put("fullname", companyName);
        u.put("ourcompanytype", "");
        u.put("usertype", -1);
        u.put("audittype", -1);
        u.put("integral", 0);
        u.put("inviterUid", r.i("uid"));
        u.put("salesmanUid", r.i("ywyId"));
        JSONObject ywy = st.user(r.i("ywyId"));
        if (ywy != null) u.put("businessmen", ywy.getString("fullname"));
        st.insert("users", u);
        // New-user gift coupons, and the invite reward (home tile "邀请有奖") for the inviter.
        for (JSONObject t : st.where("couponTemplates", "coupontype", 1))
            st.insert("userCoupons", new JSONObject(true).fluentPut("uid", u.getIntValue("id")).fluentPut("templateId", t.getIntValue("id")).fluentPut("used", 0));
        if (st.user(r.i("uid")) != null)
            for (JSONObject h : st.table("homeCategorys"))
                if ("coupon".equals(h.getString("prizetype")) && h.getIntValue("aid") > 0)
                    st.insert("userCoupons", new JSONObject(true).fluentPut("uid", r.i("uid")).fluentPut("templateId", h.getIntValue("aid")).fluentPut("used", 0));
        return ok(user(st, u));
    }

    private static String sendCode(Store st, String to, String channel) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        st.codes.put(to, code);
        System.out.println("[stub] " + channel + " code for " + to + ": " + code + " (not sent)");
        return code;
    }

    private static JSONObject sms(String result, String code) {
        JSONObject o = new JSONObject(true).fluentPut("sendResult", result);
        if (code != null) o.put("verificationCode", code);
        return o;
    }

    private static void setAddress(JSONObject a, StubServer.Req r) {
        for (String k : new String[]{"fuzzyAddress", "detailedAddress", "addressee", "telephone", "code"}) if (r.p.containsKey(k)) a.put(k, r.s(k));
        a.put("defaul", r.i("defaul"));
    }

    private static void makeDefault(Store st, JSONObject a) {
        for (JSONObject o : st.addresses(a.getIntValue("uid"))) o.put("defaul", o == a ? 1 : 0);
    }

    private static JSONObject customers(Store st, String salesman, String key) {
        JSONObject ywy = null;
        for (JSONObject u : st.where("users", "ourcompanytype", "业务员"))
            if (salesman.equals(u.getString("fullname")) || salesman.equals(u.getString("username"))) ywy = u;
        JSONArray out = new JSONArray();
        for (JSONObject u : st.table("users")) {
            boolean mine = ywy != null && u.getIntValue("salesmanUid") == ywy.getIntValue("id") || !salesman.isEmpty() && salesman.equals(u.getString("businessmen"));
            if (!mine || "业务员".equals(u.getString("ourcompanytype"))) continue;
            String text = u.getString("fullname") + " " + u.getString("phone") + " " + u.getString("username");
            if (key.isEmpty() || text.contains(key)) out.add(user(st, u));
        }
        return ok(out);
    }
}
