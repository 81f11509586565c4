/*
 * Gives every item a top offset of DensityUtil.dp2px of 5 for the item's context, and no offset on
 * the other three sides.
 */
package com.app.shenhao.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.baseframe.tool.DensityUtil;

public class StaggerDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int p = DensityUtil.dp2px(view.getContext(), 5);
        outRect.set(0,p, 0, 0);
    }
}
