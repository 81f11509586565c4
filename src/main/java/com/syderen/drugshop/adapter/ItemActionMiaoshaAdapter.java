/*
 * Binds flash-sale product cards showing the picture, name, a struck-through original price, the
 * discounted price and a no-stock badge, each with an add-to-cart button. Display and stock rules
 * are read on every bind from the app's config map ("pricecompany", "limitStock"), its sale price
 * type and its stock-check flag. A button tap goes to addProductCart, which refuses delisted or
 * short-stocked products. Otherwise it sends the product's minimum order quantity to
 * ShopCartService, then stores the returned cart count on the item and redraws that card. setUser
 * must run before a tap, as the stock check reads the user's stock region.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.callback.CartCallBack;
import com.syderen.drugshop.data.AddCartData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.service.ShopCartService;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemActionMiaoshaAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    private UserBean user;

    public void setUser(UserBean user) {
        this.user = user;
    }

    public ItemActionMiaoshaAdapter(Context context, List<ProductInfoBean> mDatas) {
        super(context, mDatas);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_actionmiaosha;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final ProductInfoBean productInfoBean, final int position) {
        boolean isPriceCompany = false;
        // Config values are stored as strings; a missing key keeps false, and any text other than
        // "true" (ignoring case) parses to false.
        if (getApp().getAppConfigMapList().containsKey("pricecompany")) {
            isPriceCompany = Boolean.parseBoolean((String) getApp().getAppConfigMapList().get("pricecompany"));
        }
        int priceType = getApp().getSalePriceType();
        ImageView itemTejia_PImg = (ImageView) holder.getView(R.id.itemTejia_PImg);
        ImageView productNoStock = (ImageView) holder.getView(R.id.productNoStock);
        // Hidden first because holders are reused; the stock check below shows the badge again
        // only for this product.
        productNoStock.setVisibility(View.GONE);
        TextView itemTejia_PName = (TextView) holder.getView(R.id.itemTejia_PName);
        PriceTextView itemTejia_oriPrice = (PriceTextView) holder.getView(R.id.itemTejia_oriPrice);
        PriceTextView itemTejia_PPrice = (PriceTextView) holder.getView(R.id.itemTejia_PPrice);
        ImageView miaoshaAddCart = (ImageView) holder.getView(R.id.miaoshaAddCart);
        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(),
                productInfoBean.getFirstProductImageName(),itemTejia_PImg);
        itemTejia_PName.setText(productInfoBean.getSyntheticalName(mContext, false));
        float originalPrice = productInfoBean.getOriginalprice(getApp().getSalePriceType()).floatValue();
        float curPrice = productInfoBean.getPromoteprice(getApp().getSalePriceType());
        // The struck-through price is the larger of original and promote price: original 30 with
        // promote 25 shows 30, while original 20 with promote 25 shows 25.
        float originalprice = originalPrice > curPrice ? productInfoBean.getOriginalprice(getApp().getSalePriceType()).floatValue() : productInfoBean.getPromoteprice(getApp().getSalePriceType());
        itemTejia_oriPrice.setPriceText(originalprice, priceType);
        itemTejia_oriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        float tejiaPrice = productInfoBean.getDiscountPrice(getApp().getSalePriceType());
        // The company and the isPriceCompany flag are both handed to the price view, which decides
        // how to show them.
        itemTejia_PPrice.setPriceTextWithCompany(tejiaPrice, productInfoBean.getCompany(), priceType, isPriceCompany);

        miaoshaAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加购物车处理
                ItemActionMiaoshaAdapter.this.addProductCart(productInfoBean, productInfoBean.getMinnumber(), position);
            }
        });

        // Same "limitStock" parse as in addProductCart, so the badge and the cart check use the
        // same stock rule.
        boolean useStock = false;
        if (getApp().getAppConfigMapList().containsKey("limitStock")) {
            useStock = Boolean.parseBoolean((String) getApp().getAppConfigMapList().get("limitStock"));
        }
        boolean checkstock = getApp().isCheckStock();
        // Without a user there is no stock region, so the badge stays hidden; with one, a stock of
        // zero or below shows it.
        if (user != null) {
            float stock = productInfoBean.getRegionStock(checkstock, useStock, user.getUseStockRegion(), getApp().getSalePriceType());
            if (stock <= 0) {
                productNoStock.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * quantity is the product's minimum order number from the click handler, and position is the
     * card to refresh once the cart reply arrives.
     */
    private void addProductCart(ProductInfoBean productInfoBean, final float quantity, final int position) {
        boolean useStock = false;
        if (getApp().getAppConfigMapList().containsKey("limitStock")) {
            useStock = Boolean.parseBoolean((String) getApp().getAppConfigMapList().get("limitStock"));
        }

        final ProductInfoBean product = productInfoBean;
        // State 0 stops here with a toast, before any stock check or request.
        if (product.getState() == 0) {
            Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
            return;
        } else {
            float stock = product.getRegionStock(getApp().isCheckStock(), useStock, user.getUseStockRegion(),
                    getApp().getSalePriceType());
            float maxqua = stock;
            // Stock must be at least quantity, so stock 5 with quantity 5 is accepted and stock 4
            // is refused as insufficient.
            if (maxqua < quantity) {
                Toast.makeText(mContext, "库存不足", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // The loading dialog opened here is closed in each of the three cart callbacks.
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                ShopCartService.getInstance().addProductCart(user,
                        product, quantity, 0,1, true, new CartCallBack() {

                            @Override
                            public void success(AddCartData addCartData) {
                                MyToast.show("加入购物车成功");
                                // Looks the item up again by the position captured at bind time,
                                // stores the cart line's number on it, and redraws only that card.
                                ProductInfoBean data = (ProductInfoBean) getmDatas().get(position);
                                data.setCartNumber(addCartData.getCartOrderitem().getNumber());
                                notifyItemChanged(position);
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }

                            @Override
                            public void failed(String errorCode, String reason) {
                                MyToast.show(errorCode);
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }

                            @Override
                            public void error(String message) {
                                MyToast.show(message);
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }

                        });
            }
        }
    }





    @Override
    public void itemViewClickListener(ProductInfoBean productInfoBean, int position) {
    }
}
