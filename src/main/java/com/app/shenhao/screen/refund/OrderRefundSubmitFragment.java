/*
 * Shows the refund request form for the order items chosen in the host OrderRefundManageActivity,
 * and sends that request to the server. initView finds the views and builds the two choice popups,
 * and initData reads the order and item list from the host activity. From the order status,
 * initData sets the refund-mode text, whether the goods-state row shows and whether freight is
 * refunded. updateRv recomputes the displayed refund and discount totals at startup and whenever
 * the item adapter reports a change. The confirm button requires a reason, shows a loading dialog
 * and posts the items, refund type and reason text, and every reply or network error finishes the
 * host activity.
 */
package com.app.shenhao.screen.refund;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemRefunditemAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.FloatUtil;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.DataUtil;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.app.shenhao.screen.order.OrderManageActivity;
import com.app.shenhao.screen.popup.CharListTypePopup;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class OrderRefundSubmitFragment extends BaseFragment {
    RecyclerView refunditemsRv;

    TextView reConfirm_type;
    LinearLayout goods_stateLy;
    LinearLayout refund_reasonLy;
    TextView refund_goodsState;
    TextView refund_reason_Content;
    PriceTextView refund_price;
    TextView refundYunfeiTv;
    LinearLayout refund_activityLy;
    PriceTextView refund_activityprice;
    EditText refund_reason_more;
    TextView textLengthTv;

    TextView refund_confirm_btn;

    /**
     * Host activity, cast in initView; it supplies the order, the item list and the refund type,
     * and its window is the one dimmed behind the popups.
     */
    OrderRefundManageActivity refundManageActivity;
    UserOrderInfoBean orderInfo;

    List<String> reasonList = new ArrayList<>();
    List<String> goodsStateList = new ArrayList<>();
    CharListTypePopup reasonPopup;
    CharListTypePopup goodsStatePopup;
    String orderState;
    String refundReason;
    /**
     * Replaced in initData by the host's list, so the adapter, updateRv and the submit request all
     * use that same list object; the submit handler may append the freight item to it.
     */
    List<OrderItemBean>refundItemList=new ArrayList<>();
    /**
     * Freight amount included in the refund; it stays 0 unless the order is waiting for delivery
     * and every product is being refunded.
     */
    float refundYunfei=0;

    private int priceType;//价格类型

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.orderrefund_submit;
    }


    @Override
    public void initView(View parentView) {
        // Throws ClassCastException if this fragment is hosted by any other activity type.
        refundManageActivity = (OrderRefundManageActivity) getActivity();
        priceType = app.getSalePriceType();
        // The popups get reasonList and goodsStateList while those lists are still empty; initData
        // fills them later through addReasonContent and addState.
        reasonPopup = new CharListTypePopup(refundManageActivity,"退款原因", reasonList);
        goodsStatePopup = new CharListTypePopup(refundManageActivity,"货物状态", goodsStateList);
        refunditemsRv = (RecyclerView) parentView.findViewById(R.id.refunditemsRv);
        reConfirm_type = (TextView) parentView.findViewById(R.id.reConfirm_type);
        goods_stateLy = (LinearLayout) parentView.findViewById(R.id.goods_stateLy);
        refund_reasonLy = (LinearLayout) parentView.findViewById(R.id.refund_reasonLy);
        refund_goodsState = (TextView) parentView.findViewById(R.id.refund_goodsState);
        refund_reason_Content = (TextView) parentView.findViewById(R.id.refund_reason_Content);
        refund_price = (PriceTextView) parentView.findViewById(R.id.refund_price);
        refundYunfeiTv = (TextView) parentView.findViewById(R.id.refundYunfeiTv);
        refund_activityLy = (LinearLayout) parentView.findViewById(R.id.refund_activityLy);
        refund_activityLy.setVisibility(View.GONE);
        refund_activityprice = (PriceTextView) parentView.findViewById(R.id.refund_activityprice);
        refund_reason_more = (EditText) parentView.findViewById(R.id.refund_reason_more);
        textLengthTv = (TextView) parentView.findViewById(R.id.textLengthTv);
        // Shows the current length against a fixed limit of 150, e.g. "0/150" for an empty field.
        textLengthTv.setText(refund_reason_more.getText().length() + "/" + 150);
        refund_confirm_btn = (TextView) parentView.findViewById(R.id.refund_confirm_btn);
        initClickListener();
    }

    private void initClickListener() {
        goods_stateLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offset upward by the inherited navigationBarHeight so the sheet sits above the
                // navigation bar; the select and dismiss listeners are set again on every tap,
                // replacing the earlier ones.
                goodsStatePopup.showAtLocation(goods_stateLy, Gravity.BOTTOM, 0, navigationBarHeight);
                // Dims the activity to 25% alpha while the popup is open; the dismiss listener
                // below restores full alpha.
                CommonUtil.bgAlpha(refundManageActivity, 0.25f);
                goodsStatePopup.setSelectListener(new CharListTypePopup.onReasonContentSelect() {
                    @Override
                    public void onSelect(String content) {
                        refund_goodsState.setText(content);
                    }
                });
                goodsStatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        CommonUtil.bgAlpha(refundManageActivity, 1f);
                    }
                });
            }
        });

        refund_reasonLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reasonPopup.showAtLocation(refund_reasonLy, Gravity.BOTTOM, 0, navigationBarHeight);
                // This popup dims to 30% rather than the 25% used for goods state.
                CommonUtil.bgAlpha(refundManageActivity, 0.3f);
                reasonPopup.setSelectListener(new CharListTypePopup.onReasonContentSelect() {
                    @Override
                    public void onSelect(String content) {
                        refund_reason_Content.setText(content);
                    }
                });
                reasonPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        CommonUtil.bgAlpha(refundManageActivity, 1f);
                    }
                });
            }
        });

        refund_reason_more.addTextChangedListener(new TextWatcher() {
            // Starts from the field's length when the watcher is created, and is refreshed on
            // every change.
            int currentLength = refund_reason_more.getText().length();

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires before the edit, so it still shows the old length; afterTextChanged then
                // shows the updated count.
                textLengthTv.setText(currentLength + "/" + 150);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                currentLength = refund_reason_more.getText().length();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                textLengthTv.setText(currentLength + "/" + 150);
            }
        });

        //提交申请
        refund_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String refundReason = refund_reason_Content.getText().toString();

                String moreReason = refund_reason_more.getText().toString();

                // Only the chosen reason is required; the extra text may be empty, which sends
                // e.g. "X " (reason, a space, nothing).
                if (TextUtils.isEmpty(refundReason)) {
                    Toast.makeText(mContext, "请选择退款原因", Toast.LENGTH_SHORT).show();
                } else {

                    String refundWay = reConfirm_type.getText().toString();

                    // Adds the order's freight line to the submitted items only when freight is
                    // being refunded and the order has such a line.
                    if(refundYunfei>0&&orderInfo.getYunfeiItem()!=null){//如果退运费，加入运费item
                        refundItemList.add(orderInfo.getYunfeiItem());
                    }

                    LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                    // Refund type comes from the host activity, and the reason sent is the chosen
                    // reason and the extra text joined by a single space.
                    HttpDataRequest.orderRefundListSubmit(refundItemList,refundManageActivity.getRefundType(),
                            refundReason+" "+moreReason,new HttpRequestManage.httpCallback() {

                                @Override
                                public void success(String response, int id) {
                                    JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                                    // State 1 means accepted: open the refund order list and close
                                    // the host. Any other state shows a failure toast and also
                                    // closes the host, so the user cannot retry from here.
                                    if (jsonResultData.getState() == 1) {
                                        Toast.makeText(mContext, "申请退款提交成功", Toast.LENGTH_SHORT).show();
                                        //跳转到退款单列表
                                        OrderManageActivity.actionStartRefundOrderList(refundManageActivity);
                                        refundManageActivity.finish();
                                    } else {
                                        Toast.makeText(mContext, "提交申请失败", Toast.LENGTH_SHORT).show();
                                        refundManageActivity.finish();
                                    }
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                }

                                @Override
                                public void error(Call call, Exception e, int id) {
                                    // Network failure closes the loading dialog first, then
                                    // reports failure and finishes the host, as the failure branch
                                    // of success does.
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    Toast.makeText(mContext, "提交申请失败", Toast.LENGTH_SHORT).show();
                                    refundManageActivity.finish();
                                }
                            });

                }
            }
        });
    }


    /**
     * Clears first so that running initData again does not duplicate the reasons copied from
     * DataUtil.refundReasons.
     */
    private void addReasonContent() {
        reasonList.clear();
        for (String reasonContent : DataUtil.refundReasons) {
            reasonList.add(reasonContent);
        }
    }

    /**
     * Two fixed goods states, cleared first for the same reason as the reason list.
     */
    private void addState() {
        goodsStateList.clear();
        goodsStateList.add("未收到货");
        goodsStateList.add("已收到货");
    }

    @Override
    public void initData() {
        super.initData();
        // If either value from the host is null, the list, mode text and totals are left unset,
        // but the reason and state lists are still filled below.
        orderInfo = refundManageActivity.getOrderInfoBean();
        refundItemList=refundManageActivity.getOrderItemBean();
        if (orderInfo != null&&refundItemList!=null) {
            // waitDelivery orders have not shipped, so the goods-state row is hidden and the mode
            // is always refund only.
            if (orderInfo.getStatus().equals("waitDelivery")) {//待发货
                goods_stateLy.setVisibility(View.GONE);
                reConfirm_type.setText("仅退款");
                // Compares the number of refund entries with the order's product count, not unit
                // quantities: an order with productnumber 3 and 3 entries selected refunds freight
                // and shows "（包含运费￥5.0)" for freight 5.
                if(orderInfo.getProductnumber()==refundItemList.size()){//全部退，计算运费
                    refundYunfei= orderInfo.getYunfei();
                    refundYunfeiTv.setText("（包含运费￥"+refundYunfei+")");
                }
            }else{
                // For every other status, refund type 0 means return and refund and any other
                // value means refund only; the goods-state row is shown.
                if(refundManageActivity.getRefundType()==0){
                    reConfirm_type.setText("退货退款");
                } else{
                    reConfirm_type.setText("仅退款");
                }
                goods_stateLy.setVisibility(View.VISIBLE);
            }
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            refunditemsRv.setLayoutManager(linearLayoutManager);

            ItemRefunditemAdapter recyclerAdapter=new ItemRefunditemAdapter(mContext,refundItemList);
            refunditemsRv.setAdapter(recyclerAdapter);
            recyclerAdapter.setShowRefundNum(true);
            recyclerAdapter.setShowLine(true);
            recyclerAdapter.setClickListener(new ItemRefunditemAdapter.RefundItemClickListener() {
                @Override
                public void refundChange() {
                    // Reuses the freight fixed in initData, so only item quantities change the
                    // recomputed total.
                    updateRv(refundYunfei);
                }

                @Override
                public void OnCheckListener(boolean isCheck, int position) {

                }
            });
            // Sets the initial totals before any user change.
            updateRv(refundYunfei);

        }

        addReasonContent();
        addState();
    }



    /**
     * Sums promote price times quantity as the refund total. Items whose original price is higher
     * than the promote price add original price times quantity to activityTotal; other items add
     * their promote total. Example: 2 units at promote 10, original 12 gives total 20,
     * activityTotal 24, shown discount 4.
     */
    private void updateRv(float yunfei){
        float total=0;
        float activityTotal=0;
        for(OrderItemBean orderItemBean:refundItemList){
            // A refund number of 0 is treated as unset and falls back to the full purchased
            // number.
            float itemNum=orderItemBean.getRefundNumber();
            if(itemNum==0){
                itemNum=orderItemBean.getNumber();
            }
            float itemTotal= FloatUtil.mul(itemNum,orderItemBean.getPromoteprice());
            total=FloatUtil.add(total,itemTotal);
            if(orderItemBean.getOriginalprice()>orderItemBean.getPromoteprice()){
                activityTotal=FloatUtil.add(activityTotal,FloatUtil.mul(orderItemBean.getOriginalprice(),itemNum));
            }else{
                activityTotal=FloatUtil.add(activityTotal,itemTotal);
            }
            // Exchange items add their total to both sums equally, so they raise the refund but
            // never change the discount.
            List<OrderItemBean>exchangeList=orderItemBean.getExchangeItemList();
            if(exchangeList!=null&&exchangeList.size()>0){
                for(OrderItemBean ex:exchangeList){
                    total=FloatUtil.add(total,ex.getTotal());
                    activityTotal=FloatUtil.add(activityTotal,ex.getTotal());
                }
            }
        }

        // Freight is added to the displayed refund price but kept out of activityTotal, so it does
        // not affect the discount.
        refund_price.setPriceText(FloatUtil.add(total,yunfei));

        // The discount row shows only for a positive difference; equal totals hide it.
        if(activityTotal>total){
            float reduceActivityPrice=FloatUtil.sub(activityTotal,total);
            refund_activityprice.setPriceText(reduceActivityPrice);
            refund_activityLy.setVisibility(View.VISIBLE);
        }else{
            refund_activityLy.setVisibility(View.GONE);
        }
    }
}
