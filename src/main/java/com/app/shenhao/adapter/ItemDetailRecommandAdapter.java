/*
 * Binds recommended products on a detail page: image, plain product name, discounted price and at
 * most one activity badge. Each bind first hides both badges. It then shows the discount label or
 * the full-reduction text according to the product's activity type and whether the matching
 * activity object is present. A single isShowPrice flag, false by default, switches every row
 * between the price block and a placeholder.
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
import com.app.shenhao.data.ActivityData;
import com.app.shenhao.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 商品推荐适配器
 */

public class ItemDetailRecommandAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    /**
     * Shared by all rows; the setter only stores the value, so it affects rows bound after the
     * call.
     */
    boolean isShowPrice;

    public ItemDetailRecommandAdapter(Context context, List<ProductInfoBean> datas) {
        super(context, datas);
    }

    public void setShowPrice(boolean showPrice) {
        isShowPrice = showPrice;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final ProductInfoBean data, int position) {

        LinearLayout ly_price = (LinearLayout) holder.getView(R.id.detailRe_PriceLy);
        TextView priceGone = (TextView) holder.getView(R.id.detailRe_priceGone);
        ImageView product_img = (ImageView) holder.getView(R.id.recomm_product_img);
        TextView product_name = (TextView) holder.getView(R.id.recomm_product_name);
        PriceTextView product_price = (PriceTextView) holder.getView(R.id.recomm_product_price);

        TextView discountLabel = holder.getView(R.id.recomm_discountlabel);
        TextView manjianDes = holder.getView(R.id.recom_manjianDes);
        // Both badges start hidden because holders are recycled; only the branches below turn one
        // back on.
        discountLabel.setVisibility(View.GONE);
        manjianDes.setVisibility(View.GONE);

        //商品图 目前只加载第一张
        String imgUrl = data.getFirstProductImageName();
        ProductInfoBean.glideProductImage(mContext,getApp().getAppServerUrl(),imgUrl,product_img);
        float price = data.getDiscountPrice(getApp().getSalePriceType(),getApp().getScalenumber());
        //商品名
        product_name.setText(data.getName());

        // Only a config value of "true", case-insensitive, shows the price unit; a missing key
        // leaves it off.
        boolean isShow = false;
        if(getApp().getAppConfigMapList().containsKey("pricecompany")){
            String value = getApp().getAppConfigMapList().get("pricecompany");
            isShow = Boolean.parseBoolean(value);
        }
        getApp().getSalePriceType();

        // A badge needs a non-null activity type and a non-zero activity id. DISCOUNT shows the
        // label only if getActivityDiscount() is non-null. FULLREDUCTION shows its description
        // only if getActivityFullreduction() is non-null. Any other type shows nothing.
        if(data.getActivitytype() != null && data.getActivityid() != 0) {
            if (data.getActivitytype().equals(ActivityData.DISCOUNT)) {
                if (data.getActivityDiscount() != null) {
                    discountLabel.setVisibility(View.VISIBLE);
                    manjianDes.setVisibility(View.GONE);
                } else {
                    discountLabel.setVisibility(View.GONE);
                }
            } else {
                if (data.getActivitytype().equals(ActivityData.FULLREDUCTION)) {
                    if (data.getActivityFullreduction() != null) {
                        discountLabel.setVisibility(View.GONE);
                        manjianDes.setText(data.getActivityFullreduction().getFullDesContent());
                        manjianDes.setVisibility(View.VISIBLE);
                    } else {
                        manjianDes.setVisibility(View.GONE);
                    }
                }
            }
        }else{
            discountLabel.setVisibility(View.GONE);
            manjianDes.setVisibility(View.GONE);
        }


        // The price text is always filled, even when isShowPrice is false and its container is
        // hidden below.
        product_price.setPriceTextWithCompany(price, data.getCompany(), isShow);
        if(isShowPrice){
            ly_price.setVisibility(View.VISIBLE);
            priceGone.setVisibility(View.GONE);
        }else{
            ly_price.setVisibility(View.GONE);
            priceGone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_detailrecomm_layout;
    }

    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {

    }

}
