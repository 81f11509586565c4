/*
 * Shows the invoice for one order and lets the user open, apply for or reissue it. initData reads
 * the order from the fragment arguments and takes its invoice. updateView fills the status, header
 * and order views from that data. A request then reloads the order's items into the list that the
 * RecyclerView adapter already holds. If the invoice has a file path, updateFapiaoYulan downloads
 * the first file and previews it in the PDFView. The views are looked up in initView and must
 * exist before initData calls updateView.
 */
package com.app.shenhao.screen.fapiao;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemOrderProductFapiaoAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.DownloadUtils;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.Invoice;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.syderen.ylyt.drugshop.R;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jessyan.progressmanager.body.ProgressInfo;

import okhttp3.Call;

public class SeeInvoiceFragment extends BaseFragment {
    UserOrderInfoBean userOrderInfo;
    Invoice invoicesData;
    EnjoyshopToolBar seeInvoice_toolBar;
    LinearLayout invoiceLy;
    ImageView invoice_state_icon;
    TextView invoice_state;
    PriceTextView invoice_price1;
    TextView invoice_type;
    TextView invoice_name;
    PriceTextView invoice_price2;
    TextView invoice_orderState;
    TextView invoice_orderCode;
    RecyclerView invoiceItemPriceRv;
    /**
     * Handed to the adapter in initView. The request callback clears and refills this same
     * instance, so notifyDataSetChanged is enough to redraw the list.
     */
    List<OrderItemBean> invoiceItemList = new ArrayList<>();
    TextView invoiceType;
    TextView goInvoiceTv;
    private int priceType;
    /**
     * The host activity, cast in initView. The apply and reissue buttons use it.
     */
    InvoiceViewManageActivity activity;
    LinearLayout seeFapiaoLy;
    PDFView fapiaopdf;
    TextView fapiaonumbertv;
    TextView huankaiButtonTv;
    UserBean showUser;


    /**
     * The invoice file path decides the state. An empty path means the invoice is not issued yet.
     * Then a non-empty header name means invoice details were filled in, so the details block
     * shows and the apply link hides; without a name the reverse happens. A non-empty path means
     * the invoice is issued and starts the preview. In both cases the same invoice total goes into
     * both price views. invoicesData and userOrderInfo must be set before this runs.
     */
    private void updateView() {
        if (TextUtils.isEmpty(invoicesData.getPath())) {
            invoice_state.setText("等待商家出票");
            invoice_state_icon.setImageResource(R.drawable.invoice_wait);
            if (!TextUtils.isEmpty(invoicesData.getHeadername())) {
                invoiceLy.setVisibility(View.VISIBLE);
                invoiceType.setText("已申请增值税普通发票");
                goInvoiceTv.setVisibility(View.GONE);

            } else {
                invoiceLy.setVisibility(View.GONE);
                goInvoiceTv.setVisibility(View.VISIBLE);
                invoiceType.setText("未填写发票信息");
            }
        } else {
            invoice_state.setText("已出票");
            invoice_state_icon.setImageResource(R.drawable.invoice_yes);
            // The download starts before the preview block becomes visible. The PDF fills in
            // later, when the download finishes.
            updateFapiaoYulan();
            seeFapiaoLy.setVisibility(View.VISIBLE);

            invoiceLy.setVisibility(View.VISIBLE);
            invoiceType.setText("已申请增值税普通发票");
            goInvoiceTv.setVisibility(View.GONE);
        }
        invoice_price1.setPriceText(invoicesData.getInvoicetotal());
        invoice_price2.setPriceText(invoicesData.getInvoicetotal());
        invoice_type.setText(invoicesData.getHeadertype());
        invoice_name.setText(invoicesData.getHeadername());
        // Only the five listed status codes map to a label. Any other code leaves
        // invoice_orderState with its previous text.
        String status = userOrderInfo.getStatus();
        if (status.equals("waitConfirm")) {
            invoice_orderState.setText("待收货");
        } else if (status.equals("waitDelivery")) {
            invoice_orderState.setText("待发货");
        } else if (status.equals("waitReview")) {
            invoice_orderState.setText("待评价");
        } else if (status.equals("finish")) {
            invoice_orderState.setText("已完成");
        } else if (status.equals("payCancel")) {
            invoice_orderState.setText("已取消");
        }
        invoice_orderCode.setText(userOrderInfo.getOrdercode());
    }

    /**
     * The path field is a comma-separated list of file names. The count label shows how many there
     * are, but only the first one is downloaded. Example: "a.pdf,b.pdf" shows a count of 2 and
     * fetches the server URL + "invoice/a.pdf" into a local file named "temp.pdf".
     */
    private void updateFapiaoYulan() {
        if (invoicesData != null) {
            String path = invoicesData.getPath();
            if (!TextUtils.isEmpty(path)) {
                List<String> pathList = Arrays.asList(path.split(","));
                int size = pathList.size();
                fapiaonumbertv.setText("共" + size + "张");
                String downloadUrl = app.getAppServerUrl() + "invoice/" + pathList.get(0);
                DownloadUtils.getInstance().download(mContext, downloadUrl, "temp.pdf", new DownloadUtils.OnDownloadListener() {
                    @Override
                    public void onDownloading(ProgressInfo progressInfo) {

                    }

                    @Override
                    public void onDownloadSuccess(String path) {
                        // The downloader supplies the saved file path. The PDF opens at page 0.
                        File file = new File(path);
                        fapiaopdf.fromFile(file).defaultPage(0).load();
                    }

                    @Override
                    public void onDownloadingValue(int value, int sped) {
                        Logger.e("value==" + value + "   speed==" + sped);
                    }

                    @Override
                    public void onDownloadFailed() {

                    }
                });
            }
        }
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.seeinvoice_layout;
    }

    @Override
    public void initView(View rootView) {
        // The host must be an InvoiceViewManageActivity, or this cast throws ClassCastException.
        activity = (InvoiceViewManageActivity) getActivity();
        priceType = app.getSalePriceType();
        seeInvoice_toolBar = (EnjoyshopToolBar) rootView.findViewById(R.id.seeInvoice_toolBar);
        invoiceLy = (LinearLayout) rootView.findViewById(R.id.invoiceLy);
        // Both the details block and the preview block start hidden. updateView decides which ones
        // to show.
        invoiceLy.setVisibility(View.GONE);
        invoice_state_icon = (ImageView) rootView.findViewById(R.id.invoice_state_icon);
        invoice_state = (TextView) rootView.findViewById(R.id.invoice_state);
        invoice_price1 = (PriceTextView) rootView.findViewById(R.id.invoice_price1);
        invoice_type = (TextView) rootView.findViewById(R.id.invoice_type);
        invoice_name = (TextView) rootView.findViewById(R.id.invoice_name);
        invoice_price2 = (PriceTextView) rootView.findViewById(R.id.invoice_price2);
        invoice_orderState = (TextView) rootView.findViewById(R.id.invoice_orderState);
        invoice_orderCode = (TextView) rootView.findViewById(R.id.invoice_orderCode);
        invoiceItemPriceRv = (RecyclerView) rootView.findViewById(R.id.invoiceItemPriceRv);
        invoiceType = (TextView) rootView.findViewById(R.id.invoiceType);
        goInvoiceTv = (TextView) rootView.findViewById(R.id.goInvoiceTv);
        seeFapiaoLy = (LinearLayout) rootView.findViewById(R.id.seeFapiaoLy);
        fapiaopdf = (PDFView) rootView.findViewById(R.id.fapiaopdf);
        fapiaonumbertv = (TextView) rootView.findViewById(R.id.fapiaonumbertv);
        huankaiButtonTv = (TextView) rootView.findViewById(R.id.huankaiButtonTv);
        seeFapiaoLy.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        invoiceItemPriceRv.setLayoutManager(layoutManager);
        ItemOrderProductFapiaoAdapter fapiaoAdapter = new ItemOrderProductFapiaoAdapter(mContext, invoiceItemList);
        // The adapter shows original prices and is read-only here.
        fapiaoAdapter.setShowOriPrice(true);
        fapiaoAdapter.setCanEdit(false); // 不能选中
        invoiceItemPriceRv.setNestedScrollingEnabled(false);
        invoiceItemPriceRv.setAdapter(fapiaoAdapter);
        initBtnListener();
    }

    private void initBtnListener() {
        seeInvoice_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        goInvoiceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the apply flow for this order with the current app user. It passes no
                // existing invoice.
                InvoiceViewManageActivity.actionStartApply(activity, null, userOrderInfo, app.getUserInfo(), 0, false, false);
            }
        });
        fapiaopdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer opens only once an invoicing date is set. The preview layout below
                // uses the same check.
                if (!TextUtils.isEmpty(invoicesData.getInvoicingdate())) {
                    InvoiceShowActivity.actionStart(getActivity(), invoicesData);
                }
            }
        });


        seeFapiaoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(invoicesData.getInvoicingdate())) {
                    InvoiceShowActivity.actionStart(getActivity(), invoicesData);
                }
            }
        });

        huankaiButtonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reissue goes through the host activity. It passes the showUser that was read
                // from the arguments, not the app user.
                activity.showApplyHuankaiInvoiceFragment(invoicesData, userOrderInfo, showUser, 0);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // Arguments without the "orderInfo" key leave the screen unfilled and send no request.
        if (bundle != null) {
            if (bundle.containsKey("orderInfo")) {
                userOrderInfo = (UserOrderInfoBean) bundle.getSerializable("orderInfo");
                showUser = (UserBean) bundle.getSerializable("showUser");
                if (userOrderInfo != null) {
                    invoicesData = userOrderInfo.getInvoice();
                    // The loading dialog is closed in both the success and the error callback.
                    LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                    // The header is drawn from the argument copy before the request returns. The
                    // reply replaces userOrderInfo but does not call updateView again or refresh
                    // invoicesData.
                    updateView();
                    HttpDataRequest.getOrderitemsData(userOrderInfo.getId(), new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String json, int resultType) {
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                            JsonResultData jsonResultData = JSON.parseObject(json, JsonResultData.class);
                            // A state other than 1 leaves the item list as it was.
                            if (jsonResultData.getState() == 1) {
                                userOrderInfo = JSON.parseObject(jsonResultData.getData(), UserOrderInfoBean.class);
                                invoiceItemList.clear();
                                for (OrderItemBean orderItemBean : userOrderInfo.getOrderItems()) {
                                    // Items whose status is "RefundFinish" are dropped. Each kept
                                    // item's exchange items follow directly after it. Example: A
                                    // (with exchange X) and a refunded B produce the list A, X.
                                    if (!orderItemBean.getStatus().equals("RefundFinish")) {
                                        invoiceItemList.add(orderItemBean);
                                        if (orderItemBean.getExchangeItemList() != null && orderItemBean.getExchangeItemList().size() > 0) {
                                            invoiceItemList.addAll(orderItemBean.getExchangeItemList());
                                        }
                                    }
                                }
                                invoiceItemPriceRv.getAdapter().notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void error(Call call, Exception e, int resultType) {
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    });
                }
            }
        }
    }
}
