/*
 * Generic RecyclerView adapter over a caller-owned list. It creates BaseRecyclerViewHolder rows
 * from the subclass layout, binds each item through convert, and on click calls the subclass hook,
 * then the optional external listener, then records the selected position.
 */
package com.app.shenhao.baseframe.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.MainApplication;

import java.util.List;

/**
 * 描述:BaseRecyclerViewAdapter
 */

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
    protected Context mContext;
    /**
     * Held by reference: getmDatas returns this same list. Callers that change it must notify the
     * adapter themselves.
     */
    private List<T> mDatas;
    private Activity activity;
    protected onRecycleViewCliclListener recycleViewCliclListener;
    /**
     * -1 means nothing selected. setSelection only stores the value and triggers no rebind.
     */
    int selection = -1;

    public BaseRecyclerViewAdapter(Context mContext, List<T> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    public Activity getActivity() {
        return activity;
    }


    public void setRecycleViewCliclListener(onRecycleViewCliclListener recycleViewCliclListener) {
        this.recycleViewCliclListener = recycleViewCliclListener;
    }


    public interface onRecycleViewCliclListener<T> {
        void onItemViewClick(T item, int position);
    }

    /**
     * Unwraps ContextWrapper layers recursively until an Activity is found. It returns null when
     * the chain ends in a context that is not a wrapper.
     */
    public Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    public MainApplication getApp(){
        // Requires mContext itself to be an Activity; findActivity is not used here.
        return (MainApplication)((Activity)mContext).getApplication();
    }

    public List<T> getmDatas() {
        return mDatas;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BaseRecyclerViewHolder.get(mContext, parent, getLayoutResourseId());
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerViewHolder holder, final int position) {
        convert(holder, mDatas.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // position is the one captured at bind time. The check skips the click if the list
               // has shrunk below it since then.
               if (position < mDatas.size() ) {
                   itemViewClickListener(mDatas.get(position), position);//调用子类实现的方法
                   if (recycleViewCliclListener != null) {
                       recycleViewCliclListener.onItemViewClick(mDatas.get(position), position);
                   }
                   setSelection(position);
               }
            }
        });

    }
    /**
     * 描述:选中的位置
     */
    public int getSelection() {
        return selection;
    }

    public void setSelection(int position) {
        this.selection = position;
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    public abstract void convert(BaseRecyclerViewHolder holder, T item, int position);

    /**
     * @description 单个子条目的界面
     */
    protected abstract int getLayoutResourseId();

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items are inserted or removed before
        // it.
        return position;
    }

    public abstract void itemViewClickListener(T item, int position);

}
