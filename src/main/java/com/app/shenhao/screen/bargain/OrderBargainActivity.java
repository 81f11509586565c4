/*
 * Lets the user propose new prices for the items of an existing order and submit them. initData
 * loads the order's items, then the bargains already recorded for it, copies those prices onto
 * matching items, adds gift items and fills the header totals. The adapter reports each price
 * edit, and updateBargainPrice then re-sums the bargained total. Submitting sends the whole item
 * list with the message, closes the pay fragment through EventBus and opens the order detail,
 * unless this screen was started from there.
 */
package com.app.shenhao.screen.bargain;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemBargainOrderitemAdapter;
import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.FloatUtil;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.Bargaining;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.app.shenhao.event.EventOfClosePayFragment;
import com.app.shenhao.screen.order.OrderManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class OrderBargainActivity extends BaseActivity {
    EnjoyshopToolBar bargainToolBar;
    RecyclerView bargainOrderItemRv;
    PriceTextView bargainTotalPrice;
    TextView submitBargainBtn;
    TextView bargain_orderCodeTv;
    EditText bargain_message;
    PriceTextView bargain_OrderTotalPriceTv;
    PriceTextView bargain_OrderPayPriceTv;

    LinearLayout bargain_activityLy;
    PriceTextView bargain_activityPriceTv;

    /**
     * Shared with the adapter by reference, so it is filled in place and never replaced; the
     * adapter shows new items after notifyDataSetChanged.
     */
    private List<OrderItemBean> orderItemsList = new ArrayList<>();


    /**
     * Order passed in the intent; it supplies the id, code and totals, and is handed to the order
     * detail screen after submit.
     */
    private UserOrderInfoBean orderInfoData;

    //  商品显示类型根据此字段
    private int priceType;

    //来自订单详情的跳转
    boolean orderDetailShow = false;



    @Override
    protected int getContentViewResourseId() {
        return R.layout.orderbargain_layout;
    }

    @Override
    protected void init() {
        priceType = app.getSalePriceType();
        bargainToolBar = findViewById(R.id.bargainToolBar);
        bargain_orderCodeTv = findViewById(R.id.bargain_orderCodeTv);
        bargain_message = findViewById(R.id.bargain_message);
        bargainOrderItemRv = findViewById(R.id.bargainOrderItemRv);
        bargain_OrderTotalPriceTv = findViewById(R.id.bargain_OrderTotalPriceTv);
        bargain_OrderPayPriceTv = findViewById(R.id.bargain_OrderPriceTv);
        bargain_activityLy = findViewById(R.id.bargain_activityLy);
        // The activity row stays hidden until the order is known to carry an activity total.
        bargain_activityLy.setVisibility(View.GONE);
        bargain_activityPriceTv = findViewById(R.id.bargain_activityPriceTv);
        bargainTotalPrice = findViewById(R.id.bargainTotalPrice);
        submitBargainBtn = findViewById(R.id.submitBargainBtn);
        // Shows zero until both network requests finish.
        bargainTotalPrice.setPriceText(0.0F);

        // The adapter must exist before initData, whose callbacks call notifyDataSetChanged on it.
        initOrderItemRv();

        initData();

        initBtnListener();
    }

    private void initOrderItemRv(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bargainOrderItemRv.setLayoutManager(linearLayoutManager);
        ItemBargainOrderitemAdapter adapter = new ItemBargainOrderitemAdapter(mContext,orderItemsList);
        bargainOrderItemRv.setAdapter(adapter);
        // Every price edit re-sums the whole list rather than adjusting the total by the one item
        // and price passed in.
        adapter.setOrderItemListener(new ItemBargainOrderitemAdapter.OrderItemListener() {
            @Override
            public void orderItemBargainPriceChange(OrderItemBean orderItemBean, float price) {
                updateBargainPrice();
            }
        });
    }


    private void initBtnListener(){
        bargainToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitBargainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting is refused when no item has a bargain price above 0.
                if(changedPrice()){
                    LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
                    // The full list is sent, gift items included, together with the typed message.
                    HttpDataRequest.submitBargainData(orderItemsList, bargain_message.getText().toString(), new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String data, int code) {
                            JsonResultData resultData = JSON.parseObject(data, JsonResultData.class);
                            // A body that fails to parse or a state other than 1 counts as
                            // failure; the screen stays open so the user can retry.
                            if(resultData == null || resultData.getState() != 1){
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                                Toast.makeText(mContext,"提交议价失败，请稍后重试",Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Tells the pay fragment to close before this screen leaves.
                            EventBus.getDefault().post(new EventOfClosePayFragment());
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                            // When opened from order detail, finishing returns there, so a second
                            // detail screen is not started.
                            if(!orderDetailShow){
                                OrderManageActivity.actionStartOrderDetail(OrderBargainActivity.this,orderInfoData,
                                        app.getUserInfo(),0,"提交完议价来到订单详情");
                            }
                            finish();
                        }

                        @Override
                        public void error(Call call, Exception e, int code) {
                            // A network failure keeps the screen open with its edits so the user
                            // can resubmit.
                            Toast.makeText(mContext,"服务器维护中，请稍后重试",Toast.LENGTH_SHORT).show();
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    });
                }else{
                    Toast.makeText(mContext,"没有修改任何商品的价格",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Returns true at the first item whose bargainPrice is above 0; an empty list or all zeros
     * gives false. Example: items with 0, 12.5 and 0 return true at the second.
     */
    private boolean changedPrice(){
        boolean change = false;
        for(OrderItemBean orderItemBean:orderItemsList){
            if(orderItemBean.getBargainPrice()>0){
                change = true;
                break;
            }
        }
        return change;
    }


    /**
     * For each item, takes the bargain price if it is above 0, else the promote price for gift
     * items (exchangestate > 0), else the original price, and multiplies it by the quantity.
     * Example: a bargained item at 8 x 2 = 16, a gift at 1 x 1 = 1 and a plain item at 5 x 3 = 15
     * give 32.
     */
    private void updateBargainPrice(){
        float  bargainPrice = 0;
        for(OrderItemBean orderItemBean:orderItemsList){
            //支持修改价格的添加
            if(orderItemBean.getBargainPrice()>0){
                bargainPrice = FloatUtil.add(bargainPrice, FloatUtil.mul(orderItemBean.getBargainPrice(),orderItemBean.getNumber()));
            }else{
                //活动金额添加
                if(orderItemBean.getExchangestate()>0){
                    bargainPrice = FloatUtil.add(bargainPrice, FloatUtil.mul(orderItemBean.getPromoteprice(),orderItemBean.getNumber()));
                }else{
                    bargainPrice = FloatUtil.add(bargainPrice, FloatUtil.mul(orderItemBean.getOriginalprice(),orderItemBean.getNumber()));
                }
            }
        }

        bargainTotalPrice.setPriceText(bargainPrice);
    }


    /**
     * Does nothing unless the intent carries "userOrderInfo"; without it the list stays empty and
     * the totals show 0. The two requests are chained, so bargains are fetched only after the
     * items arrive, and one loading dialog covers both.
     */
    public void initData() {
        Intent intent = getIntent();
        if(intent.hasExtra("userOrderInfo")){
            orderInfoData = (UserOrderInfoBean) intent.getSerializableExtra("userOrderInfo");
            orderDetailShow = intent.getBooleanExtra("orderDetailShow",false);
            // Cleared so that a repeated call does not append the items twice.
            orderItemsList.clear();
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
            HttpDataRequest.getOrderItems(orderInfoData.getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String data, int code) {
                    JsonResultData jsonResultData = JSON.parseObject(data,JsonResultData.class);
                    if(jsonResultData.getState()==1){
                        if(!TextUtils.isEmpty(jsonResultData.getData())){
                            UserOrderInfoBean resultBean = JSON.parseObject(jsonResultData.getData(),UserOrderInfoBean.class);

                            // Only the main items go in here; their gift items are added after the
                            // bargains are applied, so bargain prices are matched against main
                            // items only.
                            orderItemsList.addAll(resultBean.getOrderItems());


                            // 通过网络数据，更新订单价格
                            HttpDataRequest.getOrderBargain(orderInfoData.getId(), new HttpRequestManage.httpCallback() {
                                @Override
                                public void success(String data, int code) {
                                    JsonResultData jsonResultData = JSON.parseObject(data, JsonResultData.class);
                                    if(jsonResultData.getState() == 1){
                                        if(!TextUtils.isEmpty(jsonResultData.getData())){
                                            List<Bargaining> bargainingList = JSON.parseArray(jsonResultData.getData(),Bargaining.class);
                                            if(bargainingList.size()>0){
                                                for(OrderItemBean  orderItemBean:orderItemsList){
                                                    for(Bargaining bargaining:bargainingList){
                                                        //  议价商品与实际存在，并且议价价格和商品价格不同
                                                        if(bargaining.getOiid() == orderItemBean.getId()){
                                                            // A recorded price equal to the original price is
                                                            // ignored, so the item's bargainPrice stays as
                                                            // loaded.
                                                            if(bargaining.getOitem().getBargainPrice()!=orderItemBean.getOriginalprice()){
                                                                orderItemBean.setBargainPrice(bargaining.getOitem().getBargainPrice());
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            // List total before any activity discount: original
                                            // price x quantity for main items, plus promote price
                                            // x quantity for their gift items.
                                            float totalPrice = 0;
                                            //订单商品初始化
                                            for (OrderItemBean orderItemBean : resultBean.getOrderItems()) {
                                                totalPrice = FloatUtil.add(totalPrice, FloatUtil.mul(orderItemBean.getOriginalprice(), orderItemBean.getNumber()));
                                                //存在附加的赠送商品
                                                List<OrderItemBean> list = orderItemBean.getExchangeItemList();
                                                if (list != null && list.size() > 0) {
                                                    // Gift items join the displayed list here, after the
                                                    // main items.
                                                    orderItemsList.addAll(list);
                                                    for (OrderItemBean newOrderItemBean : list) {
                                                        totalPrice = FloatUtil.add(totalPrice, FloatUtil.mul(newOrderItemBean.getPromoteprice(), newOrderItemBean.getNumber()));
                                                    }
                                                }

                                            }

                                            // Refreshed after the gift items are added, so both
                                            // kinds appear together.
                                            bargainOrderItemRv.getAdapter().notifyDataSetChanged();

                                            // The pay price is the order's total, formatted with
                                            // the app's scale number.
                                            float payPrice = CommonUtil.formatPrice(orderInfoData.getTotal(), app.getScalenumber());
                                            bargain_orderCodeTv.setText(orderInfoData.getOrdercode());
                                            bargain_OrderPayPriceTv.setPriceText(payPrice);

                                            float activityPrice = CommonUtil.formatPrice(orderInfoData.getActivitytotal(), app.getScalenumber());
                                            // The activity amount is also derived as list total
                                            // minus pay price, and that figure replaces the
                                            // order's own amount only when it is larger by more
                                            // than 1. Example: total 100, pay 80 and recorded 15
                                            // give 20 - 15 = 5 > 1, so 20 is shown.
                                            float tmpActivityPrice = totalPrice - payPrice;
                                            if((tmpActivityPrice-activityPrice)>1){
                                                activityPrice = tmpActivityPrice;
                                            }
                                            // The activity row and its amount appear only when the
                                            // order has a positive activity total; the list total
                                            // is shown either way.
                                            if(orderInfoData.getActivitytotal()>0){
                                                bargain_OrderTotalPriceTv.setPriceText(CommonUtil.formatPrice(totalPrice,app.getScalenumber()));
                                                bargain_activityPriceTv.setPriceText(CommonUtil.formatPrice(activityPrice,app.getScalenumber()));
                                                bargain_activityLy.setVisibility(View.VISIBLE);
                                            }else {
                                                bargain_OrderTotalPriceTv.setPriceText(CommonUtil.formatPrice(totalPrice,app.getScalenumber()));
                                                bargain_activityLy.setVisibility(View.GONE);
                                            }

                                            // The first bargained total is pay plus activity
                                            // total, or the pay price alone; updateBargainPrice
                                            // then recomputes it from the item prices and shows
                                            // that.
                                            if(orderInfoData.getActivitytotal()>0){
                                                float  bargainPrice = FloatUtil.add(orderInfoData.getTotal(),orderInfoData.getActivitytotal());
                                                bargainTotalPrice.setPriceText(bargainPrice);
                                            }else{
                                                bargainTotalPrice.setPriceText(payPrice);
                                            }
                                            updateBargainPrice();
                                        }

                                    }
                                    // Reached on every success of the second request, so the
                                    // dialog closes even when the state is not 1 or the data is
                                    // empty; in those cases the list and totals are not refreshed.
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                }

                                @Override
                                public void error(Call call, Exception e, int code) {
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
                                }
                            });
                            // The nested request now handles closing the dialog, so the failure
                            // handling below is skipped.
                            return;
                        }

                    }
                    // Reached when the first response's state is not 1 or its data is empty.
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                    Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void error(Call call, Exception e, int code) {
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                    Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


}
