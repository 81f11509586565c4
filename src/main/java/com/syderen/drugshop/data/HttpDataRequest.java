/*
 * Builds the request parameters for each server call the shop app makes and hands them to
 * HttpRequestManage, which performs the request and reports back through the caller's
 * httpCallback. Each static method makes a fresh map, fills it with keys the endpoint reads, and
 * passes it to one of three senders. getRequest takes a relative path, getShopRequest takes an
 * absolute base plus a method name, and multipartRequest is used when File values ride along. The
 * class has no fields, so calls share no state and need no particular order. Lists are flattened
 * into indexed keys such as ois[0].pid so the map stays flat.
 */
package com.syderen.drugshop.data;

import android.text.TextUtils;

import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.tool.CommonUtil;
import com.syderen.drugshop.MainApplication;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HttpDataRequest {
    public static void getCategory(int cid, HttpRequestManage.httpCallback callback) {
    }

    /**
     * 请求公司信息，包括服务器、公司Id和管理员接口
     *
     * @param callback
     */
    public static void SplashConnect(HttpRequestManage.httpCallback callback) {
        // The map is left empty, so this request carries no arguments of its own. The path is
        // relative and no base address is given here, so where the request goes is decided inside
        // HttpRequestManage, unlike getAppMenu, which names its server explicitly.
        HashMap<String, Object> params = new HashMap<>();
        HttpRequestManage.getRequest("app/appConnect", params, callback);
    }

    /**
     * Uses getShopRequest, which takes a full base address and a separate method name rather than
     * one relative path. This method and getAppMenu2 send the same companyID map and the same
     * getAppMenu method name and differ only in that base address, so a caller chooses the server
     * by choosing the method.
     */
    public static void getAppMenu(int companyId, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyID", companyId);
        HttpRequestManage.getShopRequest("http://appmenu.example/PCwebsite/app/", "getAppMenu", params, callback);
    }

    public static void getAppMenu2(int companyId, HttpRequestManage.httpCallback callback) {
        // Built the same way as getAppMenu, with nothing shared between them, so a change to the
        // parameters of one has to be repeated in the other by hand.
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyID", companyId);
        HttpRequestManage.getShopRequest("http://appmenu2.example/PCwebsite/app/", "getAppMenu", params, callback);
    }

    /**
     * 用户注册
     *
     * @param name
     * @param password
     * @param companyName
     * @param uid
     * @param callback
     */
    public static void userRegister(String name, String password, String companyName,
                                    int uid, int ywyId, HttpRequestManage.httpCallback callback) {
        // Keys are case-sensitive strings sent exactly as written: Name is capitalised here and in
        // userLoginCompany, while companyName and uid are not. Unlike publicUserRegister, which
        // identifies the company by its numeric companyID, this call sends the company by name
        // plus the extra ywyId value.
        HashMap<String, Object> params = new HashMap<>();
        params.put("Name", name);
        params.put("password", password);
        params.put("companyName", companyName);
        params.put("uid", uid);
        params.put("ywyId", ywyId);
        HttpRequestManage.getRequest("app/appRegisterWithywy", params, callback);
    }

    /**
     * 公开注册
     *
     * @param name
     * @param password
     * @param companyId
     * @param uid
     * @param callback
     */
    public static void publicUserRegister(String name, String password, int companyId,
                                          int uid, HttpRequestManage.httpCallback callback) {
        // Same shape as userRegister except that the company goes as the int companyID and no
        // ywyId is sent; both post to different paths, so the choice of method decides which
        // registration the server runs.
        HashMap<String, Object> params = new HashMap<>();
        params.put("Name", name);
        params.put("password", password);
        params.put("companyID", companyId);
        params.put("uid", uid);
        HttpRequestManage.getRequest("app/appPublicRegister", params, callback);
    }

    public static void touristLogin(int companyId, HttpRequestManage.httpCallback callback) {
        // The map holds only the companyID entry; no name or password is added, which is the one
        // difference from userLoginCompany besides the path.
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyID", companyId);
        HttpRequestManage.getRequest("app/touristLogin", params, callback);
    }

    /**
     * Looks a user up by numeric id alone. Int arguments here and throughout the class are
     * autoboxed to Integer by put, so the map only ever holds objects and HttpRequestManage
     * decides how each is written out.
     */
    public static void getUser(int uid, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        HttpRequestManage.getRequest("app/appgetUser", params, callback);
    }

    /**
     * 根据公司Id登录获取用户信息
     *
     * @param companyId
     * @param name
     * @param password
     * @param token
     */
    public static void userLoginCompany(int companyId, String name, String password, String token,
                                        HttpRequestManage.httpCallback callback) {
        // The device token travels in the same map as the credentials under deviceToken. No
        // argument is checked: a null name, password or token is still put, because HashMap
        // accepts null values, and the result is left to HttpRequestManage and the server.
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyID", companyId);
        params.put("Name", name);
        params.put("password", password);
        params.put("deviceToken", token);
        HttpRequestManage.getRequest("app/appLoginWithToken", params, callback);
    }

    /**
     * 检查公司名称
     *
     * @param uid
     * @param companyName
     * @param callback
     */
    public static void checkUserCompanyName(int uid, String companyName, HttpRequestManage.httpCallback callback) {
        // Sends the account id with a proposed company name; the outcome arrives only through the
        // callback, so a caller must wait for it before acting on the name.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("companyName", companyName);
        HttpRequestManage.getRequest("app/checkUserCompanyName", params, callback);
    }

    /**
     * 注册第二步
     * 保存注册信息
     */
    public static void updateRegisterMessageInfo(UserBean userBean,
                                                 HttpRequestManage.httpCallback callback) {
        // Copies eleven UserBean fields, id through legalpersonid, straight into the map. userBean
        // must not be null, since every getter is called on it directly. Values go out as the
        // getters return them, with no trimming or blank checks, unlike uploadInvoiceHeader, which
        // leaves empty optional fields out.
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", userBean.getId());
        params.put("mailbox", userBean.getMailbox());
        params.put("phone", userBean.getPhone());
        params.put("fullname", userBean.getFullname());
        params.put("ourcompanytype", userBean.getOurcompanytype());
        params.put("usertype", userBean.getUsertype());
        params.put("businesslicensecode", userBean.getBusinesslicensecode());
        params.put("region", userBean.getRegion());
        params.put("address", userBean.getAddress());
        params.put("legalperson", userBean.getLegalperson());
        params.put("legalpersonid", userBean.getLegalpersonid());
        HttpRequestManage.getRequest("app/UpdRegisterMessageInfo", params, callback);
    }

    /**
     * 注册第三步
     * 上传注册照片
     */
    public static void updateRegisterInfo(UserBean userBean, File business,
                                          File medical, File product, File budongchan,
                                          File isp, HttpRequestManage.httpCallback callback) {
        // The map is built and the upload started on a new background thread, so this method
        // returns at once and the caller cannot assume the request has begun when it does. The
        // inner Runnable captures userBean, the five File arguments and callback, which Java
        // allows only because none of them is reassigned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The same userBean.getId() value that updateRegisterMessageInfo sends as id is
                // sent here as uid, so the two registration calls name the account with different
                // keys.
                Map<String, Object> params = new HashMap<>();
                params.put("uid", userBean.getId());
                params.put("cardduedate", userBean.getCardduedate());
                params.put("manageduedate", userBean.getManageduedate());
                // Each photo goes under its own numbered key, files1 to files5, in the fixed order
                // business, medical, product, budongchan, isp. Swapping arguments at the call site
                // swaps which slot a photo lands in, and nothing here checks that a File exists or
                // is non-null.
                params.put("files1", business);
                params.put("files2", medical);
                params.put("files3", product);
                params.put("files4", budongchan);
                params.put("files5", isp);
                // The anonymous callback forwards success and error unchanged, requestCode
                // included, so the caller sees the same result as if its callback had been passed
                // straight through. It runs on whatever thread multipartRequest reports on, not on
                // the thread that called updateRegisterInfo.
                HttpRequestManage.multipartRequest("app/UpdRregister2", params, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int requestCode) {
                        callback.success(response, requestCode);
                    }

                    @Override
                    public void error(Call call, Exception e, int requestCode) {
                        callback.error(call, e, requestCode);
                    }
                });

            }

        }).start();
    }

    /**
     * 获取全部一级分类
     *
     * @param companyId
     * @param callback
     */
    public static void getAllCategory(int companyId, HttpRequestManage.httpCallback callback) {
        // Returns top-level categories for one company; the id of an entry from this result is
        // what getChildCategory takes as parentCid.
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyID", companyId);
        HttpRequestManage.getRequest("app/getAllCategory", params, callback);
    }

    /**
     * 查询二级分类
     *
     * @param companyId
     * @param parentCid
     * @param callback
     */
    public static void getChildCategory(int companyId, int parentCid, HttpRequestManage.httpCallback callback) {
        // companyId and parentCid are both plain ints side by side in the signature, so passing
        // them in the wrong order compiles and silently asks for the wrong category.
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyID", companyId);
        params.put("parentCid", parentCid);
        HttpRequestManage.getRequest("app/getLevelCategory", params, callback);
    }

    /**
     * 获取全部商品
     *
     * @param page
     * @param uid
     * @param callback
     */
    public static void getAllProducts(int page, int uid, int companyId, HttpRequestManage.httpCallback callback) {
        // page is passed through without bounds checks; whether paging starts at 0 or 1 is
        // whatever the server expects, and this method does not adjust it.
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("uid", uid);
        params.put("companyID", companyId);
        HttpRequestManage.getRequest("app/appAllProduct", params, callback);
    }

    public static void getStoreShopProduct(int page, int uid, int companyId, String saleType,
                                           HttpRequestManage.httpCallback callback) {
        // The argument named saleType is sent under the key sortType, so its accepted values are
        // sort orders as the endpoint defines them, not anything checked here.
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("uid", uid);
        params.put("companyID", companyId);
        params.put("sortType", saleType);
        HttpRequestManage.getRequest("app/appShopProduct", params, callback);
    }

    /**
     * 首页按一级分类查询商品
     *
     * @param page
     * @param uid
     * @param firstCid
     * @param callback
     */
    public static void getCategoryAllProduct(int page, int uid, int companyId, int firstCid,
                                             HttpRequestManage.httpCallback callback) {
        // Adds firstCid to the page, uid and companyID set that getAllProducts sends, and posts to
        // a different path; firstCid comes after companyId in the signature, and both are ints.
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("uid", uid);
        params.put("companyID", companyId);
        params.put("firstCid", firstCid);
        HttpRequestManage.getRequest("app/appFirstCategoryProduct", params, callback);
    }

    /**
     * 商品列表筛选条件条件查询
     *
     * @param page
     * @param uid
     * @param firstCid
     * @param secondCid
     * @param productArea
     * @param keyword
     * @param callback
     */
    public static void getConditionProductList(int page, int uid, int companyId, int firstCid, int secondCid,
                                               String productArea, String keyword, HttpRequestManage.httpCallback callback) {
        // Every filter is put on each call, whether used or not. A null productArea or keyword is
        // stored as a null value and an unused category id as whatever int the caller passes, so
        // the server decides what an empty filter means. productArea goes out under the key area.
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("uid", uid);
        params.put("companyID", companyId);
        params.put("firstCid", firstCid);
        params.put("secondCid", secondCid);
        params.put("area", productArea);
        params.put("keyword", keyword);
        HttpRequestManage.getRequest("app/getConditionProductList", params, callback);
    }

    /**
     * 查询产品列表
     *
     * @param page
     * @param uid
     * @param cid
     * @param callback
     */
    public static void getCategoryProductList(int page, int uid, int cid, HttpRequestManage.httpCallback callback) {
        // Only a category id scopes this listing; no companyID is sent, unlike getAllProducts and
        // getCategoryAllProduct.
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("uid", uid);
        params.put("cid", cid);
        HttpRequestManage.getRequest("app/appCategoryProList", params, callback);
    }

    /**
     * 多级商品列表
     *
     * @param page
     * @param uid
     * @param cid
     * @param callback
     */
    public static void getCategoryProductListByLevel(int page, int uid, int cid, int cidLevel, HttpRequestManage.httpCallback callback) {
        // Adds cidLevel beside cid and posts to its own path. The two ints are positional, so a
        // call must keep cid before cidLevel or the server receives them swapped.
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("uid", uid);
        params.put("cid", cid);
        params.put("cidLevel", cidLevel);
        HttpRequestManage.getRequest("app/appCategoryLevelList", params, callback);
    }

    public static void getShopCategoryProductList(int page, int uid, int shopcid,
                                                  HttpRequestManage.httpCallback callback) {
        // Uses shopcid, a separate id from the cid of the category calls; the same key appears in
        // searchShopcidProduct.
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("uid", uid);
        params.put("shopcid", shopcid);
        HttpRequestManage.getRequest("app/appShopCategoryProductList", params, callback);
    }

    /**
     * 产品详情
     *
     * @param pid
     * @param uid
     * @param callback
     */
    public static void getProductDetailInfo(int pid, int uid, HttpRequestManage.httpCallback callback) {
        // The signature takes pid before uid, while updateProductCartNum takes uid before pid.
        // Both are plain ints, so a swapped call compiles and fetches the wrong product or user.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pid", pid);
        params.put("uid", uid);
        HttpRequestManage.getRequest("app/getProductDetailData", params, callback);
    }

    /**
     * 订单确认，获取购物车选中产品
     *
     * @param type，1 购物车，2立即购买
     * @param uid
     * @param callback
     */
    public static void orderConfirm(List<OrderItemBean> shopcartData, int type, int uid, int couponId,
                                    HttpRequestManage.httpCallback callback) {
        // Flattens the list into indexed keys. With type 1 and two items the map holds ois[0].id,
        // ois[0].uid, ois[0].pid, ois[0].number, the same four for ois[1], and couponId: nine
        // entries. Any other type gives seven, because id is skipped. A null list throws on
        // size(); an empty list sends only couponId.
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < shopcartData.size(); i++) {
            // Only type 1 sends each item's own id; for every other type that key is left out and
            // the item is described by uid, pid and number alone.
            if (type == 1) {
                params.put("ois[" + i + "].id", shopcartData.get(i).getId());
            }
            params.put("ois[" + i + "].uid", uid);
            // getProduct() must be non-null for every item, since the pid is read from the product
            // rather than from the item; a null product throws before any request is made.
            params.put("ois[" + i + "].pid", shopcartData.get(i).getProduct().getId());
            params.put("ois[" + i + "].number", shopcartData.get(i).getNumber());
        }
        // couponId is put after the loop and on every call, including when the caller has none and
        // passes 0, so the key is always present.
        params.put("couponId", couponId);
        HttpRequestManage.getRequest("app/appConfirmOrders", params, callback);
    }

    /**
     * 订单提交
     *
     * @param type，1 购物车，2 积分兑换，其他 立即购买
     * @param shopcartData
     * @param uid
     * @param address
     * @param post
     * @param receiver
     * @param mobile
     * @param businessBuyType
     * @param couponId
     * @param callback
     */
    public static void submitOrderList(List<UserOrderInfoBean> shopcartData, int type, int uid,
                                       String address, String post, String receiver, String mobile,
                                       int businessBuyType, int couponId, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // uid and couponId are sent once at the top level, and uid is repeated inside each order
        // entry as orders[i].uid.
        params.put("uid", uid);
        params.put("couponId", couponId);
        // Address, post, receiver, mobile and businessbuytype come from the method arguments and
        // so are identical in every order. Usermessage, total, the three invoice fields and
        // companyid come from each order bean and may differ per order.
        for (int i = 0; i < shopcartData.size(); i++) {
            params.put("orders[" + i + "].uid", uid);
            params.put("orders[" + i + "].address", address);
            params.put("orders[" + i + "].post", post);
            params.put("orders[" + i + "].receiver", receiver);
            params.put("orders[" + i + "].mobile", mobile);
            params.put("orders[" + i + "].usermessage", shopcartData.get(i).getUsermessage());
            params.put("orders[" + i + "].total", shopcartData.get(i).getTotal());
            params.put("orders[" + i + "].businessbuytype", businessBuyType);
            params.put("orders[" + i + "].invoicetype", shopcartData.get(i).getInvoicetype());
            params.put("orders[" + i + "].invoiceHeaderId", shopcartData.get(i).getInvoiceHeaderId());
            params.put("orders[" + i + "].invoicePrice", shopcartData.get(i).getInvoicePrice());
            params.put("orders[" + i + "].companyid", shopcartData.get(i).getCompanyid());
            List<OrderItemBean> orderItems = shopcartData.get(i).getOrderItems();
            // For type 1, every item of each order contributes its id and invoiceprice. An order
            // with items A and B at i = 0 yields orders[0].orderItems[0].id,
            // orders[0].orderItems[0].invoiceprice, orders[0].orderItems[1].id and
            // orders[0].orderItems[1].invoiceprice.
            if (type == 1) {
                for (int m = 0; m < orderItems.size(); m++) {
                    params.put("orders[" + i + "].orderItems[" + m + "].id", orderItems.get(m).getId());
                    params.put("orders[" + i + "].orderItems[" + m + "].invoiceprice", orderItems.get(m).getInvoiceprice());
                }
            } else {
                // For any type other than 1, only the first item of each order is read, by pid and
                // number rather than id, and later items are not sent. Each order's item list must
                // therefore hold at least one item, or get(0) throws IndexOutOfBoundsException.
                params.put("orders[" + i + "].orderItems[0].pid", orderItems.get(0).getPid());
                params.put("orders[" + i + "].orderItems[0].number", orderItems.get(0).getNumber());
                params.put("orders[" + i + "].orderItems[0].invoiceprice", orderItems.get(0).getInvoiceprice());
            }
        }
        // The map is the same for type 2 and for every other non-1 type; only the endpoint
        // differs. Type 1 goes to cart submission, type 2 to appSubmitCartOrders' sibling
        // requestJifenPay, and any other value, 0 included, to appSubmitOrderByProduct2.
        if (type == 1) {
            HttpRequestManage.getRequest("app/appSubmitCartOrders", params, callback);
        } else if (type == 2) {
            HttpRequestManage.getRequest("app/requestJifenPay", params, callback);
        } else {
            HttpRequestManage.getRequest("app/appSubmitOrderByProduct2", params, callback);
        }
    }

    /**
     * 提交订单后获取订单详情
     *
     * @param data
     * @param callback
     */
    public static void getOrderData(List<UserOrderInfoBean> data, HttpRequestManage.httpCallback callback) {
        // Sends only the id of each order as orders[i].id. An empty list produces an empty map,
        // and the request is still made.
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < data.size(); i++) {
            params.put("orders[" + i + "].id", data.get(i).getId());
        }
        HttpRequestManage.getRequest("app/getOrderData", params, callback);
    }


    /**
     * 获取用户全部地址
     *
     * @param uid
     * @param callback
     */
    public static void getAddressList(int uid, HttpRequestManage.httpCallback callback) {
        // The address list is scoped by uid only; addAddressInfo is the one address call here that
        // also sends a company id.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        HttpRequestManage.getRequest("app/appAddressShow", params, callback);
    }

    /**
     * 添加地址
     *
     * @param uid
     * @param addressBean
     * @param callback
     */
    public static void addAddressInfo(int uid, int companyId, AddressBean addressBean,
                                      HttpRequestManage.httpCallback callback) {
        // code is always the same fixed literal rather than anything taken from addressBean.
        // companyid is lower-case here, while most calls use companyID, and keys go out exactly as
        // written. defaul is spelled as the endpoint reads it, so renaming the key changes the
        // parameter the server receives.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("fuzzyAddress", addressBean.getFuzzyAddress());
        params.put("detailedAddress", addressBean.getDetailedAddress());
        params.put("addressee", addressBean.getAddressee());
        params.put("telephone", addressBean.getTelephone());
        params.put("defaul", addressBean.getDefaul());
        params.put("code", "000000");
        params.put("companyid", companyId);
        HttpRequestManage.getRequest("app/appAddAddress", params, callback);
    }

    /**
     * 修改地址
     *
     * @param uid
     * @param addressBean
     * @param callback
     */
    public static void updateUserAddress(int uid, AddressBean addressBean,
                                         HttpRequestManage.httpCallback callback) {
        // Same keys as addAddressInfo plus id, which selects the address to change; companyid is
        // not sent, so only the address's own id and uid identify it.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("id", addressBean.getId());
        params.put("fuzzyAddress", addressBean.getFuzzyAddress());
        params.put("detailedAddress", addressBean.getDetailedAddress());
        params.put("addressee", addressBean.getAddressee());
        params.put("telephone", addressBean.getTelephone());
        params.put("defaul", addressBean.getDefaul());
        params.put("code", "000000");
        HttpRequestManage.getRequest("app/appUpdAddress", params, callback);
    }

    /**
     * 删除地址
     *
     * @param uid
     * @param adrid
     * @param callback
     */
    public static void deleteAddress(int uid, int adrid, HttpRequestManage.httpCallback callback) {
        // The argument adrid is sent under the key addressId; uid accompanies it, so an address is
        // named by both the owner and its id.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("addressId", adrid);
        HttpRequestManage.getRequest("app/appDelAddress", params, callback);
    }

    /**
     * 请求支付结果
     *
     * @param outTradeNo
     * @param callback
     */
    public static void paySuccessResult(String outTradeNo,
                                        HttpRequestManage.httpCallback callback) {
        // The trade number the caller passes as outTradeNo goes out as payOrdercode, so the caller
        // must pass the value the payment step produced.
        HashMap<String, Object> params = new HashMap<>();
        params.put("payOrdercode", outTradeNo);
        HttpRequestManage.getRequest("app/appPayResult", params, callback);
    }

    /**
     * 获取订单状态的数量
     *
     * @param uid
     * @param callback
     */
    public static void getOrderStatusNumber(int uid, HttpRequestManage.httpCallback callback) {
        // Only uid is sent; the per-status counts come back in the callback response, and nothing
        // is cached here.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        HttpRequestManage.getRequest("app/appOrderSize", params, callback);
    }

    /**
     * 根据订单状态，查询客户或者业务员订单
     *
     * @param uid
     * @param orderStatus
     * @param userType
     * @param callback
     */
    public static void getOrderListByStatus(int page, int uid, String orderStatus, int userType,
                                            HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // page, uid and status are the same for both branches; only the path chosen below differs,
        // so the response shapes of the two endpoints are what callers must handle.
        params.put("page", page);
        params.put("uid", uid);
        params.put("status", orderStatus);
        // Only userType 1 selects the customer-order path. Every other value, including 0 and
        // negatives, goes to appOrderShow, so a new user type ends up there unless a branch is
        // added.
        if (userType == 1) {
            HttpRequestManage.getRequest("app/appCustomerOrderShow", params, callback);
        } else {
            HttpRequestManage.getRequest("app/appOrderShow", params, callback);
        }
    }

    /**
     * 业务员获取退款订单
     *
     * @param uid
     * @param callback
     */
    public static void getRefundOrderList(int uid, HttpRequestManage.httpCallback callback) {
        // Refunds are listed by uid alone, with no paging or status filter, unlike
        // getOrderListByStatus.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        HttpRequestManage.getRequest("app/appMyRefund", params, callback);
    }

    /**
     * 获取订单详情
     *
     * @param oid
     * @param callback
     */
    public static void getOrderInfo(int oid, HttpRequestManage.httpCallback callback) {
        // Sends oid to getOrderResult, while getOrderitemsData sends the same key to a different
        // path. The two calls are independent, so a screen needing both must issue both.
        HashMap<String, Object> params = new HashMap<>();
        params.put("oid", oid);
        HttpRequestManage.getRequest("app/getOrderResult", params, callback);
    }

    /**
     * 获取订单详情购物单
     *
     * @param oid
     * @param callback
     */
    public static void getOrderitemsData(int oid, HttpRequestManage.httpCallback callback) {
        // Takes the same oid as getOrderInfo but returns the order's item list from its own path.
        HashMap<String, Object> params = new HashMap<>();
        params.put("oid", oid);
        HttpRequestManage.getRequest("app/getOrderItemsData", params, callback);
    }

    /**
     * 获取购物车数量
     *
     * @param uid
     * @param callback
     */
    public static void getShopcartNum(int uid, HttpRequestManage.httpCallback callback) {
        // Counts the user's cart; no company id is sent, so the count is scoped by uid alone.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        HttpRequestManage.getRequest("app/appCartsNumber", params, callback);
    }

    /**
     * 购物车
     *
     * @param uid
     * @param callback
     */
    public static void getShopcartProducts(int uid, HttpRequestManage.httpCallback callback) {
        // Lists the cart by uid; countShopcartData takes items from such a list and sends back
        // their id, pid and number.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        HttpRequestManage.getRequest("app/appCartShow", params, callback);
    }

    /**
     * 计算购物车购物价格
     *
     * @param data
     * @param uid
     * @param callback
     */
    public static void countShopcartData(List<OrderItemBean> data, int uid, HttpRequestManage.httpCallback callback) {
        // For each item it sends the cart line id, the product id and the number. Two items give
        // ois[0].id, ois[0].pid, ois[0].number, ois[1].id, ois[1].pid and ois[1].number, plus uid:
        // seven entries. Each item's getProduct() must be non-null.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        for (int i = 0; i < data.size(); i++) {
            params.put("ois[" + i + "].id", data.get(i).getId());
            params.put("ois[" + i + "].pid", data.get(i).getProduct().getId());
            params.put("ois[" + i + "].number", data.get(i).getNumber());
        }
        HttpRequestManage.getRequest("app/countShopcart", params, callback);
    }

    /**
     * 删除购物车产品
     *
     * @param uid
     * @param callback
     */
    public static void deleteShopcartProduct(int uid, List<OrderItemBean> data,
                                             HttpRequestManage.httpCallback callback) {
        // Only the cart line ids are sent; pid and number are not needed to delete, so items with
        // no product object can still be removed here.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        for (int i = 0; i < data.size(); i++) {
            int oiid = data.get(i).getId();
            params.put("ois[" + i + "].id", oiid);
        }
        HttpRequestManage.getRequest("app/appDelCart", params, callback);
    }

    /**
     * 更新购物车产品数量
     *
     * @param pid
     * @param uid
     * @param pNum
     * @param callback
     */
    public static void updateProductCartNum(int uid, int pid, float pNum, int bussinessType,
                                            HttpRequestManage.httpCallback callback) {
        // num is a float and goes into the map as a Float, so fractional quantities pass through
        // unchanged. bussinessType is spelled as the endpoint reads it.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pid", pid);
        params.put("uid", uid);
        params.put("num", pNum);
        params.put("bussinessType", bussinessType);
        HttpRequestManage.getRequest("app/appUpProductCartNum", params, callback);
    }

    /**
     * 更新购物车产品数量
     *
     * @param uid
     * @param oiid
     * @param pNum
     * @param callback
     */
    public static void updateCartNumOiid(int uid, int oiid, float pNum, HttpRequestManage.httpCallback callback) {
        // Targets a cart line by oiid instead of a product by pid, so it can change one line when
        // the same product sits in more than one line; no business type is sent.
        HashMap<String, Object> params = new HashMap<>();
        params.put("oiid", oiid);
        params.put("uid", uid);
        params.put("num", pNum);
        HttpRequestManage.getRequest("app/appUpOrderitemCartNum", params, callback);
    }

    /**
     * 退货
     *
     * @param oiid
     * @param usreId
     * @param type
     * @param causeText
     * @param content
     * @param callback
     */
    public static void orderRefundSubmit(int oiid, int usreId, int type, String causeText, String content,
                                         HttpRequestManage.httpCallback callback) {
        // The argument usreId is sent as uid, causeText as cause and content as remarks; the key
        // names, not the parameter names, are what the endpoint sees.
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderitemId", oiid);
        params.put("uid", usreId);
        params.put("type", type);
        params.put("cause", causeText);
        params.put("remarks", content);
        HttpRequestManage.getRequest("app/appSubmitRefund", params, callback);
    }

    /**
     * 批量退货
     *
     * @param data
     * @param type
     * @param callback
     */
    public static void orderRefundListSubmit(List<OrderItemBean> data, int type, String causeText,
                                             HttpRequestManage.httpCallback callback) {
        // Only item ids are listed, and one shared type and cause apply to every item. No uid is
        // sent, unlike orderRefundSubmit.
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < data.size(); i++) {
            params.put("ois[" + i + "].id", data.get(i).getId());
        }
        params.put("type", type);
        params.put("cause", causeText);
        HttpRequestManage.getRequest("app/appRefundItemlist", params, callback);
    }

    /**
     * 获取退货信息
     *
     * @param oid
     * @param callback
     */
    public static void getOrderitemRefundInfo(int oid, HttpRequestManage.httpCallback callback) {
        // The argument is named oid but goes out under the key oiid, so callers must pass an order
        // item id, not an order id.
        HashMap<String, Object> params = new HashMap<>();
        params.put("oiid", oid);
        HttpRequestManage.getRequest("app/appOrderitemRefund", params, callback);
    }

    /**
     * 获取订单项信息
     *
     * @param oid
     * @param callback
     */
    public static void getOrderitemData(int oid, HttpRequestManage.httpCallback callback) {
        // Same key oiid as getOrderitemRefundInfo, posted to a different path; the argument is
        // again an item id despite its name.
        HashMap<String, Object> params = new HashMap<>();
        params.put("oiid", oid);
        HttpRequestManage.getRequest("app/getOrderItemState", params, callback);
    }

    /**
     * 确认收货
     *
     * @param oid
     * @param callback
     */
    public static void orderConfirmReceipt(int oid, HttpRequestManage.httpCallback callback) {
        // Confirms receipt for a whole order by oid; no item-level ids are sent.
        HashMap<String, Object> params = new HashMap<>();
        params.put("oid", oid);
        HttpRequestManage.getRequest("app/appConfirmReceipt", params, callback);
    }

    /**
     * 取消订单
     *
     * @param data
     * @param callback
     */
    public static void ordersCancel(List<UserOrderInfoBean> data, HttpRequestManage.httpCallback callback) {
        // Keys here are bare indexed values, oids[0], oids[1] and so on, with no property suffix,
        // unlike the ois[i].id form used for cart items. An empty list sends an empty map.
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < data.size(); i++) {
            params.put("oids[" + i + "]", data.get(i).getId());
        }
        HttpRequestManage.getRequest("app/appCancelOrders", params, callback);
    }

    public static void orderCancel(UserOrderInfoBean orderBean, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // A single-order form of ordersCancel that writes the same oids[0] key to the same path,
        // so the server sees exactly what ordersCancel sends for a one-element list.
        params.put("oids[0]", orderBean.getId());
        HttpRequestManage.getRequest("app/appCancelOrders", params, callback);
    }

    /**
     * 模糊查询商品
     *
     * @param page
     * @param keyword
     * @param uid
     * @param cid
     * @param secondCid
     * @param callback
     */
    public static void searchProduct(int page, String keyword, int uid, int companyId, int cid,
                                     int secondCid, HttpRequestManage.httpCallback callback) {
        // companyId is camel-cased here, while most calls use companyID. cid and secondCid narrow
        // the search by category, and keyword may be null, in which case it is stored as a null
        // value.
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("keyword", keyword);
        params.put("uid", uid);
        params.put("companyId", companyId);
        params.put("cid", cid);
        params.put("secondCid", secondCid);
        HttpRequestManage.getRequest("app/appProductSearch", params, callback);
    }

    /**
     * 商家分类，模糊查询商品
     *
     * @param page
     * @param keyword
     * @param uid
     * @param companyId
     * @param shopcid
     * @param callback
     */
    public static void searchShopcidProduct(int page, String keyword, int uid, int companyId,
                                            int shopcid, HttpRequestManage.httpCallback callback) {
        // Like searchProduct, but scoped by shopcid instead of cid and secondCid, and posted to
        // its own path.
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("keyword", keyword);
        params.put("uid", uid);
        params.put("companyId", companyId);
        params.put("shopcid", shopcid);
        HttpRequestManage.getRequest("app/appShopCidProductSearch", params, callback);
    }

    /**
     * 修改用户头像
     *
     * @param userId
     * @param file
     */
    public static void updateUserHead(int userId, File file,
                                      HttpRequestManage.httpCallback callback) {
        // Unlike updateRegisterInfo, this upload starts on the caller's thread; the wrapping
        // callback only forwards success and error, so behaviour matches passing callback
        // directly.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", userId);
        params.put("files", file);
        HttpRequestManage.multipartRequest("app/appUpdateUserAvatar", params, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int requestCode) {
                callback.success(response, requestCode);
            }

            @Override
            public void error(Call call, Exception e, int requestCode) {
                callback.error(call, e, requestCode);
            }
        });
    }

    /**
     * 发送图片信息
     *
     * @param uid
     * @param serviceId
     * @param file
     * @param callback
     */
    public static void sendPicture(int uid, String serviceId, File file,
                                   HttpRequestManage.httpCallback callback) {
        // The file goes under the key picture, and serviceId is a String rather than an int, so it
        // is sent as given, with no conversion.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("serviceId", serviceId);
        params.put("picture", file);
        HttpRequestManage.multipartRequest("app/sendChatPicture", params, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int requestCode) {
                callback.success(response, requestCode);
            }

            @Override
            public void error(Call call, Exception e, int requestCode) {
                callback.error(call, e, requestCode);
            }

        });
    }

    /**
     * 发送崩溃日志
     *
     * @param companyId
     * @param file
     * @param callback
     */
    public static void sendCrashFile(int companyId, File file,
                                     HttpRequestManage.httpCallback callback) {
        // Sends a log as a File under logfile, while sendCrash sends log text as an ordinary
        // parameter; they post to different paths.
        Map<String, Object> params = new HashMap<>();
        params.put("companyID", companyId);
        params.put("logfile", file);
        HttpRequestManage.multipartRequest("app/sendCrashLogFile", params, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int requestCode) {
                callback.success(response, requestCode);
            }

            @Override
            public void error(Call call, Exception e, int requestCode) {
                callback.error(call, e, requestCode);
            }

        });
    }

    /**
     * 获取管理员信息
     */
    public static void getAdminInfo(int companyId,
                                    HttpRequestManage.httpCallback callback) {
        // The key is CompanyId with a capital C, which differs from both companyID and companyId
        // used elsewhere. Keys are sent exactly as written.
        HashMap<String, Object> params = new HashMap<>();
        params.put("CompanyId", companyId);
        HttpRequestManage.getRequest("app/appGetAdminInfo", params, callback);
    }

    /**
     * 查询订单
     *
     * @param key
     * @param uid
     * @param companyID
     * @param bussinessType
     * @param callback
     */
    public static void searchOrder(String key, int uid, int companyID, int bussinessType,
                                   HttpRequestManage.httpCallback callback) {
        // key is sent as search, alongside the user, company and bussinessType, which together
        // scope the order lookup.
        HashMap<String, Object> params = new HashMap<>();
        params.put("search", key);
        params.put("uid", uid);
        params.put("companyID", companyID);
        params.put("bussinessType", bussinessType);
        HttpRequestManage.getRequest("app/searchOrderWithBussinessType", params, callback);
    }

    /**
     * 时间段查询订单
     *
     * @param page
     * @param key
     * @param uid
     * @param startTime
     * @param endTime
     * @param status
     * @param bussinessType
     * @param callback
     */
    public static void getOrdersByTime(int page, String key, int uid, String startTime, String endTime, String status,
                                       int bussinessType, HttpRequestManage.httpCallback callback) {
        // startTime and endTime are Strings passed on unparsed, so their format is whatever the
        // caller builds; nothing here checks that start comes before end.
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("search", key);
        params.put("uid", uid);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("status", status);
        params.put("bussinessType", bussinessType);
        HttpRequestManage.getRequest("app/searchOrderWithTime", params, callback);
    }

    /**
     * 获取公司信息
     *
     * @param companyID
     * @param callback
     */
    public static void getTbCompanyInfo(int companyID, HttpRequestManage.httpCallback callback) {
        // Fetches company details by companyID; the result arrives only through the callback.
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyID", companyID);
        HttpRequestManage.getRequest("app/getTbCompanyInfo", params, callback);
    }

    /**
     * 支付宝支付参数
     *
     * @param orderCodes
     * @param callback
     */
    public static void getAlipaySignInfo(List<UserOrderInfoBean> orderCodes, String ALIPAY_APPID, String outTradeno, String totalAmount,
                                         String subject, String body, HttpRequestManage.httpCallback callback) {
        // Each order id becomes oids[i], and the remaining fields come from the arguments except
        // productCode, which is a fixed literal. totalAmount is a String, so no float rounding
        // happens in this method.
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < orderCodes.size(); i++) {
            params.put("oids[" + i + "]", orderCodes.get(i).getId());
        }
        params.put("appId", ALIPAY_APPID);
        params.put("productCode", "QUICK_MSECURITY_PAY");
        params.put("outTradeNo", outTradeno);
        params.put("totalAmount", totalAmount);
        params.put("body", body);
        params.put("subject", subject);
        HttpRequestManage.getRequest("app/appGetAlipayKey", params, callback);
    }

    /**
     * 修改密码
     *
     * @param uid
     * @param oldpw
     * @param newpw
     * @param callback
     */
    public static void fixPassword(int uid, String oldpw, String newpw,
                                   HttpRequestManage.httpCallback callback) {
        // Sends the old and new passwords together; resetPassword reuses the newpw key but names
        // the user by userName instead of uid.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("oldpw", oldpw);
        params.put("newpw", newpw);
        HttpRequestManage.getRequest("app/fixUserPassword", params, callback);
    }

    /**
     * 微信支付
     *
     * @param data
     * @param appID
     * @param out_trade_no
     * @param total_fee
     * @param body
     * @param callback
     */
    public static void wechatPaySubmit(List<UserOrderInfoBean> data, String appID, String out_trade_no, String total_fee,
                                       String body, HttpRequestManage.httpCallback callback) {
        // total_fee is a String and is passed through as given. Order ids use the same oids[i]
        // form as getAlipaySignInfo, so one list of orders can feed either payment call.
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < data.size(); i++) {
            params.put("oids[" + i + "]", data.get(i).getId());
        }
        params.put("appID", appID);
        params.put("out_trade_no", out_trade_no);
        params.put("total_fee", total_fee);
        params.put("body", body);
        HttpRequestManage.getRequest("app/appWXUnifiedOrder", params, callback);
    }

    /**
     * 请求汇票支付
     *
     * @param data
     * @param orderCode
     * @param total_fee
     * @param callback
     */
    public static void billPay(List<UserOrderInfoBean> data, String orderCode, String total_fee, HttpRequestManage.httpCallback callback) {
        // orderCode and total_fee come from the caller, and order ids follow the oids[i] form
        // shared by the other payment requests.
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < data.size(); i++) {
            params.put("oids[" + i + "]", data.get(i).getId());
        }
        params.put("orderCode", orderCode);
        params.put("total_fee", total_fee);
        HttpRequestManage.getRequest("app/requestBillPay", params, callback);
    }

    /**
     * 易宝支付
     *
     * @param data
     * @param companyId
     * @param orderId
     * @param orderAmount
     * @param goodsName
     * @param callback
     */
    public static void yeepay(List<UserOrderInfoBean> data, int companyId, String orderId,
                              String orderAmount, String goodsName,
                              HttpRequestManage.httpCallback callback) {
        // Order ids go in as oids[i] like the other payment calls, but this path starts with yee/
        // instead of app/, so it goes to a different group of endpoints.
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < data.size(); i++) {
            params.put("oids[" + i + "]", data.get(i).getId());
        }
        params.put("companyID", companyId);
        params.put("orderId", orderId);
        params.put("orderAmount", orderAmount);
        params.put("goodsName", goodsName);
        // payWay and channel are fixed literals, so this method always requests the same pay way
        // and channel; choosing another requires changing these lines.
        params.put("payWay", "USER_SCAN");
        params.put("channel", "ALIPAY");
        // TextUtils.isEmpty is true for both null and a zero-length string, so either result from
        // getIpAddress falls back to the fixed literal. userIp is therefore present on every call.
        String urlParam = CommonUtil.getIpAddress("eth1");
        if (!TextUtils.isEmpty(urlParam)) {
            params.put("userIp", urlParam);
        } else {
            params.put("userIp", "192.168.0.122");
        }
        params.put("appId", "");
        params.put("userId", "");
        HttpRequestManage.getRequest("yee/aggPay", params, callback);
    }

    /**
     * 易宝支付结果查询
     *
     * @param companyId
     * @param ordercode
     * @param callback
     */
    public static void yeepayquery(int companyId, String ordercode,
                                   HttpRequestManage.httpCallback callback) {
        // ordercode goes out as orderId, the same key yeepay uses, so looking up a payment started
        // by yeepay means passing the string given there as orderId.
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyID", companyId);
        params.put("orderId", ordercode);
        HttpRequestManage.getRequest("yee/payQuery", params, callback);
    }

    /**
     * 获取app版本信息
     *
     * @param companyId
     * @param callback
     */
    public static void getAppVersionInfo(int companyId, HttpRequestManage.httpCallback callback) {
        // companyId is camel-cased here, unlike the companyID key used by most calls.
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyId", companyId);
        HttpRequestManage.getRequest("app/getAppVersionInfo", params, callback);
    }

    /**
     * 验证用户名称及邮箱是否正确
     *
     * @param userName
     * @param companyId
     * @param callback
     */
    public static void verificationAccountAndEmail(String userName, String email, int companyId,
                                                   HttpRequestManage.httpCallback callback) {
        // Sends the same three keys as sendCodeToEmailBox but to a checking path. This class keeps
        // no state between the email and reset calls, so their order is up to callers and the
        // server.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("emailBox", email);
        params.put("companyID", companyId);
        HttpRequestManage.getRequest("app/verificationAccountAndEmail", params, callback);
    }

    /**
     * 发送验证码到邮箱
     *
     * @param userName
     * @param companyId
     * @param callback
     */
    public static void sendCodeToEmailBox(String userName, String email, int companyId,
                                          HttpRequestManage.httpCallback callback) {
        // Identical map to verificationAccountAndEmail; only the path differs, so a change to
        // these keys should be made in both.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("emailBox", email);
        params.put("companyID", companyId);
        HttpRequestManage.getRequest("app/sendCodeToEmailBox", params, callback);
    }

    /**
     * 验证邮箱验证码
     *
     * @param userName
     * @param code
     * @param companyId
     * @param callback
     */
    public static void verificationCode(String userName, String code, int companyId,
                                        HttpRequestManage.httpCallback callback) {
        // code is the value the user typed and goes out as given, with no trimming.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("code", code);
        params.put("companyID", companyId);
        HttpRequestManage.getRequest("app/verificationEmailCode", params, callback);
    }

    /**
     * 重置密码
     *
     * @param userName
     * @param newPassword
     * @param companyId
     * @param callback
     */
    public static void resetPassword(String userName, String newPassword, int companyId,
                                     HttpRequestManage.httpCallback callback) {
        // Names the user by userName and companyID rather than uid, since no login is assumed; the
        // new password uses the same newpw key as fixPassword.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("newpw", newPassword);
        params.put("companyID", companyId);
        HttpRequestManage.getRequest("app/resetPassword", params, callback);
    }

    /**
     * 获取业务员列表
     *
     * @param companyId
     * @param callback
     */
    public static void getSalesmanList(int companyId, HttpRequestManage.httpCallback callback) {
        // Lists salesmen for one company; the result comes back only through the callback.
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyID", companyId);
        HttpRequestManage.getRequest("app/getSalesmanList", params, callback);
    }

    /**
     * 收藏商品
     *
     * @param pid
     * @param uid
     * @param callback
     */
    public static void collectProduct(int pid, int uid, HttpRequestManage.httpCallback callback) {
        // Sends pid and uid; whether this adds or toggles a favourite is decided by the endpoint,
        // not here.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pid", pid);
        params.put("uid", uid);
        HttpRequestManage.getRequest("app/appCollect", params, callback);
    }

    /**
     * Favourites are listed by uid alone; the ids in this result are what delFavoriteData sends as
     * fids.
     */
    public static void getAllFavoriteData(int uid, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        HttpRequestManage.getRequest("app/getAllFavoriteData", params, callback);
    }

    public static void delFavoriteData(List<Favorite> data, int uid, HttpRequestManage.httpCallback callback) {
        // Favourite ids go as bare indexed keys, fids[0], fids[1] and so on, followed by uid. An
        // empty list sends only uid.
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < data.size(); i++) {
            int fid = data.get(i).getId();
            params.put("fids[" + i + "]", fid);
        }
        params.put("uid", uid);
        HttpRequestManage.getRequest("app/delFavoriteProduct", params, callback);
    }

    public static void getBrowsLogData(int uid, HttpRequestManage.httpCallback callback) {
        // Browse history is fetched by uid; deleteBrowseData removes entries by their own ids, and
        // deleteAllBrowseData clears them by uid.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        HttpRequestManage.getRequest("app/getBrowseLogData", params, callback);
    }

    /**
     * 删除浏览记录
     *
     * @param data
     * @param callback
     */
    public static void deleteBrowseData(List<BrowseLog> data, HttpRequestManage.httpCallback callback) {
        // Entries are named by bids[i] only, with no uid, unlike delFavoriteData, so the ids alone
        // select what is removed. An empty list sends an empty map.
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < data.size(); i++) {
            int id = data.get(i).getId();
            params.put("bids[" + i + "]", id);
        }
        HttpRequestManage.getRequest("app/appDelBrowselog", params, callback);
    }

    /**
     * 清空浏览记录
     *
     * @param uid
     * @param callback
     */
    public static void deleteAllBrowseData(int uid, HttpRequestManage.httpCallback callback) {
        // Clears every entry for the user by uid, without listing ids, unlike deleteBrowseData.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        HttpRequestManage.getRequest("app/appAllDelBrowselog", params, callback);
    }

    /**
     * 获取同类商品推荐
     *
     * @param cid
     * @param uid
     * @param callback
     */
    public static void getProductRecommData(int cid, int uid, HttpRequestManage.httpCallback callback) {
        // Sends the product's category id and the user id; the signature takes cid first, though
        // uid is put first, and map order does not matter.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("cid", cid);
        HttpRequestManage.getRequest("app/getProductSameRecom", params, callback);
    }

    /**
     * 获取所有活动信息
     *
     * @param uid
     * @param companyId
     * @param callback
     */
    public static void getActivityInfoData(int uid, int companyId, HttpRequestManage.httpCallback callback) {
        // Returns all activities for the user and company; getHomeActivityData sends the same two
        // keys to a different path.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("companyID", companyId);
        HttpRequestManage.getRequest("app/getAllActionData", params, callback);
    }

    /**
     * 获取 首页 活动 信息
     *
     * @param uid
     * @param companyId
     * @param callback
     */
    public static void getHomeActivityData(int uid, int companyId, HttpRequestManage.httpCallback callback) {
        // Same map as getActivityInfoData, posted to the home-page path.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("companyID", companyId);
        HttpRequestManage.getRequest("app/getHomeActionData", params, callback);
    }

    /**
     * 根据类型获取促销优惠商品
     *
     * @param page
     * @param uid
     * @param companyId
     * @param type
     * @param callback
     */
    public static void getStoreActivityProductList(int page, int uid, int companyId, String type,
                                                   HttpRequestManage.httpCallback callback) {
        // The String argument type is sent as activityType; its accepted values are set by the
        // endpoint.
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("uid", uid);
        params.put("companyID", companyId);
        params.put("activityType", type);
        HttpRequestManage.getRequest("app/getStoreActionProductData", params, callback);
    }

    /**
     * 获取单个活动信息
     *
     * @param uid
     * @param companyId
     * @param callback
     */
    public static void getSingleActivity(int uid, int companyId, int actionID, int limitNum,
                                         HttpRequestManage.httpCallback callback) {
        // actionID is sent as activityId and limitNum as pageSize. No page key is sent, so only
        // the first block of results can be asked for through this call.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("companyID", companyId);
        params.put("activityId", actionID);
        params.put("pageSize", limitNum);
        HttpRequestManage.getRequest("app/getActionListById", params, callback);
    }

    /**
     * 特价
     *
     * @param page
     * @param pagesize
     * @param uid
     * @param companyId
     * @param discountID
     * @param callback
     */
    public static void getActivityTejiaData(int page, int pagesize, int uid, int companyId, int discountID, HttpRequestManage.httpCallback callback) {
        // Pages the discount list with both page and pageSize, and discountID selects the
        // activity.
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pagesize);
        params.put("uid", uid);
        params.put("companyID", companyId);
        params.put("discountID", discountID);
        HttpRequestManage.getRequest("app/getTejiaActionProductList", params, callback);
    }

    /**
     * 获取满减
     *
     * @param page
     * @param pagesize
     * @param uid
     * @param companyId
     * @param fullReductionID
     * @param callback
     */
    public static void getActivityManjianData(int page, int pagesize, int uid, int companyId, int fullReductionID, HttpRequestManage.httpCallback callback) {
        // Same paging as getActivityTejiaData, with fullReductionID selecting the activity; the
        // two calls post to different paths.
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pagesize);
        params.put("uid", uid);
        params.put("companyID", companyId);
        params.put("fullReductionID", fullReductionID);
        HttpRequestManage.getRequest("app/getFullreductionActionProductList", params, callback);
    }

    //增加数据到购物车列表
    public static void addOitemListToCart(List<OrderItemBean> data, int uid, int businessType,
                                          HttpRequestManage.httpCallback callback) {
        // Each item contributes only its product id and number, with no cart line id, and one
        // bussinessType applies to the whole list. Two items give ois[0].pid, ois[0].number,
        // ois[1].pid and ois[1].number, plus uid and bussinessType.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        for (int i = 0; i < data.size(); i ++) {
            params.put("ois[" + i + "].pid", data.get(i).getProduct().getId());
            params.put("ois[" + i + "].number", data.get(i).getNumber());
        }
        params.put("bussinessType", businessType);
        HttpRequestManage.getRequest("app/appAddCartListWithBussiness", params, callback);
    }

    //获取换货列表
    public static void getExchangeProductListData(int pid, int uid, int companyId,
                                                  HttpRequestManage.httpCallback callback) {
        // Asks for exchange options for one product, scoped by user and company.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pid", pid);
        params.put("uid", uid);
        params.put("companyID", companyId);
        HttpRequestManage.getRequest("app/getExchangeProductsData", params, callback);
    }

    //获取购物车中换货列表
    public static void getShopcartProductExchangelistData(int oiid, HttpRequestManage
            .httpCallback callback) {
        // The cart line is named by the key shopcartOiid, not oiid, so the id must be a cart line
        // id.
        HashMap<String, Object> params = new HashMap<>();
        params.put("shopcartOiid", oiid);
        HttpRequestManage.getRequest("app/getShopcartProductExchangeList", params, callback);
    }

    //将换货的商品添加到购物车中
    public static void addExchangeProductToShopcart(MainApplication app, int mainID,
                                                    List<OrderItemBean> list, HttpRequestManage
                                                            .httpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // mainOiid names the cart line the exchanged items attach to; the list entries follow as
        // ois[i] keys.
        params.put("mainOiid", mainID);
        for (int i = 0; i < list.size(); i++) {
            int oiid = list.get(i).getId();
            // An id of 0 is taken to mean the item has no cart line yet, so its id key is left
            // out. With a first item of id 12 and a second of id 0, the map gets ois[0].id = 12
            // and no ois[1].id, while both still send pid, number and the rest.
            if (oiid != 0) {
                params.put("ois[" + i + "].id", oiid);
            }
            params.put("ois[" + i + "].pid", list.get(i).getProduct().getId());
            params.put("ois[" + i + "].number", list.get(i).getNumber());
            // The promote price is computed on the client from the product using
            // app.getSalePriceType(), so app must be non-null, and the sent price depends on the
            // sale price type set on the application.
            params.put("ois[" + i + "].promoteprice", list.get(i).getProduct().getPromoteprice
                    (app.getSalePriceType()));
            params.put("ois[" + i + "].exchangestate", list.get(i).getExchangestate());
            params.put("ois[" + i + "].chosed", list.get(i).getChosed());
        }
        HttpRequestManage.getRequest("app/addExchangeProductToShopcart", params, callback);
    }

    //获取webSocket链接地址
    public static void getChatSocketUrl(HttpRequestManage.httpCallback callback) {
        // Sends an empty map; the chat socket address comes back in the response and is not stored
        // here.
        HashMap<String, Object> params = new HashMap<>();
        HttpRequestManage.getRequest("app/appGetRealmName", params, callback);
    }

    //获取客户聊天记录
    public static void getStoreChatLog(int uid, int companyId, HttpRequestManage
            .httpCallback callback) {
        // The chat history is scoped by both uid and companyID.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("companyID", companyId);
        HttpRequestManage.getRequest("app/appTalkNotes", params, callback);
    }

    //获取Emoji
    public static void getAllEmoji(HttpRequestManage.httpCallback callback)
    {
        // Sends an empty map, like getChatSocketUrl.
        HashMap<String, Object> params = new HashMap<>();
        HttpRequestManage.getRequest("app/getAllEmoji", params, callback);
    }

    //获取所有产地
    public static void getProductAreaList(int companyId, HttpRequestManage.httpCallback callback)
    {
        // Lists production areas for a company; a value from this list is what
        // getConditionProductList sends as area.
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyID", companyId);
        HttpRequestManage.getRequest("app/getAllProductArea", params, callback);
    }

    //提交还价请求
    public static void submitBargainData(List<OrderItemBean> data, String message,
                                         HttpRequestManage.httpCallback callback) {
        // Items use the orderItems[i] prefix rather than ois[i], and each sends its id with its
        // bargain price. One message applies to the whole list.
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < data.size(); i++) {
            params.put("orderItems[" + i + "].id", data.get(i).getId());
            params.put("orderItems[" + i + "].bargainPrice", data.get(i).getBargainPrice());
        }
        params.put("message", message);
        HttpRequestManage.getRequest("app/submitBargain", params, callback);
    }

    //首页轮播图
    public static void getLunbotuData(int companyId, int uid, HttpRequestManage.httpCallback callback) {
        // Sends companyID and uid for the home-page carousel data.
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyID", companyId);
        params.put("uid", uid);
        HttpRequestManage.getRequest("app/getLunbotuData", params, callback);
    }

    //判断退货是否过期
    public static void checkRefundEffective(int id, int companyId, HttpRequestManage.httpCallback callback) {
        // The argument named id goes out as oid alongside companyID; the yes-or-no outcome arrives
        // only through the callback.
        HashMap<String, Object> params = new HashMap<>();
        params.put("oid", id);
        params.put("companyID", companyId);
        HttpRequestManage.getRequest("app/checkRefundEffective", params, callback);
    }

    //发送安卓崩溃日志
    public static void sendCrash(int companyId, String logMessage, HttpRequestManage.httpCallback callback) {
        // Sends the log text as an ordinary msg parameter rather than as a file, so its size is
        // whatever the caller passes.
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyID", companyId);
        params.put("msg", logMessage);
        HttpRequestManage.getRequest("app/sendCrashLog", params, callback);
    }

    /**
     * 找回密码发送验证码
     *
     * @param companyId
     * @param phoneNumber
     * @param appId
     * @param callback
     */
    public static void sendSmsCodeFindPw(int companyId, String phoneNumber, String appId,
                                         HttpRequestManage.httpCallback callback) {
        // Same three keys as sendSmsCodeRegister, posted to the password-recovery path; the phone
        // number goes as given, with no formatting.
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyID", companyId);
        params.put("phoneNumber", phoneNumber);
        params.put("appId", appId);
        HttpRequestManage.getRequest("app/sendSmsCodeFindPw", params, callback);
    }

    /**
     * 注册发送验证码
     *
     * @param companyId
     * @param phoneNumber
     * @param appId
     * @param callback
     */
    public static void sendSmsCodeRegister(int companyId, String phoneNumber, String appId,
                                           HttpRequestManage.httpCallback callback) {
        // Identical map to sendSmsCodeFindPw; only the path differs.
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyID", companyId);
        params.put("phoneNumber", phoneNumber);
        params.put("appId", appId);
        HttpRequestManage.getRequest("app/sendRegisterSmsCode", params, callback);
    }

    /**
     * 根据订单id，检查是否可以还价
     *
     * @param oiid
     * @param callback
     */
    public static void checkOrderBargain(int oiid, HttpRequestManage.httpCallback callback) {
        // The argument named oiid is sent under the key oid, as it is in getOrderBargain, so both
        // calls must receive the same kind of id.
        HashMap<String, Object> params = new HashMap<>();
        params.put("oid", oiid);
        HttpRequestManage.getRequest("app/checkOrderBargain", params, callback);
    }

    /**
     * 获取还价数据
     *
     * @param oiid
     * @param callback
     */
    public static void getOrderBargain(int oiid, HttpRequestManage.httpCallback callback) {
        // Reads the bargain data for the same oid key that checkOrderBargain uses.
        HashMap<String, Object> params = new HashMap<>();
        params.put("oid", oiid);
        HttpRequestManage.getRequest("app/getOrderBargain", params, callback);
    }

    /**
     * 业务员获取客户信息
     *
     * @param companyId
     * @param userId
     * @param callback
     */
    public static void getCustomerDataList(int companyId, String userId, HttpRequestManage.httpCallback callback) {
        // The String userId goes out under the key userName, so callers pass a user name here, not
        // a numeric id.
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyID", companyId);
        params.put("userName", userId);
        HttpRequestManage.getRequest("app/getCustomerData", params, callback);
    }

    /**
     * 查询用户信息
     * @param companyId
     * @param userId
     * @param callback
     */
    public static void searchCustomerDataList(int companyId, String userId, String searchKey, HttpRequestManage.httpCallback callback) {
        // Adds searchKey to the same companyID and userName pair that getCustomerDataList sends.
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyID", companyId);
        params.put("userName", userId);
        params.put("searchKey", searchKey);
        HttpRequestManage.getRequest("app/searchCustomerData", params, callback);
    }

    /**
     * 添加商品到购物车
     * @param pid
     * @param uid
     * @param num
     * @param callback
     */
    public static void addProductToCart(int pid, int uid, float num, int businessType, int cartType,
                                        HttpRequestManage.httpCallback callback) {
        // cartType is sent under the key add, and num is a float, so fractional quantities pass
        // through unchanged.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pid", pid);
        params.put("uid", uid);
        params.put("num", num);
        params.put("bussinessType", businessType);
        params.put("add", cartType);
        HttpRequestManage.getRequest("app/addUserCart", params, callback);
    }

    /**
     * 获取用户指定购物车中的商品
     * @param userId
     * @param callback
     */
    public static void customerCartShow(int userId, HttpRequestManage.httpCallback callback) {
        // Fetches the cart of the user given by userId, which can differ from the one making the
        // call.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", userId);
        HttpRequestManage.getRequest("app/customerCartShow", params, callback);
    }

    /**
     * 替代购物车中商品
     * @param userId
     * @param callback
     */
    public static void replaceCartProductNum(int userId, HttpRequestManage.httpCallback callback) {
        // Sends only uid; the replacement itself happens on the server.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", userId);
        HttpRequestManage.getRequest("app/appReplaceCartsNumber", params, callback);
    }

    /**
     * 获首页首个分类菜单item
     * @param companyId
     * @param callback
     */
    public static void getHomeCategorys(int companyId, HttpRequestManage.httpCallback callback) {
        // Home categories are fetched by companyID only.
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyID", companyId);
        HttpRequestManage.getRequest("app/appGetHomeCategorys", params, callback);
    }

    /**
     * 添加发票台头信息
     * @param userId
     * @param invoiceData
     * @param callback
     */
    public static void uploadInvoiceHeader(int userId, InvoiceHeader invoiceData, HttpRequestManage.httpCallback callback) {
        // The four required fields are always put. bankname, banknumber, address and phone are
        // added only when non-empty: TextUtils.isEmpty is true for null and for zero length, so a
        // blank field is left out of the map rather than sent empty.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", userId);
        params.put("companyid", invoiceData.getCompanyid());
        params.put("headertype", invoiceData.getHeadertype());
        params.put("headername", invoiceData.getHeadername());
        params.put("dutyid", invoiceData.getDutyid());
        if (!TextUtils.isEmpty(invoiceData.getBankname())) {
            params.put("bankname", invoiceData.getBankname());
        }
        if (!TextUtils.isEmpty(invoiceData.getBanknumber())) {
            params.put("banknumber", invoiceData.getBanknumber());
        }
        if (!TextUtils.isEmpty(invoiceData.getAddress())) {
            params.put("address", invoiceData.getAddress());
        }
        if (!TextUtils.isEmpty(invoiceData.getPhone())) {
            params.put("phone", invoiceData.getPhone());
        }
        HttpRequestManage.getRequest("app/uploadInvoiceHeader", params, callback);
    }

    /**
     * 获取发票台头列表
     * @param userId
     * @param callback
     */
    public static void getInvoiceHeaderList(int userId, HttpRequestManage.httpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", userId);
        HttpRequestManage.getRequest("app/invoiceHeaderList", params, callback);
    }

    /**
     * 更新订单开票信息
     * @param invoiceData
     * @param itemBeans
     * @param callback
     */
    public static void updateOrderInvoiceInfo(Invoice invoiceData, List<OrderItemBean> itemBeans,
                                               HttpRequestManage.httpCallback callback) {
        // Copies the invoice header fields from invoiceData with the same optional-field rule as
        // uploadInvoiceHeader, so blank bank, address and phone values are left out of the map.
        HashMap<String, Object> params = new HashMap<>();
        params.put("oid", invoiceData.getOid());
        params.put("ordercode", invoiceData.getOrdercode());
        params.put("uid", invoiceData.getUid());
        params.put("username", invoiceData.getUsername());
        params.put("companyid", invoiceData.getCompanyid());
        params.put("headertype", invoiceData.getHeadertype());
        params.put("headername", invoiceData.getHeadername());
        params.put("dutyid", invoiceData.getDutyid());
        if (!TextUtils.isEmpty(invoiceData.getBankname())) {
            params.put("bankname", invoiceData.getBankname());
        }
        if (!TextUtils.isEmpty(invoiceData.getBanknumber())) {
            params.put("banknumber", invoiceData.getBanknumber());
        }
        if (!TextUtils.isEmpty(invoiceData.getAddress())) {
            params.put("address", invoiceData.getAddress());
        }
        if (!TextUtils.isEmpty(invoiceData.getPhone())) {
            params.put("phone", invoiceData.getPhone());
        }
        params.put("invoicetotal", invoiceData.getInvoicetotal());
        // Each item sends its id and its own invoice price, read as a float. An empty item list
        // leaves only the header fields and invoicetotal.
        for (int i = 0; i < itemBeans.size(); i++) {
            params.put("ois[" + i + "].id", itemBeans.get(i).getId());
            float invoicePrice = itemBeans.get(i).getInvoiceprice();
            params.put("ois[" + i + "].invoiceprice", invoicePrice);
        }
        HttpRequestManage.getRequest("app/orderApplyInvoiceItem", params, callback);

    }

    //获取有效换货商品列表
    public static void getActivityExchangeList(int companyId,
                                               HttpRequestManage.httpCallback callback) {
        // Lists the currently valid exchange offers for a company.
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyID", companyId);
        HttpRequestManage.getRequest("app/getActivityExchangeList", params, callback);
    }

    //获取换货产品列表
    public static void getMainExchangeProductList(int page, int exchangeId, int uid,
                                                  HttpRequestManage.httpCallback callback) {
        // Pages through the main products of one exchange offer, with exchangeId selecting the
        // offer.
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("uid", uid);
        params.put("exchangeId", exchangeId);
        HttpRequestManage.getRequest("app/getExchangeMainProducts", params, callback);
    }

    //获取公告
    public static void getGonggaoInfo(int companyId, String userOfficeType,
                                       HttpRequestManage.httpCallback callback) {
        // userOfficeType is a String passed as given, alongside companyID, to select the
        // announcements.
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyID", companyId);
        params.put("userOfficeType", userOfficeType);
        HttpRequestManage.getRequest("app/getGonggao", params, callback);
    }

    //获取优惠券
    public static void getUserCoupons(int uid,
                                       HttpRequestManage.httpCallback callback) {
        // Coupons are fetched by uid; an id from this list is what orderConfirm and
        // submitOrderList send as couponId.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        HttpRequestManage.getRequest("app/getUserCoupons", params, callback);
    }

    //获取常购产品
    public static void getOfenbuyProducts(int uid, String keyword, String orderby, int page,
                                          HttpRequestManage.httpCallback callback) {
        // keyword and orderby are Strings passed unchecked, so a null value is stored as null and
        // the server decides what it means.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("keyword", keyword);
        params.put("orderby", orderby);
        params.put("page", page);
        HttpRequestManage.getRequest("app/getOfenBuyProducts", params, callback);
    }

    //获取首页对应分类的产品
    public static void getHomeCategoryProducts(int uid, int categoryId, String keyword,
                                               String orderby, int page, HttpRequestManage.httpCallback callback) {
        // Same keys as getOfenbuyProducts plus categoryId, posted to the home-menu category path.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("categoryId", categoryId);
        params.put("keyword", keyword);
        params.put("orderby", orderby);
        params.put("page", page);
        HttpRequestManage.getRequest("app/homeMenuCategoryProducts", params, callback);
    }
    //获取积分兑换商品
    public static void getJifenProducts(int uid, int categoryId,
                                               HttpRequestManage.httpCallback callback) {
        // Fetches points-exchange products by uid and categoryId; submitOrderList with type 2 is
        // the call that submits orders for them.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("categoryId", categoryId);
        HttpRequestManage.getRequest("app/getJifenProducts", params, callback);
    }
}
