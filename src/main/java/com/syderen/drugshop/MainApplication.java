/*
 * Holds process-wide state for the shop app as a singleton Application. It owns the HTTP client,
 * the server-supplied config map, the logged-in user and addresses, the open activities and the
 * websocket service binding. initAppMeunu must run first: it loads the config map, with a fallback
 * endpoint, derives the server URL and feature flags from it, and starts push SDK setup, whose
 * device token userLogin then sends. A successful login stores the user, refreshes the saved
 * account list and loads addresses. Only then does it fetch the socket host, start the websocket
 * service and bind to it, so getSocketClient stays null until that bind completes.
 */
package com.syderen.drugshop;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.widget.CrashHandler;
import com.app.baseframe.widget.SharedPreferencesData;
import com.syderen.drugshop.callback.LoginCallback;
import com.syderen.drugshop.callback.SimpleCallback;
import com.syderen.drugshop.data.AddressBean;
import com.syderen.drugshop.data.AppMenu;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.splash.SplashActivity;
import com.syderen.drugshop.umeng.PushHelper;
import com.syderen.drugshop.websocket.JWebSocketClient;
import com.syderen.drugshop.websocket.JWebSocketClientService;
import com.syderen.ylyt.drugshop.R;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class MainApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null if it is called before the Application is
     * created.
     */
    static MainApplication instance;
    HttpRequestManage requestManage;
    /**
     * Application context kept statically so that reInitApp and initPush can start activities and
     * register push without any Activity.
     */
    private static Context context;

    /**
     * Set to 5 in onCreate; getScreenCompanyID falls back to it when no admin is set.
     */
    private int basicCompanyID;//应用关联的商户ID
    private String appServerUrl;//映射服务器地址
    private String appServerName;//映射服务器的项目名称
    private int salePriceType = 0;//售价类型，配置项salePriceType
    private boolean hideStock = false;//隐藏库存
    private String uMengAppkey;//友盟AppKey
    /**
     * Filled from the push init callback on a background path; it stays null until then, and
     * userLogin sends whatever value it holds at call time.
     */
    private String appDeviceToken;//推送标识

    private UserBean userInfo;
    private TbAdminBean adminBean;
    private List<AddressBean> userAddress;
    /**
     * Activities added through addActivity stay referenced here until exit finishes and clears
     * them.
     */
    private List<Activity> activityList = new ArrayList();
    private boolean mergeCompany;//多商户版本
    private boolean supportBuy = true;//配置项supportBuy
    private boolean supportEnter;//配置项supportEnter
    private boolean checkStock;//配置项checkStock
    private boolean limitStock;//配置项limitStock
    private String appApkName;//APP安装包名称
    boolean isSupportCoupon = false;//是否支持积分

    private int yqrUid = 0;//APP推广用户ID
    private int jifenChangeId = 0;//积分值兑换传递参数

    protected JWebSocketClientService jWebSClientService;
    protected JWebSocketClient socketClient;
    private JWebSocketClientService.JWebSocketClientBinder binder;

    /**
     * Keyed by menu name; the first value seen for a name wins, and the map is cleared before each
     * reload is parsed.
     */
    Map<String, String> appConfigMapList = new HashMap<>();
    boolean loadAppConfig = false;

    public boolean isSupportCoupon() {
        return isSupportCoupon;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        requestManage = new HttpRequestManage();
        requestManage.initClient(this);
        CrashHandler.getInstance().init(this);//防闪退
        basicCompanyID = 5;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * Loads config for companyID. Only a network error on getAppMenu triggers getAppMenu2; a
     * response whose state is not 1 fails at once without the fallback. On success the callback
     * receives "true".
     */
    public void initAppMeunu(int companyID, SimpleCallback callback) {
        //初始化APP参数，失败时改用备用接口
        HttpDataRequest.getAppMenu(companyID, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int flag) {
                // Cleared first because getInitMenu only adds keys that are absent, so stale
                // values from an earlier load would otherwise win.
                appConfigMapList.clear();
                JsonResultData jsondata = JSON.parseObject(result, JsonResultData.class);
                if (jsondata.getState() == 1) {
                    List<AppMenu> list = JSON.parseArray(jsondata.getData(), AppMenu.class);
                    getInitMenu(list);
                    // Must follow getInitMenu, because the push SDK is started with the
                    // uMengAppkey that getInitMenu sets.
                    initUmengSDK();
                    callback.succcess("true");
                } else {
                    callback.failed("获取数据失败");
                }
            }

            @Override
            public void error(Call call, Exception e, int flag) {
                HttpDataRequest.getAppMenu2(companyID, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String result, int flag) {
                        appConfigMapList.clear();
                        JsonResultData jsondata = JSON.parseObject(result, JsonResultData.class);
                        if (jsondata.getState() == 1) {
                            List<AppMenu> list = JSON.parseArray(jsondata.getData(), AppMenu.class);
                            getInitMenu(list);
                            initUmengSDK();
                            callback.succcess("true");
                        } else {
                            callback.failed("获取数据失败");
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int flag) {
                        callback.failed("获取数据失败");
                    }
                });
            }
        });
    }

    /**
     * Copies the menu list into the config map and derives server address and feature flags from
     * it. With entries ("supportBuy","false") then ("supportBuy","true"), the map keeps "false",
     * so supportBuy becomes false.
     */
    private void getInitMenu(List<AppMenu> list) {

        for (AppMenu m : list) {
            if (!appConfigMapList.containsKey(m.getMenuname()))
                appConfigMapList.put(m.getMenuname(), m.getMenuvalue());
        }

        // The uselocalUrl resource overrides the server-supplied serverurl and projecturl keys,
        // which are then ignored.
        if (MainApplication.getInstance().getResources().getBoolean(R.bool.uselocalUrl)) {//是否采用本地测试地址
            appServerUrl = MainApplication.getInstance().getResources().getString(R.string.localServerUrl);
            appServerName = MainApplication.getInstance().getResources().getString(R.string.testProjectName);
        } else {
            appServerUrl = appConfigMapList.get("serverurl");
            appServerName = appConfigMapList.get("projecturl");
        }

        // Each flag changes only when its key is present; otherwise the previous value stays, for
        // example supportBuy keeps its default true. Boolean.parseBoolean yields true only for
        // "true" in any case, so "1" or "yes" gives false.
        if (appConfigMapList.containsKey("supportJifen")) {
            isSupportCoupon = Boolean.parseBoolean(appConfigMapList.get("supportJifen"));
        }

        //多商户配置
        if (appConfigMapList.containsKey("mergePay")) {
            mergeCompany = Boolean.parseBoolean(appConfigMapList.get("mergePay"));
        }

        //是否支持购物
        if (appConfigMapList.containsKey("supportBuy")) {
            supportBuy = Boolean.parseBoolean(appConfigMapList.get("supportBuy"));
        }

        //是否支持提前订货
        if (appConfigMapList.containsKey("supportEnter")) {
            supportEnter = Boolean.parseBoolean(appConfigMapList.get("supportEnter"));
        }

        //是否检查库存
        if (appConfigMapList.containsKey("checkStock")) {
            checkStock = Boolean.parseBoolean(appConfigMapList.get("checkStock"));
        }

        //是否按库存限制采购数量
        if (appConfigMapList.containsKey("limitStock")) {
            limitStock = Boolean.parseBoolean(appConfigMapList.get("limitStock"));
        }

        //隐藏库存 true表示隐藏，否则不隐藏 ，默认不隐藏
        if (appConfigMapList.containsKey("hideStock")) {
            hideStock = Boolean.parseBoolean(appConfigMapList.get("hideStock"));
        }

        //售价类型
        if (appConfigMapList.containsKey("salePriceType")) {
            // "2" gives 2; a non-numeric value throws NumberFormatException, which stops the
            // method before uMengAppkey is set.
            salePriceType = Integer.parseInt(appConfigMapList.get("salePriceType"));
        }

        if (appConfigMapList.containsKey("umengappkey")) {
            uMengAppkey = appConfigMapList.get("umengappkey");
        } else {
            uMengAppkey = "YOUR_UMENG_APPKEY";//默认
        }
    }

    //初始化友盟sdk
    private void initUmengSDK() {
        UMConfigure.setLogEnabled(false);
        PushHelper.preInit(this, uMengAppkey);
        String privacyAgreement = SharedPreferencesData.getInstance(this).getData("privacyAgreement");
        if (TextUtils.isEmpty(privacyAgreement) || !privacyAgreement.equals("true")) {
            Logger.e("还未同意隐私协议内容");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                PushHelper.init(getApplicationContext(), uMengAppkey, new SimpleCallback() {
                    @Override
                    public void succcess(String result) {
                        super.succcess(result);
                        appDeviceToken = result;
                        initPush();
                    }

                    @Override
                    public void failed(String result) {
                        super.failed(result);
                        Logger.e("error==" + result);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the live map, not a copy, so changes made by a caller alter the app's config.
     */
    public Map<String, String> getAppConfigMapList() {
        return appConfigMapList;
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

    /**
     * Registers the social-share app ID only when the configured secret is non-empty, sets the
     * share file provider authority to the package name plus ".fileprovider", then registers each
     * vendor push channel.
     */
    public void initPush() {
        String APPID = getAppConfigMapList().get("wechat_APPID");
        String secret = getAppConfigMapList().get("wechat_secret");
        if (!TextUtils.isEmpty(secret)) {
            PlatformConfig.setWeixin(APPID, secret);
        }
        PlatformConfig.setWXFileProvider(context.getPackageName() + ".fileprovider");
        //厂商推送通道
        VivoRegister.register(context);
        MiPushRegistar.register(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY", false);
        HuaWeiRegister.register(context);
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
     * A stored "shareUid" takes precedence, so a value given to setYqrUid is returned only while
     * nothing is stored; a stored non-numeric value makes parseInt throw.
     */
    public int getYqrUid() {
        String yqrUid1 = SharedPreferencesData.getInstance(this).getData("shareUid");
        if (!TextUtils.isEmpty(yqrUid1)) {
            return Integer.parseInt(yqrUid1);
        }
        return yqrUid;
    }

    public void setYqrUid(int yqrUid) {
        this.yqrUid = yqrUid;
    }

    public int getJifenChangeId() {
        return jifenChangeId;
    }

    public void setJifenChangeId(int jifenChangeId) {
        this.jifenChangeId = jifenChangeId;
    }


    /**
     * Logs in with company ID 5 and the current device token, showing a loading dialog that is
     * closed on both the success and the error path.
     */
    public void userLogin(Context context, String userName, String pwd, LoginCallback callback) {
        LoadingDialogUtil.getInstance().showLoadingDialog(context, "登录中……", R.drawable.loading);
        HttpDataRequest.userLoginCompany(5, userName, pwd, appDeviceToken, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int flag) {
                JsonResultData jsondata = JSON.parseObject(result, JsonResultData.class);
                if (jsondata.getState() == 1) {
                    UserBean usrinfo = JSON.parseObject(jsondata.getData(), UserBean.class);
                    setUserInfo(usrinfo);
                    SharedPreferencesData.getInstance(context).saveUserInfo(jsondata.getData());

                    // Keeps one saved entry per username, with the latest login appended last:
                    // saved [a, b] and a login as b gives [a, b(new)], and a login as c then gives
                    // [a, b, c].
                    List<UserBean> loginUserList = SharedPreferencesData.getInstance(context).getLoginUserList("loginUsers");
                    if (loginUserList.size() == 0) {
                        loginUserList.add(usrinfo);
                        SharedPreferencesData.getInstance(context).setLoginUserList("loginUsers", loginUserList);
                    } else {
                        List<UserBean> loginUserList2 = new ArrayList<>();
                        for (int i = 0; i < loginUserList.size(); i++) {
                            if (!loginUserList.get(i).getUsername().equals(usrinfo.getUsername())) {//过滤相同账号
                                loginUserList2.add(loginUserList.get(i));
                            }
                        }
                        loginUserList2.add(usrinfo);
                        SharedPreferencesData.getInstance(context).setLoginUserList("loginUsers", loginUserList2);
                    }

                    //用户登录成功，先获取用户地址信息
                    getUserAddressListInfo(new SimpleCallback() {
                        @Override
                        public void succcess(String result) {
                            callback.success(usrinfo, null);
                            if (usrinfo != null) {
                                //配置消息推送服务
                                initNotifycationServer();
                            }
                        }

                        @Override
                        public void failed(String result) {
                            // An address failure is routed to success, so login still completes
                            // and the notification server is still set up without addresses.
                            succcess(result);
                        }
                    });
                } else {
                    callback.failed(jsondata.getErrmsg());
                }
                // Runs right after the address request is sent, so the dialog closes before
                // addresses arrive.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int flag) {
                callback.error(e.getMessage());
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    /**
     * Requires userInfo to be set first, since its ID is read here. The stored address list is
     * replaced only when parsing yields a non-null list.
     */
    public void getUserAddressListInfo(SimpleCallback callback) {
        HttpDataRequest.getAddressList(userInfo.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int flag) {
                JsonResultData jsondata = JSON.parseObject(result, JsonResultData.class);
                if (jsondata.getState() == 1) {
                    List<AddressBean> addressBeans = JSON.parseArray(jsondata.getData(), AddressBean.class);
                    if (addressBeans != null) {
                        setUserAddress(addressBeans);
                    }
                    callback.succcess(result);
                } else {
                    callback.failed(jsondata.getErrmsg());
                }
            }

            @Override
            public void error(Call call, Exception e, int flag) {
                callback.failed(e.getMessage());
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
     * Returns 0 in multi-merchant mode; otherwise the admin's ID, or basicCompanyID (5 by default)
     * when no admin is set.
     */
    public int getScreenCompanyID() {
        if (mergeCompany) {//多商户版本
            return 0;
        } else {
            if (adminBean != null)
                return adminBean.getId();
            else
                return basicCompanyID;
        }
    }

    public List<AddressBean> getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(List<AddressBean> userAddress) {
        this.userAddress = userAddress;
    }

    public void addActivity(Activity activity) {
        this.activityList.add(activity);
    }

    /**
     * Finishes every registered activity and empties the list, so later calls act only on
     * activities added afterwards.
     */
    public void exit(Context context) {
        for (Activity activity : activityList) {
            if (activity != null) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application context, and
     * CLEAR_TASK drops the existing back stack so the app restarts from the splash screen.
     */
    public static void reInitApp() {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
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
            public void success(String result, int flag) {
                JsonResultData jsondata = JSON.parseObject(result, JsonResultData.class);
                if (jsondata.getState() == 1) {
                    // Serializing the data and stripping double quotes turns a JSON string value
                    // into the bare host text.
                    String socketLink = JSON.toJSONString(jsondata.getData()).replace("\"", "");
                    String projectName = getAppServerName();
                    String urlType = getAppConfigMapList().get("websocketType");
                    String socketUrl = urlType + "://" + socketLink + "/" + projectName + "/websocket/null/0/";
                    // Starting the service before binding lets it keep running after the binding
                    // ends, since a started service is not tied to its clients.
                    startJWebSClientService(socketUrl);
                    bindService();
                }
            }

            @Override
            public void error(Call call, Exception e, int flag) {
            }
        });
    }

    private void bindService() {
        Intent bindIntent = new Intent(this, JWebSocketClientService.class);
        bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }


    private void startJWebSClientService(String socketUrl) {
        Intent intent = new Intent(this, JWebSocketClientService.class);
        intent.putExtra("socketUrl", socketUrl);
        startService(intent);
    }

    //绑定websocket服务
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("MainActivity", "服务与活动成功绑定");
            // The cast assumes the service returns a JWebSocketClientBinder. socketClient is a
            // snapshot of the service's client taken at bind time.
            binder = (JWebSocketClientService.JWebSocketClientBinder) service;
            jWebSClientService = binder.getService();
            socketClient = jWebSClientService.client;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; jWebSClientService and socketClient keep their old references after a
            // disconnect.
            Log.e("MainActivity", "服务与活动成功断开");
        }
    };

}
