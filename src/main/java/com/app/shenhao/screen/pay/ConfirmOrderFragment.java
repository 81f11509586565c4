/*
 * Runs the order confirmation screen inside OrderPayManageActivity. It loads the buyer's
 * addresses, asks the server to price the items passed in the fragment arguments, shows the
 * per-store orders with their price breakdown, and submits either a regular order or a jifen
 * order. Data moves from address lookup to updateAddressLy, then to requestOrderProductInfo, then
 * to mHandler, which reveals the hidden price bars and scroll view once storeOrderList holds the
 * server's orders. EventBus subscribers change that shared state from other screens: a chosen
 * address re-runs the confirm request, and an invoice result is written into the store order whose
 * index the adapter stored in selectId. Submission is guarded by the submitting flag, and server
 * replies go to main-looper handlers that open the pay-type or pay-result fragment or finish the
 * activity.
 */
package com.app.shenhao.screen.pay;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemStoreOrderAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.AddressBean;
import com.app.shenhao.data.ConfirmOrderData;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.app.shenhao.event.EventOfAppleFapiao;
import com.app.shenhao.event.EventOfSelectedAddress;
import com.app.shenhao.event.EventOfUpdateCartNum;
import com.app.shenhao.event.EventOfUpdateOrderList;
import com.app.shenhao.event.EventOfUpdateProduct;
import com.app.shenhao.screen.address.AddressManager_Activity;
import com.app.shenhao.screen.fapiao.InvoiceViewManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfirmOrderFragment extends BaseFragment {


    /**
     * Shown only when the supportFaPiaoPrice and showInvoiceTip configs are both true and the
     * buyer's invoicetype is 1; initData decides this.
     */
    private TextView confirm_alert;
    private TextView confirm_invoiceInfo;
    private ScrollView scroll;
    private RelativeLayout goInvoicesLy;
    private PriceTextView yunfeiTotalPrice;

    private TextView jifenOrderSureBtn ;
    private TextView address_label;

    /**
     * Read from the limitStock app config; together with checkStock it is passed to
     * ProductInfoBean.showStock when both submit buttons check quantities.
     */
    boolean limitStock;

    boolean checkStock;
    private int priceType;
    /**
     * Set to true just before a submit request and cleared by the reply handlers, so a second tap
     * while a request is in flight is ignored.
     */
    private boolean submitting;

    LinearLayout hascouponLy;
    /**
     * Both flags default to false when their config key is missing.
     */
    boolean supportZidingyiPrice,showInvoiceTip;

    TextView noCoupon ;

    @Override
    public void initView(View view) {

        // The host activity must be OrderPayManageActivity, or this cast throws; the handlers and
        // listeners reach the activity only through this field.
        manageActivity = (OrderPayManageActivity) getActivity();
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initView call from failing.
        if(!EventBus.getDefault().isRegistered(this)){//加上判断
            EventBus.getDefault().register(this);
        }

        priceType = app.getSalePriceType();

        // A missing key gives false, and so does any present value other than "true" (case
        // ignored), because Boolean.parseBoolean returns true only for that text.
        supportZidingyiPrice =
                app.getAppConfigMapList().containsKey("supportFaPiaoPrice")?Boolean.parseBoolean(app.getAppConfigMapList().get("supportFaPiaoPrice")):
                        false;

        showInvoiceTip =
                app.getAppConfigMapList().containsKey("showInvoiceTip")?Boolean.parseBoolean(app.getAppConfigMapList().get("showInvoiceTip")):
                        false;

        checkStock = app.isCheckStock();


        limitStock = app.getAppConfigMapList().containsKey("limitStock")?Boolean.parseBoolean(app.getAppConfigMapList().get("limitStock")):
                false;


        // The submit bar and scroll content stay hidden until mHandler has prices to show, so
        // nothing can be submitted before the first confirm response.
        submitOrderLy = view.findViewById(R.id.submitOrderLy);
        submitOrderLy.setVisibility(View.GONE);
        scroll = view.findViewById(R.id.scroll);
        scroll.setVisibility(View.GONE);

        confirm_alert = view.findViewById(R.id.confirm_alert);
        list_orderItemsRv = view.findViewById(R.id.list_storeOrderItems);
        commitOrderBtn = view.findViewById(R.id.submitOrderBtn);
        orderAmountPriceText = view.findViewById(R.id.orderAmount);
        totalPayPriceText = view.findViewById(R.id.confirm_totalPrice);
        itemsTotalPrice = view.findViewById(R.id.itemsTotalPrice);

        yunfeiLy = view.findViewById(R.id.yunfeiLy);
        yunfeiTotalPrice = view.findViewById(R.id.yunfeiTotalPrice);

        // Only the visibility of the freight row depends on this flag; mHandler still writes
        // yunfeiTotal into it on every refresh.
        if(app.isShowlogistics()){
            yunfeiLy.setVisibility(View.VISIBLE);
        }else{
            yunfeiLy.setVisibility(View.GONE);
        }

        discountPriceTv = view.findViewById(R.id.discountPrice);
        couponPriceTv  = view.findViewById(R.id.couponPriceTv);
        hasDiscountLy = view.findViewById(R.id.hasDiscountLy);
        hascouponLy = view.findViewById(R.id.hascouponLy);
        noDiscout  =  view.findViewById(R.id.noDiscout);

        // Starting state is "no discount" and "no coupon"; mHandler swaps to the amount rows only
        // when the server returns an amount above zero.
        hasDiscountLy.setVisibility(View.GONE);
        noDiscout.setVisibility(View.VISIBLE);


        noCoupon =  view.findViewById(R.id.noCoupon);
        hascouponLy.setVisibility(View.GONE);
        noCoupon.setVisibility(View.VISIBLE);


        receiverNameT = view.findViewById(R.id.receiverName);
        receiverPhoneT = view.findViewById(R.id.receiverPhone);
        receiverAddressT = view.findViewById(R.id.receiverAddress);
        address_label =  view.findViewById(R.id.address_label);
        addReceiverLy = view.findViewById(R.id.addReceiverLy);
        receiverAddressLy = view.findViewById(R.id.receiverAddressLy);
        confirm_toolBar = (EnjoyshopToolBar) view.findViewById(R.id.confirm_toolBar);

        // Both the money price bar and the jifen bar start hidden; mHandler shows exactly one of
        // them, chosen by buyType.
        priceConfirmLy = view.findViewById(R.id.priceConfirmLy);
        priceConfirmLy.setVisibility(View.GONE);
        submitJifenLy = view.findViewById(R.id.submitJifenLy);
        submitJifenLy.setVisibility(View.GONE);
        confirm_jifenPrice = view.findViewById(R.id.confirm_jifenPrice);
        jifenOrderSureBtn = view.findViewById(R.id.jifenOrderSureBtn);

        confirm_toolBar.setTitle("核对需求");
        confirm_toolBar.setTitleTextColor(Color.BLACK);

        initBtnListener();

    }

    /**
     * Applies the invoice screen's result to the store order whose index onClickSubmitFapiao
     * stored. The guard drops events when no order is pending (selectId -1) or when the index no
     * longer fits the list. A null invoice clears the order's invoice. An invoicetotal of 0 makes
     * the whole order total the invoice price: on a 120.5 order, 0 gives 120.5, while a value of
     * 80 gives 80. Resetting selectId inside the guard turns a repeated event into a no-op.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(EventOfAppleFapiao eventOfAppleFapiao) {

        if (storeOrderList.size()>selectId&&selectId!=-1) {

            if(eventOfAppleFapiao.invoice!=null){
                storeOrderList.get(selectId).setInvoice(eventOfAppleFapiao.invoice);
                storeOrderList.get(selectId).setInvoiceHeaderId(eventOfAppleFapiao.invoice.getHeaderId());
                storeOrderList.get(selectId).setInvoicetype(1);

                if(eventOfAppleFapiao.invoice.getInvoicetotal()==0){
                    storeOrderList.get(selectId).setInvoicePrice(storeOrderList.get(selectId).getTotal());
                }else{
                    storeOrderList.get(selectId).setInvoicePrice(eventOfAppleFapiao.invoice.getInvoicetotal());
                }

                if(eventOfAppleFapiao.invoice.getOrder()!=null){
                    // When the invoice carries its own order, that order's item list replaces the
                    // store order's items, and the adapter refresh below shows them.
                    storeOrderList.get(selectId).setOrderItems(eventOfAppleFapiao.invoice.getOrder().getOrderItems());
                }
            }else{
                storeOrderList.get(selectId).setInvoice(null);//取消发票
            }

            storeOrdersAdapter.notifyDataSetChanged();
            selectId = -1;
        }

    }

    LinearLayout hasDiscountLy;

    /**
     * Unregistering mirrors the registration in initView; without it EventBus would keep
     * delivering address and invoice events to a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.confirmorder_layout;
    }

    private TextView confirm_jifenPrice;

    /**
     * The three money fields are filled only by non-jifen confirm responses; payTotalPrice is also
     * handed to the pay-type fragment after a regular submit.
     */
    private float payTotalPrice;//支付总计
    private float itemsOriPrice;//商品原总价
    private float yunfeiTotal;//运费

    private float discountPrice;
    private PriceTextView discountPriceTv;
    private float couponPrice;
    private PriceTextView couponPriceTv;

    /**
     * Never assigned in the shown code.
     */
    private ProductInfoBean productInfo;

    private int buyType;

    /**
     * Filled only by updateAddressLy; both submit buttons refuse to run while the name or address
     * is empty.
     */
    private String receiverName, receiverPhone, receiverAddress;
    private AddressBean selectAddress;
    private String userMessage;

    /**
     * orderList holds the items from the fragment arguments and is sent unchanged with every
     * confirm request. storeOrderList holds the server's split into store orders; it is cleared
     * and refilled in place, never reassigned, so the adapter built on it in initData sees each
     * change.
     */
    private List<OrderItemBean> orderList = new ArrayList<>();
    private List<UserOrderInfoBean> storeOrderList = new ArrayList<>();

    OrderPayManageActivity manageActivity;
    ItemStoreOrderAdapter storeOrdersAdapter;
    private TextView commitOrderBtn;
    private EnjoyshopToolBar confirm_toolBar;
    private LinearLayout priceConfirmLy,submitJifenLy,submitOrderLy;
    private RecyclerView list_orderItemsRv;

    private RelativeLayout receiverAddressLy;
    private LinearLayout addReceiverLy;

    private TextView receiverNameT, receiverPhoneT, receiverAddressT;

    private PriceTextView orderAmountPriceText, totalPayPriceText,itemsTotalPrice;
    private UserBean buyUser;
    /**
     * Index into storeOrderList of the order whose invoice screen is open; -1 means none is
     * pending.
     */
    private int selectId = -1;
    List<AddressBean> addressList = new ArrayList<>();

    /**
     * Stays 0 until a confirm response lists coupons; the first coupon's id is then sent with the
     * regular order submit.
     */
    private int couponId = 0;
    /**
     * Runs on the main looper so the network callback of the jifen submit can safely touch views
     * and fragments; what 1 carries the raw response text, what -1 a request failure.
     */
    private Handler jifenOrderBackHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String data = (String) msg.obj;
                JsonResultData jsonResultData = JSON.parseObject(data, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    List<UserOrderInfoBean> useOrderList = JSON.parseArray(jsonResultData.getData(), UserOrderInfoBean.class);
                    // A successful jifen order goes straight to the result fragment with the first
                    // returned order, not to the pay-type selection used for regular orders.
                    manageActivity.showPayResultFragment(useOrderList.get(0));
                    EventBus.getDefault().post(new EventOfUpdateOrderList());//通知我的订单列表页面 更新
                    // Products from every returned order item are gathered so a single "stock"
                    // event can update the stock numbers shown in the cart list.
                    List<ProductInfoBean>  productInfoBeans = new ArrayList<>();
                    for (UserOrderInfoBean item:useOrderList){
                        for(OrderItemBean orderItem : item.getOrderItems()){
                            if(orderItem.getProduct()!=null){
                                productInfoBeans.add(orderItem.getProduct());
                            }
                        }
                    }

                    if(productInfoBeans.size()>0){
                        EventOfUpdateProduct eventOfUpdateProduct = new EventOfUpdateProduct();
                        eventOfUpdateProduct.products = productInfoBeans;
                        eventOfUpdateProduct.updateType = "stock";
                        EventBus.getDefault().post(eventOfUpdateProduct);//更新购物车列表内库存的数字
                    }
                } else {//下单数据错误
                    // The server message is toasted only when non-empty, and the whole activity
                    // closes on any non-success state.
                    if (!TextUtils.isEmpty(jsonResultData.getErrmsg())) {
                        Toast.makeText(mContext, jsonResultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                    manageActivity.finish();
                }
                // The dialog is closed and the submit guard released on both success and failure
                // states.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                submitting = false;
            } else if (msg.what == -1) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(mContext, "网络服务器维护中，请稍后", Toast.LENGTH_SHORT).show();
                submitting = false;
            }
        }
    };

    /**
     * Freight error text from the last confirm response; while non-empty it blocks both submit
     * buttons and is toasted instead.
     */
    private String  addressError;

    /**
     * Main-looper receiver for the regular order submit; the callback in the commit listener sends
     * what -1 for both a failed request and an empty response.
     */
    private Handler orderBackHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String data = (String) msg.obj;
                JsonResultData jsonResultData = JSON.parseObject(data, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    List<UserOrderInfoBean> useOrderList = JSON.parseArray(jsonResultData.getData(), UserOrderInfoBean.class);
                    List<ProductInfoBean>  productInfoBeans = new ArrayList<>();
                    // A cart purchase clears the cart count: it posts EventOfUpdateCartNum, sets
                    // each returned product's cart number to 0 and posts an "all" update; any
                    // other buy type posts only a "stock" update.
                    if(buyType==OrderPayManageActivity.BUYTYPE_SHOPCART){
                        EventBus.getDefault().post(new EventOfUpdateCartNum());
                        for (UserOrderInfoBean item:useOrderList){
                            for(OrderItemBean orderItem : item.getOrderItems()){
                                ProductInfoBean productInfoBean = orderItem.getProduct();
                                if(productInfoBean!=null){
                                    productInfoBean.setCartNumber(0);
                                    productInfoBeans.add(productInfoBean);
                                }
                            }
                        }

                        if(productInfoBeans.size()>0){
                            EventOfUpdateProduct eventOfUpdateProduct = new EventOfUpdateProduct();
                            eventOfUpdateProduct.products = productInfoBeans;
                            eventOfUpdateProduct.updateType = "all";
                            EventBus.getDefault().post(eventOfUpdateProduct);//更新购物车列表内购物车总数为0
                        }
                    }else{
                        for (UserOrderInfoBean item:useOrderList){
                            for(OrderItemBean orderItem : item.getOrderItems()){
                                ProductInfoBean productInfoBean = orderItem.getProduct();
                                if(productInfoBean!=null){
                                    productInfoBean.setAnguoStock(productInfoBean.getAnguoStock());
                                    productInfoBean.setShenyangStock(productInfoBean.getShenyangStock());
                                    productInfoBean.setSjzStock(productInfoBean.getSjzStock());
                                    productInfoBeans.add(productInfoBean);
                                }
                            }
                        }

                        if(productInfoBeans.size()>0){
                            EventOfUpdateProduct eventOfUpdateProduct = new EventOfUpdateProduct();
                            eventOfUpdateProduct.products = productInfoBeans;
                            eventOfUpdateProduct.updateType = "stock";
                            EventBus.getDefault().post(eventOfUpdateProduct);//更新购物车列表内库存的数字
                        }
                    }
                    // The total passed on is payTotalPrice from the last confirm response, not a
                    // value read from the submit response.
                    manageActivity.showPayTypeSelectFragment(useOrderList,payTotalPrice,true);
                } else {//下单数据错误
                    // On a non-success state the server message is toasted and the activity
                    // closes.
                    Toast.makeText(mContext,jsonResultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                    manageActivity.finish();
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                submitting = false;
            } else if (msg.what == -1) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(mContext, "网络服务器维护中，请稍后", Toast.LENGTH_SHORT).show();
                submitting = false;
            }
        }
    };
    /**
     * Renders the prices after a successful confirm; requestOrderProductInfo sends its only
     * message, and nothing is drawn while the adapter is still null.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The freight error is toasted again on every price refresh, so a changed address
                // that still has no freight shows the message each time.
                if(!TextUtils.isEmpty(addressError)){
                    MyToast.show(addressError);
                }
                if (storeOrdersAdapter != null) {
                    storeOrdersAdapter.notifyDataSetChanged();
                    if (buyType == OrderPayManageActivity.BUYTYPE_JIFEN) {
                        priceConfirmLy.setVisibility(View.GONE);
                        submitOrderLy.setVisibility(View.GONE);
                        submitJifenLy.setVisibility(View.VISIBLE);
                        // Jifen orders show a single total, e.g. a jifenTotalPrice of 300 is shown
                        // as "300积分".
                        confirm_jifenPrice.setText(jifenTotalPrice + "积分");
                    } else {
                        // Zero or negative amounts show the placeholder row; only a positive
                        // discount shows its amount.
                        if(discountPrice>0){
                            discountPriceTv.setPriceText(discountPrice);
                            hasDiscountLy.setVisibility(View.VISIBLE);
                            noDiscout.setVisibility(View.GONE);
                        }else{
                            hasDiscountLy.setVisibility(View.GONE);
                            noDiscout.setVisibility(View.VISIBLE);
                        }

                        if(couponPrice>0){
                            noCoupon.setVisibility(View.GONE);
                            couponPriceTv.setPriceText(couponPrice);
                            hascouponLy.setVisibility(View.VISIBLE);
                        }else{
                            hascouponLy.setVisibility(View.GONE);
                            noCoupon.setVisibility(View.VISIBLE);
                        }

                        yunfeiTotalPrice.setPriceText(yunfeiTotal);

                        itemsTotalPrice.setPriceText(itemsOriPrice);
                        // The order amount and the bottom total both show the server total;
                        // itemsTotalPrice shows the total before discount and coupon.
                        orderAmountPriceText.setPriceText(payTotalPrice);
                        totalPayPriceText.setPriceText(payTotalPrice);
                        priceConfirmLy.setVisibility(View.VISIBLE);
                        submitOrderLy.setVisibility(View.VISIBLE);
                        submitJifenLy.setVisibility(View.GONE);
                    }
                    // The scroll content is revealed only here, after the first confirm response
                    // has been rendered.
                    scroll.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * 初始化
     */
    @Override
    public void initData() {
        // With no arguments the screen stays hidden, because no confirm request is ever sent.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            boolean isYijiaPiaoju = app.getAppConfigMapList().containsKey("yijia")?Boolean.parseBoolean(app.getAppConfigMapList().get("yijia")):
                    false;
            buyType = bundle.getInt("buyType");
            buyUser = manageActivity.getBuyUser();
            // The button text differs only when the yijia config is on, the business type is not 1
            // and the order is not a jifen order; the click action is the same.
            if(isYijiaPiaoju&&manageActivity.getBussinessType()!=1&&buyType!=OrderPayManageActivity.BUYTYPE_JIFEN){
                commitOrderBtn.setText("去支付/议价");
            }else{
                commitOrderBtn.setText("去支付");
            }

            if(supportZidingyiPrice&&buyUser!=null&&buyUser.getInvoicetype()==1&&showInvoiceTip){
                confirm_alert.setVisibility(View.VISIBLE);
            }else{
                confirm_alert.setVisibility(View.GONE);
            }

            // The arguments must carry a serializable productList, since addAll throws on null.
            List<OrderItemBean> list = (List<OrderItemBean>) bundle.getSerializable("productList");
            orderList.addAll(list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            list_orderItemsRv.setLayoutManager(linearLayoutManager);
            // The adapter shares storeOrderList itself, so refilling that list and calling
            // notifyDataSetChanged is enough to redraw it.
            storeOrdersAdapter = new ItemStoreOrderAdapter(mContext, storeOrderList);
            if (buyType == OrderPayManageActivity.BUYTYPE_JIFEN) {
                storeOrdersAdapter.setJifenChange(true);
            } else {
                storeOrdersAdapter.setJifenChange(false);
            }
            storeOrdersAdapter.setBuyUser(buyUser);
            // Only applies when an address was already chosen before initData ran; otherwise
            // updateAddressLy sets it later.
            if (selectAddress != null) {
                storeOrdersAdapter.setUseAddress(selectAddress.getFuzzyAddress());
            }

            storeOrdersAdapter.setStoreClickListener(new ItemStoreOrderAdapter
                    .storeOrderClickListener() {
                @Override
                public void onClickSubmitFapiao(UserOrderInfoBean orderInfoBean, int orderPosition) {
                    // Remembers which store order opened the invoice screen so refresh knows where
                    // to write the result.
                    selectId = orderPosition;
                    InvoiceViewManageActivity.actionStartApply(manageActivity, orderInfoBean.getInvoice(), orderInfoBean, buyUser, manageActivity.getBussinessType(), true,true);
                }

                @Override
                public void onStoreNameClick(TbAdminBean adminBean) {


                }
            });
            list_orderItemsRv.setAdapter(storeOrdersAdapter);

            if (buyUser != null) {

                // This dialog is closed by the confirm request's callbacks or by the error
                // callback below.
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                HttpDataRequest.getAddressList(buyUser.getId(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int id) {
                        JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                        // A non-success state is not an error here: the screen falls through to a
                        // confirm request with no address.
                        if(jsonResultData.getState()==1){
                            List<AddressBean> list = JSON.parseArray(jsonResultData.getData(), AddressBean.class);
                            // addressList is kept so addReceiverLy can choose between the address
                            // list and the add-address form.
                            addressList.clear();
                            addressList.addAll(list);

                            if (addressList != null && addressList.size() > 0) {//有选择地址
                                // The selected address is picked first and the default address
                                // second, so the default wins when both exist. Only the picked
                                // address goes to updateAddressLy, which sends one confirm request.
                                AddressBean useAddress = null;
                                for (AddressBean item : addressList) {
                                    if (item.isSelected()) {
                                        useAddress = item;
                                    }
                                }
                                for (AddressBean item : addressList) {
                                    if (item.getDefaul() == 1) {
                                        useAddress = item;
                                    }
                                }
                                if (useAddress != null) {
                                    updateAddressLy(useAddress);
                                }
                                // When no address was picked, the add prompt stays visible and
                                // prices are fetched with an empty region string.
                                if (selectAddress == null) {
                                    addReceiverLy.setVisibility(View.VISIBLE);
                                    receiverAddressLy.setVisibility(View.GONE);
                                    requestOrderProductInfo(orderList, "");//用接口获取运费
                                }
                            }else{
                                addReceiverLy.setVisibility(View.VISIBLE);
                                receiverAddressLy.setVisibility(View.GONE);
                                requestOrderProductInfo(orderList, "");//用接口获取运费
                            }
                        }else{
                            addReceiverLy.setVisibility(View.VISIBLE);
                            receiverAddressLy.setVisibility(View.GONE);
                            requestOrderProductInfo(orderList, "");//用接口获取运费
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        // A failed address lookup closes the whole activity rather than continuing
                        // without an address.
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        Toast.makeText(mContext, "服务器连接失败!请稍后！", Toast.LENGTH_SHORT).show();
                        manageActivity.finish();
                    }
                });
            } else {
                // With no buyer nothing is requested, so the screen stays hidden with only this
                // toast.
                Toast.makeText(mContext, "获取用户出错，请退出应用", Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        }
    }

    /**
     * Jifen total from the last jifen confirm response, shown by mHandler.
     */
    private int jifenTotalPrice;

    /**
     * Asks the server to price orderList for the current buyer, business type and selectAddress
     * (which may be null). regionFarePrice is the region string built by updateAddressLy, or empty
     * when there is no address. Each call replaces storeOrderList and the price fields, then hands
     * off to mHandler for drawing. Any failure closes the activity.
     */
    private void requestOrderProductInfo(List<OrderItemBean> orderList, String regionFarePrice) {
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        int bussinessType = manageActivity.getBussinessType();
        HttpDataRequest.orderConfirm(orderList,buyType, buyUser.getId(), 0,regionFarePrice,selectAddress, bussinessType, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                // The old orders are dropped before parsing, so a failed response leaves the list
                // empty while the activity finishes.
                storeOrderList.clear();
                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                if (jsonResultData.getState() == 1 && jsonResultData.getData() != null) {

                    ConfirmOrderData confirmOrderData = JSON.parseObject(jsonResultData.getData(), ConfirmOrderData.class);

                    // Stored for both buy types; a non-empty value later blocks submission.
                    addressError = confirmOrderData.getYunfeiErrmsg();

                    if (buyType == OrderPayManageActivity.BUYTYPE_JIFEN) {
                        jifenTotalPrice = confirmOrderData.getJifenTotal();
                    } else {
                        itemsOriPrice = confirmOrderData.getOriTotal();
                        payTotalPrice = confirmOrderData.getTotal();

                        discountPrice = confirmOrderData.getDiscountPrice();
                        couponPrice = confirmOrderData.getCouponPrice();
                        yunfeiTotal = confirmOrderData.getYunfeiTotal();

                        // Only the first listed coupon is used; an absent or empty list leaves
                        // couponId at its previous value.
                        if(confirmOrderData.getCouponList()!=null&&confirmOrderData.getCouponList().size()>0){
                            couponId = confirmOrderData.getCouponList().get(0).getId();
                        }
                    }

                    storeOrderList.addAll(confirmOrderData.getOrderList());
                } else {
                    // On failure the return skips mHandler, so the hidden price bars never appear
                    // before the activity closes.
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                    Toast.makeText(mContext, jsonResultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                    manageActivity.finish();
                    return;
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                // Drawing is handed to mHandler instead of being done inline in the callback.
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(Call call, Exception e, int id) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(mContext, "服务器连接失败!请稍后！", Toast.LENGTH_SHORT).show();
                manageActivity.finish();
                return;
            }


        });
    }

    private LinearLayout yunfeiLy;

    TextView noDiscout;

    /**
     * Fired by the address screen after the user picks an address; updateAddressLy then re-runs
     * the confirm request with the new region.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAddress(EventOfSelectedAddress eventOfSelectedAddress) {
        updateAddressLy(eventOfSelectedAddress.addressBean);
    }

    /**
     * Wires the toolbar, both submit buttons and the two address rows; initView calls it after all
     * views are bound.
     */
    private void initBtnListener() {

        confirm_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        jifenOrderSureBtn.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     // Checks run in order: submit already running,
                                                     // receiver info missing, freight error, then
                                                     // per-item stock and price.
                                                     if(submitting){
                                                         return;
                                                     }
                                                     if (TextUtils.isEmpty(receiverName) || TextUtils.isEmpty(receiverAddress)) {
                                                         Toast.makeText(mContext, "请完善收货人信息", Toast.LENGTH_SHORT).show();
                                                         return;
                                                     }

                                                     if (!TextUtils.isEmpty(addressError)) {
                                                         MyToast.show(addressError);
                                                         return;
                                                     }

                                                     List<ProductInfoBean> numLimitList = new ArrayList<>();
                                                     List<ProductInfoBean> exchangeNumLimitList = new ArrayList<>();


                                                     // For each item, showStock gives the quantity that
                                                     // can be bought under the current stock settings and
                                                     // the buyer's stock region. An item is flagged when
                                                     // its number exceeds that quantity or its total is
                                                     // below 0.001: number 5 against a quantity of 3 is
                                                     // flagged, and so is a total of 0. Exchange items
                                                     // are checked the same way. The report and return
                                                     // sit inside the store loop, so they fire after the
                                                     // first store that yields a flagged item, naming the
                                                     // flagged items from every store checked so far.
                                                     for (int i = 0; i < storeOrderList.size(); i++) {
                                                         List<OrderItemBean> itemsList = storeOrderList.get(i).getOrderItems();

                                                         for (OrderItemBean orderItemBean : itemsList) {
                                                             ProductInfoBean productInfoBean = orderItemBean.getProduct();
                                                             float buyNumber = productInfoBean
                                                                     .showStock(
                                                                             app.getBasicCompanyID(),
                                                                             checkStock,
                                                                             limitStock,
                                                                             buyUser.getUseStockRegion(),
                                                                             app.getSalePriceType()
                                                                     );

                                                             if ((orderItemBean.getNumber() > buyNumber) || orderItemBean.getTotal()<0.001) {
                                                                 numLimitList.add(orderItemBean.getProduct());
                                                             }

                                                             List<OrderItemBean> orderItemBeanList = orderItemBean.getExchangeItemList();
                                                             if(orderItemBeanList!=null&&orderItemBeanList.size()>0){
                                                                 for(OrderItemBean orderItemBean1:orderItemBeanList){
                                                                     ProductInfoBean exchangeProduct = orderItemBean1.getProduct();
                                                                     float exBuyNumber = exchangeProduct
                                                                             .showStock(
                                                                                     app.getBasicCompanyID(),
                                                                                     checkStock,
                                                                                     limitStock,
                                                                                     buyUser.getUseStockRegion(),
                                                                                     app.getSalePriceType()
                                                                             );

                                                                     if ((exBuyNumber < orderItemBean1.getNumber())||orderItemBean1.getTotal()<0.001) {
                                                                         exchangeNumLimitList.add(exchangeProduct);
                                                                     }
                                                                 }
                                                             }

                                                         }

                                                         int needRemove = numLimitList.size();
                                                         if (needRemove > 0) {
                                                             // Names are joined with no separator, e.g. two
                                                             // flagged products named A and B give "AB".
                                                             String name = "";
                                                             for (ProductInfoBean productInfoBean : numLimitList) {
                                                                 name = name + productInfoBean.getName();
                                                             }
                                                             MyToast.show("商品" + name + "库存不足或价格异常");
                                                             return;
                                                         }

                                                         needRemove = exchangeNumLimitList.size();
                                                         if (needRemove > 0) {
                                                             String name = "";
                                                             for (ProductInfoBean productInfoBean : exchangeNumLimitList) {
                                                                 name = name + productInfoBean.getName();
                                                             }
                                                             MyToast.show("换购商品" + name + "库存不足或价格异常");
                                                             return;
                                                         }
                                                     }

                                                     // Nothing is sent until every check has passed; from
                                                     // here on the submitting flag blocks repeat taps
                                                     // until jifenOrderBackHandler clears it.
                                                     LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                                                     submitting = true;
                                                     HttpDataRequest.submitJifenOrderPay(storeOrderList,buyUser.getId(), receiverAddress, "000000", receiverName, receiverPhone, new HttpRequestManage.httpCallback() {
                                                         @Override
                                                         public void success(String response, int id) {
                                                             // Success is always passed on as what 1, even for an
                                                             // empty response; the handler parses it.
                                                             Message message = new Message();
                                                             message.what = 1;
                                                             message.obj = response;
                                                             jifenOrderBackHandler.sendMessage(message);
                                                         }

                                                         @Override
                                                         public void error(Call call, Exception e, int id) {
                                                             Message message = new Message();
                                                             message.what = -1;
                                                             message.obj = e.getMessage();
                                                             jifenOrderBackHandler.sendMessage(message);
                                                         }
                                                     });
                                                 }
                                             }

        );


        // Same checks as the jifen button, but the regular submit also sends the buy type,
        // business type and couponId.
        commitOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(submitting){
                    return;
                }
                if (TextUtils.isEmpty(receiverName) || TextUtils.isEmpty(receiverAddress)) {
                    Toast.makeText(mContext, "请完善收货人信息", Toast.LENGTH_SHORT).show();
                    return;
                }


                if (!TextUtils.isEmpty(addressError)) {
                    MyToast.show(addressError);
                    return;
                }

                List<ProductInfoBean> numLimitList = new ArrayList<>();
                List<ProductInfoBean> exchangeNumLimitList = new ArrayList<>();

                for (int i = 0; i < storeOrderList.size(); i++) {
                    List<OrderItemBean> itemsList = storeOrderList.get(i).getOrderItems();

                    for (OrderItemBean orderItemBean : itemsList) {
                        Logger.e(orderItemBean.getProduct().getName());
                        ProductInfoBean productInfoBean = orderItemBean.getProduct();
                        float buyNumber = productInfoBean
                                .showStock(
                                        app.getBasicCompanyID(),
                                        checkStock,
                                        limitStock,
                                        buyUser.getUseStockRegion(),
                                        app.getSalePriceType()
                                );
                        Logger.e(orderItemBean.getProduct().getName()+buyNumber);
                        // Same rule as the jifen path: more than the buyable quantity, or a total
                        // below 0.001, flags the item.
                        if ((orderItemBean.getNumber() > buyNumber) || orderItemBean.getTotal()<0.001) {
                            numLimitList.add(orderItemBean.getProduct());
                        }

                        //校验库存数量
                        List<OrderItemBean> orderItemBeanList = orderItemBean.getExchangeItemList();
                        if(orderItemBeanList!=null&&orderItemBeanList.size()>0){
                            for(OrderItemBean orderItemBean1:orderItemBeanList){
                                ProductInfoBean exchangeProduct = orderItemBean1.getProduct();
                                float exBuyNumber = exchangeProduct
                                        .showStock(
                                                app.getBasicCompanyID(),
                                                checkStock,
                                                limitStock,
                                                buyUser.getUseStockRegion(),
                                                app.getSalePriceType()
                                        );

                                if ((exBuyNumber < orderItemBean1.getNumber())||orderItemBean1.getTotal()<0.001) {
                                    exchangeNumLimitList.add(exchangeProduct);
                                }
                            }
                        }
                    }

                    int needRemove = numLimitList.size();
                    if (needRemove > 0) {
                        String name = "";
                        for (ProductInfoBean productInfoBean : numLimitList) {
                            name = name + productInfoBean.getName();
                        }
                        MyToast.show("商品" + name + "库存不足或价格异常");
                        return;
                    }

                    needRemove = exchangeNumLimitList.size();
                    if (needRemove > 0) {
                        String name = "";
                        for (ProductInfoBean productInfoBean : exchangeNumLimitList) {
                            name = name + productInfoBean.getName();
                        }
                        // The exchange-item report here uses the same "商品" prefix as the main-item
                        // report, while the jifen path uses "换购商品".
                        MyToast.show("商品" + name + "库存不足或价格异常");
                        return;
                    }
                }

                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                submitting = true;
                int bussinessType = manageActivity.getBussinessType();
                HttpDataRequest.submitOrderList2(storeOrderList,buyType, buyUser.getId(), receiverAddress, "000000", receiverName, receiverPhone, bussinessType,couponId, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int id) {
                        // An empty response is treated as a failure so orderBackHandler never
                        // parses empty text.
                        if (!TextUtils.isEmpty(response)) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = response;
                            orderBackHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = -1;
                            message.obj = "网络访问错误";
                            orderBackHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        Message message = new Message();
                        message.what = -1;
                        message.obj = e.getMessage();
                        orderBackHandler.sendMessage(message);
                    }
                });

            }
        });
        confirm_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // This row is visible only after updateAddressLy has set selectAddress, so the current
        // address id can be passed as the preselection.
        receiverAddressLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AddressManager_Activity.actionStart(manageActivity, AddressManager_Activity.FRAGMENT_ADDRESSLIST, true, selectAddress.getId(),buyUser);
                manageActivity.overridePendingTransition(0, 0);
            }
        });

        addReceiverLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With saved addresses the user picks from the list; with none the add-address
                // form opens directly.
                if (addressList != null && addressList.size() > 0) {
                    AddressManager_Activity.actionStart(manageActivity, AddressManager_Activity.FRAGMENT_ADDRESSLIST, true, 0,buyUser);
                    manageActivity.overridePendingTransition(0, 0);
                } else {
                    AddressManager_Activity.actionStart(manageActivity, AddressManager_Activity.FRAGMENT_ADDADDRESS, true, 0,buyUser);
                    manageActivity.overridePendingTransition(0, 0);
                }


            }
        });
    }

    /**
     * Makes addressBean the current address: it fills the receiver fields that the submit buttons
     * require, swaps the add prompt for the address row, and re-runs the confirm request so
     * freight and prices match the new address. The stored address text is the fuzzy part followed
     * by the detailed part.
     */
    private void updateAddressLy(AddressBean addressBean) {
        selectAddress = addressBean;
        receiverName = addressBean.getAddressee();
        receiverPhone = addressBean.getTelephone();
        receiverAddress = addressBean.getFuzzyAddress() + addressBean.getDetailedAddress();

        // The default label appears only for the address whose default flag is 1.
        if (addressBean.getDefaul() == 1) {
            address_label.setVisibility(View.VISIBLE);
        } else {
            address_label.setVisibility(View.GONE);
        }

        receiverNameT.setText(receiverName);
        receiverPhoneT.setText(receiverPhone);
        receiverAddressT.setText(receiverAddress);

        addReceiverLy.setVisibility(View.GONE);
        receiverAddressLy.setVisibility(View.VISIBLE);
        // selectAddress was assigned above, so this block runs for every non-null addressBean.
        if(selectAddress!=null){

            String frontPriceStr = "";
            // With region fare off, an empty region string is sent. With it on, the string starts
            // as "香港", is replaced by one of the listed regions when the fuzzy address contains
            // it, and otherwise falls back to a province or city prefix; an address containing
            // "香港" keeps the starting value.
            boolean needRegionFare = app.isRegionFare();
            if (needRegionFare) {//增加各地运费特规
                frontPriceStr = "香港";
                String frontStr = selectAddress.getFuzzyAddress();
                if (frontStr.contains("广西")) {
                    frontPriceStr = "广西";
                } else if (frontStr.contains("内蒙古")) {
                    frontPriceStr = "内蒙古";
                } else if (frontStr.contains("西藏")) {
                    frontPriceStr = "西藏";
                } else if (frontStr.contains("宁夏")) {
                    frontPriceStr = "宁夏";
                } else if (frontStr.contains("新疆")) {
                    frontPriceStr = "新疆";
                }else if (frontStr.contains("澳门")) {
                    frontPriceStr = "澳门";
                } else if (!frontStr.contains("香港")) {
                    // The text before the first "省" is kept, e.g. "河北省石家庄市" gives "河北省". Without
                    // "省", the text before the first "市" is used, e.g. "北京市朝阳区" gives "北京市". "全国"
                    // is reached only when splitting on "市" yields no pieces, as for text made
                    // only of "市" characters.
                    if (frontStr.contains("省")) {
                        frontPriceStr = Arrays.asList(frontStr.split("省")).get(0) + "省";
                    } else {
                        List<String> provinceList = Arrays.asList(frontStr.split("市"));
                        if(provinceList.size()>0){
                            frontPriceStr = provinceList.get(0) + "市";
                        }else{
                            frontPriceStr = "全国";
                        }
                    }
                }
            }
            // The adapter gets the new fuzzy address before the confirm response arrives and
            // mHandler redraws the list.
            storeOrdersAdapter.setUseAddress(selectAddress.getFuzzyAddress());
            requestOrderProductInfo(orderList, frontPriceStr);//用接口获取运费
        }
    }


}
