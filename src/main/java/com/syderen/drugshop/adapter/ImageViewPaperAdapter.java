/*
 * Pages a ViewPager through a fixed list of ready-made ImageViews. instantiateItem adds the view
 * for a position to the container and returns that same view as the page key. destroyItem removes
 * it again, and isViewFromObject matches a page to its key by identity.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ImageViewPaperAdapter extends PagerAdapter {

	private List<ImageView>  list;
	
	private Context context;
	
	
	
	public ImageViewPaperAdapter(
			List<ImageView> list, Context context) {
		this.list = list;
		this.context = context;
	}
	
	/**
	 * Returns the adapter's own list field rather than a copy.
	 */
	public List<ImageView> getList(){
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
