/*
 * Binds horizontal special-price product rows, each with an image, a name, an optional sold count,
 * the struck-through original price, the discounted price with its unit, and an out-of-stock
 * marker. The add-to-cart button sends the product's minimum quantity to ShopCartService through
 * addProductCart. On success, the returned cart quantity is stored on that item and only its row
 * is redrawn. The user given to setUser drives the stock checks, and the add-to-cart path calls it
 * without a null check, so setUser must come before any add-to-cart tap.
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

public class ItemTejiaHorAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    /**
     * While this is null, convert skips the stock check and the out-of-stock marker stays hidden.
     */
    UserBean user;
    public ItemTejiaHorAdapter(Context mContext, List<ProductInfoBean> mDatas){
        super(mContext,mDatas);
    }
    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_tejiaheng;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean data, int position) {
        ImageView pImg = ((ImageView) holder.getView(R.id.itemTejiaHor_PImg));
        ImageView noStockImg = ((ImageView) holder.getView(R.id.productNoStock));
        // Both optional views are reset to GONE on every bind because views are recycled; only
        // rows that meet the conditions below show them again.
        noStockImg.setVisibility(View.GONE);
        TextView pName = ((TextView) holder.getView(R.id.itemTejiaHor_PName));
        TextView pStoreCount = ((TextView) holder.getView(R.id.itemTejiaHor_PSaleDes));
        pStoreCount.setVisibility(View.GONE);
        PriceTextView pOriPrice = ((PriceTextView) holder.getView(R.id.itemTejiaHor_OriPrice));
        PriceTextView pPrice = ((PriceTextView) holder.getView(R.id.itemTejiaHor_PPrice));

        TextView pAddCart = ((TextView) holder.getView(R.id.tejia_addCart));
        // Config flags are parsed with Boolean.parseBoolean, so a missing key or any value other
        // than "true" (case ignored) means false.
        boolean pricecompany = getApp().getAppConfigMapList().containsKey("pricecompany") ? Boolean.parseBoolean(getApp().getAppConfigMapList().get("pricecompany")) : false;
        int priceType = getApp().getSalePriceType();
        ProductInfoBean.glideProductImage(mContext,getApp().getAppServerUrl(),data.getFirstProductImageName(),pImg);
        boolean limitStock = getApp().getAppConfigMapList().containsKey("limitStock") ? Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock")) : false;
        boolean stockCheck = getApp().isCheckStock();
        //有库存地区
        if(user != null){
            //无库存或库存为0 不能购买
            if(data.getRegionStock(stockCheck,limitStock,user.getUseStockRegion(),getApp().getSalePriceType()) <= 0){
                noStockImg.setVisibility(View.VISIBLE);
            }
        }

        if(data.getCompanyid() == 15){
            pName.setText(data.getSyntheticalName(mContext,false));
        }else{
            pName.setText(data.getSyntheticalName(mContext,true));
        }
        // The sold count appears only above 5: 6 sold shows the count and the product's unit,
        // while 5 or fewer keeps the label hidden.
        if(data.getSale() > 5){
            pStoreCount.setVisibility(View.VISIBLE);
            pStoreCount.setText("已售"+data.getSale()+data.getCompany());
        }
        //原价
        pOriPrice.setPriceText(data.getPromoteprice(getApp().getSalePriceType()),priceType);
        pOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//添加中划线
        //特价
        pPrice.setPriceTextWithCompany(data.getDiscountPrice(getApp().getSalePriceType()),data.getCompany(),priceType,pricecompany);

        pAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds the product's minimum purchase quantity, using the position
                // captured when the row was bound.
                addProductCart(data,data.getMinnumber(),position);
            }
        });


    }

    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {

    }

    /**
     * An unlisted product (state 0) is refused first; then stock must be strictly greater than the
     * requested count, so stock 2 with a minimum of 2 is rejected as insufficient.
     */
    private void addProductCart(ProductInfoBean productInfo, float productCount, int position){
        boolean limitStock = getApp().getAppConfigMapList().containsKey("limitStock") ? Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock")) : false;
        //商品已下架库存为0不能进行提交
        if(productInfo.getState() == 0){
            Toast.makeText(mContext, "商品已下架，去看看其他商品吧！",Toast.LENGTH_SHORT).show();
            return;
        }else if (productInfo.getRegionStock(getApp().isCheckStock(),limitStock,user.getUseStockRegion(),getApp().getSalePriceType()) <= productCount){
            Toast.makeText(mContext, "库存不足",Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading dialog opened here is closed in each of the three callbacks, so every
        // outcome of the request dismisses it.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        ShopCartService.getInstance().addProductCart(user, productInfo, productCount, 0, 1, true, new CartCallBack(){
            @Override
            public void success(AddCartData data) {
                MyToast.show("加入购物车成功");
                // The cart line's quantity from the response is written into the item at the bound
                // position, and only that row is rebound to show it.
                getmDatas().get(position).setCartNumber(data.getCartOrderitem().getNumber());
                notifyItemChanged(position);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void failed(String code, String msg) {
                MyToast.show(code);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(String msg) {
                MyToast.show(msg);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }
}
