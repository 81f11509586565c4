/*
 * Lets the buyer pick Alipay, WeChat or account-period (bill) payment for one or more orders,
 * starts that payment, and then polls the server until it confirms, gives up or times out.
 * initView wires the views and the payer helpers. initData loads the orders into orderList,
 * payMoney and the auto-cancel countdown, and pay() dispatches on payChannel. Results come back
 * through the IPayChangeListener callbacks, EventBus events and onResume, all of which start
 * queryOrderByOps. The timer thread of that poll and the UI share isPaying, retryCount and
 * queryTimer. When the countdown reaches the deadline, cancelOrder cancels the orders and finishes
 * the host activity.
 */
package com.syderen.drugshop.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.tool.TimeUtil;
import com.app.baseframe.widget.CountDownTimerView;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.bargain.OrderBargainActivity;
import com.syderen.drugshop.callback.DesPayCallback;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.data.YeepayAlipay;
import com.syderen.drugshop.event.EventOfClosePayFragment;
import com.syderen.drugshop.event.EventOfUpdateOrderList;
import com.syderen.drugshop.event.EventOfWechatPay;
import com.syderen.drugshop.order.OrderManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements IPayChangeListener so that AlipayPay and BillPay, which receive this fragment in
 * initView, can report success, failure or cancel back here.
 */
public class OrderPaySelectFragment extends BaseFragment implements IPayChangeListener {

    /**
     * These values are compared against payChannel in pay() and in the poll loop. The poll uses
     * the Yeepay query only when payChannel is PAY_ALIPAY.
     */
    public static final int PAY_ALIPAY = 0; //支付宝支付
    public static final int PAY_WECHAT = 1; //微信支付
    public static final int PAY_BILL = 2; //账期支付
    private int payChannel = 0; //0是支付宝，1是微信，2是账期支付 默认支付宝支付

    /**
     * With a 2 s delay, a 5 s period and a 30 s timeout, a loop queries at roughly 2, 7, 12, 17,
     * 22 and 27 s, and the tick at about 32 s stops it.
     */
    private static final long PERIOD = 5 * 1000;                    //每次轮询的间隔时间，单位：毫秒
    private static final long TIMEOUT = 30 * 1000;                  //查询支付的超时时间，单位：毫秒
    private static final long DELAY = 2 * 1000;                     //timer延时，单位:毫秒
    EnjoyshopToolBar appPay_ToolBar;
    private CheckBox alipay_radioBtn, wechat_radioBtn, bill_radioBtn;
    private LinearLayout bill_Ly, alipay_Ly, wechat_Ly;

    private UserBean userinfo;
    private TextView waitPayFinishTime, confirmPay;
    private TextView goBargainBtn;

    CountDownTimerView countDownTimer;//订单支付倒计时
    private long payDeadline;//订单自动取消的时间
    /**
     * pay() sets this once a payment starts, and each result path clears it. pay() ignores taps
     * while it is true, and each poll tick skips its query while it is false.
     */
    private boolean isPaying = false;//正在支付
    /**
     * Every result callback and event sets this to true. onResume starts a poll only while a
     * payment is in flight and this is false, that is, when the user comes back from the payment
     * app with no result delivered.
     */
    private boolean isReturnPaying = false;//从支付页面回来中
    private AlipayPay alipayPay;
    private WechatPay wechatPay;
    private BillPay billPay;
    /**
     * pay() builds this from the first order's code, appending "_" and the order count when the
     * mergePay config is true; for example, code A123 with three orders gives A123_3. Both poll
     * queries use this value.
     */
    private String orderPayCode;//多订单的支付编号
    private PriceTextView pay_needmoney;

    /**
     * The sum of the loaded orders' totals, accumulated in initData's order callback. It starts at
     * 0 and is only ever added to.
     */
    private float payMoney;
    int companyId;
    OrderPayManageActivity payManageActivity;
    private int priceType;//产品价格类型(单价售价)
    boolean yeepay;
    private List<UserOrderInfoBean> orderList;
    /**
     * Each pay() resets this to 0, and the poll increments it on each not-yet-paid answer. It is
     * not reset per poll loop, so every loop started for the same payment shares the count.
     */
    private int retryCount;
    private Timer queryTimer;//最近一次轮询的计时器

    @Override
    public void initView(View view) {
        // EventBus refuses to register the same subscriber twice, so registration is checked
        // first. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // The cast requires the host to be OrderPayManageActivity. It supplies the buyer, the
        // business type, the back dialog and the result fragment.
        payManageActivity = (OrderPayManageActivity) getActivity();
        priceType = app.getSalePriceType();
        userinfo = payManageActivity.getBuyUser();

        // AlipayPay and BillPay get this fragment as their listener so they can call paySuccess,
        // payFailed and payCancel. WechatPay gets only the activity, and WeChat results arrive
        // instead as EventOfWechatPay.
        alipayPay = new AlipayPay(payManageActivity, this);
        wechatPay = new WechatPay(payManageActivity);
        billPay = new BillPay(payManageActivity, this);

        appPay_ToolBar = (EnjoyshopToolBar) view.findViewById(R.id.appPay_toolBar);
        appPay_ToolBar.setTitleTextColor(Color.BLACK);

        pay_needmoney = (PriceTextView) view.findViewById(R.id.pay_needmoney);

        waitPayFinishTime = (TextView) view.findViewById(R.id.waitPayFinishTime);
        waitPayFinishTime.setVisibility(View.GONE);

        alipay_radioBtn = (CheckBox) view.findViewById(R.id.select_alipay);
        wechat_radioBtn = (CheckBox) view.findViewById(R.id.select_wechat);
        bill_radioBtn = (CheckBox) view.findViewById(R.id.select_bill);

        confirmPay = (TextView) view.findViewById(R.id.confirmPay);
        goBargainBtn = (TextView) view.findViewById(R.id.goBargainBtn);

        alipay_radioBtn.setChecked(true);
        wechat_radioBtn.setChecked(false);
        bill_radioBtn.setChecked(false);

        // All three payment rows start hidden. initData later decides whether Alipay and WeChat
        // appear or only bill payment.
        alipay_Ly = (LinearLayout) view.findViewById(R.id.alipay_Ly);
        alipay_Ly.setVisibility(View.GONE);
        wechat_Ly = (LinearLayout) view.findViewById(R.id.wechat_Ly);
        wechat_Ly.setVisibility(View.GONE);
        bill_Ly = (LinearLayout) view.findViewById(R.id.bill_Ly);
        bill_Ly.setVisibility(View.GONE);
        // The bill row is shown when the activity's business type is 1 or the buyer's user type is
        // 1. initData can still force it visible.
        if (payManageActivity.getBussinessType() == 1) {
            bill_Ly.setVisibility(View.VISIBLE);
        } else if (userinfo.getUsertype() == 1) {
            bill_Ly.setVisibility(View.VISIBLE);
        } else {
            bill_Ly.setVisibility(View.GONE);
        }
        initBtnListener();

        if (app.getAdminBean() != null) {
            companyId = app.getAdminBean().getId();
        }

        // The Yeepay route for Alipay is fixed once here. The testYee boolean resource forces it
        // on; otherwise it comes from the useYee config string, where Boolean.parseBoolean is true
        // only for "true" in any case, and it is off when the key is absent.
        if (payManageActivity.getResources().getBoolean(R.bool.testYee)) {
            yeepay = true;
        } else {
            if (app.getAppConfigMapList().containsKey("useYee")) {
                yeepay = Boolean.parseBoolean(app.getAppConfigMapList().get("useYee"));
            } else {
                yeepay = false;
            }
        }
    }

    /**
     * Each row and its checkbox set payChannel and check only the matching box, so one box stays
     * checked. The row and box listeners do the same thing, so a tap on either works.
     */
    private void initBtnListener() {
        appPay_ToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the first order only. orderList is assigned only when initData's order
                // request succeeds; until then the dialog gets no order.
                payManageActivity.showPayBackDialog(orderList != null ? orderList.get(0) : null);
            }
        });

        goBargainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the orders have loaded. The bargain screen receives only the
                // first order and is told not to show order details.
                if (orderList == null) return;
                Intent intent = new Intent(payManageActivity, OrderBargainActivity.class);
                intent.putExtra("userOrderInfo", (Serializable) orderList.get(0));
                intent.putExtra("orderDetailShow", false);
                startActivity(intent);
                // Zero enter and exit animations make the screen switch instant.
                payManageActivity.overridePendingTransition(0, 0);
            }
        });

        alipay_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payChannel = PAY_ALIPAY;
                alipay_radioBtn.setChecked(true);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(false);
            }
        });
        wechat_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payChannel = PAY_WECHAT;
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(true);
                bill_radioBtn.setChecked(false);
            }
        });
        bill_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payChannel = PAY_BILL;
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(true);
            }
        });

        // A CheckBox toggles itself on click, so the listener sets it back to checked. Without
        // this, tapping the selected box would leave no box checked while payChannel is unchanged.
        alipay_radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alipay_radioBtn.setChecked(true);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(false);

                payChannel = PAY_ALIPAY;
            }
        });

        wechat_radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(true);
                bill_radioBtn.setChecked(false);

                payChannel = PAY_WECHAT;
            }
        });

        bill_radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(true);

                payChannel = PAY_BILL;
            }
        });

        confirmPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    /**
     * Builds orderPayCode and a flat item list from all loaded orders, then hands them to the
     * Yeepay request, AlipayPay, WechatPay or BillPay according to payChannel. Each path except a
     * missing WeChat app sets isPaying and resets retryCount. The outcome then arrives through the
     * listener callbacks, the WeChat event or onResume.
     */
    private void pay() {
        // Ignores taps while a payment is in flight, or before the orders have loaded. Every result
        // path clears isPaying again.
        if (isPaying || orderList == null) return;

        Math.random();

        boolean mergePay = false;
        if (app.getAppConfigMapList().containsKey("mergePay")) {
            mergePay = Boolean.parseBoolean(app.getAppConfigMapList().get("mergePay"));
        }
        if (mergePay) {
            orderPayCode = orderList.get(0).getOrdercode() + "_" + orderList.size();
        } else {
            orderPayCode = orderList.get(0).getOrdercode();
        }

        // Items of all orders are flattened into one list; for example, two orders with 2 and 3
        // items give 5 entries. The Yeepay request gets the orders themselves instead.
        List<OrderItemBean> itemBeanList = new ArrayList<>();
        for (UserOrderInfoBean orderInfoBean : orderList) {
            itemBeanList.addAll(orderInfoBean.getOrderItems());
        }
        if (payChannel == PAY_ALIPAY) {
            // Cleared so that, if the user returns from the payment app without any result,
            // onResume starts polling.
            isReturnPaying = false;
            if (yeepay) {
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                // payMoney is sent as its decimal string; for example, 12.5f becomes "12.5". The
                // response carries a pre-pay token.
                HttpDataRequest.yeepay(orderList, companyId, orderPayCode, String.valueOf(payMoney),
                        "商品", new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String json, int id) {
                        Logger.e("response==" + json);
                        YeepayAlipay yeepayAlipay = JSON.parseObject(json, YeepayAlipay.class);

                        // Code "00000" counts as success. The token is appended to an alipays URI
                        // and opened with ACTION_VIEW so the Alipay app takes over. The loading
                        // dialog is not closed on this path.
                        if (yeepayAlipay.getCode().equals("00000")) {
                            String url = "alipays://platformapi/startapp?saId=10000007&qrcode=" + yeepayAlipay.getPrePayTn();
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            payManageActivity.startActivity(intent);
                        } else {
                            // Any other code shows the server's message and ends the in-flight
                            // state so the button can be tapped again.
                            Toast.makeText(payManageActivity, yeepayAlipay.getMessage(), Toast.LENGTH_SHORT).show();
                            isPaying = false;
                            confirmPay.setText("去支付");
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    }

                    @Override
                    public void error(Call call, Exception error, int id) {
                        isPaying = false;
                        confirmPay.setText("去支付");
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            } else {
                // 支付宝支付
                alipayPay.alipayPay(orderList, payMoney, orderPayCode, itemBeanList);
            }
            // retryCount restarts at 0 for each new payment, so the poll's limit counts only this
            // payment's answers.
            retryCount = 0;
            isPaying = true;//正在支付情况标记
            confirmPay.setText("正在支付");
        } else if (payChannel == PAY_WECHAT) {
            // 微信支付
            isReturnPaying = false;
            // Without the WeChat app nothing is sent and isPaying stays false, so the user can
            // pick another channel and tap again.
            if (!wechatPay.isWXAppInstalled()) {
                Toast.makeText(mContext, "您还未安装微信客户端", Toast.LENGTH_LONG).show();
            } else {
                wechatPay.wechatsubmitOrder(orderList, payMoney, orderPayCode, itemBeanList);
                retryCount = 0;
                isPaying = true;//正在支付情况标记
                confirmPay.setText("正在支付");
            }
        } else if (payChannel == PAY_BILL) {
            { // 账期支付
                // Bill payment opens no external app. BillPay has this fragment as its listener
                // for the outcome.
                billPay.requestPay(orderList, payMoney, orderPayCode, itemBeanList);
            }
            retryCount = 0;
            isPaying = true;
            confirmPay.setText("正在支付");
        }
    }

    /**
     * 关闭支付页面
     *
     * @param event 关闭支付页面消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void activityClose(EventOfClosePayFragment event) {
        // Setting isReturnPaying keeps onResume from starting a poll while the activity finishes.
        isReturnPaying = true;
        payManageActivity.finish();
    }

    /**
     * 微信 支付/未支付 结果
     *
     * @param event 微信支付/未支付 消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wechatPayResult(EventOfWechatPay event) {
        isReturnPaying = true;
        // As the toasts show, 0 is success, -1 is failure and -2 is a cancel by the user. Any
        // other code is treated as failure without leaving the screen.
        switch (event.resultCode) {
            case 0:
                // Success from the WeChat app is confirmed by polling the server. The callback
                // resets the button and closes the loading dialog whatever state the poll reports.
                queryOrderByOps(orderPayCode, new DesPayCallback() {
                    @Override
                    public void onResult(int state, String ordercode, String payOrderCode) {
                        if (state != 1) {
                            isPaying = false;
                            confirmPay.setText("去支付");
                        } else {
                            isPaying = false;
                            confirmPay.setText("去支付");
                            Toast.makeText(mContext, payOrderCode, Toast.LENGTH_LONG).show();
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
                break;
            case -1:
                isPaying = false;
                confirmPay.setText("去支付");
                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                // A failed WeChat payment opens the first order's detail screen and finishes the
                // host activity.
                OrderManageActivity.actionStartOrderDetail(payManageActivity, orderList.get(0), payManageActivity.getBuyUser(),
                        payManageActivity.getBussinessType(), "微信支付失败到详情界面-1");
                payManageActivity.finish();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                break;
            case -2:
                Toast.makeText(mContext, "取消支付", Toast.LENGTH_SHORT).show();
                isPaying = false;
                confirmPay.setText("去支付");
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                break;
            default:
                Toast.makeText(mContext, "支付失败了", Toast.LENGTH_SHORT).show();
                isPaying = false;
                confirmPay.setText("去支付");
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                break;
        }
    }

    /**
     * The poll queries orderPayCode rather than the passed code. The callback is empty because on
     * a confirmed payment the poll itself shows the result fragment and posts the order-list
     * refresh.
     */
    @Override
    public void paySuccess(String orderCode) {
        isReturnPaying = true;
        queryOrderByOps(orderPayCode, new DesPayCallback() {
            @Override
            public void onResult(int state, String ordercode, String message) {
            }
        });
    }

    @Override
    public void payFailed(String orderCode) {
        // Like WeChat's -1 case, this opens the first order's details and finishes the host.
        isReturnPaying = true;
        isPaying = false;
        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
        OrderManageActivity.actionStartOrderDetail(payManageActivity, orderList.get(0), payManageActivity.getBuyUser(),
                payManageActivity.getBussinessType(), "支付宝支付失败去详情界面");
        payManageActivity.finish();
    }

    @Override
    public void payCancel() {
        // Only resets the in-flight state, so the orders stay open and the user can retry or
        // choose another channel.
        isReturnPaying = true;
        isPaying = false;
        confirmPay.setText("去支付");
        LoadingDialogUtil.getInstance().closeLoadingDialog();
    }

    /**
     * Each call creates its own Timer, so onResume, paySuccess and the WeChat result each start a
     * separate loop. Every exit path cancels that loop's timer and closes the loading dialog,
     * except a network error. onDestroy cancels the latest loop's timer.
     */
    private void queryOrderByOps(String orderCode, final DesPayCallback callBack) {
        Logger.i("OrderPaySelect, queryOrderByOps call ...");
        final String payOrdercode = orderCode;
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        // The start time is taken before scheduling, so the 2 s initial delay counts toward the 30
        // s timeout.
        final long timeStart = System.currentTimeMillis();
        final Timer timer = new Timer();
        queryTimer = timer;
        TimerTask task = new TimerTask() {
            private boolean flag = false;

            @Override
            public void run() {

                //如果超时，停止轮询
                if (System.currentTimeMillis() - timeStart >= TIMEOUT) {
                    Logger.i("opsQueryOrder loop time out, stop loop ...");
                    timer.cancel();
                    isPaying = false;
                    // The timer runs on its own thread; the views and the dialog are touched on the
                    // main thread.
                    payManageActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            confirmPay.setText("去支付");
                            // State 3 marks a timeout. Of the callers here, only the WeChat one
                            // acts on it, and it just resets the button.
                            callBack.onResult(3, payOrdercode, "");
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    });
                    return;
                }

                // Once a result has cleared isPaying, the remaining ticks send nothing until the
                // timeout tick cancels the timer.
                if (!isPaying) return;

                // The Yeepay status query is used only for Alipay with Yeepay on. Every other case
                // asks HttpDataRequest.paySuccessResult.
                if (yeepay && payChannel == PAY_ALIPAY) {
                    HttpDataRequest.yeepayquery(companyId, payOrdercode, new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String response, int id) {
                            Logger.e("response===" + response);
                            // The Yeepay query returns a bare status word. SUCCESS ends the loop
                            // and shows the result fragment for the first order. PROCESSING counts
                            // a retry. Any other word is ignored until the next tick.
                            if (response.equals("SUCCESS")) {
                                timer.cancel();
                                confirmPay.setText("支付完成");
                                isPaying = false;
                                callBack.onResult(1, payOrdercode, "");
                                payManageActivity.showPayResultFragment(orderList.get(0));

                                //刷新下订单列表
                                EventBus.getDefault().post(new EventOfUpdateOrderList());
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            } else if (response.equals("PROCESSING")) {
                                retryCount++;
                                // On exactly the second PROCESSING answer, the user is asked
                                // whether they cancelled. Yes clears isPaying so later ticks stop
                                // querying; No keeps polling. The dialog appears once per payment,
                                // because retryCount equals 2 only once between resets.
                                if (retryCount == 2) {
                                    new AlertDialog.Builder(mContext)
                                            .setTitle("温馨提示")
                                            .setMessage("暂未查询到支付结果，如果您已取消支付请点击“是”，结束查询，如果已支付，请点击“否”继续等待")
                                            .setPositiveButton("是",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(final DialogInterface dialogInterface,
                                                                            int i) {
                                                            Toast.makeText(mContext, "已取消支付", Toast.LENGTH_SHORT).show();
                                                            isPaying = false;
                                                            confirmPay.setText("去支付");
                                                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                                                        }
                                                    })
                                            .setNegativeButton("否",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(final DialogInterface dialogInterface, int i) {

                                                        }
                                                    }).show();
                                } else if (retryCount > 6) { //重试次数上限
                                    timer.cancel();
                                    isPaying = false;
                                    confirmPay.setText("去支付");
                                    callBack.onResult(0, payOrdercode, "订单支付失败,如已扣款请联系商户核实");
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    return;
                                }
                            }
                        }

                        @Override
                        public void error(Call call, Exception error, int id) {

                        }
                    });
                } else {
                    /***
                     * 请求服务器接口
                     */
                    HttpDataRequest.paySuccessResult(payOrdercode, new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String json, int id) {
                            // State 1 with data "true" means paid. State 1 with anything else
                            // counts a retry. Any other state is ignored until the next tick.
                            JsonResultData jsonResultData = JSON.parseObject(json, JsonResultData.class);
                            if (jsonResultData.getState() == 1) {//请求数据成功
                                if (jsonResultData.getData().equals("true")) {
                                    timer.cancel();
                                    confirmPay.setText("支付完成");
                                    isPaying = false;
                                    callBack.onResult(1, payOrdercode, "");
                                    payManageActivity.showPayResultFragment(orderList.get(0));

                                    //刷新下订单列表
                                    EventBus.getDefault().post(new EventOfUpdateOrderList());
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                } else {
                                    retryCount++;
                                    // For example, after six unfinished answers retryCount is 6
                                    // and the query continues; the seventh makes it 7 and stops
                                    // the loop with state 0.
                                    if (retryCount > 6) { //重试次数上限
                                        timer.cancel();
                                        isPaying = false;
                                        confirmPay.setText("去支付");
                                        callBack.onResult(0, payOrdercode, "订单支付失败,如已扣款请联系商户核实");
                                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                                        Logger.d("query order unknown, stop retry ");
                                    } else {
                                        Logger.d("query order unknown, retry : " + retryCount);
                                    }
                                }
                            }
                        }

                        @Override
                        public void error(Call call, Exception error, int id) {
                            // A network error ends the in-flight state but leaves this timer
                            // running. Later ticks skip the query because isPaying is false, and
                            // the timeout tick cancels the timer.
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                            isPaying = false;
                            confirmPay.setText("去支付");
                        }
                    });
                }
            }
        };
        Logger.i("queryOrderByOps, start query order loop, orderCode = " + orderCode);
        // Timer.schedule with a period runs at a fixed delay, so a slow tick pushes later ticks
        // back rather than bunching them.
        timer.schedule(task, DELAY, PERIOD);
    }

    /**
     * Reads the orders passed in the arguments and decides which payment rows to show. It then
     * fetches the full order data to fill orderList, payMoney and the countdown, and refreshes the
     * stored user. With no arguments nothing loads: orderList stays null, so pay() and the bargain
     * button do nothing.
     */
    @Override
    public void initData() {
        Bundle orderInfo = getArguments();
        if (orderInfo != null) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            List<UserOrderInfoBean> orderInfoBeans = (List<UserOrderInfoBean>) orderInfo.getSerializable("orderInfoBeans");

            boolean isHemp = false;

            // If any item of any order carries one of the two listed product names, only bill
            // payment is shown and preselected. Otherwise the Alipay and WeChat rows appear, and
            // the bill row keeps the visibility set in initView.
            for (UserOrderInfoBean orderInfoBean : orderInfoBeans) {
                List<OrderItemBean> itemBeanList = orderInfoBean.getOrderItems();
                for (OrderItemBean orderItemBean : itemBeanList) {
                    if (orderItemBean.getProductname().equals("麻黄") ||
                            orderItemBean.getProductname().equals("炙麻黄")) {
                        isHemp = true;
                    }
                }
            }

            if (isHemp) {
                alipay_Ly.setVisibility(View.GONE);
                wechat_Ly.setVisibility(View.GONE);
                bill_Ly.setVisibility(View.VISIBLE);
                payChannel = PAY_BILL;
                alipay_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(true);

                Toast.makeText(payManageActivity, "您购买的商品中有麻黄，炙麻黄类商品，请使用账期支付并联系商户线下付款！", Toast.LENGTH_LONG).show();
            } else {
                alipay_Ly.setVisibility(View.VISIBLE);
                wechat_Ly.setVisibility(View.VISIBLE);
            }

            // Read here but used inside the order callback to decide whether the bargain button
            // shows.
            boolean showBargain = orderInfo.getBoolean("showBargain");

            HttpDataRequest.getOrderData(orderInfoBeans, new HttpRequestManage.httpCallback() {
                @Override
                public void success(String json, int id) {
                    JsonResultData jsonResultData = JSON.parseObject(json, JsonResultData.class);
                    if (jsonResultData.getState() == 1) {//请求数据成功
                        // orderList is replaced by the server's list, and pay(), the bargain
                        // button and cancelOrder work from it. Until this point it is null.
                        orderList = JSON.parseArray(jsonResultData.getData(), UserOrderInfoBean.class);

                        // payMoney is accumulated, not assigned; for example, orders totalling
                        // 10.5 and 4.5 give 15.0 when it starts at 0.
                        for (UserOrderInfoBean ordersInfoData : orderList) {
                            payMoney += ordersInfoData.getTotal();
                        }
                        pay_needmoney.setPriceText(payMoney, priceType);

                        // The deadline is the first order's creation time plus the ordercancelTime
                        // config in minutes, which must parse as an integer; for example, created
                        // at 10:00:00 with 30 gives 30*60*1000 = 1,800,000 ms later, 10:30:00.
                        // With no creation date, no countdown starts.
                        String ordercreatedate = orderList.get(0).getCreatedate();
                        if (!TextUtils.isEmpty(ordercreatedate)) {
                            long countime = (Integer.parseInt(app.getAppConfigMapList().get("ordercanceltime"))) * 60 * 1000;
                            long orderCreateMillis = TimeUtil.getStringToDate(ordercreatedate, "yyyy-MM-dd HH:mm:ss");
                            payDeadline = orderCreateMillis + countime;
                            startPayCountDown();
                        }
                    }

                    // The bargain button shows only when the yijia config is true, the caller
                    // asked for it, and the business type is not 1. This runs even when the order
                    // request's state is not 1.
                    boolean yijia = false;
                    if (app.getAppConfigMapList().containsKey("yijia")) {
                        yijia = Boolean.parseBoolean(app.getAppConfigMapList().get("yijia"));
                    }
                    if (yijia && showBargain && payManageActivity.getBussinessType() != 1) {
                        goBargainBtn.setVisibility(View.VISIBLE);
                    } else {
                        goBargainBtn.setVisibility(View.GONE);
                    }
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }

                @Override
                public void error(Call call, Exception error, int id) {
                    Toast.makeText(mContext, "订单获取异常", Toast.LENGTH_SHORT).show();
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            });

            // Refreshes the stored user without touching the userinfo read in initView. Errors are
            // ignored.
            HttpDataRequest.getUser(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String json, int id) {

                    JsonResultData jsonResultData = JSON.parseObject(json, JsonResultData.class);
                    if (jsonResultData.getState() == 1) {
                        UserBean userBean = JSON.parseObject(jsonResultData.getData(), UserBean.class);
                        app.setUserInfo(userBean);
                    }
                }

                @Override
                public void error(Call call, Exception error, int id) {

                }
            });
        }
    }

    //取消单子
    private void cancelOrder() {
        // Set first so that onResume does not start a poll while the cancel is under way.
        isReturnPaying = true;
        // Nothing is cancelled before the orders have loaded.
        if (orderList == null || orderList.get(0) == null) return;
        HttpDataRequest.ordersCancel(orderList, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String json, int id) {
                JsonResultData dataResult = JSON.parseObject(json, JsonResultData.class);
                // A successful cancel opens the first order's detail screen and finishes the host.
                // On a server refusal, its error message is shown and the screen stays.
                if (dataResult.getState() == 1) {
                    OrderManageActivity.actionStartOrderDetail(payManageActivity, orderList.get(0), payManageActivity.getBuyUser(),
                            payManageActivity.getBussinessType(), "取消订单到详情界面");
                    isPaying = false;
                    payManageActivity.finish();
                } else {
                    isPaying = false;
                    Toast.makeText(mContext, dataResult.getErrmsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void error(Call call, Exception error, int id) {
                Toast.makeText(mContext, "服务器维护中，请稍后", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Counts down from now to payDeadline in one-second steps and cancels the orders when time
     * runs out. If the deadline has already passed, it cancels at once. Each call builds a new
     * CountDownTimerView from the time left, which onHiddenChanged relies on.
     */
    private void startPayCountDown() {
        long nowmillis = new Date().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("mm分钟ss秒");
        if (payDeadline - nowmillis > 0) {
            countDownTimer = new CountDownTimerView(payDeadline - nowmillis, 1000, sdf, waitPayFinishTime);
            countDownTimer.setCountDownTimerListener(new CountDownTimerView.countDownTimerListener() {
                @Override
                public void timeFinish() {
                    //取消订单，关闭订单流程
                    cancelOrder();
                }
            });
            countDownTimer.start();
            // Prefixes whatever text the view holds right after the countdown starts.
            String time = waitPayFinishTime.getText().toString();
            waitPayFinishTime.setText("剩余：" + time);
            waitPayFinishTime.setVisibility(View.VISIBLE);
        } else {
            cancelOrder();
            waitPayFinishTime.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the countdown while hidden and rebuilds it from payDeadline when shown, so hidden
     * time still counts down. If the deadline passed while hidden, showing the fragment cancels
     * the orders. A countdown that never started stays off.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The countdown restarts from the time left.
            if (countDownTimer != null) {
                startPayCountDown();
            }
        } else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.orderpayselect;
    }

    /**
     * Covers a return from the payment app when no callback or event came: with a payment in
     * flight and no result, polling starts. The callback is empty because the poll shows the
     * result itself.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isPaying && !isReturnPaying) {
            queryOrderByOps(orderPayCode, new DesPayCallback() {
                @Override
                public void onResult(int state, String ordercode, String payOrderCode) {
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Stopped first so the countdown cannot cancel the orders after the screen is gone. Only
        // the newest poll timer is referenced, so that is the one cancelled.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (queryTimer != null) {
            queryTimer.cancel();
        }
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
