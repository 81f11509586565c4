/*
 * Builds the order confirmation screen inside OrderPayManageActivity: it takes the product list
 * passed in the arguments, loads the buyer's addresses, then asks the server to confirm the order
 * and shows the per-store orders with their price summary, or a jifen total when buyType is 2.
 * Loading runs in a fixed chain: initView binds views and reads config flags, initData fetches
 * addresses, and only a successful address response triggers requestOrderProductInfo, whose result
 * reaches the views through mHandler. EventBus events return a chosen address or an edited invoice
 * from other screens. The two submit buttons share the `submitting` flag, check receiver details
 * and stock, post the order, and then hand over to the activity's result or payment screen.
 */
package com.syderen.drugshop.pay;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.adapter.ItemStoreOrderAdapter;
import com.syderen.drugshop.address.AddressManager_Activity;
import com.syderen.drugshop.data.AddressBean;
import com.syderen.drugshop.data.ConfirmOrderData;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.event.EventOfAppleFapiao;
import com.syderen.drugshop.event.EventOfSelectedAddress;
import com.syderen.drugshop.event.EventOfUpdateCartNum;
import com.syderen.drugshop.event.EventOfUpdateOrderList;
import com.syderen.drugshop.event.EventOfUpdateProduct;
import com.syderen.drugshop.fapiao.InvoiceViewManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the order state shown on screen (store orders, prices, receiver) between the asynchronous
 * server callbacks and the EventBus handlers, and changes the host activity's screens once an
 * order is submitted.
 */
public class ConfirmOrderFragment extends BaseFragment {
    private LinearLayout addReceiverLy;
    private TextView address_label;
    /**
     * Read from the "buyType" argument in initData. A value of 2 selects the jifen layout and the
     * jifen total, and 1 makes a successful submit clear cart counts. Any other value follows the
     * normal priced path.
     */
    private int buyType;
    private UserBean buyUser;
    private TextView commitOrderBtn;
    private TextView jifenOrderSureBtn;
    private TextView confirm_invoiceInfo;
    private TextView confirm_jifenPrice;
    private LinearLayout submitJifenLy;
    /**
     * Passed with limitStock to ProductInfoBean.getRegionStock during the pre-submit stock checks,
     * so both flags decide how much stock an item is measured against.
     */
    boolean checkStock;
    private RecyclerView list_orderItemsRv;
    private LinearLayout submitOrderLy;
    private LinearLayout priceConfirmLy;
    OrderPayManageActivity manageActivity;

    private EnjoyshopToolBar confirm_toolBar;
    private PriceTextView itemsTotalPrice;
    private PriceTextView totalPayPriceText;
    private PriceTextView couponPriceTv;
    private PriceTextView discountPriceTv;
    private PriceTextView orderAmountPriceText;
    /**
     * Set only by updateAddressLy. The receiver-address row becomes visible at that same point, so
     * its click handler can read the id safely.
     */
    private AddressBean selectAddress;

    LinearLayout hasDiscountLy;
    TextView noDiscout;
    LinearLayout hascouponLy;
    TextView noCoupon;
    private int priceType;//当前使用价格
    boolean supportZidingyiPrice;//是否支持自定义发票价格
    boolean showInvoiceTip;//发票提醒
    private float itemsOriPrice;//商品总金额
    private float payTotalPrice;//实付款
    /**
     * Filled from ConfirmOrderData.getJifenTotal only when buyType is 2. In that mode the price
     * fields keep their defaults.
     */
    private int jifenTotalPrice;
    private float discountPrice;//折扣价格
    private float couponPrice;//优惠券价格
    /**
     * Taken from the confirm response and sent with the normal submit. The jifen submit passes 0
     * in this position instead.
     */
    private int couponId;
    boolean limitStock;//是否限制库存
    ItemStoreOrderAdapter storeOrdersAdapter;
    /**
     * Shared by reference with ItemStoreOrderAdapter, so the list is cleared and refilled in place
     * and the adapter is notified after each change. It is also the list that is submitted.
     */
    private List<UserOrderInfoBean> storeOrderList = new ArrayList<>();

    /**
     * Built by updateAddressLy from the chosen address. Both submit buttons refuse to proceed
     * while the name or the address is empty; the phone number is not checked.
     */
    private String receiverName;
    private String receiverPhone;
    private String receiverAddress;
    private RelativeLayout receiverAddressLy;
    private TextView receiverNameT;
    private TextView receiverPhoneT;
    private TextView receiverAddressT;
    private RelativeLayout goInvoicesLy;
    private TextView confirm_alert;
    private String userMessage;
    private ScrollView scroll;
    /**
     * Receives the message that requestOrderProductInfo sends once the server data is stored, and
     * applies that data to the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Does nothing until initData has created the adapter. The scroll view stays hidden
            // until a message with code 1 arrives.
            if (msg.what == 1) {
                if (storeOrdersAdapter != null) {
                    storeOrdersAdapter.notifyDataSetChanged();
                    // In jifen mode the price summary and the normal submit bar are hidden and
                    // only the jifen total and its button are shown.
                    if (buyType==2){
                        priceConfirmLy.setVisibility(View.GONE);
                        submitOrderLy.setVisibility(View.GONE);
                        submitJifenLy.setVisibility(View.VISIBLE);
                        confirm_jifenPrice.setText(jifenTotalPrice+"积分");
                    }else {
                        // A discount or coupon row appears only for a positive amount. Zero or a
                        // negative value shows the matching "none" text, so stale rows from an
                        // earlier load are hidden again.
                        if (discountPrice > 0) {
                            //有折扣
                            discountPriceTv.setPriceText(discountPrice, priceType);
                            hasDiscountLy.setVisibility(View.VISIBLE);
                            noDiscout.setVisibility(View.GONE);
                        } else {
                            hasDiscountLy.setVisibility(View.GONE);
                            noDiscout.setVisibility(View.VISIBLE);
                        }

                        if (couponPrice > 0) {
                            //有优惠券
                            noCoupon.setVisibility(View.GONE);
                            couponPriceTv.setPriceText(couponPrice, priceType);
                            hascouponLy.setVisibility(View.VISIBLE);
                        } else {
                            hascouponLy.setVisibility(View.GONE);
                            noCoupon.setVisibility(View.VISIBLE);
                        }
                        // The order amount and the bottom total both show payTotalPrice.
                        // itemsOriPrice shows the price before discount and coupon, formatted in
                        // the sale price type read in initView.
                        itemsTotalPrice.setPriceText(itemsOriPrice, priceType);
                        orderAmountPriceText.setPriceText(payTotalPrice, priceType);
                        totalPayPriceText.setPriceText(payTotalPrice, priceType);
                        priceConfirmLy.setVisibility(View.VISIBLE);
                        submitOrderLy.setVisibility(View.VISIBLE);
                        submitJifenLy.setVisibility(View.GONE);
                    }

                    // Revealed last so the user never sees the layout with empty values.
                    scroll.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Set just before either submit request and cleared in both its success and error callbacks.
     * While true, taps on either submit button are ignored, which prevents duplicate orders.
     */
    private boolean submitting;
    /**
     * Filled by the address response. Its size decides whether the add-receiver row opens the
     * address manager in mode 1 (pick from existing addresses) or mode 0.
     */
    List<AddressBean> addressList = new ArrayList<>();

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.confirmorder_layout;
    }

    @Override
    public void initView(View rootView) {
        // The host must be an OrderPayManageActivity, otherwise this cast throws. The activity
        // supplies the buyer, the business type and the screen transitions used below.
        manageActivity = (OrderPayManageActivity) getActivity();
        // The isRegistered check prevents a second registration, which EventBus would reject, if
        // initView runs again. onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        priceType = app.getSalePriceType();
        // Each flag is false when its key is missing from the app config map and otherwise follows
        // Boolean.parseBoolean, so any value other than "true" (ignoring case) also gives false.
        supportZidingyiPrice = app.getAppConfigMapList().containsKey("supportFaPiaoPrice") ? Boolean.parseBoolean(app.getAppConfigMapList().get("supportFaPiaoPrice")) : false;
        showInvoiceTip = app.getAppConfigMapList().containsKey("showInvoiceTip") ? Boolean.parseBoolean(app.getAppConfigMapList().get("showInvoiceTip")) : false;
        checkStock = app.isCheckStock();
        limitStock = app.getAppConfigMapList().containsKey("limitStock") ? Boolean.parseBoolean(app.getAppConfigMapList().get("limitStock")) : false;
        // The submit bar, the scroll content, the price summary and the jifen bar all start
        // hidden. mHandler reveals the ones that match buyType once the confirmed data has
        // arrived.
        submitOrderLy = rootView.findViewById(R.id.submitOrderLy);
        submitOrderLy.setVisibility(View.GONE);
        scroll = rootView.findViewById(R.id.scroll);
        scroll.setVisibility(View.GONE);
        confirm_alert = rootView.findViewById(R.id.confirm_alert);
        list_orderItemsRv = rootView.findViewById(R.id.list_storeOrderItems);
        commitOrderBtn = rootView.findViewById(R.id.submitOrderBtn);
        orderAmountPriceText = rootView.findViewById(R.id.orderAmount);
        totalPayPriceText = rootView.findViewById(R.id.confirm_totalPrice);
        itemsTotalPrice = rootView.findViewById(R.id.itemsTotalPrice);
        discountPriceTv = rootView.findViewById(R.id.discountPrice);
        couponPriceTv = rootView.findViewById(R.id.couponPriceTv);
        hasDiscountLy = rootView.findViewById(R.id.hasDiscountLy);
        hascouponLy = rootView.findViewById(R.id.hascouponLy);
        noDiscout = rootView.findViewById(R.id.noDiscout);
        hasDiscountLy.setVisibility(View.GONE);
        // Defaults to the "no discount" and "no coupon" texts until the server reports positive
        // amounts.
        noDiscout.setVisibility(View.VISIBLE);
        noCoupon = rootView.findViewById(R.id.noCoupon);
        hascouponLy.setVisibility(View.GONE);
        noCoupon.setVisibility(View.VISIBLE);

        receiverNameT = rootView.findViewById(R.id.receiverName);
        receiverPhoneT = rootView.findViewById(R.id.receiverPhone);
        receiverAddressT = rootView.findViewById(R.id.receiverAddress);
        address_label = rootView.findViewById(R.id.address_label);
        addReceiverLy = rootView.findViewById(R.id.addReceiverLy);
        receiverAddressLy = rootView.findViewById(R.id.receiverAddressLy);
        confirm_toolBar = rootView.findViewById(R.id.confirm_toolBar);
        priceConfirmLy = rootView.findViewById(R.id.priceConfirmLy);
        priceConfirmLy.setVisibility(View.GONE );
        submitJifenLy=rootView.findViewById(R.id.submitJifenLy);
        submitJifenLy.setVisibility(View.GONE);
        confirm_jifenPrice =rootView.findViewById(R.id.confirm_jifenPrice);
        jifenOrderSureBtn =rootView.findViewById(R.id.jifenOrderSureBtn);
        confirm_toolBar.setTitle("核对需求");
        confirm_toolBar.setTitleTextColor(Color.BLACK);

        // Listeners are attached here, before any data loads. The guards in each listener cover
        // taps that arrive before the data does.
        initBtnListener();
    }

    /**
     * Runs on the main thread when the invoice screen returns a result, and applies it to the
     * store order whose invoice button was tapped (selectId).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(EventOfAppleFapiao eventOfAppleFapiao) {

        // Skips the event when no invoice edit is pending (-1) or when the index is past the
        // current list, for example after the list was reloaded.
        if (storeOrderList.size() > selectId && selectId != -1) {
            if(eventOfAppleFapiao.invoice!=null){

                    storeOrderList.get(selectId).setInvoice(eventOfAppleFapiao.invoice);
                    storeOrderList.get(selectId).setInvoiceHeaderId(eventOfAppleFapiao.invoice.getHeaderId());
                storeOrderList.get(selectId).setInvoicetype(1);
                    // An invoice total of 0 means the whole order is invoiced. With invoicetotal 0
                    // and an order total of 120, invoicePrice becomes 120. With invoicetotal 80 it
                    // becomes 80.
                    if (eventOfAppleFapiao.invoice.getInvoicetotal()!=0){
                        storeOrderList.get(selectId).setInvoicePrice(eventOfAppleFapiao.invoice.getInvoicetotal());
                    }else {
                        storeOrderList.get(selectId).setInvoicePrice(storeOrderList.get(selectId).getTotal());
                    }
                    // When the invoice carries an order, its item list replaces the store order's
                    // items, so the adapter and a later submit both use the items as edited on the
                    // invoice screen.
                    if(eventOfAppleFapiao.invoice.getOrder()!=null){
                        storeOrderList.get(selectId).setOrderItems(eventOfAppleFapiao.invoice.getOrder().getOrderItems());
                    }
            }else{
                // A null invoice in the event clears any invoice on that store order. The header
                // id, the type and the price set earlier are left as they are.
                storeOrderList.get(selectId).setInvoice(null);
            }
            storeOrdersAdapter.notifyDataSetChanged();
            // Resetting the index makes any further invoice event ignored until another invoice
            // button is tapped.
            selectId=-1;
        }
    }

    @Override
    public void initData() {
        // Does nothing without arguments. With them, it sets up the adapter and then starts the
        // address request, which in turn triggers the order confirmation.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The "去支付/议价" label appears only when the yijia flag is on, the business type is not
            // 1, and the order is not a jifen order. Every other case shows "去支付".
            boolean yijia = app.getAppConfigMapList().containsKey("yijia") ? Boolean.parseBoolean(app.getAppConfigMapList().get("yijia")) : false;
            List<OrderItemBean> orderList = new ArrayList<>();
            buyType = bundle.getInt("buyType");
            buyUser = manageActivity.getBuyUser();
            if (yijia && manageActivity.getBussinessType() != 1 && buyType != 2)
                commitOrderBtn.setText("去支付/议价");
            else
                commitOrderBtn.setText("去支付");
            // The invoice reminder needs all three conditions: custom invoice prices supported,
            // the reminder enabled, and a buyer whose invoicetype is 1. A null buyer hides it.
            if (supportZidingyiPrice && buyUser != null && buyUser.getInvoicetype() == 1 && showInvoiceTip) {
                confirm_alert.setVisibility(View.VISIBLE);
            }else {
                confirm_alert.setVisibility(View.GONE);
            }
            // The "productList" argument must hold a serializable List of OrderItemBean. A missing
            // entry makes addAll throw on null.
            orderList.addAll((List<OrderItemBean>) bundle.getSerializable("productList"));
            LinearLayoutManager llm = new LinearLayoutManager(mContext);
            llm.setOrientation(RecyclerView.VERTICAL);
            list_orderItemsRv.setLayoutManager(llm);
            storeOrdersAdapter = new ItemStoreOrderAdapter(mContext, storeOrderList);
            // Tells the adapter whether to render items in jifen mode, matching the layout that
            // mHandler chooses.
            if(buyType==2){
                storeOrdersAdapter.setJifenChange(true);
            }else{
                storeOrdersAdapter.setJifenChange(false);
            }
            storeOrdersAdapter.setStoreClickListener(new ItemStoreOrderAdapter.storeOrderClickListener() {
                @Override
                public void onStoreNameClick(TbAdminBean store) {
                }

                @Override
                public void onClickSubmitFapiao(UserOrderInfoBean orderInfoBean, int position) {
                    // Remembers which store order is being invoiced so the EventOfAppleFapiao
                    // handler can write the result back to the same row.
                    selectId=position;
                    InvoiceViewManageActivity.actionStartApply(manageActivity, orderInfoBean.getInvoice(),orderInfoBean,buyUser,manageActivity.getBussinessType(),true);
                }
            });
            list_orderItemsRv.setAdapter(storeOrdersAdapter);

            // With no buyer, only a toast is shown. Neither addresses nor the order confirmation
            // are requested, so the content stays hidden.
            if (buyUser != null) {
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                HttpDataRequest.getAddressList(buyUser.getId(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int id) {
                        JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                        if (resultData.getState() == 1) {
                            // The order confirmation starts only after a successful address
                            // response, and before the addresses are handled. If this response's
                            // state is not 1, the order summary never loads.
                            requestOrderProductInfo(orderList);
                            List<AddressBean> addrs = JSON.parseArray(resultData.getData(), AddressBean.class);
                            addressList.clear();
                            addressList.addAll(addrs);
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                            if (addressList!=null&& addressList.size() > 0) {
                                // Address choice priority: first an address flagged as selected,
                                // then one with defaul equal to 1. The first match in list order
                                // wins, and the return skips the rest of the handling.
                                for (AddressBean address : addressList) {
                                    if (address.isSelected()) {
                                        updateAddressLy(address);
                                        return;
                                    }
                                }
                                for (AddressBean address : addressList) {
                                    if (address.getDefaul() == 1) {
                                        updateAddressLy(address);
                                        return;
                                    }
                                }
                                // Neither flag matched, or the list is empty, so the add-receiver
                                // row is shown. receiverName stays empty, which blocks submitting
                                // until an address is chosen.
                                addReceiverLy.setVisibility(View.VISIBLE);
                                receiverAddressLy.setVisibility(View.GONE);
                            } else {
                                addReceiverLy.setVisibility(View.VISIBLE);
                                receiverAddressLy.setVisibility(View.GONE);

                            }

                        } else {
                            // On a non-success state the dialog is closed and nothing else is
                            // shown.
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    }

                    @Override
                    public void error(okhttp3.Call call, Exception e, int id) {
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            } else {
                Toast.makeText(mContext, "获取用户出错，请退出应用", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Asks the server to price and split the given items into per-store orders. On success the
     * totals are stored in fields and mHandler refreshes the views. On any failure the host
     * activity is finished.
     */
    private void requestOrderProductInfo(List<OrderItemBean> orderList) {
        // Cleared before the request so the later addAll replaces the earlier contents instead of
        // appending to them.
        storeOrderList.clear();
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.orderConfirm(orderList, buyType, buyUser.getId(), 0, new HttpRequestManage.httpCallback() {

            @Override
            public void success(String response, int id) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                if (resultData.getState() == 1 && resultData.getData() != null) {
                    ConfirmOrderData data = JSON.parseObject(resultData.getData(), ConfirmOrderData.class);
                    // A jifen order stores only the jifen total. Priced orders store the original
                    // total, the amount to pay, the discount, the coupon and its id, all of which
                    // the handler and the submit use.
                    if(buyType==2){
                        jifenTotalPrice=data.getJifenTotal();
                    }else{
                        itemsOriPrice = data.getOriTotal();
                        payTotalPrice = data.getTotal();
                        discountPrice = data.getDiscountPrice();
                        couponPrice = data.getCouponPrice();
                        couponId = data.getCouponId();
                    }
                    // Filled before the message is sent, so the handler's notifyDataSetChanged
                    // sees the new rows.
                    storeOrderList.addAll(data.getOrderList());
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                    // Code 1 is the only code mHandler handles.
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } else {
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                    Toast.makeText(mContext, resultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                    // Either a bad state or missing data closes the whole payment flow after
                    // showing the server's message, since the order cannot be shown without
                    // confirmed data.
                    manageActivity.finish();
                }

            }

            @Override
            public void error(okhttp3.Call call, Exception e, int id) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(mContext, "服务器连接失败!请稍后！", Toast.LENGTH_SHORT).show();
                manageActivity.finish();
            }
        });
    }

    /**
     * Wires the toolbar, the two submit buttons and the address rows. The two submit handlers run
     * the same checks and differ only in the coupon they send and the screen they show on success.
     */
    private void initBtnListener() {
        confirm_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmOrderFragment.this.onBackPressed();
            }
        });
        jifenOrderSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while a request is in flight are ignored without any message.
                if (!submitting) {
                    if (!TextUtils.isEmpty(receiverName) && !TextUtils.isEmpty( receiverAddress)) {
                        List<ProductInfoBean> overStockList1 = new ArrayList<>();
                        List<ProductInfoBean> overStockList2 = new ArrayList<>();
                        for (int i = 0; i < storeOrderList.size(); i++) {
                            for (OrderItemBean item : storeOrderList.get(i).getOrderItems()) {
                                ProductInfoBean productInfoBean = item.getProduct();
                                // Each item's number is compared with the stock that
                                // getRegionStock returns for the buyer's stock region and the two
                                // config flags. Items that exceed it are collected for the
                                // message.
                                float stock = productInfoBean.getRegionStock(checkStock, limitStock, buyUser.getUseStockRegion(), 0);
                                if (item.getNumber() > stock)
                                    overStockList1.add(item.getProduct());
                                // Exchange items attached to an item are checked separately and
                                // reported under their own message.
                                List<OrderItemBean> exchargeListItem = item.getExchangeItemList();
                                if (exchargeListItem != null && exchargeListItem.size() > 0) {
                                    for (OrderItemBean item2 : exchargeListItem) {
                                        ProductInfoBean product2 = item2.getProduct();
                                        float stock2 = product2.getRegionStock(checkStock, limitStock, buyUser.getUseStockRegion(), 0);
                                        if (stock2 < item2.getNumber()) {
                                            overStockList2.add(product2);
                                        }
                                    }
                                }
                            }
                            // These checks sit inside the loop over store orders, so the first
                            // store with a shortage stops the submit. Its message lists only the
                            // products found short up to that store, with their names joined
                            // directly.
                            if (overStockList1.size() > 0) {
                                String errString = "";
                                for (ProductInfoBean product : overStockList1) {
                                    errString +=  product.getName() ;
                                }
                                Toast.makeText(mContext, "商品" + errString + "库存不足", Toast.LENGTH_LONG).show();
                                return;
                            } else if (overStockList2.size() > 0) {
                                String errString = "";
                                for (ProductInfoBean product : overStockList2) {
                                    errString +=  product.getName();
                                }
                                Toast.makeText(mContext, "换购商品" +  errString + "库存不足", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        // The flag is set only after all checks have passed, so a failed check
                        // leaves the buttons usable.
                        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                        submitting=true;
                        // Sends the store orders with the chosen receiver details and the business
                        // type from the host. The value 0 goes where the normal submit sends
                        // couponId.
                        HttpDataRequest.submitOrderList(storeOrderList, buyType, buyUser.getId(), receiverAddress, "000000", receiverName, receiverPhone,manageActivity.getBussinessType() ,0, new HttpRequestManage.httpCallback() {
                            @Override
                            public void success(String response, int id) {

                                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                                if (resultData.getState() == 1) {
                                    List<UserOrderInfoBean> orderInfoList = JSON.parseArray(resultData.getData(), UserOrderInfoBean.class);
                                    // Only the first returned order is passed to the result
                                    // screen. The order list refresh is then broadcast to other
                                    // screens.
                                    manageActivity.showPayResultFragment(orderInfoList.get(0));
                                    EventBus.getDefault().post(new EventOfUpdateOrderList());

                                    // Collects the products from the returned orders and
                                    // broadcasts them with updateType "stock" so that other
                                    // screens can update their stock figures.
                                    List<ProductInfoBean> needUpdateProducts = new ArrayList<>();
                                    for (UserOrderInfoBean orderInfo : orderInfoList) {
                                        for (OrderItemBean orderItemBean : orderInfo.getOrderItems()) {
                                            if (orderItemBean.getProduct() != null){
                                                needUpdateProducts.add(orderItemBean.getProduct());
                                            }
                                        }
                                    }
                                    if (needUpdateProducts.size() > 0) {
                                        EventOfUpdateProduct eventOfUpdateProduct = new EventOfUpdateProduct();
                                        eventOfUpdateProduct.products = needUpdateProducts;
                                        eventOfUpdateProduct.updateType = "stock";
                                        EventBus.getDefault().post(eventOfUpdateProduct);
                                    }
                                }
                                else {
                                    if (!TextUtils.isEmpty(resultData.getErrmsg())) {
                                        Toast.makeText(mContext, resultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                                    }
                                    // A failed state shows the server message only when it is
                                    // non-empty, then closes the flow.
                                    manageActivity.finish();
                                }

                                // Runs after both branches, so the flag is cleared even when the
                                // activity is finishing.
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                                submitting = false;
                            }

                            @Override
                            public void error(okhttp3.Call call, Exception e, int id) {
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                                submitting = false;
                                Toast.makeText(mContext, "网络服务器维护中，请稍后", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(mContext, "请完善收货人信息", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        // Normal priced submit. It runs the same receiver and stock checks as the jifen button,
        // but sends couponId and opens the payment-type screen on success.
        commitOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!submitting) {
                    if (!TextUtils.isEmpty(receiverName) && !TextUtils.isEmpty( receiverAddress)) {
                        List<ProductInfoBean> overStockList1 = new ArrayList<>();
                        List<ProductInfoBean> overStockList2 = new ArrayList<>();
                        for (int i = 0; i < storeOrderList.size(); i++) {
                            for (OrderItemBean item : storeOrderList.get(i).getOrderItems()) {
                                ProductInfoBean productInfoBean = item.getProduct();
                                float stock = productInfoBean.getRegionStock(checkStock, limitStock, buyUser.getUseStockRegion(), 0);
                                if (item.getNumber() > stock)
                                    overStockList1.add(item.getProduct());
                                List<OrderItemBean> exchargeListItem = item.getExchangeItemList();
                                if (exchargeListItem != null && exchargeListItem.size() > 0) {
                                    for (OrderItemBean item2 : exchargeListItem) {
                                        ProductInfoBean product2 = item2.getProduct();
                                        float stock2 = product2.getRegionStock(checkStock, limitStock, buyUser.getUseStockRegion(), 0);
                                        if (stock2 < item2.getNumber()) {
                                            overStockList2.add(product2);
                                        }
                                    }
                                }
                            }
                            if (overStockList1.size() > 0) {
                                String errString = "";
                                for (ProductInfoBean product : overStockList1) {
                                    errString += product.getName() ;
                                }
                                Toast.makeText(mContext, "商品" + errString + "库存不足", Toast.LENGTH_LONG).show();
                                return;
                            } else if (overStockList2.size() > 0) {
                                String errString = "";
                                for (ProductInfoBean product : overStockList2) {
                                    errString += product.getName() ;
                                }
                                Toast.makeText(mContext, "换购商品" + errString + "库存不足", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                        submitting = true;
                        // Sends the couponId returned by the confirm request, so the server
                        // applies the same coupon that was shown in the price summary.
                        HttpDataRequest.submitOrderList(storeOrderList, buyType, buyUser.getId(), receiverAddress, "000000", receiverName, receiverPhone,  manageActivity.getBussinessType(), couponId, new HttpRequestManage.httpCallback() {
                            @Override
                            public void success(String response, int id) {

                                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                                if (resultData.getState() == 1) {
                                    List<UserOrderInfoBean> orderInfoList = JSON.parseArray(resultData.getData(), UserOrderInfoBean.class);
                                    List<ProductInfoBean> needUpdateProducts = new ArrayList<>();
                                    // buyType 1: order placed from the cart
                                    if (buyType == 1) {
                                        // The cart count refresh is posted before the products are
                                        // updated.
                                        EventBus.getDefault().post(new EventOfUpdateCartNum());
                                        for (UserOrderInfoBean orderInfo : orderInfoList) {
                                            for (OrderItemBean orderItemBean : orderInfo.getOrderItems()) {
                                                ProductInfoBean product = orderItemBean.getProduct();
                                                if (product != null) {
                                                    // Each ordered product's cart count is set to 0 and
                                                    // broadcast with updateType "all", so listening
                                                    // screens show it as no longer in the cart.
                                                    product.setCartNumber(0f);
                                                    needUpdateProducts.add(product);
                                                }
                                            }
                                        }
                                        if (needUpdateProducts.size() > 0) {
                                            EventOfUpdateProduct eventOfUpdateProduct = new EventOfUpdateProduct();
                                            eventOfUpdateProduct.products = needUpdateProducts;
                                            eventOfUpdateProduct.updateType = "all";
                                            EventBus.getDefault().post(eventOfUpdateProduct);
                                        }
                                    } else {
                                        // Orders from any other source skip the cart reset and
                                        // broadcast the returned products with updateType "stock".
                                        for (UserOrderInfoBean orderInfo : orderInfoList) {
                                            for (OrderItemBean orderItemBean : orderInfo.getOrderItems()) {
                                                ProductInfoBean product = orderItemBean.getProduct();
                                                if (product != null) {
                                                    product.setAnguoStock(product.getAnguoStock());
                                                    product.setShenyangStock(product.getShenyangStock());
                                                    product.setSjzStock(product.getSjzStock());
                                                    needUpdateProducts.add(product);
                                                }
                                            }
                                        }
                                        if (needUpdateProducts.size() > 0) {
                                            EventOfUpdateProduct eventOfUpdateProduct = new EventOfUpdateProduct();
                                            eventOfUpdateProduct.products = needUpdateProducts;
                                            eventOfUpdateProduct.updateType = "stock";
                                            EventBus.getDefault().post(eventOfUpdateProduct);
                                        }
                                    }
                                    // Passes all created orders and the payTotalPrice stored from
                                    // the confirm response to the payment-type screen.
                                    manageActivity.showPayTypeSelectFragment(orderInfoList, payTotalPrice, true);
                                }
                                else {
                                    Toast.makeText(mContext, resultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                                    manageActivity.finish();
                                }

                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                                submitting = false;
                            }

                            @Override
                            public void error(okhttp3.Call call, Exception e, int id) {
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                                submitting = false;
                                Toast.makeText(mContext, "网络服务器维护中，请稍后", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(mContext, "请完善收货人信息", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // Sets the toolbar back-button handler again to the same action; the later call is the one
        // in effect.
        confirm_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmOrderFragment.this.onBackPressed();
            }
        });
        // Opens the address manager in mode 1 with the current address id, so the chosen address
        // can come back through EventOfSelectedAddress.
        receiverAddressLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressManager_Activity.actionStart(manageActivity, 1, true, selectAddress.getId(), buyUser);
                manageActivity.overridePendingTransition(0, 0);

            }
        });
        // Mode 1 is used when addresses exist and mode 0 when the list is empty. In both cases no
        // current id is passed, shown as 0.
        addReceiverLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressList != null && addressList.size() > 0) {
                    AddressManager_Activity.actionStart(manageActivity, 1, true, 0, buyUser);
                    manageActivity.overridePendingTransition(0, 0);
                } else {
                    AddressManager_Activity.actionStart(manageActivity, 0, true, 0, buyUser);
                    manageActivity.overridePendingTransition(0, 0);
                }
            }
        });
        // The listener does nothing, but setting it makes the bar clickable, so taps on empty
        // parts of the bar stop there.
        submitJifenLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Runs on the main thread when the address manager posts a chosen address, and shows it as the
     * receiver.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAddress(EventOfSelectedAddress eventOfSelectedAddress) {
        updateAddressLy(eventOfSelectedAddress.addressBean);
    }

    /**
     * Single place where the receiver fields are set. Both submit handlers read them, and the
     * receiver row is shown in place of the add-receiver row.
     */
    private void updateAddressLy(AddressBean selectAddress) {
        this.selectAddress = selectAddress;
        receiverName = selectAddress.getAddressee();
        receiverPhone = selectAddress.getTelephone();
        // The two parts are joined with no separator: "A区" plus "1号" gives "A区1号". This combined
        // string is both shown and submitted.
        receiverAddress = selectAddress.getFuzzyAddress() + selectAddress.getDetailedAddress() ;
        // The label appears only for the address marked default (defaul equal to 1).
        if (selectAddress.getDefaul() == 1) {
            address_label.setVisibility(View.VISIBLE);
        } else {
            address_label.setVisibility(View.GONE);
        }
        receiverNameT.setText(receiverName);
        receiverPhoneT.setText(receiverPhone);
        receiverAddressT.setText(receiverAddress);
        addReceiverLy.setVisibility(View.GONE);
        receiverAddressLy.setVisibility(View.VISIBLE);
    }

    /**
     * Unregisters from EventBus so events posted after the fragment is destroyed no longer reach
     * its views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Index into storeOrderList of the order whose invoice is being edited, or -1 when no edit is
     * pending.
     */
    private int selectId=-1;
}
