/*
 * Binds a product list used for picking a replacement product: image, name, packing spec, price,
 * stock, activity badges and an optional history price. Each bind first hides the out-of-stock
 * mark, discount label, activity title and history price, because holders are reused, and then
 * shows only what the current product calls for. Stock and unit display depend on string flags
 * read from the application config map on every bind. Stock hiding also depends on the user set
 * through setShowUser. Taps on the cart icon and on the whole row go to the listener, if one is
 * set.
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
import com.app.shenhao.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemReplaceProductAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    /**
     * User whose stock region feeds the stock calculation; it must be set before rows are bound.
     */
    private UserBean showUser;
    private ItemProductClickListener itemClickListener;

    public ItemReplaceProductAdapter(Context context, List<ProductInfoBean> mDatas) {
        super(context, mDatas);
    }

    public void setItemClickListener(ItemProductClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public void setShowUser(UserBean showUser) {
        this.showUser = showUser;
    }


    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean productInfoBean, int pos) {
        ImageView productImg = (ImageView) holder.getView(R.id.itembrowse_productImg);
        ImageView productNoStockImg = (ImageView) holder.getView(R.id.itembrowse_productNoStock);
        productNoStockImg.setVisibility(View.GONE);
        TextView productNameTv = (TextView) holder.getView(R.id.itembrowse_productName);
        TextView productNormTv = (TextView) holder.getView(R.id.itembrowse_productNorm);
        PriceTextView priceTt = (PriceTextView) holder.getView(R.id.itembrowse_productPrice);
        TextView dicountLabTv = (TextView) holder.getView(R.id.discountLabel);
        dicountLabTv.setVisibility(View.GONE);
        TextView discountTitleTv = (TextView) holder.getView(R.id.itembrowse_activityTitle);
        discountTitleTv.setVisibility(View.GONE);
        ImageView addCartImg = (ImageView) holder.getView(R.id.itembrowse_Addcart);
        LinearLayout historyPriceLy = (LinearLayout) holder.getView(R.id.historyPriceLy);
        PriceTextView historyPriceTv = (PriceTextView) holder.getView(R.id.replace_historyPrice);
        historyPriceLy.setVisibility(View.GONE);

        TextView stockTv = (TextView) holder.getView(R.id.replaceStock);
        LinearLayout stockLy = (LinearLayout) holder.getView(R.id.replaceStockLy);

        ProductInfoBean.glideProductImage(mContext,
                getApp().getAppServerUrl(),
                productInfoBean.getFirstProductImageName(),
                productImg);
        // Config flags are strings: Boolean.parseBoolean yields true only for "true" in any letter
        // case, so a missing key or any other text keeps the default false.
        boolean limitStock = false;
        if(getApp().getAppConfigMapList().containsKey("limitStock")){
            limitStock = Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock"));
        }
        boolean showCompanyUnit = false;
        if(getApp().getAppConfigMapList().containsKey("pricecompany")){
            showCompanyUnit = Boolean.parseBoolean(getApp().getAppConfigMapList().get("pricecompany"));
        }
        getApp().getSalePriceType();
        boolean useSaleStock = getApp().isCheckStock();
        // The displayed stock is computed by the product from the basic company id, the sale-stock
        // check setting, limitStock, the user's stock region and the sale price type. A result of
        // zero or below shows the out-of-stock mark.
        float showStock = productInfoBean.showStock(getApp().getBasicCompanyID(), useSaleStock, limitStock, showUser.getUseStockRegion(), getApp().getSalePriceType());
        if (showStock <= 0) {
            productNoStockImg.setVisibility(View.VISIBLE);
        }

        if (productInfoBean.getCompanyid() == 15) {
            productNameTv.setText(productInfoBean.getSyntheticalName(getApp().getPackshowName(), false));
        } else {
            productNameTv.setText(productInfoBean.getSyntheticalName(getApp().getPackshowName(), true));
        }
        // The stock row is hidden when the application hides stock or no user is set. Otherwise
        // the float is printed as is, so 12 shows as "12.0", followed by the product's unit when
        // pricecompany is true.
        if (getApp().isHideStock() || showUser == null) {
            stockLy.setVisibility(View.GONE);
        } else {
            if(showCompanyUnit){
                stockTv.setText(showStock + productInfoBean.getCompany());
            }else {
                stockTv.setText(showStock + "");
            }
            stockLy.setVisibility(View.VISIBLE);
        }
        productNormTv.setText("包装规格：" + productInfoBean.getVisPacknorms(getApp().getPackshowName()));
        // The price is the discount price for the sale price type and the application's scale
        // number; showCompanyUnit decides whether the unit is appended.
        float productSalePrice = productInfoBean.getDiscountPrice(getApp().getSalePriceType(), getApp().getScalenumber());
        priceTt.setPriceTextWithCompany(productSalePrice, productInfoBean.getCompany(), showCompanyUnit);
        // Badges appear only for a non-null activity type with a non-zero activity id. DISCOUNT
        // shows the discount label, and FULLREDUCTION shows its description when the
        // full-reduction data exists. Any other type leaves both hidden.
        if (productInfoBean.getActivitytype() != null && productInfoBean.getActivityid() != 0) {
            if (productInfoBean.getActivitytype().equals(ActivityData.DISCOUNT)) {
                dicountLabTv.setVisibility(View.VISIBLE);
                discountTitleTv.setVisibility(View.GONE);
            } else if (productInfoBean.getActivitytype().equals(ActivityData.FULLREDUCTION)) {
                if (productInfoBean.getActivityFullreduction() != null) {
                    discountTitleTv.setText(productInfoBean.getActivityFullreduction().getFullDesContent());
                    discountTitleTv.setVisibility(View.VISIBLE);
                    dicountLabTv.setVisibility(View.GONE);
                } else {
                    discountTitleTv.setVisibility(View.GONE);
                    dicountLabTv.setVisibility(View.GONE);
                }
            }
        } else {
            discountTitleTv.setVisibility(View.GONE);
            dicountLabTv.setVisibility(View.GONE);
        }
        // Shown only when above zero, so 0 or a negative value keeps the layout hidden from the
        // reset above.
        if (productInfoBean.getHistoryPrice() > 0) {
            historyPriceTv.setPriceText(productInfoBean.getHistoryPrice());
            historyPriceLy.setVisibility(View.VISIBLE);
        }
        addCartImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.OnClickCartListener(productInfoBean);
                }
            }
        });

    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_replaceproductview;
    }

    /**
     * Whole-row taps pass the bean and its position to the listener; nothing happens while no
     * listener is set.
     */
    @Override
    public void itemViewClickListener(ProductInfoBean bean, int pos) {
        if (itemClickListener != null) {
            itemClickListener.OnClickItemViewListener(bean, pos);
        }
    }

    public interface ItemProductClickListener {
        public void OnClickCartListener(ProductInfoBean bean);

        public void OnClickItemViewListener(ProductInfoBean bean, int pos);
    }

}
