/*
 * Lists order items for a refund request. Checkboxes, a refund quantity stepper with refund price,
 * and a separator line are each switched by a setter. Each bind resets the item's refund quantity
 * to its bought quantity. It shows image, name, spec, unit price and bought count, and sums the
 * totals of the item's exchange items. The stepper changes the quantity in steps of the item's
 * minimum number and sets the refund price to quantity times promote price plus the exchange
 * total. Checkbox and quantity changes are written into the OrderItemBean and reported through
 * RefundItemClickListener.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.tool.FloatUtil;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 退货商品的适配器
 */
public class ItemRefunditemAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {
    private RefundItemClickListener clickListener;
    private boolean showCheck;//显示复选框
    private boolean showRefundNum;//显示选择退货数量布局
    private boolean showLine;//显示分隔虚线
    private int priceType;

    public ItemRefunditemAdapter(Context context, List<OrderItemBean> infos) {
        super(context, infos);
        priceType = getApp().getSalePriceType();
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_refunditemlayout;
    }

    @Override
    public void itemViewClickListener(OrderItemBean bean, int position) {
    }

    public void setClickListener(RefundItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The three display flags are read during binding, so a change shows only on rows bound
     * afterwards.
     */
    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    public void setShowRefundNum(boolean showRefundNum) {
        this.showRefundNum = showRefundNum;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    @Override
    public void convert(BaseRecyclerViewHolder hvp, final OrderItemBean data, final int position) {
        CheckBox checkBox = (CheckBox) hvp.getView(R.id.refunditemCheck);
        final ImageView pic = (ImageView) hvp.getView(R.id.refunditem_pic);
        TextView name = (TextView) hvp.getView(R.id.refunditem_name);
        TextView guige = (TextView) hvp.getView(R.id.refunditem_guige);
        LinearLayout refundNumLy = (LinearLayout) hvp.getView(R.id.refundNumLy);
        TextView refundNumdes = (TextView) hvp.getView(R.id.refundNumdes);
        ImageView refundNumSub = (ImageView) hvp.getView(R.id.refundNum_sub);
        ImageView refundNumAdd = (ImageView) hvp.getView(R.id.refundNum_add);
        final EditText refund_num = (EditText) hvp.getView(R.id.refund_num);
        LinearLayout refundItemPriceLy = (LinearLayout) hvp.getView(R.id.refunditemPriceLy);
        final PriceTextView refund_itemprice = (PriceTextView) hvp.getView(R.id.refund_itemprice);
        PriceTextView price = (PriceTextView) hvp.getView(R.id.refunditem_price);
        TextView buyNum = (TextView) hvp.getView(R.id.refunditem_buyNum);
        RecyclerView exchangeRv = (RecyclerView) hvp.getView(R.id.refunditem_exchangeRv);
        View bottomLine = hvp.getView(R.id.bottomLine);
        if (showLine) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.GONE);
        }

        // Runs on every bind, so a quantity picked with the stepper is replaced by the bought
        // quantity whenever the row is bound again.
        data.setRefundNumber(data.getNumber());//设置退货数量，默认为购买数量

        if (showCheck) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // Checked state comes from the bean, so recycled checkboxes match their item. A click
        // listener is used, so this setChecked call reports nothing.
        checkBox.setChecked(data.getChosed());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean chosed = ((CheckBox) v).isChecked();
                data.setChosed(chosed);//设置
                if (clickListener != null) {
                    // Reports the new state with the position captured at bind time.
                    clickListener.OnCheckListener(chosed, position);
                }
            }
        });

        //商品图片加载
        ProductInfoBean product = data.getProduct();
        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), product.getFirstProductImageName(), pic);

        //商品名称加载
        int companyID = product.getCompanyid();
        // Company id 15 builds the name with the flag false; every other id passes true.
        if (companyID == 15) {
            String displayName = product.getSyntheticalName(getApp().getPackshowName(), false);
            name.setText(displayName);
        } else {
            String displayName = product.getSyntheticalName(getApp().getPackshowName(), true);
            name.setText(displayName);
        }
        // Uses the "showCommonName" config entry when present, parsed with Boolean.parseBoolean
        // ("true" gives true, any other text false); a missing entry gives false.
        String pacnameString = product.getGuige(getApp().getAppConfigMapList().containsKey("showCommonName") ? Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName")) : false);
        guige.setText(pacnameString);
        //商品价格
        float showPrice = data.showPromoteprice(getApp().getSalePriceType(), getApp().getScalenumber());
        price.setPriceText(showPrice);
        //商品的购买数量
        if (getApp().getSalePriceType() == 1) {
            buyNum.setText("x" + data.showNumber());
        } else {
            buyNum.setText("x" + data.getNumber());
        }
        // Sum of exchange item totals, for example 3.5 and 1.5 give 5.0; it stays 0 when the item
        // has no exchange list.
        float exchangePrice = 0;
        //兑换商品
        if (data.getExchangeItemList() != null) {
            LinearLayoutManager mgr = new LinearLayoutManager(mContext);
            mgr.setOrientation(LinearLayoutManager.VERTICAL);
            exchangeRv.setLayoutManager(mgr);
            ItemOrderitemExchangeAdapter exchangeAdapter = new ItemOrderitemExchangeAdapter(mContext, data.getExchangeItemList());
            exchangeRv.setAdapter(exchangeAdapter);
            for (OrderItemBean exchangeItem : data.getExchangeItemList()) {//累加兑换商品价格
                exchangePrice = FloatUtil.add(exchangePrice, exchangeItem.getTotal());
            }
        } else {
            // Detaching the adapter empties a recycled row's exchange list.
            exchangeRv.setAdapter(null);
        }
        //选择退货数量
        if (showRefundNum) {
            // Initial values match the reset above: the full bought quantity and the item total
            // plus the exchange total.
            if (getApp().getSalePriceType() == 1) {
                refund_num.setText("" + data.showNumber());
                refundNumdes.setText("最多可退" + data.showNumber() + "件");
            } else {
                refund_num.setText("" + data.getNumber());
                refundNumdes.setText("最多可退" + data.getNumber());
            }
            refund_itemprice.setPriceText(FloatUtil.add(data.getTotal(), exchangePrice));

            // Final copy so the stepper listeners can add the exchange total.
            final float finalExchangePrice = exchangePrice;
            //点击选择退货数量减少
            refundNumSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    float refundNumber = data.getRefundNumber();
                    // Decreases only while above the minimum number. With number 6, minnumber 2
                    // and quantity 6 it drops to 4; type 1 shows round(4 / 2) = 2, other types
                    // show 4.0. With promote price 10 and exchange total 5 the refund price
                    // becomes 45.
                    if (refundNumber > data.getMinnumber()) {
                        refundNumber = FloatUtil.sub(refundNumber, data.getMinnumber());
                        data.setRefundNumber(refundNumber);

                        if (getApp().getSalePriceType() == 1) {
                            refund_num.setText("" + Math.round(refundNumber / data.getMinnumber()));
                        } else {
                            refund_num.setText("" + refundNumber);
                        }

                        float refunditemPrice = FloatUtil.mul(data.getRefundNumber(), data.getPromoteprice());
                        refund_itemprice.setPriceText(FloatUtil.add(finalExchangePrice, refunditemPrice));

                        if (clickListener != null) {
                            clickListener.refundChange();
                        }
                    }
                }
            });
            //点击选择退货数量增加
            refundNumAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    float refundNumber = data.getRefundNumber();
                    // Increases by the minimum number only while below the bought number; at the
                    // bought number a toast is shown and nothing changes.
                    if (refundNumber < data.getNumber()) {
                        refundNumber = FloatUtil.add(refundNumber, data.getMinnumber());
                        data.setRefundNumber(refundNumber);

                        if (getApp().getSalePriceType() == 1) {
                            refund_num.setText("" + Math.round(refundNumber / data.getMinnumber()));
                        } else {
                            refund_num.setText("" + refundNumber);
                        }

                        float refunditemPrice = FloatUtil.mul(data.getRefundNumber(), data.getPromoteprice());
                        refund_itemprice.setPriceText(FloatUtil.add(finalExchangePrice, refunditemPrice));

                        if (clickListener != null) {
                            clickListener.refundChange();
                        }
                    } else {
                        MyToast.show("不能再多啦！");
                    }
                }
            });
            // The stepper and the refund price layouts are always shown or hidden together.
            refundNumLy.setVisibility(View.VISIBLE);
            refundItemPriceLy.setVisibility(View.VISIBLE);
        } else {
            refundNumLy.setVisibility(View.GONE);
            refundItemPriceLy.setVisibility(View.GONE);
        }
    }


    /**
     * refundChange follows each stepper change; OnCheckListener receives the new checkbox state
     * and the position bound with it.
     */
    public interface RefundItemClickListener {
        void refundChange();

        void OnCheckListener(boolean isCheck, int postion);
    }
}
