/*
 * Binds order items on an order confirmation list in one of two layouts, simple or normal, chosen
 * by showType. The same field gives the view type, the layout resource and the bind method that
 * convert calls, so the view ids looked up always match the inflated layout. Each row fills its
 * name, price and quantity from the item's product. It also nests a vertical list of the item's
 * exchange items, using an ItemShopcartExchangeProductAdapter that is given the same showType.
 * Price text depends on the "pricecompany" app config flag and the app's sale price type. In the
 * normal layout only, a points flag can replace the price with a points figure.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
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

/**
 * 确认单商品
 */
public class ItemConfirmProductAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {

    /**
     * View type and layout selector for the compact row; also passed on to the nested exchange
     * adapter.
     */
    public static final int ORDER_SIMPLE_SHOW = 0x0;
    public static final int ORDER_NOMAL_SHOW = 0x1;

    /**
     * Defaults to the normal layout, so setShowType is needed only for the simple one.
     */
    private int showType=ORDER_NOMAL_SHOW;
    /**
     * Only the normal layout reads this flag; the simple layout always shows the money price.
     * Setting it does not refresh rows that are already bound.
     */
    public void setJifenChange(boolean jifenChange) {
        isJifenChange = jifenChange;
    }

    private boolean isJifenChange;

    public ItemConfirmProductAdapter(Context context, List<OrderItemBean> data) {
        super(context, data);
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same type, 0 or 1, so all rows of one adapter share a single
        // layout.
        return showType;
    }

    @Override
    protected int getLayoutResourseId() {
        // Must agree with convert: the simple layout is paired with updateSimpleView's ids and the
        // normal one with updateNomalView's ids.
        if (showType==ORDER_SIMPLE_SHOW){
            return R.layout.item_simpleconfirmproduct;
        }else {
            return R.layout.item_confirmproduct;
        }
    }

    @Override
    public void convert(BaseRecyclerViewHolder vh, OrderItemBean data, int position) {
        if (showType==ORDER_SIMPLE_SHOW){
            updateSimpleView(vh,data,position);
        }else {
            updateNomalView(vh,data,position);
        }
    }

    /**
     * 普通单详单确认单
     * @param vh
     * @param data
     * @param position
     */
    private void updateNomalView(BaseRecyclerViewHolder vh, OrderItemBean data, int position) {

        boolean isShowCompany;
        // A missing key gives false, and Boolean.parseBoolean is true only for the text "true" in
        // any case, so "1", "yes" or null also give false.
        if (getApp().getAppConfigMapList().containsKey("pricecompany")) {
            isShowCompany = Boolean.parseBoolean((String) getApp().getAppConfigMapList().get("pricecompany"));
        } else {
            isShowCompany = false;
        }
        // The sale price type picks which price the product returns, how the price text is
        // formatted, and which quantity is shown below.
        int priceType=getApp().getSalePriceType();
        ImageView confirmProductPic = vh.getView(R.id.confirm_product_pic);
        TextView tvSpec = vh.getView(R.id.confirm_pro_name);
        PriceTextView tvPrice = vh.getView(R.id.confirm_product_price);
        TextView tvJifen = vh.getView(R.id.confirm_product_Jifen);
        TextView tvNum = vh.getView(R.id.confirmNum);
        RecyclerView exchangeRecyclerView = vh.getView(R.id.confirmorder_exchangeRv);
        // A new layout manager and adapter are made on each bind, so a recycled holder never keeps
        // the exchange list of the row it showed before.
        LinearLayoutManager manager = new LinearLayoutManager(this.mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        exchangeRecyclerView.setLayoutManager(manager);
        ItemShopcartExchangeProductAdapter adapter = new ItemShopcartExchangeProductAdapter(mContext, data.getExchangeItemList());
        adapter.setShowType(showType);
        exchangeRecyclerView.setAdapter(adapter);
        ProductInfoBean productInfoBean = data.getProduct();
        String image=productInfoBean.getFirstProductImageName();
        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(),
                image, confirmProductPic);

        // A company id of exactly 15 builds the name with false as the second argument; every
        // other id passes true.
        if (productInfoBean.getCompanyid()==15){
            tvSpec.setText(productInfoBean.getSyntheticalName(mContext,false));
        }else {
            tvSpec.setText(productInfoBean.getSyntheticalName(mContext,true));
        }
        // In points mode the price view is hidden and the integral price is shown with the suffix
        // 积分, so an integral price of 200 reads "200积分". Both views get an explicit visibility in
        // each branch because holders are reused.
        if (isJifenChange){
            tvPrice.setVisibility(View.GONE);
            tvJifen.setVisibility(View.VISIBLE);
            tvJifen.setText(productInfoBean.getIntegralprice()+"积分");
        }else {
            tvPrice.setVisibility(View.VISIBLE);
            tvJifen.setVisibility(View.GONE);
            tvPrice.setPriceTextWithCompany(productInfoBean.getDiscountPrice(getApp().getSalePriceType()),productInfoBean.getCompany(),priceType,isShowCompany);
        }
        //盒零转化
        if (getApp().getSalePriceType() == 1){
            // With sale price type 1 the count comes from showNumber(), otherwise from
            // getNumber(); a raw number of 3 reads "x3".
            tvNum.setText("x"+data.showNumber());
        }else {
            tvNum.setText("x"+data.getNumber());
        }
    }

    /**
     * 简单单详单确认单
     * @param vh
     * @param data
     * @param position
     */
    private void updateSimpleView(BaseRecyclerViewHolder vh, OrderItemBean data, int position) {
        // The compact row has no image and no points view, so isJifenChange has no effect here.
        TextView tvSpec = vh.getView(R.id.simpleconfirm_name);
        TextView tvNum = vh.getView(R.id.simpleconfirm_num);
        PriceTextView tvPrice = vh.getView(R.id.simpleconfirm_price);
        // The compact layout must also contain a view with this nested list id, or the binding
        // below fails.
        RecyclerView exchangeRecyclerView = vh.getView(R.id.confirmorder_exchangeRv);

        //显示零售价或销售价
        boolean isShowCompany;
        if (getApp().getAppConfigMapList().containsKey("pricecompany")) {
            isShowCompany = Boolean.parseBoolean((String) getApp().getAppConfigMapList().get("pricecompany"));
        } else {
            isShowCompany = false;
        }
        int priceType=getApp().getSalePriceType();

        ProductInfoBean productInfoBean = data.getProduct();
        if (productInfoBean.getCompanyid()==15){
            tvSpec.setText(productInfoBean.getSyntheticalName(mContext,false));
        }else {
            tvSpec.setText(productInfoBean.getSyntheticalName(mContext,true));
        }
        // The discounted price is always shown here, whatever the points flag says.
        tvPrice.setPriceTextWithCompany(productInfoBean.getDiscountPrice(getApp().getSalePriceType()),productInfoBean.getCompany(),priceType,isShowCompany);

        //盒零转化
        if (getApp().getSalePriceType() == 1){
            tvNum.setText("x"+data.showNumber());
        }else {
            tvNum.setText("x"+data.getNumber());
        }

        LinearLayoutManager manager = new LinearLayoutManager(this.mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        exchangeRecyclerView.setLayoutManager(manager);
        ItemShopcartExchangeProductAdapter adapter = new ItemShopcartExchangeProductAdapter(mContext, data.getExchangeItemList());
        adapter.setShowType(showType);
        exchangeRecyclerView.setAdapter(adapter);

    }

    @Override
    public void itemViewClickListener(OrderItemBean data, int position) {

    }
}
