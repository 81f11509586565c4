/*
 * Shows one page of a category grid, so several instances can split one shared category list
 * across pager pages; each instance covers page mIndex, holding up to mPagerSize entries. getCount
 * sizes the page. getItem, getItemId and getView all shift the page-relative position by mIndex *
 * mPagerSize to reach the list entry. getView inflates a row or reuses one through its ViewHolder
 * tag, sets the category name, and loads the category picture from the app server with Glide when
 * the entry names one.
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
import com.syderen.drugshop.data.CategoryBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class HomeCategoryAdapter extends BaseAdapter {

	private List<CategoryBean> categoryInfoList;
	private Activity maincontext;
	private boolean showFirstName;//显示一级分类名称
	private MainApplication app;
	
	private int mIndex;
	private int mPagerSize;

	public HomeCategoryAdapter(Activity context, List<CategoryBean> lists,int mIndex,int mPagerSize) {
		this.maincontext = context;
		this.app=(MainApplication) context.getApplication();
		this.categoryInfoList=lists;
		
		this.mIndex=mIndex;
		this.mPagerSize=mPagerSize;
		
	}

	/**
	 * The last page holds only the remainder: with 10 categories and a page size of 8, page 0
	 * returns 8, and page 1 gets 10 - 8 = 2.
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
        // Maps the page-relative position to the list index, so position 1 on page 1 with a page
        // size of 8 reads list entry 9.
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
		
		String imgPath=categoryInfoList.get(pos).getPicturename();
		// The picture URL is the server address plus "category/" plus the picture name. Nothing is
		// loaded when the name is null or empty. Glide is skipped when CommonUtil.isDestroy
		// reports the activity.
		String appServerUrl=app.getAppServerUrl()+"category/";
		if(imgPath!=null&&!TextUtils.isEmpty(imgPath)) {
			imgPath = appServerUrl+categoryInfoList.get(pos).getPicturename();
			if(!CommonUtil.isDestroy(maincontext))
			{
				Glide.with(maincontext).load(imgPath).into(vh.categoryPic);
			}
		}
		
		vh.categoryName.setText(categoryInfoList.get(pos).getName());
		
		return convertView;
		
	}

	/**
	 * Cached on the row view's tag, so a reused row skips the findViewById lookups.
	 */
	class ViewHolder {
		public TextView categoryName;
		public ImageView categoryPic;
	}


}
