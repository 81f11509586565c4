/*
 * Binds discount products for the home page: the first product image and the discount price for
 * the current sale price type. The price view also gets the product's company and the
 * "pricecompany" flag. The overridden setter stores the click listener in the inherited
 * recycleViewCliclListener field.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 特价适配器
 */

public class ItemHomeActionTejiaAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {
    public ItemHomeActionTejiaAdapter(Context context, List<ProductInfoBean> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_homeactiontejia;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean productInfoBean, int i) {
        ImageView imageView = (ImageView) holder.getView(R.id.home_tejiaPimg);
        PriceTextView tejiaPrice = (PriceTextView) holder.getView(R.id.home_tejiaPrice);

        // A missing key leaves the flag false; otherwise the config string is parsed as a boolean.
        boolean priceCompany = false;
        if (getApp().getAppConfigMapList().containsKey("pricecompany"))
            priceCompany = Boolean.parseBoolean((String) getApp().getAppConfigMapList().get("pricecompany"));
        int priceType = getApp().getSalePriceType();

        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), productInfoBean.getFirstProductImageName(), imageView);
        // Passes the discount price with the company and flag to PriceTextView, which decides how
        // they are shown.
        tejiaPrice.setPriceTextWithCompany(productInfoBean.getDiscountPrice(getApp().getSalePriceType()), productInfoBean.getCompany(), priceType, priceCompany);
    }

    @Override
    public void itemViewClickListener(ProductInfoBean productInfoBean, int i) {

    }

    /**
     * Writes straight to the inherited field, which the base adapter reads for row clicks.
     */
    @Override
    public void setRecycleViewCliclListener(onRecycleViewCliclListener recycleViewCliclListener) {
        this.recycleViewCliclListener = recycleViewCliclListener;
    }
}
