/*
 * ViewHolder for the GridView convertView pattern: a new holder inflates the layout and stores
 * itself as the view's tag, and a recycled view returns that holder from the tag. Child views are
 * cached by id in a map.
 */
package com.app.shenhao.baseframe.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述:使用ViewHolder，优化GridView加载时间
 */

public class GridViewHolder {
    private Map<Integer, View> viewMap = new HashMap<Integer, View>();
    private View mConvertView;


    // 将当前ViewHolder设置为convertView的tag
    public GridViewHolder(Context context, int layout) {
        mConvertView = LayoutInflater.from(context).inflate(layout, null);
        mConvertView.setTag(this);
    }

    public static GridViewHolder getViewHolder(View convertView, Context context, int layout) {
        // A recycled convertView must have been created here, or its tag is not a GridViewHolder.
        // On reuse the layout argument is ignored.
        if (convertView == null) {
            return new GridViewHolder(context, layout);
        }
        return (GridViewHolder) convertView.getTag();
    }


    // 获取第viewId的View 类型自动识别

    @SuppressWarnings("unchecked")

    public <T extends View> T getView(int viewId) {
        View v = viewMap.get(viewId);

        if (v == null) {
            v = (T) mConvertView.findViewById(viewId);
            viewMap.put(viewId, v);

        }
        return (T) v;
    }


    // 获取当前的convertView

    public View getConvertView() {
        return mConvertView;
    }


}
