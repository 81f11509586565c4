/*
 * Binds each refund record to a row of the refund list: shop name, refund kind, product image and
 * name, the record's pending amount and a status text chosen from its status code. When the record
 * carries exchange-purchase refunds, their order items appear in a nested vertical list and their
 * amounts are added to the total shown at the bottom. Clicks on the shop strip, the product area
 * and the view text go to an optional listener set through setRefundorderClickListener; with none
 * set, those clicks do nothing.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.RefundBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 处付过程中产品视图
 * */

public class ItemRefundorderAdapter extends BaseRecyclerViewAdapter<RefundBean> {
	/**
	 * Callbacks a host implements to react to row clicks; both product-area and view-text clicks
	 * arrive through OnProductDetailClick with the record's own order item.
	 */
	public interface ItemRefundorderClickListener {
		void OnStoreNameClick(final ProductInfoBean info);
		void OnProductDetailClick(final OrderItemBean bean);
	}

	private ItemRefundorderClickListener refundorderClickListener;
	/**
	 * The field initializer runs once per adapter, after the base constructor returns, so a later
	 * change to the sale price type only shows up in a new adapter.
	 */
	private int priceType = getApp().getSalePriceType();

	public ItemRefundorderAdapter(Context context, List<RefundBean> beans) {
		super(context, beans);
	}


	public void setRefundorderClickListener(ItemRefundorderClickListener refundorderClickListener) {
		this.refundorderClickListener = refundorderClickListener;
	}

	@Override
	protected int getLayoutResourseId() {
		return R.layout.item_refundorder;
	}

	@Override
	public void convert(BaseRecyclerViewHolder holder, RefundBean data, int position) {
		OrderItemBean orderitem = data.getOrderitem();
		final ProductInfoBean info = orderitem.getProduct();
		LinearLayout storeLy = holder.getView(R.id.item_refundOrder_storeLy);
		TextView currentStore = holder.getView(R.id.item_refundOrder_storeName);
		TextView item_refundOrder_type = holder.getView(R.id.item_refundOrder_type);
		final LinearLayout productsLy = holder.getView(R.id.item_refundOrder_productLy);
		ImageView proImg = holder.getView(R.id.item_refundOrder_ProImg);
		TextView proName = holder.getView(R.id.item_refundOrder_ProName);
		PriceTextView proPrice = holder.getView(R.id.item_refundOrder_price);
		TextView refundState = holder.getView(R.id.item_refundOrder_state);
		TextView lookFor = holder.getView(R.id.item_refundOrder_Look);

		RecyclerView exchangeRefundRv = holder.getView(R.id.exchangeRefundRv);
		PriceTextView totalRefundPriceTv = holder.getView(R.id.totalRefundPriceTv);

		// Rows are recycled, so the nested list is hidden first; otherwise a row that showed
		// exchange items for an earlier record would keep showing them.
		exchangeRefundRv.setVisibility(View.GONE);

		// 商家名
		currentStore.setText(info.getTbAdmin().getFullname());
		// Type 0 is shown as a goods return; any other value is shown as refund only.
		if(data.getType() == 0){
			item_refundOrder_type.setText("退货");
		}else{
			item_refundOrder_type.setText("仅退款");
		}
		//产品图
		ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), info.getFirstProductImageName(), proImg);

		// Only this record's own amount appears here; the total further down also counts exchange
		// refunds.
		proPrice.setPriceTextWithDes("待退款：", data.getRefundamount(), priceType);
		//产品名
		if(info.getCompanyid() == 15){
			proName.setText(info.getSyntheticalName(mContext, false));
		}else{
			proName.setText(info.getSyntheticalName(mContext, true));
		}
		// The running total starts from this record's amount; with exchange refunds of 5 and 2.5
		// on a record of 30, the loop below brings it to 37.5.
		float totalRefundAmount = data.getRefundamount();

		//退款状态 waitHandle 等待商家处理，waitReturnGoods：待退货；waitRefund：待退款；refuse：退款被拒绝，finish：退款已完成，cancel：已取消退款，
		if(data.getStatus().equals("waitHandle")){
			// Only these six codes set the text; a status outside them leaves the view's text as
			// it was.
			refundState.setText("等待商家处理");
		}else if(data.getStatus().equals("waitReturnGoods")){
			refundState.setText("待退货");
		}else if(data.getStatus().equals("waitRefund")){
			refundState.setText("待退款");
		}else if(data.getStatus().equals("refuse")){
			refundState.setText("退款被拒绝");
		}else if(data.getStatus().equals("finish")){
			refundState.setText("退款已完成");
		}else if(data.getStatus().equals("cancel")){
			refundState.setText("已取消退款");
		}

		// 换购商品的退款
		List<RefundBean> exRefundList = data.getExRefundList();
		// A null or empty list skips this block, so the nested list stays hidden and the total
		// equals the record's own amount.
		if(exRefundList!=null&&exRefundList.size()>0){
			// The nested adapter shows order items, so each exchange refund contributes its order
			// item here while its amount goes into the total.
			List<OrderItemBean> orderItemList = new ArrayList<>();
			for(RefundBean exRefund:exRefundList){
				orderItemList.add(exRefund.getOrderitem());
				totalRefundAmount += exRefund.getRefundamount();
			}
			LinearLayoutManager manager = new LinearLayoutManager(mContext);
			manager.setOrientation(RecyclerView.VERTICAL);
			exchangeRefundRv.setLayoutManager(manager);
			ItemOrderitemExchangeAdapter exchangeAdapter = new ItemOrderitemExchangeAdapter(mContext,orderItemList);
			// The config value is stored as a string and parsed to an int; when the key is absent
			// the normal layout (1) is used.
			exchangeAdapter.setShowType(getApp().getAppConfigMapList().containsKey("orderListShowType")?Integer.parseInt((String) getApp().getAppConfigMapList().get("orderListShowType")):1);//默认显示 普通
			exchangeRefundRv.setAdapter(exchangeAdapter);
			exchangeRefundRv.setVisibility(View.VISIBLE);
		}
		// 退款总金额：
		totalRefundPriceTv.setPriceText(totalRefundAmount,priceType);

		// Listeners are set on every bind so that each one captures the info and order item of the
		// record currently in this row.
		storeLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refundorderClickListener!= null)
					refundorderClickListener.OnStoreNameClick(info);
			}
		});

		productsLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refundorderClickListener!= null)
					refundorderClickListener.OnProductDetailClick(orderitem);
			}
		});

		lookFor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refundorderClickListener!= null)
					refundorderClickListener.OnProductDetailClick(orderitem);
			}
		});
	}

	/**
	 * Whole-row clicks are ignored; only the three views above report clicks.
	 */
	@Override
	public void itemViewClickListener(RefundBean data, int position) {

	}
}
