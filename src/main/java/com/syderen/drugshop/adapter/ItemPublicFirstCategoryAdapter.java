/*
 * Shows first-level shop categories and highlights the row whose position equals getSelection(),
 * using a flag view, a category background and bold text. The selection index comes from the base
 * adapter; this class only draws it and ignores taps.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.drugshop.data.CategoryShop;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemPublicFirstCategoryAdapter extends BaseRecyclerViewAdapter<CategoryShop>{
    public ItemPublicFirstCategoryAdapter(Context mContext, List<CategoryShop> datas) {
        super(mContext, datas);
    }

    @Override
    public void convert(final BaseRecyclerViewHolder holder, CategoryShop data, int position) {
        View selectView=holder.getView(R.id.selectFlag);
        TextView name=(TextView)holder.getView(R.id.item_name);
        name.setText(data.getName());
        // Both branches set flag visibility, background, text colour and typeface, so a recycled
        // row that was highlighted is fully reset. The text is black in both cases.
        if(position==getSelection()){
            selectView.setVisibility(View.VISIBLE);
            name.setBackgroundColor(mContext.getResources().getColor(R.color.categorybg));
            name.setTextColor(mContext.getResources().getColor(R.color.black));
            name.setTypeface(Typeface.DEFAULT_BOLD);
        }else{
            selectView.setVisibility(View.GONE);
            name.setBackgroundColor(mContext.getResources().getColor(R.color.window_bg));
            name.setTextColor(mContext.getResources().getColor(R.color.black));
            name.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_publicfirstcategory;
    }

    /**
     * Taps are ignored here, so the highlight moves only when the selection is changed elsewhere
     * and the list is redrawn.
     */
    @Override
    public void itemViewClickListener(CategoryShop data, int position) {

    }
}
