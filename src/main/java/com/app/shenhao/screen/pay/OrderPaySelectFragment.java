/*
 * Lets the buyer choose how to pay for one or more orders passed in the fragment arguments, starts
 * that payment, then polls the server until the outcome is known. initData loads the orders (from
 * the server unless billToOnLine is set), sums payMoney and may start a countdown that cancels the
 * orders when it runs out, while initView and initBtnListener decide which channel rows show and
 * keep payChannel in step with the checked box. pay() builds orderPayCode and hands off to
 * AlipayPay, WechatPay, BillPay or a direct Yeepay request. Results return through the
 * IPayChangeListener callbacks or an EventOfWechatPay event, some of which start queryOrderByOps.
 * The isPaying and isReturnPaying flags are shared by the click handler, those callbacks, the
 * timer thread and onResume, and they decide whether a new payment may start and whether coming
 * back to the screen restarts polling.
 */
package com.app.shenhao.screen.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.FloatUtil;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.widget.CountDownTimerView;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.baseframe.widget.TransferDialog;
import com.app.shenhao.callback.DesPayCallback;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.app.shenhao.data.YeepayAlipay;
import com.app.shenhao.event.EventOfClosePayFragment;
import com.app.shenhao.event.EventOfUpdateOrderList;
import com.app.shenhao.event.EventOfWechatPay;
import com.app.shenhao.screen.bargain.OrderBargainActivity;
import com.app.shenhao.screen.order.OrderManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements IPayChangeListener so the AlipayPay and BillPay helpers, which initView creates with
 * this fragment as listener, can report through paySuccess, payFailed and payCancel; WechatPay
 * gets no listener, and its result arrives as an EventOfWechatPay instead.
 */
public class OrderPaySelectFragment extends BaseFragment implements IPayChangeListener {
    //支付宝支付
    public static final int PAY_ALIPAY = 0;
    //微信支付
    public static final int PAY_WECHAT = 1;
    //公户转账
    public static final int PAY_BILL = 2;
    //记账支付
    public static final int PAY_BILL2 = 3;
    /**
     * Host activity, cast in initView; it supplies the buyer, the business type, the back dialog
     * and the result screen, and is finished when the flow leaves this screen.
     */
    OrderPayManageActivity payManageActivity;
    private TextView billDesTv;
    //总结算价格的控件
    private PriceTextView pay_needmoney;
    //微信支付按钮控件
    private CheckBox wechat_radioBtn;
    //支付宝支付按钮控件
    private CheckBox alipay_radioBtn;
    //公户转账按钮控件
    private CheckBox bill_radioBtn;
    //记账支付按钮控件
    private CheckBox bill_radioBtn2;
    //确认支付
    private TextView confirmPay;
    /**
     * Toolbar whose left button opens the host's back dialog for the first order in orderList.
     */
    EnjoyshopToolBar appPay_ToolBar;
    //销售价格类型
    private int priceType;
    //商户id
    int companyId;
    //用户类
    private UserBean userinfo;
    //当前选中的支付方式
    private int payChannel = PAY_ALIPAY;
    //选择微信支付按钮所在布局
    private LinearLayout wechat_Ly;
    //选择支付宝支付布局
    private LinearLayout alipay_Ly;
    //公户转账布局
    private LinearLayout bill_Ly;
    //记账支付布局
    private LinearLayout bill_Ly2;
    //讨价还价按钮
    private TextView goBargainBtn;
    //待支付剩余时间
    private TextView waitPayFinishTime;
    //是否是已出库的记账订单
    boolean billToOnLine = false;
    //所有的支付的订单
    private List<UserOrderInfoBean> orderList;
    //所有支付订单的总金额
    private float payMoney;
    //阿里支付类
    private AlipayPay alipayPay;
    //微信支付类
    private WechatPay wechatPay;
    //记账支付类
    private BillPay billPay;
    //当前支付状态
    private boolean isPaying;
    //支付是否已经返回
    private boolean isReturnPaying;
    //是否使用易宝支付
    boolean yeepay;
    /**
     * Extra payment hint, shown only when the app config holds "paytip" and that value parses as
     * true.
     */
    private TextView paytip;
    /**
     * Set by startPayCountDown; while it is null no countdown was started, so onHiddenChanged and
     * onDestroy leave it alone.
     */
    CountDownTimerView countDownTimer;
    // The last poll's timer, cancelled with the screen.
    private Timer queryTimer;
    // When an unpaid order is cancelled automatically, in ms.
    private long payDeadline;
    /**
     * Code sent to the payment channel and later used to poll for the result; each pay() call sets
     * it again before any channel starts.
     */
    private String orderPayCode;
    /**
     * Total time budget of one poll loop, measured from the call to queryOrderByOps. With DELAY
     * 2000 and PERIOD 5000 the task runs at about 2, 7, 12, 17, 22 and 27 seconds, and the run at
     * 27 s is past 25 s and stops, so one loop sends at most five status queries.
     */
    private static final long TIMEOUT = 25000;
    private static final long DELAY = 2000;
    private static final long PERIOD = 5000;
    /**
     * Counts answers that report neither success nor failure. It is reset only when pay() starts a
     * channel, not per loop, so when more than five are needed before giving up, they can add up
     * across several loops, such as one started by a result and one restarted by onResume.
     */
    private int retryCount;
    /**
     * Shows a long toast with a prompt and msg.obj when a message with what 0 arrives; other
     * messages only go to the default handling.
     */
    Handler yeeCheckhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(mContext, "去易宝查询支付结果" + msg.obj, Toast.LENGTH_LONG).show();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 初始化支付页面的各种控件等
     * @param rootView 初始化的跟节点的view
     */
    @Override
    public void initView(View rootView) {
        // EventBus throws when a subscriber registers twice, so the check keeps a repeated
        // initView from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The fragment only works inside OrderPayManageActivity; any other host makes this cast
        // throw.
        payManageActivity = (OrderPayManageActivity) getActivity();
        priceType = app.getSalePriceType();
        userinfo = payManageActivity.getBuyUser();
        // The helpers take the host activity as context; Alipay and bill results come back to this
        // fragment through the listener argument.
        alipayPay = new AlipayPay(payManageActivity, this);
        wechatPay = new WechatPay(payManageActivity);
        billPay = new BillPay(payManageActivity, this);
        appPay_ToolBar = rootView.findViewById(R.id.appPay_toolBar);
        appPay_ToolBar.setTitleTextColor(Color.BLACK);
        pay_needmoney = rootView.findViewById(R.id.pay_needmoney);
        waitPayFinishTime = rootView.findViewById(R.id.waitPayFinishTime);
        waitPayFinishTime.setVisibility(View.GONE);
        paytip = rootView.findViewById(R.id.paytip);
        //用来判断是否需要显示paytip提示语，可以进行差异化的提示
        if (app.getAppConfigMapList().containsKey("paytip")) {
            // Boolean.parseBoolean gives true only for "true", ignoring case, so any other value,
            // null included, hides the hint.
            boolean show_paytip = Boolean.parseBoolean(app.getAppConfigMapList().get("paytip"));
            if (show_paytip) {
                paytip.setVisibility(View.VISIBLE);
            } else {
                paytip.setVisibility(View.GONE);
            }
        } else {
            paytip.setVisibility(View.GONE);
        }
        alipay_radioBtn = rootView.findViewById(R.id.select_alipay);
        wechat_radioBtn = rootView.findViewById(R.id.select_wechat);
        bill_radioBtn = rootView.findViewById(R.id.select_bill);
        bill_radioBtn2 = rootView.findViewById(R.id.select_bill2);
        confirmPay = rootView.findViewById(R.id.confirmPay);
        goBargainBtn = rootView.findViewById(R.id.goBargainBtn);
        goBargainBtn.setVisibility(View.GONE);
        // The default checked box matches the initial payChannel of PAY_ALIPAY.
        alipay_radioBtn.setChecked(true);
        wechat_radioBtn.setChecked(false);
        bill_radioBtn.setChecked(false);
        alipay_Ly = rootView.findViewById(R.id.alipay_Ly);
        // The Alipay and WeChat rows start hidden; initData later shows or hides them after
        // checking the order items for restricted goods.
        alipay_Ly.setVisibility(View.GONE);
        wechat_Ly = rootView.findViewById(R.id.wechat_Ly);
        wechat_Ly.setVisibility(View.GONE);
        bill_Ly = rootView.findViewById(R.id.bill_Ly);
        bill_Ly2 = rootView.findViewById(R.id.bill_Ly2);
        billDesTv = rootView.findViewById(R.id.billDesTv);
        bill_Ly.setVisibility(View.GONE);
        if (app.isAccountTransfer()) {//是否支持公户转账
            bill_Ly.setVisibility(View.VISIBLE);
        } else {
            bill_Ly.setVisibility(View.GONE);
        }
        // The bill row is offered for business type 1, or else for a buyer whose user type is 1,
        // and is hidden otherwise.
        if (payManageActivity.getBussinessType() == 1) {
            bill_Ly2.setVisibility(View.VISIBLE);
        } else {
            if (userinfo.getUsertype() == 1) {
                bill_Ly2.setVisibility(View.VISIBLE);
            } else {
                bill_Ly2.setVisibility(View.GONE);
            }
        }
        initBtnListener();
        //初始化选择支付方式
        if (app.getAdminBean() != null) {
            companyId = app.getAdminBean().getId();
            //显示微信支付的按钮
            wechat_Ly.setVisibility(View.VISIBLE);
        }

        // Yeepay is forced on only when both the local-URL and the test flag resources are true;
        // otherwise the "useYee" config value decides, and a missing key means false.
        boolean testYeepay = payManageActivity.getResources().getBoolean(R.bool.uselocalUrl) && payManageActivity.getResources().getBoolean(R.bool.testYee);
        if (testYeepay) {
            yeepay = true;
        } else {
            //是否使用易宝支付
            yeepay = app.getAppConfigMapList().containsKey("useYee") ? Boolean.parseBoolean(app.getAppConfigMapList().get("useYee")) : false;
        }

    }

    /**
     * Wires the toolbar, the bargain button and the payment choices. Each row click and each
     * checkbox click checks its own box, unchecks the other three and sets payChannel to the same
     * channel, so the flag and the boxes always agree after a click.
     */
    private void initBtnListener() {
        //顶部导航栏左侧按钮点击
        appPay_ToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payManageActivity.showPayBackDialog(orderList.get(0));
            }
        });

        //点击讨价还价图片跳转到还价页面
        goBargainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(payManageActivity, OrderBargainActivity.class);
                // The first order is passed as a Serializable extra, and orderDetailShow false is
                // sent with it.
                intent.putExtra("userOrderInfo", (Serializable) orderList.get(0));
                intent.putExtra("orderDetailShow", false);
                startActivity(intent);
                payManageActivity.overridePendingTransition(0, 0);
            }
        });
        //点击支付宝支付图片区域
        alipay_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payChannel = PAY_ALIPAY;
                alipay_radioBtn.setChecked(true);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(false);
                bill_radioBtn2.setChecked(false);

            }
        });
        //点击微信支付图片区域
        wechat_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payChannel = PAY_WECHAT;
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(true);
                bill_radioBtn.setChecked(false);
                bill_radioBtn2.setChecked(false);

            }
        });
        //点击公户转账区域
        bill_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payChannel = PAY_BILL;
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(true);
                bill_radioBtn2.setChecked(false);

            }
        });
        //点击记账支付区域
        bill_Ly2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payChannel = PAY_BILL2;
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(false);
                bill_radioBtn2.setChecked(true);

            }
        });
        //点击支付宝checkBox
        alipay_radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipay_radioBtn.setChecked(true);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(false);
                bill_radioBtn2.setChecked(false);
                payChannel = PAY_ALIPAY;
            }
        });
        //点击微信支付checkBox
        wechat_radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(true);
                bill_radioBtn.setChecked(false);
                bill_radioBtn2.setChecked(false);
                payChannel = PAY_WECHAT;
            }
        });
        //点击公户转账checkBox
        bill_radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(true);
                bill_radioBtn2.setChecked(false);
                payChannel = PAY_BILL;
            }
        });
        //点击记账支付checkBox
        bill_radioBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(false);
                bill_radioBtn2.setChecked(true);
                payChannel = PAY_BILL2;
            }
        });
        //点击确认支付
        confirmPay.setOnClickListener(view -> pay());
    }

    /**
     * 具体支付逻辑的处理
     */
    private void pay() {
        //判断是否正在支付中，如果有那就不能进行下一步。
        if (isPaying) {
            // Stops a second payment from starting while one is in progress or a transfer dialog
            // is open.
            return;
        }
        //如果订单总数大于1，多商家混合支付
        if (orderList.size() > 1) {
            // For a first order code A100 this gives A100_ followed by the current Unix time in
            // seconds, so each attempt to pay several orders together gets its own code.
            String orderCodeTime = orderList.get(0).getOrdercode() + "_" + getTime();
            //以orderCodeTime做为支付的订单号。结构是：第一个订单号_当前时间。time做为附加信息，没有其他含义
            orderPayCode = orderCodeTime;
        } else if (billToOnLine && orderList.size() > 0) {//如果订单出库了，并且支付的是欠款订单
            // A single order, billed or not, is paid under its own order code, so repeating pay()
            // reuses the same code.
            orderPayCode = orderList.get(0).getOrdercode();
        } else {//如果只是普通的订单，也是日常的大部分情况
            orderPayCode = orderList.get(0).getOrdercode();
        }
        // Items from every order are gathered into one list, which is handed to the channel
        // helpers and used to build the Yeepay description.
        List<OrderItemBean> orderItemBeanList = new ArrayList<>();
        //提取出订单集合里的所有商品
        for (UserOrderInfoBean userOrderInfoBean : orderList) {
            List<OrderItemBean> orderItemBeans = userOrderInfoBean.getOrderItems();
            orderItemBeanList.addAll(orderItemBeans);
        }
        //如果选择的是支付宝支付
        if (payChannel == PAY_ALIPAY) {
            boolean aliPayInstalled = CommonUtil.checkAliPayInstalled(mContext);
            //检查手机内是否安装支付宝应用
            if (!aliPayInstalled) {
                Toast.makeText(mContext, "您还未安装支付宝客户端", Toast.LENGTH_SHORT).show();
                // No request is sent when Alipay is missing; the flags are cleared, so the next
                // tap can try again or pick another channel.
                isPaying = false;
                isReturnPaying = true;
                confirmPay.setText("去支付");
            } else {
                //使用支付宝
                if (yeepay) {
                    LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                    // Built from the first five items only, name then "x" then quantity, with no
                    // separator: items A with 2 and B with 1 give "Ax2Bx1".
                    String desc = "";
                    for (int i = 0; i < orderItemBeanList.size(); i++) {
                        if (i < 5) {
                            desc += orderItemBeanList.get(i).getProductname() + "x" + orderItemBeanList.get(i).getNumber();
                        }
                    }
                    // The amount is sent as String.valueOf(float), so 12.5f is sent as "12.5".
                    HttpDataRequest.yeepay(orderList, companyId, orderPayCode, String.valueOf(payMoney), desc, new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String response, int id) {
                            Logger.e("response==" + response);
                            YeepayAlipay yeepayAlipay = JSON.parseObject(response, YeepayAlipay.class);
                            String code = yeepayAlipay.getCode();
                            // On success Alipay is opened through an ACTION_VIEW intent on the
                            // returned token while the loading dialog stays up; when the user
                            // returns, onResume restarts polling because isPaying is set and
                            // isReturnPaying is not.
                            if (code.equals("00000")) {//code为00000请求成功
                                String payurl = "alipays://platformapi/startapp?saId=10000007&qrcode=" + yeepayAlipay.getPrePayTn();
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri uri = Uri.parse(payurl);
                                intent.setData(uri);
                                payManageActivity.startActivity(intent);
                            } else {
                                // A non-success code shows the server message, clears isPaying and
                                // closes the dialog, overriding the flags pay() set after queuing
                                // the request.
                                Toast.makeText(payManageActivity, yeepayAlipay.getMessage(), Toast.LENGTH_SHORT).show();
                                isPaying = false;
                                confirmPay.setText("去支付");
                                LoadingDialogUtil.getInstance().closeLoadingDialog();

                            }
                        }

                        @Override
                        public void error(Call call, Exception e, int id) {
                            isPaying = false;
                            confirmPay.setText("去支付");
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    });
                } else {
                    // Without Yeepay the AlipayPay helper runs the payment and reports through
                    // paySuccess, payFailed or payCancel.
                    alipayPay.alipayPay(orderList, payMoney, orderPayCode, orderItemBeanList);
                }
                // Set as soon as the request is started, before any answer comes back;
                // isReturnPaying false is what lets onResume restart a Yeepay poll later.
                retryCount = 0;
                isPaying = true;
                isReturnPaying = false;
                confirmPay.setText("正在支付");
            }
        } else if (payChannel == PAY_WECHAT) {//微信支付
            isReturnPaying = false;
            // When WeChat is missing the method returns without setting isPaying, so the button
            // text stays as it was and another tap is allowed.
            if (!wechatPay.isWXAppInstalled()) {
                Toast.makeText(mContext, "您还未安装微信客户端", Toast.LENGTH_LONG).show();
                isReturnPaying = true;
                return;
            }
            //易宝支付并且使用小程序支付时跳转到小程序
            if (wechatPay.userXcxPay() && yeepay) {
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                wechatPay.appToXcx(orderList, orderPayCode, payMoney);
            } else {
                wechatPay.wechatsubmitOrder(orderList, payMoney, orderPayCode, orderItemBeanList);
            }
            retryCount = 0;
            isPaying = true;
            isReturnPaying = false;
            confirmPay.setText("正在支付");

        } else if (payChannel == PAY_BILL) {//公户转账
            if (app.isAccountTransfer()) {//如果支持公户转帐
                // A blank public account name ends here before isPaying is set, so the user can
                // pick another channel.
                if (TextUtils.isEmpty(app.getAdminBean().getPublicAccountName())) {
                    isReturnPaying = true;
                    Toast.makeText(mContext, "该商户未配置公户信息，请选择其他方式支付", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    TbAdminBean bean = app.getAdminBean();
                    // The dialog shows the public account, bank and first order code with the
                    // amount; confirming submits the transfer through BillPay, whose success lands
                    // in paySuccess, and cancelling clears isPaying.
                    TransferDialog transferDialog = new TransferDialog(mContext);
                    transferDialog.setTransferInfo(bean.getPublicAccountName(), bean.getPublicAccountCode(),
                                    bean.getPublicBankName(), orderList.get(0).getOrdercode(), payMoney)
                                    .setsConfirm(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //确定后向服务器提交转账支付
                                            billPay.requestTransferPay(orderList, payMoney, orderPayCode, orderItemBeanList);
                                        }
                                    })
                                    .setsCancel(
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            isPaying = false;
                                                            confirmPay.setText("去支付");
                                                            transferDialog.dismiss();
                                                        }
                                                    })
                                    .show();
                }
            }

            // Set while the transfer dialog is still open, so further confirm taps are ignored
            // until the dialog is confirmed or cancelled.
            retryCount = 0;
            isPaying = true;
            confirmPay.setText("正在支付");
        } else if (payChannel == PAY_BILL2) {//记账支付
            // Bill payment is submitted at once with no confirmation dialog; the outcome comes
            // back through the listener callbacks.
            billPay.requestPay(orderList, payMoney, orderPayCode, orderItemBeanList);
            retryCount = 0;
            isPaying = true;
            confirmPay.setText("正在支付");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void activityClose(EventOfClosePayFragment event) {
        // Marks the payment as answered before finishing the host.
        isReturnPaying = true;
        payManageActivity.finish();
    }

    /**
     * 接收微信的事件，如果是取消支付，支付失败。支付成功，那么通过轮询的方法去获取后台订单支付的结果
     * @param event 微信支付结果事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wechatPayResult(EventOfWechatPay event) {
        // Marks the result as received so onResume will not start another Yeepay poll. Code 0
        // starts polling, -1 goes back to the order list and finishes, -2 only resets the button,
        // and any other code resets it with a failure toast.
        isReturnPaying = true;
        int resultCode = event.resultCode;
        switch (resultCode) {
            case 0:
                // queryOrderByOps passes state 1 on success, 0 on failure and 3 on timeout; this
                // callback resets the button in every case and shows the message only for state 1.
                queryOrderByOps(orderPayCode, new DesPayCallback() {
                    @Override
                    public void onResult(int state, String orderCode, String msg) {
                        if (state == 1) {
                            confirmPay.setText("去支付");
                            isPaying = false;
                            MyToast.show(msg);
                        } else {
                            confirmPay.setText("去支付");
                            isPaying = false;
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
                break;
            case -1:
                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                isPaying = false;
                confirmPay.setText("去支付");
                // After a failure the order list opens and this screen closes, so the user cannot
                // retry from here.
                OrderManageActivity.actionStartOrderList(payManageActivity, "", payManageActivity.getBuyUser(), payManageActivity.getBussinessType());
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
     * 支付成功的回调
     * @param result 支付成功返回的结果
     */
    @Override
    public void paySuccess(String result) {
        // For a public transfer no polling happens: the account details are put on the clipboard,
        // the order list opens and the screen closes. Every other channel starts a poll, whose own
        // branches update the button and show the result fragment, so the empty callback needs to
        // do nothing.
        isReturnPaying = true;
        if (payChannel == PAY_BILL && app.isAccountTransfer()) {//公户转帐
            isPaying = false;
            // The copied text lists the account name, account number, bank and the first order's
            // code as the remark.
            String msg = "收款账户名：" + app.getAdminBean().getPublicAccountName()
                            + "\n收款账号：" + app.getAdminBean().getPublicAccountCode()
                            + "\n收款账号开户行：" + app.getAdminBean().getPublicBankName()
                            + "\n备注信息：订单号" + orderList.get(0).getOrdercode();
            CommonUtil.copy(mContext, msg);
            MyToast.show("账户信息已复制");
            OrderManageActivity.actionStartOrderList(payManageActivity, "", payManageActivity.getBuyUser(), payManageActivity.getBussinessType());
            payManageActivity.finish();
        } else {
            //统一轮询查询支付结果
            queryOrderByOps(orderPayCode, new DesPayCallback() {
                @Override
                public void onResult(int state, String orderCode, String msg) {

                }
            });
        }
    }

    @Override
    public void payFailed(String result) {
        // A failed payment opens the order list and finishes the host rather than allowing a retry
        // here.
        isReturnPaying = true;
        isPaying = false;
        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
        OrderManageActivity.actionStartOrderList(payManageActivity, "", payManageActivity.getBuyUser(), payManageActivity.getBussinessType());
        payManageActivity.finish();
    }

    @Override
    public void payCancel() {
        // Cancelling leaves the orders open and only resets the button and the dialog.
        isReturnPaying = true;
        isPaying = false;
        confirmPay.setText("去支付");
        LoadingDialogUtil.getInstance().closeLoadingDialog();
    }

    /**
     * 轮询查询支付结果
     * @param payOrdercode 订单号
     * @param callback 回调
     */
    private void queryOrderByOps(String payOrdercode, DesPayCallback callback) {
        // The loading dialog stays up for the whole loop; each way the loop ends closes it.
        Logger.i("OrderPaySelect, queryOrderByOps call ...");
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        // Start time of this loop, compared with TIMEOUT on every tick.
        long timeStart = System.currentTimeMillis();
        // A new Timer is created for every call. Each one is stopped by its own timeout, a final
        // result, the user's choice in the dialog or, for the last one, the end of the screen.
        Timer timer = new Timer();
        // Only the newest timer is kept, so onDestroy can cancel the latest loop; earlier loops
        // stop on their own exits.
        queryTimer = timer;
        TimerTask task = new TimerTask() {
            private boolean flag = false;

            @Override
            public void run() {
                // The timeout branch sends state 3 to the callback and runs the view work on the
                // main thread.
                if (System.currentTimeMillis() - timeStart >= TIMEOUT) {
                    Logger.i("opsQueryOrder loop time out, stop loop ...");
                    timer.cancel();
                    isPaying = false;
                    isReturnPaying = true;
                    // The timer runs on its own thread; the views and the dialog are touched on the main thread.
                    payManageActivity.runOnUiThread(() -> {
                        confirmPay.setText("去支付");
                        callback.onResult(3, payOrdercode, "");
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    });
                } else {
                    // When isPaying is already false the tick sends nothing, and the timer keeps
                    // ticking until the timeout branch cancels it.
                    if (isPaying) {
                        //如果使用的易宝支付,并且是微信支付或者支付宝支付
                        if (yeepay && (payChannel == OrderPaySelectFragment.PAY_ALIPAY || payChannel == OrderPaySelectFragment.PAY_WECHAT)) {
                            HttpDataRequest.yeepayquery(companyId, payOrdercode, new HttpRequestManage.httpCallback() {
                                        @Override
                                        public void success(String response, int id) {
                                            Logger.e("response===" + response);
                                            //易宝支付的查询订单OK
                                            if (response.equals("SUCCESS")) {
                                                timer.cancel();
                                                confirmPay.setText("支付完成");
                                                isPaying = false;
                                                isReturnPaying = true;
                                                callback.onResult(1, payOrdercode, "");
                                                // Success shows the result screen for the first
                                                // order and posts EventOfUpdateOrderList so order
                                                // lists reload.
                                                payManageActivity.showPayResultFragment(orderList.get(0));
                                                EventBus.getDefault().post(new EventOfUpdateOrderList());
                                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                                            } else if (response.equals("FAIL")) {
                                                timer.cancel();
                                                isPaying = false;
                                                isReturnPaying = true;
                                                confirmPay.setText("去支付");
                                                callback.onResult(0, payOrdercode, "订单支付失败,如已扣款请联系商户核实");
                                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                                            } else {

                                                retryCount++;
                                                // The first pending answer after pay() asks the user
                                                // whether they cancelled. "是" stops this loop and
                                                // resets the button; "否" does nothing, so ticks go
                                                // on.
                                                if (retryCount == 1) {
                                                    AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage("暂未查询到支付结果，如果您已取消支付请点击“是”，结束查询，如果已支付，请点击“否”继续等待")
                                                                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            Toast.makeText(mContext, "已取消支付", Toast.LENGTH_SHORT).show();
                                                                            timer.cancel();
                                                                            isPaying = false;
                                                                            isReturnPaying = true;
                                                                            confirmPay.setText("去支付");
                                                                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                                                                        }
                                                                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {

                                                                        }
                                                                    }).show();

                                                } else {
                                                    // The check runs on pending answers after the first;
                                                    // once more than five have come in since pay() reset
                                                    // the count, the loop stops with the failure
                                                    // message.
                                                    if (retryCount > 5) {
                                                        timer.cancel();
                                                        isPaying = false;
                                                        isReturnPaying = true;
                                                        confirmPay.setText("去支付");
                                                        callback.onResult(0, payOrdercode, "订单支付失败,如已扣款请联系商户核实");
                                                        LoadingDialogUtil.getInstance().closeLoadingDialog();

                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void error(Call call, Exception e, int id) {
                                            // A network error ends the loop at once, unlike a
                                            // pending answer.
                                            timer.cancel();
                                            isPaying = false;
                                            isReturnPaying = true;
                                            confirmPay.setText("去支付");
                                            callback.onResult(0, payOrdercode, "易宝轮询出错");
                                            LoadingDialogUtil.getInstance().closeLoadingDialog();

                                        }
                                    }
                            );
                        } else {
                            // Already-shipped bill orders are queried with flag 1, all others with
                            // 0.
                            HttpDataRequest.paySuccessResult(payOrdercode, billToOnLine ? 1 : 0, new HttpRequestManage.httpCallback() {
                                @Override
                                public void success(String response, int id) {
                                    JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                                    // A state other than 1 changes nothing, so the next tick
                                    // simply queries again until the timeout.
                                    if (jsonResultData.getState() == 1) {
                                        //返回数据为true,支付最终成功
                                        if (jsonResultData.getData().equals("true")) {
                                            timer.cancel();
                                            confirmPay.setText("支付完成");
                                            isPaying = false;
                                            isReturnPaying = true;
                                            callback.onResult(1, payOrdercode, "");
                                            payManageActivity.showPayResultFragment(orderList.get(0));
                                            EventBus.getDefault().post(new EventOfUpdateOrderList());
                                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                                        } else {
                                            // Data other than "true" counts as pending; after more
                                            // than five such answers since pay() the loop gives up
                                            // with the failure message.
                                            retryCount++;
                                            if (retryCount > 5) {
                                                timer.cancel();
                                                isPaying = false;
                                                isReturnPaying = true;
                                                confirmPay.setText("去支付");
                                                callback.onResult(0, payOrdercode, "订单支付失败,如已扣款请联系商户核实");
                                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                                                Logger.d("query order unknown, stop retry ");
                                            } else {
                                                Logger.d("query order unknown, retry : " + retryCount);
                                            }
                                        }
                                    }


                                }

                                @Override
                                public void error(Call call, Exception e, int id) {
                                    // A request error ends the wait with the failure message but
                                    // leaves the timer running; further ticks send nothing because
                                    // isPaying is now false.
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    isPaying = false;
                                    isReturnPaying = true;
                                    confirmPay.setText("去支付");
                                    callback.onResult(0, payOrdercode, "订单支付失败,如已扣款请联系商户核实");
                                }
                            });
                        }
                    }


                }
            }
        };

        Logger.i("queryOrderByOps, start query order loop, orderCode = " + payOrdercode);
        // The first tick runs DELAY (2000 ms) after this call and then every PERIOD (5000 ms) on
        // the Timer's own thread; schedule measures each gap from the actual previous run, so a
        // late tick shifts the rest.
        timer.schedule(task, DELAY, PERIOD);
    }

    /**
     * 初始化网络请求数据
     */
    @Override
    public void initData() {
        // Without arguments nothing is loaded and orderList stays null.
        Bundle bundle = getArguments();
        // Bargaining is enabled only by the "yijia" config value; a missing key means false.
        boolean useBargain = app.getAppConfigMapList().containsKey("yijia") ? Boolean.parseBoolean(app.getAppConfigMapList().get("yijia")) : false;
        if (bundle != null) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            //订单信息的集合
            List<UserOrderInfoBean> beans = (List<UserOrderInfoBean>) bundle.getSerializable("orderInfoBeans");
            //订单状态不是待支付状态，支付方式是记账并且尚未结清
            if (!beans.get(0).getStatus().equals("waitPay") && "bill".equals(beans.get(0).getPaytype()) && !"finish".equals(beans.get(0).getSettletype())) {
                //记账已出库支付
                billToOnLine = true;
            } else {
                billToOnLine = false;
            }
            //获取程序后台配置的对于毒麻类商品的限制，字段是limitgoodsname
            String limitGoodsName = app.getLimitgoodsname();
            // The configured names are split on commas and matched against product names by exact
            // equality, so "X,Y" matches products named exactly "X" or "Y".
            String[] limitGoodsNames = limitGoodsName.split(",");
            boolean findLimitGoods = false;
            //判断是否含有毒麻类的商品
            for (UserOrderInfoBean orderInfoBean : beans) {
                List<OrderItemBean> items = orderInfoBean.getOrderItems();
                for (OrderItemBean item : items) {
                    for (String limitName : limitGoodsNames) {
                        // The loops do not stop at the first match; one match anywhere is enough
                        // to restrict the channels.
                        if (item.getProductname().equals(limitName)) {
                            findLimitGoods = true;
                        }
                    }
                }
            }
            //如果含有毒麻类，不能使用第三方支付
            if (findLimitGoods) {
                alipay_Ly.setVisibility(View.GONE);
                wechat_Ly.setVisibility(View.GONE);
                // With restricted goods the transfer row is shown if transfer is supported;
                // otherwise the bill row is forced visible instead.
                if (app.isAccountTransfer()) {
                    bill_Ly.setVisibility(View.VISIBLE);
                } else {
                    bill_Ly.setVisibility(View.GONE);
                    bill_Ly2.setVisibility(View.VISIBLE);
                }
                Toast.makeText(payManageActivity, "您购买的商品中有毒类商品，请联系客服使用公户转账！", Toast.LENGTH_LONG).show();
            } else {
                alipay_Ly.setVisibility(View.VISIBLE);
                wechat_Ly.setVisibility(View.VISIBLE);
                // An already-shipped bill order hides both bill rows, leaving only Alipay and
                // WeChat.
                if (billToOnLine) {
                    bill_Ly.setVisibility(View.GONE);
                    bill_Ly2.setVisibility(View.GONE);
                }
            }
            boolean isShowBargain = bundle.getBoolean("showBargain");
            // The bargain button needs the config switch, the "showBargain" argument and a
            // business type other than 1.
            if (useBargain && isShowBargain && payManageActivity.getBussinessType() != 1) {
                goBargainBtn.setVisibility(View.VISIBLE);
            } else {
                goBargainBtn.setVisibility(View.GONE);
            }
            //如果不是已出库订单
            if (!billToOnLine) {
                //请求更新订单列表信息
                HttpDataRequest.getOrderData(beans, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int id) {
                        JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                        if (jsonResultData.getState() == 1) {
                            List<UserOrderInfoBean> orderInfoBeans = JSON.parseArray(jsonResultData.getData(), UserOrderInfoBean.class);
                            orderList = orderInfoBeans;
                            for (UserOrderInfoBean bean : orderInfoBeans) {
                                //计算待支付的总金额
                                payMoney = FloatUtil.add(payMoney, bean.getTotal());
                            }
                            //赋值待支付金额
                            pay_needmoney.setPriceText(payMoney);
                            //如果当前状态是待支付状态，会获取后台的订单取消时间
                            if (beans.get(0).getStatus().equals("waitPay")) {
                                String createdate = orderList.get(0).getCreatedate();
                                if (!TextUtils.isEmpty(createdate)) {
                                    //订单取消时间，分钟为单位
                                    int ordercanceltime = app.getOrdercanceltime();
                                    //公户转账的记账订单
                                    if (app.isAccountTransfer() && "bill".equals(beans.get(0).getPaytype())) {
                                        //24小时
                                        ordercanceltime = 60 * 24;
                                    }
                                    //订单取消的时间单位是毫秒
                                    long ordercanceltimeMills = ordercanceltime * 60 * 1000;
                                    // The creation date must match yyyy-MM-dd HH:mm:ss in the
                                    // device time zone; a parse failure is printed and no
                                    // countdown starts.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        try {
                                            long time = sdf.parse(createdate).getTime();
                                            payDeadline = time + ordercanceltimeMills;
                                            startPayCountDown();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                }
                            }
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();

                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        Toast.makeText(mContext, "订单获取异常", Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            } else {
                // Shipped bill orders are paid as passed in, with no reload and no countdown.
                this.orderList = beans;
                //累加欠款订单的总金额
                for (UserOrderInfoBean bean : orderList) {
                    payMoney = FloatUtil.add(payMoney, bean.getTotal());
                }
                pay_needmoney.setPriceText(payMoney);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
            // Refreshes the logged-in user stored in the app; failures are ignored and the old
            // copy stays.
            HttpDataRequest.getUser(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int id) {
                    JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                    if (jsonResultData.getState() == 1) {
                        UserBean userBean = JSON.parseObject(jsonResultData.getData(), UserBean.class);
                        app.setUserInfo(userBean);
                    }
                }

                @Override
                public void error(Call call, Exception e, int id) {

                }
            });
        }
    }

    /**
     * Cancels every order in orderList on the server, then opens the order list and closes this
     * screen. It returns at once when orderList is null. On a state other than 1 only the error
     * message is shown and the screen stays.
     */
    private void cancelOrder() {
        //自动取消订单
        isReturnPaying = true;
        if (orderList != null && orderList.get(0) != null) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            HttpDataRequest.ordersCancel(app.getUserInfo().getId(), orderList, new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int id) {
                    JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                    if (jsonResultData.getState() == 1) {
                        // The server may return an updated user with the cancel; it replaces the
                        // app's copy only when data is not empty.
                        if (!TextUtils.isEmpty(jsonResultData.getData())) {
                            UserBean userBean = JSON.parseObject(jsonResultData.getData(), UserBean.class);
                            app.setUserInfo(userBean);
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        OrderManageActivity.actionStartOrderList(payManageActivity, "", payManageActivity.getBuyUser(), payManageActivity.getBussinessType());
                        isPaying = false;
                        payManageActivity.finish();
                    } else {
                        isPaying = false;
                        Toast.makeText(mContext, jsonResultData.getErrmsg(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void error(Call call, Exception e, int id) {
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                    Toast.makeText(mContext, "订单操作失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Counts down from payDeadline and cancels the orders when time runs out. With the deadline 10
     * minutes away a 600,000 ms countdown ticking every 1000 ms drives waitPayFinishTime; a
     * deadline already passed cancels the orders at once.
     */
    private void startPayCountDown() {
        //计算 创建时间 + 订单取消时间 - 当前时间的差值
        long space = payDeadline - System.currentTimeMillis();
        if (space > 0) {
            countDownTimer = new CountDownTimerView(space, 1000, waitPayFinishTime);
            countDownTimer.setCountDownTimerListener(new CountDownTimerView.countDownTimerListener() {
                @Override
                public void timeFinish() {
                    cancelOrder();
                }
            });
            countDownTimer.start();
            // Prefixes "剩余：" to whatever text the countdown view holds right after start.
            String time2 = waitPayFinishTime.getText().toString();
            waitPayFinishTime.setText("剩余：" + time2);
            waitPayFinishTime.setVisibility(View.VISIBLE);
        } else {
            cancelOrder();
            waitPayFinishTime.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The countdown restarts from the time left.
            if (countDownTimer != null) {
                // Restarting from payDeadline rather than resuming means a deadline that passed
                // while hidden cancels the orders as soon as the screen shows again.
                startPayCountDown();
            }
        } else {
            if (countDownTimer != null) {
                // The countdown is stopped while hidden so it cannot cancel orders from a screen
                // the user cannot see.
                countDownTimer.cancel();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A poll is restarted on return only for Yeepay payments that are still in flight with no
        // result yet. A payment whose result has come back (isPaying and isReturnPaying both set)
        // is left to the poll that result started. Every other return resets the button and
        // closes the loading dialog.
        if (yeepay && isPaying && !isReturnPaying) {
            queryOrderByOps(orderPayCode, new DesPayCallback() {
                @Override
                public void onResult(int state, String orderCode, String msg) {

                }
            });
        } else if (!isPaying || !isReturnPaying) {
            isPaying = false;
            confirmPay.setText("去支付");
            LoadingDialogUtil.getInstance().closeLoadingDialog();
        }
    }

    private String getTime() {
        // Seconds since the epoch, used as the suffix of multi-order pay codes, so two attempts in
        // the same second get the same code.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }


    /**
     * Stops the countdown and the newest poll timer before the view goes away, then unregisters
     * from EventBus so no more result events reach this instance.
     */
    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (queryTimer != null) {
            queryTimer.cancel();
        }
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(OrderPaySelectFragment.this);
        }
    }

    @Override
    protected int getLayoutViewResourseId() {
        // Layout that holds every view looked up in initView.
        return R.layout.orderpayselect;
    }


}
