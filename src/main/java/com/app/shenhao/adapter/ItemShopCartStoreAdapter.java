/*
 * Renders a cart grouped by store. Each store row shows the store's name and a check box, and
 * nests its own RecyclerView driven by an ItemShopcartProductAdapter over that store's order
 * items. Every event from a nested adapter is relayed to one ItemShopcartStoreClickListener. Where
 * that listener's method takes it, the relay adds the store's row position, so the host can find
 * an item by its store position and product position. The user and the listener are read when a
 * row binds, so both must be set before binding for every row to get them. Each relay does nothing
 * while the listener is null.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemShopCartStoreAdapter extends BaseRecyclerViewAdapter<TbAdminBean> {

    /**
     * Null until setItemShopcartStoreClickListener is called; header clicks, check-box clicks and
     * relayed product events are all dropped while it is null.
     */
    private ItemShopcartStoreClickListener itemShopcartStoreClickListener;
    /**
     * Handed to each nested product adapter during convert, so a later change reaches only rows
     * bound after it.
     */
    private UserBean user;

    public ItemShopCartStoreAdapter(Context context, List<TbAdminBean> strList) {
        super(context, strList);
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
    public void convert(BaseRecyclerViewHolder holder, TbAdminBean data, int position) {
        LinearLayout storeLayout=holder.getView(R.id.shopcart_storeLy);
        CheckBox checkBox=holder.getView(R.id.cartStore_Itemchose);
        TextView storeNameView=holder.getView(R.id.shopcart_storeName);
        RecyclerView productsRecyclerView=holder.getView(R.id.cartStore_productsRV);

        // Reports the whole store bean rather than a position, unlike the check box and the
        // product relays.
        storeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemShopcartStoreClickListener!=null){
                    itemShopcartStoreClickListener.OnClickStoreListener(data);
                }
            }
        });

        storeNameView.setText(data.getFullname());


        // Each bind builds a new layout manager and a new nested adapter over getOrderItemList(),
        // so nothing from an earlier bind of this recycled row carries over.
        productsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ItemShopcartProductAdapter adapter=
                new ItemShopcartProductAdapter(mContext,data.getOrderItemList());
        adapter.setUser(user);
        // The relay captures the store position given to this convert call. For example, when the
        // store bound at 1 reports an add on product 2, the relay calls OnAddProductNum(1, 2).
        adapter.setItemShopcartProductClickListener(new ItemShopcartProductAdapter.ItemShopcartProductClickListener() {
            @Override
            public void OnClickItemViewListener(int pPosition) {
                if(itemShopcartStoreClickListener!=null){
                    itemShopcartStoreClickListener.OnClickItemViewListener(position,pPosition);
                }
            }

            @Override
            public void OnCheckListener(boolean isChecked, int pPosition) {
                if(itemShopcartStoreClickListener!=null){
                    itemShopcartStoreClickListener.OnItemCheckListener(isChecked,position,pPosition);
                }
            }

            @Override
            public void OnAddProductNum(int pPosition) {
                if(itemShopcartStoreClickListener!=null){
                    itemShopcartStoreClickListener.OnAddProductNum(position,pPosition);
                }
            }

            @Override
            public void OnDecreaseProductNum(int pPosition) {
                if(itemShopcartStoreClickListener!=null){
                    itemShopcartStoreClickListener.OnDecreaseProductNum(position,pPosition);
                }
            }

            @Override
            public void OnModifyProductNum(float setNumber, int pPosition) {
                if(itemShopcartStoreClickListener!=null){
                    itemShopcartStoreClickListener.OnModifyProductNum(setNumber,position,pPosition);
                }
            }

            @Override
            public void onClickToExchange(OrderItemBean orderItemBean, int pPosition) {
                if(itemShopcartStoreClickListener!=null){
                    itemShopcartStoreClickListener.
                            onClickToExchange(orderItemBean,position,pPosition);
                }
            }

            // Forwards only the bean; the product position is not passed on.
            @Override
            public void OnClickExchangeProduct(OrderItemBean orderItemBean) {
                if(itemShopcartStoreClickListener!=null){
                    itemShopcartStoreClickListener.OnClickExchangeProduct(orderItemBean);
                }
            }

            // Forwards the bean and the product position, but not the store position, to
            // onSlideDeleteListener.
            @Override
            public void onSlideDeleteProduct(OrderItemBean orderItemBean, int pPosition) {
                if(itemShopcartStoreClickListener!=null){
                    itemShopcartStoreClickListener.onSlideDeleteListener(orderItemBean,pPosition);
                }
            }
        });
        productsRecyclerView.setAdapter(adapter);

        // Restores the box from the bound store's chosen flag on every bind, so a recycled row
        // never keeps another store's tick.
        checkBox.setChecked(data.isChosed());

        // A click listener is used instead of a checked-change listener, so the setChecked call
        // above fires no callback. isChecked then reads the state after the user's toggle.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkbox=(CheckBox)v;
                boolean iscc=checkbox.isChecked();
                if(itemShopcartStoreClickListener!=null){
                    itemShopcartStoreClickListener.OnCheckListener(iscc,position);
                }
            }
        });


    }

    @Override
    public void itemViewClickListener(TbAdminBean data, int position) {

    }

    /**
     * In every method, pPosition is the store's row in this adapter and position_product is the
     * item's position inside that store's nested list.
     */
    public interface ItemShopcartStoreClickListener {
        void OnClickItemViewListener(int pPosition, int position_product);
        void OnCheckListener(boolean isChecked, int pPosition);
        void OnItemCheckListener(boolean isChecked, int pPosition,int position_product);
        void OnAddProductNum(int pPosition,int position_product);
        void OnDecreaseProductNum(int pPosition,int position_product);
        void OnModifyProductNum(float setNumber,int pPosition,int position_product);
        void OnClickExchangeProduct(OrderItemBean orderItemBean);
        void onSlideDeleteListener(OrderItemBean orderItemBean,int position_product);
        void onClickToExchange(OrderItemBean orderItemBean,int pPosition,int position_product);
        void OnClickStoreListener(TbAdminBean tbAdminBean);//点击门店信息本身而不是产品信息本身
    }
}
