/*
 * Binds each shopping-cart line (an OrderItemBean with its product) to a row showing the image,
 * name, price or a hidden-price placeholder, quantity, stock, activity tag, off-shelf or
 * out-of-stock badge and a nested list of exchange items. What is shown depends on the user set
 * through setUser, on two flags for hiding the exchange entry and showing the history price, and
 * on app-wide values from getApp() such as the sale price type and config keys. The adapter never
 * changes cart data itself. Every tap (check, plus, minus, typed quantity, exchange, delete, open
 * detail) is forwarded with the bound position to the registered ItemShopcartProductClickListener,
 * and nothing happens when none is set.
 */
package com.syderen.drugshop.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemShopcartProductAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {
    /**
     * Receives every user action from the rows; each callback is skipped when this is null.
     */
    private ItemShopcartProductClickListener itemShopcartProductClickListener;
    /**
     * Read on every bind through getAudittype and getUseStockRegion, so setUser must be called
     * before any row is bound or convert throws a NullPointerException.
     */
    private UserBean user;
    /**
     * When true, the exchange entry stays hidden even for products whose isHasExchange is true.
     */
    private boolean hideExchange;
    /**
     * The history price is shown only when this is true, the product's history price is above zero
     * and the user's audit type is 1.
     */
    private boolean showHistoryPrice;
    public ItemShopcartProductAdapter(Context context, List<OrderItemBean> mDatas) {
        super(context, mDatas);
    }

    /**
     * These setters only store values; a row picks up the change the next time it is bound.
     */
    public void setHideExchange(boolean hideExchange) {
        this.hideExchange = hideExchange;
    }

    public void setItemShopcartProductClickListener(ItemShopcartProductClickListener itemShopcartProductClickListener) {
        this.itemShopcartProductClickListener = itemShopcartProductClickListener;
    }

    public void setShowHistoryPrice(boolean showHistoryPrice) {
        this.showHistoryPrice = showHistoryPrice;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Rows are recycled, so the views whose visibility changes below (exchange entry, state badge,
     * activity tag, quantity editor, history price) are reset first; otherwise a view hidden for
     * one product would stay hidden for the next product bound into the same holder.
     */
    @Override
    public void convert(BaseRecyclerViewHolder holder, OrderItemBean item, int position) {
        getApp().isCheckStock();
        RelativeLayout productInfoLayout=(RelativeLayout) holder.getView(R.id.productInfoRl);
        LinearLayout shopcartExchangeLy=(LinearLayout)holder.getView(R.id.shopcartPro_exchangeLy);
        LinearLayout ll_item_delete =holder.getView(R.id.ll_item_delete);
        shopcartExchangeLy.setVisibility(View.GONE);

        ImageView pic=(ImageView)holder.getView(R.id.product_pic);
        ImageView ie_state=(ImageView)holder.getView(R.id.productState_pic);
        ie_state.setVisibility(View.GONE);
        TextView name=(TextView)holder.getView(R.id.pro_name);
        LinearLayout numEdit=(LinearLayout)holder.getView(R.id.cartNumEdit);//商品数量编辑选择框
        numEdit.setVisibility(View.VISIBLE);

        ImageView pro_sub=holder.getView(R.id.pro_sub);//数量-
        ImageView pro_add=holder.getView(R.id.pro_add);//数量+

        LinearLayout price=(LinearLayout)holder.getView(R.id.cartPriceLy);
        TextView priceGone=holder.getView(R.id.cartPriceGone);
        PriceTextView text=(PriceTextView)holder.getView(R.id.pro_price);
        EditText itemNum=(EditText)holder.getView(R.id.pro_num);
        CheckBox pro_checkbox=(CheckBox) holder.getView(R.id.prochose);
        TextView tv_activity=holder.getView(R.id.shopcartActivityDes);
        tv_activity.setVisibility(View.GONE);
        TextView tv_kucun=(TextView)holder.getView(R.id.shopcartKucunTv);
        View bottomLine=holder.getView(R.id.bottomLine);
        // Only the last row hides its divider; e.g. with 5 items, position 4 hides it and
        // positions 0 to 3 show it.
        if (position==getItemCount()-1){//最后一项，隐藏底部线条
            bottomLine.setVisibility(View.GONE);
        }else {
            bottomLine.setVisibility(View.VISIBLE);
        }

        LinearLayout historyPriceLayout=holder.getView(R.id.shopcart_historyPriceLy);
        PriceTextView historyPriceText=holder.getView(R.id.shopcart_historyPrice);
        //对未审批用户的价格处理
        if (user.getAudittype()!=1){//这种情况为：未审批，或未通过
            price.setVisibility(View.GONE);
            priceGone.setVisibility(View.VISIBLE);
        }else {//已审核的用户
            price.setVisibility(View.VISIBLE);
            priceGone.setVisibility(View.GONE);
        }
        historyPriceLayout.setVisibility(View.GONE);
        // The config value is a string, so a missing key, or any value other than "true" ignoring
        // case, leaves this false.
        boolean pricecompany=false;//默认为false
        if (getApp().getAppConfigMapList().containsKey("pricecompany")){
            pricecompany=Boolean.parseBoolean((String) getApp().getAppConfigMapList().get("pricecompany"));
        }
        // Sale price type 1 is the whole-number mode: the row shows showNumber() and typed counts
        // are multiplied by the product's minimum number; any other value shows getNumber() and
        // accepts decimals.
        int salepricetype=getApp().getSalePriceType();

        ProductInfoBean product=item.getProduct();

        if (product.isHasExchange()&&!hideExchange){
            shopcartExchangeLy.setVisibility(View.VISIBLE);
        }

        ProductInfoBean.glideProductImage(mContext,getApp().getAppServerUrl(),product.getFirstProductImageName(),pic);
        //如果存在历史价格，显示历史价格
        if (product.getHistoryPrice()>0 && showHistoryPrice && user.getAudittype()==1){
            historyPriceText.setPriceText(product.getHistoryPrice(),salepricetype);
            historyPriceLayout.setVisibility(View.VISIBLE);
        }
        // Only company id 15 gets the name built with false as the second argument.
        if(product.getCompanyid()==15){
            name.setText(product.getSyntheticalName(mContext,false));
        }else {
            name.setText(product.getSyntheticalName(mContext,true));
        }
        // The listener captures the position of this bind, so it reports the adapter position as
        // it was when the row was last bound.
        productInfoLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemShopcartProductClickListener!=null){
                            itemShopcartProductClickListener.OnClickItemViewListener(position);
                        }
                    }
                }
        );
        //活动标记显示
        if (product.getActivitytype()!=null && product.getActivityid()!=0){
            if (product.getActivitytype().equals(ActivityData.DISCOUNT)){//打折活动
                tv_activity.setText("限时特价");
                tv_activity.setVisibility(View.VISIBLE);
            }else if(product.getActivitytype().equals(ActivityData.FULLREDUCTION)){
                if (product.getActivityFullreduction()!=null) {
                    tv_activity.setText(product.getActivityFullreduction().getFullDesContent());
                    tv_activity.setVisibility(View.VISIBLE);
                }
            }
        }
        // The discount price for the current sale price type is passed to the price view together
        // with the item's pack norms and the pricecompany flag, and the view does the formatting.
        text.setPriceTextWithCompany(product.getDiscountPrice(getApp().getSalePriceType()),item.getPacknorms(),salepricetype,pricecompany);
        pro_checkbox.setVisibility(View.VISIBLE);
        if (getApp().getSalePriceType()==1){
            itemNum.setText(""+item.showNumber());
        }else {
            itemNum.setText(""+item.getNumber());
        }

        // State 0 hides the quantity editor and shows the off-shelf badge; the stock check runs
        // later, so a product that is both off shelf and out of stock ends up with the
        // out-of-stock image.
        if (product.getState()==0){//上架、下架
            numEdit.setVisibility(View.GONE);
            ie_state.setImageResource(R.drawable.outstate);
            ie_state.setVisibility(View.VISIBLE);
        }
        pro_checkbox.setChecked(item.getChosed());

        // Parsed the same way as pricecompany: only a "true" string turns stock limiting on.
        boolean limitstock=false;
        if (getApp().getAppConfigMapList().containsKey("limitStock")){
            limitstock=Boolean.parseBoolean((String) getApp().getAppConfigMapList().get("limitStock"));
        }
        // Stock comes from the product, using the app's check-stock setting, the limit flag, the
        // user's stock region and the sale price type.
        float stock=product.getRegionStock(getApp().isCheckStock(),limitstock,user.getUseStockRegion(),getApp().getSalePriceType());
        if(!getApp().isHideStock()){
            // Above 10 the text uses black3, and 10 or less uses the price colour; e.g. 10.0 is
            // shown as low and 10.5 as enough.
            if (stock>10){
                tv_kucun.setTextColor(mContext.getResources().getColor(R.color.black3));//库存充足
            }else {
                tv_kucun.setTextColor(mContext.getResources().getColor(R.color.pricecolor));//库存不足，红色提醒
            }
            tv_kucun.setText("库存剩余"+stock+product.getCompany());
            tv_kucun.setVisibility(View.VISIBLE);
        }else {
            tv_kucun.setVisibility(View.GONE);
        }
        // This runs even when the stock text is hidden, so a stock of 0 or below still hides the
        // editor and shows the out-of-stock badge.
        if (stock<=0){//库存为0，隐藏数量修改框，显示商品为缺货状态
            numEdit.setVisibility(View.GONE);
            ie_state.setImageResource(R.drawable.outstock);
            ie_state.setVisibility(View.VISIBLE);
        }

        RecyclerView exchangeRecycler = (RecyclerView)holder.getView(R.id.exchangeOrderitemsRv);
        // A new nested adapter is built on every bind. A tap on an exchange item reports the
        // OrderItemBean itself rather than a position, because the inner position belongs to the
        // nested list.
        if (item.getExchangeItemList()!=null&& item.getExchangeItemList().size()>0){
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            exchangeRecycler.setLayoutManager(linearLayoutManager);
            ItemShopcartExchangeProductAdapter exchangeProductAdapter=new ItemShopcartExchangeProductAdapter(mContext,item.getExchangeItemList());
            exchangeRecycler.setAdapter(exchangeProductAdapter);
            exchangeProductAdapter.setRecycleViewCliclListener(new onRecycleViewCliclListener() {
                @Override
                public void onItemViewClick(Object o, int position) {
                    OrderItemBean exchangeItem=(OrderItemBean) o;
                    if (itemShopcartProductClickListener!=null) {
                        itemShopcartProductClickListener.OnClickExchangeProduct(exchangeItem);
                    }
                }
            });
            exchangeRecycler.setVisibility(View.VISIBLE);
        }else {
            exchangeRecycler.setVisibility(View.GONE);
        }




        //去兑换
        shopcartExchangeLy.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemShopcartProductClickListener!=null) {
                            itemShopcartProductClickListener.onClickToExchange(item,position);
                        }
                    }
                }
        );

        // The checkbox has already toggled when onClick runs, so isChecked() gives the new value
        // sent to the listener; on the next bind the box is set again from item.getChosed().
        pro_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChose = ((CheckBox) v).isChecked();
                if (itemShopcartProductClickListener!=null) {
                    itemShopcartProductClickListener.OnCheckListener(isChose,position);
                }
            }
        });
        // Plus and minus report only the position; the listener decides the new amount and any
        // limits.
        pro_add.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemShopcartProductClickListener!=null) {
                            itemShopcartProductClickListener.OnAddProductNum(position);
                        }
                    }
                }
        );
        pro_sub.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemShopcartProductClickListener!=null) {
                            itemShopcartProductClickListener.OnDecreaseProductNum(position);//减1
                        }
                    }
                }
        );

        itemNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts with the current quantity in the same form the row shows it.
                // The keyboard is limited to whole numbers in mode 1 and allows decimals
                // otherwise.
                final EditText inputServer = new EditText(mContext);
                //获得焦点
                inputServer.setBackground(mContext.getDrawable(R.drawable.frame_rectangle_gray));
                inputServer.setFocusable(true);
                inputServer.setGravity(Gravity.CENTER);
                if (getApp().getSalePriceType()==1){
                    inputServer.setText(""+item.showNumber());
                }else {
                    inputServer.setText(""+item.getNumber());
                }
                if (getApp().getSalePriceType()==1){//采购模式为整数，销售模式为小数
                    inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
                }else {
                    inputServer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
                AlertDialog.Builder input=new AlertDialog.Builder(mContext);
                input.setTitle("请输入数量").setView(inputServer).setNegativeButton("取消",null);
                // Captured when the dialog opens. In mode 1 it scales the typed count into the
                // stored quantity; otherwise it is the lowest value accepted.
                final float minBuyNumber=product.getMinnumber();
                input.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String inputStr=inputServer.getText().toString();
                        if (TextUtils.isEmpty(inputStr)){
                            MyToast.show("请输入数量");
                            return;
                        }
                        Logger.e("inputStr.length()=="+inputStr.length());
                        // Nine characters is the longest input accepted, so a whole number such as
                        // 999999999 stays below the int maximum of 2147483647 and parseInt cannot
                        // overflow.
                        if (inputStr.length()>9){
                            MyToast.show("您输入的数据过大");
                            return;
                        }
                        if (getApp().getSalePriceType()==1) {
                            int saleNum = Integer.parseInt(inputStr);
                            if (saleNum < 1) {
                                MyToast.show("商品数量不能小于1");
                                return;
                            }
                            if (itemShopcartProductClickListener != null) {
                                // The typed count is scaled and rounded; e.g. 3 with a minimum
                                // number of 2.5 gives Math.round(7.5) = 8.
                                itemShopcartProductClickListener.OnModifyProductNum(Math.round(saleNum * minBuyNumber), position);
                            }
                        }else {
                            float saleNum;
                            try {
                                // Float.valueOf throws NumberFormatException for text such as a
                                // lone ".", which is reported with the same message as empty
                                // input.
                                saleNum=Float.valueOf(inputStr);
                            } catch (NumberFormatException e) {
                                MyToast.show("请输入数量");
                                return;
                            }
                            // With a minimum of 0.5, for example, 0.4 is refused and 0.5 is
                            // accepted; the value is passed on unscaled.
                            if (saleNum<minBuyNumber){
                                MyToast.show("商品数量不能小于"+minBuyNumber);
                                return;
                            }
                            if (itemShopcartProductClickListener!=null) {
                                itemShopcartProductClickListener.OnModifyProductNum(saleNum, position);
                            }
                        }
                    }
                });
                input.show();
                // The layout params are read after show() because the EditText gets its
                // FrameLayout params only once the dialog has placed it in its container. The
                // margins are raw pixel values.
                FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams)inputServer.getLayoutParams();
                layoutParams.setMargins(50,40,50,20);
                inputServer.setLayoutParams(layoutParams);
                // Puts the cursor after the prefilled number.
                inputServer.setSelection(inputServer.getText().length());
            }
        });
        // Delete reports both the item and the position from this bind.
        ll_item_delete.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemShopcartProductClickListener!=null){
                            itemShopcartProductClickListener.onSlideDeleteProduct(item,position);
                        }
                    }
                }
        );
    }

    /**
     * A click on the whole row reports the same callback as a tap on the product info area.
     */
    @Override
    public void itemViewClickListener(OrderItemBean orderItemBean, int position) {
        if (itemShopcartProductClickListener!=null) {
            itemShopcartProductClickListener.OnClickItemViewListener(position);
        }
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_shopcartproduct;
    }

    /**
     * Callbacks carry positions from the most recent bind, and implementations apply each change
     * to the cart list themselves.
     */
    public interface ItemShopcartProductClickListener{
        void OnCheckListener(boolean isChose,int position);//勾选
        void OnClickItemViewListener(int position);//进入商品详情
        void OnAddProductNum(int position);
        void OnDecreaseProductNum(int position);
        void OnModifyProductNum(float modifyNum,int position);
        void onClickToExchange(OrderItemBean orderItem,int position);
        void OnClickExchangeProduct(OrderItemBean product);
        void onSlideDeleteProduct(OrderItemBean product,int position);//侧滑删除
    }
}
