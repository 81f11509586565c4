package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 详情推荐商品
 */
public class ItemDetailRecommandAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    /**
     * When false, rows show the placeholder view in place of the price layout.
     */
    boolean isShowPrice;

    public ItemDetailRecommandAdapter(Context context, List<ProductInfoBean> data) {
        super(context, data);
    }

    public void setShowPrice(boolean showPrice) {
        isShowPrice = showPrice;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_detailrecomm_layout;
    }

    @Override
    public void convert(BaseRecyclerViewHolder vh, ProductInfoBean data, int position) {
         LinearLayout priceLayout=vh.getView(R.id.detailRe_PriceLy);
         TextView priceGone=vh.getView(R.id.detailRe_priceGone);
        ImageView recomm_img=vh.getView(R.id.recomm_product_img);
        TextView recomm_name=vh.getView(R.id.recomm_product_name);
        PriceTextView recomm_price=vh.getView(R.id.recomm_product_price);
        TextView discountlable=vh.getView(R.id.recomm_discountlabel);
        TextView manjianDes=vh.getView(R.id.recom_manjianDes);

        //折扣 满减 显示
        discountlable.setVisibility(View.GONE);
        // Both labels are hidden before the checks below, so a recycled holder keeps no label from
        // its earlier row. It also covers an activity type that matches neither case, which shows
        // nothing.
        manjianDes.setVisibility(View.GONE);

        String imgName=data.getFirstProductImageName();
        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(),
                imgName, recomm_img);

        // The discounted price for the current sale price type is the figure shown, formatted
        // further down.
        float price=data.getDiscountPrice(getApp().getSalePriceType());
        // The plain product name is used here, not the combined name that the other product rows
        // show.
        recomm_name.setText(data.getName());

        boolean isShowCompany;
        if (getApp().getAppConfigMapList().containsKey("pricecompany")) {
            isShowCompany = Boolean.parseBoolean((String) getApp().getAppConfigMapList().get("pricecompany"));
        } else {
            isShowCompany = false;
        }
        int priceType=getApp().getSalePriceType();

        //满减折扣显示
        if (data.getActivitytype() != null && data.getActivityid() != 0) {
            if (data.getActivitytype().equals(ActivityData.DISCOUNT)) {
                // The discount label text is not set here, so it keeps the text from the layout.
                // It is shown only when discount data is present.
                if (data.getActivityDiscount() != null) {
                    discountlable.setVisibility(View.VISIBLE);
                    manjianDes.setVisibility(View.GONE);
                } else {
                    discountlable.setVisibility(View.GONE);
                }

            } else if (data.getActivitytype().equals(ActivityData.FULLREDUCTION)) {
                if (data.getActivityFullreduction() != null) {
                    discountlable.setVisibility(View.GONE);
                    // The full-reduction line takes its text from the activity's description and
                    // is shown only when that activity object is non-null.
                    manjianDes.setText(data.getActivityFullreduction().getFullDesContent());
                    manjianDes.setVisibility(View.VISIBLE); //数据不空 才显示
                } else {
                    manjianDes.setVisibility(View.GONE);
                }
            }
        } else {
            discountlable.setVisibility(View.GONE);
            manjianDes.setVisibility(View.GONE);
        }

        // The price is formatted even when hidden, so it is ready when isShowPrice is turned on.
        recomm_price.setPriceTextWithCompany(price,data.getCompany(),priceType,isShowCompany);

        if (isShowPrice) {
            priceLayout.setVisibility(View.VISIBLE);
            priceGone.setVisibility(View.GONE);
        }else {
            priceLayout.setVisibility(View.GONE);
            priceGone.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {

    }
}
