/*
 * Pages a caller-supplied list of Views in a ViewPager, adding and removing them by position and
 * using each View as its own page key. getList exposes the live list, so changes made to it show
 * up after the pager is told its data changed.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPaperAdapter extends PagerAdapter {
    private List<View> list;
    private Context context;

    public ViewPaperAdapter(List<View> list, Context context){
        this.list = list;
        this.context = context;

    }

    public List<View> getList() {
        // Returns the adapter's own list, not a copy.
        return list;
    }

    /**
     * 返回View的个数
     * @return
     */
    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * 创建一个View
     * @param container
     * @param position
     * @return
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(list.get(position));
        return list.get(position);
    }

    /**
     * 销毁一个View
     * @param container
     * @param position
     * @param object
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view to remove is taken from the list by position, not from the object argument.
        container.removeView(list.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches only the exact View instance that instantiateItem returned.
        return view == object;
    }
}
