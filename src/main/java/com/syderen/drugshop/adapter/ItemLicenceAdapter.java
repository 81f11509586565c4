/*
 * Shows licence images as Drawables, each with a delete icon. Both clicks go to an optional
 * ItemLicenceListener: delete reports the bound position, and an image tap reports the drawable
 * itself. The adapter never removes items itself, so whoever owns the list must change it and
 * notify the adapter.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemLicenceAdapter extends BaseRecyclerViewAdapter<Drawable> {

    private ItemLicenceListener itemLicenceListener;

    public ItemLicenceAdapter(Context context, List<Drawable> data) {
        super(context, data);
    }

    public ItemLicenceListener getItemLicenceListener() {
        return itemLicenceListener;
    }

    public void setItemLicenceListener(ItemLicenceListener itemLicenceListener) {
        this.itemLicenceListener = itemLicenceListener;
    }

    /**
     * Left empty; only the image and delete-icon listeners set in convert react to taps.
     */
    @Override
    public void itemViewClickListener(Drawable data, int position) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final Drawable licenceImg, final int position) {
        ImageView licenceImgView = (ImageView) holder.getView(R.id.licenceImg);
        ImageView deleteView = (ImageView) holder.getView(R.id.delphone);

        licenceImgView.setImageDrawable(licenceImg);

        // The position is captured at bind time, so the index reported on delete stays valid only
        // until the list changes and rows are rebound.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, both delete and image taps are ignored.
                if (itemLicenceListener != null) {
                    itemLicenceListener.onClickDelete(position);
                }
            }
        });

        licenceImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemLicenceListener != null) {
                    itemLicenceListener.onClickItemView(licenceImg);
                }
            }
        });

    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_licence_layout;
    }



    public interface ItemLicenceListener {
        void onClickDelete(int position);

        void onClickItemView(Drawable drawable);
    }
}
