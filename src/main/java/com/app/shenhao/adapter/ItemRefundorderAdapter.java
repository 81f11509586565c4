/*
 * Binds one refund request per row of a refund list: store name, refund type, product image and
 * name, pending amount, a status label, and a total that also counts any linked exchange refunds.
 * The constructor reads the sale price type from the application once. convert runs for each bound
 * row and rebuilds the nested exchange list every time. Clicks on the store area, the product area
 * and the look-detail text go to the listener set through setRefundorderClickListener, and do
 * nothing while none is set.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.tool.FloatUtil;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.RefundBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

public class ItemRefundorderAdapter extends BaseRecyclerViewAdapter<RefundBean> {

    /**
     * Copied from the application's sale price type once, in the constructor, so later changes to
     * that setting do not reach this field.
     */
    private int priceType;
    /**
     * Optional receiver for the three click targets; each handler checks it for null at click
     * time, so it may be set before or after rows are bound.
     */
    private ItemRefundorderClickListener refundorderClickListener;


    public ItemRefundorderAdapter(Context context, List<RefundBean> mDatas) {
        super(context, mDatas);
        priceType = getApp().getSalePriceType();
    }

    public void setRefundorderClickListener(ItemRefundorderClickListener refundorderClickListener) {
        this.refundorderClickListener = refundorderClickListener;
    }

    /**
     * The RefundBean's order item and that item's product must be non-null, since both are
     * dereferenced without checks.
     */
    @Override
    public void convert(BaseRecyclerViewHolder holder, RefundBean data, int position) {
        OrderItemBean orderItem = data.getOrderitem();
        ProductInfoBean product = orderItem.getProduct();
        LinearLayout refundStoreLy = holder.getView(R.id.item_refundOrder_storeLy);
        TextView storeNameTv = holder.getView(R.id.item_refundOrder_storeName);
        TextView typeTv = holder.getView(R.id.item_refundOrder_type);
        LinearLayout productLy = holder.getView(R.id.item_refundOrder_productLy);
        ImageView productImg = holder.getView(R.id.item_refundOrder_ProImg);
        TextView productNameTv = holder.getView(R.id.item_refundOrder_ProName);
        PriceTextView priceTt = holder.getView(R.id.item_refundOrder_price);
        TextView statusTv = holder.getView(R.id.item_refundOrder_state);
        TextView lookDetailTv = holder.getView(R.id.item_refundOrder_Look);
        RecyclerView exchangeRefundRv = holder.getView(R.id.exchangeRefundRv);
        PriceTextView totalRefundPriceTv = holder.getView(R.id.totalRefundPriceTv);

        // Hidden first because holders are reused: a row that showed exchange items must not keep
        // them when it is rebound to a refund without any. It becomes visible again only in the
        // branch below.
        exchangeRefundRv.setVisibility(View.GONE);

        storeNameTv.setText(product.getTbAdmin().getFullname());
        // Type 0 is labelled as a goods return; every other value is labelled as refund only.
        if (data.getType() == 0) {
            typeTv.setText("退货");
        } else {
            typeTv.setText("仅退款");
        }
        ProductInfoBean.glideProductImage(mContext,
                getApp().getAppServerUrl(),
                product.getFirstProductImageName(),
                productImg);
        priceTt.setPriceTextWithDes("待退款：", data.getRefundamount());
        // The running total starts at this refund's own amount, and exchange refunds are added to
        // it below before it is shown.
        float totalRefundAmount = data.getRefundamount();
        // Company id 15 builds the name with false as the second argument to getSyntheticalName,
        // all others with true.
        if (product.getCompanyid() == 15) {
            productNameTv.setText(product.getSyntheticalName(getApp().getPackshowName(), false));
        } else {
            productNameTv.setText(product.getSyntheticalName(getApp().getPackshowName(), true));
        }
        // Maps the six known status codes to labels; any other code sets no text here.
        if (data.getStatus().equals("waitHandle")) {
            statusTv.setText("等待商家处理");
        } else if (data.getStatus().equals("waitReturnGoods")) {
            statusTv.setText("待退货");
        } else if (data.getStatus().equals("waitRefund")) {
            statusTv.setText("待退款");
        } else if (data.getStatus().equals("refuse")) {
            statusTv.setText("退款被拒绝");
        } else if (data.getStatus().equals("finish")) {
            statusTv.setText("退款已完成");
        } else if (data.getStatus().equals("cancel")) {
            statusTv.setText("已取消退款");
        }

        List<RefundBean> exRefundList = data.getExRefundList();
        // Only a non-null, non-empty exchange list builds the nested list; otherwise the total
        // stays the single refund amount.
        if (exRefundList != null && exRefundList.size() > 0) {
            List<OrderItemBean> exOrderitemList = new ArrayList<>();
            for (RefundBean refundBean : exRefundList) {
                exOrderitemList.add(refundBean.getOrderitem());
                // For example, an own amount of 10.5 with exchange refunds of 4.25 and 5 gives a
                // total of 19.75.
                totalRefundAmount = FloatUtil.add(totalRefundAmount, refundBean.getRefundamount());
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            exchangeRefundRv.setLayoutManager(layoutManager);
            // A new adapter and layout manager are created on every bind, holding the order item
            // of each exchange refund in list order.
            ItemOrderitemExchangeAdapter exchangeAdapter = new ItemOrderitemExchangeAdapter(mContext, exOrderitemList);
            int showType = ItemOrderitemExchangeAdapter.ORDER_NOMAL_SHOW;
            // The config value must be a numeric string, or parseInt throws. When the
            // key is absent, the show type defaults to 1.
            if(getApp().getAppConfigMapList().containsKey("orderListShowType")){
                showType = Integer.parseInt(getApp().getAppConfigMapList().get("orderListShowType"));
            }
            exchangeAdapter.setShowType(showType);
            exchangeRefundRv.setAdapter(exchangeAdapter);
            exchangeRefundRv.setVisibility(View.VISIBLE);
        }
        // Set on every bind, even when there are no exchange refunds, so the value never carries
        // over from a previous row.
        totalRefundPriceTv.setPriceText(totalRefundAmount);
        refundStoreLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refundorderClickListener != null) {
                    refundorderClickListener.OnStoreNameClick(product);
                }
            }
        });
        // The product area and the look-detail text both report OnProductDetailClick with the same
        // order item.
        productLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refundorderClickListener != null) {
                    refundorderClickListener.OnProductDetailClick(orderItem);
                }
            }
        });
        lookDetailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refundorderClickListener != null) {
                    refundorderClickListener.OnProductDetailClick(orderItem);
                }
            }
        });
    }

    @Override
    public void itemViewClickListener(RefundBean bean, int position) {
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_refundorder;
    }

    /**
     * The store area passes the product, and the two detail targets pass the order item.
     */
    public interface ItemRefundorderClickListener {
        public void OnStoreNameClick(ProductInfoBean productInfo);

        public void OnProductDetailClick(OrderItemBean orderItem);
    }

}
