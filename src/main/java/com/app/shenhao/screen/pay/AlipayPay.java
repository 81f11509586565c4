/*
 * Starts an Alipay payment for a set of orders and turns the SDK's result into calls on an
 * IPayChangeListener. alipayPay builds a short product summary, asks the app server for a signed
 * order string, then runs the blocking PayTask.payV2 call on a new thread. That thread hands the
 * result map to mHandler, which reads the result status on the handler's thread and chooses
 * paySuccess, payCancel or payFailed. The activity passed in is both the PayTask context and the
 * source of the configured app id.
 */
package com.app.shenhao.screen.pay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.app.shenhao.MainApplication;
import com.app.shenhao.alipay.AuthResult;
import com.app.shenhao.alipay.PayResult;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.UserOrderInfoBean;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AlipayPay {
    private OrderPayManageActivity activity;
    /**
     * Message.what codes that tell mHandler how to read msg.obj: the pay code carries a payV2
     * result map, the auth code an auth result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * The constructor replaces this value with the application's config entry before alipayPay can
     * use it.
     */
    private String appid="YOUR_ALIPAY_APP_ID";
    private IPayChangeListener payChangeListener;

    public AlipayPay(OrderPayManageActivity activity, IPayChangeListener changeListener){
        this.activity=activity;
        this.payChangeListener=changeListener;
        // Map.get yields null when the config map has no alipay_APPID entry, and that null is what
        // alipayPay then sends to the server.
        appid=((MainApplication)activity.getApplication()).getAppConfigMapList().get("alipay_APPID");
    }
    /**
     * Only a server reply with state 1 starts the SDK; for any other state no listener method is
     * called from here. The summary joins entries with no separator, so items A x2 and B x1 give
     * "Ax2Bx1".
     */
    public void alipayPay(List<UserOrderInfoBean> orders, float payMoney, String orderno, List<OrderItemBean> orderProductList) {
        int len = 0;
        StringBuilder productNames=new StringBuilder();
        // 最多拼接前5个商品
        for (OrderItemBean orderProduct : orderProductList) {
            // Caps the summary at five items: with seven items the loop appends the first five and
            // breaks on the sixth.
            if (len < 5) {
                len++;
                productNames.append(orderProduct.getProductname()).append("x").append(orderProduct.getNumber());

            } else {
                break;
            }
        }
        // payMoney is sent as its float string, so 12.5f becomes "12.5"; the fixed string argument
        // and the product summary travel with the orders, app id and order number.
        HttpDataRequest.getAlipaySignInfo(orders,appid,orderno, String.valueOf(payMoney), "\u4e2d\u836f\u996e\u7247", productNames.toString(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int id) {
                JsonResultData resultData = JSON.parseObject(data, JsonResultData.class);
                // The data field of a state-1 reply is the signed order string, passed unchanged
                // to payV2.
                if (resultData.getState() == 1) {
                    String orderInfo = resultData.getData();
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // payV2 blocks until the payment flow returns its result map, which is
                            // why it runs on payThread rather than on the caller's thread.
                            PayTask alipay = new PayTask(activity);
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            // Posting through mHandler moves the result off payThread, so the
                            // listener callbacks and Toasts run on the handler's thread.
                            mHandler.sendMessage(msg);
                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {

            }
        });
    }

    //支付宝的回调
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // mHandler is created with the no-argument Handler constructor during field
        // initialisation, so it is bound to the looper of the thread that constructs AlipayPay;
        // handleMessage dispatches on msg.what.
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success passes an empty order number, so listeners get no order id from
                        // this path.
                        if (payChangeListener != null) {
                            payChangeListener.paySuccess("");
                        }
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // Status 6001 is reported as a cancel rather than as a failure.
                        if (payChangeListener != null) {
                            payChangeListener.payCancel();
                        }
                    } else {
                        // Every other status string goes to payFailed unchanged, so the listener
                        // sees the raw code.
                        if (payChangeListener != null) {
                            payChangeListener.payFailed(resultStatus);
                        }
                    }
                    break;
                }
                // Authorization results only show a Toast with the result object appended; no
                // listener method is called for them.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(activity,
                                "\u6388\u6743\u6210\u529f" + authResult, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(activity,
                                "\u6388\u6743\u5931\u8d25" + authResult, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                }
            }
        };

    };
}
