/*
 * Collects the tracking number and carrier for a refund's return shipment and posts them with
 * HttpDataRequest.orderRefundLogisticsInfo. initView binds the views and listeners. initData then
 * reads the "refund" and "orderItem" arguments and fills in the product row. On a reply whose
 * state is 1, it opens a new OrderRefundManageActivity at the refund-state step for the same item
 * and finishes the current one. The carrier is picked from RefundExpressPopup. Picking "其他"
 * reveals a text field whose value is sent instead.
 */
package com.syderen.drugshop.refund;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.RefundBean;
import com.syderen.drugshop.popup.RefundExpressPopup;
import com.syderen.ylyt.drugshop.R;

import okhttp3.Call;

public class OrderRefundLogisticsFragment extends BaseFragment{

    ImageView track_productImg;
    TextView track_productDes;
    TextView refundLogistics_itemNumber;
    PriceTextView refundLogistics_itemPrice;
    EditText track_num;
    TextView track_office;
    LinearLayout writeOfficeLy;
    EditText write_officeName;
    EditText track_userPhone;
    TextView track_commitBtn;

    /**
     * The root view is kept so the carrier popup can size itself to the fragment's measured
     * height.
     */
    View trackView;

    OrderRefundManageActivity refundManageActivity;
    RefundBean refundData;
    OrderItemBean orderItemBean;
    /**
     * Cached in initView and passed to setPriceText as the display type.
     */
    private int priceType;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.refundlogistics;
    }

    @Override
    public void initView(View view) {
        refundManageActivity = (OrderRefundManageActivity) getActivity();
        priceType = app.getSalePriceType();
        trackView = view;
        track_productImg = (ImageView)view.findViewById(R.id.track_productImg);
        track_productDes = (TextView)view.findViewById(R.id.track_productDes);
        refundLogistics_itemPrice = (PriceTextView)view.findViewById(R.id.refundLogistics_itemPrice);
        refundLogistics_itemNumber = (TextView)view.findViewById(R.id.refundLogistics_itemNumber);
        track_num = (EditText)view.findViewById(R.id.track_num);
        track_office = (TextView)view.findViewById(R.id.track_office);
        track_userPhone = (EditText)view.findViewById(R.id.track_userPhone);
        writeOfficeLy = (LinearLayout)view.findViewById(R.id.writeOfficeLy);
        write_officeName = (EditText)view.findViewById(R.id.write_officeName);
        track_commitBtn = (TextView)view.findViewById(R.id.track_commitBtn);

        initClickListener();
    }

    /**
     * Called from initData, after initView has bound the views. It dereferences orderItemBean and
     * its product, so it throws if the "orderItem" argument was missing.
     */
    private void updateView(){
        ProductInfoBean productInfo = orderItemBean.getProduct();
        ProductInfoBean.glideProductImage(mContext,app.getAppServerUrl(),productInfo.getFirstProductImageName(),track_productImg);
        // Products with company id 15 get getSyntheticalName(..., false); all others get true.
        if (productInfo.getCompanyid()==15){
            track_productDes.setText(productInfo.getSyntheticalName(mContext,false));
        }else{
            track_productDes.setText(productInfo.getSyntheticalName(mContext,true));
        }

        // The amount is recomputed with the current sale price type, while the display type uses
        // the value cached in initView.
        refundLogistics_itemPrice.setPriceText(orderItemBean.showOriginalprice(app.getSalePriceType()),priceType);
        // For example, a quantity of 2 is shown as "x2".
        refundLogistics_itemNumber.setText("x"+orderItemBean.getNumber());
    }

    private void initClickListener(){
        track_office.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is 20 px shorter than the fragment's root view; for example, a root
                // height of 1200 gives 1180.
                int contentViewHeight = trackView.getMeasuredHeight() - 20;
                RefundExpressPopup popup = new RefundExpressPopup(refundManageActivity,contentViewHeight);
                popup.setSelectListener(new RefundExpressPopup.onTrackSelect() {
                    @Override
                    public void onSelect(String cname) {
                        track_office.setText(cname);
                        // The free-text field is only ever made visible here. Picking another
                        // carrier later does not hide it, but commit reads it only while the label
                        // is "其他".
                        if(cname.equals("其他")){
                            writeOfficeLy.setVisibility(View.VISIBLE);
                        }
                    }
                });
                popup.showAtLocation(track_office, Gravity.BOTTOM,0,navigationBarHeight);

            }
        });

        track_commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String expressNum = track_num.getText().toString();
                String expressOffice = track_office.getText().toString();
                // When the label is "其他", the typed carrier name replaces the label; if it is
                // empty, the carrier check below rejects it.
                if(expressOffice.equals("其他")){
                    expressOffice = write_officeName.getText().toString();
                }
                // The checks run in order, tracking number first and then carrier. Each failure
                // shows a toast and returns before the loading dialog opens.
                if (TextUtils.isEmpty(expressNum)){
                    Toast.makeText(mContext,"请填写物流单号",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(expressOffice)){
                    Toast.makeText(mContext,"请填写物流公司名称",Toast.LENGTH_SHORT).show();
                    return;
                }
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                // refundData comes from the "refund" argument; if that argument was absent, this
                // line throws NullPointerException.
                HttpDataRequest.orderRefundLogisticsInfo(refundData.getId(), expressOffice, expressNum, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String message, int code) {
                        JsonResultData result = JSON.parseObject(message,JsonResultData.class);
                        // Only state 1 moves on. Any other state just closes the dialog and leaves
                        // the form as it was, with no message.
                        if (result.getState() == 1){
                            OrderRefundManageActivity.actionStartState(refundManageActivity,orderItemBean);
                            refundManageActivity.finish();
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                    @Override
                    public void error(Call call, Exception e, int code) {
                        // A network failure only closes the dialog; the form stays as it was for
                        // another try.
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });

            }
        });
    }

    @Override
    public void initData() {
        // The keys match the ones OrderRefundManageActivity.showRefundLogisticsFragment writes.
        Bundle bundle = getArguments();
        if(bundle != null){
            refundData = (RefundBean)bundle.getSerializable("refund");
            orderItemBean = (OrderItemBean)bundle.getSerializable("orderItem");
        }
        updateView();
    }
}
