/*
 * Holds app-wide state for the shop client as a process-wide singleton. onCreate sets up HTTP,
 * crash handling and push pre-init, then takes the base company ID from a saved link value or from
 * install-link parameters. initAppMeunu fetches the server's menu/config list, falling back to a
 * second endpoint on a non-1 state or a network error. getInitMenu copies those key/value pairs
 * into typed fields that the getters expose, and initUmengSDK starts push only once the privacy
 * flag is saved. userLogin stores the user and the saved login list, then fetches a socket host
 * and starts and binds the socket service, so the socket getters stay null until that binding
 * completes.
 */
package com.app.shenhao;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.base.BaseApplication;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.websocket.JWebSocketClient;
import com.app.shenhao.baseframe.websocket.JWebSocketClientService;
import com.app.shenhao.baseframe.widget.CrashHandler;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.baseframe.widget.SharedPreferencesData;
import com.app.shenhao.callback.LoginCallback;
import com.app.shenhao.callback.SimpleCallback;
import com.app.shenhao.data.AddressBean;
import com.app.shenhao.data.AppMenu;
import com.app.shenhao.data.CategoryHome;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.umeng.PushHelper;
import com.syderen.ylyt.drugshop.R;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Other screens reach this object through getInstance(). Most fields below keep their defaults
 * until getInitMenu has run after a successful config fetch.
 */
public class MainApplication extends BaseApplication {
    HttpRequestManage requestManage;
    static MainApplication instance;
    /**
     * Set to 5 in onCreate, then replaced by a saved "linkcompany" value or by an install link's
     * linkcompany parameter. It is sent with every login and is the last fallback of
     * getScreenCompanyID.
     */
    private int basicCompanyID;//基础公司ID
    /**
     * Comes from the "serverurl" config entry, or from a local resource string when the
     * uselocalUrl resource flag is true. It is null until getInitMenu runs.
     */
    private String appServerUrl;//后台项目网地址
    private String appServerName;//后台项目项目名称
    private boolean mergeCompany;//是否合并公司
    /**
     * Starts true and changes only when the config list contains a "supportBuy" key.
     */
    private boolean supportBuy = true;//是否支持下单
    private boolean supportEnter;//是否支持打开店铺
    private boolean checkStock;//是否校验库存
    private boolean limitStock;//是否限制库存
    private boolean hideStock = false;//是否隐藏库存
    private boolean newregister;//是否使用新的个人注册
    private boolean supportpeople;
    /**
     * Parsed with Integer.parseInt, so a non-numeric config value throws out of getInitMenu
     * instead of keeping 0.
     */
    private int salePriceType = 0;
    /**
     * Becomes 110 whenever the config list has no "maxCartBuyNumber" key.
     */
    private int maxCartBuyNumber;//购物车限制商品数量
    private String packshowName;//包装显示字段的名称
    private boolean accountTransfer;//是否支持线下转账
    private int ordercanceltime;//订单未付款自动取消时间
    private boolean hideProductCategory;//是否隐藏商品分类按钮
    private boolean supportReviews;//是否支持商品评论
    private boolean billOnlinePay;//是否支持账单在线支付
    private boolean hidehomeaddcart;//首页是否隐藏添加购物车按钮
    boolean limituserpay = false;//是否限制用户在线支付
    private boolean showlogistics;//是否显示物流信息
    /**
     * Keeps 3 unless the config list supplies "scalenumber".
     */
    private int scalenumber = 3;//商品数值保留的小数点位数
    private boolean regionFare;
    private boolean showProductcode;//是否显示商品编码
    private boolean showadmininfo;
    private String companyName;//公司名称
    private String limitgoodsname;
    private String appName;//app名称

    private List<AddressBean> userAddress;

    public boolean isSupportCoupon() {
        return isSupportCoupon;
    }

    /**
     * Filled from the "supportJifen" config key, not from a key of its own name.
     */
    boolean isSupportCoupon=false;//是否支持兑换券
    private String uMengAppkey;//友盟的APPKEY

    private UserBean userInfo;//用户信息
    private TbAdminBean adminBean;

    /**
     * Copied from the bound service's client field in onServiceConnected. It stays null before
     * login has completed the socket setup.
     */
    protected JWebSocketClient socketClient; //客户端
    protected JWebSocketClientService jWebSClientService; //服务

    private String appApkName; //安装包名称
    private String appDeviceToken;//友盟推送的设备token
    /**
     * Only a fallback: getYqrUid returns the saved "shareUid" whenever one exists.
     */
    private int yqrUid = 0;//用户邀请人ID
    boolean loadAppConfig = false;

    private CategoryHome jifenCategory; //积分的分类
    /**
     * Cleared before each parse. When two menus share a name, the first value wins.
     * getAppConfigMapList returns this same map, so callers see later reloads.
     */
    Map<String, String> appConfigMapList = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned first, because the getInstance() calls below and elsewhere return this
        // field.
        instance = this;
        requestManage=new HttpRequestManage();
        requestManage.initClient(this);
        CrashHandler.getInstance().init(this);
        // The push key is read once here and reused by preInit now and by the full init in
        // initUmengSDK.
        uMengAppkey =getInstance().getResources().getString(R.string.umengappkey);
        basicCompanyID=5;
        UMConfigure.setLogEnabled(false);
        // Only pre-initialises push. Registration waits for initUmengSDK, after the privacy
        // agreement has been saved.
        PushHelper.preInit(this, uMengAppkey);
        // A saved company ID means a link was already processed on an earlier start, so the
        // install-parameter lookup is skipped. For example, a saved "12" makes basicCompanyID 12.
        String linkcompany = SharedPreferencesData.getInstance(this).getData("linkcompany");
        if(TextUtils.isEmpty(linkcompany)) {
            // The lookup is asynchronous. Results arrive later in umlinkAdapter, which may
            // overwrite basicCompanyID and save "linkcompany" for the next start.
            MobclickLink.getInstallParams(this, false, umlinkAdapter);
        }else{
            basicCompanyID=Integer.parseInt(linkcompany);
        }
    }

    /**
     * 返回Application实例
     */
    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * 初始化参数，从后台获取
     */
    public void initAppMeunu(final int threadid, final SimpleCallback callback){
        // Tries getAppMenu first. Both a non-1 state and a network error lead to exactly one
        // getAppMenu2 attempt, and a failure there reports the fixed failure message. On success
        // the callback receives the string "true".
        HttpDataRequest.getAppMenu(threadid, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String responseData, int id) {
                // Clearing first means keys from an earlier load do not survive into this one.
                appConfigMapList.clear();
                JsonResultData infoData = JSON.parseObject(responseData, JsonResultData.class);
                // A state of 1 is the only value this code treats as success. Any other state
                // takes the fallback branch.
                if (infoData.getState() == 1) {
                    List<AppMenu> appMenuList = JSON.parseArray(infoData.getData(), AppMenu.class);
                    getInitMenu(appMenuList);
                    // Called after getInitMenu, so push setup runs once the config fields are
                    // populated.
                    initUmengSDK();
                    callback.succcess("true");
                }else{
                    HttpDataRequest.getAppMenu2(threadid, new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String responseData, int id) {
                            appConfigMapList.clear();
                            JsonResultData infoData = JSON.parseObject(responseData, JsonResultData.class);
                            if (infoData.getState() == 1) {
                                List<AppMenu> appMenuList = JSON.parseArray(infoData.getData(), AppMenu.class);
                                getInitMenu(appMenuList);
                                initUmengSDK();
                                callback.succcess("true");
                            }else{
                                callback.failed("获取数据失败");
                            }
                        }
                        @Override
                        public void error(Call call, Exception e, int id) {
                            callback.failed("获取数据失败");
                        }
                    });
                }
            }
            @Override
            public void error(Call call, Exception e, int id) {
                // The network-error path repeats the same fallback request and handling as the
                // non-1 state path above.
                HttpDataRequest.getAppMenu2(threadid, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String responseData, int id) {
                        appConfigMapList.clear();
                        JsonResultData infoData = JSON.parseObject(responseData, JsonResultData.class);
                        if (infoData.getState() == 1) {
                            List<AppMenu> appMenuList = JSON.parseArray(infoData.getData(), AppMenu.class);
                            getInitMenu(appMenuList);
                            initUmengSDK();
                            callback.succcess("true");
                        }else{
                            callback.failed("获取数据失败");
                        }
                    }
                    @Override
                    public void error(Call call, Exception e, int id) {
                        callback.failed("获取数据失败");
                    }
                });
            }
        });
    }

    /**
     * 读取后台参数
     * @param appMenuList
     */
    private void getInitMenu(List<AppMenu> appMenuList) {
        // Put-if-absent keeps the first value seen for each menu name. companyName also comes from
        // the first menu that carries one. Because these fields persist, a later reload does not
        // replace a company name already set.
        for(AppMenu menu:appMenuList){
            if (!appConfigMapList.containsKey(menu.getMenuname())) {
                appConfigMapList.put(menu.getMenuname(), menu.getMenuvalue());
            }
            if(TextUtils.isEmpty(companyName)) {
                companyName = menu.getCompanyname();
            }
        }
        // With the local-URL resource flag on, the server URL and project name come from resources
        // and any server-sent values are ignored.
        if(getInstance().getResources().getBoolean(R.bool.uselocalUrl)){
            appServerUrl = getInstance().getResources().getString(R.string.localServerUrl);
            appServerName =getInstance().getResources().getString(R.string.testProjectName);
        }else {
            appServerUrl = appConfigMapList.get("serverurl");
            appServerName = appConfigMapList.get("projecturl");
        }
        // Each block below changes a field only when its key is present; otherwise the field keeps
        // its default or its value from an earlier load. Boolean.parseBoolean gives true only for
        // "true" in any letter case, so any other text sets false.
        if (appConfigMapList.containsKey("supportJifen")) {
            isSupportCoupon = Boolean.parseBoolean(appConfigMapList.get("supportJifen"));
        }
        if (appConfigMapList.containsKey("mergePay"))
            mergeCompany = Boolean.parseBoolean(appConfigMapList.get("mergePay"));
        if (appConfigMapList.containsKey("supportBuy")) {
            supportBuy = Boolean.parseBoolean(appConfigMapList.get("supportBuy"));
        }
        if (appConfigMapList.containsKey("supportEnter")) {
            supportEnter = Boolean.parseBoolean(appConfigMapList.get("supportEnter"));
        }
        if (appConfigMapList.containsKey("checkStock")) {
            checkStock = Boolean.parseBoolean(appConfigMapList.get("checkStock"));
        }
        if (appConfigMapList.containsKey("limitStock")) {
            limitStock = Boolean.parseBoolean(appConfigMapList.get("limitStock"));
        }
        if (appConfigMapList.containsKey("hideStock")) {
            hideStock = Boolean.parseBoolean(appConfigMapList.get("hideStock"));
        }
        if (appConfigMapList.containsKey("salePriceType")) {
            salePriceType = Integer.parseInt(appConfigMapList.get("salePriceType"));
        }

        // With no key the limit becomes 110. With key value "50" it becomes 50.
        if (appConfigMapList.containsKey("maxCartBuyNumber")) {
            maxCartBuyNumber = Integer.parseInt(appConfigMapList.get("maxCartBuyNumber"));
        }else{
            maxCartBuyNumber=110;
        }
        if (appConfigMapList.containsKey("packshowName")) {
            packshowName = appConfigMapList.get("packshowName");
        }else{
            // Falls back to the field name "packNorms" when the server names no packaging field.
            packshowName = "packNorms";
        }
        if (appConfigMapList.containsKey("accountTransfer")) {
            accountTransfer = Boolean.parseBoolean(appConfigMapList.get("accountTransfer"));
        }
        // A missing key leaves the auto-cancel time at 0 or at its previous value.
        if (appConfigMapList.containsKey("ordercanceltime")) {
            ordercanceltime = Integer.parseInt(appConfigMapList.get("ordercanceltime"));
        }
        if (appConfigMapList.containsKey("hideproductcategory")) {
            hideProductCategory = Boolean.parseBoolean(appConfigMapList.get("hideproductcategory"));
        }
        if (appConfigMapList.containsKey("hideproductcategory")) {
            hideProductCategory = Boolean.parseBoolean(appConfigMapList.get("hideproductcategory"));
        }
        if (appConfigMapList.containsKey("supportReviews")) {
            supportReviews = Boolean.parseBoolean(appConfigMapList.get("supportReviews"));
        }
        if (appConfigMapList.containsKey("billOnlinePay")) {
            billOnlinePay = Boolean.parseBoolean(appConfigMapList.get("billOnlinePay"));
        }
        if (appConfigMapList.containsKey("hidehomeaddcart")) {
            hidehomeaddcart = Boolean.parseBoolean(appConfigMapList.get("hidehomeaddcart"));
        }
        if (appConfigMapList.containsKey("limituserpay")) {
            limituserpay = Boolean.parseBoolean(appConfigMapList.get("limituserpay"));
        }
        if (appConfigMapList.containsKey("showlogistics")) {
            showlogistics = Boolean.parseBoolean(appConfigMapList.get("showlogistics"));
        }
        if (appConfigMapList.containsKey("scalenumber")) {
            scalenumber = Integer.parseInt(appConfigMapList.get("scalenumber"));
        }
        if (appConfigMapList.containsKey("regionFare")) {
            regionFare = Boolean.parseBoolean(appConfigMapList.get("regionFare"));
        }
        if (appConfigMapList.containsKey("showProductcode")) {
            showProductcode = Boolean.parseBoolean(appConfigMapList.get("showProductcode"));
        }
        if (appConfigMapList.containsKey("newregister")) {
            newregister = Boolean.parseBoolean(appConfigMapList.get("newregister"));
        }
        if (appConfigMapList.containsKey("supportpeople")) {
            supportpeople = Boolean.parseBoolean(appConfigMapList.get("supportpeople"));
        }
        if (appConfigMapList.containsKey("showadmininfo")) {
            showadmininfo = Boolean.parseBoolean(appConfigMapList.get("showadmininfo"));
        }
        if (appConfigMapList.containsKey("limitgoodsname")) {
            limitgoodsname = appConfigMapList.get("limitgoodsname");
        }
        // The server-provided app name wins; otherwise the app_name string resource is used.
        if (appConfigMapList.containsKey("app_name")) {
            appName = appConfigMapList.get("app_name");
        }else{
            appName = getResources().getString(com.umeng.umzid.R.string.app_name);
        }
    }

    public void initUmengSDK(){
        // Push starts only when the saved "privacyAgreement" text is exactly "true". An empty or
        // missing value only logs.
        String str = SharedPreferencesData.getInstance(this).getData("privacyAgreement");
        if(!TextUtils.isEmpty(str) && str.equals("true")) {
            // PushHelper.init runs on a new plain thread, so the success callback below may run
            // off the main thread.
            new Thread(new Runnable() {
                public void run() {
                    PushHelper.init(getApplicationContext(), uMengAppkey, new SimpleCallback() {
                        @Override
                        public void succcess(String StringData) {
                            super.succcess(StringData);
                            // The device token is only known from here on. A login made earlier
                            // sends whatever appDeviceToken holds at that moment, possibly null.
                            appDeviceToken = StringData;
                            // Third-party platform and vendor registration happens only after the
                            // device token has arrived.
                            initPush();
                        }

                        @Override
                        public void failed(String errmsg) {
                            super.failed(errmsg);
                            Logger.e("error==" + errmsg);
                        }
                    });
                }
            }).start();
        }else{
            Logger.e("还未同意隐私协议内容");
        }
    }

    /**
     * Returns the live map, not a copy; writes by callers change what getInitMenu and
     * initNotifycationServer read.
     */
    public Map<String, String> getAppConfigMapList() {
        return appConfigMapList;
    }

    public String getLimitgoodsname() {
        return limitgoodsname;
    }

    public void setLimitgoodsname(String limitgoodsname) {
        this.limitgoodsname = limitgoodsname;
    }

    public int getBasicCompanyID() {
        return basicCompanyID;
    }

    public void setBasicCompanyID(int basicCompanyID) {
        this.basicCompanyID = basicCompanyID;
    }

    public String getAppServerUrl() {
        return appServerUrl;
    }

    public String getAppServerName() {
        return appServerName;
    }

    public String getuMengAppkey() {
        return uMengAppkey;
    }

    public boolean isMergeCompany() {
        return mergeCompany;
    }

    public void setMergeCompany(boolean mergeCompany) {
        this.mergeCompany = mergeCompany;
    }

    public boolean isSupportBuy() {
        return supportBuy;
    }

    public void setSupportBuy(boolean supportBuy) {
        this.supportBuy = supportBuy;
    }

    public boolean isSupportEnter() {
        return supportEnter;
    }

    public boolean isCheckStock() {
        return checkStock;
    }

    public boolean isLimitStock() {
        return limitStock;
    }

    public int getSalePriceType() {
        return salePriceType;
    }

    public boolean isHideStock() {
        return hideStock;
    }

    public void setHideStock(boolean hideStock) {
        this.hideStock = hideStock;
    }

    public String getPackshowName() {
        return packshowName;
    }

    public boolean isAccountTransfer() {
        return accountTransfer;
    }

    public int getOrdercanceltime() {
        return ordercanceltime;
    }

    public int getMaxCartBuyNumber() {
        return maxCartBuyNumber;
    }

    public boolean isHideProductCategory() {
        return hideProductCategory;
    }

    public boolean isSupportReviews() {
        return supportReviews;
    }

    public boolean isBillOnlinePay() {
        return billOnlinePay;
    }

    public boolean isLimituserpay() {
        return limituserpay;
    }

    public int getScalenumber() {
        return scalenumber;
    }

    public boolean isRegionFare() {
        return regionFare;
    }

    public String getAppName() {
        return appName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public boolean isShowProductcode() {
        return showProductcode;
    }

    public void setShowProductcode(boolean showProductcode) {
        this.showProductcode = showProductcode;
    }

    /**
     * Sets the Weixin credentials only when a secret resource is non-empty. The file provider
     * authority is always set to the package name plus ".fileprovider", and each vendor push
     * channel is registered every time this runs.
     */
    public void initPush() {
        String wechatId = getResources().getString(R.string.wechat_APPID);
        String wechat_secret = getResources().getString(R.string.wechat_secret);
        if(!TextUtils.isEmpty(wechat_secret)){
            PlatformConfig.setWeixin(wechatId, wechat_secret);
        }
        PlatformConfig.setWXFileProvider(context.getPackageName() + ".fileprovider");
        //初始化vivo推送服务
        VivoRegister.register(context);
        //初始化小米推送服务
        MiPushRegistar.register(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY", false);
        //初始化华为推送服务
        HuaWeiRegister.register(context);
        //初始化OPPO推送服务
        OppoRegister.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
    }

    public String getAppApkName() {
        return appApkName;
    }

    public void setAppApkName(String appApkName) {
        this.appApkName = appApkName;
    }

    public String getAppDeviceToken() {
        return appDeviceToken;
    }

    public void setAppDeviceToken(String appDeviceToken) {
        this.appDeviceToken = appDeviceToken;
    }

    /**
     * A saved "shareUid" overrides the field. For example, with "42" saved, this returns 42 even
     * after setYqrUid(7). A non-numeric saved value throws NumberFormatException.
     */
    public int getYqrUid() {
        String shareUid = SharedPreferencesData.getInstance(this).getData("shareUid");
        if(!TextUtils.isEmpty(shareUid)){
            return Integer.parseInt(shareUid);
        }
        return yqrUid;
    }

    public void setYqrUid(int yqrUid) {
        this.yqrUid = yqrUid;
    }

    public CategoryHome getJifenCategory() {
        return jifenCategory;
    }

    public void setJifenCategory(CategoryHome jifenCategory) {
        this.jifenCategory = jifenCategory;
    }

    public boolean isHidehomeaddcart() {
        return hidehomeaddcart;
    }

    public boolean isShowlogistics() {
        return showlogistics;
    }

    public boolean isShowadmininfo() {
        return showadmininfo;
    }

    public boolean isNewregister() {
        return newregister;
    }

    public void setNewregister(boolean newregister) {
        this.newregister = newregister;
    }

    public boolean isSupportpeople() {
        return supportpeople;
    }

    public void setSupportpeople(boolean supportpeople) {
        this.supportpeople = supportpeople;
    }

    /**
     * 用户登录
     */
    public void userLogin(final Context nowContext, final String loginnameStr, final String loginpasswordStr,final LoginCallback callback){
        // The loading dialog is closed at the end of both the success and the error callbacks.
        LoadingDialogUtil.getInstance().showLoadingDialog(nowContext, "登录中……", R.drawable.loading);
        HttpDataRequest.userLoginCompany(basicCompanyID,loginnameStr, loginpasswordStr, appDeviceToken, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String responseData, int id) {
                JsonResultData infoData = JSON.parseObject(responseData, JsonResultData.class);
                if (infoData.getState() == 1) {
                    UserBean userBean = JSON.parseObject(infoData.getData(), UserBean.class);
                    // A login that returns the guest username is reported as a failure and stores
                    // nothing.
                    if (!userBean.getUsername().equals("游客")) {
                        setUserInfo(userBean);
                        // The raw JSON is saved together with the company ID that was used for
                        // this login.
                        SharedPreferencesData.getInstance(nowContext).saveUserInfo(infoData.getData(),basicCompanyID);
                        List<UserBean> userBeans = SharedPreferencesData.getInstance(nowContext).getLoginUserList("loginUsers");
                        // The saved list keeps one entry per username, with the latest login moved
                        // to the end. For example, [a, b, c] with user b logging in again becomes
                        // [a, c, b].
                        if (userBeans.size() == 0) {
                            userBeans.add(userBean);
                            SharedPreferencesData.getInstance(nowContext).setLoginUserList("loginUsers",userBeans);
                        } else {
                            List<UserBean> userBeans2=new ArrayList<> ();
                            for(int i=0;i<userBeans.size();i++){
                                if(!userBeans.get(i).getUsername().equals(userBean.getUsername())){
                                    userBeans2.add(userBeans.get(i));
                                }
                            }
                            userBeans2.add(userBean);
                            SharedPreferencesData.getInstance(nowContext).setLoginUserList("loginUsers",userBeans2);
                        }
                        if (userBean != null) {
                            // A successful login also starts the socket setup, which later fills
                            // socketClient and jWebSClientService.
                            initNotifycationServer();
                            callback.success(userBean,null);
                        }
                    } else {
                        callback.failed("登录失败");
                    }
                } else {
                    // Server-side rejections pass the server's errmsg to the callback, while
                    // transport errors go to callback.error.
                    callback.failed(infoData.getErrmsg());
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                callback.error(e.getMessage());
                LoadingDialogUtil.getInstance().closeLoadingDialog();

            }
        });
    }

    public UserBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserBean userInfo) {
        this.userInfo = userInfo;
    }

    public TbAdminBean getAdminBean() {
        return adminBean;
    }

    public void setAdminBean(TbAdminBean adminBean) {
        this.adminBean = adminBean;
    }

    /**
     * 获取筛选的公司ID
     * @return
     */
    public int getScreenCompanyID() {
        // Merged mode returns 0. Otherwise an admin's id wins, then the base company. For example,
        // mergeCompany false with an admin of id 8 gives 8; with no admin and basicCompanyID 5 it
        // gives 5.
        if(mergeCompany){
            return 0;
        }else{
            if(adminBean!=null){
                return adminBean.getId();
            }else{
                return basicCompanyID;
            }
        }
    }

    public JWebSocketClient getSocketClient() {
        return socketClient;
    }

    public JWebSocketClientService getjWebSClientService() {
        return jWebSClientService;
    }

    private void initNotifycationServer() {
        HttpDataRequest.getChatSocketUrl(new HttpRequestManage.httpCallback() {
            @Override
            public void success(String responseData, int id) {
                JsonResultData dataList = JSON.parseObject(responseData, JsonResultData.class);
                if (dataList.getState() == 1) {
                    // The data is serialised back to JSON and every double quote is removed, so a
                    // JSON string value such as "abc" becomes abc.
                    String HOST = JSON.toJSONString(dataList.getData());
                    HOST = HOST.replace("\"", "");
                    String URL_Path = getAppServerName();
                    // The scheme comes from the "websocketType" config key, overridden by a
                    // resource string in local-URL mode.
                    String websocketType = getAppConfigMapList().get("websocketType");
                    if(getInstance().getResources().getBoolean(R.bool.uselocalUrl)){
                        websocketType = getInstance().getResources().getString(R.string.websocketType);
                    }
                    String socketUrl=websocketType+"://" + HOST + "/" + URL_Path + "/websocket/null/0/";
                    // The service is started before binding so that it receives the URL extra and
                    // keeps running beyond the binding.
                    startJWebSClientService(socketUrl);
                    bindService();
                }
            }

            // A failed host request is ignored, so no socket service is started and the socket
            // getters stay null.
            @Override
            public void error(Call call, Exception e, int id) {

            }
        });
    }

    private void bindService() {
        Intent bindIntent = new Intent(this, JWebSocketClientService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running. The result arrives in
        // serviceConnection.
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
    }


    private JWebSocketClientService.JWebSocketClientBinder binder;
    /**
     * 开启服务
     *
     * @param socketUrl
     */
    private void startJWebSClientService(String socketUrl) {
        // The URL travels to the service only as the "socketUrl" extra of this start intent.
        Intent intent = new Intent(this, JWebSocketClientService.class);
        //开启服务
        intent.putExtra("socketUrl", socketUrl);
        startService(intent);
    }


    /**
     * On connect, caches the service and its client for the getters. Disconnect only logs, so the
     * cached fields keep pointing at the old service.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("MainActivity", "服务与活动成功绑定");
            binder = (JWebSocketClientService.JWebSocketClientBinder) service;
            jWebSClientService = binder.getService();
            socketClient = jWebSClientService.client;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("MainActivity", "服务与活动成功断开");
        }
    };
    /**
     * Handles link parameters from the link SDK, both for ordinary links and for install
     * parameters forwarded by onInstall.
     */
    UMLinkListener umlinkAdapter = new UMLinkListener() {
        /**
         * @param path
         * @param query
         * path:path from Umeng Link
         * query:query from Umeng link
         * 此处获得path即为后台配置的页面path
         * **/
        @Override
        public void onLink(String path, HashMap<String, String> query) {
            // The full query is saved as JSON under "linkurl" before "uid" is read. A missing or
            // non-integer "uid" throws a JSONException, which skips the company and inviter
            // updates.
            if (!query.isEmpty()) {
                JSONObject obj = new JSONObject(query);
                try {
                    SharedPreferencesData.getInstance(getInstance()).saveData("linkurl", obj.toString());
                    int shareid = obj.getInt("uid");//分享人ID
                    // The link company is optional. Saving it makes the next onCreate skip the
                    // install lookup and use this ID.
                    if(obj.has("linkcompany")){
                        int compyid = obj.getInt("linkcompany");//当前公司ID
                        SharedPreferencesData.getInstance(getInstance()).saveData("linkcompany", compyid + "");
                        basicCompanyID=compyid;
                    }
                    setYqrUid(shareid);
                    SharedPreferencesData.getInstance(getInstance()).saveData("shareUid", shareid + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A toast with the query text is shown for every link, including an empty one.
            MyToast.show("此处获得path即为后台配置的页面path" + query);
        }

        @Override
        public void onInstall(HashMap<String, String> query, Uri uri) {
            // Only a non-empty URI is acted on. It is passed to handleUMLinkURI with this same
            // adapter as the listener, and a non-empty query without a URI does nothing.
            if (!query.isEmpty() || !uri.toString().isEmpty()) {
                if (!uri.toString().isEmpty()) {
                    //处理参数，调用方法
                    MobclickLink.handleUMLinkURI(getInstance(), uri, umlinkAdapter);
                }

            }
        }

        @Override
        public void onError(String error) {

        }
    };
}
