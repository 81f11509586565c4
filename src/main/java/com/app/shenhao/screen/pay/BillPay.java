/*
 * Pays for orders through two server endpoints, a bill payment and a transfer payment, without any
 * third-party SDK. Each request method shows the shared loading dialog, sends the orders, order
 * number and amount, and closes the dialog in both the success and the error callback. A reply
 * with state 1 calls paySuccess; a network error calls payFailed and shows a Toast.
 */
package com.app.shenhao.screen.pay;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

import okhttp3.Call;

public class BillPay {
    private Activity activity;
    private IPayChangeListener payChangeListener;


    /**
     * Neither argument is checked here; a null listener only means results go unreported, since
     * every callback tests it before use.
     */
    public BillPay(Activity  activity, IPayChangeListener iPayChangeListener) {
        this.payChangeListener = iPayChangeListener;
        this.activity = activity;
    }

    /**
     * A reply whose state is not 1 closes the dialog without calling any listener method, so the
     * caller gets neither success nor failure. The amount is sent as String.valueOf(payMoney), so
     * 99.9f becomes "99.9".
     */
    public void requestPay(List<UserOrderInfoBean> orders, final float payMoney, final String orderno, final List<OrderItemBean> orderProductList) {

        LoadingDialogUtil.getInstance().showLoadingDialog(activity, R.drawable.loading);
        HttpDataRequest.billPay(orders,orderno, String.valueOf(payMoney), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int id) {
                JsonResultData resultData = JSON.parseObject(data, JsonResultData.class);
                if (resultData.getState() == 1) {
                    if (payChangeListener != null) {
                        payChangeListener.paySuccess("");
                    }
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                // The dialog is closed first, so it is already gone when the listener runs.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                if (payChangeListener != null) {
                    payChangeListener.payFailed("");
                }
                Toast.makeText(activity, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Follows the same flow as requestPay but calls the transfer endpoint; the dialog handling and
     * the listener rules are identical.
     */
    public void requestTransferPay(List<UserOrderInfoBean> orders, final float payMoney, final String orderno, final List<OrderItemBean> orderProductList) {

        LoadingDialogUtil.getInstance().showLoadingDialog(activity, R.drawable.loading);
        HttpDataRequest.transferPay(orders,orderno, String.valueOf(payMoney), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int id) {
                JsonResultData resultData = JSON.parseObject(data, JsonResultData.class);
                if (resultData.getState() == 1) {
                    if (payChangeListener != null) {
                        payChangeListener.paySuccess("");
                    }
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                if (payChangeListener != null) {
                    payChangeListener.payFailed("");
                }
                Toast.makeText(activity, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
