/*
 * Binds each product to its image and one promotion line. A full-reduction activity shows its
 * description and hides the price. A discount activity shows the discounted price, optionally
 * followed by the unit, and hides the description. Taps are ignored.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 首页满减商品展示数据适配器
 */
public class ItemHomeActionManjianAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    public ItemHomeActionManjianAdapter(Context context, List<ProductInfoBean> datas) {
        super(context, datas);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_homeactionmanjian;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean data, int position) {
        ImageView productIv = (ImageView) holder.getView(R.id.home_manjianPimg);
        TextView actionDes = (TextView) holder.getView(R.id.home_manjianActionDes);
        PriceTextView priceTv = (PriceTextView) holder.getView(R.id.home_tejiaPrice);

        // The image comes from the app server URL and the product's first image name.
        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), data.getFirstProductImageName(), productIv);
        boolean showPriceCompanyFlag = false;
        //系统设置，是否在价格后面显示商品单位
        if (getApp().getAppConfigMapList().containsKey("pricecompany"))
            showPriceCompanyFlag = Boolean.parseBoolean(getApp().getAppConfigMapList().get("pricecompany"));

        getApp().getSalePriceType();
        // Full reduction wins when both activities are set. With neither set, both views keep
        // whatever visibility and text they already had.
        if (data.getActivityFullreduction() != null) {
            priceTv.setVisibility(View.GONE);
            actionDes.setText(data.getActivityTitleDes());
            actionDes.setVisibility(View.VISIBLE);
        } else if (data.getActivityDiscount() != null) {
            priceTv.setPriceTextWithCompany(data.getDiscountPrice(getApp().getSalePriceType(), getApp().getScalenumber()), data.getCompany(), showPriceCompanyFlag);
            priceTv.setVisibility(View.VISIBLE);
            actionDes.setVisibility(View.GONE);
        }
    }

    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {

    }

}
