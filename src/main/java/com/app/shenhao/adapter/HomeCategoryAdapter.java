/*
 * Shows one page of a paged category grid. The full category list is shared, and each adapter
 * instance gets a page number and page size and maps its local positions onto that slice. For each
 * cell, getView loads the category picture from the server's category folder with Glide, or clears
 * the image when there is no picture name. It then sets the category name and reports taps to the
 * ItemClickListener given at construction.
 */
package com.app.shenhao.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.shenhao.MainApplication;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.data.CategoryBean;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class HomeCategoryAdapter extends BaseAdapter {
	private Activity maincontext;
	private List<CategoryBean> categoryInfoList;
	private MainApplication app;
	private int mIndex;// 第几页
	private int mPagerSize;// 每页个数
	private boolean showFirstName;
	private ItemClickListener itemClickListener;

	public HomeCategoryAdapter(Activity context,
							   List<CategoryBean> list, int index, int pageSize, ItemClickListener itemClickListener) {
		this.maincontext = context;
		this.app=(MainApplication)context.getApplication();
		this.categoryInfoList = list;
		this.mIndex = index;
		this.mPagerSize = pageSize;
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		// A full page when the list reaches past this page's end, otherwise the remainder.
		// Example: with 10 categories, page size 8 and page index 1, 16 > 10, so the count is 10 -
		// 8 = 2 cells.
		if (((mIndex + 1) * mPagerSize) <= categoryInfoList.size()) {
			return mPagerSize;
		} else {
			return categoryInfoList.size() - (mIndex * mPagerSize);
		}
	}

	public void setShowFirstName(boolean showFirstName) {
		this.showFirstName = showFirstName;
	}

	@Override
	public Object getItem(int position) {
		// Local position plus the page offset gives the index into the shared list.
		return categoryInfoList.get(position + mIndex * mPagerSize);
	}

	@Override
	public long getItemId(int position) {
		return position + mIndex * mPagerSize;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) { // 重写获取view的方法
		ViewHolder holder = null;
		View view;
		// Child views are looked up once per new row and kept in a tag holder, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(maincontext, R.layout.item_category, null);
			holder.itemLy =  view.findViewById(R.id.itemLy);
			holder.categoryPic =  view.findViewById(R.id.typeImage);
			holder.categoryName =  view.findViewById(R.id.typename);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		int positionInPage = mIndex * mPagerSize + position;
		String imageRes = categoryInfoList.get(positionInPage).getPicturename();
		String imagename = app.getAppServerUrl()+"category/";
		if (imageRes != null && !TextUtils.isEmpty(imageRes)) {
			String fullname = imagename + categoryInfoList.get(positionInPage).getPicturename();
			// Glide is not started for an activity that CommonUtil reports as destroyed.
			if (!CommonUtil.isDestroy(maincontext)) {
				Glide.with(maincontext).load(fullname).into(holder.categoryPic);
			}
		} else if (!CommonUtil.isDestroy(maincontext)) {
			// Clearing keeps a recycled cell from still showing the previous category's picture.
			Glide.with(maincontext).clear(holder.categoryPic);
		}
		holder.categoryName.setText(categoryInfoList.get(positionInPage).getName());
		holder.itemLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener gets the page-local position, not the index into the full list, so
				// the receiver must add the page offset to find the category.
				itemClickListener.OnItemClick(position);
			}
		});
		return view;
	}

	class ViewHolder {
		LinearLayout itemLy;
		ImageView categoryPic;
		TextView categoryName;
	}

	public interface ItemClickListener {
		void OnItemClick(int pos);
	}

}
