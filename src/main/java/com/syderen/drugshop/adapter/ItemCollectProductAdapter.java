/*
 * Binds a user's favourite products to list rows. Each row shows the image, name, spec, current
 * price, an out-of-stock marker, any price drop since the product was collected, an activity label
 * and an optional add-to-cart button. Two flags set from outside choose the row mode: edit mode
 * shows a checkbox and makes row taps toggle selection, while otherwise a row tap opens the
 * product. Selection is never written to the Favorite here; the new state is reported to an
 * ItemCollectClickListener, and the caller must store it and refresh the list for the checkboxes
 * to stay in step.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.Favorite;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

//收藏界面商品显示
public class ItemCollectProductAdapter extends BaseRecyclerViewAdapter<Favorite> {

    private ItemCollectClickListener itemClickListener;
    /**
     * These flags affect only rows bound after they change, so the caller must refresh the list
     * after setting them.
     */
    private boolean isEditList;
    private boolean showAddcart;
    /**
     * One flag for the whole adapter, not one per row. A row tap in edit mode sets it to the
     * opposite of that row's stored state, and a
     * checkbox tap sets it to that box's state. That value is then passed on as the new selection.
     */
    private boolean isChose;

    public ItemCollectProductAdapter(Context mContext, List<Favorite> mDatas) {
        super(mContext, mDatas);
    }

    public void setEditList(boolean editList) {
        isEditList = editList;
    }

    public void setItemClickListener(ItemCollectClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setShowAddcart(boolean showAddcart) {
        this.showAddcart = showAddcart;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_collectproductview;
    }

    /**
     * Optional markers are reset to hidden before the checks below, because row views are
     * recycled.
     */
    @Override
    public void convert(BaseRecyclerViewHolder holder, final Favorite data, final int position) {
        boolean showCompany=false;
        if (getApp().getAppConfigMapList().containsKey("pricecompany")){
            showCompany = Boolean.parseBoolean(getApp().getAppConfigMapList().get("pricecompany"));
        }
        final int salePriceType = getApp().getSalePriceType();
        //是否选中
        final CheckBox itemCollect_chose = holder.getView(R.id.itemCollect_chose);
        // The checkbox mirrors the stored selection on every bind, so a tap that the listener does
        // not save is undone on the next refresh.
        if (data.isChose()){
            itemCollect_chose.setChecked(true);
        }else {
            itemCollect_chose.setChecked(false);
        }
        if (isEditList){
            itemCollect_chose.setVisibility(View.VISIBLE);
        }else {
            itemCollect_chose.setVisibility(View.GONE);
        }
        //商品图片
        ImageView productImg = holder.getView(R.id.itemCollect_productImg);
        //缺货标识
        ImageView productNoStock = holder.getView(R.id.itemCollect_productNoStock);
        productNoStock.setVisibility(View.GONE);
        //商品名称
        final TextView productName = holder.getView(R.id.itemCollect_productName);
        //规格
        final TextView productNorm = holder.getView(R.id.itemCollect_productNorm);
        //商品价格
        final PriceTextView productPrice = holder.getView(R.id.itemCollect_productPrice);
        //降价
        final TextView productPriceDown = holder.getView(R.id.itemCollect_priceDown);
        productPriceDown.setVisibility(View.GONE);
        //活动显示
        LinearLayout activityLy = holder.getView(R.id.itemCollect_activityLy);
        activityLy.setVisibility(View.GONE);
        //打折标签
        TextView discountLabel = holder.getView(R.id.discountLabel);
        discountLabel.setVisibility(View.GONE);
        //满减显示
        TextView itemCollect_activityTitle = holder.getView(R.id.itemCollect_activityTitle);
        //加购按钮
        ImageView itemCollect_Addcart = holder.getView(R.id.itemCollect_Addcart);
        if (showAddcart){
            itemCollect_Addcart.setVisibility(View.VISIBLE);
        }else {
            itemCollect_Addcart.setVisibility(View.GONE);
        }

        final ProductInfoBean productInfoBean = data.getProduct();
        //选中按钮
        itemCollect_chose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener!=null){
                    isChose = itemCollect_chose.isChecked();
                    itemClickListener.onClickCheckBoxListener(data,position,itemCollect_chose.isChecked());
                }
            }
        });
        //商品图片
        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(),productInfoBean.getFirstProductImageName(),productImg);
        //缺货
        if (productInfoBean.getVisStock(getApp().isCheckStock(),getApp().getSalePriceType())<=0){
            productNoStock.setVisibility(View.VISIBLE);
        }
        //名称
        if (productInfoBean.getCompanyid()==15){
            productName.setText(productInfoBean.getSyntheticalName(mContext,false));
        }else {//常规名
            productName.setText(productInfoBean.getSyntheticalName(mContext,true));
        }
        //规格
        boolean showCommonName = false;
        if (getApp().getAppConfigMapList().containsKey("showCommonName")){
            showCommonName = Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName"));
        }
        productNorm.setText("规格："+productInfoBean.getGuige(showCommonName));
        //商品价格
        float price = CommonUtil.formatPrice3(productInfoBean.getDiscountPrice(getApp().getSalePriceType()),getApp().getSalePriceType());
        productPrice.setPriceTextWithCompany(price,productInfoBean.getCompany(),salePriceType,showCompany);
        //是否降价
        float collectPrice = data.getCollectionprice(getApp().getSalePriceType(),productInfoBean.getMinnumber());
        // The drop is shown only when the current formatted price is below the price at
        // collection, which is computed for the same price type and the product's minimum
        // quantity. Example: collected at 12.5 and now 10.0, so the label shows 2.5 passed through
        // formatPrice3.
        if (price<collectPrice){
            float downPrice = collectPrice-price;
            productPriceDown.setText("比收藏时降价"+ CommonUtil.formatPrice3(downPrice,getApp().getSalePriceType())+"元");
            productPriceDown.setVisibility(View.VISIBLE);
        }
        //活动显示
        if (productInfoBean.getActivitytype()!=null&&productInfoBean.getActivityid()!=0){
            if (productInfoBean.getActivitytype().equals(ActivityData.DISCOUNT)){//打折活动
                //显示“打折”
                discountLabel.setVisibility(View.VISIBLE);
                activityLy.setVisibility(View.GONE);
            }else if (productInfoBean.getActivitytype().equals(ActivityData.FULLREDUCTION)){//满减活动
                if (productInfoBean.getActivityFullreduction()!=null){
                    itemCollect_activityTitle.setText(productInfoBean.getActivityFullreduction().getFullDesContent());
                    activityLy.setVisibility(View.VISIBLE);
                    discountLabel.setVisibility(View.GONE);
                }else {
                    activityLy.setVisibility(View.GONE);
                    discountLabel.setVisibility(View.GONE);
                }
            }
        }else {
            activityLy.setVisibility(View.GONE);
            discountLabel.setVisibility(View.GONE);
        }
        itemCollect_Addcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener!=null){
                    itemClickListener.OnClickCartListener(productInfoBean);
                }
            }
        });
    }

    /**
     * In edit mode the new state is the opposite of the stored selection, not of the checkbox. Row
     * taps and box taps therefore agree only while the listener saves each change.
     */
    @Override
    public void itemViewClickListener(Favorite data, int position) {
        if (itemClickListener!=null){
            if (isEditList){//编辑状态，选中
                isChose = !data.isChose();
                itemClickListener.onClickCheckBoxListener(data,position,isChose);
            }else {//点击查看详情
                itemClickListener.OnClickItemViewListener(data.getProduct(), position);
            }

        }
    }

    /**
     * Taps on the add-to-cart button and on the row in normal mode pass only the product, while
     * selection changes pass the Favorite, its position and the new checked state.
     */
    public interface ItemCollectClickListener{
        //商品点击
        void OnClickItemViewListener(ProductInfoBean productInfoBean, int position);
        //添加购物车
        void OnClickCartListener(ProductInfoBean productInfoBean);
        //选中状态
        void onClickCheckBoxListener(Favorite data, int position, boolean isCheck);
    }


}
