/*
 * Binds each cart store to a row with its name, a store check box and a nested list of its cart
 * items. Each bind builds a new ItemShopcartProductAdapter over the store's order items, passes it
 * the user and wraps its callbacks so that every product event reaches the single store-level
 * listener with the store's position added. The host supplies the user through setUser and the
 * listener through setItemShopcartStoreClickListener; with no listener set, every event is
 * dropped.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemShopCartStoreAdapter extends BaseRecyclerViewAdapter<TbAdminBean> {
	/**
	 * Here storePosition is this adapter's position for the store row, and productPosition is the
	 * index the nested product adapter reports within that store's items.
	 */
	public interface ItemShopcartStoreClickListener {
		void OnClickItemViewListener(int storePosition, int productPosition);

		void OnItemCheckListener(boolean isCheck, int storePosition, int productPosition);

		void OnAddProductNum(int storePosition, int productPosition);

		void OnDecreaseProductNum(int storePosition, int productPosition);

		void OnModifyProductNum(float number, int storePosition, int productPosition);

		void OnCheckListener(boolean isCheck, int storePosition);

		void OnClickStoreListener(TbAdminBean bean);

		void onSlideDeleteListener(OrderItemBean bean, int productPosition);

		void OnClickExchangeProduct(OrderItemBean bean);

		void onClickToExchange(OrderItemBean bean, int position, int position1);
	}

	private ItemShopcartStoreClickListener itemShopcartStoreClickListener;
	/**
	 * Handed to each nested product adapter at bind time, so a change only reaches rows bound
	 * afterwards.
	 */
	private UserBean user;


	public ItemShopCartStoreAdapter(Context context, List<TbAdminBean> beans) {
		super(context, beans);
	}

	public void setUser(UserBean user) {
		this.user = user;
	}

	public void setItemShopcartStoreClickListener(ItemShopcartStoreClickListener itemShopcartStoreClickListener) {
		this.itemShopcartStoreClickListener = itemShopcartStoreClickListener;
	}

	@Override
	protected int getLayoutResourseId() {
		return R.layout.item_shopcart_store;
	}

	@Override
	public void convert(BaseRecyclerViewHolder holder, final TbAdminBean data, final int position) {
		LinearLayout storeLy = holder.getView(R.id.shopcart_storeLy);
		CheckBox checkBox = holder.getView(R.id.cartStore_Itemchose);
		TextView storName = holder.getView(R.id.shopcart_storeName);
		RecyclerView cartStore_productsRV = holder.getView(R.id.cartStore_productsRV);
		storeLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (itemShopcartStoreClickListener != null)
					itemShopcartStoreClickListener.OnClickStoreListener(data);
			}
		});
		storName.setText(data.getFullname());
		// A new layout manager and product adapter are created on every bind, so the nested list
		// always shows the store's current items but keeps no state from the previous bind.
		cartStore_productsRV.setLayoutManager(new LinearLayoutManager(mContext));

		ItemShopcartProductAdapter productAdapter = new ItemShopcartProductAdapter(mContext, data.getOrderItemList());
		productAdapter.setUser(user);

		productAdapter.setItemShopcartProductClickListener(new ItemShopcartProductAdapter.ItemShopcartProductClickListener() {
			@Override
			public void OnClickItemViewListener(int productPosition) {
				if (itemShopcartStoreClickListener != null)
					itemShopcartStoreClickListener.OnClickItemViewListener(position, productPosition);
			}

			@Override
			public void OnCheckListener(boolean isCheck, int productPosition) {
				if (itemShopcartStoreClickListener != null)
					itemShopcartStoreClickListener.OnItemCheckListener(isCheck, position, productPosition);
			}

			@Override
			public void OnAddProductNum(int productPosition) {
				if (itemShopcartStoreClickListener != null)
					itemShopcartStoreClickListener.OnAddProductNum(position, productPosition);
			}

			@Override
			public void OnDecreaseProductNum(int productPosition) {
				if (itemShopcartStoreClickListener != null)
					itemShopcartStoreClickListener.OnDecreaseProductNum(position, productPosition);
			}

			@Override
			public void OnModifyProductNum(float number, int productPosition) {
				if (itemShopcartStoreClickListener != null)
					itemShopcartStoreClickListener.OnModifyProductNum(number, position, productPosition);
			}

			@Override
			public void onClickToExchange(OrderItemBean bean, int productPosition) {
				if (itemShopcartStoreClickListener != null) {
					itemShopcartStoreClickListener.onClickToExchange(bean, position, productPosition);
				}
			}

			@Override
			public void OnClickExchangeProduct(OrderItemBean bean) {
				if (itemShopcartStoreClickListener != null) {
					itemShopcartStoreClickListener.OnClickExchangeProduct(bean);
				}
			}

			@Override
			public void onSlideDeleteProduct(OrderItemBean bean, int productPosition) {
				if (itemShopcartStoreClickListener != null) {
					itemShopcartStoreClickListener.onSlideDeleteListener(bean,productPosition);
				}
			}

		});
		cartStore_productsRV.setAdapter(productAdapter);
		// The state is set before the click listener, and a click listener is used rather than a
		// checked-change listener, so restoring the state on rebind sends no callback.
		checkBox.setChecked(data.isChosed());
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The check box has already toggled when onClick runs, so this reads the new
				// state.
				boolean isCheck = ((CheckBox) view).isChecked();
				if (itemShopcartStoreClickListener != null)
					itemShopcartStoreClickListener.OnCheckListener(isCheck, position);
			}
		});
	}

	/**
	 * Whole-row clicks are ignored; the store strip and check box handle their own clicks.
	 */
	@Override
	public void itemViewClickListener(TbAdminBean data, int position) {

	}



}
