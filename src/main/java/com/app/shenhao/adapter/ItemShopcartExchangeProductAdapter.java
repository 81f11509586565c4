/*
 * Lists order items in one of two layouts chosen by showType. The simple layout shows the name,
 * the quantity and the promoted price. The normal layout adds the product image, a composed
 * product name, and an out-of-stock marker driven by computed stock. getItemViewType returns
 * showType for every position, and both getLayoutResourseId and convert branch on that same field.
 * As a result, the inflated layout matches the binding path as long as setShowType is called
 * before rows are created.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemShopcartExchangeProductAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {

    public static final int ORDER_SIMPLE_SHOW=0;
    public static final int ORDER_NOMAL_SHOW=1;
    /**
     * Defaults to the normal layout when setShowType is never called.
     */
    private int showType=ORDER_NOMAL_SHOW;
     private int priceType=getApp().getSalePriceType();

    public ItemShopcartExchangeProductAdapter(Context context, List<OrderItemBean> strList) {
        super(context, strList);
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    public int getItemViewType(int position) {
        return showType;
    }

    @Override
    protected int getLayoutResourseId() {
        if(showType==ORDER_SIMPLE_SHOW){
            return R.layout.item_orderexchangesimple;
        }else {
            return R.layout.item_shopcartexchangeproduct;
        }
    }

    private void updateNomalView(BaseRecyclerViewHolder holder, OrderItemBean data, int position){
        ImageView productPic=holder.getView(R.id.itemExchange_ProductPic);
        ImageView outstockImageView=holder.getView(R.id.itemExchange_outstockPic);
        // Hidden first so a recycled row does not keep an earlier item's marker; it is shown again
        // below only when stock is zero or less.
        outstockImageView.setVisibility(View.GONE);
        TextView nameView=holder.getView(R.id.itemExchange_ProductName);
        PriceTextView priceView=holder.getView(R.id.itemExchange_ProductPrice);
        TextView numberView=holder.getView(R.id.itemExchange_ProductNumber);

        ProductInfoBean productInfoBean=data.getProduct();
        ProductInfoBean.glideProductImage(mContext,
                getApp().getAppServerUrl(),
                productInfoBean.getFirstProductImageName(),
                productPic);
        // A product whose company id is 15 gets false as the second argument of
        // getSyntheticalName; any other company id gets true.
        if(productInfoBean.getCompanyid()==15){
            nameView.setText(productInfoBean.getSyntheticalName(getApp().getPackshowName(),false));
        }else {
            nameView.setText(productInfoBean.getSyntheticalName(getApp().getPackshowName(),true));
        }

        priceView.setPriceText(data.showPromoteprice(
                getApp().getSalePriceType(),
                getApp().getScalenumber()
        ));

        // When the sale price type is 1, the quantity comes from showNumber(); any other type
        // shows the raw getNumber(), for example "x" followed by that number.
        if(getApp().getSalePriceType()==1){
            numberView.setText("x"+data.showNumber());
        }else {
            numberView.setText("x"+data.getNumber());
        }

        // Stays false unless the config map holds "limitStock". Boolean.parseBoolean turns any
        // value other than "true", ignoring case, into false.
        boolean lowstockBool=false;
        if(getApp().getAppConfigMapList().containsKey("limitStock")){
            lowstockBool=Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock"));
        }
        boolean checkstockBool=getApp().isCheckStock();
        // Stock depends on the base company id, the check-stock flag, the limit-stock flag, the
        // user's stock region and the sale price type; a result of 0 or below reveals the marker.
        float stock =productInfoBean.showStock(
                getApp().getBasicCompanyID(),
                checkstockBool,
                lowstockBool,
                getApp().getUserInfo().getUseStockRegion(),
                getApp().getSalePriceType());
        if(stock<=0){
            outstockImageView.setVisibility(View.VISIBLE);
        }
    }

    private void updateSimpleView(BaseRecyclerViewHolder holder, OrderItemBean data, int position){
        TextView nameTv=holder.getView(R.id.simpleexitem_name);
        TextView numberTv=holder.getView(R.id.simpleexitem_number);
        PriceTextView priceTextView=holder.getView(R.id.simpleexitem_price);

        // The simple row reads the name stored on the order item itself, not the product bean's
        // composed name.
        nameTv.setText(data.getProductname());

        if(getApp().getSalePriceType()==1){
            numberTv.setText("x"+data.showNumber());
        }else {
            numberTv.setText("x"+data.getNumber());
        }

        priceTextView.setPriceText(data.showPromoteprice(
                getApp().getSalePriceType(),
                getApp().getScalenumber()
        ));
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, OrderItemBean data, int position) {
        // Uses the same test as getLayoutResourseId, so each binding path looks up only the view
        // ids that exist in its own layout.
        if(showType==ORDER_SIMPLE_SHOW){
            updateSimpleView(holder,data,position);
        }else {
            updateNomalView(holder,data,position);
        }
    }

    @Override
    public void itemViewClickListener(OrderItemBean data, int position) {

    }
}
