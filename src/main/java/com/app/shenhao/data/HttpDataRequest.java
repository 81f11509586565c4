/*
 * Builds the parameters for each server call the app makes and hands them to HttpRequestManage,
 * with one static method per call. Each method fills a new map with the caller's values under the
 * key names the server reads. It then passes an endpoint path, the map and the caller's callback
 * to getRequest, postRequest, getShopRequest or multipartRequest, and results reach the caller
 * only through that callback. List arguments are flattened into indexed keys such as ois[0].id. No
 * shown method changes the two static fields, so the methods keep no state between calls and can
 * be called in any order.
 */
package com.app.shenhao.data;

import android.text.TextUtils;

import com.app.shenhao.MainApplication;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HttpDataRequest {

    /**
     * Base address passed to getShopRequest by getAppMenu. The two menu calls supply their own
     * base address, while every other method passes only a path to HttpRequestManage.
     */
    private static String appMenuUrl1 = "https://menu-service.example/PCwebsite/app/";
    /**
     * Second base address, used only by getAppMenu2. The two menu methods are otherwise identical,
     * so the caller's choice between them decides only which base address the request goes to.
     */
    private static String appMenuUrl2 = "http://menu-shop.example/PCwebsite/app/";

    //检查是否有权限进入
    public static void SplashConnect(HttpRequestManage.httpCallback callback) {
        // The map stays empty, so this request carries no values of its own and only the server's
        // answer comes back through callback.
        HashMap<String, Object> map = new HashMap<>();
        HttpRequestManage.getRequest("app/appConnect", map, callback);
    }

    //获取网站模块
    public static void getAppMenu(int companyId,
                                  HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        // companyID, with a capital ID, is the key most company-scoped calls here send. A few
        // calls send companyId or CompanyId instead, so keep each key exactly as it is written.
        map.put("companyID", companyId);
        // The endpoint name has no app/ prefix because the base address handed to getShopRequest
        // already ends in app/.
        HttpRequestManage.getShopRequest(appMenuUrl1, "getAppMenu", map, callback);
    }
    //获取网站模块
    public static void getAppMenu2(int companyId,
                                  HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyID", companyId);
        HttpRequestManage.getShopRequest(appMenuUrl2, "getAppMenu", map, callback);
    }
    //注册
    public static void userRegister(String username, String password, String companyName, int uid, int ywyId, HttpRequestManage.httpCallback callback) {
        // Uses postRequest, as every call here that carries a password does: both registrations,
        // login, password change and password reset. openType is always the literal app, and ywyId
        // is passed through unchanged.
        HashMap<String, Object> map = new HashMap<>();
        map.put("Name", username);
        map.put("password", password);
        map.put("companyName", companyName);
        map.put("uid", uid);
        map.put("ywyId", ywyId);
        map.put("openType", "app");
        HttpRequestManage.postRequest("app/appRegisterWithOpenType", map, callback);
    }
    //注册
    public static void publicUserRegister(String username, String password, int companyID, int uid, HttpRequestManage.httpCallback callback) {
        // Differs from userRegister in taking a company ID instead of a company name, in sending
        // no ywyId, and in posting to a different path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("Name", username);
        map.put("password", password);
        map.put("companyID", companyID);
        map.put("uid", uid);
        map.put("openType", "app");
        HttpRequestManage.postRequest("app/appPublicRegister", map, callback);
    }
    //游客登陆
    public static void touristLogin(int companyId, HttpRequestManage.httpCallback callback) {
        // Needs only the company ID. No user ID or credentials are sent.
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyID", companyId);
        map.put("companyID", companyId);
        HttpRequestManage.getRequest("app/touristLogin", map, callback);
    }

    //从数据库获取用户信息
    public static void getUser(int id, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        // The user ID goes under uid, the key most user-scoped calls here use. Cart,
        // order-submission and cancel calls send userId instead.
        map.put("uid", id);
        HttpRequestManage.getRequest("app/appgetUser", map, callback);
    }


    //用户登陆
    public static void userLoginCompany(int companyId, String username, String password, String fcmToken,
                                        HttpRequestManage.httpCallback callback) {
        // fcmToken is forwarded as deviceToken together with the credentials, so the device token
        // reaches the server in the same request as the login, and enterType is fixed to app. A
        // null token still adds the key, because HashMap accepts null values.
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyID", companyId);
        map.put("Name", username);
        map.put("password", password);
        map.put("deviceToken", fcmToken);
        map.put("enterType", "app");
        HttpRequestManage.postRequest("app/appLoginWithEnterType", map, callback);
    }

    //验证用户的企业名称
    public static void checkUserCompanyName(int uid, String companyName, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("companyName", companyName);
        HttpRequestManage.getRequest("app/checkUserCompanyName", map, callback);
    }

    //提交注册信息
    public static void updateRegisterMessageInfo(UserBean user, HttpRequestManage.httpCallback callback) {
        // Copies eleven profile fields from the bean one at a time, so a field added to UserBean
        // is not sent until a put is added here. Unlike registration and login, this call goes
        // through getRequest.
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", user.getId());
        map.put("mailbox", user.getMailbox());
        map.put("phone", user.getPhone());
        map.put("fullname", user.getFullname());
        map.put("ourcompanytype", user.getOurcompanytype());
        map.put("usertype", user.getUsertype());
        map.put("businesslicensecode", user.getBusinesslicensecode());
        map.put("region", user.getRegion());
        map.put("address", user.getAddress());
        map.put("legalperson", user.getLegalperson());
        map.put("legalpersonid", user.getLegalpersonid());
        HttpRequestManage.getRequest("app/UpdRegisterMessageInfo", map, callback);
    }

    //提交注册文件
    public static void updateRegisterInfo(UserBean user, File licenceFile, File medLicenceFile, File thirdFile,
                                          File fourthFile, File fifthFile,
                                          HttpRequestManage.httpCallback callback) {
        // Builds the map and starts the upload on a new thread, so this method returns before the
        // request is issued. The anonymous Runnable captures user, the five files and callback,
        // which Java allows because those parameters are effectively final.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each file goes under its own key, files1 to files5, in argument order, so
                // swapping two File arguments changes the slot the server receives each one in. A
                // null File is still put, because HashMap accepts null values.
                Map<String, Object> map = new HashMap<>();
                map.put("uid", user.getId());
                map.put("cardduedate", user.getCardduedate());
                map.put("manageduedate", user.getManageduedate());
                map.put("files1", licenceFile);
                map.put("files2", medLicenceFile);
                map.put("files3", thirdFile);
                map.put("files4", fourthFile);
                map.put("files5", fifthFile);
                // The wrapper only forwards success and error to the caller's callback with the
                // same arguments. The caller therefore sees exactly what multipartRequest reports,
                // on whatever thread multipartRequest invokes it.
                HttpRequestManage.multipartRequest("app/UpdRregister2", map, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int id) {
                        callback.success(response, id);
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        callback.error(call, e, id);
                    }
                });
            }
        }).start();
    }

    //提交注册文件 简化版本
    public static void updateSimpleRegister(int uid, String companyName, String companyType, File licenceFile,
                                            HttpRequestManage.httpCallback callback) {
        // Uses the same start-a-thread-then-upload pattern as updateRegisterInfo. It sends one
        // file under files1, with the company name and type in place of the two dates, and takes
        // uid directly instead of reading it from a bean.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("uid", uid);
                map.put("companyName", companyName);
                map.put("companyType", companyType);
                map.put("files1", licenceFile);
                HttpRequestManage.multipartRequest("app/UpdateSimpleRregister", map, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int id) {
                        callback.success(response, id);
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        callback.error(call, e, id);
                    }
                });
            }
        }).start();
    }

    public static void getCategory(int level, HttpRequestManage.httpCallback callback) {

    }

    /**
     * Asks for every category of the company in one call, with no parent filter. getChildCategory
     * narrows the request to one parent.
     */
    public static void getAllCategory(int companyID, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyID", companyID);
        HttpRequestManage.getRequest("app/getAllCategory", map, callback);
    }

    /**
     * The cid argument is sent under parentCid, not cid, so the value is read as the parent of the
     * categories requested.
     */
    public static void getChildCategory(int companyID, int cid, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyID", companyID);
        map.put("parentCid", cid);
        HttpRequestManage.getRequest("app/getLevelCategory", map, callback);
    }

    /**
     * page, uid and companyID are passed through unchecked, so paging starts from whatever number
     * the caller supplies.
     */
    public static void getAllProducts(int page, int uid, int companyID,
                                      HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("uid", uid);
        map.put("companyID", companyID);
        HttpRequestManage.getRequest("app/appAllProduct", map, callback);
    }

    //获取商家的商品
    public static void getStoreShopProduct(int page, int uid, int companyID, String sortType,
                                           HttpRequestManage.httpCallback callback) {
        // sortType is passed as a string unchanged. A null sortType still adds the key with a null
        // value.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("uid", uid);
        map.put("companyID", companyID);
        map.put("sortType", sortType);
        HttpRequestManage.getRequest("app/appShopProduct", map, callback);
    }

    //获取商家首页图标等信息
    public static void getStoreListShowData(int uid, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpRequestManage.getRequest("app/getStoreListShowData", map, callback);
    }

    public static void getCategoryAllProduct(int page, int uid, int companyId, int cid, HttpRequestManage.httpCallback callback) {
        // The cid argument goes under firstCid, the same key getConditionProductList sends
        // together with secondCid.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("uid", uid);
        map.put("companyID", companyId);
        map.put("firstCid", cid);
        HttpRequestManage.getRequest("app/appFirstCategoryProduct", map, callback);
    }

    //根据地区、类型获取产品列表
    public static void getConditionProductList(int page, int uid, int companyId, int firstCid, int secondCid, String areaStr, String typeStr,
                                               int bussinessType, HttpRequestManage.httpCallback callback) {
        // typeStr goes under keyword, not type, and areaStr goes under area. bussinessType is sent
        // as a plain value next to both category levels, and the endpoint path stays the same
        // whatever its value.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("uid", uid);
        map.put("companyID", companyId);
        map.put("firstCid", firstCid);
        map.put("secondCid", secondCid);
        map.put("area", areaStr);
        map.put("keyword", typeStr);
        map.put("bussinessType", bussinessType);
        HttpRequestManage.getRequest("app/getConditionProductListByBussinessType", map, callback);
    }

    public static void getCategoryProductList(int page, int uid, int cid, HttpRequestManage.httpCallback callback) {
        // Filters by cid alone. getCategoryProductListByLevel sends the same keys plus cidLevel to
        // a different path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("uid", uid);
        map.put("cid", cid);
        HttpRequestManage.getRequest("app/appCategoryProList", map, callback);
    }

    public static void getCategoryProductListByLevel(int page, int uid, int cid, int cidLevel, HttpRequestManage.httpCallback callback) {
        // Same as getCategoryProductList plus cidLevel, posted to its own path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("uid", uid);
        map.put("cid", cid);
        map.put("cidLevel", cidLevel);
        HttpRequestManage.getRequest("app/appCategoryLevelList", map, callback);
    }

    public static void getShopCategoryProductList(int page, int uid, int shopcid, HttpRequestManage.httpCallback callback) {
        // Sends shopcid rather than cid. searchShopcidProduct uses the same key for keyword search
        // within these categories.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("uid", uid);
        map.put("shopcid", shopcid);
        HttpRequestManage.getRequest("app/appShopCategoryProductList", map, callback);
    }

    public static void getShopcartProducts(int uid, HttpRequestManage.httpCallback callback) {
        // Returns the user's cart lines through callback. getShopcartNum and customerCartShow read
        // other cart data from their own paths.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpRequestManage.getRequest("app/appCartShow", map, callback);
    }

    public static void deleteShopcartProduct(int uid, List<OrderItemBean> orderItemsList,
                                             HttpRequestManage.httpCallback callback) {
        // Flattens the list into indexed keys next to userId. Items with ids 7 and 9 give
        // ois[0].id=7 and ois[1].id=9. An empty list sends userId alone, and a null list throws
        // NullPointerException at size() before any request is made.
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", uid);
        int id;
        for (int i = 0; i < orderItemsList.size(); i++) {
            id = orderItemsList.get(i).getId();
            map.put("ois[" + i + "].id", id);
        }
        HttpRequestManage.getRequest("app/appDeleteShopcart", map, callback);
    }

    public static void updateProductCartNum(int uid, int pid, float number, int bussinessType, HttpRequestManage.httpCallback callback) {
        // number is a float, so fractional quantities such as 1.5 pass through as they are. The
        // cart line is picked by product pid, whereas updateCartNumOiid picks it by order item
        // oiid.
        HashMap<String, Object> map = new HashMap<>();
        map.put("pid", pid);
        map.put("uid", uid);
        map.put("num", number);
        map.put("bussinessType", bussinessType);
        HttpRequestManage.getRequest("app/appUpProductCartNum", map, callback);
    }

    public static void updateCartNumOiid(int uid, int oiid, float number, HttpRequestManage.httpCallback callback) {
        // Targets one cart line by its order item ID instead of its product ID, and sends no
        // bussinessType.
        HashMap<String, Object> map = new HashMap<>();
        map.put("oiid", oiid);
        map.put("uid", uid);
        map.put("num", number);
        HttpRequestManage.getRequest("app/appUpOrderitemCartNum", map, callback);
    }
    //产品信息
    public static void getProductDetailInfo(int pid, int uid, int bussinessType, HttpRequestManage.httpCallback callback) {
        // bussinessType travels with pid and uid, so the detail request carries the same business
        // type the cart and order calls send.
        HashMap<String, Object> map = new HashMap<>();
        map.put("pid", pid);
        map.put("uid", uid);
        map.put("bussinessType", bussinessType);
        HttpRequestManage.getRequest("app/getProductDetailDataByBussinessType", map, callback);
    }

    //统计订单信息
    public static void countShopcartData(List<OrderItemBean> oisList, int uid, int bussinessType, HttpRequestManage.httpCallback callback) {
        // Sends only the IDs of the chosen lines as ois[i].id, without quantities, plus userId and
        // bussinessType. An empty list sends just those two values, and the settlement result
        // arrives through callback.
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", uid);
        map.put("bussinessType", bussinessType);
        for (int i = 0; i < oisList.size(); i++) {
            map.put("ois[" + i + "].id", oisList.get(i).getId());
        }
        HttpRequestManage.getRequest("app/shopcartSettle", map, callback);
    }

    public static void orderConfirm(List<OrderItemBean> ois, int ids, int uid, int couponid, String region, AddressBean addressBean, int bussinessType,
                                    HttpRequestManage.httpCallback callback) {
        // ids decides both how items are described and which endpoint is called. A value of 1
        // sends each line's id, while 0 and 2 send each product ID and number instead. For
        // example, ids 0 with one item of product 12 and number 3 gives ois[0].pid=12 and
        // ois[0].number=3, plus couponId, sent to appOrderConfirmSettleByAddress.
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", uid);
        map.put("bussinessType", bussinessType);
        // When an address is given, the region comes from the argument and the two address parts
        // come from the bean. Without one, all three keys are still put with empty strings, so the
        // set of keys is the same either way.
        if (addressBean != null) {
            map.put("addressRegion", region);
            map.put("addressPrivice", addressBean.getFuzzyAddress());
            map.put("addressDetail", addressBean.getDetailedAddress());
        } else {
            map.put("addressRegion", "");
            map.put("addressPrivice", "");
            map.put("addressDetail", "");
        }
        for (int i = 0; i < ois.size(); i++) {
            // For ids 0 and 2, getProduct() must be non-null for every item, or the loop throws
            // NullPointerException partway through building the map.
            if (ids == 1) {
                map.put("ois[" + i + "].id", ois.get(i).getId());
            } else if (ids == 0) {
                map.put("ois[" + i + "].pid", ois.get(i).getProduct().getId());
                map.put("ois[" + i + "].number", ois.get(i).getNumber());
            } else if (ids == 2) {
                map.put("ois[" + i + "].pid", ois.get(i).getProduct().getId());
                map.put("ois[" + i + "].number", ois.get(i).getNumber());
            }
        }
        // couponId is added only for ids 1 and 0, and ids 2 goes to IntegralExchangeConfirm
        // without it. Any other value of ids matches no branch, so no request is sent and callback
        // is never called.
        if (ids == 1 || ids == 0) {
            map.put("couponId", couponid);
            HttpRequestManage.getRequest("app/appOrderConfirmSettleByAddress", map, callback);
        } else if (ids == 2) {
            HttpRequestManage.getRequest("app/IntegralExchangeConfirm", map, callback);
        }
    }

    public static void submitOrderList2(List<UserOrderInfoBean> orderList, int ids, int uid, String address, String post,
                                        String receiver, String mobile, int bussinessType, int couponId,
                                        HttpRequestManage.httpCallback callback) {
        // The map holds strings, so numbers are converted with String.valueOf. The orders travel
        // as one JSON string under orderInfo, instead of the indexed keys most calls here build.
        HashMap<String, String> map = new HashMap<>();
        //设置订单内容信息
        for (int i = 0; i < orderList.size(); i++) {
            // Changes the caller's beans in place. Each item's product and each order's tbAdmin
            // are set to null, and the delivery fields are overwritten, so after this call the
            // list no longer holds its products. Every order gets the same receiver, address, post
            // and mobile, and createtype app.
            UserOrderInfoBean orderInfoBean = orderList.get(i);
            List<OrderItemBean> orIList = orderInfoBean.getOrderItems();
            for(OrderItemBean orderItem : orIList){
                orderItem.setProduct(null);
            }
            orderInfoBean.setTbAdmin(null);
            orderInfoBean.setReceiver(receiver);
            orderInfoBean.setAddress(address);
            orderInfoBean.setPost(post);
            orderInfoBean.setMobile(mobile);
            orderInfoBean.setCreatetype("app");
        }

        // Gson leaves null fields out of its output by default, so the cleared product and tbAdmin
        // objects are absent from orderJson. This only holds because serialization runs after the
        // loop above.
        String orderJson = new Gson().toJson(orderList);
        //设置orderlist对象
        map.put("userId", String.valueOf(uid));
        map.put("orderInfo", orderJson);
        map.put("couponId", String.valueOf(couponId));
        map.put("bussinessType", String.valueOf(bussinessType));
        HttpRequestManage.postRequest("app/appSubmitOrdersByShopcart", map, callback);
    }

    public static void submitJifenOrderPay(List<UserOrderInfoBean> orderList, int uid, String address, String post,
                                           String receiver, String mobile,
                                           HttpRequestManage.httpCallback callback) {
        // Reads only the first order and its first item, so an empty order list or item list
        // throws IndexOutOfBoundsException before any request, and any further orders or items are
        // ignored. The address fields come from the arguments, not from the order bean.
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", uid);
        map.put("orders[0].uid", uid);
        map.put("orders[0].address", address);
        map.put("orders[0].post", post);
        map.put("orders[0].receiver", receiver);
        map.put("orders[0].mobile", mobile);
        map.put("orders[0].usermessage", orderList.get(0).getUsermessage());
        map.put("orders[0].total", orderList.get(0).getTotal());
        // businessbuytype is always 0 and createtype is always app in this request, whatever the
        // order bean holds.
        map.put("orders[0].businessbuytype", 0);
        map.put("orders[0].companyid", orderList.get(0).getCompanyid());
        map.put("orders[0].createtype", "app");
        //设置第一个订单项
        OrderItemBean orderItems = orderList.get(0).getOrderItems().get(0);
        map.put("orders[0].orderItems[0].pid", orderItems.getPid());
        map.put("orders[0].orderItems[0].number", orderItems.getNumber());
        HttpRequestManage.getRequest("app/requestJifenPay", map, callback);
    }

    public static void getOrderData(List<UserOrderInfoBean> orderInfoList, HttpRequestManage.httpCallback callback) {
        // Sends one orders[i].id per order and nothing else. Orders 4 and 8 give orders[0].id=4
        // and orders[1].id=8.
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < orderInfoList.size(); i++) {
            map.put("orders[" + i + "].id", orderInfoList.get(i).getId());
        }
        HttpRequestManage.getRequest("app/getOrderData", map, callback);
    }

    public static void getOrderItems(int orderId, HttpRequestManage.httpCallback callback) {
        // Sends the order ID under orderId, while getOrderitemsData sends an order ID under oid to
        // another path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        HttpRequestManage.getRequest("app/getOrderItems", map, callback);
    }

    //获取用户地址
    public static void getAddressList(int uid, HttpRequestManage.httpCallback callback) {
        // Only the user ID is needed to list the addresses.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpRequestManage.getRequest("app/appAddressShow", map, callback);
    }

    //添加新的地址
    public static void addAddressInfo(int uid, int companyid, AddressBean addressBean, HttpRequestManage.httpCallback callback) {
        // code is always the fixed literal shown here and is not read from the bean. companyid
        // goes in lower case, unlike the companyID key most calls use. defaul is sent under the
        // bean's own spelling.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("fuzzyAddress", addressBean.getFuzzyAddress());
        map.put("detailedAddress", addressBean.getDetailedAddress());
        map.put("addressee", addressBean.getAddressee());
        map.put("telephone", addressBean.getTelephone());
        map.put("defaul", addressBean.getDefaul());
        map.put("code", "000000");
        map.put("companyid", companyid);
        HttpRequestManage.getRequest("app/appAddAddress", map, callback);
    }

    //修改地址信息
    public static void updateUserAddress(int uid, AddressBean addressBean, HttpRequestManage.httpCallback callback) {
        // Sends the same fields as addAddressInfo, plus the bean's id to identify the address
        // being edited and minus companyid. A bean with no id set sends whatever getId returns by
        // default.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("id", addressBean.getId());
        map.put("fuzzyAddress", addressBean.getFuzzyAddress());
        map.put("detailedAddress", addressBean.getDetailedAddress());
        map.put("addressee", addressBean.getAddressee());
        map.put("telephone", addressBean.getTelephone());
        map.put("defaul", addressBean.getDefaul());
        map.put("code", "000000");
        HttpRequestManage.getRequest("app/appUpdAddress", map, callback);
    }

    //删除该地址信息
    public static void deleteAddress(int uid, int addressId, HttpRequestManage.httpCallback callback) {
        // deleteAddress and selectAddress send the same uid and addressId pair and differ only in
        // path, so the path alone separates removing an address from choosing it.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("addressId", addressId);
        HttpRequestManage.getRequest("app/appDelAddress", map, callback);
    }

    //选择地址
    public static void selectAddress(int uid, int addressId, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("addressId", addressId);
        HttpRequestManage.getRequest("app/appSelectAddress", map, callback);
    }

    //查询物流
    public static void getLogisticsByAddress(int companyID, String region, HttpRequestManage.httpCallback callback) {
        // The lookup is keyed by company and region only, with no user ID. region is passed as the
        // caller's string.
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyID", companyID);
        map.put("region", region);
        HttpRequestManage.getRequest("app/getLogisticsByAddress", map, callback);
    }

    //支付结果
    public static void paySuccessResult(String payOrderCode, int billOnline, HttpRequestManage.httpCallback callback) {
        // The key is spelled payOrdercode, unlike the argument name. billOnline is sent as an int
        // next to it.
        HashMap<String, Object> map = new HashMap<>();
        map.put("payOrdercode", payOrderCode);
        map.put("billOnline", billOnline);
        HttpRequestManage.getRequest("app/appPayResultWithBill", map, callback);
    }

    //获取订单的状态数量
    public static void getOrderStatusNumber(int uid, HttpRequestManage.httpCallback callback) {
        // One uid drives the order counts, with no status or page.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpRequestManage.getRequest("app/appOrderSize", map, callback);
    }

    //待确认，用来获取等待消费者确认的
    public static void getReviewOrderData(int uid, HttpRequestManage.httpCallback callback) {
        // Like getOrderStatusNumber, sends only uid, but to the review-list path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpRequestManage.getRequest("app/appOrderReviewList", map, callback);
    }

    //所有订单数据
    public static void getOrderListByStatus(int page, int uid, String status, int bussinessType, HttpRequestManage.httpCallback callback) {
        // bussinessType only picks the path: 1 goes to appCustomerOrderShow, and any other value,
        // including 0, goes to appOrderShow. It is never put in the map, so the server receives
        // only page, uid and status.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("uid", uid);
        map.put("status", status);
        if (bussinessType == 1) {
            HttpRequestManage.getRequest("app/appCustomerOrderShow", map, callback);
        } else {
            HttpRequestManage.getRequest("app/appOrderShow", map, callback);
        }
    }

    //退款中的订单
    public static void getRefundOrderList(int uid, HttpRequestManage.httpCallback callback) {
        // Only uid is sent, and refund orders are not paged here.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpRequestManage.getRequest("app/appMyRefund", map, callback);
    }

    //获取订单信息
    public static void getOrderInfo(int oid, HttpRequestManage.httpCallback callback) {
        // getOrderInfo and getOrderitemsData both send one oid and differ only in path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("oid", oid);
        HttpRequestManage.getRequest("app/getOrderResult", map, callback);
    }

    //获取订单的订单项
    public static void getOrderitemsData(int oid, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("oid", oid);
        HttpRequestManage.getRequest("app/getOrderItemsData", map, callback);
    }

    //获取购物车数量
    public static void getShopcartNum(int uid, HttpRequestManage.httpCallback callback) {
        // Only uid is sent, and the count returns through callback.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpRequestManage.getRequest("app/appCartsNumber", map, callback);
    }

    //确认收货
    public static void orderConfirmReceipt(int oid, int companyId, HttpRequestManage.httpCallback callback) {
        // Sends companyId with a lower-case d next to oid.
        HashMap<String, Object> map = new HashMap<>();
        map.put("oid", oid);
        map.put("companyId", companyId);
        HttpRequestManage.getRequest("app/appCompanyConfirmReceipt", map, callback);
    }

    //取消订单，多个
    public static void ordersCancel(int uid, List<UserOrderInfoBean> orderList, HttpRequestManage.httpCallback callback) {
        // IDs go under oids[i], with no field suffix. Orders 3 and 6 give oids[0]=3 and oids[1]=6.
        // An empty list sends userId alone.
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", uid);
        int id;
        for (int i = 0; i < orderList.size(); i++) {
            id = orderList.get(i).getId();
            map.put("oids[" + i + "]", id);
        }
        HttpRequestManage.getRequest("app/appCancelOrders", map, callback);
    }

    public static void orderCancel(int uid, UserOrderInfoBean order, HttpRequestManage.httpCallback callback) {
        // Shares app/appCancelOrders with ordersCancel, sending a single order as index 0.
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", uid);
        map.put("oids[0]", order.getId());
        HttpRequestManage.getRequest("app/appCancelOrders", map, callback);
    }

    //分页搜索商品
    public static void searchProduct(int page, String keyword, int uid, int companyId, int cid, int secondCid, HttpRequestManage.httpCallback callback) {
        // cid and secondCid narrow the search beside keyword. The company goes under companyId
        // with a lower-case d here.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("keyword", keyword);
        map.put("uid", uid);
        map.put("companyId", companyId);
        map.put("cid", cid);
        map.put("secondCid", secondCid);
        HttpRequestManage.getRequest("app/appProductSearch", map, callback);
    }

    //根据shopcid搜索商品
    public static void searchShopcidProduct(int page, String keyword, int uid, int companyId, int shopcid, HttpRequestManage.httpCallback callback) {
        // Same shape as searchProduct, but with shopcid in place of the two category keys, sent to
        // its own path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("keyword", keyword);
        map.put("uid", uid);
        map.put("companyId", companyId);
        map.put("shopcid", shopcid);
        HttpRequestManage.getRequest("app/appShopCidProductSearch", map, callback);
    }

    //退单
    public static void orderRefundSubmit(int orderitemId, int uid, int type, String cause, String remarks, HttpRequestManage.httpCallback callback) {
        // Refunds one order item at a time. type, cause and remarks are passed unchanged with uid.
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderitemId", orderitemId);
        map.put("uid", uid);
        map.put("type", type);
        map.put("cause", cause);
        map.put("remarks", remarks);
        HttpRequestManage.getRequest("app/appSubmitRefund", map, callback);
    }

    //退款提交
    public static void orderRefundListSubmit(List<OrderItemBean> orderItems, int type, String cause,
                                             HttpRequestManage.httpCallback callback) {
        // Each item sends its id and refundNumber at the same index. Items 11 and 12 with refund
        // numbers 1 and 2 give ois[0].id=11, ois[0].refundNumber=1, ois[1].id=12 and
        // ois[1].refundNumber=2. type and cause cover the whole list, and no uid is sent.
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < orderItems.size(); i++) {
            map.put("ois[" + i + "].id", orderItems.get(i).getId());
            map.put("ois[" + i + "].refundNumber", orderItems.get(i).getRefundNumber());
        }
        map.put("type", type);
        map.put("cause", cause);
        HttpRequestManage.getRequest("app/appRefundItemlist", map, callback);
    }

    //产品的退款信息
    public static void getOrderitemRefundInfo(int oiid, HttpRequestManage.httpCallback callback) {
        // getOrderitemRefundInfo and getOrderitemData each take a single oiid and differ only in
        // path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("oiid", oiid);
        HttpRequestManage.getRequest("app/appOrderitemRefund", map, callback);
    }

    //查看该具体产品的状态
    public static void getOrderitemData(int oiid, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("oiid", oiid);
        HttpRequestManage.getRequest("app/getOrderItemState", map, callback);
    }

    //取消退单
    public static void orderRefundCancel(int id, List<RefundBean> orderRefunds, HttpRequestManage.httpCallback callback) {
        // id is sent once, and each refund's ID goes under exRefundIds[i]. An empty refund list
        // sends id alone.
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        int rId;
        for (int i = 0; i < orderRefunds.size(); i++) {
            rId = orderRefunds.get(i).getId();
            map.put("exRefundIds[" + i + "]", rId);
        }
        HttpRequestManage.getRequest("app/appRefundCancel", map, callback);
    }

    //填写物流信息
    public static void orderRefundLogisticsInfo(int rid, String logisticsName, String orderNumber,
                                                HttpRequestManage.httpCallback callback) {
        // Maps the argument names onto the server's keys: logisticsName becomes expresscompany and
        // orderNumber becomes expressordercode.
        HashMap<String, Object> map = new HashMap<>();
        map.put("rid", rid);
        map.put("expresscompany", logisticsName);
        map.put("expressordercode", orderNumber);
        HttpRequestManage.getRequest("app/appRefundExpress", map, callback);
    }

    //修改头像
    public static void updateUserHead(int uid, File headFile,
                                      HttpRequestManage.httpCallback callback) {
        // Unlike the two register uploads, this calls multipartRequest on the caller's thread
        // without starting a new one. The image goes under files.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("files", headFile);
        // The anonymous callback only forwards both results. sendPicture and sendCrashFile below
        // use the same wrapper.
        HttpRequestManage.multipartRequest("app/appUpdateUserAvatar", map, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                callback.success(response, id);
            }

            @Override
            public void error(Call call, Exception e, int id) {
                callback.error(call, e, id);
            }
        });
    }

    //发送聊天图片
    public static void sendPicture(int uid, String serviceId, File picture,
                                   HttpRequestManage.httpCallback callback) {
        // serviceId is a String while uid is an int, and the image goes under picture.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("serviceId", serviceId);
        map.put("picture", picture);
        HttpRequestManage.multipartRequest("app/sendChatPicture", map, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                callback.success(response, id);
            }

            @Override
            public void error(Call call, Exception e, int id) {
                callback.error(call, e, id);
            }
        });
    }

    //发送日志
    public static void sendCrashFile(int companyId, File crashFile,
                                     HttpRequestManage.httpCallback callback) {
        // The log file goes under logfile. sendCrash sends log text instead of a file, through
        // getRequest.
        Map<String, Object> map = new HashMap<>();
        map.put("companyID", companyId);
        map.put("logfile", crashFile);
        HttpRequestManage.multipartRequest("app/sendCrashLogFile", map, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                callback.success(response, id);
            }

            @Override
            public void error(Call call, Exception e, int id) {
                callback.error(call, e, id);
            }
        });
    }

    //获取联系人
    public static void getAdminInfo(int companyid, HttpRequestManage.httpCallback callback) {
        // The company ID goes under CompanyId with a capital C, a spelling no other call here
        // uses.
        HashMap<String, Object> map = new HashMap<>();
        map.put("CompanyId", companyid);
        HttpRequestManage.getRequest("app/appGetAdminInfo", map, callback);
    }

    //查找订单页面
    public static void searchOrder(String search, int uid, int companyId, int bussinessType, HttpRequestManage.httpCallback callback) {
        // search, uid, companyID and bussinessType go together. getOrdersByTime adds paging, a
        // status and a time range.
        HashMap<String, Object> map = new HashMap<>();
        map.put("search", search);
        map.put("uid", uid);
        map.put("companyID", companyId);
        map.put("bussinessType", bussinessType);
        HttpRequestManage.getRequest("app/searchOrderWithBussinessType", map, callback);
    }

    public static void getOrdersByTime(int page, String search, int uid, String startTime, String endTime, String orderStatus, int bussinessType,
                                       HttpRequestManage.httpCallback callback) {
        // startTime and endTime are strings passed unchanged, so their format is whatever the
        // caller builds. orderStatus goes under status.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("search", search);
        map.put("uid", uid);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("status", orderStatus);
        map.put("bussinessType", bussinessType);
        HttpRequestManage.getRequest("app/searchOrderWithTime", map, callback);
    }

    //获取公司信息
    public static void getTbCompanyInfo(int companyId, HttpRequestManage.httpCallback callback) {
        // Only the company ID is sent.
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyID", companyId);
        HttpRequestManage.getRequest("app/getTbCompanyInfo", map, callback);
    }

    //获取支付宝支付签名信息
    public static void getAlipaySignInfo(List<UserOrderInfoBean> orderIds, String appID, String out_trade_no,
                                         String total_amount, String subject, String body,
                                         HttpRequestManage.httpCallback callback) {
        // Order IDs go under oids[i] first, followed by the payment fields renamed for the server:
        // out_trade_no becomes outTradeNo and total_amount becomes totalAmount. The amount stays a
        // string, as the caller formats it.
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < orderIds.size(); i++) {
            map.put("oids[" + i + "]", orderIds.get(i).getId());
        }
        map.put("appId", appID);
        //固定传入，QUICK_MSECURITY_PAY
        map.put("productCode", "QUICK_MSECURITY_PAY");
        map.put("outTradeNo", out_trade_no);
        //金额
        map.put("totalAmount", total_amount);
        map.put("body", body);
        map.put("subject", subject);
        HttpRequestManage.getRequest("app/appGetAlipayKey", map, callback);
    }

    //修改密码
    public static void fixPassword(int uid, String oldPw, String newPw, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("oldpw", oldPw);
        map.put("newpw", newPw);
        HttpRequestManage.postRequest("app/fixUserPassword", map, callback);
    }

    //提交微信支付数据
    public static void wechatPaySubmit(List<UserOrderInfoBean> orderIds, String appId, String outTradeNo,
                                       String totalFee, String body,
                                       HttpRequestManage.httpCallback callback) {
        // The keys keep underscore names such as out_trade_no and total_fee, unlike the camel-case
        // keys getAlipaySignInfo sends. The IDs go under oids[i] in the same way.
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < orderIds.size(); i++) {
            map.put("oids[" + i + "]", orderIds.get(i).getId());
        }
        map.put("appID", appId);
        map.put("out_trade_no", outTradeNo);
        map.put("total_fee", totalFee);
        map.put("body", body);
        HttpRequestManage.getRequest("app/appWXUnifiedOrder", map, callback);
    }


    //提交pos 支付
    public static void billPay(List<UserOrderInfoBean> orderList, String ordercode, String total, HttpRequestManage.httpCallback callback) {
        // billPay and transferPay build identical maps of oids[i], orderCode and total_fee, and
        // differ only in endpoint path.
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < orderList.size(); i++) {
            map.put("oids[" + i + "]", orderList.get(i).getId());
        }
        map.put("orderCode", ordercode);
        map.put("total_fee", total);
        HttpRequestManage.getRequest("app/requestBillPay", map, callback);
    }

    public static void transferPay(List<UserOrderInfoBean> orderList, String ordercode, String total, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < orderList.size(); i++) {
            map.put("oids[" + i + "]", orderList.get(i).getId());
        }
        map.put("orderCode", ordercode);
        map.put("total_fee", total);
        HttpRequestManage.getRequest("app/requestTransferPay", map, callback);
    }

    //易宝支付，支付宝
    public static void yeepay(List<UserOrderInfoBean> orderList, int companyId, String out_trade_no, String total_fee, String subject, HttpRequestManage.httpCallback callback) {
        // Sends a fixed payWay and channel pair for this method. yeepay_wechat builds the same map
        // with another pair, sent to the same yee/aggPay path.
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < orderList.size(); i++) {
            map.put("oids[" + i + "]", orderList.get(i).getId());
        }
        map.put("companyID", companyId);
        map.put("orderId", out_trade_no);
        map.put("orderAmount", total_fee);
        map.put("goodsName", subject);
        map.put("payWay", "USER_SCAN");
        map.put("channel", "ALIPAY");
        // The device address is read from the eth1 interface. If CommonUtil returns null or an
        // empty string, TextUtils.isEmpty is true and the fixed literal below is sent instead, so
        // userIp is always present in the map.
        String localIp = CommonUtil.getIpAddress("eth1");
        if (!TextUtils.isEmpty(localIp)) {
            map.put("userIp", localIp);
        } else {
            map.put("userIp", "192.168.0.122");
        }
        map.put("appId", "");
        map.put("userId", "");
        HttpRequestManage.getRequest("yee/aggPay", map, callback);
    }

    //易宝支付，微信小程序
    public static void yeepay_wechat(List<UserOrderInfoBean> orderList, int companyId, String out_trade_no, String total_fee, String subject, HttpRequestManage.httpCallback callback) {
        // Differs from yeepay only in payWay and channel. The IP fallback and the empty appId and
        // userId are the same.
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < orderList.size(); i++) {
            map.put("oids[" + i + "]", orderList.get(i).getId());
        }
        map.put("companyID", companyId);
        map.put("orderId", out_trade_no);
        map.put("orderAmount", total_fee);
        map.put("goodsName", subject);
        map.put("payWay", "MINI_PROGRAM");
        map.put("channel", "WECHAT");
        String localIp = CommonUtil.getIpAddress("eth1");
        if (!TextUtils.isEmpty(localIp)) {
            map.put("userIp", localIp);
        } else {
            map.put("userIp", "192.168.0.122");
        }
        map.put("appId", "");
        map.put("userId", "");
        HttpRequestManage.getRequest("yee/aggPay", map, callback);
    }

    //易宝支付查询
    public static void yeepayquery(int companyId, String out_trade_no, HttpRequestManage.httpCallback callback) {
        // Sends the same companyID and orderId keys that yeepay and yeepay_wechat send, with no
        // order list.
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyID", companyId);
        map.put("orderId", out_trade_no);
        HttpRequestManage.getRequest("yee/payQuery", map, callback);
    }

    //检查版本更新
    public static void getAppVersionInfo(int companyid, HttpRequestManage.httpCallback callback) {
        // The company goes under companyId with a lower-case d.
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyId", companyid);
        HttpRequestManage.getRequest("app/getAppVersionInfo", map, callback);
    }

    //验证账号和邮箱
    public static void verificationAccountAndEmail(String userName, String emailBox,int companyId, HttpRequestManage.httpCallback callback) {
        // First of four email-reset calls that all send userName and companyID:
        // verificationAccountAndEmail, sendCodeToEmailBox, verificationCode and resetPassword.
        // Nothing in the code enforces an order between them, so the caller must sequence them.
        HashMap<String, Object> map = new HashMap<>();
        map.put("userName", userName);
        map.put("emailBox", emailBox);
        map.put("companyID", companyId);
        HttpRequestManage.getRequest("app/verificationAccountAndEmail", map, callback);
    }
    //发送验证码到邮箱
    public static void sendCodeToEmailBox(String userName, String emailBox,int companyId, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userName", userName);
        map.put("emailBox", emailBox);
        map.put("companyID", companyId);
        HttpRequestManage.getRequest("app/sendCodeToEmailBox", map, callback);
    }
    /**
     * The code typed by the user goes under code. The result comes only through callback, and
     * nothing here records it.
     */
    public static void verificationCode(String userName, String code,int companyId, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userName", userName);
        map.put("code", code);
        map.put("companyID", companyId);
        HttpRequestManage.getRequest("app/verificationEmailCode", map, callback);
    }

    public static void resetPassword(String userName, String newPw,int companyId, HttpRequestManage.httpCallback callback) {
        // Of the four email-reset calls, only this one posts, as the other password-bearing calls
        // here do.
        HashMap<String, Object> map = new HashMap<>();
        map.put("userName", userName);
        map.put("newpw", newPw);
        map.put("companyID", companyId);
        HttpRequestManage.postRequest("app/resetPassword", map, callback);
    }
    //获取业务员列表
    public static void getSalesmanList(int companyId,HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyID", companyId);
        HttpRequestManage.getRequest("app/getSalesmanList", map, callback);
    }

    public static void collectProduct(int pid, int uid,HttpRequestManage.httpCallback callback) {
        // Sends pid and uid only, and the same pair is sent whether or not the product is already
        // collected.
        HashMap<String, Object> map = new HashMap<>();
        map.put("pid", pid);
        map.put("uid", uid);
        HttpRequestManage.getRequest("app/appCollect", map, callback);
    }
    //获取所有收藏产品
    public static void getAllFavoriteData(int uid,HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpRequestManage.getRequest("app/getAllFavoriteData", map, callback);
    }
    //取消收藏
    public static void delFavoriteData(List<Favorite> favorites, int uid,HttpRequestManage.httpCallback callback) {
        // Favorite IDs go under fids[i], and uid is added after the loop. Favorites 2 and 5 give
        // fids[0]=2 and fids[1]=5.
        HashMap<String, Object> map = new HashMap<>();
        for(int i = 0; i < favorites.size(); i++){
            int id = favorites.get(i).getId();
            map.put("fids["+ i +"]", id);
        }
        map.put("uid", uid);
        HttpRequestManage.getRequest("app/delFavoriteProduct", map, callback);
    }

    //浏览记录
    public static void getBrowsLogData(int uid, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpRequestManage.getRequest("app/getBrowseLogData", map, callback);
    }
    //删除浏览记录， 多个
    public static void deleteBrowseData(List<BrowseLog> browseLogs, HttpRequestManage.httpCallback callback) {
        // Sends only bids[i], with no uid, so records are picked by ID alone. deleteAllBrowseData
        // clears by uid instead.
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < browseLogs.size(); i++) {
            int bid = browseLogs.get(i).getId();
            map.put("bids[" + i + "]", bid);
        }
        HttpRequestManage.getRequest("app/appDelBrowselog", map, callback);
    }
    //清空浏览记录
    public static void deleteAllBrowseData(int uid, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpRequestManage.getRequest("app/appAllDelBrowselog", map, callback);
    }

    //获取相关推荐
    public static void getProductRecommData(int cid, int uid, HttpRequestManage.httpCallback callback) {
        // Related products are requested by category and user, not by product ID.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("cid", cid);
        HttpRequestManage.getRequest("app/getProductSameRecom", map, callback);
    }

    //获取活动界面数据
    public static void getHomeActivityData(int uid, int companyId, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("companyID", companyId);
        HttpRequestManage.getRequest("app/getHomeActionData", map, callback);
    }

    //获取活动产品信息
    public static void getStoreActivityProductList(int page, int uid, int companyId, String type, HttpRequestManage.httpCallback callback) {
        // type is a string sent under activityType beside the page and company.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("uid", uid);
        map.put("companyID", companyId);
        map.put("activityType", type);
        HttpRequestManage.getRequest("app/getStoreActionProductData", map, callback);
    }

    public static void getStoreUserInfo(int uid, int storeCompanyId, HttpRequestManage.httpCallback callback) {
        // The store's company goes under storeCompanyId, a key separate from companyID.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("storeCompanyId", storeCompanyId);
        HttpRequestManage.getRequest("app/getStoreUserInfo", map, callback);
    }

    //获取单个活动数据
    public static void getSingleActivity(int uid, int companyId, int activityId, int pageSize, HttpRequestManage.httpCallback callback) {
        // pageSize is sent without a page number.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("companyID", companyId);
        map.put("activityId", activityId);
        map.put("pageSize", pageSize);
        HttpRequestManage.getRequest("app/getActionListById", map, callback);
    }

    //获取特价活动
    public static void getActivityTejiaData(int page, int pageSize, int uid, int companyId, int discountId, HttpRequestManage.httpCallback callback) {
        // Sends the same page and pageSize pair as getActivityManjianData. The activity is named
        // by discountID here and by fullReductionID there.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("uid", uid);
        map.put("companyID", companyId);
        map.put("discountID", discountId);
        HttpRequestManage.getRequest("app/getTejiaActionProductList", map, callback);
    }
    //获取满减活动
    public static void getActivityManjianData(int page, int pageSize, int uid, int companyId, int manjianId, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("uid", uid);
        map.put("companyID", companyId);
        map.put("fullReductionID", manjianId);
        HttpRequestManage.getRequest("app/getFullreductionActionProductList", map, callback);
    }

    //将这个主订单的订单项 全部导入到购物车
    public static void addOitemListToCart(int oid, int uid, int bussinessType, HttpRequestManage.httpCallback callback) {
        // Sends the order ID with userId and bussinessType, so one request asks for all of the
        // order's items to be put in the cart.
        HashMap<String, Object> map = new HashMap<>();
        map.put("oid", oid);
        map.put("userId", uid);
        map.put("bussinessType", bussinessType);
        HttpRequestManage.getRequest("app/appBuyAgainWithBussiness", map, callback);
    }

    //获取相关兑换商品
    public static void getExchangeProductListData(int pid, int uid, int companyId, HttpRequestManage.httpCallback callback) {
        // Asks for exchange products tied to one product, sent as pid with uid and companyID.
        HashMap<String, Object> map = new HashMap<>();
        map.put("pid", pid);
        map.put("uid", uid);
        map.put("companyID", companyId);
        HttpRequestManage.getRequest("app/getExchangeProductsData", map, callback);
    }

    //获取购物车兑换商品
    public static void getShopcartProductExchangelistData(int bindOiid, HttpRequestManage.httpCallback callback) {
        // bindOiid is sent under shopcartOiid.
        HashMap<String, Object> map = new HashMap<>();
        map.put("shopcartOiid", bindOiid);
        HttpRequestManage.getRequest("app/getShopcartProductExchangeList", map, callback);
    }

    //加入多个兑换商品
    public static void addExchangeProductToShopcart(MainApplication myApp, int shopcartOiid, List<OrderItemBean> orderItems, HttpRequestManage.httpCallback callback) {
        // mainOiid links every item to one cart line. Each item sends pid, number, promoteprice
        // and chosed, but sends id only when it is non-zero and exchangestate only when it is
        // positive. Items with ids 0 and 5 therefore give no ois[0].id but do give ois[1].id=5.
        HashMap<String, Object> map = new HashMap<>();
        map.put("mainOiid", shopcartOiid);
        for (int i = 0; i < orderItems.size(); i++) {
            int oid = orderItems.get(i).getId();
            if (oid != 0) {
                map.put("ois[" + i + "].id", oid);
            }
            map.put("ois[" + i + "].pid", orderItems.get(i).getProduct().getId());
            map.put("ois[" + i + "].number", orderItems.get(i).getNumber());
            // The price is worked out on the device from myApp's current sale price type and scale
            // number, so it follows whatever the application holds for those two values.
            // getProduct() must not be null.
            float price = orderItems.get(i).getProduct().getPromoteprice(myApp.getSalePriceType(), myApp.getScalenumber());
            map.put("ois[" + i + "].promoteprice", price);
            if (orderItems.get(i).getExchangestate() > 0) {
                int exchangestate = orderItems.get(i).getExchangestate();
                map.put("ois[" + i + "].exchangestate", exchangestate);
            }
            map.put("ois[" + i + "].chosed", orderItems.get(i).getChosed());
        }
        HttpRequestManage.getRequest("app/addExchangeProductToShopcart", map, callback);

    }

    //聊天部分
    public static void getChatSocketUrl(HttpRequestManage.httpCallback callback) {
        // Takes no parameters, and the chat address arrives only through callback.
        HashMap<String, Object> map = new HashMap<>();
        HttpRequestManage.getRequest("app/appGetRealmName", map, callback);
    }

    //query chat log
    public static void getStoreChatLog(int uid, int companyId, HttpRequestManage.httpCallback callback) {
        // Chat history is requested per user and company.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("companyID", companyId);
        HttpRequestManage.getRequest("app/appTalkNotes", map, callback);
    }

    //获取表情列表
    public static void getAllEmoji(HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        HttpRequestManage.getRequest("app/getAllEmoji", map, callback);
    }


    public static void getProductAreaList(int companyId, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyID", companyId);
        HttpRequestManage.getRequest("app/getAllProductArea", map, callback);
    }

    //提交订单砍价
    public static void submitBargainData(List<OrderItemBean> orderItems, String message, HttpRequestManage.httpCallback callback) {
        // The indexed keys use the prefix orderItems[i] instead of ois[i]. Each line sends its id
        // and bargainPrice at the same index, and message applies to all of them.
        HashMap<String, Object> map = new HashMap<>();
        for(int i = 0; i < orderItems.size(); i++){
            map.put("orderItems[" + i + "].id", orderItems.get(i).getId());
            map.put("orderItems[" + i + "].bargainPrice", orderItems.get(i).getBargainPrice());
        }
        map.put("message", message);
        HttpRequestManage.getRequest("app/submitBargain", map, callback);
    }

    //获取店招
    public static void getAdShopData(int companyId, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyID", companyId);
        HttpRequestManage.getRequest("app/getAdShopData", map, callback);
    }


    public static void getCompanyhonor(int companyId, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyID", companyId);
        HttpRequestManage.getRequest("app/getCompanyhonor", map, callback);
    }

    //产品热销和是否爆款
    public static void getProductPopData(int companyId, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyID", companyId);
        HttpRequestManage.getRequest("app/getProductPopData", map, callback);
    }

    public static void getLunbotuData(int companyId, int uid, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyID", companyId);
        map.put("uid", uid);
        HttpRequestManage.getRequest("app/getLunbotuData", map, callback);
    }

    //查询退款
    public static void checkRefundEffective(int oid, int companyId, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("oid", oid);
        map.put("companyID", companyId);
        HttpRequestManage.getRequest("app/checkRefundEffective", map, callback);
    }

    //发送crash的log日志
    public static void sendCrash(int companyId, String logMsg, HttpRequestManage.httpCallback callback) {
        // Sends the log as text under msg through getRequest, whereas sendCrashFile uploads a
        // file.
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyID", companyId);
        map.put("msg", logMsg);
        HttpRequestManage.getRequest("app/sendCrashLog", map, callback);
    }

    //send msg to shoujihao
    public static void sendSmsCodeFindPw(int companyID, String mobile, String appId, HttpRequestManage.httpCallback callback) {
        // sendSmsCodeFindPw and sendSmsCodeRegister send identical keys and differ only in path,
        // so the path alone decides which flow the code is issued for.
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyID", companyID);
        map.put("phoneNumber", mobile);
        map.put("appId", appId);
        HttpRequestManage.getRequest("app/sendSmsCodeFindPw", map, callback);
    }

    //send msg to shoujihao
    public static void sendSmsCodeRegister(int companyID, String mobile, String appId, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyID", companyID);
        map.put("phoneNumber", mobile);
        map.put("appId", appId);
        HttpRequestManage.getRequest("app/sendRegisterSmsCode", map, callback);
    }

    /**
     * checkOrderBargain and getOrderBargain each send a single oid and differ only in path.
     */
    public static void checkOrderBargain(int oid, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("oid", oid);
        HttpRequestManage.getRequest("app/checkOrderBargain", map, callback);
    }
    //获取订单砍价消息
    public static void getOrderBargain(int oid, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("oid", oid);
        HttpRequestManage.getRequest("app/getOrderBargain", map, callback);
    }

    public static void searchCustomerDataList(int companyID, String userName, String searchKey, HttpRequestManage.httpCallback callback) {
        // userName and searchKey are passed unchanged with companyID.
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyID", companyID);
        map.put("userName", userName);
        map.put("searchKey", searchKey);
        HttpRequestManage.getRequest("app/searchCustomerData", map, callback);
    }

    //添加到购物车
    public static void addProductToCart(int pid, int uid, float num, int bussinessType, int type, HttpRequestManage.httpCallback callback) {
        // type is sent under the key add. num is a float, like the other cart quantity calls.
        HashMap<String, Object> map = new HashMap<>();
        map.put("pid", pid);
        map.put("uid", uid);
        map.put("num", num);
        map.put("bussinessType", bussinessType);
        map.put("add", type);
        HttpRequestManage.getRequest("app/addUserCart", map, callback);
    }
    //查看客户购物车数据
    public static void customerCartShow(int uid, HttpRequestManage.httpCallback callback) {
        // Only uid is sent.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpRequestManage.getRequest("app/customerCartShow", map, callback);
    }
    //客户端替换购物车数量
    public static void replaceCartProductNum(int uid, HttpRequestManage.httpCallback callback) {
        // Sends uid alone, and no replacement quantity appears in the request.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpRequestManage.getRequest("app/appReplaceCartsNumber", map, callback);
    }

    //首页菜单
    public static void getHomeCategorys(int companyId, HttpRequestManage.httpCallback httpCallback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyID", companyId);
        HttpRequestManage.getRequest("app/appGetHomeCategorys", map, httpCallback);
    }

    //上传发票抬头
    public static void uploadInvoiceHeader(int uid, InvoiceHeader invoiceHeader, HttpRequestManage.httpCallback httpCallback) {
        // Four header fields are always sent. bankname, banknumber, address and phone are added
        // only when TextUtils.isEmpty is false, that is when they are neither null nor empty, so
        // an unset value is left out instead of being sent blank.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("companyid", invoiceHeader.getCompanyid());
        map.put("headertype", invoiceHeader.getHeadertype());
        map.put("headername", invoiceHeader.getHeadername());
        map.put("dutyid", invoiceHeader.getDutyid());
        if(!TextUtils.isEmpty(invoiceHeader.getBankname())){
            map.put("bankname", invoiceHeader.getBankname());
        }
        if(!TextUtils.isEmpty(invoiceHeader.getBanknumber())){
            map.put("banknumber", invoiceHeader.getBanknumber());
        }
        if(!TextUtils.isEmpty(invoiceHeader.getAddress())){
            map.put("address", invoiceHeader.getAddress());
        }
        if(!TextUtils.isEmpty(invoiceHeader.getPhone())){
            map.put("phone", invoiceHeader.getPhone());
        }
        HttpRequestManage.getRequest("app/uploadInvoiceHeader", map, httpCallback);
    }

    public static void getInvoiceHeaderList(int uid, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        HttpRequestManage.getRequest("app/invoiceHeaderList", map, callback);
    }

    public static void updateOrderInvoiceInfo(Invoice invoice, List<OrderItemBean> selectItems,
                                              HttpRequestManage.httpCallback callback) {
        // Builds the header part as uploadInvoiceHeader does, with the same four optional fields
        // dropped when null or empty, plus the order, user and total fields from the invoice.
        HashMap<String, Object> map = new HashMap<>();
        map.put("oid", invoice.getOid());
        map.put("ordercode", invoice.getOrdercode());
        map.put("uid", invoice.getUid());
        map.put("username", invoice.getUsername());
        map.put("companyid", invoice.getCompanyid());
        map.put("headertype", invoice.getHeadertype());
        map.put("headername", invoice.getHeadername());
        map.put("dutyid", invoice.getDutyid());
        if(!TextUtils.isEmpty(invoice.getBankname())){
            map.put("bankname", invoice.getBankname());
        }
        if(!TextUtils.isEmpty(invoice.getBanknumber())){
            map.put("banknumber", invoice.getBanknumber());
        }
        if(!TextUtils.isEmpty(invoice.getAddress())){
            map.put("address", invoice.getAddress());
        }
        if(!TextUtils.isEmpty(invoice.getPhone())){
            map.put("phone", invoice.getPhone());
        }
        map.put("invoicetotal", invoice.getInvoicetotal());
        //orderItem
        for (int i = 0; i < selectItems.size(); i++) {
            // Each chosen item sends its id and invoiceprice at the same index. Items 21 and 22
            // with invoice prices 10.5 and 3.5 give ois[0].id=21, ois[0].invoiceprice=10.5,
            // ois[1].id=22 and ois[1].invoiceprice=3.5.
            map.put("ois[" + i + "].id", selectItems.get(i).getId());
            float num = selectItems.get(i).getInvoiceprice();
            map.put("ois[" + i + "].invoiceprice", num);
        }
        HttpRequestManage.getRequest("app/orderApplyInvoiceItem", map, callback);
    }
    //兑换
    public static void getActivityExchangeList(int companyId, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyID", companyId);
        HttpRequestManage.getRequest("app/getActivityExchangeList", map, callback);
    }


    public static void getMainExchangeProductList(int page, int mainid, int uid, HttpRequestManage.httpCallback callback) {
        // mainid is sent under exchangeId, next to page and uid.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("uid", uid);
        map.put("exchangeId", mainid);
        HttpRequestManage.getRequest("app/getExchangeMainProducts", map, callback);
    }

    //首页公告
    public static void getGonggaoInfo(int companyId, String userOffice, HttpRequestManage.httpCallback callback) {
        // userOffice is sent under userOfficeType.
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyID", companyId);
        map.put("userOfficeType", userOffice);
        HttpRequestManage.getRequest("app/getGonggao", map, callback);
    }

    //获取优惠券
    public static void getUserCoupons(int uid, int companyId, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("companyID", companyId);
        HttpRequestManage.getRequest("app/getUserCouponsByCompany", map, callback);
    }

    public static void getOfenbuyProducts(int uid, String keyword, String category, int page, HttpRequestManage.httpCallback callback) {
        // category is sent under orderby, not as a category ID.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("keyword", keyword);
        map.put("orderby", category);
        map.put("page", page);

        HttpRequestManage.getRequest("app/getOfenBuyProducts", map, callback);
    }

    //首页分类打开页面
    public static void getHomeCategoryProducts(int uid, int categoryId, String keyword, String category, int page, HttpRequestManage.httpCallback callback) {
        // Uses the same keyword, orderby and page keys as getOfenbuyProducts, plus categoryId.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("categoryId", categoryId);
        map.put("keyword", keyword);
        map.put("orderby", category);
        map.put("page", page);
        HttpRequestManage.getRequest("app/homeMenuCategoryProducts", map, callback);
    }

    public static void getJifenProducts(int companyID, int uid, int categoryId, HttpRequestManage.httpCallback callback) {
        // categoryId and companyID go together with uid.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("categoryId", categoryId);
        map.put("companyID", companyID);
        HttpRequestManage.getRequest("app/getJifenProductsnew", map, callback);
    }

    public static void getActivityCouponId(int couponAid, HttpRequestManage.httpCallback httpCallback) {
        // getActivityCouponId and getActivityIntegtalId both send an activity ID under aid and
        // differ only in path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("aid", couponAid);
        HttpRequestManage.getRequest("app/getActivityCouponId", map, httpCallback);
    }

    public static void getActivityIntegtalId(int integralAid, HttpRequestManage.httpCallback httpCallback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("aid", integralAid);
        HttpRequestManage.getRequest("app/getActivityIntegtalId", map, httpCallback);
    }

    public static void commitOrderItemReview(OrderItemBean orderItem, int orderid, HttpRequestManage.httpCallback callback) {

        // Review fields are sent with a review. prefix, such as review.content and
        // review.productscore, next to the item id and orderId. getReview() must not be null.
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", orderItem.getId());
        map.put("review.content", orderItem.getReview().getContent());
        map.put("review.productscore", orderItem.getReview().getProductscore());
        map.put("review.logisticsscore", orderItem.getReview().getLogisticsscore());
        map.put("review.servescore", orderItem.getReview().getServescore());
        map.put("orderId", orderid);
        // Attaches the review images as files1 to files3, so a list of two adds files1 and files2.
        // Only sizes one, two and three add files, and any other size adds none. Unlike the
        // register uploads, multipartRequest then runs on the caller's thread.
        int size = orderItem.getImageFileList().size();
        if (size > 0){
            if(size == 1){
                map.put("files1", orderItem.getImageFileList().get(0));
            }else if(size == 2){
                map.put("files1", orderItem.getImageFileList().get(0));
                map.put("files2", orderItem.getImageFileList().get(1));
            }else if(size == 3){
                map.put("files1", orderItem.getImageFileList().get(0));
                map.put("files2", orderItem.getImageFileList().get(1));
                map.put("files3", orderItem.getImageFileList().get(2));
            }
        }
        HttpRequestManage.multipartRequest("app/commitOrderItemReview", map, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                callback.success(response, id);
            }

            @Override
            public void error(Call call, Exception e, int id) {
                callback.error(call, e, id);
            }
        });
    }

    public static void getProductReview(int pid, int page, int pageSize, HttpRequestManage.httpCallback httpCallback) {
        // page and pageSize both come from the caller unchecked.
        HashMap<String, Object> map = new HashMap<>();
        map.put("pid", pid);
        map.put("page", page);
        map.put("pageSize", pageSize);
        HttpRequestManage.getRequest("app/getProductReview", map, httpCallback);
    }

    public static void getOrderStatusAndPayMoney(int orderId, HttpRequestManage.httpCallback httpCallback) {
        // The order ID is sent under oid.
        HashMap<String, Object> map = new HashMap<>();
        map.put("oid", orderId);
        HttpRequestManage.getRequest("app/getOrderStatusAndPayMoney", map, httpCallback);
    }

    public static void getExpressSearchRoute(int cid, int order_id, HttpRequestManage.httpCallback httpCallback) {
        // cid is sent as companyID and order_id as oid.
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyID", cid);
        map.put("oid", order_id);
        HttpRequestManage.getRequest("app/appExpressSearchRoute", map, httpCallback);
    }

    public static void getUserIntegral(int cid, int uid, HttpRequestManage.httpCallback httpCallback) {
        // cid is sent as companyID. getUserInvoiceList uses the same pair of keys on another path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyID", cid);
        map.put("uid", uid);
        HttpRequestManage.getRequest("app/getUserIntegralLogList", map, httpCallback);
    }

    public static void getUserInvoiceList(int cid, int uid, HttpRequestManage.httpCallback httpCallback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyID", cid);
        map.put("uid", uid);
        HttpRequestManage.getRequest("app/getUserInvoiceList", map, httpCallback);
    }
}
