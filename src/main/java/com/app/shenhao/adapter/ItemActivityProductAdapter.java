/*
 * Binds one product tile per row, made up of its first image, loaded from the app server URL, and
 * an optional activity price.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemActivityProductAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {
    public ItemActivityProductAdapter(Context mContext, List<ProductInfoBean> mItems) {
        super(mContext, mItems);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_activityproduct;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean productInfoBean, int position) {
        ImageView productimage=(ImageView)holder.getView(R.id.productSingle);
        TextView productprice=(TextView)holder.getView(R.id.activityProductPrice);
        ProductInfoBean.glideProductImage(mContext,getApp().getAppServerUrl(),productInfoBean.getFirstProductImageName(),productimage);
        //获取满减信息
        if (productInfoBean.getActivityFullreduction() != null) {
            productprice.setVisibility(View.GONE);
        } else {
            if (productInfoBean.getActivityDiscount() != null) {
                // The discount price depends on the app-wide sale price type and scale number.
                productprice.setText("¥" + productInfoBean.getDiscountPrice(getApp().getSalePriceType(),getApp().getScalenumber()));
                productprice.setVisibility(View.VISIBLE);
            } else {
                productprice.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void itemViewClickListener(ProductInfoBean productInfoBean, int position) {

    }
}
