/*
 * Gives every grid item a 5dp margin on the left, top and right and none below. Vertical gaps
 * between rows therefore come only from the top margins.
 */
package com.syderen.drugshop.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.tool.DensityUtil;

public class StaggerDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Converted from dp on each call, so the gap stays the same physical size across screen
        // densities.
        int margin = DensityUtil.dp2px(view.getContext(), 5);
        outRect.set(margin, margin, margin, 0);
    }
}
