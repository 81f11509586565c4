/*
 * Binds top-level category names into a list in which the row at the base adapter's selection is
 * highlighted. The selected row shows its marker, the category background and bold text; every
 * other row hides the marker and uses the window background and normal weight. The text stays
 * black in both cases, and row clicks are not handled here.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.drugshop.data.CategoryBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemFirstCategoryAdapter extends BaseRecyclerViewAdapter<CategoryBean> {

    public ItemFirstCategoryAdapter(Context context, List<CategoryBean> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_firstcategory;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, CategoryBean categoryBean, int position) {
        // Both branches below set marker, background, color and typeface, so a reused row never
        // keeps an earlier row's highlight.
        View selectFlag = holder.getView(R.id.selectFlag);
        TextView itemName = (TextView) holder.getView(R.id.item_name);
        itemName.setText(categoryBean.getName());
        //设置背景
        if (position == getSelection()) {
            selectFlag.setVisibility(View.VISIBLE);
            itemName.setBackgroundColor(mContext.getResources().getColor(R.color.categorybg));
            itemName.setTextColor(mContext.getResources().getColor(R.color.black));
            itemName.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            // Resets the look for rows that are not selected, including a row that was selected
            // before the selection moved.
            selectFlag.setVisibility(View.GONE);
            itemName.setBackgroundColor(mContext.getResources().getColor(R.color.window_bg));
            itemName.setTextColor(mContext.getResources().getColor(R.color.black));
            itemName.setTypeface(Typeface.DEFAULT);
        }
    }


    @Override
    public void itemViewClickListener(CategoryBean categoryBean, int i) {

    }
}
