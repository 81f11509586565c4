/*
 * Shows each bitmap in the list in a single ImageView per row, with no tap handling.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemImagePicAdapter extends BaseRecyclerViewAdapter<Bitmap> {
    public ItemImagePicAdapter(Context context, List<Bitmap> datas) {
        super(context, datas);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, Bitmap bitmap, int position) {
        ImageView imagePic = holder.getView(R.id.imagePic);
        imagePic.setImageBitmap(bitmap);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_imagepic;
    }

    @Override
    public void itemViewClickListener(Bitmap bitmap, int position) {

    }
}
