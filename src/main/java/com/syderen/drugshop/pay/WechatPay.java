/*
 * Starts a WeChat app payment for one or more orders: the server creates the prepay order and
 * returns signed parameters, which are given to the WeChat SDK to open the WeChat client. The app
 * id comes from the application config under wechat_APPID and is used both to create the IWXAPI
 * and in the server request. Failures before the SDK call post EventOfWechatPay with resultCode
 * -3, show a toast and close the loading dialog; on success this class leaves the loading dialog
 * open.
 */
package com.syderen.drugshop.pay;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.syderen.drugshop.MainApplication;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.event.EventOfWechatPay;
import com.syderen.ylyt.drugshop.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付
 */

public class WechatPay {
    private IWXAPI api;
    private OrderPayManageActivity activity;
    /**
     * Replaced in the constructor by the value from the application config.
     */
    private String WXAPPID = "WECHAT_APP_ID_PLACEHOLDER";
    private MainApplication app;
    public WechatPay(OrderPayManageActivity activity){
        this.activity=activity;
        app=(MainApplication) activity.getApplication();
        WXAPPID=(String)app.getAppConfigMapList().get("wechat_APPID");
        // The IWXAPI is bound to this app id, which must match the appid the server signs for.
        api= WXAPIFactory.createWXAPI(activity, WXAPPID);
    }
    /**
     * 检查手机是否正确安装微信
     *
     * @return 如果安装则返回true，否则返回false
     **/
    public boolean isWXAppInstalled() {
        if (api != null) {
            return api.isWXAppInstalled();
        } else {
            return false;
        }
    }

    public void wechatsubmitOrder(List<UserOrderInfoBean> orderInfoBeans, float totalMoney, String orderno,List<OrderItemBean> orderItemBeans){
        // Converts to hundredths of the currency unit with rounding, e.g. 12.35f times 100 gives
        // about 1234.9999 and rounds to 1235, where a cast to int would give 1234.
        int bmoney=Math.round(totalMoney * 100);
        String productInfo="";//拼接商品列表，参数为商品产地，商品名字，商品规格
        for (OrderItemBean bean:orderItemBeans){
            // Fields are joined with no separator; an empty item list gives an empty string.
            productInfo=productInfo+bean.getProductionarea()+bean.getProductname()+bean.getPacknorms();
        }
        // Shown before the request; the failure branches below close it.
        LoadingDialogUtil.getInstance().showLoadingDialog(activity,R.drawable.loading);
        HttpDataRequest.wechatPaySubmit(orderInfoBeans, WXAPPID, orderno, String.valueOf(bmoney), productInfo, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData resultData= JSON.parseObject(response,JsonResultData.class);
                // State 1 means the server created the prepay order and data holds the payment
                // parameters as a JSON object.
                if(resultData.getState()==1){
                    JSONObject jsonObject=JSON.parseObject(resultData.getData());
                    PayReq request = new PayReq();
                    request.appId = jsonObject.getString("appid");
                    request.partnerId = jsonObject.getString("mch_id");
                    request.prepayId= jsonObject.getString("prepay_id");
                    // WeChat app payment requires this fixed package value.
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr= jsonObject.getString("nonce_str");
                    request.timeStamp= jsonObject.getString("timestamp");
                    // The signature covers the other request fields, so all of them must come from
                    // this one response.
                    request.sign= jsonObject.getString("secondsign");
                    // Opens the WeChat client; the payment outcome is not delivered to this
                    // callback.
                    api.sendReq(request);
                }else{
                    EventOfWechatPay eventOfWechatPay= new EventOfWechatPay(); //异常情况下填写错误码-3
                    eventOfWechatPay.resultCode=-3;
                    EventBus.getDefault().post(eventOfWechatPay);
                    // Shows the server's error message to the user.
                    Toast.makeText(activity,resultData.getErrmsg(),Toast.LENGTH_LONG).show();
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
                EventOfWechatPay eventOfWechatPay= new EventOfWechatPay(); //异常情况下填写错误码-3
                eventOfWechatPay.resultCode=-3;
                EventBus.getDefault().post(eventOfWechatPay);
                // Reached when the request itself fails, so a fixed network message is shown
                // instead of a server one.
                Toast.makeText(activity,"网络连接失败，请检查网络配置",Toast.LENGTH_LONG).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }
}
