/*
 * Binds one product row with its name, origin, package and spec text, and discounted price. When a
 * config flag allows it, the row also shows a struck-through cost price with an up or down arrow.
 * Feature flags are read on every bind from the app's string config map, and an absent key counts
 * as false. The cart button needs a user set through setUser. It checks shelf state and stock,
 * opens a ProductConfirmPopup, and on confirm sends the add request through ShopCartService. A
 * successful add stores the returned cart number in the item and redraws the row.
 */
package com.app.shenhao.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.callback.CartCallBack;
import com.app.shenhao.data.AddCartData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.screen.popup.ProductConfirmPopup;
import com.app.shenhao.service.ShopCartService;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemHomeProductListAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {
    private ItemProductClickListener itemProductClickListener;
    /**
     * Null until setUser is called; while null the cart button does nothing.
     */
    private UserBean user;

    public ItemHomeProductListAdapter(Context context, List<ProductInfoBean> datas) {
        super(context, datas);
    }

    public void setItemProductClickListener(ItemHomeProductListAdapter.ItemProductClickListener itemProductClickListener) {
        this.itemProductClickListener = itemProductClickListener;
    }

    /**
     * 加购物车操作需要提供用户信息
     * @param user
     */
    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean data, int position) {
        boolean Showpricestatus=false;
        if(getApp().getAppConfigMapList().containsKey("showPriceArrow"))
        {
            // Boolean.parseBoolean yields true only for the text "true" in any letter case, so any
            // other stored value means false.
            Showpricestatus=Boolean.parseBoolean(getApp().getAppConfigMapList().get("showPriceArrow"));
        }


        TextView pList_name = holder.getView(R.id.pList_name);
        TextView pList_area = holder.getView(R.id.pList_area);
        TextView pList_package = holder.getView(R.id.pList_package);
        TextView pList_norm = holder.getView(R.id.pList_norm);
        PriceTextView pList_price = holder.getView(R.id.pList_price);
        ImageView pList_priceIcon = holder.getView(R.id.pList_priceIcon);
        PriceTextView pList_costPrice = holder.getView(R.id.pList_costPrice);
        ImageView addCart = holder.getView(R.id.pList_addCart);

        pList_name.setText(data.getName());
        pList_area.setText(data.getProductionarea());

        boolean showCommonName=false;
        if(getApp().getAppConfigMapList().containsKey("showCommonName"))
            showCommonName=Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName"));
        boolean showPriceCompany=false;
        if(getApp().getAppConfigMapList().containsKey("pricecompany"))
            showPriceCompany=Boolean.parseBoolean(getApp().getAppConfigMapList().get("pricecompany"));
        if (getApp().getSalePriceType()==1){
            pList_package.setText(data.getVisPacknorms(getApp().getPackshowName()));
        }else {
            pList_package.setText(data.getVisPacknorms(getApp().getPackshowName()));
        }
        pList_norm.setText(data.getGuige(showCommonName));
        // The shown price is the discounted price for the current sale price type and scale
        // number; the company unit is appended only when the pricecompany flag is true.
        pList_price.setPriceTextWithCompany(data.getDiscountPrice(getApp().getSalePriceType(), getApp().getScalenumber()), data.getCompany(),showPriceCompany);
        // The cost price shows only when it is nonzero, differs from the promote price and
        // showPriceArrow is true. A cost of 12 against a promote price of 10 shows the price-down
        // arrow, and 8 against 10 shows the price-up arrow.
        if(data.getCostprice()!=0&&data.getCostprice()!=data.getPromoteprice(getApp().getSalePriceType(), getApp().getScalenumber())&&Showpricestatus)
        {
            if(data.getCostprice()>data.getPromoteprice(getApp().getSalePriceType(), getApp().getScalenumber()))
                pList_priceIcon.setImageResource(R.drawable.simpricedown);
            else
                pList_priceIcon.setImageResource(R.drawable.simpriceup);
            pList_costPrice.setPriceTextWithCompany(data.getCostprice(),data.getCompany(),showPriceCompany);
            // The OR keeps the paint's existing flags and adds strike-through on top of them.
            pList_costPrice.getPaint().setFlags(pList_costPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            pList_priceIcon.setVisibility(View.VISIBLE);
            pList_costPrice.setVisibility(View.VISIBLE);
        }else{
            // Both views are hidden here so a recycled row does not keep the previous product's
            // cost price.
            pList_priceIcon.setVisibility(View.GONE);
            pList_costPrice.setVisibility(View.GONE);
        }


        boolean limitstock=getApp().getAppConfigMapList().containsKey("limitStock")
                ? Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock")) : false;

        addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user == null) return;
                // Stock is computed first but checked only after the shelf state: a state of 0
                // gives the off-shelf message, a stock of zero or below gives the out-of-stock
                // message, and only a product passing both opens the popup.
                float stockNum = data.showStock(getApp().getBasicCompanyID(),getApp().isCheckStock(),limitstock,user.getUseStockRegion(), getApp().getSalePriceType());
                if(data.getState() == 0){
                    Toast.makeText(mContext,"商品已下架，去看看其他商品吧！",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(stockNum<=0){
                    Toast.makeText(mContext,"库存不足，去看看其他商品吧！",Toast.LENGTH_SHORT).show();
                    return;
                }

                ProductConfirmPopup buyPopup = new ProductConfirmPopup(mContext, data, user, 0);
                // The popup is anchored at the bottom, raised by the navigation bar height so it
                // sits above that bar.
                buyPopup.showAtLocation(pList_name, Gravity.BOTTOM, 0, CommonUtil.getNavigationBarHeight(mContext));
                buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                    @Override
                    public void OnClickConfirmListener(ProductInfoBean info, float quantity) {
                        // A null user or an audittype of -5 gets the not-logged-in message, the
                        // popup stays open and no request is sent.
                        if(user==null||user.getAudittype()==-5) {
                            Toast.makeText(mContext,"您还未登录，请先去登录",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The loading dialog opened here is closed in each of the three request
                        // callbacks.
                        LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
                        ShopCartService.getInstance().addProductCart(user, info, quantity, 0, 0, true, new CartCallBack() {
                            @Override
                            public void success(AddCartData addCartData) {
                                MyToast.show("加入购物车成功");
                                // The cart number from the response is written into this row's
                                // item, and notifyItemChanged rebinds the row at the position
                                // captured when it was bound.
                                data.setCartNumber(addCartData.getCartOrderitem().getNumber());
                                notifyItemChanged(position);
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                                // Only success dismisses the popup and restores background alpha
                                // to 1. The cast requires the adapter's context to be an Activity.
                                buyPopup.dismiss();
                                CommonUtil.bgAlpha((Activity) mContext,1f);
                            }

                            @Override
                            public void failed(String message, String resutCode) {
                                // On failure or error the popup stays open, so the user can
                                // confirm again.
                                MyToast.show(message);
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }

                            @Override
                            public void error(String error) {
                                MyToast.show(error);
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_homeproductlist;
    }

    @Override
    public void itemViewClickListener(ProductInfoBean productInfo, int position) {
        // A tap on the whole row passes the product to the listener when one is set.
        if(itemProductClickListener != null){
            itemProductClickListener.OnItemClick(productInfo);
        }
    }

    /* 产品项点击监听接口*/
    public interface ItemProductClickListener {
        void OnItemClick(ProductInfoBean productInfo);
    }

}
