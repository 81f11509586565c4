/*
 * Pages through a fixed list of RecyclerView instances in a ViewPager. Each one is attached when
 * the pager needs its page and detached when the page is dropped.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class RecycleViewPagerAdapter extends PagerAdapter {
    private List<RecyclerView> list;
    private Context context;

    public RecycleViewPagerAdapter(List<RecyclerView> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is returned as the page key and matched by identity in isViewFromObject. It
        // must not already have a parent when added.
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
