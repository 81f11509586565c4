/*
 * Starts WeChat payment for an order screen in one of two ways: it launches a WeChat mini program
 * with the order details in its path, or it asks the app server for a prepay order and hands the
 * returned fields to the WeChat SDK as a PayReq. The constructor reads the app id from string
 * resources and the mini program user name from the app config, and userXcxPay lets callers choose
 * the mini program route when that name is set. When the server step fails, an EventOfWechatPay
 * with resultCode -3 is posted on EventBus and the loading dialog is closed.
 */
package com.app.shenhao.screen.pay;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.shenhao.MainApplication;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.app.shenhao.event.EventOfWechatPay;
import com.syderen.ylyt.drugshop.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class WechatPay {
    /**
     * Replaced in the constructor by the value from string resources, so every SDK call uses the
     * resource id.
     */
    private String WXAPPID = "YOUR_WECHAT_APP_ID";
    IWXAPI api;
    MainApplication app;
    OrderPayManageActivity activity;
    /**
     * Stays empty unless the app config has "apptowechatid"; empty means the mini program route is
     * not offered.
     */
    private String wechatUsername = "";//微信小程序的用户名
    public WechatPay(OrderPayManageActivity activity){
        this.activity = activity;
        app = (MainApplication) activity.getApplication();
        WXAPPID = activity.getResources().getString(R.string.wechat_APPID);
        // This instance is used by isWXAppInstalled and by the PayReq sent from
        // wechatsubmitOrder's callback.
        api = WXAPIFactory.createWXAPI(activity, WXAPPID);
        // The value is copied only when the key exists, so a config without it leaves
        // wechatUsername empty and userXcxPay false.
        if(app.getAppConfigMapList().containsKey("apptowechatid"))
            wechatUsername = app.getAppConfigMapList().get("apptowechatid");
    }

    /**
     * True only when a mini program user name was found in the app config.
     */
    public boolean userXcxPay(){
        if (TextUtils.isEmpty(wechatUsername)){
            return false;
        }else{return true;}
    }

    public String getWechatUsername(){
        return wechatUsername;
    }

    /**
     * 判断微信是否安装
     */
    public boolean isWXAppInstalled() {
        // With no API instance, WeChat is reported as not installed.
        if (api != null) {
            return api.isWXAppInstalled();
        }
        return false;
    }

    //跳转小程序支付
    public void appToXcx(List<UserOrderInfoBean> orders,String orderNo,float payAmount){
        // A new local API instance shadows the field for this launch only.
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, WXAPPID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName=wechatUsername; // 填小程序原始id
        // One specific mini program id gets a full path with all order ids, company id, order
        // number, amount, goods name and server address; any other id gets only the first order's
        // id. Example: orders with ids 12 and 34 give "oids={12,34}".
        if (wechatUsername.equals("YOUR_MINI_PROGRAM_ID")){
            String oids = "";
            for(int i=0;i<orders.size();i++){
                // The last order gets no trailing comma; an empty order list gives "oids={}".
                if (i >= orders.size()-1)
                    oids += orders.get(i).getId();
                else oids += orders.get(i).getId()+",";
            }
            req.path="/pagesA/wxzf/wxzf?oids={"+oids+"}" +
                    "&companyID="+app.getBasicCompanyID()+"&orderId="+orderNo+"&orderAmount="+payAmount+"&goodsName=中药饮片&url="+app.getAppServerUrl()+app.getAppServerName();
        }else{
            // This branch reads orders.get(0), so orders must hold at least one entry here.
            app.getBasicCompanyID();
            // 拉起微信支付的路径
            req.path="/pages/wxzf/wxzf?index="+orders.get(0).getId();
        }
        //可选打开 开发版，体验版和正式版
        req.miniprogramType= 0;
        // Opens WeChat at the built path; the result comes back outside this class.
        api.sendReq(req);
    }

    // 微信待支付订单
    public void wechatsubmitOrder(List<UserOrderInfoBean> orders,float payAmount,String orderNo,List<OrderItemBean> orderItems){
        int totalAmount = 0;
        String bodyName = "";
        // Converts the amount to the smallest currency unit as an integer. Example: 12.34f * 100
        // is 1233.9999, and Math.round makes it 1234.
        totalAmount = Math.round(payAmount*100);
        int goodsCount = 0;
        for (OrderItemBean orderItemBean:orderItems){
            // The body text joins the product names of the first five items with no separator;
            // later items are passed over while the loop runs on.
            if (goodsCount < 5){
                goodsCount++;
                bodyName += orderItemBean.getProductname();
            }
        }
        //网络请求
        LoadingDialogUtil.getInstance().showLoadingDialog(activity, R.drawable.loading);
        String total_fee = String.valueOf(totalAmount);//总金额
        // The server creates the prepay order and replies with the fields the SDK needs to open
        // the payment screen.
        HttpDataRequest.wechatPaySubmit(orders,WXAPPID, orderNo, total_fee, bodyName, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String resultStr, int what) {
                JsonResultData result = JSON.parseObject(resultStr, JsonResultData.class);
                // State 1 is the only success case; any other state is treated like a network
                // error.
                if (result.getState() == 1){
                    JSONObject data = JSON.parseObject(result.getData());
                    PayReq req = new PayReq();
                    req.appId = data.getString("appid");
                    req.partnerId = data.getString("mch_id");
                    req.prepayId = data.getString("prepay_id");
                    // Fixed package value that the WeChat SDK expects for app payments.
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = data.getString("nonce_str");
                    req.timeStamp = data.getString("timestamp");
                    // The signature comes ready-made from the server field "secondsign"; the app
                    // computes none itself.
                    req.sign = data.getString("secondsign");
                    // Uses the API instance from the constructor; this path does not close the
                    // loading dialog.
                    api.sendReq(req);
                }else{
                    EventOfWechatPay event = new EventOfWechatPay();
                    // -3 tells EventBus subscribers that the payment did not start, the same code
                    // the network error path posts.
                    event.resultCode = -3;
                    //发送通知post events
                    EventBus.getDefault().post(event);
                    Toast.makeText(activity,result.getErrmsg(),Toast.LENGTH_LONG).show();
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            }

            @Override
            public void error(Call call, Exception e, int what) {
                EventOfWechatPay event = new EventOfWechatPay();
                event.resultCode = -3;
                //发送通知post events
                EventBus.getDefault().post(event);
                MyToast.show("网络连接失败，请检查网络配置");
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

}
