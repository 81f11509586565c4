/*
 * Lets the user propose negotiated prices for the items of an order passed in the "userOrderInfo"
 * extra. init finds the views, attaches an adapter to orderItemsList, then initData copies the
 * order's items and asks the server for bargains already made. The server reply merges earlier
 * bargain prices into matching items, appends exchange items and fills in the order code, totals
 * and discount panel. Each price edit in the adapter makes updateBargainPrice recompute the button
 * total from the whole list. Submitting needs at least one item with a bargain price above zero;
 * on success it posts EventOfClosePayFragment, may open the order detail screen, and finishes.
 */
package com.syderen.drugshop.bargain;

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
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.adapter.ItemBargainOrderitemAdapter;
import com.syderen.drugshop.data.Bargaining;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.event.EventOfClosePayFragment;
import com.syderen.drugshop.order.OrderManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class OrderBargainActivity extends BaseActivity {

    EnjoyshopToolBar bargainToolBar;
    TextView bargain_orderCodeTv;
    EditText bargain_message;
    RecyclerView bargainOrderItemRv;
    PriceTextView bargain_OrderTotalPriceTv,bargain_OrderPayPriceTv;
    PriceTextView bargainTotalPrice;
    TextView submitBargainBtn;
    LinearLayout bargain_activityLy;
    PriceTextView bargain_activityPriceTv;
    /**
     * 列表数据
     */
    private UserOrderInfoBean orderInfoData;
    /**
     * The adapter holds this same list instance, so it is only changed in place (clear/addAll) and
     * then notifyDataSetChanged is called. Assigning a new list would leave the adapter showing
     * the old one.
     */
    private List<OrderItemBean> orderItemsList = new ArrayList<>();

    /**
     * When false, a successful submit opens the order detail screen before finishing; when true,
     * the screen only finishes.
     */
    boolean orderDetailShow = false;

    /**
     * Read once and used only as the display type for the price views; the per-item prices below
     * read app.getSalePriceType() again each time.
     */
    private int priceType;


    @Override
    protected void init() {

        app.addActivity(this);
        priceType=app.getSalePriceType();

        bargainToolBar=findViewById(R.id.bargainToolBar);
        bargain_orderCodeTv=(TextView)findViewById(R.id.bargain_orderCodeTv);
        bargain_message=(EditText)findViewById(R.id.bargain_message);

        bargainOrderItemRv=(RecyclerView)findViewById(R.id.bargainOrderItemRv);

        bargain_OrderTotalPriceTv=findViewById(R.id.bargain_OrderTotalPriceTv);
        bargain_OrderPayPriceTv=findViewById(R.id.bargain_OrderPriceTv);

        bargain_activityLy=findViewById(R.id.bargain_activityLy);
        bargain_activityLy.setVisibility(View.GONE);
        bargain_activityPriceTv=findViewById(R.id.bargain_activityPriceTv);

        bargainTotalPrice=findViewById(R.id.bargainTotalPrice);
        submitBargainBtn=findViewById(R.id.submitBargainBtn);
        // The button shows 0 until the server reply fills in the real totals.
        bargainTotalPrice.setPriceText(0.0F, priceType);
        // The recycler view is set up before initData because the reply calls
        // getAdapter().notifyDataSetChanged(), which needs an adapter in place.
        initOrderItemRv();
        initData();
        initBtnListener();
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.orderbargain_layout;
    }

    private void initOrderItemRv(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bargainOrderItemRv.setLayoutManager(layoutManager);
        ItemBargainOrderitemAdapter adapter = new ItemBargainOrderitemAdapter(mContext, orderItemsList);
        bargainOrderItemRv.setAdapter(adapter);
        // The callback's bean and price are not applied one by one; the total is recomputed over
        // every item, using the bargain price stored on the bean.
        adapter.setOrderItemListener(new ItemBargainOrderitemAdapter.OrderItemListener() {
            @Override
            public void orderItemBargainPriceChange(OrderItemBean bean,float price) {
                updateBargainPrice();
            }
        });
    }

    private void initBtnListener(){

        bargainToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });

        submitBargainBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Nothing is sent unless changedPrice finds at least one item with a bargain price
                // above zero; otherwise the user gets a "no price changed" toast.
                if (changedPrice()){
                    LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
                    // The whole list is sent, including exchange items appended in initData, along
                    // with the free-text message.
                    HttpDataRequest.submitBargainData(orderItemsList, bargain_message.getText().toString(),new HttpRequestManage.httpCallback() {
                        @Override public void success(String response, int tag) {
                            // The close-pay event is posted before the dialog closes and before
                            // this screen finishes, so listeners elsewhere react first.
                            EventBus.getDefault().post(new EventOfClosePayFragment());
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                            if (!orderDetailShow){
                                OrderManageActivity.actionStartOrderDetail(OrderBargainActivity.this,orderInfoData,app.getUserInfo(),0,"提交完议价来到订单详情");
                            }
                            finish();
                        }
                        @Override public void error(Call call, Exception e, int tag) {
                            // On failure the dialog closes but the screen stays open with the
                            // entered prices, so the user can submit again.
                            Toast.makeText(mContext, "服务器维护中，请稍后重试", Toast.LENGTH_SHORT).show();
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    });
                }
                else {
                    Toast.makeText(mContext,"没有修改任何商品的价格",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**判断有没有修改商品价格*/
    private boolean changedPrice(){
        // Returns true at the first item whose bargain price is above zero. An empty list, or
        // items that are all 0, return false; for bargain prices 0, 0, 12.5 it returns true on the
        // third item.
        boolean toRequst=false;
        for (OrderItemBean item : orderItemsList) {
            if (item.getBargainPrice()>0.0F){
                toRequst=true;
                break;//存在一个修改了谈论价格的就跳出循环
            }
        }
        return toRequst;
    }

    /**
     * Each item's unit price is its bargain price if above zero, else its promote price when
     * exchangestate is above zero, else its original price, times its number. For A bargained at
     * 8.0 × 2, B an exchange item at promote 3.0 × 1 and C at original 10.0 × 1, the total is 16 +
     * 3 + 10 = 29.
     */
    private void updateBargainPrice(){
        float total = 0;
        for (OrderItemBean item:orderItemsList){
            float iprice=0,inumber=0;
            // A bargain price wins even for an exchange item.
            if (item.getBargainPrice()>0f){
                iprice=item.getBargainPrice();
                inumber=item.getNumber();
            }
            else if (item.getExchangestate()>0){
                iprice=item.getPromoteprice(app.getSalePriceType());
                inumber=item.getNumber();
            }
            else {
                iprice=item.getOriginalprice(app.getSalePriceType());
                inumber=item.getNumber();
            }
            total=total+iprice*inumber;
        }
        //提交议价
        bargainTotalPrice.setPriceText(total, priceType);
    }

    /**
     * Without the "userOrderInfo" extra nothing loads: the list stays empty and every price stays
     * at its initial value.
     */
    public void initData(){
        Intent intent=getIntent();
        if (intent.hasExtra("userOrderInfo")){
            orderInfoData=(UserOrderInfoBean) intent.getSerializableExtra("userOrderInfo");
            orderDetailShow = intent.getBooleanExtra("orderDetailShow", false);

            // Clearing first keeps the shared list from holding duplicates if this runs again.
            orderItemsList.clear();
            // This is the order's own item list. The total loop further down walks this list, not
            // orderItemsList, so exchange items appended to orderItemsList are priced only once,
            // at their promote price.
            List<OrderItemBean> orderItems= orderInfoData.getOrderItems();
            orderItemsList.addAll(orderItems);
            //请求已经发起议价的商品
            HttpDataRequest.getOrderBargain(orderInfoData.getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int tag) {
                    JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                    // Any other state, or empty data, leaves the order code and totals blank and
                    // shows no message.
                    if (resultData.getState()==1 && !TextUtils.isEmpty(resultData.getData())) {
                        List<Bargaining> bargainings = JSON.parseArray(resultData.getData(), Bargaining.class);
                        if (bargainings.size() > 0) {
                            for (OrderItemBean orderItem:orderItemsList){
                                for (Bargaining bargaining:bargainings){
                                    // Bargains are matched to items by item id. A bargain price
                                    // equal to the item's original price is not copied, so that
                                    // item keeps the bargain price it already had.
                                    if (bargaining.getOiid() == orderItem.getId()){//相同id的订单项目
                                        if (bargaining.getOitem().getBargainPrice()!=orderItem.getOriginalprice(app.getSalePriceType())){//有一个订单项目有修改过价格的
                                            orderItem.setBargainPrice(bargaining.getOitem().getBargainPrice());
                                        }
                                    }
                                }
                            }
                        }
                        // The list price is the original price × number for each order item plus
                        // the promote price × number for its exchange items; for 20 × 2 plus an
                        // exchange item at 5 × 1 this gives 45.
                        float totalPrice = 0;
                        for (OrderItemBean bean : orderItems) {
                            totalPrice+=bean.getOriginalprice(app.getSalePriceType())*bean.getNumber();
                            List<OrderItemBean> exchangeItemList = bean.getExchangeItemList();
                            if (exchangeItemList != null && exchangeItemList.size() > 0) {
                                // Exchange items are appended after the bargain merge above, so in
                                // this pass they never receive a server bargain price.
                                orderItemsList.addAll(exchangeItemList);

                                for (OrderItemBean exBean : exchangeItemList) {
                                    totalPrice+=exBean.getPromoteprice(app.getSalePriceType())*exBean.getNumber();
                                }
                            }
                        }
                        bargainOrderItemRv.getAdapter().notifyDataSetChanged();

                        float orderTotal=orderInfoData.getTotal();
                        bargain_orderCodeTv.setText(orderInfoData.getOrdercode());
                        bargain_OrderPayPriceTv.setPriceText(orderTotal, priceType);
                        float activityPrice=orderInfoData.getActivitytotal();
                        // The shown discount becomes saveZk when saveZk exceeds activitytotal by
                        // more than 1.0. With a list total of 45, an order total of 38 (saveZk 7)
                        // and activitytotal 5, the gap of 2 shows 7; with activitytotal 6.5, the
                        // gap of 0.5 keeps 6.5.
                        float saveZk=totalPrice-orderTotal;
                        if (saveZk-activityPrice>1.0f) activityPrice=saveZk;
                        // The discount panel appears only when the order's activitytotal is above
                        // zero, whatever saveZk comes to.
                        if (orderInfoData.getActivitytotal()>0f) {
                            bargain_OrderTotalPriceTv.setPriceText(CommonUtil.formatPrice3(totalPrice, app.getSalePriceType()), priceType);
                            bargain_activityPriceTv.setPriceText(activityPrice, priceType);
                            bargain_activityLy.setVisibility(View.VISIBLE);
                        }else{
                            bargain_OrderTotalPriceTv.setPriceText(CommonUtil.formatPrice3(totalPrice, app.getSalePriceType()), priceType);
                            bargain_activityLy.setVisibility(View.GONE);
                        }
                        //提交议价按钮上的价格
                        if (orderInfoData.getActivitytotal()>0f){
                            // The order total plus the activity discount, e.g. 38 + 5 = 43.
                            float tTotal=orderInfoData.getTotal()+orderInfoData.getActivitytotal();
                            bargainTotalPrice.setPriceText(tTotal, priceType);
                        }else{
                            bargainTotalPrice.setPriceText(orderInfoData.getTotal(), priceType);
                        }
                        // Recomputes the button total from the merged per-item prices, replacing
                        // the value set just above.
                        updateBargainPrice();
                    }
                }
                @Override public void error(Call call, Exception e, int tag) {
                    // On failure only a toast is shown; the screen keeps its empty fields and the
                    // button total of 0.
                    Toast.makeText(mContext, "服务器维护中，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
