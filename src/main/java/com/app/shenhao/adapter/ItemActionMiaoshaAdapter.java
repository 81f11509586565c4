/*
 * Binds flash-sale product cards: image, combined name, a struck-through reference price, the sale
 * price, an out-of-stock badge and an add-to-cart button. Display options come from
 * MainApplication config entries, the sale price type and the scale number, all read on every
 * bind. The cart button calls addProductCart with the product's minimum quantity. That method
 * checks login, listing state and stock before asking ShopCartService to add the product. It then
 * writes the returned cart quantity back into the item and redraws that row.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.callback.CartCallBack;
import com.app.shenhao.data.AddCartData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.service.ShopCartService;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemActionMiaoshaAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {
    private UserBean user;

    public ItemActionMiaoshaAdapter(Context context, List<ProductInfoBean> list) {
        super(context, list);
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    public void itemViewClickListener(ProductInfoBean productInfoBean, int position) {

    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_actionmiaosha;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final ProductInfoBean data, final int position) {
        // The config entry "pricecompany" decides whether the sale price shows its unit. A missing
        // key, or any text other than "true" in any letter case, means false.
        boolean isShowPriceCompany = getApp().getAppConfigMapList().containsKey("pricecompany")?Boolean.parseBoolean(getApp().getAppConfigMapList().get("pricecompany")):false;
        final int salePriceType = getApp().getSalePriceType();
        final ImageView productImg = (ImageView) holder.getView(R.id.itemTejia_PImg);
        final ImageView productNoMoreImg = (ImageView) holder.getView(R.id.productNoStock);
        // Hidden on every bind so a recycled holder does not keep a previous product's badge; it
        // is shown again below only when stock is zero or less.
        productNoMoreImg.setVisibility(View.GONE);
        final TextView productName = (TextView) holder.getView(R.id.itemTejia_PName);
        final PriceTextView priceOld = (PriceTextView) holder.getView(R.id.itemTejia_oriPrice);
        final PriceTextView priceSale = (PriceTextView) holder.getView(R.id.itemTejia_PPrice);
        final ImageView addCartImg = (ImageView) holder.getView(R.id.miaoshaAddCart);

        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), data.getFirstProductImageName(), productImg);
        productName.setText(data.getSyntheticalName(getApp().getPackshowName(), false));
        // The crossed-out price is the larger of original and promotion price. For example,
        // original 12.0 and promotion 10.0 show 12.0, and equal prices show the promotion price.
        priceOld.setPriceText(data.getOriginalprice(salePriceType,getApp().getScalenumber()) > data.getPromoteprice(salePriceType,getApp().getScalenumber()) ? data.getOriginalprice(salePriceType,getApp().getScalenumber()) : data.getPromoteprice(salePriceType,getApp().getScalenumber()));
        priceOld.getPaint().setFlags(priceOld.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        priceSale.setPriceTextWithCompany(data.getDiscountPrice(salePriceType,getApp().getScalenumber()), data.getCompany(), isShowPriceCompany);
        addCartImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds the product's minimum order quantity, not a single unit.
                addProductCart(data, data.getMinnumber(), position);
            }
        });
        boolean isLimitStock = getApp().getAppConfigMapList().containsKey("limitStock")?Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock")):false;
        boolean isCheckStock = getApp().isCheckStock();
        // The user's stock region is an input to the stock figure, so stock is only judged when a
        // user is set; with no user the badge stays hidden.
        if(user != null && data.showStock(getApp().getBasicCompanyID(),isCheckStock,isLimitStock,user.getUseStockRegion(),salePriceType) <= 0f){
            //无货
            productNoMoreImg.setVisibility(View.VISIBLE);
        }

    }

    private void addProductCart(ProductInfoBean productInfoBean, float number, final int position) {
        // A null user or audit type -5 is treated as not logged in.
        if (user == null || user.getAudittype() == -5) {
            Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isLimitStock = getApp().getAppConfigMapList().containsKey("limitStock")?Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock")):false;
        // Same stock computation as the badge in convert, with the sale price type read afresh.
        float stock = productInfoBean.showStock(getApp().getBasicCompanyID(),getApp().isCheckStock(),isLimitStock,user.getUseStockRegion(),getApp().getSalePriceType());
        // State 0 means the product is off the shelf.
        if (productInfoBean.getState() == 0) {
            Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: a stock of 2.0 against a minimum quantity of 5.0 is refused before any request
        // is sent.
        if (stock < number) {
            Toast.makeText(mContext, "库存不足", Toast.LENGTH_SHORT).show();
            return;
        }

        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        ShopCartService.getInstance().addProductCart(user, productInfoBean, number, 0, 1, true, new CartCallBack() {
            @Override
            public void success(AddCartData data) {
                MyToast.show("加入购物车成功");
                // The position captured at bind time indexes getmDatas(). The cart quantity from
                // the server reply is stored on that item, and only that row is redrawn.
                getmDatas().get(position).setCartNumber(data.getCartOrderitem().getNumber());
                notifyItemChanged(position);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void failed(String msg, String url) {
                MyToast.show(msg);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(String err) {
                MyToast.show(err);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }
}
