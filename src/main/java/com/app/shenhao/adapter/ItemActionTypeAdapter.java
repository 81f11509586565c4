/*
 * Chooses the row layout for activity items from one show type shared by all rows: full-reduction
 * uses the grid layout and special offer uses the pager layout. getItemViewType returns that same
 * type for every position. The constructor fills dm with the display metrics of the activity that
 * findActivity resolves for the context.
 */
package com.app.shenhao.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.data.ActivityData;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemActionTypeAdapter extends BaseRecyclerViewAdapter<ActivityData> {
    public static final int ITEM_MANJIAN_SHOW = 0;
    public static final int ITEM_TEJIA_SHOW = 1;
    private int showType = ITEM_MANJIAN_SHOW;
    /**
     * Filled once in the constructor.
     */
    DisplayMetrics dm = new DisplayMetrics();

    public ItemActionTypeAdapter(Context context, List<ActivityData> list) {
        super(context, list);
        Activity activity = findActivity(mContext);
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    /**
     * Any value other than ITEM_MANJIAN_SHOW takes the special-offer branch, both for the layout
     * and in convert.
     */
    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    protected int getLayoutResourseId() {
        if (showType == ITEM_MANJIAN_SHOW) {
            return R.layout.item_actiongridview;
        } else {
            return R.layout.item_actionviewpage;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return showType;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ActivityData data, int i) {
        if (showType == ITEM_MANJIAN_SHOW) {
            updateManjianLayout(holder, data, i);
        } else {
            updateTejiaLayout(holder, data, i);
        }
    }

    private void updateManjianLayout(BaseRecyclerViewHolder holder, ActivityData data, int i) {

    }

    private void updateTejiaLayout(BaseRecyclerViewHolder holder, ActivityData data, int i) {

    }

    @Override
    public void itemViewClickListener(ActivityData activityData, int position) {

    }
}
