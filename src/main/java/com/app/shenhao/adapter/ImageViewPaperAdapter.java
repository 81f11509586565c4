/*
 * Pages through a fixed list of prepared ImageViews. Each page adds the view at its position to
 * the container and returns that view itself as the page key, which is why isViewFromObject
 * compares by identity. Removing a page detaches the same view again.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ImageViewPaperAdapter extends PagerAdapter {
	private List<ImageView>list;
	private Context context;

	public ImageViewPaperAdapter(List<ImageView>list, Context context){
		this.list=list;
		this.context=context;
	}

	public List<ImageView> getList() {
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
	public boolean isViewFromObject(View view, Object object) {
		return view ==object;
	}
}
