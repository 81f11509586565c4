/*
 * Shows the details of one order and lets the user act on it. The order bean, business type and
 * shown user arrive as fragment arguments. initData builds the item list and the action-button
 * list from them, and every onResume fetches the order again and hands it to updateView.
 * updateView sets the state text, the pay countdown, the buttons, the address and the price
 * breakdown from the order status and pay type. Tapping an item opens a product page or starts an
 * after-sales chain of server checks that ends on a refund screen. orderDetailInfoBean,
 * orderItemList and orderDetailButtons are shared by these steps and changed in place, so each
 * change is followed by a notify to the adapters.
 */
package com.app.shenhao.screen.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.app.shenhao.adapter.ItemFrameButtonAdapter;
import com.app.shenhao.adapter.ItemOrderItemAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.FloatUtil;
import com.app.shenhao.baseframe.widget.CountDownTimerView;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.RefundBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.app.shenhao.data.UserOrderInfoBean.Orderbutton;
import com.app.shenhao.event.EventOfUpdateOrder;
import com.app.shenhao.event.EventOfUpdateOrderList;
import com.app.shenhao.screen.customer.CustomerActivity;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.app.shenhao.screen.refund.OrderRefundManageActivity;
import com.app.shenhao.screen.refund.SelectRefundItemPopup;
import com.syderen.ylyt.drugshop.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subscribes to EventBus from initView until onDestroy and posts EventOfUpdateOrderList after a
 * cancel or a confirmed receipt. It owns at most one pay countdown, which is cancelled when the
 * fragment is hidden or destroyed and rebuilt by updateView.
 */
public class OrderDetailFragment extends BaseFragment
{

    private LinearLayout orderdetailLy;
    private EnjoyshopToolBar orderDetail_toolBar;

    private TextView orderdetail_state, orderdeatil_recivername, orderdeatil_phone, orderdetail_address,orderdetail_officeName;
    private PriceTextView orderdetail_totalprice, orderdetail_yunfei,orderdetail_activityprice, orderdetail_couponPrice,orderdetail_money;
    private TextView orderdetail_payType, orderdetail_ordercode, orderdetail_ordercreat, orderdetail_jifenTotal, orderdetail_transName, orderdetail_transNum;
    /**
     * transLy holds the courier name and number and is shown only for waitConfirm, finish and
     * waitReview orders that carry a courier name. payTypeLy is shown when the pay type is
     * non-empty. oriTotalPriceLy is hidden for points orders.
     */
    private LinearLayout transLy, payTypeLy, oriTotalPriceLy;
    private LinearLayout orderDetail_activityLy,orderDetail_couponLy;
    LinearLayout orderDetail_serviceLy;
    private RecyclerView orderItemsRv;
    private ItemOrderItemAdapter orderItemAdapter;
    private ImageView state_pic;
    private TextView waitPayFinishTime;
    private TextView payTipTv;
    /**
     * Non-null only while a waitPay countdown exists. updateView cancels it and sets it to null
     * before each render, and onHiddenChanged uses the non-null check to decide whether to render
     * again.
     */
    CountDownTimerView countDownTimer;

    private OrderManageActivity orderManageActivity;
    private RecyclerView orderDetail_buttonRv;
    ItemFrameButtonAdapter orderButtonAdapter;
    private UserBean showUser;
    /**
     * bussinessType comes from the arguments and defaults to 0; buyAgain treats 0 as the
     * customer's own cart.
     */
    private int bussinessType = 0, priceType;
    /**
     * Starts as the argument bean and is replaced by each successful onResume fetch. Every call to
     * updateView in this class passes this field, and later changes to status, invoice and freight
     * are made on it.
     */
    private UserOrderInfoBean orderDetailInfoBean;
    /**
     * Goods lines of the current order, with any line named "运费" taken out. The list is rebuilt on
     * each render and is what the item adapter and the refund item popup receive.
     */
    private List<OrderItemBean> orderItemList = new ArrayList<>();
    /**
     * Set only by updateView for the "jifen" pay type and reset in onResume. It decides which
     * product-detail entry an item tap uses.
     */
    private boolean isJifenOrder = false;//是否是积分订单
    /**
     * Action buttons picked by updateView from status and pay type. The list is cleared and
     * refilled on each render and handed to the button adapter.
     */
    private List<Orderbutton> orderDetailButtons = new ArrayList<>();

    @Override
    public void initView(View rootView) {
        // The host must be an OrderManageActivity, otherwise this cast throws ClassCastException.
        orderManageActivity = (OrderManageActivity) getActivity();
        // The guard stops a repeated initView from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        priceType = app.getSalePriceType();

        orderDetail_toolBar = rootView.findViewById(R.id.orderDetail_toolBar);
        orderDetail_toolBar.setTitle("订单详情");
        orderdetailLy = (LinearLayout) rootView.findViewById(R.id.orderdetailLy);
        // The detail body stays hidden until the first successful fetch in onResume renders it, so
        // the argument bean is never shown on its own.
        orderdetailLy.setVisibility(View.GONE);
        orderdetail_state = (TextView) rootView.findViewById(R.id.orderdetail_state);
        state_pic = (ImageView) rootView.findViewById(R.id.state_pic);
        waitPayFinishTime = (TextView) rootView.findViewById(R.id.waitPayFinishTime);
        waitPayFinishTime.setVisibility(View.GONE);
        orderdeatil_recivername = (TextView) rootView.findViewById(R.id.orderdeatil_recivername);
        orderdeatil_phone = (TextView) rootView.findViewById(R.id.orderdeatil_phone);
        orderdetail_address = (TextView) rootView.findViewById(R.id.orderdetail_address);
        orderDetail_serviceLy = (LinearLayout) rootView.findViewById(R.id.orderDetail_serviceLy);
        orderdetail_officeName = (TextView) rootView.findViewById(R.id.orderdetail_officeName);

        orderItemsRv = (RecyclerView) rootView.findViewById(R.id.orderItemsRv);
        // Stays hidden until updateView fills the list.
        orderItemsRv.setVisibility(View.GONE);
        orderdetail_yunfei = rootView.findViewById(R.id.orderdetail_yunfei);
        orderDetail_activityLy = rootView.findViewById(R.id.orderDetail_activityLy);
        orderDetail_activityLy.setVisibility(View.GONE);
        orderdetail_activityprice = rootView.findViewById(R.id.orderdetail_activityprice);
        orderdetail_totalprice = rootView.findViewById(R.id.orderdetail_totalprice);
        orderdetail_money = rootView.findViewById(R.id.orderdetail_money);
        orderDetail_couponLy = rootView.findViewById(R.id.orderDetail_couponLy);
        orderDetail_couponLy.setVisibility(View.GONE);
        orderdetail_couponPrice = rootView.findViewById(R.id.orderdetail_couponPrice);
        orderdetail_transName = (TextView) rootView.findViewById(R.id.orderdetail_transName);
        orderdetail_transNum = (TextView) rootView.findViewById(R.id.orderdetail_transNum);
        orderdetail_ordercode = (TextView) rootView.findViewById(R.id.orderdetail_ordercode);
        orderdetail_ordercreat = (TextView) rootView.findViewById(R.id.orderdetail_ordercreat);
        orderdetail_payType = (TextView) rootView.findViewById(R.id.orderdetail_payType);
        orderDetail_buttonRv = (RecyclerView) rootView.findViewById(R.id.orderDetail_buttonRv);
        payTypeLy = (LinearLayout) rootView.findViewById(R.id.payTypeLy);
        oriTotalPriceLy = (LinearLayout) rootView.findViewById(R.id.oriTotalPriceLy);
        orderdetail_jifenTotal = (TextView) rootView.findViewById(R.id.orderdetail_jifenTotal);
        payTipTv = rootView.findViewById(R.id.payTipTv);
        payTipTv.setVisibility(View.GONE);
        payTypeLy.setVisibility(View.GONE);

        transLy = (LinearLayout) rootView.findViewById(R.id.transLy);
        transLy.setVisibility(View.GONE);

        // These listeners read orderDetailInfoBean when they are clicked, not when they are set,
        // so they always act on the bean that is current at that moment.
        initBtnListener();
    }

    /**
     * 初始化订单条目rv
     */
    private void initItemsRv() {
        // Runs before any refresh, so the points-display flag on the adapter reflects the pay type
        // of the argument bean, not one fetched later.
        orderItemAdapter = new ItemOrderItemAdapter(mContext, orderItemList);
        if (!TextUtils.isEmpty(orderDetailInfoBean.getPaytype()) && orderDetailInfoBean.getPaytype().equals("jifen")) {
            orderItemAdapter.setJifenChange(true);
        } else {
            orderItemAdapter.setJifenChange(false);
        }
        // onOrderItemClick opens a product page. onReturnProductClick routes the after-sales tap
        // by the line's status as shown on screen.
        orderItemAdapter.setOrderItemClickListener(new ItemOrderItemAdapter.IOrderItemClickListener() {//退货监听
            @Override
            public void onOrderItemClick(OrderItemBean orderItem, int position) {
                //跳转到相应商品的详情页面
                if (null != orderItem.getProduct()) {
                    // Points-order lines open the second detail entry with the logged-in user.
                    // Other lines use the shown user and the business type. A line with no product
                    // opens the "no product" screen.
                    if (isJifenOrder)
                        ProductManageActivity.actionStartToProductDetail2(orderManageActivity, app.getUserInfo(), orderItem.getProduct());
                    else
                        ProductManageActivity.actionStartToProductDetail(orderManageActivity, showUser, bussinessType, orderItem.getProduct());
                } else
                    ProductManageActivity.actionStartNull(orderManageActivity, ProductManageActivity.FRAGMENT_NONEPRODUCT);
            }

            // waitRefund and RefundFinish both go to refundSubmit, which ends on the refund state
            // screen for those statuses. RefundRefuse first shows the refusal reason. Any other
            // status goes to refundSubmit, either directly or through the contact-service prompt.
            @Override
            public void onReturnProductClick(String type, OrderItemBean orderItem) {
                //申请售后,判断拦截还维持现状
                if (orderItem.getStatus().equals("waitRefund")) {
                    refundSubmit(orderItem);
                } else if (orderItem.getStatus().equals("RefundFinish")) {
                    refundSubmit(orderItem);
                } else if (orderItem.getStatus().equals("RefundRefuse")) {
                    refundRefuse(orderItem);
                } else {
                    // A missing "refundpopup" key leaves the prompt off. Boolean.parseBoolean
                    // gives false for anything but a case-insensitive "true", null included.
                    boolean flag = false;
                    if(app.getAppConfigMapList().containsKey("refundpopup"))
                        flag = Boolean.parseBoolean(app.getAppConfigMapList().get("refundpopup"));
                    if (flag){
                        refundFlow(orderItem);
                    }else {
                        refundSubmit(orderItem);
                    }
                }
            }
        });
        // Vertical scrolling is turned off, so the item list never scrolls by itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        orderItemsRv.setLayoutManager(linearLayoutManager);
        orderItemsRv.setAdapter(orderItemAdapter);
    }

    /**
     * Fetches the refund record for the line and shows its refusal reason with two choices:
     * contact service, or apply again. Any failure falls through to refundSubmit, whether a
     * response with a state other than 1 or a transport error, so the user still reaches the
     * after-sales flow.
     */
    private void refundRefuse(final OrderItemBean orderItem) {
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getOrderitemRefundInfo(orderItem.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String jsonResult, int requestType) {
                JsonResultData resultData = JSON.parseObject(jsonResult, JsonResultData.class);
                if (resultData.getState() == 1) {
                    RefundBean refundBean = JSON.parseObject(resultData.getData(), RefundBean.class);
                    AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                    alertDialog.setMessage(refundBean.getRefusereason());
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "去联系客服",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens the customer-service chat with the app's admin bean
                                    // and no order attached.
                                    CustomerActivity.actionStart(orderManageActivity, app.getAdminBean(), null, null);
                                }
                            });
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "再次发起申请",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    refundSubmit(orderItem);
                                }
                            });
                    alertDialog.show();
                } else {
                    refundSubmit(orderItem);
                }
                // On the success path the loading dialog is closed after the reason dialog or the
                // refundSubmit request has been started.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int requestType) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                refundSubmit(orderItem);
            }
        });
    }

    /**
     * 申请售后前提示先联系客服
     *
     * @param orderItem
     */
    private void refundFlow(final OrderItemBean orderItem) {
        // A prompt with no plain cancel button. "去联系客服" opens the service chat and leaves the
        // request unstarted; only "已沟通" goes on to refundSubmit.
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setMessage("请您申请前先与客服联系，确定申请售后原因以及是否可以申请");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "去联系客服",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CustomerActivity.actionStart(orderManageActivity, app.getAdminBean(), null, null);
                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "已沟通",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        refundSubmit(orderItem);
                    }
                });
        alertDialog.show();
    }

    /**
     * Makes two server calls in sequence. The first asks whether the order is still inside the
     * refund period; only the data string "true" continues, anything else shows the time-limit
     * toast. The second fetches a fresh copy of the line, so the decision uses its server-side
     * status rather than the one on screen. A transport error on either call ends the flow with no
     * message.
     */
    private void refundSubmit(OrderItemBean oi) {
        //判断订单是否过期
        HttpDataRequest.checkRefundEffective(oi.getOid(), app.getAdminBean().getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String jsonResult, int requestType) {
                JsonResultData resultData = JSON.parseObject(jsonResult, JsonResultData.class);
                String refundstate = resultData.getData();
                if ("true".equals(refundstate)) {
                    HttpDataRequest.getOrderitemData(oi.getId(), new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String jsonResult, int requestType) {
                            JsonResultData resultData = JSON.parseObject(jsonResult, JsonResultData.class);
                            if (resultData.getState() == 1) {
                                OrderItemBean orderItem = JSON.parseObject(resultData.getData(), OrderItemBean.class);

                                String status = orderItem.getStatus();
                                // Buying or RefundRefuse starts a new request. waitRefund or
                                // RefundFinish shows the existing refund's state for the line that
                                // was tapped. Any other status does nothing.
                                if (status.equals("Buying") || status.equals("RefundRefuse")) {
                                    //弹框判断，好多个在选择
                                    if (orderItemList.size() > 1) {
                                        SelectRefundItemPopup selectRefundItemPopup = new SelectRefundItemPopup(orderManageActivity,
                                                oi, orderItemList, new SelectRefundItemPopup.RefundClickListener() {
                                            @Override
                                            public void OnNextListener(List<OrderItemBean> changeOrderItemList) {
                                                // 待发货订单用类型1，否则用类型0
                                                if (orderDetailInfoBean.getStatus().equals("waitDelivery")) {
                                                    OrderRefundManageActivity.actionStart(orderManageActivity, OrderRefundManageActivity.FRAGMENT_REFUNDSUBMIT, orderDetailInfoBean, changeOrderItemList);
                                                } else {
                                                    OrderRefundManageActivity.actionStart(orderManageActivity, OrderRefundManageActivity.FRAGMENT_REFUNDLAUNCH, orderDetailInfoBean, changeOrderItemList);
                                                }
                                            }
                                        });
                                        // Dims the activity background to alpha 0.3 while the
                                        // popup is open.
                                        CommonUtil.bgAlpha(orderManageActivity, 0.3f);
                                        // Anchored to the bottom of the item list's window and
                                        // raised by navigationBarHeight.
                                        selectRefundItemPopup.showAtLocation(orderItemsRv, Gravity.BOTTOM, 0, navigationBarHeight);
                                    } else {
                                        // 待发货订单用类型1，否则用类型0
                                        if (orderDetailInfoBean.getStatus().equals("waitDelivery")) {
                                            OrderRefundManageActivity.actionStart(orderManageActivity, OrderRefundManageActivity.FRAGMENT_REFUNDSUBMIT, orderDetailInfoBean, orderItemList);
                                        } else {
                                            OrderRefundManageActivity.actionStart(orderManageActivity, OrderRefundManageActivity.FRAGMENT_REFUNDLAUNCH, orderDetailInfoBean, orderItemList);
                                        }
                                    }
                                } else if (status.equals("waitRefund") || status.equals("RefundFinish")) {
                                    //订单退款的状态展示
                                    OrderRefundManageActivity.actionStartState(orderManageActivity, oi);
                                }
                            }
                        }

                        @Override
                        public void error(Call call, Exception e, int requestType) {

                        }
                    });

                } else {
                    // Reached whenever the check returns anything but the exact string "true",
                    // null included.
                    Toast.makeText(mContext, "该订单已超过可退款的时限，如有需要请联系商家", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(Call call, Exception e, int requestType) {
            }
        });
    }

    /**
     * 初始化订单按钮rv
     */
    private void initOrderButtonRv() {
        // Lays the action buttons out in one horizontal row. The adapter receives the order bean,
        // the shown user and the business type so its buttons can act on the order. updateView
        // passes them again after every refresh, because onResume replaces orderDetailInfoBean.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        orderDetail_buttonRv.setLayoutManager(linearLayoutManager);
        orderButtonAdapter = new ItemFrameButtonAdapter(mContext, orderDetailButtons);
        orderButtonAdapter.setOrderData(orderManageActivity, orderDetailInfoBean, showUser,bussinessType);
        orderDetail_buttonRv.setAdapter(orderButtonAdapter);
    }

    /**
     * 注册监听控件点击事件
     */
    private void initBtnListener() {
        // The toolbar's left button works as back.
        orderDetail_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        orderdetail_officeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserOrderInfoBean orderInfoBean = orderDetailInfoBean;
            }
        });
        // Opens the chat with the order's own admin and passes the order along. The refund prompts
        // use the app's admin and pass no order.
        orderDetail_serviceLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerActivity.actionStart(orderManageActivity, orderDetailInfoBean.getTbAdmin(), null, orderDetailInfoBean);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();

        Bundle bundle = getArguments();
        // Without arguments nothing is set up: orderDetailInfoBean stays null, onResume skips its
        // fetch and the detail body stays hidden.
        if (bundle != null) {
            orderDetailInfoBean = (UserOrderInfoBean) bundle.getSerializable("orderInfoBean");
            bussinessType = bundle.getInt("bussinessType", 0);
            showUser = (UserBean) bundle.getSerializable("showUser");

            // Both adapters must exist before updateView runs, because it calls setShowItemButton
            // and setOrderData on them without null checks.
            initOrderButtonRv();
            initItemsRv();

            // Runs in parallel with the onResume fetch. The response writes to whichever bean
            // orderDetailInfoBean holds when it arrives.
            updateOrderBargain();
        }
    }

    /**
     * Asks the server for the order's bargain state and stores it on the bean; an empty data
     * string leaves the old value. updateView reads it only for waitPay orders with bargaining
     * enabled: 0 or 1 gives the view-bargain button and any other value gives the bargain button.
     * Non-numeric data makes Integer.parseInt throw.
     */
    private void updateOrderBargain() {
        HttpDataRequest.checkOrderBargain(orderDetailInfoBean.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String jsonResult, int requestType) {
                JsonResultData resultData = JSON.parseObject(jsonResult, JsonResultData.class);
                if(!TextUtils.isEmpty(resultData.getData())) {
                    int bargainType = Integer.parseInt(resultData.getData());
                    orderDetailInfoBean.setBargainType(bargainType);
                }
            }

            @Override
            public void error(Call call, Exception e, int requestType) {
                Toast.makeText(mContext, "服务器维护中，请稍后", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (orderDetailInfoBean != null) {
            isJifenOrder = false;//每次进入时重置，由订单数据重新判断
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            HttpDataRequest.getOrderInfo(orderDetailInfoBean.getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String jsonResult, int requestId) {
                    JsonResultData resultData = JSON.parseObject(jsonResult, JsonResultData.class);
                    if (resultData.getState() == 1) {
                        // Replaces the bean, so updateView and every later action use the fetched
                        // copy.
                        orderDetailInfoBean = JSON.parseObject(resultData.getData(), UserOrderInfoBean.class);
                        updateView(orderDetailInfoBean);
                        // The body first becomes visible here, after a complete render.
                        orderdetailLy.setVisibility(View.VISIBLE);
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    } else {
                        Toast.makeText(mContext, "网络访问错误", Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        // A failed fetch closes the page, since there is no order to show.
                        onBackPressed();
                    }
                }

                @Override
                public void error(Call call, Exception e, int requestId) {
                    Toast.makeText(mContext, "网络访问错误", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            });
        }
    }

    /**
     * Sends the order id, the shown user and the business type so the server adds the order's
     * lines back to a cart. The response lists the lines actually added, and an empty list means
     * none could be added. Business type 0 also opens the shopping cart with those lines; other
     * types only report that the customer's cart was filled. A state-1 response with null data
     * closes the dialog without a message.
     */
    private void buyAgain() {
        if (orderDetailInfoBean == null)
            return;
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.addOitemListToCart(orderDetailInfoBean.getId(), showUser.getId(),
                bussinessType, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String jsonResult, int requestType) {
                        JsonResultData resultData = JSON.parseObject(jsonResult, JsonResultData.class);
                        if (resultData.getState() == 1) {
                            if (resultData.getData() != null) {
                                // This local list shadows the field, so the displayed item list is
                                // untouched.
                                List<OrderItemBean> orderItemList = JSON.parseArray(resultData.getData(), OrderItemBean.class);
                                if (orderItemList.size() > 0) {
                                    if (bussinessType == 0) {//顾客自身的购物车
                                        Toast.makeText(mContext, "商品已全部加入购物车", Toast.LENGTH_SHORT).show();
                                        ProductManageActivity.actionStartToShopcart(orderManageActivity, orderItemList);
                                    } else {
                                        Toast.makeText(mContext, "商品已全部加入顾客购物车", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(mContext, "您需要的商品都没库存或者下架了", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(mContext, "订单操作失败", Toast.LENGTH_SHORT).show();
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int requestType) {
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        Toast.makeText(mContext, "订单操作失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 根据订单状态更新界面
     *
     * @param orderInfo
     */
    private void updateView(UserOrderInfoBean orderInfo) {
        // Returns early when the fragment is no longer attached, since network callbacks can
        // arrive after it has left its activity.
        if(!isAdded())
            return;
        boolean isFlag = false;
        if (app.getAppConfigMapList().containsKey("yijia"))
            isFlag = Boolean.parseBoolean(app.getAppConfigMapList().get("yijia"));
        // Bargain buttons appear only when the "yijia" config is "true" and the order's business
        // buy type is not 1.
        boolean isYijia = orderInfo.getBusinessbuytype() == 1 ? false : isFlag;
        // Resets the view for each render. The courier row, the countdown text and any running
        // timer are cleared, so leaving waitPay stops the timer. The per-line buttons are switched
        // back on, and the waitPay, payCancel, refunding and refunded branches switch them off.
        transLy.setVisibility(View.GONE);
        waitPayFinishTime.setVisibility(View.GONE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        orderItemAdapter.setShowItemButton(true);

        orderdetail_officeName.setText(orderInfo.getTbAdmin().getFullname());
        if (orderInfo.getStatus().equals("waitPay")) {
            orderItemAdapter.setShowItemButton(false);
            orderdetail_state.setText(R.string.orderdetail_state1);
            state_pic.setImageResource(R.drawable.order_waitpay);
            String createTime = orderInfo.getCreatedate();
            if (!TextUtils.isEmpty(createTime)) {
                // The limit counts minutes, since it is multiplied by 60 000 to get milliseconds.
                // For bill payment under account transfer it becomes 1440, which is 86 400 000 ms,
                // or 24 hours.
                int hour = app.getOrdercanceltime();
                if(app.isAccountTransfer() && "bill".equals(orderInfo.getPaytype())) {
                    hour = 1440;
                }
                long limitTime = 60 * hour * 1000L;
                long nowTime = System.currentTimeMillis();
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The create date must be in "yyyy-MM-dd HH:mm:ss" form. A parse failure is
                    // caught below, and then there is no countdown and no cancel.
                    long canceltime = simpleDateFormat.parse(createTime).getTime();
                    // Example: created at 10:00:00 with a limit of 30 gives 1 800 000 ms. At
                    // 10:20:00 the interval is 600 000 ms, a 10-minute countdown ticking every
                    // 1000 ms. At 10:31:00 it is negative, and the order is cancelled at once.
                    long timeInterval = limitTime + canceltime - nowTime;

                    if (timeInterval > 0) {
                        countDownTimer = new CountDownTimerView(timeInterval, 1000, waitPayFinishTime);

                        countDownTimer.setCountDownTimerListener(new CountDownTimerView.countDownTimerListener() {
                            @Override
                            public void timeFinish() {
                                // If the time runs out while the page is open, the order is
                                // cancelled and rendered again as payCancel.
                                cancelOrder();
                            }
                        });
                        countDownTimer.start();
                        // Adds the label in front of whatever text the timer view holds right
                        // after it starts.
                        String countDownTime = waitPayFinishTime.getText().toString();
                        waitPayFinishTime.setText("支付剩余时间：" + countDownTime);
                        waitPayFinishTime.setVisibility(View.VISIBLE);
                    } else {
                        // cancelOrder renders again with status payCancel, a branch that starts no
                        // timer, so this does not repeat.
                        cancelOrder();
                        waitPayFinishTime.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // waitPay buttons, in order: the bargain button if enabled, invoice apply unless the
            // basic company ID is 15, cancel, then pay.
            orderDetailButtons.clear();
            if (isYijia) {
                if(orderInfo.getBargainType() == 0 || orderInfo.getBargainType() == 1) {
                    orderDetailButtons.add(Orderbutton.LOOKBARGAINORDER);
                } else {
                    orderDetailButtons.add(Orderbutton.BARGAINORDER);
                }
            }
            if(app.getBasicCompanyID() != 15) {
                orderDetailButtons.add(Orderbutton.APPLYFAPIAO);
            }
            orderDetailButtons.add(Orderbutton.CANCELORDER);
            orderDetailButtons.add(Orderbutton.WAITPAY);
            boolean isShowPayTip = false;
            if(app.getAppConfigMapList().containsKey("showPayTip"))
                isShowPayTip = Boolean.parseBoolean(app.getAppConfigMapList().get("showPayTip"));
            // Shown only when the "showPayTip" config is "true".
            if(isShowPayTip) {
                payTipTv.setVisibility(View.VISIBLE);
            }
        } else if (orderInfo.getStatus().equals("waitDelivery")) {

            orderdetail_state.setText(R.string.orderdetail_state2);
            state_pic.setImageResource(R.drawable.order_pack);

            orderDetailButtons.clear();
            // The settle-bill button needs three things: online bill payment enabled, bill as the
            // pay type, and a settle type other than "finish".
            if(app.isBillOnlinePay() && "bill".equals(orderInfo.getPaytype()) && !"finish".equals(orderInfo.getSettletype()))
                orderDetailButtons.add(Orderbutton.WAITSETTLEBILL);
            // Invoice types 1 and 2 have an invoice to view; any other type offers to apply
            // instead.
            if (orderInfo.getInvoicetype() == 1 || orderInfo.getInvoicetype() == 2)
                orderDetailButtons.add(Orderbutton.LOOKFAPIAO);
            else {
                if(app.getBasicCompanyID() != 15) {
                    orderDetailButtons.add(Orderbutton.APPLYFAPIAO);
                }
            }
            orderDetailButtons.add(Orderbutton.BUYAGAIN);

        } else if (orderInfo.getStatus().equals("waitConfirm")) {

            orderdetail_state.setText(R.string.orderdetail_state3);
            state_pic.setImageResource(R.drawable.order_waitconfirm);
            String expressname = orderInfo.getExpresscompany();//显示发货的物流公司和订单号
            // The courier row appears only when a courier name is present.
            if (expressname != null && !TextUtils.isEmpty(expressname)) {
                orderdetail_transName.setText(expressname);
                orderdetail_transNum.setText(orderInfo.getExpressordercode());
                transLy.setVisibility(View.VISIBLE);
            }
            orderDetailButtons.clear();
            // The logistics button depends on an app-level switch.
            if(app.isShowlogistics())
            orderDetailButtons.add(Orderbutton.SEELOGISTICS);
            if (orderInfo.getInvoicetype() == 1 || orderInfo.getInvoicetype() == 2)
                orderDetailButtons.add(Orderbutton.LOOKFAPIAO);
            else {
                if(app.getBasicCompanyID() != 15) {
                    orderDetailButtons.add(Orderbutton.APPLYFAPIAO);
                }
            }

            // waitConfirm buttons, in order: logistics, invoice, buy again, confirm receipt, then
            // settle bill.
            orderDetailButtons.add(Orderbutton.BUYAGAIN);
            orderDetailButtons.add(Orderbutton.CONFIRMORDER);
            if(app.isBillOnlinePay() && "bill".equals(orderInfo.getPaytype()) && !"finish".equals(orderInfo.getSettletype()))
                orderDetailButtons.add(Orderbutton.WAITSETTLEBILL);
        } else if (orderInfo.getStatus().equals("finish") || orderInfo.getStatus().equals("waitReview")) {
            orderdetail_state.setText(R.string.orderdetail_state4);
            state_pic.setImageResource(R.drawable.order_finish);
            String expressname = orderInfo.getExpresscompany();//显示发货的物流公司和订单号
            if (expressname != null && !TextUtils.isEmpty(expressname)) {
                orderdetail_transName.setText(expressname);
                orderdetail_transNum.setText(orderInfo.getExpressordercode());
                transLy.setVisibility(View.VISIBLE);
            }

            orderDetailButtons.clear();
            // Unlike the earlier branches, type 0 offers apply with no company check, and types
            // other than 0, 1 and 2 get no invoice button.
            if (orderInfo.getInvoicetype() == 0)
                orderDetailButtons.add(Orderbutton.APPLYFAPIAO);
            else if (orderInfo.getInvoicetype() == 1 || orderInfo.getInvoicetype() == 2)
                orderDetailButtons.add(Orderbutton.LOOKFAPIAO);
            orderDetailButtons.add(Orderbutton.BUYAGAIN);
            if(app.isBillOnlinePay() && "bill".equals(orderInfo.getPaytype()) && !"finish".equals(orderInfo.getSettletype())) {
                // An unsettled bill order replaces the finished state text.
                orderdetail_state.setText("账期待结算");
                orderDetailButtons.add(Orderbutton.WAITSETTLEBILL);
            }

        } else if (orderInfo.getStatus().equals("payCancel")) {
            // Cancelled, refunding and refunded orders hide the per-line after-sales buttons and
            // offer only buy again.
            orderItemAdapter.setShowItemButton(false);
            orderdetail_state.setText(R.string.orderdetail_state5);
            state_pic.setImageResource(R.drawable.order_cancel);
            orderDetailButtons.clear();
            orderDetailButtons.add(Orderbutton.BUYAGAIN);
        } else if (orderInfo.getStatus().equals("refunding")) {
            orderItemAdapter.setShowItemButton(false);
            orderdetail_state.setText("退款中");
            state_pic.setImageResource(R.drawable.order_cancel);
            orderDetailButtons.clear();
            orderDetailButtons.add(Orderbutton.BUYAGAIN);
        } else if (orderInfo.getStatus().equals("refunded")) {
            orderItemAdapter.setShowItemButton(false);
            orderdetail_state.setText("已退款");
            state_pic.setImageResource(R.drawable.order_cancel);
            orderDetailButtons.clear();
            orderDetailButtons.add(Orderbutton.BUYAGAIN);
        }

        // Maps the pay type to a label. A pay type that matches none of these still shows the row
        // but keeps its earlier text.
        if (!TextUtils.isEmpty(orderInfo.getPaytype())) {
            if (orderInfo.getPaytype().equals("alipay"))
                orderdetail_payType.setText("支付宝");
            else if (orderInfo.getPaytype().equals("wx") || orderInfo.getPaytype().equals("wxxcx"))
                orderdetail_payType.setText("微信");
            else if(orderInfo.getPaytype().equals("bill")) {
                // Bill orders show whether they are settled, with a label that depends on the
                // account-transfer switch.
                String billStatus;
                if("finish".equals(orderInfo.getSettletype()))
                    billStatus = "已结款";
                else
                    billStatus = "未结款";
                if(app.isAccountTransfer())
                    orderdetail_payType.setText("公户转账（" + billStatus + "）");
                else
                    orderdetail_payType.setText("账期结算（" + billStatus + "）");
            }
            else if (orderInfo.getPaytype().equals("jifen")) {
                // A points order discards the buttons chosen above. It keeps logistics and confirm
                // only in waitConfirm and shows no buttons in any other status.
                isJifenOrder = true;
                orderdetail_payType.setText("积分兑换");
                 orderDetailButtons.clear();
                if (orderInfo.getStatus().equals("waitConfirm")) {
                    if(app.isShowlogistics())
                    orderDetailButtons.add(Orderbutton.SEELOGISTICS);
                    orderDetailButtons.add(Orderbutton.CONFIRMORDER);
                }
            }
            payTypeLy.setVisibility(View.VISIBLE);
        } else {
            payTypeLy.setVisibility(View.GONE);
        }

        orderdeatil_recivername.setText(orderInfo.getReceiver());
        orderdeatil_phone.setText(orderInfo.getMobile());
        orderdetail_address.setText(orderInfo.getAddress());

        // Lines named exactly "运费" become the order's freight value and freight item instead of
        // goods lines. The write goes to orderDetailInfoBean, the same object every caller passes
        // in, so the freight shown below comes from it.
        orderItemList.clear();
        List<OrderItemBean> orderItems = orderInfo.getOrderItems();
        for(OrderItemBean orderItem : orderItems) {
            if(orderItem.getProductname().equals("运费")) {
                orderDetailInfoBean.setYunfei(orderItem.getTotal());
                orderDetailInfoBean.setYunfeiItem(orderItem);
            } else
                orderItemList.add(orderItem);
        }
        orderItemAdapter.notifyDataSetChanged();
        // Passes the bean again, because onResume may have replaced the object the adapter was
        // given.
        orderButtonAdapter.setOrderData(orderManageActivity, orderDetailInfoBean, showUser, bussinessType);
        orderButtonAdapter.notifyDataSetChanged();

        // Points orders show a points total in place of the original price and the money paid.
        if (!TextUtils.isEmpty(orderInfo.getPaytype()) && orderInfo.getPaytype().equals("jifen")) {
            orderdetail_jifenTotal.setVisibility(View.VISIBLE);
            oriTotalPriceLy.setVisibility(View.GONE);
            orderdetail_money.setVisibility(View.GONE);
        } else {
            oriTotalPriceLy.setVisibility(View.VISIBLE);
            orderdetail_jifenTotal.setVisibility(View.GONE);
            orderdetail_money.setVisibility(View.VISIBLE);
        }

        //原商品总价计算
        float price = 0;
        // Adds up the original value. Example: lines of 10.00×3 and 5.00×2 give 40.00, and each
        // exchange sub-line adds promoteprice×number. The freight line is not counted because it
        // was taken out of the list above.
        for (OrderItemBean orderItemBean : orderItemList) {
            float total = FloatUtil.mul(orderItemBean.getOriginalprice(), orderItemBean.getNumber());
            price = FloatUtil.add(price, total);

            List<OrderItemBean> exchangeItemList = orderItemBean.getExchangeItemList();
            if(exchangeItemList != null && exchangeItemList.size() > 0) {
                for (OrderItemBean exchangeItem : exchangeItemList) {
                    float exchangeTotal = FloatUtil.mul(exchangeItem.getPromoteprice(), exchangeItem.getNumber());
                    price = FloatUtil.add(price, exchangeTotal);
                }
            }
        }
        // Rounded to the app's scale number before any comparison.
        price = CommonUtil.formatPrice(price, app.getScalenumber());

        float total = orderInfo.getTotal();
        float couponprice = orderInfo.getCouponprice();
        float activitytotal = orderInfo.getActivitytotal();
        // Derives the discount as original minus paid minus coupon, for example 40.00 − 32.00 −
        // 3.00 = 5.00. If the server's activity total is positive but different, such as 4.00, the
        // derived 5.00 is shown. If the two are equal, the server value is shown. If the server
        // value is zero or less, the row is hidden even when the derived value is positive.
        float activityTotal = CommonUtil.formatPrice(price - total - couponprice, app.getScalenumber());
        if(activitytotal > 0) {
            if(activityTotal != activitytotal)
                orderdetail_activityprice.setPriceTextWithDes("-", activityTotal);
            else
                orderdetail_activityprice.setPriceTextWithDes("-", activitytotal);
            orderDetail_activityLy.setVisibility(View.VISIBLE);
        } else {
            orderDetail_activityLy.setVisibility(View.GONE);
        }

        orderdetail_totalprice.setPriceText(price);

        if(couponprice > 0) {
            orderdetail_couponPrice.setPriceTextWithDes("-", couponprice);
            orderDetail_couponLy.setVisibility(View.VISIBLE);
        } else {
            orderDetail_couponLy.setVisibility(View.GONE);
        }
        // The paid total. The points label below uses the same number with a "积分" suffix.
        orderdetail_money.setPriceText(total);
        orderdetail_yunfei.setPriceText(orderInfo.getYunfei());

        orderdetail_jifenTotal.setText(total + "积分");
        orderdetail_ordercode.setText(orderInfo.getOrdercode());
        orderdetail_ordercreat.setText(orderInfo.getCreatedate());

        orderItemsRv.setVisibility(View.VISIBLE);
    }

    //取消订单
    private void cancelOrder() {
        // Cancels with the logged-in user's id. A successful response may carry an updated user,
        // which replaces the app's user info. The order is then marked payCancel locally and
        // rendered again, and the list event lets order lists refresh. A rejection shows the
        // server's error message.
        if (orderDetailInfoBean == null)
            return;
        HttpDataRequest.orderCancel(app.getUserInfo().getId(), orderDetailInfoBean, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String jsonResult, int requestType) {
                JsonResultData resultData = JSON.parseObject(jsonResult, JsonResultData.class);
                if (resultData.getState() == 1) {
                    if(!TextUtils.isEmpty(resultData.getData())) {
                        UserBean userBean = JSON.parseObject(resultData.getData(), UserBean.class);
                        app.setUserInfo(userBean);
                    }
                    //取消订单成功，显示已取消状态
                    orderDetailInfoBean.setStatus("payCancel");
                    updateView(orderDetailInfoBean);
                    EventBus.getDefault().post(new EventOfUpdateOrderList());
                } else {
                    Toast.makeText(mContext, resultData.getErrmsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void error(Call call, Exception e, int requestType) {
                Toast.makeText(mContext, "订单操作失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 确认收货
     */
    private void confirmReciverGoods(final UserOrderInfoBean orderInfoBean) {
        // The negative button does nothing but dismiss; only "确定" sends the receipt confirmation
        // with the basic company ID.
        AlertDialog builder = new AlertDialog.Builder(mContext).create();
        builder.setMessage("您确定收到商品了吗？");
        builder.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        HttpDataRequest.orderConfirmReceipt(orderInfoBean.getId(), app.getBasicCompanyID(),
                                new HttpRequestManage.httpCallback() {
                                    @Override
                                    public void success(String jsonResult, int requestType) {
                                        JsonResultData resultData = JSON.parseObject(jsonResult, JsonResultData.class);
                                        if (resultData.getState() == 1) {//确认收货完成后，刷新订单状态并更新用户信息
                                            // The status is set locally instead of fetching the
                                            // order again. The user is reloaded afterwards, and a
                                            // failed reload is ignored.
                                            orderDetailInfoBean.setStatus("finish");
                                            updateView(orderDetailInfoBean);
                                            EventBus.getDefault().post(new EventOfUpdateOrderList());

                                            HttpDataRequest.getUser(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
                                                @Override
                                                public void success(String jsonResult, int requestType) {
                                                    JsonResultData resultData = JSON.parseObject(jsonResult, JsonResultData.class);
                                                    if (resultData.getState() == 1) {
                                                        UserBean userBean = JSON.parseObject(resultData.getData(), UserBean.class);
                                                        app.setUserInfo(userBean);
                                                    }
                                                }
                                                @Override
                                                public void error(Call call, Exception e, int requestType) {
                                                }
                                            });
                                        } else {
                                            Toast.makeText(mContext, "确认收货失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void error(Call call, Exception e, int requestType) {

                                    }
                                });
                    }
                });
        builder.show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //说明该Fragment从不可见到可见
        if (!hidden) {
            // The order is rendered again, so the countdown restarts from the time left.
            if (countDownTimer != null)
                updateView(orderDetailInfoBean);
        } else {//可见到不可见
            // Hiding cancels the timer but keeps the reference, so the non-null check when the
            // fragment is shown again still rebuilds the countdown.
            if (countDownTimer != null)
                countDownTimer.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrder(EventOfUpdateOrder eventOfUpdateOrder) {
        // An event carrying an invoice sets the invoice type to 1, so the next render offers to
        // view the invoice instead of applying. An event without one only renders again.
        if (eventOfUpdateOrder.invoice != null) {
            orderDetailInfoBean.setInvoicetype(1);
            orderDetailInfoBean.setInvoice(eventOfUpdateOrder.invoice);
        }
        updateView(orderDetailInfoBean);
    }

    @Override
    public void onDestroy() {
        // Cancelling first stops the finish callback from calling cancelOrder after the fragment
        // is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
        // Pairs with the registration in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected int getLayoutViewResourseId() {
        // The layout must contain every view id looked up in initView.
        return R.layout.orderdetail_layout;
    }
}
