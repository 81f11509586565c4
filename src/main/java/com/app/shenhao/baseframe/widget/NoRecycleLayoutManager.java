/*
 * A LinearLayoutManager whose two remove-and-recycle overrides have empty bodies. Children passed
 * to those calls are neither detached nor handed to the Recycler. Predictive item animations are
 * also turned off.
 */
package com.app.shenhao.baseframe.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class NoRecycleLayoutManager extends LinearLayoutManager {
    public NoRecycleLayoutManager(Context context){
        super(context);
    }
    // 不回收视图
    @Override
    public void removeAndRecycleViewAt(int index, RecyclerView.Recycler recycler) {
    }
    // 不回收视图
    @Override
    public void removeAndRecycleView(@NonNull View child, @NonNull RecyclerView.Recycler recycler) {
    }
    /**
     * 禁用预加载布局
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
