/*
 * Binds each category record to one row of the item_secondcategory layout, setting the row's name
 * text and loading the row's picture with Glide. The image address is the app server URL followed
 * by "category/" and the record's picture name.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.data.CategoryShop;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemSecondCategoryAdapter extends BaseRecyclerViewAdapter<CategoryShop> {

    public ItemSecondCategoryAdapter(Context context, List<CategoryShop> strList) {
        super(context, strList);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_secondcategory;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, CategoryShop data, int position) {
        ImageView imageView=holder.getView(R.id.secondImage);
        TextView nameView=holder.getView(R.id.secondName);
        String filename=data.getPicturename();
        // The folder part is always appended, but the picture name is added only when present; for
        // example, a picture name "a.png" yields the server URL, then "category/a.png".
        String imageUrl=getApp().getAppServerUrl()+"category/";
        // With a null or empty picture name any earlier load into the image view is cleared.
        if(filename!=null&&!TextUtils.isEmpty(filename)){
            imageUrl=imageUrl+filename;
            Glide.with(mContext).load(imageUrl).into(imageView);
        }else{
            Glide.with(mContext).clear(imageView);
        }
        nameView.setText(data.getName());
    }

    /**
     * Left empty, so this adapter adds no behaviour of its own when a row is tapped.
     */
    @Override
    public void itemViewClickListener(CategoryShop data, int position) {

    }
}
