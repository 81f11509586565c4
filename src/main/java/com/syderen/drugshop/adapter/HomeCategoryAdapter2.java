/*
 * Shows one page of a category grid over CategoryHome entries, using the same paging scheme as
 * HomeCategoryAdapter: getCount sizes page mIndex, and every lookup shifts the position by mIndex
 * * mPagerSize. getView fills a reused or newly inflated row with the entry's name and a picture.
 * The picture comes from the app server when the entry names one, and otherwise from the entry's
 * own local drawable or from eight bundled drawables.
 */
package com.syderen.drugshop.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.tool.CommonUtil;
import com.bumptech.glide.Glide;
import com.syderen.drugshop.MainApplication;
import com.syderen.drugshop.data.CategoryHome;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class HomeCategoryAdapter2 extends BaseAdapter {

	private List<CategoryHome> categoryInfoList;
	private Activity maincontext;
	private boolean showFirstName;//显示一级分类名称
	private MainApplication app;

	private int mIndex;
	private int mPagerSize;
	//初始资源id
	int[] imageResourceID = {
			R.drawable.category0,
			R.drawable.category1,
			R.drawable.category2,
			R.drawable.category3,
			R.drawable.category4,
			R.drawable.category5,
			R.drawable.category6,
			R.drawable.category7,
	};
	
	public HomeCategoryAdapter2(Activity context, List<CategoryHome> lists,int mIndex,int mPagerSize) {
		this.maincontext = context;
		this.app=(MainApplication) context.getApplication();
		this.categoryInfoList=lists;
		this.mIndex=mIndex;
		this.mPagerSize=mPagerSize;
	}

	/**
	 * With 20 entries and a page size of 8, pages 0 and 1 count 8 rows each, and page 2 counts 20
	 * - 16 = 4.
	 */
	public int getCount() {
		int curMax = (mIndex + 1) * mPagerSize;
		int displayTotal = categoryInfoList.size();
		
		if (displayTotal <= curMax) {
			curMax = displayTotal - mIndex * mPagerSize;
		} else {
			curMax = mPagerSize;
		}
		return curMax;
	}
	
	public void setShowFirstName(boolean traditional){
		this.showFirstName=traditional;	
	}



	public Object getItem(int position) {
		return categoryInfoList.get(position + mIndex * mPagerSize);
	}

	public long getItemId(int position) {
		return position + mIndex * mPagerSize;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
        // Every read below uses this list index, not the page-relative position.
        final int pos=position + mIndex * mPagerSize;

		if (convertView == null) {
			vh=new ViewHolder();
			convertView = View.inflate(maincontext, R.layout.item_category, null);
			vh.categoryPic = (ImageView) convertView.findViewById(R.id.typeImage);
			vh.categoryName = (TextView) convertView.findViewById(R.id.typename);
			convertView.setTag(vh);
		}
		else {
			vh = (ViewHolder) convertView.getTag();			
		}
		String name = categoryInfoList.get(pos).getName();
		String imgPath=categoryInfoList.get(pos).getPicturename();
		// A value of 0 means the entry has no local drawable of its own.
		int LocalResourceId = categoryInfoList.get(pos).getLocalResourceId();

		String appServerUrl=app.getAppServerUrl()+"category/";
		// Pictures are chosen in this order. A non-empty picture name wins and is loaded from the
		// server's "category/" path. Otherwise a non-zero local resource id is used. Otherwise a
		// name containing "积分" gets the fifth bundled drawable. Otherwise the drawable is picked
		// by list index.
		if(imgPath!=null&&!TextUtils.isEmpty(imgPath)) {
			//服务器上保存的图片路径
			imgPath = appServerUrl+categoryInfoList.get(pos).getPicturename();
			if(!CommonUtil.isDestroy(maincontext))
			{
				Glide.with(maincontext).load(imgPath).into(vh.categoryPic);
			}
		}else {
			//服务器上没有图片
			if(LocalResourceId!=0){
				vh.categoryPic.setImageResource(LocalResourceId);
			}else if(name.contains("积分")){
				vh.categoryPic.setImageResource(imageResourceID[4]);
			}else {
				/**
				 * 当分类小于8时按默认的来，大于8时取余数，重新获取图片
				 */
				if (pos < 8){
					vh.categoryPic.setImageResource(imageResourceID[pos]);
				}else {
					// An index of 8 or more wraps round the eight bundled drawables: entry 11 uses
					// drawable 3, and entry 16 uses drawable 0.
					vh.categoryPic.setImageResource(imageResourceID[pos % 8]);
				}

			}
		}

		vh.categoryName.setText(categoryInfoList.get(pos).getName());

		return convertView;

	}

	class ViewHolder {
		public TextView categoryName;
		public ImageView categoryPic;
	}


}
