/*
 * Shows the refund application form and submits it. Its data comes from the hosting
 * OrderRefundManageActivity: the order, the items to refund and the refund type. initView must run
 * before initData, because it looks up the views and the activity that initData uses. initData
 * chooses the refund type label and binds the item list, then updateRv works out the refund total
 * and any discount. The reason and goods-state rows open bottom list popups that write the chosen
 * text into their rows. The submit button posts the items, the type and the reason text, then
 * closes the activity whatever the outcome.
 */
package com.syderen.drugshop.refund;

import android.text.TextUtils;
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
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.adapter.ItemRefunditemAdapter;
import com.syderen.drugshop.data.DataUtil;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.order.OrderManageActivity;
import com.syderen.drugshop.popup.CharListTypePopup;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class OrderRefundSubmitFragment extends BaseFragment {
    TextView reConfirm_type;               //确认退款的类型
    LinearLayout refund_reasonLy;        //退款原因
    TextView refund_reason_Content;           //退款的原因内容
    EditText refund_reason_more;           //退款的更多原因
    TextView refund_confirm_btn;           //提交申请按钮
    LinearLayout goods_stateLy;          //货物状态
    TextView refund_goodsState;                  //货物状态
    PriceTextView refund_price;           //退款的金额
    LinearLayout refund_activityLy;      //活动优惠
    PriceTextView refund_activityprice;  //活动的优惠金额
    RecyclerView  refunditemsRv;
    /**
     * Bottom list popup for the refund reason; its entries are the contents of reasonList.
     */
    CharListTypePopup  reasonPopup;

    CharListTypePopup  goodsStatePopup;         //商品的状态选择框
    List<String> reasonList=new ArrayList<>();
    List<String> goodsStateList=new ArrayList<>();
    OrderRefundManageActivity  refundManageActivity;
    UserOrderInfoBean  orderInfo;
    String  orderState;
    String  refundReason;
    /**显示的价格类型*/
    private int  priceType;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.orderrefund_submit;
    }

    /**
     * Starts empty and is replaced in initData by the activity's list. updateRv and the submit
     * request both read this field.
     */
    List<OrderItemBean>  refundItemList=new ArrayList<>();
    @Override
    public void initView(View view){
        // The fragment has to be hosted by OrderRefundManageActivity, or this cast throws
        // ClassCastException.
        refundManageActivity=(OrderRefundManageActivity)getActivity();
        // Read once here and used only to format the displayed amounts; updateRv asks app for the
        // price type again when it reads item prices.
        priceType= app.getSalePriceType();
        // Both popups get their list objects while the lists are still empty; addReasonContent and
        // addState fill these same instances later, in initData.
        reasonPopup=new CharListTypePopup(refundManageActivity,"退款原因",reasonList);
        goodsStatePopup=new CharListTypePopup(refundManageActivity,"货物状态",goodsStateList);

        refunditemsRv=(RecyclerView)view.findViewById(R.id.refunditemsRv);

        reConfirm_type=(TextView)view.findViewById(R.id.reConfirm_type);
        goods_stateLy=(LinearLayout)view.findViewById(R.id.goods_stateLy);
        refund_reasonLy=(LinearLayout)view.findViewById(R.id.refund_reasonLy);
        refund_goodsState=(TextView) view.findViewById(R.id.refund_goodsState);

        refund_reason_Content=(TextView)view.findViewById(R.id.refund_reason_Content);
        refund_reason_more=(EditText)view.findViewById(R.id.refund_reason_more);
        refund_confirm_btn=(TextView)view.findViewById(R.id.refund_confirm_btn);

        refund_price =(PriceTextView)view.findViewById(R.id.refund_price);
        refund_activityLy=(LinearLayout)view.findViewById(R.id.refund_activityLy);
        // Hidden until updateRv finds that the original prices add up to more than the amount
        // refunded.
        refund_activityLy.setVisibility(View.GONE);
        refund_activityprice=(PriceTextView)view.findViewById(R.id.refund_activityprice);

        initClickListener();

    }



    private void initClickListener(){
        //单击了货物状态的布局
        goods_stateLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchored at the bottom and raised by navigationBarHeight, so the list sits above
                // the navigation bar.
                goodsStatePopup.showAtLocation(goods_stateLy, Gravity.BOTTOM ,
                        0, navigationBarHeight);
                //设置内容区变暗
                CommonUtil.bgAlpha(refundManageActivity,0.25f);
                //连接item点击事件
                goodsStatePopup.setSelectListener(new CharListTypePopup.onReasonContentSelect() {
                    @Override
                    public void onSelect(String selectContent) {
                        refund_goodsState.setText(selectContent);
                    }
                });
                //恢复背景
                goodsStatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        CommonUtil.bgAlpha(refundManageActivity,1.0f);
                    }
                });
            }
        });
        //点击了退款原因的布局
        refund_reasonLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonPopup.showAtLocation(refund_reasonLy, Gravity.BOTTOM ,
                        0, navigationBarHeight);
                //设置内容区变暗
                CommonUtil.bgAlpha(refundManageActivity,0.3f);
                //连接item点击事件
                reasonPopup.setSelectListener(new CharListTypePopup.onReasonContentSelect() {
                    @Override
                    public void onSelect(String selectContent) {
                        refund_reason_Content.setText(selectContent);
                    }
                });
                //恢复背景
                reasonPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        CommonUtil.bgAlpha(refundManageActivity,1.0f);
                    }
                });
            }
        });

        //提交申请按钮
        refund_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This text stays empty until the user picks a reason in reasonPopup, so the check
                // below blocks submission until then.
                String reason= refund_reason_Content.getText().toString();
                String reasonmore= refund_reason_more.getText().toString();
                if(TextUtils.isEmpty(reason)){
                    Toast.makeText(mContext,"请选择退款原因",Toast.LENGTH_SHORT).show();
                    return;
                }
                String typeStr=reConfirm_type.getText().toString();
                // The reason and the extra text are joined with one space. With no extra text the
                // result keeps a trailing space, for example "A" + " " + "" gives "A ".
                HttpDataRequest.orderRefundListSubmit(refundItemList, refundManageActivity.getRefundType(),(reason+" "+reasonmore), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String result,int state) {
                        JsonResultData resultData=JSON.parseObject(result, JsonResultData.class);
                        // Only a state of 1 counts as success; any other value takes the failure
                        // branch.
                        if(resultData.getState()==1) {
                            Toast.makeText(mContext, "申请退款提交成功", Toast.LENGTH_SHORT).show();
                            //打开退款订单列表并关闭当前界面
                            OrderManageActivity.actionStartRefundOrderList(refundManageActivity);
                            refundManageActivity.finish();

                        }else{
                            Toast.makeText(mContext, "提交申请失败", Toast.LENGTH_SHORT).show();
                            // On failure the activity is closed too, so the user has to start the
                            // refund flow again.
                            refundManageActivity.finish();


                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int state) {
                        Toast.makeText(mContext, "提交申请失败", Toast.LENGTH_SHORT).show();
                        // A network error is handled the same way as a rejected submission: toast,
                        // then close.
                        refundManageActivity.finish();
                    }
                });
            }
        });
    }

    /**
     * Clearing first means a repeated initData call rebuilds the list instead of adding
     * duplicates.
     */
    private void addReasonContent(){
        reasonList.clear();
        for (String reason:DataUtil.refundReasons){
            reasonList.add(reason);
        }
    }

    /**
     * Two fixed goods states; they are cleared and re-added for the same reason as the reason
     * list.
     */
    private void addState(){
        goodsStateList.clear();
        goodsStateList.add("未收到货");
        goodsStateList.add("已收到货");

    }
    @Override
    public void initData() {
        super.initData();
        // If either value is null, the type label, the goods-state row and the item list keep
        // their layout defaults, but the popup lists are still filled below.
        orderInfo=refundManageActivity.getOrderInfoBean();
        refundItemList=refundManageActivity.getOrderItemBean();
        if(orderInfo!=null&& refundItemList!=null){
            // An order waiting for delivery has no goods to return, so the goods-state row is
            // hidden and the label is forced to refund only, whatever getRefundType returns.
            if(orderInfo.getStatus().equals("waitDelivery")){
                //待发货状态,仅显示退款
                goods_stateLy.setVisibility(View.GONE);
                reConfirm_type.setText("仅退款");
            }else{
                // Type 0 means return and refund; any other value means refund only.
                if(refundManageActivity.getRefundType()==0){
                    reConfirm_type.setText("退货退款");
                }else{
                    reConfirm_type.setText("仅退款");
                }
                goods_stateLy.setVisibility(View.VISIBLE);
            }
            //填充订单内容数据
            LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            refunditemsRv.setLayoutManager(layoutManager);
            ItemRefunditemAdapter orderItemAdapter=new ItemRefunditemAdapter(mContext,refundItemList);
            refunditemsRv.setAdapter(orderItemAdapter);
            updateRv();
        }

        addReasonContent();
        addState();

    }

    /**
     * Sums the refund amount and the original value. The refund amount adds each item's total plus
     * its exchange items' totals. The original value adds original price × quantity when the
     * original price is above the promotional price, and the total otherwise. Exchange items add
     * the same total to both sums, so they add nothing to the discount. Example: original 10,
     * promotional 8, quantity 2, total 16 gives a refund of 16 and an original value of 20, so a
     * discount of 4 is shown.
     */
    private void updateRv(){
        float realPrice=0;
        float orginPrice=0;
        for(OrderItemBean itemBean: refundItemList){
            realPrice += itemBean.getTotal();

            if(itemBean.getOriginalprice(app.getSalePriceType())>itemBean.getPromoteprice(app.getSalePriceType())){
                orginPrice+=itemBean.getOriginalprice(app.getSalePriceType())*itemBean.getNumber();
            }else{
                orginPrice+=itemBean.getTotal();
            }
            List<OrderItemBean> exchangeGoodsList=itemBean.getExchangeItemList();
            if(exchangeGoodsList!=null&&exchangeGoodsList.size()>0){
                for(OrderItemBean item:exchangeGoodsList){
                    realPrice+=item.getTotal();
                    orginPrice+=item.getTotal();
                }
            }
        }
        refund_price.setPriceText(realPrice, priceType);
        // The discount row shows only for a positive difference; with equal sums it stays hidden.
        if(orginPrice>realPrice){
            refund_activityprice.setPriceText(orginPrice-realPrice, priceType);
            refund_activityLy.setVisibility(View.VISIBLE);
        }else{
            refund_activityLy.setVisibility(View.GONE);
        }

    }

}
