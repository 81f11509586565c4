/*
 * Binds the delivery address list. Each row shows the recipient, phone, full address, a default
 * label and a selected mark. Taps on the edit icon and on the row are passed, with the row's
 * address and position, to the listener set through setClickListener.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.data.AddressBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 *  收货列表
 */

public class ItemAddressListAdapter extends BaseRecyclerViewAdapter<AddressBean> {
    private ItemAddressClickListener clickListener;

    public interface ItemAddressClickListener{
        void onEditClick(AddressBean address,int position);
        void onItemSelectClick(AddressBean address,int position);
    }

    public ItemAddressListAdapter(Context mContext, List<AddressBean> mItems) {
        super(mContext, mItems);
    }

    public ItemAddressClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(ItemAddressClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_addresslist;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final AddressBean data, final int position) {
        LinearLayout itemad=(LinearLayout)holder.getView(R.id.itemAddressLy);
        ImageView ivselect=(ImageView)holder.getView(R.id.selectyes);
        ImageView ivedit=(ImageView)holder.getView(R.id.editadd);
        TextView recerivename=(TextView)holder.getView(R.id.list_receivername);
        TextView receriveranddess=(TextView)holder.getView(R.id.list_receiveraddress);
        TextView defaltAdd=(TextView)holder.getView(R.id.list_defalt);
        TextView receiverphone=(TextView)holder.getView(R.id.list_receiverphone);
        // Only a default value of exactly 1 shows the default label.
        if (data.getDefaul()==1){
            defaltAdd.setVisibility(View.VISIBLE);
        }else {
            defaltAdd.setVisibility(View.GONE);
        }
        if (data.isSelected()){
            ivselect.setVisibility(View.VISIBLE);
        }else {
            ivselect.setVisibility(View.GONE);
        }
        recerivename.setText(data.getAddressee());
        receiverphone.setText(data.getTelephone());
        // The fuzzy and detailed parts are joined with no separator.
        receriveranddess.setText(data.getFuzzyAddress() + data.getDetailedAddress());
        // Listeners are set again on each bind so that they capture this row's address and
        // position. When no listener is set, taps are ignored.
        ivedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener!= null){
                    clickListener.onEditClick(data,position);
                }
            }
        });
        itemad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener!=null){
                    clickListener.onItemSelectClick(data,position);
                }
            }
        });
    }

    @Override
    public void itemViewClickListener(AddressBean data, int position) {

    }
}
