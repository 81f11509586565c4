/*
 * Binds each order line on the order-confirmation screen in one of two layouts, full or simple.
 * The layout is chosen by showType, which also serves as every row's view type. convert sends each
 * row to updateNomalView or updateSimpleView according to showType. Both paths read the same
 * app-wide settings: the price-unit config flag, the sale price type and the scale number. Both
 * show either a money price or an integral price, depending on isJifenChange. Each row also builds
 * a nested vertical list of its exchange items, passing the current showType down to it.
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
import com.app.shenhao.data.ActivityData;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 确认页的商品适配器
 */
public class ItemConfirmProductAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {

    /**
     * When true, rows show the product's integral price with the 积分 suffix instead of a money
     * price, and the promoted unit price comparison is skipped.
     */
    private boolean isJifenChange;//用于判断是否是积分购
    /**
     * Only the value ORDER_SIMPLE_SHOW (0) picks the simple layout; any other value, not just
     * ORDER_NOMAL_SHOW, falls through to the full layout and full bind path.
     */
    private int showType = ORDER_NOMAL_SHOW;
    public static final int ORDER_SIMPLE_SHOW = 0;
    public static final int ORDER_NOMAL_SHOW = 1;
    public ItemConfirmProductAdapter(Context context, List<OrderItemBean> datas) {
        super(context, datas);
    }

    /**
     * Only stores the flag; rows bound after this call use the new value.
     */
    public void setJifenChange(boolean jifenChange) {
        isJifenChange = jifenChange;
    }

    /**
     * Changes both the layout id and the view type reported for every row, so set it before rows
     * are bound.
     */
    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * Every row reports the same type, showType. RecyclerView pools holders by view type, so
     * holders inflated under one mode are not reused for the other mode's layout.
     */
    @Override
    public int getItemViewType(int position) {
        return showType;
    }

    @Override
    protected int getLayoutResourseId() {
        if(showType == ORDER_SIMPLE_SHOW){
            return R.layout.item_simpleconfirmproduct;
        }else{
            return R.layout.item_confirmproduct;
        }
    }

    //标准显示布局
    private void updateNomalView(BaseRecyclerViewHolder holder, OrderItemBean dataItem, int position) {
        // Boolean.parseBoolean is true only for the text "true" in any case, so a missing key, a
        // null value or any other text leaves the company unit hidden next to the price.
        boolean isShow = false;
        if(getApp().getAppConfigMapList().containsKey("pricecompany")){
            String value = getApp().getAppConfigMapList().get("pricecompany");
            isShow = Boolean.parseBoolean(value);
        }
        int salePriceType = getApp().getSalePriceType();
        ImageView confirm_product_pic = holder.getView(R.id.confirm_product_pic);
        TextView confirm_pro_name = holder.getView(R.id.confirm_pro_name);
        TextView confirm_pro_norm = holder.getView(R.id.confirm_pro_norms);
        TextView confirm_activityDes = holder.getView(R.id.confirm_activityDes);
        // Hidden first because holders are recycled; a tag set for an earlier product would
        // otherwise stay visible when this product has no matching activity.
        confirm_activityDes.setVisibility(View.GONE);
        PriceTextView confirm_price = holder.getView(R.id.confirm_product_price);
        LinearLayout discountDanjiaLy = holder.getView(R.id.discountDanjiaLy);
        PriceTextView realPayPrice = holder.getView(R.id.realPayPrice);
        TextView confirm_jifen = holder.getView(R.id.confirm_product_Jifen);
        TextView confirmNum = holder.getView(R.id.confirmNum);
        RecyclerView exchangeRv = holder.getView(R.id.confirmorder_exchangeRv);
        // A fresh layout manager and exchange adapter are built on every bind. The nested list
        // therefore always reflects this row's exchange items and the current showType.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        exchangeRv.setLayoutManager(linearLayoutManager);
        ItemShopcartExchangeProductAdapter adapter = new ItemShopcartExchangeProductAdapter(mContext, dataItem.getExchangeItemList());
        adapter.setShowType(showType);
        exchangeRv.setAdapter(adapter);


        ProductInfoBean productInfo = dataItem.getProduct();
        String imgUrl = productInfo.getFirstProductImageName();
        ProductInfoBean.glideProductImage(mContext,getApp().getAppServerUrl(), imgUrl,confirm_product_pic);
        // Company id 15 is the only case where false is passed as the second argument when
        // building the display name; every other company passes true.
        if(productInfo.getCompanyid() == 15){
            confirm_pro_name.setText(productInfo.getSyntheticalName(getApp().getPackshowName(),false));
        }else{
            confirm_pro_name.setText(productInfo.getSyntheticalName(getApp().getPackshowName(),true));
        }
        // Same parsing rule as pricecompany: the common name is included in the spec text only
        // when the config value reads "true".
        boolean showCommonName = false;
        if (getApp().getAppConfigMapList().containsKey("showCommonName")){
            String value = getApp().getAppConfigMapList().get("showCommonName");
            showCommonName = Boolean.parseBoolean(value);
        }
        confirm_pro_norm.setText(productInfo.getGuige(showCommonName));
        //活动标签

        if(productInfo.getActivitytype() != null && productInfo.getActivityid() != 0) {
            if (productInfo.getActivitytype().equals(ActivityData.DISCOUNT)) {
                confirm_activityDes.setText("限时特价");
                confirm_activityDes.setVisibility(View.VISIBLE);
            } else {
                if (productInfo.getActivitytype().equals(ActivityData.FULLREDUCTION) && productInfo.getActivityFullreduction() != null) {
                    confirm_activityDes.setText(productInfo.getActivityFullreduction().getFullDesContent());
                    confirm_activityDes.setVisibility(View.VISIBLE);
                }
            }
        }

        if(isJifenChange){
            //积分兑换
            confirm_price.setVisibility(View.GONE);
            confirm_jifen.setVisibility(View.VISIBLE);
            confirm_jifen.setText(productInfo.getIntegralprice() + "积分");
        }else {
            //普通价格
            float price = productInfo.getDiscountPrice(getApp().getSalePriceType(),getApp().getScalenumber());
            confirm_price.setVisibility(View.VISIBLE);
            confirm_jifen.setVisibility(View.GONE);
            confirm_price.setPriceTextWithCompany(price,productInfo.getCompany(),isShow);
            //----------------优惠单价设置---------------
            float showPromotePrice = dataItem.showPromoteprice(salePriceType,getApp().getScalenumber());
            // The extra 0.01 keeps float rounding from showing a discount line for equal prices.
            // For example, price 10.00 with promote 9.50 gives 10.00 > 9.51, so the line is shown.
            // With promote 9.995, 10.00 > 10.005 is false, so it stays hidden.
            if(price > showPromotePrice + 0.01f){
                realPayPrice.setPriceText(showPromotePrice);
                discountDanjiaLy.setVisibility(View.VISIBLE);
            }else{
                discountDanjiaLy.setVisibility(View.GONE);
            }
        }

        // Sale price type 1 shows the count from showNumber(); every other type shows the raw
        // getNumber().
        if(getApp().getSalePriceType() == 1){
            confirmNum.setText("x" +dataItem.showNumber());
        }else{
            confirmNum.setText("x" +dataItem.getNumber());
        }

    }

    //简易显示布局
    private void updateSimpleView(BaseRecyclerViewHolder holder, OrderItemBean dataItem, int position) {
        TextView confirm_pro_name = holder.getView(R.id.simpleconfirm_name);
        TextView confirm_pro_num = holder.getView(R.id.simpleconfirm_num);
        TextView confirm_activityDes = holder.getView(R.id.simpleconfirm_activityDes);
        confirm_activityDes.setVisibility(View.GONE);
        PriceTextView confirm_pro_price = holder.getView(R.id.simpleconfirm_price);
        LinearLayout discountDanjiaLy = holder.getView(R.id.discountDanjiaLy);
        TextView confirm_pro_jifen = holder.getView(R.id.confirm_product_Jifen);
        // Hidden up front so a recycled holder that showed integral prices does not keep that text
        // when the row is now priced in money.
        confirm_pro_jifen.setVisibility(View.GONE);
        PriceTextView realPayPrice = holder.getView(R.id.realPayPrice);
        RecyclerView exchangeRv = holder.getView(R.id.confirmorder_exchangeRv);

        boolean isShow = false;
        if(getApp().getAppConfigMapList().containsKey("pricecompany")){
            String value = getApp().getAppConfigMapList().get("pricecompany");
            isShow = Boolean.parseBoolean(value);
        }

        int salePriceType = getApp().getSalePriceType();

        ProductInfoBean productInfo = dataItem.getProduct();
        if(productInfo.getCompanyid() == 15){
            confirm_pro_name.setText(productInfo.getSyntheticalName(getApp().getPackshowName(),false));
        }else{
            confirm_pro_name.setText(productInfo.getSyntheticalName(getApp().getPackshowName(),true));
        }
        // Computed before the branch but used only in money mode, both for the displayed price and
        // for the promoted price comparison below.
        float price = productInfo.getDiscountPrice(getApp().getSalePriceType(),getApp().getScalenumber());
        //--------------数量---------------------
        if(getApp().getSalePriceType() == 1){
            confirm_pro_num.setText("x" +dataItem.showNumber());
        }else{
            confirm_pro_num.setText("x" +dataItem.getNumber());
        }

        // Integral mode hides both the price and the discounted unit price row, so neither stays
        // visible from a previous bind of this holder.
        if (isJifenChange) {//积分兑换
            confirm_pro_price.setVisibility(View.GONE);
            discountDanjiaLy.setVisibility(View.GONE);
            confirm_pro_jifen.setVisibility(View.VISIBLE);
            confirm_pro_jifen.setText(productInfo.getIntegralprice() + "积分");
        } else {
            //单价
            confirm_pro_price.setPriceTextWithCompany(price, productInfo.getCompany(), isShow);
            //----------------活动标签设置---------------
            if(productInfo.getActivitytype() != null && productInfo.getActivityid() != 0) {
                if (productInfo.getActivitytype().equals(ActivityData.DISCOUNT)) {
                    confirm_activityDes.setText("限时特价");
                    confirm_activityDes.setVisibility(View.VISIBLE);
                } else {
                    if (productInfo.getActivitytype().equals(ActivityData.FULLREDUCTION)  && productInfo.getActivityFullreduction() != null) {
                        confirm_activityDes.setText(productInfo.getActivityFullreduction().getFullDesContent());
                        confirm_activityDes.setVisibility(View.VISIBLE);
                    }
                }
            }
            //----------------优惠单价设置---------------
            float showPromotePrice = dataItem.showPromoteprice(salePriceType,getApp().getScalenumber());
            // Same one-cent threshold as the full layout: the lower paid unit price shows only
            // when it is more than 0.01 below the discounted price.
            if(price > showPromotePrice + 0.01f){
                realPayPrice.setPriceText(showPromotePrice);
                discountDanjiaLy.setVisibility(View.VISIBLE);
            }else{
                discountDanjiaLy.setVisibility(View.GONE);
            }
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        exchangeRv.setLayoutManager(linearLayoutManager);
        ItemShopcartExchangeProductAdapter adapter = new ItemShopcartExchangeProductAdapter(mContext, dataItem.getExchangeItemList());
        adapter.setShowType(showType);
        exchangeRv.setAdapter(adapter);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final OrderItemBean dataItem, int position) {

        // The layout was inflated from the same showType, so the chosen bind path always finds the
        // view ids it expects.
        if(showType == ORDER_SIMPLE_SHOW){
            updateSimpleView(holder,dataItem,position);
        }else{
            updateNomalView(holder,dataItem,position);
        }
    }

    @Override
    public void itemViewClickListener(OrderItemBean data, int position) {

    }

}
