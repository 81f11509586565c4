/*
 * Binds favorite products to rows showing image, stock state, name, spec, discounted price, price
 * drop since collecting and an activity badge, plus an optional add-to-cart icon and, in edit
 * mode, a selection checkbox. The edit mode, add-cart visibility and listener set by the host are
 * only read while binding. Checkbox taps and edit-mode row taps both report selection through
 * ItemCollectClickListener, but the adapter never writes the choice back to the Favorite, so the
 * listener must update it and refresh for the checkbox to stay right after rebinding. Outside edit
 * mode a row tap reports the product instead.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.tool.FloatUtil;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.ActivityData;
import com.app.shenhao.data.Favorite;
import com.app.shenhao.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 收藏、购物车通用产品
 *
 * */
public class ItemCollectProductAdapter extends BaseRecyclerViewAdapter<Favorite> {

    /**
     * Controls the add-to-cart icon; read only in convert, so a change shows after rows are
     * rebound.
     */
    private boolean showAddcart;
    private ItemCollectClickListener itemClickListener;
    /**
     * Edit mode shows the checkboxes and turns row taps into selection toggles.
     */
    private boolean isEditList;
    /**
     * A single flag for the whole adapter, not one per row. Checkbox taps overwrite it, and row
     * taps in edit mode set it to the inverse of the tapped row's own state.
     */
    private boolean isChose;

    public ItemCollectProductAdapter(Context mContext, List<Favorite> mDatas) {
        super(mContext, mDatas);
    }

    /**
     * Does not refresh rows itself; the caller must notify the adapter for the checkboxes to
     * appear or hide.
     */
    public void setEditList(boolean editList) {
        isEditList = editList;
    }

    public void setItemClickListener(ItemCollectClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * onClickCheckBoxListener receives the new checked state both from the checkbox and, in edit
     * mode, from row taps.
     */
    public interface ItemCollectClickListener {
        void OnClickCartListener(ProductInfoBean item);

        void onClickCheckBoxListener(Favorite favorite, int position, boolean isChose);

        void OnClickItemViewListener(ProductInfoBean product, int position);
    }

    public void setShowAddcart(boolean showAddcart) {
        this.showAddcart = showAddcart;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_collectproductview;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, Favorite data, int position) {
        // A missing pricecompany key counts as false; parseBoolean accepts only "true" in any
        // letter case. The flag goes with the product's company to the price view.
        boolean pricecompany = getApp().getAppConfigMapList().containsKey("pricecompany")
                ? Boolean.parseBoolean(getApp().getAppConfigMapList().get("pricecompany"))
                : false;
        getApp().getSalePriceType();

        final CheckBox itemCollect_chose = (CheckBox) holder.getView(R.id.itemCollect_chose);
        // The checkbox state comes only from the Favorite, so a tap survives rebinding only if
        // something updates the Favorite.
        if (data.isChose()) itemCollect_chose.setChecked(true);
        else itemCollect_chose.setChecked(false);
        if (isEditList) itemCollect_chose.setVisibility(View.VISIBLE);
        else itemCollect_chose.setVisibility(View.GONE);

        ImageView productImg = (ImageView) holder.getView(R.id.itemCollect_productImg);
        ImageView productNoStockIv = (ImageView) holder.getView(R.id.itemCollect_productNoStock);
        productNoStockIv.setVisibility(View.GONE);
        TextView productNameTv = (TextView) holder.getView(R.id.itemCollect_productName);
        TextView productNormTv = (TextView) holder.getView(R.id.itemCollect_productNorm);
        PriceTextView productPriceTv = (PriceTextView) holder.getView(R.id.itemCollect_productPrice);
        TextView priceDownTv = (TextView) holder.getView(R.id.itemCollect_priceDown);
        priceDownTv.setVisibility(View.GONE);
        LinearLayout activityLy = (LinearLayout) holder.getView(R.id.itemCollect_activityLy);
        activityLy.setVisibility(View.GONE);
        TextView discountLabelTv = (TextView) holder.getView(R.id.discountLabel);
        discountLabelTv.setVisibility(View.GONE);
        TextView activityTitleTv = (TextView) holder.getView(R.id.itemCollect_activityTitle);
        ImageView addCartIv = (ImageView) holder.getView(R.id.itemCollect_Addcart);
        if (showAddcart) addCartIv.setVisibility(View.VISIBLE);
        else addCartIv.setVisibility(View.GONE);

        final ProductInfoBean productInfoBean = data.getProduct();

        // isChecked() is read after the tap has toggled the box, so it reports the new state;
        // nothing is reported when no listener is set.
        itemCollect_chose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    isChose = itemCollect_chose.isChecked();
                    itemClickListener.onClickCheckBoxListener(data, position, itemCollect_chose.isChecked());
                }
            }
        });

        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), productInfoBean.getFirstProductImageName(), productImg);
        // limitStock and isCheckStock feed showStock along with the basic company id, the user's
        // stock region and the sale price type; getUserInfo() must be non-null here.
        boolean limitStock = getApp().getAppConfigMapList().containsKey("limitStock")
                ? Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock"))
                : false;
        boolean isCheckStock = getApp().isCheckStock();
        float stock = productInfoBean.showStock(
                getApp().getBasicCompanyID(),
                isCheckStock,
                limitStock,
                getApp().getUserInfo().getUseStockRegion(),
                getApp().getSalePriceType());
        // Zero or negative stock reveals the no-stock mark, which was hidden above for recycled
        // rows.
        if (stock <= 0) productNoStockIv.setVisibility(View.VISIBLE);

        // The boolean passed to getSyntheticalName is false only when the product's company id is
        // 15.
        if (productInfoBean.getCompanyid() == 15)
            productNameTv.setText(productInfoBean.getSyntheticalName(getApp().getPackshowName(), false));
        else
            productNameTv.setText(productInfoBean.getSyntheticalName(getApp().getPackshowName(), true));
        productNormTv.setText("规格：" +
                productInfoBean.getGuige(getApp().getAppConfigMapList().containsKey("showCommonName")
                        ? Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName"))
                        : false));//规格
        float price = productInfoBean.getDiscountPrice(getApp().getSalePriceType(), getApp().getScalenumber());//产品折后单价
        productPriceTv.setPriceTextWithCompany(price, productInfoBean.getCompany(), pricecompany);   //显示价格-单位

        // The price stored at collecting time, computed with the same sale price type and scale
        // number plus the product's minimum number.
        float collectionPrice = data.getCollectionprice(
                getApp().getSalePriceType(),
                productInfoBean.getMinnumber(),
                getApp().getScalenumber());
        // Only a drop is shown: e.g. collected at 12.5 and now 10 shows 比收藏时降价2.5元; an equal or
        // higher price keeps the label hidden.
        if (price < collectionPrice) {
            priceDownTv.setText("比收藏时降价" + FloatUtil.sub(collectionPrice, price) + "元");//对比收藏单价
            priceDownTv.setVisibility(View.VISIBLE);
        }

        // An activity needs both a type and a non-zero id; a type other than discount or full
        // reduction leaves both badges hidden from the reset above.
        if (productInfoBean.getActivitytype() != null && productInfoBean.getActivityid() != 0) {//活动
            if (productInfoBean.getActivitytype().equals(ActivityData.DISCOUNT)) {//直接折扣活动
                discountLabelTv.setVisibility(View.VISIBLE);
                activityLy.setVisibility(View.GONE);
            } else if (productInfoBean.getActivitytype().equals(ActivityData.FULLREDUCTION)) {//满减活动
                if (productInfoBean.getActivityFullreduction() != null) {//在活动范围内
                    activityTitleTv.setText(productInfoBean.getActivityFullreduction().getFullDesContent());
                    activityLy.setVisibility(View.VISIBLE);
                    discountLabelTv.setVisibility(View.GONE);
                } else {
                    activityLy.setVisibility(View.GONE);
                    discountLabelTv.setVisibility(View.GONE);
                }
            }
        } else {//没有活动
            activityLy.setVisibility(View.GONE);
            discountLabelTv.setVisibility(View.GONE);
        }

        //加入购物车
        addCartIv.setOnClickListener(new View.OnClickListener() {
            // Calls back with the row's product; without a listener a tap does nothing.
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.OnClickCartListener(productInfoBean);
            }
        });

    }

    @Override
    public void itemViewClickListener(Favorite item, int position) {
        if (itemClickListener != null) {
            // In edit mode a row tap reports the inverse of the Favorite's own isChose.
            if (isEditList) {
                isChose = !item.isChose();
                itemClickListener.onClickCheckBoxListener(item, position, isChose);
            } else {
                itemClickListener.OnClickItemViewListener(item.getProduct(), position);
            }
        }
    }
}
