/*
 * Shows one order and drives the actions allowed on it: listing its items, showing prices, running
 * a countdown for unpaid orders, and handling refund, payment, bargaining, invoice, cancel,
 * confirm-receipt and buy-again requests. initData reads the order, user and business type from
 * the fragment arguments and builds the item list. Each onResume fetches a fresh copy of the order
 * and its bargain state, then updateView redraws every section. updateView also rebuilds
 * orderDetailButtons, the list shared with the button adapter, which dispatches clicks by matching
 * button text against the button enum. The fragment registers with EventBus in initView and
 * unregisters in onDestroy, so invoice updates posted elsewhere redraw the view through
 * updateOrder.
 */
package com.syderen.drugshop.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.TimeUtil;
import com.app.baseframe.widget.CountDownTimerView;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.adapter.ItemFrameButtonAdapter;
import com.syderen.drugshop.adapter.ItemOrderItemAdapter;
import com.syderen.drugshop.bargain.OrderBargainActivity;
import com.syderen.drugshop.customer.CustomerActivity;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.RefundBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.event.EventOfUpdateOrder;
import com.syderen.drugshop.event.EventOfUpdateOrderList;
import com.syderen.drugshop.fapiao.InvoiceViewManageActivity;
import com.syderen.drugshop.pay.OrderPayManageActivity;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.drugshop.refund.OrderRefundManageActivity;
import com.syderen.drugshop.refund.SelectRefundItemPopup;
import com.syderen.ylyt.drugshop.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the on-screen state of a single order. orderDetailInfoBean is the current copy of that
 * order and is replaced on every successful refresh in onResume.
 */
public class OrderDetailFragment extends BaseFragment {

    //初始化Toolbar
    private EnjoyshopToolBar orderDetail_toolBar;

    //订单状态信息
    private TextView orderdetail_state;
    private ImageView state_pic;
    private TextView waitPayFinishTime;
    /**
     * Created only by updateView for a waitPay order that still has time left. updateView cancels
     * and clears it on every redraw. onHiddenChanged treats a non-null timer as the signal to
     * redraw when the fragment is shown again.
     */
    CountDownTimerView countDownTimer;

    //收货人信息
    private TextView orderdeatil_recivername;
    private TextView orderdeatil_phone;
    private TextView orderdetail_address;

    //商品信息
    private RecyclerView orderItemsRv;

    //各种费用
    private TextView orderdetail_officeName;
    private PriceTextView orderdetail_money;
    private PriceTextView orderdetail_totalprice;
    private LinearLayout orderDetail_couponLy;
    private PriceTextView orderdetail_couponPrice;
    private LinearLayout orderDetail_activityLy;
    private PriceTextView orderdetail_activityprice;
    private TextView orderdetail_jifenTotal;

    //门店咨询
    LinearLayout orderDetail_serviceLy;

    //运输快递信息
    private LinearLayout transLy;
    private TextView orderdetail_transName;
    private TextView orderdetail_transNum;

    //订单信息
    private TextView orderdetail_ordercode;
    private TextView orderdetail_ordercreat;
    private TextView orderdetail_payType;

    //订单按钮
    private RecyclerView orderDetail_buttonRv;
    /**
     * payTypeLy is shown only when the order has a non-empty paytype. oriTotalPriceLy is hidden
     * for jifen orders and shown for every other paytype.
     */
    private LinearLayout payTypeLy,oriTotalPriceLy;
    private TextView payTipTv;

    //入参
    private UserOrderInfoBean orderDetailInfoBean;
    /**
     * Read from the arguments with a default of 0 and passed on to the product, pay, invoice and
     * cart calls. buyAgain opens the shopping cart only when this is 0.
     */
    private int bussinessType=0;

    //商品列表
    private List<OrderItemBean> orderItemList = new ArrayList<>();
    /**
     * Created in initItemsRv from initData, so it stays null until arguments with an order have
     * been read. updateView dereferences it.
     */
    private ItemOrderItemAdapter orderItemAdapter;

    /**
     * The button adapter holds this same list instance. updateView clears and refills it and then
     * notifies the adapter, so it must never be reassigned to a new list.
     */
    private List<String> orderDetailButtons = new ArrayList<>();

    /**
     * onResume resets this to false before each fetch, and only updateView sets it back to true
     * when the paytype is jifen. Item clicks read it to choose which product-detail entry to open.
     */
    private boolean isJifenOrder = false;//用来标记这个订单是否是积分订单，如果是则下面的按钮需要单独处理

    /**
     * Read once in initView and used by every PriceTextView in updateView. The original-price sum
     * instead asks the app for the sale price type again on each call.
     */
    private int priceType;//价格显示类型


    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.orderdetail_layout;
    }

    /**
     * Set by casting the host activity in initView, so this fragment works only inside
     * OrderManageActivity. The cast fails with a ClassCastException under any other host.
     */
    private OrderManageActivity orderManageActivity;

    /**
     * The user passed in the arguments. Buy-again adds items to this user's cart, and this user is
     * handed to the payment, invoice and non-jifen product screens.
     */
    private UserBean showUser;


    /**
     * Binds every view and hides each optional section up front. Later calls to updateView reveal
     * only the sections the current order needs.
     */
    @Override
    public void initView(View contentView) {

        orderManageActivity = (OrderManageActivity)getActivity();

        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initView from crashing. onDestroy undoes the registration with a matching check.
        if(!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }

        priceType = app.getSalePriceType();

        orderDetail_toolBar = (EnjoyshopToolBar) contentView.findViewById(R.id.orderDetail_toolBar);
        orderDetail_toolBar.setTitle("订单详情");

        orderdetail_state = (TextView) contentView.findViewById(R.id.orderdetail_state);
        state_pic = (ImageView) contentView.findViewById(R.id.state_pic);
        waitPayFinishTime = (TextView) contentView.findViewById(R.id.waitPayFinishTime);
        // Made visible only when updateView starts a countdown for a waitPay order.
        waitPayFinishTime.setVisibility(View.GONE);

        orderdeatil_recivername = (TextView) contentView.findViewById(R.id.orderdeatil_recivername);
        orderdeatil_phone = (TextView) contentView.findViewById(R.id.orderdeatil_phone);
        orderdetail_address = (TextView) contentView.findViewById(R.id.orderdetail_address);

        orderDetail_serviceLy = (LinearLayout) contentView.findViewById(R.id.orderDetail_serviceLy);

        orderdetail_officeName = (TextView) contentView.findViewById(R.id.orderdetail_officeName);
        orderItemsRv = (RecyclerView) contentView.findViewById(R.id.orderItemsRv);
        // Kept hidden until updateView has filled the list and the prices, so a half-filled screen
        // is never shown.
        orderItemsRv.setVisibility(View.GONE);
        orderDetail_activityLy = (LinearLayout) contentView.findViewById(R.id.orderDetail_activityLy);
        orderDetail_activityLy.setVisibility(View.GONE);
        orderdetail_activityprice = (PriceTextView) contentView.findViewById(R.id.orderdetail_activityprice);
        orderdetail_totalprice = (PriceTextView) contentView.findViewById(R.id.orderdetail_totalprice);
        orderdetail_money = (PriceTextView) contentView.findViewById(R.id.orderdetail_money);
        orderDetail_couponLy = (LinearLayout) contentView.findViewById(R.id.orderDetail_couponLy);
        orderDetail_couponLy.setVisibility(View.GONE);
        orderdetail_couponPrice = (PriceTextView)contentView.findViewById(R.id.orderdetail_couponPrice);


        orderdetail_transName = (TextView) contentView.findViewById(R.id.orderdetail_transName);
        orderdetail_transNum = (TextView) contentView.findViewById(R.id.orderdetail_transNum);
        orderdetail_ordercode = (TextView) contentView.findViewById(R.id.orderdetail_ordercode);
        orderdetail_ordercreat = (TextView) contentView.findViewById(R.id.orderdetail_ordercreat);
        orderdetail_payType = (TextView) contentView.findViewById(R.id.orderdetail_payType);


        orderDetail_buttonRv = (RecyclerView) contentView.findViewById(R.id.orderDetail_buttonRv);

        payTypeLy = (LinearLayout) contentView.findViewById(R.id.payTypeLy);
        oriTotalPriceLy = (LinearLayout) contentView.findViewById(R.id.oriTotalPriceLy);
        orderdetail_jifenTotal = (TextView) contentView.findViewById(R.id.orderdetail_jifenTotal);

        payTipTv = (TextView) contentView.findViewById(R.id.payTipTv);
        // Shown only for waitPay orders when the showPayTip config value parses as true.
        payTipTv.setVisibility(View.GONE);

        payTypeLy.setVisibility(View.GONE);
        transLy = (LinearLayout)contentView.findViewById(R.id.transLy);
        transLy.setVisibility(View.GONE);

        // The button list is bound to the empty orderDetailButtons here. It fills only after
        // updateView runs.
        initOrderButtonRv();

        initBtnListener();

    }

    /**
     * Needs orderDetailInfoBean to be non-null, so it is called only from initData after the
     * arguments are read. The jifen flag on the adapter is taken from the argument copy of the
     * order and is not set again after onResume refreshes it.
     */
    private void initItemsRv()
    {
        orderItemAdapter = new ItemOrderItemAdapter(mContext,orderItemList);

        // The emptiness check comes first so that a null paytype never reaches equals().
        if(!TextUtils.isEmpty(orderDetailInfoBean.getPaytype()) && orderDetailInfoBean.getPaytype().equals("jifen"))
        {
            orderItemAdapter.setJifenChange(true);
        }else {
            orderItemAdapter.setJifenChange(false);
        }

        // Item clicks open product details. Refund clicks are routed by the item's local status
        // before any server check.
        orderItemAdapter.setOrderItemClickListener(new ItemOrderItemAdapter.IOrderItemClickListener() {
            @Override
            public void onOrderItemClick(OrderItemBean orderItemBean, int position) {
                //点击进入商品详情
                ProductInfoBean product = orderItemBean.getProduct();
                if(product!=null)
                {
                    // Called with the app's stock-check flag and price type before the product is
                    // handed to the detail screen.
                    product.getVisStock(app.isCheckStock(),app.getSalePriceType());

                    // Jifen orders open the second detail entry with the app's logged-in user. All
                    // other orders use showUser and bussinessType.
                    if(isJifenOrder)
                    {
                        ProductManageActivity.actionStartToProductDetail2(orderManageActivity,app.getUserInfo(),orderItemBean.getProduct());
                    }else {
                        ProductManageActivity.actionStartToProductDetail(orderManageActivity,showUser,bussinessType,orderItemBean.getProduct());
                    }
                }else {
                    // Items with no attached product open the null-product entry instead of a
                    // detail page.
                    ProductManageActivity.actionStartNull(orderManageActivity,3);
                }

            }

            // waitRefund and RefundFinish both go straight to refundSubmit, which, after the
            // server re-reads the item, opens the existing refund state instead of starting a new
            // request. RefundRefuse first shows the refusal reason. Any other status may require
            // contacting service first.
            @Override
            public void onReturnProductClick(String proId, OrderItemBean subItemBean) {
                //到退货退款流程
                if(subItemBean.getStatus().equals("waitRefund"))//进入了待退款的状态，可以继续，要避免重复提单
                {
                    refundSubmit(subItemBean);
                }else if(subItemBean.getStatus().equals("RefundFinish"))
                {
                    //已完成退款，进行后期等待
                    refundSubmit(subItemBean);
                } else if(subItemBean.getStatus().equals("RefundRefuse"))//拒绝退款，原因RefundBean里
                {
                    refundRefuse(subItemBean);
                } else {
                    //先判断是否一定要走退货流程
                    boolean refundpopup;
                    // A missing key counts as false. Boolean.parseBoolean returns true only for
                    // "true" in any letter case, so a value such as "yes" also gives false.
                    if(app.getAppConfigMapList().containsKey("refundpopup"))
                    {
                        refundpopup = Boolean.parseBoolean((String) app.getAppConfigMapList().get("refundpopup"));
                    }else {
                        refundpopup = false;
                    }
                    // When refundpopup is true, refundFlow makes the user confirm contact with
                    // service before the submit. When false, the submit starts at once.
                    if(refundpopup)
                    {
                        refundFlow(subItemBean);
                    }else {

                        refundSubmit(subItemBean);

                    }
                }
            }
        });

        // Overrides canScrollVertically to return false, so the item list never scrolls itself and
        // does not take vertical drags.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        orderItemsRv.setLayoutManager(layoutManager);
        orderItemsRv.setAdapter(orderItemAdapter);

    }

    /**
     * Fetches the refund record for the item. On state 1 it shows the refusal reason with two
     * choices: contact service, or apply again through refundSubmit. Any other state, or a network
     * error, skips the dialog and goes straight to refundSubmit.
     */
    private void refundRefuse(OrderItemBean orderItemBean)
    {
        //获取拒绝退货的具体原因，可去联系客服或再次发起退货申请
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
        HttpDataRequest.getOrderitemRefundInfo(orderItemBean.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                JsonResultData jsonResultData = JSON.parseObject(result,JsonResultData.class);
                // refundBean comes from the response's data field. If the data is missing,
                // refundBean would be null here.
                if(jsonResultData.getState()==1)
                {
                    RefundBean refundBean = JSON.parseObject(jsonResultData.getData(),RefundBean.class);
                    final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
                    dialog.setMessage(refundBean.getRefusereason());
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "去联系客服", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            //去联系客服
                            CustomerActivity.actionStart(orderManageActivity,app.getAdminBean(),null,null);
                        }
                    });
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "再次发起申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // 点击了再次发起申请
                            refundSubmit(orderItemBean);
                        }
                    });
                    dialog.show();

                }else {
                    //直接走退货申请
                    refundSubmit(orderItemBean);

                }

                // Closed after the dialog is shown or the submit is started, so the loading dialog
                // never stays open over the refusal dialog.
                LoadingDialogUtil.getInstance().closeLoadingDialog();

            }

            @Override
            public void error(Call call, Exception errorInfo, int id) {
                // A failed lookup still lets the user apply, by treating the item as if no refusal
                // record existed.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                //直接走退货申请
                refundSubmit(orderItemBean);

            }
        });


    }

    /**
     * Asks the user to contact service before applying. The positive button only opens customer
     * service, and only the negative "已沟通" button goes on to refundSubmit.
     */
    private void refundFlow(OrderItemBean subItemBean)
    {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setMessage("请您申请前先与客服联系，确定申请售后原因以及是否可以申请");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "去联系客服", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                //去联系客服

                CustomerActivity.actionStart(orderManageActivity,app.getAdminBean(),null,null);

            }
        });
        // Continues straight into the server checks in refundSubmit. Nothing records whether the
        // user actually contacted service.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "已沟通", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // 点击了已沟通
                refundSubmit(subItemBean);
            }
        });
        dialog.show();

    }

    /**
     * Runs two server checks in sequence. First, the refund window is checked using the order id
     * (getOid) and the admin id. Then the item itself is re-read so its current server status
     * decides the flow. Buying or RefundRefuse starts a new refund. waitRefund or RefundFinish
     * opens the existing refund state. Any other status, or a failed request, does nothing.
     */
    private void  refundSubmit(OrderItemBean orderItemBean)
    {
        //先判断退货的有效性，不能有效则需要拒绝
        HttpDataRequest.checkRefundEffective(orderItemBean.getOid(), app.getAdminBean().getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                JsonResultData jsonResultData = JSON.parseObject(result,JsonResultData.class);
                String data = jsonResultData.getData();
                // Only the exact string "true" passes. Writing it as "true".equals(data) also
                // handles a null data field, which falls through to the time-limit toast.
                if("true".equals(data))
                {
                    // Reads the item from the server again, so two quick taps or a stale local
                    // status cannot start a duplicate refund.
                    HttpDataRequest.getOrderitemData(orderItemBean.getId(), new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String result2, int id) {
                            JsonResultData jsonResultData1 = JSON.parseObject(result2,JsonResultData.class);
                            if(jsonResultData1.getState()==1)
                            {
                                //查看退货的状态
                                OrderItemBean returnedOrderItemBean = JSON.parseObject(jsonResultData1.getData(),OrderItemBean.class);
                                String status = returnedOrderItemBean.getStatus();
                                // Uses the status returned by the server, not the clicked item's
                                // local status.
                                if(status.equals("Buying") || status.equals("RefundRefuse"))
                                {
                                    //一切正常
                                    if(orderItemList.size()>1)
                                    {
                                        //需要二次选择退货的商品,会有多个商品退货
                                        SelectRefundItemPopup refundItemPopup =  new SelectRefundItemPopup(orderManageActivity, orderItemList, new SelectRefundItemPopup.RefundClickListener() {
                                            @Override
                                            public void OnNextListener(List<OrderItemBean> orderItemBeans) {
                                                // The refund screen receives mode 1 while the order
                                                // is still waitDelivery and mode 0 for every other
                                                // order status.
                                                if(orderDetailInfoBean.getStatus().equals("waitDelivery"))//未发货
                                                {
                                                    OrderRefundManageActivity.actionStart(orderManageActivity,1, orderDetailInfoBean,orderItemBeans);

                                                }else {
                                                    OrderRefundManageActivity.actionStart(orderManageActivity,0, orderDetailInfoBean,orderItemBeans);

                                                }

                                            }
                                        });
                                        //显示窗口
                                        CommonUtil.bgAlpha(orderManageActivity,0.3f); //设置屏幕透明度
                                        // CommonUtil.bgAlpha dims the window to 0.3 before the
                                        // popup opens. The popup is anchored to the bottom of the
                                        // item list, with navigationBarHeight from the base class
                                        // as its vertical offset.
                                        refundItemPopup.showAtLocation(orderItemsRv, Gravity.BOTTOM, 0,navigationBarHeight);
                                    }else {
                                        // With one item, or none, no selection popup is shown and
                                        // the whole orderItemList is passed to the refund screen.
                                        if(orderDetailInfoBean.getStatus().equals("waitDelivery"))//未发货
                                        {
                                            OrderRefundManageActivity.actionStart(orderManageActivity,1, orderDetailInfoBean,orderItemList);

                                        }else {
                                            OrderRefundManageActivity.actionStart(orderManageActivity,0, orderDetailInfoBean,orderItemList);

                                        }
                                    }

                                }else if(status.equals("waitRefund") || status.equals("RefundFinish"))
                                {
                                    //进入了待退款的状态，可以继续，要避免重复提单
                                    OrderRefundManageActivity.actionStartState(orderManageActivity,orderItemBean);

                                }

                            }
                        }

                        @Override
                        public void error(Call call, Exception errorInfo, int id) {

                        }
                    });
                }else {
                    // Shown whenever the validity check returns anything other than "true",
                    // including an empty response.
                    Toast.makeText(mContext,"该订单已超过可退款的时限，如有需要请联系商家",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void error(Call call, Exception errorInfo, int id) {

            }
        });


    }



    /**
     * Binds the horizontal button row to orderDetailButtons. Clicks are dispatched by comparing
     * the clicked text with each enum constant's btnText, so every constant needs a distinct text
     * for its branch to be reachable.
     */
    private void initOrderButtonRv()
    {
        LinearLayoutManager channelRvLayoutManager = new LinearLayoutManager(mContext);
        channelRvLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        orderDetail_buttonRv.setLayoutManager(channelRvLayoutManager);
        // Kept as a local variable. updateView reaches it later through
        // orderDetail_buttonRv.getAdapter().
        ItemFrameButtonAdapter orderButtonAdapter = new ItemFrameButtonAdapter(mContext,orderDetailButtons);
        orderDetail_buttonRv.setAdapter(orderButtonAdapter);

        // The object passed in is the String entry of orderDetailButtons at the clicked position.
        orderButtonAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object object, final int position) {
                String btnText = (String) object;
                // Checks the bargain state again before paying. Data "0" asks for confirmation
                // before paying the original total, as the dialog text describes. Any other value
                // goes to payment straight away. Both paths pay a one-order list for the order's
                // total.
                if(btnText.equals(button.WAITPAY.getBtnText()))
                {
                    if(orderDetailInfoBean==null)
                    {
                        return;
                    }
                    HttpDataRequest.checkOrderBargain(orderDetailInfoBean.getId(), new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String result, int id) {
                            JsonResultData jsonResultData = JSON.parseObject(result,JsonResultData.class);
                            // Calls equals on the data field directly, so this check expects data
                            // to be non-null.
                            if(jsonResultData.getData().equals("0"))
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setTitle("议价订单提醒");
                                builder.setMessage("您的订单已提交了议价，需等待商家审核，确定要现在按原价支付吗？");

                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        List<UserOrderInfoBean> userOrderInfoBeans = new ArrayList<>();
                                        userOrderInfoBeans.add(orderDetailInfoBean);
                                        OrderPayManageActivity.actionStart_Pay(orderManageActivity,userOrderInfoBeans,showUser,bussinessType,orderDetailInfoBean.getTotal(),false);


                                    }
                                });
                                builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                builder.show();
                            }else {
                                // Pays at once at the server total, with the same arguments as the
                                // confirmed path in the dialog.
                                List<UserOrderInfoBean> userOrderInfoBeans = new ArrayList<>();
                                userOrderInfoBeans.add(orderDetailInfoBean);
                                OrderPayManageActivity.actionStart_Pay(orderManageActivity,userOrderInfoBeans,showUser,bussinessType,orderDetailInfoBean.getTotal(),false);
                            }
                        }

                        @Override
                        public void error(Call call, Exception errorInfo, int id) {
                            Toast.makeText(mContext,"服务器维护中，请稍后",Toast.LENGTH_SHORT).show();
                        }
                    });



                }else if(btnText.equals(button.BARGAINORDER.getBtnText()) || btnText.equals(button.LOOKBARGAINORDER.getBtnText()))
                {
                    //跳转议价单

                    if(orderDetailInfoBean==null)
                    {
                        return;
                    }
                    // The order travels as a Serializable extra. orderDetailShow set to true is
                    // passed to the bargain screen.
                    Intent intent = new Intent(orderManageActivity, OrderBargainActivity.class);
                    intent.putExtra("userOrderInfo", orderDetailInfoBean);
                    intent.putExtra("orderDetailShow", true);
                    startActivity(intent);
                    // overridePendingTransition(0, 0) switches off the enter and exit animation
                    // for this screen change.
                    orderManageActivity.overridePendingTransition(0, 0);

                }else if(btnText.equals(button.CANCELORDER.getBtnText()))
                {
                    cancelOrder();
                }else if(btnText.equals(button.BUYAGAIN.getBtnText()))
                {
                    buyAgain();
                }else if(btnText.equals(button.CONFIRMORDER.getBtnText()))
                {

                    if(orderDetailInfoBean==null)
                    {
                        return;
                    }
                    confirmReciverGoods(orderDetailInfoBean);
                }else if(btnText.equals(button.APPLYFAPIAO.getBtnText()))
                {
                    // The last argument is true only when the order is still waitPay. Every other
                    // status passes false.
                    if(orderDetailInfoBean.getStatus().equals("waitPay"))
                    {
                        InvoiceViewManageActivity.actionStartApply(orderManageActivity,null,orderDetailInfoBean,showUser,bussinessType,true);
                    }else {
                        InvoiceViewManageActivity.actionStartApply(orderManageActivity,null,orderDetailInfoBean,showUser,bussinessType,false);
                    }

                }else if(btnText.equals(button.LOOKFAPIAO.getBtnText()))
                {
                    // Only reachable when invoicetype is 1 or 2, because only then does updateView
                    // add LOOKFAPIAO.
                    InvoiceViewManageActivity.actionStartSee(orderManageActivity,orderDetailInfoBean);
                }
            }
        });

    }


    private void initBtnListener()
    {
        // onBackPressed comes from BaseFragment and leaves this screen.
        orderDetail_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        orderdetail_officeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserOrderInfoBean tbAdmin = orderDetailInfoBean;
            }
        });

        // Opens customer service for the order's own admin and passes the order along. The refund
        // dialogs instead pass the app-wide admin bean and no order.
        orderDetail_serviceLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerActivity.actionStart(orderManageActivity,orderDetailInfoBean.getTbAdmin(),null, orderDetailInfoBean);

            }
        });

    }

    /**
     * Reads the three argument keys "orderInfoBean", "bussinessType" (default 0) and "showUser".
     * Without arguments, no order or adapter is set up, and onResume then skips its fetch because
     * the order is null.
     */
    @Override
    public void initData() {
        super.initData();

        // initItemsRv reads orderDetailInfoBean, so it must stay after the bean is read from the
        // arguments.
        Bundle orderDetailBundle = getArguments();
        if(orderDetailBundle != null)
        {
            orderDetailInfoBean = (UserOrderInfoBean) orderDetailBundle.getSerializable("orderInfoBean");
            // Falls back to 0 when the key is absent, which buyAgain treats as the user's own
            // purchase.
            bussinessType = orderDetailBundle.getInt("bussinessType",0);
            showUser = (UserBean)orderDetailBundle.getSerializable(("showUser"));

            //初始化商品列表
            initItemsRv();

            // Sets the bargain type on the argument copy of the order. onResume later replaces
            // that object and sets the type again on the new one.
            updateOrderBargain();//获得当前订单的具体议价状态
        }

    }

    /**
     * Writes the parsed bargain type into the current order object without redrawing. A network
     * error only shows a toast.
     */
    private void updateOrderBargain()
    {
        HttpDataRequest.checkOrderBargain(orderDetailInfoBean.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                JsonResultData jsonResultData =  JSON.parseObject(result, JsonResultData.class);
                // An empty or null data field leaves the bargain type unchanged. Otherwise the
                // data must be a decimal integer string for parseInt.
                if(!TextUtils.isEmpty(jsonResultData.getData()))
                {
                    int bargainType = Integer.parseInt(jsonResultData.getData());

                    orderDetailInfoBean.setBargainType(bargainType);

                }
            }

            @Override
            public void error(Call call, Exception errorInfo, int id) {
                Toast.makeText(mContext,"服务器维护中，请稍后",Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Reloads the order on every resume, so changes made on payment, refund or invoice screens
     * appear on return. The chain is: fetch the order, replace the local copy, fetch the bargain
     * state, then redraw. updateView runs only when both calls succeed and the bargain data is
     * non-empty.
     */
    @Override
    public void onResume() {
        super.onResume();


        if(orderDetailInfoBean!=null)
        {
            // Cleared before the fetch so that updateView works out the jifen state again from the
            // fresh paytype.
            isJifenOrder = false;
            HttpDataRequest.getOrderInfo(orderDetailInfoBean.getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String result, int id) {
                    JsonResultData jsonResultData = JSON.parseObject(result,JsonResultData.class);
                    if (jsonResultData.getState() == 1) {
                        // Replaces the whole reference. Later callbacks and button handlers all
                        // work on this server copy, not on the argument object.
                        orderDetailInfoBean = JSON.parseObject(jsonResultData.getData(), UserOrderInfoBean.class);

                        HttpDataRequest.checkOrderBargain(orderDetailInfoBean.getId(), new HttpRequestManage.httpCallback() {
                            @Override
                            public void success(String result, int id) {
                                JsonResultData jsonResultData =  JSON.parseObject(result, JsonResultData.class);
                                // If the bargain data is empty, neither updateView nor the
                                // loading-dialog close runs in this branch.
                                if(!TextUtils.isEmpty(jsonResultData.getData()))
                                {
                                    int bargainType = Integer.parseInt(jsonResultData.getData());

                                    orderDetailInfoBean.setBargainType(bargainType);

                                    // Redraws only after the bargain type is set, because the
                                    // waitPay button set depends on it.
                                    updateView(orderDetailInfoBean);
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                }
                            }

                            @Override
                            public void error(Call call, Exception errorInfo, int id) {
                                Toast.makeText(mContext,"服务器维护中，请稍后",Toast.LENGTH_SHORT).show();
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }
                        });


                    }else {
                        Toast.makeText(mContext, "网络访问错误", Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                }

                @Override
                public void error(Call call, Exception errorInfo, int id) {
                    Toast.makeText(mContext, "网络访问错误", Toast.LENGTH_SHORT).show();
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            });

        }
    }

    /**
     * Sends every item of the current order to the cart of showUser. The server returns the items
     * it actually added. A non-empty result shows a toast and, when bussinessType is 0, opens the
     * cart with those items. An empty result reports that nothing was in stock. A null data field
     * with state 1 only closes the loading dialog.
     */
    private void buyAgain()//订单中的商品加入购物车
    {
        if(orderDetailInfoBean==null)
        {
            return;
        }
        List<OrderItemBean> orderItemBeanList = new ArrayList<>();
        // A new list is built so the request carries its own list object. The items in it are the
        // same objects as in the order.
        for(OrderItemBean orderItemBean : orderDetailInfoBean.getOrderItems())
        {
            orderItemBeanList.add(orderItemBean);
        }

        LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
        // showUser must be non-null here, because its id is read directly.
        HttpDataRequest.addOitemListToCart(orderItemBeanList, showUser.getId(), bussinessType, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {

                JsonResultData jsonResultData = JSON.parseObject(result,JsonResultData.class);

                if (jsonResultData.getState() == 1) {
                   if(jsonResultData.getData()!=null)
                   {
                       List<OrderItemBean>  orderItemBeans = JSON.parseArray(jsonResultData.getData(),OrderItemBean.class);

                       // An empty list means the server added none of the items, which the toast
                       // below reports as out of stock or delisted.
                       if(orderItemBeans.size()>0)
                       {
                           // For any other business type the items go to the customer's cart, and
                           // the user stays on this screen.
                           if(bussinessType==0)//如果是自己的采购，则跳转到购物车
                           {
                               Toast.makeText(mContext,"商品已全部加入购物车",Toast.LENGTH_SHORT).show();
                               ProductManageActivity.actionStartToShopcart(orderManageActivity,orderItemBeans);

                           }else {
                               Toast.makeText(mContext,"商品已全部加入顾客购物车",Toast.LENGTH_SHORT).show();
                           }

                       }else {
                           Toast.makeText(mContext,"您需要的商品都没库存或者下架了",Toast.LENGTH_SHORT).show();
                       }

                   }

                }else {
                    // Any state other than 1 counts as a failure. The loading dialog is closed
                    // after this branch either way.
                    Toast.makeText(mContext,"订单操作失败",Toast.LENGTH_SHORT).show();
                }

                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception errorInfo, int id) {

                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(mContext,"订单操作失败",Toast.LENGTH_SHORT).show();


            }
        });

    }

    /**
     * Redraws every section from the given order. It is called from network callbacks, the
     * countdown, EventBus and onHiddenChanged, so it may run after the fragment has been detached.
     * The isAdded check stops it then.
     */
    private void updateView(UserOrderInfoBean userOrderInfoBean)
    {
        // When detached, nothing is touched, and the existing timer is left as it is.
        if(!isAdded())
        {
            return;
        }
        boolean hasBargain = false;
        // A missing "yijia" key means bargain buttons are off. The value is parsed with
        // Boolean.parseBoolean, so only "true" in any letter case turns them on.
        if(app.getAppConfigMapList().containsKey("yijia"))
        {
            hasBargain = Boolean.parseBoolean((String) app.getAppConfigMapList().get("yijia"));
        }else {
            hasBargain = false;
        }
        // Orders with businessbuytype 1 never show bargain buttons, whatever the config says.
        if(userOrderInfoBean.getBusinessbuytype()==1)
        {
            hasBargain = false;
        }

        // Resets the express row and the countdown on every call, so a redraw after a status
        // change leaves no stale tracking info and never runs two timers that could each call
        // cancelOrder.
        transLy.setVisibility(View.GONE);
        waitPayFinishTime.setVisibility(View.GONE);
        if(countDownTimer!=null)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Per-item buttons are on by default. They are switched off for waitPay, payCancel,
        // refunding and refunded. A status outside the branches below leaves the state text, icon
        // and button list from the last redraw unchanged.
        orderItemAdapter.setShowItemButton(true);
        orderdetail_officeName.setText(userOrderInfoBean.getTbAdmin().getFullname());
        // Dereferences getTbAdmin() above and getStatus() here directly, so the server order must
        // carry both.
        if(userOrderInfoBean.getStatus().equals("waitPay"))
        {
            orderItemAdapter.setShowItemButton(false);

            orderdetail_state.setText(R.string.orderdetail_state1);
            state_pic.setImageResource(R.drawable.order_waitpay);

            //获取剩余支付时间
            //订单创建时间  getCreatedate()
            String orderCreateTime = userOrderInfoBean.getCreatedate();
            /** 到达设置的关单时间后,订单自动关闭*/
            if (!TextUtils.isEmpty(orderCreateTime)) {
                // ordercanceltime is a whole number of minutes stored as a string. For example,
                // "30" gives 30 × 60 × 1000 = 1,800,000 ms. The product is computed in int before
                // it is widened to long, so any value above 35791 minutes wraps around.
                String ORDER_CANCEL_TIME = (String) app.getAppConfigMapList().get("ordercanceltime");
                long ORDER_CANCEL_LONG = Integer.parseInt(ORDER_CANCEL_TIME)*60*1000;
                // The creation date must match "yyyy-MM-dd HH:mm:ss" for TimeUtil to turn it into
                // epoch milliseconds.
                long orderCreateTimeLong = TimeUtil.getStringToDate(orderCreateTime,"yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                long now = date.getTime();//获取当前时间毫秒数
                SimpleDateFormat sdf = new SimpleDateFormat("mm分钟ss秒");

                // Time left = creation time + cancel window − now. For example, an order created
                // at 10:00:00 with a 30-minute window, seen at 10:12:30, gives 1,050,000 ms, which
                // the "mm分钟ss秒" format shows as 17分钟30秒.
                long count = orderCreateTimeLong+ORDER_CANCEL_LONG-now;

                // Zero or negative time left means the window has passed, so the order is
                // cancelled at once instead of starting a timer.
                if(count>0)
                {
                    countDownTimer = new CountDownTimerView(count,1000, sdf,waitPayFinishTime);
                    countDownTimer.setCountDownTimerListener(new CountDownTimerView.countDownTimerListener() {
                        @Override
                        public void timeFinish() {
                            // When the timer runs out, cancelOrder runs. On success it marks the
                            // order payCancel and redraws without the countdown.
                            cancelOrder();
                        }
                    });

                    countDownTimer.start();

                    // The "剩余：" prefix is added once, to whatever text the timer view holds just
                    // after start.
                    String txt = waitPayFinishTime.getText().toString();
                    waitPayFinishTime.setText("剩余："+txt);
                    waitPayFinishTime.setVisibility(View.VISIBLE);
                }else {
                    // Sends the cancel request during the redraw. The screen keeps its waitPay
                    // layout until the server's success callback redraws it as payCancel.
                    cancelOrder();
                    waitPayFinishTime.setVisibility(View.GONE);
                }

            }

            // The waitPay button order is: the optional bargain button, then apply invoice,
            // cancel, and pay.
            orderDetailButtons.clear();
            if(hasBargain)
            {
                // A bargain type of 0 or 1 shows the view-bargain button. Any other value, for
                // example 2, shows the go-bargain button.
                if(userOrderInfoBean.getBargainType()!=0 && userOrderInfoBean.getBargainType()!=1)
                {
                    orderDetailButtons.add(button.BARGAINORDER.getBtnText());
                }else {
                    orderDetailButtons.add(button.LOOKBARGAINORDER.getBtnText());
                }
            }

            // Apply invoice is offered for every waitPay order, without checking invoicetype.
            orderDetailButtons.add(button.APPLYFAPIAO.getBtnText());
            orderDetailButtons.add(button.CANCELORDER.getBtnText());
            orderDetailButtons.add(button.WAITPAY.getBtnText());

            boolean showPayTip=false;
            if(app.getAppConfigMapList().containsKey("showPayTip"))
            {
                showPayTip = Boolean.parseBoolean((String) app.getAppConfigMapList().get("showPayTip"));
            }else {
                showPayTip = false;
            }
            if(showPayTip)
            {
                payTipTv.setVisibility(View.VISIBLE);
            }
        }else if(userOrderInfoBean.getStatus().equals("waitDelivery"))
        {

            orderdetail_state.setText(R.string.orderdetail_state2);
            state_pic.setImageResource(R.drawable.order_pack);

            orderDetailButtons.clear();
            // invoicetype 0 offers an application, 1 or 2 offers viewing, and any other value
            // shows no invoice button at all.
            if(userOrderInfoBean.getInvoicetype()==0)//没有发票
            {
                orderDetailButtons.add(button.APPLYFAPIAO.getBtnText());
            }else if(userOrderInfoBean.getInvoicetype()==1 || userOrderInfoBean.getInvoicetype()==2)//已有发票，查看发票
            {
                orderDetailButtons.add(button.LOOKFAPIAO.getBtnText());
            }

            // waitDelivery ends with buy again only. Refunds for this status go through the
            // per-item buttons, which stay visible.
            orderDetailButtons.add(button.BUYAGAIN.getBtnText());

        }else if(userOrderInfoBean.getStatus().equals("waitConfirm"))
        {
            orderdetail_state.setText(R.string.orderdetail_state3);
            state_pic.setImageResource(R.drawable.order_waitconfirm);
            String transName = userOrderInfoBean.getExpresscompany();
            // The express row appears only when a company name is present. The tracking number is
            // shown as it is, even if it is empty.
            if(transName!=null && !TextUtils.isEmpty(transName))
            {
                orderdetail_transName.setText(transName);
                orderdetail_transNum.setText(userOrderInfoBean.getExpressordercode());
                transLy.setVisibility(View.VISIBLE);
            }

            orderDetailButtons.clear();
            if(userOrderInfoBean.getInvoicetype()==0)//没有发票
            {
                orderDetailButtons.add(button.APPLYFAPIAO.getBtnText());
            }else if(userOrderInfoBean.getInvoicetype()==1 || userOrderInfoBean.getInvoicetype()==2)//已有发票，查看发票
            {
                orderDetailButtons.add(button.LOOKFAPIAO.getBtnText());
            }

            orderDetailButtons.add(button.BUYAGAIN.getBtnText());

            // Confirm receipt is added last, and only for waitConfirm orders.
            orderDetailButtons.add(button.CONFIRMORDER.getBtnText());

        }else if(userOrderInfoBean.getStatus().equals("finish"))
        {
            orderdetail_state.setText(R.string.orderdetail_state4);
            state_pic.setImageResource(R.drawable.order_finish);
            String transName = userOrderInfoBean.getExpresscompany();
            if(transName!=null && !TextUtils.isEmpty(transName))
            {
                orderdetail_transName.setText(transName);
                orderdetail_transNum.setText(userOrderInfoBean.getExpressordercode());
                transLy.setVisibility(View.VISIBLE);
            }

            orderDetailButtons.clear();
            if(userOrderInfoBean.getInvoicetype()==0)//没有发票
            {
                orderDetailButtons.add(button.APPLYFAPIAO.getBtnText());
            }else if(userOrderInfoBean.getInvoicetype()==1 || userOrderInfoBean.getInvoicetype()==2)//已有发票，查看发票
            {
                orderDetailButtons.add(button.LOOKFAPIAO.getBtnText());
            }

            orderDetailButtons.add(button.BUYAGAIN.getBtnText());
        }else if(userOrderInfoBean.getStatus().equals("payCancel"))
        {
            // Cancelled and refund states hide the per-item refund buttons and leave buy again as
            // the only action.
            orderItemAdapter.setShowItemButton(false);
            orderdetail_state.setText(R.string.orderdetail_state5);
            state_pic.setImageResource(R.drawable.order_cancel);

            orderDetailButtons.clear();
            orderDetailButtons.add(button.BUYAGAIN.getBtnText());
        }else if(userOrderInfoBean.getStatus().equals("refunding"))
        {
            orderItemAdapter.setShowItemButton(false);
            orderdetail_state.setText("退款中");
            state_pic.setImageResource(R.drawable.order_cancel);

            orderDetailButtons.clear();
            orderDetailButtons.add(button.BUYAGAIN.getBtnText());
        }else if(userOrderInfoBean.getStatus().equals("refunded"))
        {
            orderItemAdapter.setShowItemButton(false);
            orderdetail_state.setText("已退款");
            state_pic.setImageResource(R.drawable.order_cancel);

            orderDetailButtons.clear();
            orderDetailButtons.add(button.BUYAGAIN.getBtnText());
        }


        //paytype
        if(!TextUtils.isEmpty(userOrderInfoBean.getPaytype()))
        {
            if(userOrderInfoBean.getPaytype().equals("alipay"))
            {
                orderdetail_payType.setText("支付宝");
            }else if(userOrderInfoBean.getPaytype().equals("wx") || userOrderInfoBean.getPaytype().equals("wxxcx"))
            {
                orderdetail_payType.setText("微信");
            }else if(userOrderInfoBean.getPaytype().equals("bill"))
            {
                orderdetail_payType.setText("线下账期支付");
            }else if(userOrderInfoBean.getPaytype().equals("jifen"))
            {
                // This flag persists until the next onResume clears it. Item clicks read it to
                // choose the jifen product entry.
                isJifenOrder = true;

                orderdetail_payType.setText("积分兑换");
                // Jifen orders throw away the button set that the status branch built above. Only
                // waitConfirm gets a button, confirm receipt. Every other status, for example
                // finish, shows no buttons.
                orderDetailButtons.clear();
                if(userOrderInfoBean.getStatus().equals("waitConfirm"))
                {
                    orderDetailButtons.add(button.CONFIRMORDER.getBtnText());
                }

            }

            payTypeLy.setVisibility(View.VISIBLE);
        }else {
            payTypeLy.setVisibility(View.GONE);
        }

        orderdeatil_recivername.setText(userOrderInfoBean.getReceiver());
        orderdeatil_phone.setText(userOrderInfoBean.getMobile());
        orderdetail_address.setText(userOrderInfoBean.getAddress());

        // Filled in place because the item adapter holds this same list. Both adapters are
        // notified only after their lists are complete.
        orderItemList.clear();
        orderItemList.addAll(userOrderInfoBean.getOrderItems());
        orderItemAdapter.notifyDataSetChanged();
        // Notifies the button adapter reached through the RecyclerView, because initOrderButtonRv
        // keeps no field for it.
        orderDetail_buttonRv.getAdapter().notifyDataSetChanged();


        // Jifen orders show a points total in place of the money total and the original-price row.
        if(!TextUtils.isEmpty(userOrderInfoBean.getPaytype()) && userOrderInfoBean.getPaytype().equals("jifen"))
        {
            orderdetail_jifenTotal.setVisibility(View.VISIBLE);
            oriTotalPriceLy.setVisibility(View.GONE);
            orderdetail_money.setVisibility(View.GONE);
        }else {
            oriTotalPriceLy.setVisibility(View.VISIBLE);
            orderdetail_jifenTotal.setVisibility(View.GONE);
            orderdetail_money.setVisibility(View.VISIBLE);
        }

        // The original total adds, for each item, its original price × quantity, plus each
        // exchange item's promote price × quantity. For example, items 10×2 and 5×1 with one
        // exchange item 3×1 give 28.
        float oriTotal = 0;

        for(OrderItemBean orderItemBean :orderItemList){
            oriTotal+=orderItemBean.getOriginalprice( app.getSalePriceType())*orderItemBean.getNumber();

            // Exchange items are read from each order item. A null or empty list adds nothing.
            List<OrderItemBean> exchangeItems = orderItemBean.getExchangeItemList();
            if(exchangeItems!=null  && exchangeItems.size()>0)
            {
                for(OrderItemBean exchangeItem :exchangeItems)
                {
                    oriTotal+=exchangeItem.getPromoteprice( app.getSalePriceType())*exchangeItem.getNumber();
                }

            }
        }

        // These three values come from the server order: the settled total, the coupon amount and
        // the activity total.
        float totalPrice = userOrderInfoBean.getTotal();//结算的价格
        float couponPrice = userOrderInfoBean.getCouponprice();
        float activityPrice = userOrderInfoBean.getActivitytotal();

        float otherP = 0;

        // Whatever the server total and the coupon do not explain counts as the activity discount.
        // With an original total of 28, a total of 20 and a coupon of 3, this gives 5.
        otherP = oriTotal-totalPrice-couponPrice;

        // The row appears only when the server reports a positive activity total. It then shows
        // otherP whenever that differs from activitytotal in exact float comparison. For example,
        // with otherP 5 and activitytotal 4, the row shows -5.
        if(activityPrice>0)
        {
            if(otherP!=activityPrice)
            {
                orderdetail_activityprice.setPriceTextWithDes("-", otherP , priceType);
            }else {
                orderdetail_activityprice.setPriceTextWithDes("-",activityPrice , priceType);
            }

            orderDetail_activityLy.setVisibility(View.VISIBLE);
        }else {
            orderDetail_activityLy.setVisibility(View.GONE);

        }

        // The total line shows the locally summed original price, not the server total.
        orderdetail_totalprice.setPriceText(oriTotal, priceType);

        // The coupon row appears only when the coupon amount is above zero. Zero and negative
        // values hide it.
        if(couponPrice>0)
        {
            orderdetail_couponPrice.setPriceText(couponPrice,priceType);
            orderDetail_couponLy.setVisibility(View.VISIBLE);
        }else {
            orderDetail_couponLy.setVisibility(View.GONE);
        }




        // Both total views are always set. The visibility chosen above decides which one the user
        // sees.
        orderdetail_money.setPriceText(totalPrice, priceType);
        // Appends the float as text, so a total of 120 is shown as "120.0积分".
        orderdetail_jifenTotal.setText(totalPrice+"积分");
        orderdetail_ordercode.setText(userOrderInfoBean.getOrdercode());
        // Shows the creation date string exactly as the server sent it.
        orderdetail_ordercreat.setText(userOrderInfoBean.getCreatedate());

        // The item list becomes visible only at the end of a full redraw.
        orderItemsRv.setVisibility(View.VISIBLE);

    }

    /**
     * Used by the cancel button, by the timer running out, and by updateView when the payment
     * window has already passed. On success it sets the local status to payCancel, redraws, and
     * posts EventOfUpdateOrderList so that subscribed order lists can refresh. On failure it shows
     * the server's errmsg.
     */
    private void cancelOrder()
    {
       if(orderDetailInfoBean==null)
       {
           return;
       }


        HttpDataRequest.orderCancel(orderDetailInfoBean, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                JsonResultData jsonResultData = JSON.parseObject(result,JsonResultData.class);
                // Until the server confirms, the local status stays unchanged, so a failed cancel
                // keeps the waitPay layout.
                if(jsonResultData.getState()==1)
                {
                    orderDetailInfoBean.setStatus("payCancel");
                    updateView(orderDetailInfoBean);
                    // Posted after the local redraw. Subscribers receive the event without any
                    // order data.
                    EventBus.getDefault().post(new EventOfUpdateOrderList());

                }else {
                    // Toast.LENGTH_LONG gives the server message more time on screen than the
                    // fixed failure texts get.
                    Toast.makeText(mContext,jsonResultData.getErrmsg(),Toast.LENGTH_LONG).show();

                }

            }

            @Override
            public void error(Call call, Exception errorInfo, int id) {
                Toast.makeText(mContext, "服务器维护中，请稍后", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks for confirmation first. The callers pass orderDetailInfoBean, so the id sent here and
     * the object updated on success are the same order.
     */
    private void confirmReciverGoods(UserOrderInfoBean userOrderInfoBean)
    {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setMessage("您确定收到商品了吗？");
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        // Only the positive button sends the request. The negative button just closes the dialog.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // 点击了确定
                HttpDataRequest.orderConfirmReceipt(userOrderInfoBean.getId(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String result, int id) {
                        JsonResultData jsonResultData = JSON.parseObject(result,JsonResultData.class);
                        if(jsonResultData.getState()==1)
                        {
                            // The status is set locally to finish without re-fetching, so the
                            // screen switches to the finish buttons at once.
                            orderDetailInfoBean.setStatus("finish");
                            updateView(orderDetailInfoBean);
                            // After the list event is posted, the logged-in user is fetched again
                            // and stored through app.setUserInfo. A failure in that fetch is
                            // ignored.
                            EventBus.getDefault().post(new EventOfUpdateOrderList());

                            //刷新用户信息
                            HttpDataRequest.getUser(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
                                @Override
                                public void success(String result, int id) {
                                    JsonResultData jsonResultData1 = JSON.parseObject(result,JsonResultData.class);

                                    if(jsonResultData1.getState()==1)
                                    {
                                        UserBean user = JSON.parseObject(jsonResultData1.getData(),UserBean.class);

                                        app.setUserInfo(user);

                                    }

                                }

                                @Override
                                public void error(Call call, Exception errorInfo, int id) {

                                }
                            });
                        }else {
                            Toast.makeText(mContext, "确认收货失败", Toast.LENGTH_SHORT).show();
                        }


                    }

                    @Override
                    public void error(Call call, Exception errorInfo, int id) {

                    }
                });

            }
        });
        dialog.show();
    }

    /**
     * Reverses the EventBus registration made in initView and stops the countdown, so a pending
     * timeout cannot call cancelOrder after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The same guard as at registration. EventBus also rejects unregistering an object that is
        // not registered.
        if(EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }

        // Cancels the timer without clearing the field.
        if(countDownTimer!=null)
        {
            countDownTimer.cancel();
        }

    }

    /**
     * Hiding stops the countdown. Showing redraws only if a timer exists, and updateView then
     * builds a new timer from the current clock, so the time spent hidden is still counted.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if(!hidden)
        {
            // A non-null timer marks an unpaid order that had time left at the last redraw. Other
            // orders are not redrawn here.
            if(countDownTimer!=null)
            {
                updateView(orderDetailInfoBean);
            }
        }else {
            // The field is not cleared, so the next show still finds it non-null and triggers a
            // redraw.
            if(countDownTimer!=null)
            {
                countDownTimer.cancel();
            }
        }
    }

    /**
     * Runs on the main thread because updateView touches views. It marks the order as invoiced
     * with type 1 and stores the invoice, so statuses that check invoicetype switch from the apply
     * button to the view button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrder(EventOfUpdateOrder eventOfUpdateOrder)
    {
        // Dereferences orderDetailInfoBean directly, so it relies on initData having set an order
        // first.
        orderDetailInfoBean.setInvoicetype(1);
        orderDetailInfoBean.setInvoice(eventOfUpdateOrder.invoice);
        updateView(orderDetailInfoBean);
    }


    /**
     * Each constant pairs an id with the text shown on its button. That text is also the key the
     * click handler compares, so the shown label and the dispatch always match.
     */
    public enum button{
        WAITPAY(1,"付款"),
        BARGAINORDER(2,"去议价"),
        CANCELORDER(3,"取消订单"),
        BUYAGAIN(4,"再来一单"),
        CONFIRMORDER(5,"确认收货"),
        LOOKBARGAINORDER(6,"查看议价单"),
        APPLYFAPIAO(7,"申请发票"),
        LOOKFAPIAO(8,"查看开票");

        /**
         * These fields belong to enum constants shared across the whole app, so any setter call
         * changes them for every screen that uses the constant.
         */
        private int id;
        private String btnText;

        button(int id, String btnText) {
            this.id = id;
            this.btnText = btnText;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * The value returned here is both the label placed in orderDetailButtons and the key
         * compared in the click handler.
         */
        public String getBtnText() {
            return btnText;
        }

        /**
         * Changing a constant's text also changes which clicks match it, because dispatch compares
         * the same string.
         */
        public void setBtnText(String btnText) {
            this.btnText = btnText;
        }
    }

}
