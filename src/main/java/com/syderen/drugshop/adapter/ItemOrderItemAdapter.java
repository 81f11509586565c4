/*
 * Binds order line items in one of two layouts chosen by showType: a short summary layout, or a
 * detailed one with the product image and an optional points price. convert sends each row to
 * updateSimpleOrderView or updateNomalOrderItemsView. Both fill their views from the
 * OrderItemBean, rebuild a nested exchange-item list with ItemOrderitemExchangeAdapter, and show
 * an after-sales state button when isShowItemButton is set. Each bind reads the setter-controlled
 * fields as they are at that moment, so set them before the list is bound. Row taps and
 * state-button taps go to IOrderItemClickListener when one is set.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemOrderItemAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {

    //订单简略信息显示
    public static final int ORDER_SIMPLE_SHOW=0;

    //订单详细信息
    public static final int ORDER_NOMAL_SHOW=1;
    /**
     * Optional: every call site checks it for null, so taps do nothing until a listener is set.
     */
    private IOrderItemClickListener orderItemClickListener;

    //是否显示按钮、退货等
    private boolean isShowItemButton=false;

    //显示类型
    private int showType=ORDER_NOMAL_SHOW;

    //价格显示类型
    private int priceType;

    //是否是积分显示
    private boolean isJifenChange;

    public ItemOrderItemAdapter(Context mContext, List<OrderItemBean> datas) {
        super(mContext, datas);
        // The price format type is read only once, here, while amounts use getSalePriceType() at
        // each bind. A later change of sale price type therefore changes the amounts but not the
        // format passed to setPriceText.
        priceType=getApp().getSalePriceType();
    }
    public void setOrderItemClickListener(IOrderItemClickListener itemClickListener){
        this.orderItemClickListener=itemClickListener;
    }
    public void setShowItemButton(boolean isShow){
        this.isShowItemButton=isShow;
    }

    /**
     * Only ORDER_SIMPLE_SHOW selects the summary layout; any other value falls to the detailed
     * layout in both getLayoutResourseId and convert.
     */
    public void setShowType(int type){this.showType=type;}

    public void setJifenChange(boolean jifenChange) {
        isJifenChange = jifenChange;
    }

    /**
     * Every row reports the current showType as its view type, so holders inflated for one layout
     * are not reused for the other after the show type changes.
     */
    @Override
    public int getItemViewType(int position) {
        return showType;
    }

    @Override
    protected int getLayoutResourseId() {
        if(showType==ORDER_SIMPLE_SHOW)
            return R.layout.item_orderdetailsimpleinfo;
        else
            return R.layout.item_orderitemproduct;
    }

    /**
     * 更新详细信息视图
     * @param holder
     * @param orderItem
     * @param position
     */
    private void updateNomalOrderItemsView(BaseRecyclerViewHolder holder, final OrderItemBean orderItem, final int position){
        ImageView proImg=(ImageView)holder.getView(R.id.orderproduct_pic);
        TextView name=(TextView)holder.getView(R.id.order_pro_name);
        TextView guige=(TextView)holder.getView(R.id.order_pro_guige);
        PriceTextView price=holder.getView(R.id.orderproduct_price);
        TextView jifenPrice=holder.getView(R.id.orderproduct_Jifenprice);
        TextView buyNum=(TextView)holder.getView(R.id.orderproduct_buyNum);
        RecyclerView exchangeRv=(RecyclerView)holder.getView(R.id.orderList_exchangeRv);
        // Both price views are hidden first and then exactly one is shown again, so a recycled
        // holder never keeps the other mode's price visible.
        price.setVisibility(View.GONE);
        jifenPrice.setVisibility(View.GONE);

        if(isJifenChange){//是否适用于积分兑换商品信息显示
            // Points mode also clears the adapter-wide isShowItemButton flag. From this bind on,
            // every row in either layout hides the state row until setShowItemButton(true) is
            // called again.
            isShowItemButton=false;
            jifenPrice.setVisibility(View.VISIBLE);
        }else{
            price.setVisibility(View.VISIBLE);
        }

        final ProductInfoBean productInfo=orderItem.getProduct();
        ProductInfoBean.glideProductImage(mContext,getApp().getAppServerUrl(),productInfo.getFirstProductImageName(),proImg);
        if(productInfo.getCompanyid()==15){
            //编号为15的公司使用不同的名称格式
            name.setText(productInfo.getSyntheticalName(mContext,false));
        }else {
            name.setText(productInfo.getSyntheticalName(mContext, true));
        }
        // Defaults to false when the config key is absent; Boolean.parseBoolean gives true only
        // for the text "true", ignoring case.
        boolean showCommonName=false;
        if(getApp().getAppConfigMapList().containsKey("showCommonName")){
            showCommonName=Boolean.parseBoolean((String) getApp().getAppConfigMapList().get("showCommonName"));
        }
        guige.setText(productInfo.getGuige(showCommonName));
        price.setPriceText(orderItem.showOriginalprice(getApp().getSalePriceType()),priceType);//设置原价并且显示原价格

        // The promote price is cast to int, which drops any fraction: a promote price of 99.9 is
        // shown as "99积分".
        jifenPrice.setText(((int) (orderItem.showPromoteprice(getApp().getSalePriceType())))+"积分");//设置积分价格
        // With sale price type 1 the count comes from showNumber(); otherwise the raw getNumber()
        // is shown. The same branch recurs in each adapter here.
        if(getApp().getSalePriceType()==1){
            buyNum.setText("x"+orderItem.showNumber());
        }else{
            buyNum.setText("x"+orderItem.getNumber());
        }

        // A new layout manager and exchange adapter are created on each bind, so a recycled row
        // shows this item's exchange list and not the previous row's.
        LinearLayoutManager ll=new LinearLayoutManager(mContext);
        ll.setOrientation(LinearLayoutManager.VERTICAL);
        exchangeRv.setLayoutManager(ll);
        ItemOrderitemExchangeAdapter exchangeAdapter=new ItemOrderitemExchangeAdapter(mContext,orderItem.getExchangeItemList());
        exchangeRv.setAdapter(exchangeAdapter);
        LinearLayout stateLayout=(LinearLayout) holder.getView(R.id.orderproduct_state);
        if(isShowItemButton){
            stateLayout.setVisibility(View.VISIBLE);
            // Three known refund statuses get their own label, and any other status falls back to
            // the after-sales request label.
            TextView stateView=(TextView) holder.getView(R.id.orderproduct_return);
            // waitRefund:"退款中",RefundFinish:"退款成功",RefundRefuse:"退款被拒绝"
            if(orderItem.getStatus().equals("waitRefund")){
                stateView.setText("退款中");
            }else if(orderItem.getStatus().equals("RefundFinish")){
                stateView.setText("退款成功");
            }else if(orderItem.getStatus().equals("RefundRefuse")){
                stateView.setText("退款被拒绝");
            }else{
                stateView.setText("申请售后");
            }
            // The listener is replaced on each bind and passes the item's current status with the
            // item, so the caller decides the action.
            stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(orderItemClickListener!=null){
                        orderItemClickListener.onReturnProductClick(orderItem.getStatus(),orderItem);
                    }
                }
            });
        }else{
            stateLayout.setVisibility(View.GONE);
        }
    }
    private void updateSimpleOrderView(BaseRecyclerViewHolder holder, final OrderItemBean itemBean, int position){
        TextView name=(TextView)holder.getView(R.id.ordersimple_productname);
        TextView guige=(TextView)holder.getView(R.id.ordersimple_guige);
        TextView buyNum=(TextView)holder.getView(R.id.simple_orderNumber);
        PriceTextView itemPrice=holder.getView(R.id.simple_itemPrice);
        RecyclerView exchangeRv=(RecyclerView)holder.getView(R.id.simpleorderList_exchangeRv);
        boolean showCommonName=false;
        if(getApp().getAppConfigMapList().containsKey("showCommonName")){
            showCommonName=Boolean.parseBoolean((String) getApp().getAppConfigMapList().get("showCommonName"));
        }
        // The summary layout uses the item's product name directly, not the composed synthetic
        // name used in the detailed layout.
        name.setText(itemBean.getProductname());
        guige.setText("规格："+itemBean.getProduct().getGuige(showCommonName));

        if(getApp().getSalePriceType() == 1){
            buyNum.setText("x"+itemBean.showNumber());
        }else{
            buyNum.setText("x"+itemBean.getNumber());
        }
        itemPrice.setPriceText(itemBean.showOriginalprice(getApp().getSalePriceType()), priceType);

        //exchangeList
        LinearLayoutManager ll=new LinearLayoutManager(mContext);
        ll.setOrientation(LinearLayoutManager.VERTICAL);
        exchangeRv.setLayoutManager(ll);
        ItemOrderitemExchangeAdapter exchangeAdapter=new ItemOrderitemExchangeAdapter(mContext,itemBean.getExchangeItemList());
        // Only the summary layout configures the exchange rows: it uses the orderListShowType
        // config value, or 1 (ORDER_NOMAL_SHOW) when the key is absent. Integer.parseInt throws on
        // a non-numeric value.
        int orderListShowType=1;
        if(getApp().getAppConfigMapList().containsKey("orderListShowType"))
            orderListShowType=Integer.parseInt((String) getApp().getAppConfigMapList().get("orderListShowType"));
        exchangeAdapter.setShowType(orderListShowType);
        exchangeRv.setAdapter(exchangeAdapter);
        LinearLayout stateLayout=(LinearLayout) holder.getView(R.id.orderproduct_state);
        if(isShowItemButton){
            stateLayout.setVisibility(View.VISIBLE);
            TextView stateView=(TextView) holder.getView(R.id.orderproduct_return);
            if(itemBean.getStatus().equals("waitRefund")){
                stateView.setText("退款中");
            }else if(itemBean.getStatus().equals("RefundFinish")){
                stateView.setText("退款成功");
            }else if(itemBean.getStatus().equals("RefundRefuse")){
                stateView.setText("退款被拒绝");
            }else{
                stateView.setText("申请售后");
            }
            stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(orderItemClickListener!=null){
                        orderItemClickListener.onReturnProductClick(itemBean.getStatus(),itemBean);
                    }
                }
            });
        }else{
            stateLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Must test showType the same way as getLayoutResourseId, or the view lookups would search a
     * layout that was not inflated.
     */
    @Override
    public void convert(BaseRecyclerViewHolder holder, OrderItemBean data, int position) {
        if(showType==ORDER_SIMPLE_SHOW)
            updateSimpleOrderView(holder,data,position);
        else
            updateNomalOrderItemsView(holder,data,position);
    }

    @Override
    public void itemViewClickListener(OrderItemBean data, int position) {
        if(orderItemClickListener!=null){
            orderItemClickListener.onOrderItemClick(data,position);
        }
    }
    /**
     * The host implements both callbacks: one for a whole-row tap with its position, one for the
     * state button with the item's status.
     */
    public interface IOrderItemClickListener{
        void onOrderItemClick(OrderItemBean orderItem, int position);
        void onReturnProductClick(String status, OrderItemBean orderItem);
    }
}
