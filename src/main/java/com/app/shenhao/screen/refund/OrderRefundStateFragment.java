/*
 * Shows the progress of one order item's refund request and lets the user cancel it. initView
 * binds the views, hides the whole panel and wires the clicks; initData reads the order item from
 * the fragment arguments and requests its refund record, whose reply fills refundData,
 * orderItemBean and exchangeRefundList before updateView draws it. updateView shows different
 * sections depending on the refund status string, and it also adds up the amount and count of the
 * linked exchange refunds. Cancelling posts the refund id together with exchangeRefundList, then
 * marks the local record "cancel" and redraws, so no new fetch is made.
 */
package com.app.shenhao.screen.refund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemOrderitemExchangeAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.FloatUtil;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.RefundBean;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Relies on the host being OrderRefundManageActivity, which it uses to open the logistics screen
 * and to close itself.
 */
public class OrderRefundStateFragment extends BaseFragment {
    OrderRefundManageActivity refundManageActivity;
    /**
     * Cached once in initView; updateView uses it for the count totals but reads
     * app.getSalePriceType() again for the item row.
     */
    private int priceType;
    RelativeLayout processLy;
    TextView refund_orderState;
    TextView process_title;
    TextView process_titleDetail;
    LinearLayout process_expressLy;
    LinearLayout refundlogisticsLy;
    TextView refundlogisticsDetail;
    LinearLayout sailer_addressLy;
    TextView process_addName;
    TextView process_phoneNum;
    TextView process_address;
    TextView writeExpress;
    LinearLayout refundOrderitemLy;
    ImageView process_productImg;
    TextView process_productDes;
    PriceTextView refundState_itemPrice;
    TextView refundState_itemNumber;
    TextView refundState_cancel;
    TextView process_reason;
    TextView process_num;
    PriceTextView refundstate_totalPrice;
    TextView process_time;
    TextView process_ordercode;
    TextView process_orderid;
    LinearLayout process_btnsLy;
    List<String> orderButtonNameList=new ArrayList<>();
    RecyclerView refundstate_exchangeListRv;//换货单列表

    /**
     * Filled from refundData.getExRefundList() in initData and sent unchanged with the cancel
     * request.
     */
    List<RefundBean> exchangeRefundList =new ArrayList<>();//换货列表
    /**
     * Null until the refund info request succeeds; updateView does nothing while it is null.
     */
    RefundBean refundData;
    /**
     * Starts as the argument passed in, then is replaced by the order item nested in the server's
     * refund record.
     */
    OrderItemBean orderItemBean;


    @Override
    public void initView(View parentView) {
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        refundManageActivity=(OrderRefundManageActivity)getActivity();
        priceType=app.getSalePriceType();

        processLy = (RelativeLayout) parentView.findViewById(R.id.processLy);
        refund_orderState = (TextView) parentView.findViewById(R.id.refund_orderState);
        process_title = (TextView) parentView.findViewById(R.id.process_title);
        process_titleDetail = (TextView) parentView.findViewById(R.id.process_titleDetail);
        sailer_addressLy=(LinearLayout)parentView.findViewById(R.id.sailer_addressLy);
        // Bound to the layout id process_orderNumLy; updateView shows it only in the
        // waitReturnGoods state.
        process_expressLy = (LinearLayout) parentView.findViewById(R.id.process_orderNumLy);
        refundlogisticsLy=(LinearLayout)parentView.findViewById(R.id.refundlogisticsLy);
        refundlogisticsDetail=(TextView)parentView.findViewById(R.id.refundlogisticsDetail);
        // Logistics row stays hidden unless the status is waitRefund with refund type 0.
        refundlogisticsLy.setVisibility(View.GONE);
        process_addName = (TextView) parentView.findViewById(R.id.process_addName);
        process_phoneNum = (TextView) parentView.findViewById(R.id.process_phoneNum);
        process_address = (TextView) parentView.findViewById(R.id.process_address);
        writeExpress=(TextView) parentView.findViewById(R.id.writeExpress);
        refundOrderitemLy=(LinearLayout) parentView.findViewById(R.id.refundOrderitemLy);
        process_productImg = (ImageView) parentView.findViewById(R.id.process_productImg);
        process_productDes = (TextView) parentView.findViewById(R.id.process_productDes);
        refundState_itemPrice = (PriceTextView) parentView.findViewById(R.id.refundState_itemPrice);
        refundState_itemNumber = (TextView) parentView.findViewById(R.id.refundState_itemNumber);
        refundstate_exchangeListRv=(RecyclerView)parentView.findViewById(R.id.refundstate_exchangeListRv);
        process_reason = (TextView) parentView.findViewById(R.id.process_reason);
        refundstate_totalPrice = (PriceTextView) parentView.findViewById(R.id.refundstate_totalPrice);
        process_num = (TextView) parentView.findViewById(R.id.process_num);
        process_time = (TextView) parentView.findViewById(R.id.process_time);
        process_ordercode = (TextView) parentView.findViewById(R.id.process_ordercode);
        process_orderid = (TextView) parentView.findViewById(R.id.process_orderid);
        process_btnsLy = (LinearLayout) parentView.findViewById(R.id.process_btnsLy);
        refundState_cancel = (TextView) parentView.findViewById(R.id.refundState_cancel);

        // Kept hidden until updateView has refund data, so empty fields are never shown while
        // loading.
        processLy.setVisibility(View.GONE);

        initClickListener();
    }

    private void updateView(){
        if(refundData!=null){
            int refundType=refundData.getType();//退款类型，0为退款退货，1为纯退款
            // These three sections are reset to hidden on every call, so only the branch for the
            // current status turns them back on; this matters when updateView runs again after a
            // cancel.
            process_btnsLy.setVisibility(View.GONE);
            process_expressLy.setVisibility(View.GONE);
            sailer_addressLy.setVisibility(View.GONE);
           //退款受理状态waitHandle待处理 refuse拒绝 waitReturnGoods待退货 waitRefund待退款处理 finish已完成
            String stateDes=mContext.getString(R.string.refund_state1);
            // Only this branch and waitReturnGoods make the button row visible, which holds the
            // cancel action.
            if(refundData.getStatus().equals("waitHandle")){//未处理
                stateDes=mContext.getString(R.string.refund_state1);
                process_title.setText(mContext.getString(R.string.refund_state1_detail_title));
                if(refundType==0){
                    process_titleDetail.setText(mContext.getString(R.string.refund_state1_detail));
                }else{
                    process_titleDetail.setText(mContext.getString(R.string.refund_state1_1_detail));
                }
                process_btnsLy.setVisibility(View.VISIBLE);
            }else  if(refundData.getStatus().equals("waitReturnGoods")){//待退货
                stateDes=mContext.getString(R.string.refund_state2);
                process_title.setText(mContext.getString(R.string.refund_state2_detail_title));
                process_titleDetail.setText(mContext.getString(R.string.refund_state2_detail));
                process_addName.setText("收货人："+refundData.getReceiver());
                process_phoneNum.setText(refundData.getMobile());
                process_address.setText(refundData.getAddress());
                process_btnsLy.setVisibility(View.VISIBLE);
                sailer_addressLy.setVisibility(View.VISIBLE);
                process_expressLy.setVisibility(View.VISIBLE);
            }else  if(refundData.getStatus().equals("waitRefund")){//待退款处理
                stateDes=mContext.getString(R.string.refund_state3);
                if(refundType==0){
                    process_title.setText(R.string.refund_state3_detail_title);
                    process_titleDetail.setText(R.string.refund_state3_detail);
                    refundlogisticsDetail.setText(refundData.getExpresscompany()+"   "+refundData.getExpressordercode());
                    refundlogisticsLy.setVisibility(View.VISIBLE);
                }else{
                    stateDes=mContext.getString(R.string.refund_state3_1);
                    process_title.setVisibility(View.GONE);
                    process_titleDetail.setVisibility(View.GONE);
                }
            }else  if(refundData.getStatus().equals("refuse")){//已拒绝退款
                stateDes=mContext.getString(R.string.refund_state5);
                process_title.setVisibility(View.VISIBLE);
                process_title.setText(R.string.refund_state5);
                process_titleDetail.setVisibility(View.VISIBLE);
                process_titleDetail.setText(R.string.refund_state5_detail);
            }else  if(refundData.getStatus().equals("finish")){//已完成
                stateDes=mContext.getString(R.string.refund_state4);
                process_btnsLy.setVisibility(View.GONE);
                process_title.setVisibility(View.GONE);
                process_titleDetail.setVisibility(View.GONE);
            }else  if(refundData.getStatus().equals("cancel")){//已取消
                process_btnsLy.setVisibility(View.GONE);
                process_title.setVisibility(View.GONE);
                process_titleDetail.setVisibility(View.GONE);
                process_btnsLy.setVisibility(View.GONE);
                stateDes="退款申请已取消";
            }
            refund_orderState.setText(stateDes);
            // Needs orderItemBean to be non-null; after a successful load it comes from the refund
            // record.
            ProductInfoBean productInfoBean=orderItemBean.getProduct();
            ProductInfoBean.glideProductImage(mContext, app.getAppServerUrl(), productInfoBean.getFirstProductImageName(), process_productImg);
            // Company id 15 passes false as the second argument to getSyntheticalName, every other
            // company passes true.
            if(productInfoBean.getCompanyid()==15){
                process_productDes.setText(productInfoBean.getSyntheticalName(app.getPackshowName(),false));
            }else{
                process_productDes.setText(productInfoBean.getSyntheticalName(app.getPackshowName(),true));
            }
            refundState_itemPrice.setPriceText(orderItemBean.showPromoteprice(app.getSalePriceType(),app.getScalenumber()));
            // With sale price type 1 the count is shown through showNumber(), otherwise the raw
            // number is used.
            if(app.getSalePriceType()==1){
                refundState_itemNumber.setText("x"+orderItemBean.showNumber());
            }else {
                refundState_itemNumber.setText("x" + orderItemBean.getNumber());
            }
            process_reason.setText(refundData.getCause());
            process_time.setText(refundData.getRefunddate());
            process_ordercode.setText(refundData.getOrdercode());
            // Concatenates the two numbers as text, so id 12 and oid 345 show as "12345".
            process_orderid.setText(""+refundData.getId()+refundData.getOid());
            // Totals start from this refund alone and then grow by each exchange refund in the
            // loop below.
            float totalAmount=refundData.getRefundamount();
            float totalNumber=refundData.getNumber();//本次退货数
            // With price type 1 the count goes through showNumber with the item's minnumber
            // instead of the raw number.
            if(priceType==1){
                totalNumber=refundData.showNumber(orderItemBean.getMinnumber());
            }
            // Amounts are summed through FloatUtil.add; for example a main refund of 10.5 plus
            // exchanges of 2.0 and 3.25 gives 15.75.
            if(refundData.getExRefundList()!=null&&refundData.getExRefundList().size()>0){
                for(RefundBean item:refundData.getExRefundList()){
                    totalAmount=FloatUtil.add(totalAmount,item.getRefundamount());
                    if(priceType==1){
                        // Each exchange uses its own order item's minnumber and falls back to the
                        // main item's when it has no order item.
                        totalNumber=totalNumber+item.showNumber(item.getOrderitem()!=null?item.getOrderitem().getMinnumber():orderItemBean.getMinnumber());
                    }else{
                        totalNumber=totalNumber+item.getNumber();
                    }
                }
               //显示换货单(换货退货)
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                //设置布局管理器
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                refundstate_exchangeListRv.setLayoutManager(linearLayoutManager);
                // 设置Adapter
                ItemOrderitemExchangeAdapter itemOrderitemAdapter = new ItemOrderitemExchangeAdapter(mContext, orderItemBean.getExchangeItemList());
                // The show type comes from the app config key orderListShowType when present, and
                // ORDER_NOMAL_SHOW otherwise.
                int orderListShowType=app.getAppConfigMapList().containsKey("orderListShowType")?Integer.parseInt(app.getAppConfigMapList().get("orderListShowType")):ItemOrderitemExchangeAdapter.ORDER_NOMAL_SHOW;
                itemOrderitemAdapter.setShowType(orderListShowType);
                refundstate_exchangeListRv.setAdapter(itemOrderitemAdapter);
                refundstate_exchangeListRv.setVisibility(View.VISIBLE);
            }else{
                // Without exchange refunds the list is hidden and the totals equal this refund's
                // own amount and count.
                refundstate_exchangeListRv.setVisibility(View.GONE);
            }
            // The count is a float, so 3 is displayed as "3.0".
            process_num.setText(""+totalNumber);
            refundstate_totalPrice.setPriceText(totalAmount);
            // The panel is revealed only after every field has been filled.
            processLy.setVisibility(View.VISIBLE);
        }
    }

    private void initClickListener() {
        writeExpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the current refund record and order item to the host, which shows the
                // logistics entry screen.
                refundManageActivity.showRefundLogisticsFragment(refundData,orderItemBean);
            }
        });
        refundOrderitemLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the item and its product are checked, since a click can arrive before the
                // refund data has loaded.
                if(orderItemBean!=null){
                    ProductInfoBean productInfoBean=orderItemBean.getProduct();
                    if(productInfoBean!=null) {
                        ProductManageActivity.actionStartToProductDetail(refundManageActivity, app.getUserInfo(), 0, productInfoBean);
                    }
                }
            }
        });
        refundState_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel request is sent only from the positive button; the negative button
                // just lets the dialog close.
                final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
                dialog.setMessage("您将撤销本次申请，如果问题未解决，您还可以再次发起。确定继续吗？");
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the refund id with the exchange refund list loaded in initData, so
                        // the linked exchange refunds go in the same request.
                        HttpDataRequest.orderRefundCancel(refundData.getId(), exchangeRefundList, new HttpRequestManage.httpCallback() {
                            @Override
                            public void success(String response, int id) {
                                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                                // State 1 means success; on success only the local status changes
                                // and updateView redraws without asking the server again.
                                if (jsonResultData.getState() == 1) {
                                    Toast.makeText(mContext, "撤销申请成功", Toast.LENGTH_SHORT).show();
                                    refundData.setStatus("cancel");
                                    updateView();
                                } else {
                                    Toast.makeText(mContext, "撤销申请失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void error(Call call, Exception e, int id) {
                                Toast.makeText(mContext, "撤销申请失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The order item must be passed under the key "orderItemBean", because its id is read just
        // below without a null check.
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderItemBean = (OrderItemBean) bundle.getSerializable("orderItemBean");
        }

        // The loading dialog is closed in both the success and the error callbacks.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getOrderitemRefundInfo(orderItemBean.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                // On any state other than 1 the server's error message is shown and the host
                // activity is closed.
                if (jsonResultData.getState() == 1) {
                    refundData = JSON.parseObject(jsonResultData.getData(), RefundBean.class);
                    // The server's order item replaces the one from the arguments, so later views
                    // and clicks use the fresh copy.
                    orderItemBean=refundData.getOrderitem();
                    // Cleared before refilling so that a repeated load does not duplicate entries.
                    exchangeRefundList.clear();
                    if (refundData.getExRefundList() != null) {
                        exchangeRefundList.addAll(refundData.getExRefundList());
                    }
                    updateView();
                } else {
                    Toast.makeText(mContext, jsonResultData.getErrmsg(), Toast.LENGTH_LONG).show();
                    refundManageActivity.finish();
                }
                // Closed only after updateView has finished drawing.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                // A network error also closes the host activity, because there is nothing to show
                // without the refund record.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(mContext, "网络连接出错，请检查网络配置", Toast.LENGTH_LONG).show();
                refundManageActivity.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole host activity rather than just removing this fragment.
        refundManageActivity.finish();
    }

    @Override
    protected int getLayoutViewResourseId() {
        // The layout inflated by the base fragment, which holds every view bound in initView.
        return R.layout.orderrefundstate;
    }


}
