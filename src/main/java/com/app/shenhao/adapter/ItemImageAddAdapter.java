/*
 * Shows a list of drawables as thumbnails, each with a delete icon that one flag hides for every
 * row. Taps are passed to an ItemLicenceListener: the delete icon reports the row position, and
 * the image reports its drawable.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemImageAddAdapter extends BaseRecyclerViewAdapter<Drawable> {
    private ItemLicenceListener itemLicenceListener;
    /**
     * Applies to every row, but only rows bound after it changes pick up the new value.
     */
    private boolean hideDeleteIcon;

    public ItemImageAddAdapter(Context rContext, List<Drawable> datas) {
        super(rContext, datas);

    }

    public ItemLicenceListener getItemLicenceListener() {
        return itemLicenceListener;
    }

    public void setItemLicenceListener(ItemLicenceListener itemLicenceListener) {
        this.itemLicenceListener = itemLicenceListener;
    }

    public void setHideDeleteIcon(boolean hideDeleteIcon) {
        this.hideDeleteIcon = hideDeleteIcon;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, Drawable licenceImg, int i) {

        ImageView imageView = holder.getView(R.id.licenceImg);
        ImageView delImage = holder.getView(R.id.delphone);
        // Both branches set visibility so a recycled row always follows the current flag.
        if(hideDeleteIcon){
            delImage.setVisibility(View.GONE);
        }else {
            delImage.setVisibility(View.VISIBLE);
        }
        imageView.setImageDrawable(licenceImg);
        delImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // i is the position captured at bind time, so the listener gets the index this row
                // had when it was last bound.
                if(itemLicenceListener != null)
                    itemLicenceListener.onClickDelete(i);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemLicenceListener != null){
                    itemLicenceListener.onClickItemView(licenceImg);
                }
            }
        });
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_licence_layout;
    }

    @Override
    public void itemViewClickListener(Drawable drawable, int position) {

    }

    public interface ItemLicenceListener{
        void onClickDelete(int position);
        void onClickItemView(Drawable drawable);
    }
}
