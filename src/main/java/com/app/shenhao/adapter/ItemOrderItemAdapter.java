/*
 * Renders the order lines of one order in one of two layouts, picked by showType: a full row with
 * picture, prices and an optional after-sales button, or a compact row with name, spec, count and
 * a single price. Callers set showType, isJifenChange and isShowItemButton before binding, and
 * every bound row reads these shared flags. convert sends each row to the matching update method.
 * Both methods fill a nested vertical list of the line's exchange items through
 * ItemOrderitemExchangeAdapter. Taps on a row or on the after-sales button are passed to the
 * optional IOrderItemClickListener.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * Binds OrderItemBean rows; the two int constants are the values setShowType expects.
 */
public class ItemOrderItemAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {
    public static final int ORDER_NOMAL_SHOW=1;
    public static final int ORDER_SIMPLE_SHOW=0;

    private IOrderItemClickListener orderItemClickListener;
    private int showType=ORDER_NOMAL_SHOW;
    private boolean isShowItemButton=false;

    /**
     * Read once from the app when the adapter is created.
     */
    private int priceType=getApp().getSalePriceType();

    //是否为积分改变
    private boolean isJifenChange;


    public ItemOrderItemAdapter(Context context, List<OrderItemBean> datas) {
        super(context, datas);
    }

    public void setOrderItemClickListener(IOrderItemClickListener orderItemClickListener) {
        this.orderItemClickListener = orderItemClickListener;
    }

    public void setShowItemButton(boolean showItemButton) {
        isShowItemButton = showItemButton;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setJifenChange(boolean jifenChange) {
        isJifenChange = jifenChange;
    }

    @Override
    public int getItemViewType(int position) {
        return showType;
    }

    @Override
    protected int getLayoutResourseId() {
        // ORDER_SIMPLE_SHOW selects the compact layout; any other value, not just
        // ORDER_NOMAL_SHOW, falls back to the full layout.
        if (showType==ORDER_SIMPLE_SHOW){
            return R.layout.item_orderdetailsimpleinfo;
        }
        return R.layout.item_orderitemproduct;
    }

    private void  updateNomalOrderItemsView(BaseRecyclerViewHolder holder, OrderItemBean orderItem, int position) {
        ImageView itemPic = (ImageView) holder.getView(R.id.orderproduct_pic);
        TextView productNamw = (TextView) holder.getView(R.id.order_pro_name);
        TextView guige = (TextView) holder.getView(R.id.order_pro_guige);
        LinearLayout promotePriceLayout=(LinearLayout)holder.getView(R.id.promotePriceLy);
        PriceTextView promotePrice=(PriceTextView) holder.getView(R.id.itemPromote_price);
        TextView priceFlag=(TextView)holder.getView(R.id.flagTv);


        PriceTextView price = (PriceTextView) holder.getView(R.id.orderproduct_price);
        TextView jifenOrderitemPrice=(TextView)holder.getView(R.id.orderproduct_Jifenprice);
        // Holders are reused, so every price view is hidden first and only the views that fit this
        // line are shown again below.
        price.setVisibility(View.GONE);
        promotePriceLayout.setVisibility(View.GONE);
        priceFlag.setVisibility(View.GONE);
        jifenOrderitemPrice.setVisibility(View.GONE);

        ProductInfoBean productInfo = orderItem.getProduct();
        if (isJifenChange){
            // This clears the shared flag before the button check further down, so the after-sales
            // row stays hidden for this line and for every later bind until setShowItemButton is
            // called again.
            isShowItemButton=false;
            // The int cast drops the fraction, so a promote value of 12.8 shows as "12积分".
            jifenOrderitemPrice.setText(((int)orderItem.showPromoteprice(getApp().getSalePriceType(),getApp().getScalenumber()))+"积分");
            jifenOrderitemPrice.setVisibility(View.VISIBLE);
        }else {
            float originPrice=orderItem.showOriginalprice(getApp().getSalePriceType(),getApp().getScalenumber());
            float pPrice=orderItem.showPromoteprice(getApp().getSalePriceType(),getApp().getScalenumber());
            // The original price and its flag appear only when it is above the promote price: 20
            // against 15 shows both, while 15 against 15 shows only the promote price.
            if (originPrice>pPrice){
                price.setPriceText(originPrice);
                price.setVisibility(View.VISIBLE);
                priceFlag.setVisibility(View.VISIBLE);

            }
            promotePrice.setPriceText(pPrice);
            promotePriceLayout.setVisibility(View.VISIBLE);
        }
        TextView buyNum = (TextView) holder.getView(R.id.orderproduct_buyNum);
        RecyclerView exchangeRv=(RecyclerView)holder.getView(R.id.orderList_exchangeRv);


        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), productInfo.getFirstProductImageName(), itemPic);
        // Company id 15 passes false as the second argument of getSyntheticalName; every other id
        // passes true.
        if(productInfo.getCompanyid() == 15){
            productNamw.setText(productInfo.getSyntheticalName(getApp().getPackshowName(),false));
        }else {
            productNamw.setText(productInfo.getSyntheticalName(getApp().getPackshowName(),true));
        }
        // The spec uses the common name only when the config map has "showCommonName" and its
        // value parses as true; a missing key or any other text gives false.
        guige.setText(productInfo.getGuige((getApp().getAppConfigMapList().containsKey("showCommonName") ? Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName")) : false)));

        // Sale price type 1 shows showNumber(); any other type shows the raw getNumber().
        if (getApp().getSalePriceType() == 1) {
            buyNum.setText("x" + orderItem.showNumber());
        } else {
            buyNum.setText("x" + orderItem.getNumber());
        }

          // A new layout manager and a new exchange adapter are made on every bind, so a reused
          // holder never keeps the previous line's exchange items.
          LinearLayoutManager manager=new LinearLayoutManager(mContext);
          manager.setOrientation(RecyclerView.VERTICAL);
          exchangeRv.setLayoutManager(manager);
          exchangeRv.setAdapter(new ItemOrderitemExchangeAdapter(mContext,orderItem.getExchangeItemList()));

        //退货退款按钮判断
        LinearLayout returnLayout=(LinearLayout)holder.getView(R.id.orderproduct_state);
        if (isShowItemButton){
            returnLayout.setVisibility(View.VISIBLE);
            TextView returnTv=(TextView)holder.getView(R.id.orderproduct_return);
            // The status is compared with equals on the status itself, so a line must carry a
            // non-null status when the button is shown; unknown statuses fall through to the
            // after-sales label.
            if (orderItem.getStatus().equals("waitRefund")){
                returnTv.setText("退款中");
            }else if (orderItem.getStatus().equals("RefundFinish")){
                returnTv.setText("退款成功");
            }else if (orderItem.getStatus().equals("RefundRefuse")){
                returnTv.setText("退款被拒绝");
            }else {
                returnTv.setText("申请售后");
            }
            // The click listener is set again on each bind and captures this line's item, so a
            // reused view reports its current line, not an earlier one.
            returnTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (orderItemClickListener!=null){
                        orderItemClickListener.onReturnProductClick(orderItem.getStatus(),orderItem);
                    }

                }
            });
        }else { returnLayout.setVisibility(View.GONE);}

    }



    /**
     * Fills the compact row; unlike the full row, it shows the name from the order line and the
     * original price, with no picture.
     */
    private void updateSimpleOrderView(BaseRecyclerViewHolder holder, OrderItemBean orderItem, int position) {
        TextView productNameTv=(TextView)holder.getView(R.id.ordersimple_productname);
        TextView guigeTv=(TextView)holder.getView(R.id.ordersimple_guige);
        TextView orderNumber=(TextView)holder.getView(R.id.simple_orderNumber);
        PriceTextView orderItemPrice=(PriceTextView)holder.getView(R.id.simple_itemPrice);

        RecyclerView exchangeRv=(RecyclerView)holder.getView(R.id.simpleorderList_exchangeRv);
        boolean showCommonName = getApp().getAppConfigMapList().containsKey("showCommonName") ? Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName")) : false;
        productNameTv.setText(orderItem.getProductname());
        // getProduct() must return a product here, since the spec is read from it without a check.
        guigeTv.setText("规格："+orderItem.getProduct().getGuige(showCommonName));
        if (getApp().getSalePriceType() == 1) {
            orderNumber.setText("x" + orderItem.showNumber());
        } else {
            orderNumber.setText("x" + orderItem.getNumber());
        }

        orderItemPrice.setPriceText(orderItem.showOriginalprice(getApp().getSalePriceType(),getApp().getScalenumber()));


          LinearLayoutManager manager=new LinearLayoutManager(mContext);
          manager.setOrientation(RecyclerView.VERTICAL);
          exchangeRv.setLayoutManager(manager);
        ItemOrderitemExchangeAdapter itemOrderitemExchangeAdapter = new ItemOrderitemExchangeAdapter(mContext, orderItem.getExchangeItemList());
        // The nested list's layout comes from the "orderListShowType" config value; a missing key
        // gives ORDER_NOMAL_SHOW, and a value that is not an integer makes parseInt throw.
        itemOrderitemExchangeAdapter.setShowType(getApp().getAppConfigMapList().containsKey("orderListShowType") ? Integer.parseInt(getApp().getAppConfigMapList().get("orderListShowType")) : ItemOrderitemExchangeAdapter.ORDER_NOMAL_SHOW);
          exchangeRv.setAdapter(itemOrderitemExchangeAdapter);

        //退货退款按钮判断
        LinearLayout returnLayout=(LinearLayout)holder.getView(R.id.orderproduct_state);
        if (isShowItemButton){
            returnLayout.setVisibility(View.VISIBLE);
            TextView returnTv=(TextView)holder.getView(R.id.orderproduct_return);
            if (orderItem.getStatus().equals("waitRefund")){
                returnTv.setText("退款中");
            }else if (orderItem.getStatus().equals("RefundFinish")){
                returnTv.setText("退款成功");
            }else if (orderItem.getStatus().equals("RefundRefuse")){
                returnTv.setText("退款被拒绝");
            }else {
                returnTv.setText("申请售后");
            }
            returnTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (orderItemClickListener!=null){
                        orderItemClickListener.onReturnProductClick(orderItem.getStatus(),orderItem);
                    }

                }
            });
        }else { returnLayout.setVisibility(View.GONE);}


    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, OrderItemBean item, int position) {
        // Uses the same test as getLayoutResourseId, so each update method only looks up view ids
        // that exist in the layout it was given.
        if (showType==ORDER_SIMPLE_SHOW){
            updateSimpleOrderView(holder,item,position);
        }else {
            updateNomalOrderItemsView(holder,item,position);
        }
    }

    @Override
    public void itemViewClickListener(OrderItemBean item, int position) {
        // Row taps are dropped when no listener is set.
        if (orderItemClickListener!=null){
            orderItemClickListener.onOrderItemClick(item,position);
        }
    }

    public interface IOrderItemClickListener{
        void onReturnProductClick(String status, OrderItemBean orderItem);

        void onOrderItemClick(OrderItemBean orderItem,int position);
    }
}
