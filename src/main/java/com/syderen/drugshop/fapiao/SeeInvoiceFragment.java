/*
 * Shows the invoice status for one order passed in the fragment arguments under "orderInfo".
 * initData takes the order and its invoice from the bundle and renders them at once through
 * updateView. It then fetches the order's items and lists them in the RecyclerView set up in
 * initView. The status line opens the issued invoice once an invoicing date exists, and the apply
 * link starts the application flow. Only the item list is refreshed from the response; the header
 * and status shown come from the bundled order.
 */
package com.syderen.drugshop.fapiao;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.adapter.ItemOrderProductFapiaoAdapter;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.Invoice;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SeeInvoiceFragment extends BaseFragment {

    EnjoyshopToolBar seeInvoice_toolBar;

    RecyclerView invoiceItemPriceRv;

    LinearLayout invoiceLy;

    ImageView invoice_state_icon;

    TextView invoice_state;
    PriceTextView invoice_price1;
    TextView invoice_type;
    TextView invoice_name;
    PriceTextView invoice_price2;
    TextView invoice_orderState;
    TextView invoice_orderCode;

    TextView invoiceType;

    TextView goInvoiceTv;

    /**
     * The host activity, used as the launch context for the apply flow; initView casts
     * getActivity(), so the fragment works only inside InvoiceViewManageActivity.
     */
    InvoiceViewManageActivity activity;

    Invoice invoicesData;
    UserOrderInfoBean userOrderInfo;

    /**
     * Items backing the adapter; refilled in place when the order items arrive.
     */
    List<OrderItemBean> invoiceItemList = new ArrayList<>();

    private int priceType;
    /**
     * Reads invoicesData and userOrderInfo without null checks and writes to the views bound in
     * initView, so all of these must be set first.
     */
    private void updateView() {
        // An empty invoicing date means the invoice is not issued yet; the same test gates the
        // click in initBtnListener.
        if (TextUtils.isEmpty(invoicesData.getInvoicingdate())) {
            invoice_state.setText("等待商家出票");
            invoice_state_icon.setImageResource(R.drawable.invoice_wait);
        } else {
            invoice_state.setText("已出票(点击查看)");
            invoice_state_icon.setImageResource(R.drawable.invoice_yes);
        }
        // A non-empty header name counts as an applied invoice: the detail block shows and the
        // apply link hides.
        if(!TextUtils.isEmpty(invoicesData.getHeadername())){
            invoiceLy.setVisibility(View.VISIBLE);
            invoiceType.setText("已申请增值税普通发票");
            goInvoiceTv.setVisibility(View.GONE);
        }else {
            invoiceLy.setVisibility(View.GONE);
            goInvoiceTv.setVisibility(View.VISIBLE);
            invoiceType.setText("未填写发票信息");
        }
        invoice_price1.setPriceText(invoicesData.getInvoicetotal(), priceType);
        invoice_price2.setPriceText(invoicesData.getInvoicetotal(), priceType);
        invoice_type.setText(invoicesData.getHeadertype());
        invoice_name.setText(invoicesData.getHeadername());

        // Maps the five known status codes to labels; any other code leaves invoice_orderState
        // with its previous text.
        String status = userOrderInfo.getStatus();
        if(status.equals("waitConfirm")){
            invoice_orderState.setText("待收货");
        }else if(status.equals("waitDelivery")){
            invoice_orderState.setText("待发货");
        }else if(status.equals("waitReview")){
            invoice_orderState.setText("待评价");
        }else if(status.equals("finish")){
            invoice_orderState.setText("已完成");
        }else if(status.equals("payCancel")){
            invoice_orderState.setText("已取消");
        }
        invoice_orderCode.setText(userOrderInfo.getOrdercode());
    }

    private void initBtnListener() {
        seeInvoice_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        goInvoiceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current userOrderInfo, which after the items load is the freshly
                // parsed order rather than the bundled one.
                InvoiceViewManageActivity.actionStartApply(activity,null,userOrderInfo,app.getUserInfo(), 0,false);
            }
        });
        invoice_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before the invoice is issued do nothing.
                if(!TextUtils.isEmpty(invoicesData.getInvoicingdate())){
                    InvoiceWebActivity.actionStart(getActivity(),invoicesData);
                }
            }
        });
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.seeinvoice_layout;
    }

    @Override
    public void initView(View view) {
        activity = (InvoiceViewManageActivity)getActivity();
        // The price display mode from the application, applied to both total fields in updateView.
        priceType = app.getSalePriceType();
        seeInvoice_toolBar = (EnjoyshopToolBar)view.findViewById(R.id.seeInvoice_toolBar);

        invoiceLy = (LinearLayout)view.findViewById(R.id.invoiceLy);
        invoiceLy.setVisibility(View.GONE);
        invoice_state_icon = (ImageView)view.findViewById(R.id.invoice_state_icon);
        invoice_state = (TextView)view.findViewById(R.id.invoice_state);
        invoice_price1 = (PriceTextView)view.findViewById(R.id.invoice_price1);
        invoice_type = (TextView)view.findViewById(R.id.invoice_type);
        invoice_name = (TextView)view.findViewById(R.id.invoice_name);
        invoice_price2 = (PriceTextView)view.findViewById(R.id.invoice_price2);
        invoice_orderState = (TextView)view.findViewById(R.id.invoice_orderState);
        invoice_orderCode = (TextView)view.findViewById(R.id.invoice_orderCode);
        invoiceItemPriceRv = (RecyclerView)view.findViewById(R.id.invoiceItemPriceRv);

        invoiceType = (TextView)view.findViewById(R.id.invoiceType);

        goInvoiceTv = (TextView)view.findViewById(R.id.goInvoiceTv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        invoiceItemPriceRv.setLayoutManager(layoutManager);
        ItemOrderProductFapiaoAdapter orderProductAdapter = new ItemOrderProductFapiaoAdapter(mContext,invoiceItemList);
        orderProductAdapter.setShowOriPrice(true);
        invoiceItemPriceRv.setAdapter(orderProductAdapter);

        initBtnListener();
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // With no arguments, no "orderInfo" key or a null order, nothing loads and the views keep
        // their initView state.
        if(bundle!=null){
            if (bundle.containsKey("orderInfo")) {
                userOrderInfo = (UserOrderInfoBean) bundle.getSerializable("orderInfo");
                if(userOrderInfo!=null) {
                    invoicesData = userOrderInfo.getInvoice();
                    // The loading dialog opens before rendering and closes in both the success and
                    // error callbacks. A response whose state is not 1 closes it but leaves the
                    // list empty.
                    LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                    // Renders from the bundled data straight away, without waiting for the
                    // request.
                    updateView();
                    HttpDataRequest.getOrderitemsData(userOrderInfo.getId(), new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String response, int id) {
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                            JsonResultData jsonResult = JSON.parseObject(response,JsonResultData.class);
                            if(jsonResult.getState()==1){
                                // Replaces userOrderInfo with the server copy but does not call
                                // updateView again, so only the item list reflects the response.
                                userOrderInfo = JSON.parseObject(jsonResult.getData(),UserOrderInfoBean.class);
                                invoiceItemList.clear();
                                invoiceItemList.addAll(userOrderInfo.getOrderItems());
                                invoiceItemPriceRv.getAdapter().notifyDataSetChanged();
                            }

                        }

                        @Override
                        public void error(Call call, Exception e, int id) {
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    });

                }
            }
        }

    }
}
