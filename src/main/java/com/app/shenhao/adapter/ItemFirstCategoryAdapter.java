/*
 * Renders the first-level category list. The row whose position equals the base adapter's current
 * selection gets a visible marker, the categorybg background and bold text. Every other row gets
 * window_bg and normal weight, and both kinds use black text.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.data.CategoryBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 一级分类列表
 */
public class ItemFirstCategoryAdapter extends BaseRecyclerViewAdapter<CategoryBean> {

    public ItemFirstCategoryAdapter(Context context, List<CategoryBean> dataSource) {
        super(context, dataSource);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_firstcategory;
    }

    /**
     * Row clicks are not handled here; highlighting depends only on the selection value read in
     * convert.
     */
    @Override
    public void itemViewClickListener(CategoryBean s, int position) {
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, CategoryBean data, int position) {
        View selectFlag = holder.getView(R.id.selectFlag);
        TextView name = (TextView) holder.getView(R.id.item_name);
        name.setText(data.getName());
        // Both branches set every styled attribute, so a recycled row never keeps a stale
        // highlight; after the selection changes, a row restyles only when it is bound again.
        if (position == getSelection()) {
            selectFlag.setVisibility(View.VISIBLE);
            name.setBackgroundColor(mContext.getResources().getColor(R.color.categorybg));
            name.setTextColor(mContext.getResources().getColor(R.color.black));

            name.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            selectFlag.setVisibility(View.GONE);
            name.setBackgroundColor(mContext.getResources().getColor(R.color.window_bg));
            name.setTextColor(mContext.getResources().getColor(R.color.black));
            name.setTypeface(Typeface.DEFAULT);
        }


    }
}
