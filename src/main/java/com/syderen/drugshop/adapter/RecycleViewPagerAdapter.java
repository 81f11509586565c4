/*
 * Pages a fixed list of RecyclerViews in a ViewPager, using each RecyclerView itself as the page
 * key. Pages are added to and removed from the container by position, and isViewFromObject matches
 * a page to its key by identity.
 */
package com.syderen.drugshop.adapter;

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
        // The same view is added and returned, which is why the identity check below finds it.
        container.addView(list.get(position));
        return list.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up again by position, so the list must not change order while pages
        // are shown.
        container.removeView(list.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


}
