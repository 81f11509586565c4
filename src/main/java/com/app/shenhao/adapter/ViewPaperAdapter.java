/*
 * Pages through a fixed list of plain views in a ViewPager. Each view is added when its page is
 * needed and removed when the page is dropped.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPaperAdapter extends PagerAdapter {
    private List<View> list;
    private Context context;

    public ViewPaperAdapter(List<View> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Returns the backing list itself, so after changing it callers must call notifyDataSetChanged
     * for the pager to see the change.
     */
    public List<View> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(list.get(position));
        return list.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(list.get(position));
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }



}
