/*
 * Binds product records to rows of a replacement-product list: image, name, pack spec, discounted
 * price, an optional stock figure, an out-of-stock badge, a promotion label and a past price. App
 * settings for stock checking, "limitStock", "pricecompany" and the sale price type are read again
 * on every bind, so a change takes effect on the next bind. setShowUser has to be called before
 * rows bind, because the stock lookup reads the user's stock region. The add-to-cart icon and
 * whole-row clicks go to the listener set through setItemClickListener.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 产品浏览产品视图（全局）
 * */

public class ItemReplaceProductAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {
	public interface ItemProductClickListener {
		void OnClickItemViewListener(final ProductInfoBean bean, int position);

		void OnClickCartListener(final ProductInfoBean productInfoBean);
	}

	private ItemProductClickListener itemClickListener;
	/**
	 * Supplies the stock region for the stock lookup and, when non-null, allows the stock figure
	 * to be shown.
	 */
	private UserBean showUser;

	public ItemReplaceProductAdapter(Context context, List<ProductInfoBean> beans) {
		super(context, beans);
	}

	@Override
	protected int getLayoutResourseId() {
		return R.layout.item_replaceproductview;
	}

	public void setItemClickListener(ItemProductClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setShowUser(UserBean showUser) {
		this.showUser = showUser;
	}

	@Override
	public void convert(BaseRecyclerViewHolder holder, final ProductInfoBean productInfoBean, int position) {

		ImageView img_productImg = holder.getView(R.id.itembrowse_productImg);
		ImageView img_productNoStock = holder.getView(R.id.itembrowse_productNoStock);
		// The badge, the promotion views and the past-price row start hidden on each bind because
		// rows are recycled; the checks below show them again only when their data calls for it.
		img_productNoStock.setVisibility(View.GONE);
		TextView txt_productName = holder.getView(R.id.itembrowse_productName);
		TextView txt_productNorm = holder.getView(R.id.itembrowse_productNorm);
		PriceTextView txt_productPrice = holder.getView(R.id.itembrowse_productPrice);
		TextView discountLabel = holder.getView(R.id.discountLabel);
		discountLabel.setVisibility(View.GONE);
		TextView itembrowse_activityTitle = holder.getView(R.id.itembrowse_activityTitle);
		itembrowse_activityTitle.setVisibility(View.GONE);
		ImageView itembrowse_Addcart = holder.getView(R.id.itembrowse_Addcart);
		LinearLayout historyPriceLy = holder.getView(R.id.historyPriceLy);
		PriceTextView replace_historyPrice = holder.getView(R.id.replace_historyPrice);
		historyPriceLy.setVisibility(View.GONE);


		TextView replaceStock = holder.getView(R.id.replaceStock);
		LinearLayout replaceStockLy = holder.getView(R.id.replaceStockLy);

		ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), productInfoBean.getFirstProductImageName(), img_productImg);

		boolean isCheckStock = getApp().isCheckStock();
		boolean isLimitStock = false;
		// Boolean.parseBoolean is true only for "true" in any case, so a missing key or any other
		// string leaves stock limiting off.
		if(getApp().getAppConfigMapList().containsKey("limitStock")){
			isLimitStock = Boolean.parseBoolean((String) getApp().getAppConfigMapList().get("limitStock"));
		}

		boolean pricecompany = false;
		// When set, the product's unit text is appended to both the stock figure and the price.
		if (getApp().getAppConfigMapList().containsKey("pricecompany")) {
			pricecompany = Boolean.parseBoolean((String) getApp().getAppConfigMapList().get("pricecompany"));
		}
		int priceType = getApp().getSalePriceType();

		// Zero or a negative stock shows the out-of-stock badge.
		float productStock = productInfoBean.getRegionStock(isCheckStock, isLimitStock, showUser.getUseStockRegion(), getApp().getSalePriceType());
		if (productStock <= 0)
			img_productNoStock.setVisibility(View.VISIBLE);

		if(productInfoBean.getCompanyid() == 15){
			txt_productName.setText(productInfoBean.getSyntheticalName(mContext, false));
		}else{
			txt_productName.setText(productInfoBean.getSyntheticalName(mContext, true));
		}

		// The stock figure shows only when the app does not hide stock and a user is set;
		// otherwise its row is hidden.
		if (!getApp().isHideStock() && showUser != null) {
			if (pricecompany) {
				// A float concatenates with its decimal part, so a stock of 12 shows as "12.0"
				// followed by the unit.
				replaceStock.setText(productStock + productInfoBean.getCompany());
			} else
				replaceStock.setText("" + productStock);
			replaceStockLy.setVisibility(View.VISIBLE);
		} else {
			replaceStockLy.setVisibility(View.GONE);
		}

        txt_productNorm.setText("包装规格：" + productInfoBean.getVisPacknorms(mContext));

		txt_productPrice.setPriceTextWithCompany(productInfoBean.getDiscountPrice(getApp().getSalePriceType()), productInfoBean.getCompany(), priceType,pricecompany);

		//显示促销标签
		if (productInfoBean.getActivitytype() != null && productInfoBean.getActivityid() != 0) {
			// A label shows only when the product has both a type and a non-zero activity id;
			// discount shows the label, full reduction shows its description when present, and any
			// other type leaves both hidden from the reset above.
			if (productInfoBean.getActivitytype().equals(ActivityData.DISCOUNT)) {
				discountLabel.setVisibility(View.VISIBLE);
				itembrowse_activityTitle.setVisibility(View.GONE);
			}else if(productInfoBean.getActivitytype().equals(ActivityData.FULLREDUCTION)){
				if(productInfoBean.getActivityFullreduction()!=null){
					itembrowse_activityTitle.setText(productInfoBean.getActivityFullreduction().getFullDesContent());
					itembrowse_activityTitle.setVisibility(View.VISIBLE);
					discountLabel.setVisibility(View.GONE);
				}else{
					itembrowse_activityTitle.setVisibility(View.GONE);
					discountLabel.setVisibility(View.GONE);
				}

			}
		} else {
			itembrowse_activityTitle.setVisibility(View.GONE);
			discountLabel.setVisibility(View.GONE);
		}

		// A past price of zero or below keeps its row hidden from the reset above.
		if(productInfoBean.getHistoryPrice()>0){
			replace_historyPrice.setPriceText(productInfoBean.getHistoryPrice(),priceType);
			historyPriceLy.setVisibility(View.VISIBLE);
		}

		// The cart icon reports the product itself rather than its position.
		itembrowse_Addcart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (itemClickListener != null)
					itemClickListener.OnClickCartListener(productInfoBean);
			}
		});

	}

	@Override
	public void itemViewClickListener(ProductInfoBean data, int position) {
		// The listener has no null check here, so it must be set before any row is clicked.
		itemClickListener.OnClickItemViewListener(data, position);
	}
}
