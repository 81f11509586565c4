/*
 * Binds activity rows in one of two layouts, chosen by showType: ITEM_MANJIAN_SHOW uses the grid
 * layout and any other value uses the pager layout. Every position reports showType as its view
 * type, so all rows share one layout at a time. convert routes each bind to the update method that
 * matches the layout. The constructor fills dm once with the hosting activity's display metrics.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.util.DisplayMetrics;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemActionTypeAdapter extends BaseRecyclerViewAdapter<ActivityData>{

    private int showType = ITEM_MANJIAN_SHOW;
    public static final int ITEM_MANJIAN_SHOW = 0;
    public static final int ITEM_TEJIA_SHOW = 1;

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public ItemActionTypeAdapter(Context context, List<ActivityData> mDatas) {
        super(context, mDatas);
        findActivity(mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    @Override
    protected int getLayoutResourseId() {
        // Any value other than ITEM_MANJIAN_SHOW falls to the pager layout, matching convert's
        // else branch.
        if (showType == ITEM_MANJIAN_SHOW) {
            return R.layout.item_actiongridview;
        }else {
            return R.layout.item_actionviewpage;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The same type for every position, so the list never mixes the two layouts.
        return showType;
    }

    @Override
    public void itemViewClickListener(ActivityData activityData, int position) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final ActivityData activityData, final int position) {
        if (showType == ITEM_MANJIAN_SHOW) {
            updateManjianLayout(holder, activityData, position);
        }else {
            updateTejiaLayout(holder, activityData, position);
        }
    }

    /**
     * Field initializers run before the constructor body, so dm already exists when the
     * constructor's getMetrics call writes into it.
     */
    DisplayMetrics dm = new DisplayMetrics();
    private void updateManjianLayout(BaseRecyclerViewHolder holder, ActivityData activityData, int position) {
    }

    private void updateTejiaLayout(BaseRecyclerViewHolder holder, ActivityData activityData, int position) {
    }
}
