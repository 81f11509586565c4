/*
 * Shows the exchange products offered with a main product: image, display name and promoted price.
 * Two flags set from outside control every row. isSatisfy shows or hides the add button.
 * isShowPrice switches between the price block and a placeholder text. Both flags default to
 * false, so until the setters are called the add button is hidden and the placeholder is shown.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 兑换商品适配器
 */

public class ItemDetailExchangeProductAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {
    /**
     * When false, the add button is hidden on every row.
     */
    private boolean isSatisfy;//表示主品起购是否满足
    /**
     * When true, rows show the price block; when false, they show the placeholder view in its
     * place.
     */
    boolean isShowPrice;
    public ItemDetailExchangeProductAdapter(Context context, List<ProductInfoBean> datas) {
        super(context, datas);
    }

    public void setShowPrice(boolean showPrice) {
        isShowPrice = showPrice;
    }

    public void setSatisfy(boolean satisfy) {
        isSatisfy = satisfy;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final ProductInfoBean data, int position) {
        // Boolean.parseBoolean yields true only for "true" in any case, so a missing key or any
        // other value leaves the price unit hidden.
        boolean isShow = false;
        if(getApp().getAppConfigMapList().containsKey("pricecompany")){
            String value = getApp().getAppConfigMapList().get("pricecompany");
            isShow = Boolean.parseBoolean(value);
        }
        getApp().getSalePriceType();

        LinearLayout ly_price = (LinearLayout) holder.getView(R.id.detailEx_priceLy);
        TextView priceGone = (TextView) holder.getView(R.id.detailEx_priceGone);
        ImageView imgProduct = (ImageView) holder.getView(R.id.exchange_PImg);
        TextView name = (TextView) holder.getView(R.id.exchange_PName);
        PriceTextView price = (PriceTextView) holder.getView(R.id.exchange_PPrice);
        ImageView add = (ImageView) holder.getView(R.id.exchange_PAdd);

        ProductInfoBean.glideProductImage(mContext,getApp().getAppServerUrl(),data.getFirstProductImageName(),imgProduct);
        name.setText(data.getSyntheticalName(getApp().getPackshowName(),true));
        // Uses getPromoteprice with the app's sale price type and scale number. The price is set
        // even when isShowPrice later hides its container.
        float singlePrice = data.getPromoteprice(getApp().getSalePriceType(),getApp().getScalenumber());
        price.setPriceTextWithCompany(singlePrice,data.getCompany(),isShow);
        if(isSatisfy){
            add.setVisibility(View.VISIBLE);
        }else{
            add.setVisibility(View.GONE);
        }

        if(isShowPrice){
            ly_price.setVisibility(View.VISIBLE);
            priceGone.setVisibility(View.GONE);
        }else{
            ly_price.setVisibility(View.GONE);
            priceGone.setVisibility(View.VISIBLE);
        }

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_detailexchangeproduct;
    }

    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {

    }

}
