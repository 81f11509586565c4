/*
 * Collects return-shipping details for a refund and submits them. initView binds the views and
 * listeners. initData reads the "refund" and "orderItem" arguments and then fills the product
 * summary, so it needs initView to have run first. Tapping the courier field opens a
 * RefundExpressPopup. Choosing its 其他 entry reveals a free-text field, and on submit that text
 * replaces the courier name. A successful submit through HttpDataRequest.orderRefundLogisticsInfo
 * opens OrderRefundManageActivity on its state screen for the same item and finishes the current
 * activity.
 */
package com.app.shenhao.screen.refund;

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
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.RefundBean;
import com.app.shenhao.screen.popup.RefundExpressPopup;
import com.syderen.ylyt.drugshop.R;

import okhttp3.Call;

public class OrderRefundLogisticsFragment extends BaseFragment
{
    OrderRefundManageActivity refundManageActivity;
    View trackView;

    ImageView track_productImg;
    TextView track_productDes;
    PriceTextView refundLogistics_itemPrice;
    TextView refundLogistics_itemNumber;
    EditText track_num;
    TextView track_office;
    EditText track_userPhone;
    TextView track_commitBtn;

    LinearLayout writeOfficeLy;
    EditText write_officeName;

    RefundBean refundData;
    OrderItemBean orderItemBean;
    private int priceType;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.refundlogistics;
    }

    @Override
    public void initView(View view)
    {
        refundManageActivity=(OrderRefundManageActivity)getActivity();
        priceType=app.getSalePriceType();

        // The root view is kept so the courier popup can size itself from its measured height.
        trackView=view;
        track_productImg=(ImageView)view.findViewById(R.id.track_productImg);
        track_productDes=(TextView)view.findViewById(R.id.track_productDes);
        refundLogistics_itemPrice=(PriceTextView)view.findViewById(R.id.refundLogistics_itemPrice);
        refundLogistics_itemNumber=(TextView)view.findViewById(R.id.refundLogistics_itemNumber);
        track_num=(EditText)view.findViewById(R.id.track_num);
        track_office=(TextView)view.findViewById(R.id.track_office);
        track_userPhone=(EditText)view.findViewById(R.id.track_userPhone);
        writeOfficeLy=(LinearLayout)view.findViewById(R.id.writeOfficeLy);
        write_officeName=(EditText)view.findViewById(R.id.write_officeName);
        track_commitBtn=(TextView)view.findViewById(R.id.track_commitBtn);
        initClickListener();
    }

    private void updateView()
    {
        ProductInfoBean productInfo=orderItemBean.getProduct();
        ProductInfoBean.glideProductImage(mContext, app.getAppServerUrl(),productInfo.getFirstProductImageName(),track_productImg);

        // Company id 15 passes false as the second argument of getSyntheticalName. Every other
        // company passes true.
        if(productInfo.getCompanyid()==15)
        {
            track_productDes.setText(productInfo.getSyntheticalName(app.getPackshowName(),false));
        }else
        {
            track_productDes.setText(productInfo.getSyntheticalName(app.getPackshowName(),true));
        }

        // The price comes from the item's original price, formatted with the app's sale price type
        // and scale number.
        refundLogistics_itemPrice.setPriceText(orderItemBean.showOriginalprice(app.getSalePriceType(),app.getScalenumber()));
        // The quantity shows as "x" plus the count, for example x3.
        refundLogistics_itemNumber.setText("x"+ orderItemBean.getNumber());
    }

    private void initClickListener()
    {
        track_office.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup height is this fragment's measured height minus 20 pixels; for
                // example, 1600 gives 1580. It is read when the field is tapped, after layout has
                // measured the view.
                int screenHeight=trackView.getMeasuredHeight();
                screenHeight-=20;
                RefundExpressPopup addCardPopup=new RefundExpressPopup(refundManageActivity,screenHeight);
                addCardPopup.setSelectListener(new RefundExpressPopup.onTrackSelect() {
                    @Override
                    public void onSelect(String officeName)
                    {
                        track_office.setText(officeName);
                        // Only the 其他 choice shows the manual field, and nothing here hides it
                        // again. Submit reads the typed name only while the label still says 其他.
                        if(officeName.equals("其他"))
                        {
                            writeOfficeLy.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // The popup opens at the bottom, lifted by navigationBarHeight so it sits above
                // the navigation bar.
                addCardPopup.showAtLocation(track_office, Gravity.BOTTOM,0,navigationBarHeight);
            }
        });

        track_commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String trackNum=track_num.getText().toString();
                String officeName=track_office.getText().toString();
                // The typed name is swapped in before validation, so 其他 with an empty typed name
                // fails the courier check.
                if(officeName.equals("其他")){
                    officeName=write_officeName.getText().toString();
                }
                // The tracking number is checked before the courier name. Each failure shows a
                // toast and returns before any request is made.
                if(TextUtils.isEmpty(trackNum)){
                    Toast.makeText(mContext,"请填写物流单号",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(officeName)){
                    Toast.makeText(mContext,"请填写物流公司名称",Toast.LENGTH_SHORT).show();
                    return;
                }

                LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
                // Uses the refund id from the arguments, so initData must have received "refund".
                HttpDataRequest.orderRefundLogisticsInfo(refundData.getId(),officeName,trackNum, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String httpResponse, int moduleType)
                    {
                        JsonResultData jsonResultData= JSON.parseObject(httpResponse,JsonResultData.class);
                        // On state 1, a new OrderRefundManageActivity opens on the state screen
                        // and this one finishes. Any other state only closes the dialog and leaves
                        // the form in place.
                        if(jsonResultData.getState()==1){
                            OrderRefundManageActivity.actionStartState(refundManageActivity,orderItemBean);
                            refundManageActivity.finish();
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int moduleType) {
                        // Errors close the dialog without showing a message.
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            }
        });
    }

    @Override
    public void initData()
    {
        Bundle bundleData=getArguments();
        // Without arguments, both fields stay null.
        if(bundleData!=null){
            refundData=(RefundBean)bundleData.getSerializable("refund");
            orderItemBean=(OrderItemBean)bundleData.getSerializable("orderItem");
        }
        updateView();
    }
}
