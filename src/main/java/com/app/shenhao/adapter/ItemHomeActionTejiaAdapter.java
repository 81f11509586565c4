/*
 * Binds each special-offer product to its image and its discounted price. The price is computed
 * from the app's sale price type and scale number, and the unit is added when the "pricecompany"
 * setting is true.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 首页特价商品展示数据适配器
 */
public class ItemHomeActionTejiaAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    public ItemHomeActionTejiaAdapter(Context context, List<ProductInfoBean> datas) {
        super(context, datas);
    }
    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_homeactiontejia;
    }

    @Override
    public void setRecycleViewCliclListener(onRecycleViewCliclListener listener) {
        this.recycleViewCliclListener = listener;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean data, int position) {
        ImageView productIv = (ImageView) holder.getView(R.id.home_tejiaPimg);
        PriceTextView priceTv = (PriceTextView) holder.getView(R.id.home_tejiaPrice);
        boolean showPriceCompanyFlag = false;
        //系统设置，是否在价格后面显示商品单位
        if (getApp().getAppConfigMapList().containsKey("pricecompany"))
            showPriceCompanyFlag = Boolean.parseBoolean(getApp().getAppConfigMapList().get("pricecompany"));
        getApp().getSalePriceType();

        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(),data.getFirstProductImageName(),productIv);
        // Unlike the full-reduction adapter, the price is always shown here, whatever activity the
        // product has.
        priceTv.setPriceTextWithCompany(data.getDiscountPrice(getApp().getSalePriceType(), getApp().getScalenumber()), data.getCompany(), showPriceCompanyFlag);
    }

    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {

    }
}
