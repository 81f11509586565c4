/*
 * Adds a gap, given in dp, to the left and bottom of each RecyclerView item. Items whose position
 * is a multiple of column get no left gap.
 */
package com.app.shenhao.baseframe.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.baseframe.tool.DensityUtil;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private Context mContext;
    private int space;
    private int column;

    public SpaceItemDecoration(Context context, int space, int column) {
        this.mContext = context;
        this.space = space;
        this.column = column;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = outRect.bottom = DensityUtil.dp2px(mContext, space);
        // Example: with column 3, positions 0, 3 and 6 get a left offset of 0. column must be
        // non-zero, or the modulo throws ArithmeticException.
        if (parent.getChildLayoutPosition(view) % column == 0) {
            outRect.left = 0;
        }
    }
}
