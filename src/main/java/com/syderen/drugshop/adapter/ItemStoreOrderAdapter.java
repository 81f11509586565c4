/*
 * Binds one confirm-order row per store, showing the invoice summary, store name, a nested list of
 * the store's products, a shipping note, an editable buyer message, the item count and the order
 * total. Each bind builds a fresh ItemConfirmProductAdapter for the row's order items, configured
 * from the app's "orderListShowType" setting and the jifen flag set through setJifenChange. The
 * message box writes every edit back into the bound UserOrderInfoBean, so a later rebind restores
 * what the user typed. Taps on the store header and the invoice row are passed to the registered
 * storeOrderClickListener.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.LogisticsBean;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemStoreOrderAdapter extends BaseRecyclerViewAdapter<UserOrderInfoBean> {

    private storeOrderClickListener storeClickListener;
    private Map<Integer,String> orderUserMessage = new HashMap<>();
    private boolean isJifenChange;
    /**
     * Read once when the adapter is created, so every total this adapter shows is formatted with
     * the sale price type in effect at that moment.
     */
    private int priceType = getApp().getSalePriceType();
    public ItemStoreOrderAdapter(Context context, List<UserOrderInfoBean> datas) {
        super(context, datas);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_confirmorder_store;
    }

    /**
     * Row actions are reported here; the invoice callback receives the row's bean and its adapter
     * position, so the caller can update that order and refresh that row.
     */
    public interface  storeOrderClickListener{
        void onStoreNameClick(TbAdminBean admin);
        void onClickSubmitFapiao(UserOrderInfoBean orderInfoBean,int position);
    }

    public storeOrderClickListener getStoreClickListener() {
        return storeClickListener;
    }

    public void setStoreClickListener(storeOrderClickListener storeClickListener) {
        this.storeClickListener = storeClickListener;
    }

    /**
     * Read inside convert and handed to each product adapter built there, so a change only reaches
     * rows that are bound again afterwards.
     */
    public void setJifenChange(boolean jifenChange) {
        isJifenChange = jifenChange;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, UserOrderInfoBean data, int position) {
        LinearLayout storeLayout = holder.getView(R.id.confirmOrder_storeLy);
        TextView storeName = holder.getView(R.id.confirmOrder_storeName);
        RecyclerView productRecycleView = holder.getView(R.id.confirmOrder_productsRV);
        LinearLayout fapiaoLy = holder.getView(R.id.storeFapiaoLy);
        TextView fapiaoText = holder.getView(R.id.fapiao);
        LinearLayout storeLogisticLy = holder.getView(R.id.storeLogisticsLy);
        EditText beizhuContent = holder.getView(R.id.beizhuContent);
        TextView shippingPrice = holder.getView(R.id.yunfei);
        TextView productSum = holder.getView(R.id.productSum);
        PriceTextView storeOrderSumPrice = holder.getView(R.id.store_orderPrice);

        // A null invoice means none was chosen and shows fixed no-invoice text; otherwise the
        // header type and header name are joined with " - ".
        if(data.getInvoice() != null){
            fapiaoText.setText(data.getInvoice().getHeadertype()+" - "+data.getInvoice().getHeadername());
        }else{
            fapiaoText.setText("本次不开具发票");
        }

        storeName.setText(data.getTbAdmin().getFullname());

        List<OrderItemBean> itemBeans = data.getOrderItems();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        productRecycleView.setLayoutManager(manager);
        ItemConfirmProductAdapter productAdapter = new ItemConfirmProductAdapter(mContext,itemBeans);
        // A missing "orderListShowType" key falls back to 1; a value that is present but not
        // numeric makes Integer.parseInt throw NumberFormatException.
        int showType = getApp().getAppConfigMapList().containsKey("orderListShowType") ? Integer.parseInt(getApp().getAppConfigMapList().get("orderListShowType")) : 1;
        productAdapter.setShowType(showType);
        productAdapter.setJifenChange(isJifenChange);
        productRecycleView.setAdapter(productAdapter);
        // The same total feeds both the free-shipping comparison below and the displayed order
        // price.
        float orderPrice = data.getTotal();
        LogisticsBean shipping = data.getTbAdmin().getLogisticsData();
        //订单物流
        if(shipping != null){
            float defaultPrice;
            //使用优惠期
            if(shipping.isActionDate()){
                defaultPrice = shipping.getIntervalamount();
            }else{
                defaultPrice = shipping.getDefaultamount();
            }
            storeLogisticLy.setVisibility(View.VISIBLE);
            // With a threshold of 99, a total of 80 shows the logistics remarks, while a total of
            // 99 or 120 shows the fixed remote-region notice.
            if(orderPrice < defaultPrice){
                shippingPrice.setText(shipping.getRemarks());
            }else{
                shippingPrice.setText("西藏，新疆，内蒙古等偏远地区不包邮");
            }
        }else{
            storeLogisticLy.setVisibility(View.GONE);
        }

        // Row views are recycled, so the watcher added on the previous bind is kept as a tag and
        // removed first; otherwise the setText below would fire it and write this row's text into
        // another order's bean, and watchers would pile up on the view.
        Object oldWatcher = beizhuContent.getTag(R.id.beizhuContent);
        if(oldWatcher instanceof TextWatcher){
            beizhuContent.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // The saved message is restored before the new watcher is attached, so restoring it does
        // not trigger a write-back.
        beizhuContent.setText(data.getUsermessage());
        TextWatcher beizhuWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                data.setUsermessage(s.toString());
            }
        };
        beizhuContent.addTextChangedListener(beizhuWatcher);
        // The tag is keyed by the EditText's own id so the next bind can find and detach this
        // watcher.
        beizhuContent.setTag(R.id.beizhuContent, beizhuWatcher);

        int productSumCount = 0;
        for (OrderItemBean itemBean : itemBeans){
            // Each line counts as its quantity divided by its minimum purchase unit, rounded; for
            // example, 6 bought with a minimum of 2 counts as 3.
            productSumCount += Math.round(itemBean.getNumber() / itemBean.getMinnumber());
        }
        productSum.setText("共"+productSumCount+"件");

        storeOrderSumPrice.setPriceText(orderPrice,priceType);

        storeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners are set again on every bind so they capture this row's data and
                // position; a tap does nothing while no listener is registered.
                if(storeClickListener != null){
                    storeClickListener.onStoreNameClick(data.getTbAdmin());
                }
            }
        });
        fapiaoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(storeClickListener != null){
                    storeClickListener.onClickSubmitFapiao(data,position);
                }
            }
        });

    }

    /**
     * A tap on the whole row is ignored; only the store header and the invoice row react.
     */
    @Override
    public void itemViewClickListener(UserOrderInfoBean data, int position) {

    }

}
