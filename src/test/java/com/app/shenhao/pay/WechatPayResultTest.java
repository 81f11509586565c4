package com.app.shenhao.pay;

import static com.app.shenhao.pay.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Bundle;

import com.app.shenhao.ServerTest;
import com.app.shenhao.data.UserBean;
import com.syderen.ylyt.drugshop.R;
import com.syderen.ylyt.drugshop.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** WeChat's answer to a payment, handed to the app's wxapi.WXPayEntryActivity, reaches the payment screen. */
public class WechatPayResultTest extends ServerTest {

    @Test
    public void cancelAndSuccessReachThePaymentScreen() {
        UserBean user = enter("test");
        unpaidOrder(server.store(), 2004, 1, 101, 2, minutesAgo(1));
        Activity pay = PayTest.payScreen(user, 2004);
        Activity entry = wechatAnswers(pay, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(entry.isFinishing());
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals("去支付", text(root(pay), R.id.confirmPay));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Success is not taken on WeChat's word: the screen starts its poll (its loading dialog shows); the order stays unpaid.
        entry = wechatAnswers(pay, BaseResp.ErrCode.ERR_OK);
        assertTrue(entry.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        settle();
        assertEquals("waitPay", server.store().order(2004).getString("status"));
        assertFalse(pay.isFinishing());
    }

    /** Plays WeChat: the SDK's own channel writes the PayResp into the intent it starts, with WeChat's token. */
    private static Activity wechatAnswers(Activity pay, int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = pay.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = extras;
        assertTrue(MMessageActV2.send(pay, args));
        return startNext(pay);
    }
}
