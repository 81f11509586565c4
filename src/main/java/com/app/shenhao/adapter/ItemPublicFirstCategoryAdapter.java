/*
 * Renders the first-level category list and highlights the row whose position equals the base
 * adapter's selection. The selected row shows its marker view, a category background and a bold
 * name. Other rows hide the marker and use the window background and normal weight.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.data.CategoryShop;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemPublicFirstCategoryAdapter extends BaseRecyclerViewAdapter<CategoryShop> {
    public ItemPublicFirstCategoryAdapter(Context context, List<CategoryShop> infos) {
        super(context, infos);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_publicfirstcategory;
    }

    @Override
    public void itemViewClickListener(CategoryShop bean, int position) {
    }

    @Override
    public void convert(BaseRecyclerViewHolder hvp, CategoryShop data, int position) {
        View selectFlag = hvp.getView(R.id.selectFlag);
        TextView item_name = (TextView) hvp.getView(R.id.item_name);

        item_name.setText(data.getName());

        // Both branches set visibility, background, color and typeface, so a recycled row never
        // keeps the previous highlight.
        if (position == getSelection()) {
            selectFlag.setVisibility(View.VISIBLE);
            item_name.setBackgroundColor(mContext.getResources().getColor(R.color.categorybg));
            item_name.setTextColor(mContext.getResources().getColor(R.color.black));
            item_name.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            selectFlag.setVisibility(View.GONE);
            item_name.setBackgroundColor(mContext.getResources().getColor(R.color.window_bg));
            item_name.setTextColor(mContext.getResources().getColor(R.color.black));
            item_name.setTypeface(Typeface.DEFAULT);
        }
    }
}
