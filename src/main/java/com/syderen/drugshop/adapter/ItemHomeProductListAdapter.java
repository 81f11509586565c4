/*
 * Binds one home-list product row: name, origin, package, spec and sale price, plus an optional
 * struck-through cost price with an up or down arrow. Display flags come from the app config map.
 * Tapping the add-cart icon checks the user, the listing state and the regional stock, then opens
 * a ProductConfirmPopup. Confirming there calls ShopCartService.addProductCart behind a loading
 * dialog, and on success the returned cart quantity is written back into the item and only that
 * row is redrawn. Row taps go to an optional ItemProductClickListener.
 */
package com.syderen.drugshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.callback.CartCallBack;
import com.syderen.drugshop.data.AddCartData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.popup.ProductConfirmPopup;
import com.syderen.drugshop.service.ShopCartService;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemHomeProductListAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    /**
     * Set through setUser before any add-cart tap can work: while it is null the click handler
     * returns without feedback.
     */
    private UserBean user;
    private ItemProductClickListener itemProductClickListener;

    public ItemHomeProductListAdapter(Context context, List<ProductInfoBean> data) {
        super(context, data);
    }



    public void setItemProductClickListener(ItemProductClickListener itemProductClickListener) {
        this.itemProductClickListener = itemProductClickListener;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final ProductInfoBean data,final int position) {
        // Each config flag defaults to false when its key is absent, and Boolean.parseBoolean
        // yields true only for "true" in any case, so any other stored value also reads as false.
        boolean showPriceArrow=false;
        if(getApp().getAppConfigMapList().containsKey("showPriceArrow")){
            showPriceArrow=Boolean.parseBoolean(getApp().getAppConfigMapList().get("showPriceArrow"));
        }
        TextView pList_name=(TextView)holder.getView(R.id.pList_name);
        TextView pList_area=(TextView)holder.getView(R.id.pList_area);
        TextView pList_package=(TextView)holder.getView(R.id.pList_package);
        TextView pList_norm=(TextView)holder.getView(R.id.pList_norm);
        PriceTextView pList_price=(PriceTextView)holder.getView(R.id.pList_price);
        ImageView pList_priceIcon=(ImageView)holder.getView(R.id.pList_priceIcon);
        PriceTextView pList_costPrice=(PriceTextView)holder.getView(R.id.pList_costPrice);
        ImageView pList_addCart=(ImageView)holder.getView(R.id.pList_addCart);

        pList_name.setText(data.getName());
        pList_area.setText(data.getProductionarea());
        boolean showcommonname=false;
        if(getApp().getAppConfigMapList().containsKey("showCommonName")){
            showcommonname=Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName"));
        }
        boolean showCompanyTag=false;
        if(getApp().getAppConfigMapList().containsKey("pricecompany")){
            showCompanyTag=Boolean.parseBoolean(getApp().getAppConfigMapList().get("pricecompany"));
        }
        // The sale price type picks which price the bean returns and is also handed to
        // PriceTextView as the unit type.
        int companyType=getApp().getSalePriceType();

        pList_package.setText(data.getVisPacknorms(mContext));
        pList_norm.setText(data.getGuige(showcommonname));

        pList_price.setPriceTextWithCompany(data.getDiscountPrice(getApp().getSalePriceType()),data.getCompany(),companyType, showCompanyTag);

        // The cost-price line shows only when the cost is non-zero, differs exactly from the
        // promote price for the current sale price type, and showPriceArrow is on. Example: cost
        // 12.5 against promote 10 shows the down arrow with 12.5 struck through; cost 8 against 10
        // shows the up arrow.
        if(data.getCostprice()!=0&&data.getCostprice()!=data.getPromoteprice(getApp().getSalePriceType())&&showPriceArrow){
            pList_priceIcon.setVisibility(View.VISIBLE);
            pList_costPrice.setVisibility(View.VISIBLE);
            if(data.getCostprice()>data.getPromoteprice(getApp().getSalePriceType())){
                pList_priceIcon.setImageResource(R.drawable.simpricedown);
            }else{
                pList_priceIcon.setImageResource(R.drawable.simpriceup);
            }
            pList_costPrice.setPriceTextWithCompany(data.getCostprice(),data.getCompany(),companyType,showCompanyTag);
            // ORing in STRIKE_THRU_TEXT_FLAG keeps the paint flags the view already has.
            pList_costPrice.getPaint().setFlags(pList_costPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            // Both views are hidden explicitly because recycled holders may still show them from
            // an earlier row.
            pList_priceIcon.setVisibility(View.GONE);
            pList_costPrice.setVisibility(View.GONE);
        }

        // Read during binding and captured as final so the click listener below can use it.
        final boolean limitStock=getApp().getAppConfigMapList().containsKey("limitStock")
                ? Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock")) : false;
        pList_addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(user==null){
                    return;
                }
                // Stock is computed at tap time from the current check-stock setting and the
                // user's stock region, not from bind time.
                float regionStock=data.getRegionStock(getApp().isCheckStock(),limitStock,user.getUseStockRegion(),getApp().getSalePriceType());
                // The listing state is checked first, so a state-0 product shows the off-shelf
                // toast even when its stock is also zero.
                if(data.getState()==0){
                    Toast.makeText(mContext,"商品已下架，去看看其他商品吧！",Toast.LENGTH_SHORT).show();
                }else if(regionStock<=0){
                    Toast.makeText(mContext,"库存不足，去看看其他商品吧！",Toast.LENGTH_SHORT).show();
                }else{
                    ProductConfirmPopup buyPopup=new ProductConfirmPopup(mContext,data,user,0);
                    // Anchored at the bottom with a y offset equal to the navigation bar height,
                    // so the popup sits above that bar.
                    buyPopup.showAtLocation(pList_name, Gravity.BOTTOM,0, CommonUtil.getNavigationBarHeight(mContext));
                    buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                        @Override
                        public void OnClickConfirmListener(ProductInfoBean bean, float number) {
                            LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
                            ShopCartService.getInstance().addProductCart(user, bean, number, 0, 0, true, new CartCallBack() {
                                @Override
                                public void success(AddCartData addCartData) {
                                    MyToast.show("加入购物车成功");
                                    // The quantity comes from the server response, not from the
                                    // number picked. notifyItemChanged rebinds only the position
                                    // captured when this row was bound.
                                    data.setCartNumber(addCartData.getCartOrderitem().getNumber());
                                    ItemHomeProductListAdapter.this.notifyItemChanged(position);
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    buyPopup.dismiss();
                                    // Only the success path dismisses the popup and resets the
                                    // window alpha to fully opaque. On failure or error the popup
                                    // stays open, so the user can try again.
                                    CommonUtil.bgAlpha((Activity)mContext,1.0f);

                                }

                                @Override
                                public void failed(String msg, String responseStr) {
                                    MyToast.show(msg);
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                }

                                @Override
                                public void error(String msg) {
                                    MyToast.show(msg);
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {
        // Without a listener, row taps are ignored.
        if(itemProductClickListener!=null){
            itemProductClickListener.OnItemClick(data);
        }
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_homeproductlist;
    }

   /**
    * Implemented by the screen that owns the list, to react to a product row tap.
    */
   public interface ItemProductClickListener{
       void OnItemClick(ProductInfoBean productInfoBean);
    }

}
