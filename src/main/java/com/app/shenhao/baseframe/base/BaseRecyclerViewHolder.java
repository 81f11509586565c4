/*
 * ViewHolder for BaseRecyclerViewAdapter that caches child views by id, so each id is looked up
 * with findViewById only once per row.
 */
package com.app.shenhao.baseframe.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 描述:RecyclerView的BaseViewHold类
 */

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews;
    private View mConvertView;
    private Context mContext;

    public BaseRecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
        this.mConvertView = itemView;
        mViews = new SparseArray<View>();

    }

    public static BaseRecyclerViewHolder get(Context context, ViewGroup parent, int layoutId) {
        // Inflating against the parent with attachToRoot false gives the row layout parameters
        // from the RecyclerView without adding it; RecyclerView attaches it later.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new BaseRecyclerViewHolder(context, itemView);
    }

    public <T extends View> T getView(int viewId) {

        View view = mViews.get(viewId);
        // A view id that is not found is looked up again on every call, because a stored null
        // reads back as a miss.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }


    /**
     * @Description: 根据id之间设置点击事件
     */
    public BaseRecyclerViewHolder setOnClickListener(int viewId,View.OnClickListener listener){
        View view = getView(viewId);
        view.setOnClickListener(listener);
        // Returns the holder so calls can be chained. getView returns null for an id not in the
        // row, so this call needs a valid id.
        return this;
    }
}
