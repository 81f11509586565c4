package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 详情换购商品
 */
public class ItemDetailExchangeProductAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    /**
     * When false, each row shows the placeholder view instead of the price layout.
     */
    boolean isShowPrice;
    /**
     * Controls the add icon on every row; it is false until setSatisfy(true) is called.
     */
    private boolean isSatisfy;

    public ItemDetailExchangeProductAdapter(Context context, List<ProductInfoBean> data) {
        super(context, data);
    }

    public void setShowPrice(boolean showPrice) {
        isShowPrice = showPrice;
    }

    public void setSatisfy(boolean satisfy) {
        isSatisfy = satisfy;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_detailexchangeproduct;
    }

    @Override
    public void convert(BaseRecyclerViewHolder vh, ProductInfoBean data, int position) {
        //显示零售价或销售价
        boolean isShowCompany;
        if (getApp().getAppConfigMapList().containsKey("pricecompany")) {
            // Missing key or any text other than "true" (in any case) turns the company suffix
            // off.
            isShowCompany = Boolean.parseBoolean((String) getApp().getAppConfigMapList().get("pricecompany"));
        } else {
            isShowCompany = false;
        }
        int priceType=getApp().getSalePriceType();
        LinearLayout priceLayout=vh.getView(R.id.detailEx_priceLy);
        TextView priceGone=vh.getView(R.id.detailEx_priceGone);


        ImageView exchage_Img=vh.getView(R.id.exchange_PImg);
        TextView exchage_Name=vh.getView(R.id.exchange_PName);
        PriceTextView exchage_Price=vh.getView(R.id.exchange_PPrice);
        ImageView exchange_PAdd=vh.getView(R.id.exchange_PAdd);

        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(),
                data.getFirstProductImageName(), exchage_Img);
        // The name is always built with true as the second argument, unlike the company-15 case in
        // the confirmation adapter.
        exchage_Name.setText(data.getSyntheticalName(mContext,true));
        // This list shows the promotion price for the current sale price type, not the discounted
        // price.
        exchage_Price.setPriceTextWithCompany(data.getPromoteprice(getApp().getSalePriceType()),data.getCompany(),priceType,isShowCompany);

        // Both visibility branches are set explicitly because holders are reused across rows.
        if (isSatisfy){
            exchange_PAdd.setVisibility(View.VISIBLE);
        }else {
            exchange_PAdd.setVisibility(View.GONE);
        }

        // The price is still formatted when hidden, so turning isShowPrice on only needs a rebind
        // and no other data.
        if (isShowPrice) {
            priceLayout.setVisibility(View.VISIBLE);
            priceGone.setVisibility(View.GONE);
        }else {
            priceLayout.setVisibility(View.GONE);
            priceGone.setVisibility(View.VISIBLE);
        }

        exchange_PAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {

    }
}
