/*
 * Binds each category to a row showing its name and an image that Glide loads from the server's
 * category folder.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.bumptech.glide.Glide;
import com.syderen.drugshop.data.CategoryShop;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemSecondCategoryAdapter extends BaseRecyclerViewAdapter<CategoryShop> {
	
	public ItemSecondCategoryAdapter(Context context, List<CategoryShop> beans) {
		super(context, beans);
	}
	@Override
	protected int getLayoutResourseId() {
		return R.layout.item_secondcategory;
	}

	@Override
	public void convert(BaseRecyclerViewHolder holder, CategoryShop categoryShop, int position) {
		ImageView imageView = holder.getView(R.id.secondImage);
		TextView secondname = holder.getView(R.id.secondName);

		String fileName = categoryShop.getPicturename();
		String server = getApp().getAppServerUrl();
		// The image path is plain concatenation: server URL, then "category/", then the picture
		// name, with no separator added.
		String url = server + "category/";
		// For a null or empty picture name a null load replaces any earlier request and clears the ImageView.
		if (fileName != null && !TextUtils.isEmpty(fileName)) {
			String imgPath = url + fileName;
			Glide.with(mContext)
					.load(imgPath)
					.into(imageView);
		} else {
			Glide.with(mContext)
					.load((String) null)
					.into(imageView);
		}
		// The name is set whether or not an image is loaded.
		secondname.setText(categoryShop.getName());


	}

	/**
	 * Whole-row clicks are ignored.
	 */
	@Override
	public void itemViewClickListener(CategoryShop data, int position) {

	}
}
