/*
 * Does the same paged category cell as HomeCategoryAdapter, over CategoryHome items, with one more
 * image source. A non-empty server picture name is loaded with Glide, otherwise a non-zero local
 * drawable id is shown, otherwise the image is emptied. Paging works the same way: for example, 20
 * items with page size 8 on page index 2 gives 24 > 20, so 20 - 16 = 4 cells, taken from list
 * indices 16 to 19.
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
import com.app.shenhao.data.CategoryHome;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class HomeCategoryAdapter2 extends BaseAdapter {
	private Activity maincontext;
	private List<CategoryHome> categoryInfoList;
	private MainApplication app;
	private int mIndex;// 第几页
	private int mPagerSize;// 每页个数
	private boolean showFirstName;
	private ItemClickListener itemClickListener;

	public HomeCategoryAdapter2(Activity context,
								List<CategoryHome> list, int index, int pageSize, ItemClickListener itemClickListener) {
		this.maincontext = context;
		this.app=(MainApplication)context.getApplication();
		this.categoryInfoList = list;
		this.mIndex = index;
		this.mPagerSize = pageSize;
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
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
		// Local position plus mIndex * mPagerSize indexes the shared list.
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
		// New rows inflate the layout and cache their child views in a tag holder; recycled rows
		// reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(maincontext, R.layout.item_category, null);
			holder.categoryPic =  view.findViewById(R.id.typeImage);
			holder.categoryName =  view.findViewById(R.id.typename);
			holder.itemLy =  view.findViewById(R.id.itemLy);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		int positionInPage = mIndex * mPagerSize + position;
		String name = categoryInfoList.get(positionInPage).getName();
		String imageRes = categoryInfoList.get(positionInPage).getPicturename();
		// Zero means the item has no local drawable.
		int localRes = categoryInfoList.get(positionInPage).getLocalResourceId();
		String imagename = app.getAppServerUrl()+"category/";
		if (imageRes != null && !TextUtils.isEmpty(imageRes)) {
			String fullname = imagename + categoryInfoList.get(positionInPage).getPicturename();
			// Glide is skipped once CommonUtil reports the activity destroyed.
			if (!CommonUtil.isDestroy(maincontext)) {
				Glide.with(maincontext).load(fullname).into(holder.categoryPic);
			}
		} else if(localRes != 0){
			// Local drawables are set directly and do not go through the destroyed-activity check
			// that guards Glide.
			holder.categoryPic.setImageResource(localRes);
		} else {
			// Emptying the image keeps a recycled cell from showing an earlier item's picture.
			holder.categoryPic.setImageDrawable(null);
		}
		holder.categoryName.setText(categoryInfoList.get(positionInPage).getName());
		holder.itemLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position passed is page-local, so the receiver must add the page offset to
				// reach the full-list index.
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
