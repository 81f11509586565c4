/*
 * Binds exchange-purchase order items in one of two layouts chosen by showType: a simple row with
 * name, quantity and price, or a normal row that also shows the product image and an out-of-stock
 * badge. The layout is the same for every row: getItemViewType returns showType for every
 * position, and both getLayoutResourseId and convert branch on that one field. Any value other
 * than ORDER_SIMPLE_SHOW gets the normal layout.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 订单列表产品视图（全局）
 **/

public class ItemShopcartExchangeProductAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {
	public static final int ORDER_SIMPLE_SHOW = 0;//订单以简单显示时
	public static final int ORDER_NOMAL_SHOW = 1;//订单以普通显示时

	private int showType = ORDER_NOMAL_SHOW;
	/**
	 * Read once when the adapter is constructed, so a later change to the sale price type needs a
	 * new adapter.
	 */
	private int priceType = getApp().getSalePriceType();

	public ItemShopcartExchangeProductAdapter(Context context, List<OrderItemBean> beans) {
		super(context, beans);
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	/**
	 * Returning showType as the view type keeps RecyclerView from reusing a holder of one layout
	 * for the other after the type changes.
	 */
	@Override
	public int getItemViewType(int position) {
		return showType;
	}


	@Override
	protected int getLayoutResourseId() {
		if (showType == ORDER_SIMPLE_SHOW)
			return R.layout.item_orderexchangesimple;
		else
			return R.layout.item_shopcartexchangeproduct;
	}

	private void updateNomalView(BaseRecyclerViewHolder holder, OrderItemBean data, int position) {
		ImageView itemExchange_ProductPic = holder.getView(R.id.itemExchange_ProductPic);
		ImageView itemExchange_outstockPic = holder.getView(R.id.itemExchange_outstockPic);
		// The badge starts hidden because rows are recycled; the stock check at the end shows it
		// again.
		itemExchange_outstockPic.setVisibility(View.GONE);
		TextView itemExchange_ProductName = holder.getView(R.id.itemExchange_ProductName);
		PriceTextView itemExchange_ProductPrice = holder.getView(R.id.itemExchange_ProductPrice);
		TextView itemExchange_ProductNumber = holder.getView(R.id.itemExchange_ProductNumber);

		ProductInfoBean infoBean = data.getProduct();
		ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), infoBean.getFirstProductImageName(), itemExchange_ProductPic);


		if(infoBean.getCompanyid() == 15){
			itemExchange_ProductName.setText(infoBean.getSyntheticalName(mContext, false));
		}else{
			itemExchange_ProductName.setText(infoBean.getSyntheticalName(mContext, true));
		}

		itemExchange_ProductPrice.setPriceText(data.showPromoteprice(getApp().getSalePriceType()), priceType);

		// Sale price type 1 shows the item's showNumber() value; every other type shows the raw
		// number.
		if(getApp().getSalePriceType() == 1){
			itemExchange_ProductNumber.setText("x" + data.showNumber());
		}else{
			itemExchange_ProductNumber.setText("x" + data.getNumber());
		}


		// Zero or negative visible stock shows the out-of-stock badge.
		if (infoBean.getVisStock(getApp().isCheckStock(), getApp().getSalePriceType()) <= 0)
			itemExchange_outstockPic.setVisibility(View.VISIBLE);
	}

	private void updateSimpleView(BaseRecyclerViewHolder holder, OrderItemBean data, int position) {
		TextView exchangeItem_productName = holder.getView(R.id.simpleexitem_name);
		TextView exchangeItem_productNumber = holder.getView(R.id.simpleexitem_number);
		PriceTextView exchangeItem_productPrice = holder.getView(R.id.simpleexitem_price);
		// The simple layout uses the name stored on the order item, not the one built from product
		// info.
		exchangeItem_productName.setText(data.getProductname());//订单产品名
		if(getApp().getSalePriceType() == 1){
			exchangeItem_productNumber.setText("x" + data.showNumber());
		}else{
			exchangeItem_productNumber.setText("x" + data.getNumber());
		}
		exchangeItem_productPrice.setPriceText(data.showPromoteprice(getApp().getSalePriceType()), priceType);
	}


	@Override
	public void convert(BaseRecyclerViewHolder holder, OrderItemBean data, int position) {
		if (showType == ORDER_SIMPLE_SHOW)
			updateSimpleView(holder, data, position);
		else
			updateNomalView(holder, data, position);
	}

	/**
	 * Whole-row clicks are ignored.
	 */
	@Override
	public void itemViewClickListener(OrderItemBean data, int position) {

	}


}
