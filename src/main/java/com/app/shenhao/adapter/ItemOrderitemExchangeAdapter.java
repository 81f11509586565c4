/*
 * Renders the exchange items attached to one order line, used as the nested list inside
 * ItemOrderItemAdapter rows. showType picks between a full layout with a product picture and a
 * compact text-only layout; it must be set before the list is bound, because it decides both the
 * layout and which update method convert calls. Both layouts show the product name, the count and
 * the promote price, using the app's sale price type and scale number.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemOrderitemExchangeAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {
    /**
     * Same values as in ItemOrderItemAdapter, so a config value can be passed to either adapter.
     */
    public static final int ORDER_NOMAL_SHOW=1;
    public static final int ORDER_SIMPLE_SHOW=0;

    private int showType=ORDER_NOMAL_SHOW;

    private int priceType=getApp().getSalePriceType();

    public ItemOrderitemExchangeAdapter(Context context, List<OrderItemBean> datas) {
        super(context, datas);
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row returns the one shared showType, keeping holders of the two layouts apart if
        // the type changes.
        return showType;
    }

    @Override
    protected int getLayoutResourseId() {
        // Any value other than ORDER_SIMPLE_SHOW gives the full layout.
        if (showType==ORDER_SIMPLE_SHOW){
            return R.layout.item_orderexchangesimple;
        }
        return R.layout.item_orderitemexchange;

    }

    private void updateNomalView(BaseRecyclerViewHolder holder, OrderItemBean orderItemBean, int position) {
        ImageView productPic=(ImageView)holder.getView(R.id.oie_productPic);
        TextView productName=(TextView)holder.getView(R.id.oie_productName);
        PriceTextView productPrice=(PriceTextView)holder.getView(R.id.oie_productPrice);
        TextView productNumber=(TextView)holder.getView(R.id.oie_productNumber);

        ProductInfoBean product=orderItemBean.getProduct();

        ProductInfoBean.glideProductImage(mContext,getApp().getAppServerUrl(),product.getFirstProductImageName(),productPic);
        // Company id 15 passes false as the second argument of getSyntheticalName; other ids pass
        // true. The same rule is used in updateSimpleView and ItemOrderItemAdapter.
        if(product.getCompanyid() == 15){
            productName.setText(product.getSyntheticalName(getApp().getPackshowName(),false));
        }else {
            productName.setText(product.getSyntheticalName(getApp().getPackshowName(),true));
        }

        productPrice.setPriceText(orderItemBean.showPromoteprice(getApp().getSalePriceType(),getApp().getScalenumber()));

        // Sale price type 1 shows showNumber(); other types show getNumber().
        if (getApp().getSalePriceType()==1){
            productNumber.setText("x"+orderItemBean.showNumber());
        }else {
            productNumber.setText("x"+orderItemBean.getNumber());
        }

    }

    /**
     * Same data as updateNomalView without the picture; getProduct() must not be null, because it
     * is read twice without a check.
     */
    private void updateSimpleView(BaseRecyclerViewHolder holder, OrderItemBean orderItemBean, int position) {
        TextView productNameTv=(TextView)holder.getView(R.id.simpleexitem_name);
        TextView numberTv=(TextView)holder.getView(R.id.simpleexitem_number);
        PriceTextView priceBean=(PriceTextView)holder.getView(R.id.simpleexitem_price);

        if(orderItemBean.getProduct().getCompanyid() == 15){
            productNameTv.setText(orderItemBean.getProduct().getSyntheticalName(getApp().getPackshowName(),false));
        }else {
            productNameTv.setText(orderItemBean.getProduct().getSyntheticalName(getApp().getPackshowName(),true));
        }

        if (getApp().getSalePriceType()==1){
            numberTv.setText("x"+orderItemBean.showNumber());
        }else {
            numberTv.setText("x"+orderItemBean.getNumber());
        }

        priceBean.setPriceText(orderItemBean.showPromoteprice(getApp().getSalePriceType(),getApp().getScalenumber()));
    }

    @Override
    public void convert(BaseRecyclerViewHolder helper, OrderItemBean item, int position) {
        if (showType==ORDER_SIMPLE_SHOW){
            updateSimpleView(helper,item,position);
        }else {
            updateNomalView(helper,item,position);
        }
    }

    @Override
    public void itemViewClickListener(OrderItemBean item, int position) {

    }
}
