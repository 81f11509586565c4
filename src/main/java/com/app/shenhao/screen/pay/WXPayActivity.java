/*
 * Hands WeChat SDK callbacks to this activity, both when it is first created and when an existing
 * instance is reused. For pay responses it posts the errCode over the default EventBus and then
 * closes itself.
 */
package com.app.shenhao.screen.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.shenhao.event.EventOfWechatPay;
import com.syderen.ylyt.drugshop.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果的回调页（wxapi.WXPayEntryActivity 继承它）：把微信返回的 errCode 通过 EventOfWechatPay
 * 交给支付页，然后关闭。
 */
public class WXPayActivity extends Activity implements IWXAPIEventHandler {
    IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is created here before any intent is handled, and onNewIntent reuses it.
        api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.wechat_APPID));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type post nothing and leave the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventOfWechatPay event = new EventOfWechatPay();
            event.resultCode = resp.errCode;
            //发送通知post events
            EventBus.getDefault().post(event);
            finish();
        }
    }
}
