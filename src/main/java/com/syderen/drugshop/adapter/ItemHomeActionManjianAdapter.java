/*
 * Binds products in a home promotion grid: an image, then either the full-reduction description or
 * the discount price. The choice depends on which activity the product carries.
 * ItemHomeActivityAdapter uses it for products of both kinds.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 满减适配器
 */

public class ItemHomeActionManjianAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {
    public ItemHomeActionManjianAdapter(Context context, List<ProductInfoBean> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_homeactionmanjian;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean productInfoBean, int i) {
        ImageView imageView = (ImageView) holder.getView(R.id.home_manjianPimg);
        TextView manjianDes = (TextView) holder.getView(R.id.home_manjianActionDes);
        PriceTextView tejiaPrice = (PriceTextView) holder.getView(R.id.home_tejiaPrice);

        // Loads the product's first image from the app server into the row.
        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), productInfoBean.getFirstProductImageName(), imageView);


        // A missing key leaves the flag false; otherwise the config string is parsed as a boolean.
        boolean priceCompany = false;
        if (getApp().getAppConfigMapList().containsKey("pricecompany"))
            priceCompany = Boolean.parseBoolean((String) getApp().getAppConfigMapList().get("pricecompany"));
        int priceType = getApp().getSalePriceType();

        // 判断满减还是特价
        if (productInfoBean.getActivityFullreduction()!=null){
            // Full reduction is checked first, so a product with both activities shows only its
            // description, and the price view is hidden.
            tejiaPrice.setVisibility(View.GONE);
            manjianDes.setText(productInfoBean.getActivityTitleDes());
            manjianDes.setVisibility(View.VISIBLE);
        }else if (productInfoBean.getActivityDiscount()!=null){
            // 特价
            tejiaPrice.setPriceTextWithCompany(productInfoBean.getDiscountPrice (getApp().getSalePriceType()), productInfoBean.getCompany(), priceType, priceCompany);
            // A product with a discount but no full reduction shows the discount price for the
            // current sale price type, and its description is hidden.
            tejiaPrice.setVisibility(View.VISIBLE);
            manjianDes.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing; click handling for this grid is set through setRecycleViewCliclListener.
     */
    @Override
    public void itemViewClickListener(ProductInfoBean productInfoBean, int i) {

    }
}
