/*
 * Builds and fills the main home screen: a collapsing search bar, an optional store header, an
 * image carousel, two category grids, a promotion area and an endlessly loading grid of
 * recommended products. initView looks up every view, hides the data-driven sections and wires
 * adapters and listeners; initData then fires the carousel, category, promotion and product
 * requests, and each callback shows or hides its section from the server's reply. When a single
 * promotion has discounted products, a Timer and the handler field page through them in turn;
 * onDestroyView stops both. Product rows are kept in step with cart and stock changes posted over
 * EventBus, which initView registers for.
 */
package com.app.shenhao.screen.home;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.HomeCategoryAdapter;
import com.app.shenhao.adapter.HomeCategoryAdapter2;
import com.app.shenhao.adapter.ItemHomeActionManjianAdapter;
import com.app.shenhao.adapter.ItemHomeActivityAdapter;
import com.app.shenhao.adapter.ItemProductShowViewAdapter;
import com.app.shenhao.adapter.RecycleViewPagerAdapter;
import com.app.shenhao.adapter.StaggerDecoration;
import com.app.shenhao.adapter.ViewPaperAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.DensityUtil;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.widget.AnimationNestedScrollView;
import com.app.shenhao.baseframe.widget.CustomRecyclerView;
import com.app.shenhao.baseframe.widget.SpaceItemDecoration;
import com.app.shenhao.baseframe.widget.TextSwitchView;
import com.app.shenhao.baseframe.widget.WrapContentHeightViewPager;
import com.app.shenhao.data.ActivityData;
import com.app.shenhao.data.ActivityDiscount;
import com.app.shenhao.data.ActivityFullreduction;
import com.app.shenhao.data.CategoryBean;
import com.app.shenhao.data.CategoryHome;
import com.app.shenhao.data.CategoryShop;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.Lunbotu;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.event.EventOfChangeScreen;
import com.app.shenhao.event.EventOfUpdateProduct;
import com.app.shenhao.screen.homemenu.HomeMenuManageActivity;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.app.shenhao.screen.store.StoreMainActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.syderen.ylyt.drugshop.R;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NomalHomeFragment extends BaseFragment {

	/**
	 * Shown only when the "jijianmodel" config flag parses as true; tapping it posts a
	 * screen-change event.
	 */
	LinearLayout modelChangeLy;

	LinearLayout parentLayout;
	AppBarLayout homeAppbar;
	LinearLayout search_ll_search;
	TextView search_tv_title;
	/**
	 * Pixel bounds for the collapsing search box, computed in initView from the screen width and
	 * dp sizes and read by the app bar offset listener.
	 */
	private float LL_SEARCH_MIN_WIDTH;
	private float LL_SEARCH_MAX_WIDTH;
	private float LL_SEARCH_LEFT;
	private float LL_SEARCH_MAX_LEFT;
	/**
	 * The search box's own layout params, reused on every offset change so only width and left
	 * margin are rewritten.
	 */
	private ViewGroup.MarginLayoutParams searchLayoutParams;

	LinearLayout homeSearchLy;
	TextSwitchView hintSearchTv;

	LinearLayout adminInfoLy;
	ImageView companyHead;
	TextView companyName;

	LinearLayout home_serviceLy;
	Banner home_lunbobanner;

	LinearLayout home_nomalgonggaoLy;
	TextView home_gonggaoContent;

	LinearLayout homeCategoryLy;
	private ViewPager categoryViewPager;
	private LinearLayout pointsLy;

	LinearLayout homeCategoryLy2;
	private ViewPager categoryViewPager2;

	LinearLayout homeActionLy1;
	WrapContentHeightViewPager actionViewPager;

	LinearLayout activityTitleLy;
	TextView homeActionTheme;
	TextSwitchView homeActionTextSwitchView;
	LinearLayout action_tejiaiLy;
	RecyclerView homeManjianRv;

	LinearLayout action_manjianLy;


	View homeactionLine;

	RelativeLayout homeActionLy2;
	RecyclerView activity2Rv;

	//recyclerView
	AnimationNestedScrollView homeScrollView;
	CustomRecyclerView recomProductsRv;
	SmartRefreshLayout homeFragmentSmartRefresh;

	List<CategoryBean> allCategoryList;
	List<CategoryShop> allCategoryShopList;
	private List<CategoryHome> homeCategorys=new ArrayList<>();

	/**
	 * Read from the "showHomeStore" config entry; stays false when the key is missing, which keeps
	 * the store header hidden.
	 */
	boolean showAdminLy = false;
	TbAdminBean adminBean;

	MainActivity mainActivity;

	/**
	 * One dot per category page, built by updateChannelType; index 0 starts focused.
	 */
	private ImageView[] ivPoints;
	private List<View> viewPagerList;
	/**
	 * Paging state of the first category grid: mPageSize items per page, and currentPage tracks
	 * the selected page so item clicks can map back to a list index.
	 */
	private int totalPage;
	private int mPageSize = 10;
	private int currentPage;

	/**
	 * 定时任务
	 */
	private final int TIME = 8500;//自动轮播的时间间隔

	List<ActivityData> activityList = new ArrayList<>();
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the fragment; the
	 * Timer thread only sends empty messages and the page change itself runs here. Each message
	 * shows page itemPosition % pageCount and advances, so with pageCount 2 the pages go 0, 1, 0,
	 * 1 and with 1 it stays on 0.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			actionViewPager.setCurrentItem(itemPosition % pageCount);
			itemPosition++;
		}
	};
	/**
	 * Reset to 0 and pending messages dropped at the start of every promotion request, so a reload
	 * restarts the rotation from the first page.
	 */
	private int itemPosition = 0; //页的位置
	/**
	 * Set to 1 or 2 from the number of discounted products; never 0, so the modulo in the handler
	 * is defined.
	 */
	private int pageCount = 1; //总页数
	/**
	 * Only one timer is kept: a new promotion load cancels the previous one before scheduling, and
	 * onDestroyView cancels it.
	 */
	private Timer activityTimer;

	/**
	 * Backing list of the recommended-product adapter; pages are appended to it and
	 * updateProductInfo edits its items in place.
	 */
	private List<ProductInfoBean> recommendProductList = new ArrayList<>();
	ItemProductShowViewAdapter productShowViewAdapter;

	boolean recycleViewScroll=false;
	/**
	 * Last app bar offset applied; starting at -1 makes the first real offset (0 when expanded)
	 * always pass the change check.
	 */
	int appBarScrollingY=-1;
	/**
	 * Page number sent with the product request; initData sets it to 1, and failed requests for
	 * later pages step it back.
	 */
	int loadPage = 1;
	/**
	 * Number of promotion requests made since initData reset it; the error callback retries only
	 * while it is below 5.
	 */
	int count = 0;
	/**
	 * Parent layout height captured once by the global layout listener and used as the product
	 * list's maximum height.
	 */
	int measureHeight;


	@Override
	protected int getLayoutViewResourseId() {
		return R.layout.motionhome_layout;
	}

	@Override
	public void initView(View view) {
		// Widest search box is the screen minus 10dp and narrowest the screen minus 100dp, so the
		// box can shrink by 90dp as the bar collapses.
		LL_SEARCH_MAX_WIDTH=DensityUtil.getScreenWidth(mContext)-DensityUtil.dp2px(mContext,10);

		LL_SEARCH_MIN_WIDTH=DensityUtil.getScreenWidth(mContext)-DensityUtil.dp2px(mContext,100);
		LL_SEARCH_LEFT=DensityUtil.dp2px(mContext,15);
		LL_SEARCH_MAX_LEFT=DensityUtil.dp2px(mContext,58);

		// The cast assumes the fragment is hosted by MainActivity; category lists and section
		// navigation are all read from it.
		mainActivity = (MainActivity) getActivity();
		adminBean = app.getAdminBean();

		// The check keeps a second initView call on the same instance from registering twice with
		// EventBus.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}

		parentLayout = (LinearLayout) view.findViewById(R.id.parentLayout);

		homeAppbar = (AppBarLayout) view.findViewById(R.id.homeAppbar);
		search_ll_search = (LinearLayout) view.findViewById(R.id.search_ll_search);
		searchLayoutParams = (ViewGroup.MarginLayoutParams) search_ll_search.getLayoutParams();

		search_tv_title = (TextView) view.findViewById(R.id.search_tv_title);
		search_tv_title.setText(app.getAppName());

		homeSearchLy = (LinearLayout) view.findViewById(R.id.homeSearchLy);
		hintSearchTv = (TextSwitchView) view.findViewById(R.id.hintSearchTv);

		// Absent or unparsable config values give false, so the mode switch stays hidden unless
		// the entry is literally true.
		boolean modelChange = false;
		if (app.getAppConfigMapList().containsKey("jijianmodel")) {
			modelChange = Boolean.parseBoolean(app.getAppConfigMapList().get("jijianmodel"));
		}
		modelChangeLy = (LinearLayout) view.findViewById(R.id.modelChangeLy);
		if (modelChange) {
			modelChangeLy.setVisibility(View.VISIBLE);
		} else {
			modelChangeLy.setVisibility(View.GONE);
		}

		adminInfoLy = (LinearLayout) view.findViewById(R.id.adminInfoLy);
		if (app.getAppConfigMapList().containsKey("showHomeStore")) {
			showAdminLy = Boolean.parseBoolean(app.getAppConfigMapList().get("showHomeStore"));
		}
		companyHead = (ImageView) view.findViewById(R.id.companyHead);
		companyName = (TextView) view.findViewById(R.id.companyName);

		home_serviceLy = (LinearLayout) view.findViewById(R.id.home_serviceLy);

		// Needs hintSearchTv, adminInfoLy, companyHead and companyName to be found first, which is
		// why it follows those lookups.
		initCompanyLy();

		home_lunbobanner = (Banner) view.findViewById(R.id.home_lunbobanner);
		try {
			// Width is still 0 before layout, so the resize waits for the posted runnable; height
			// is width times 2.2/5, for example 1000 px wide gives 440 px high.
			home_lunbobanner.post(new Runnable() {
				@Override
				public void run() {
					int height = (int) (home_lunbobanner.getWidth() * 2.2f / 5);
					LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(home_lunbobanner.getWidth(), height);
					layoutparams.setMargins(0, 0, 0, 0);
					home_lunbobanner.setLayoutParams(layoutparams);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		home_lunbobanner.setVisibility(View.VISIBLE);

		//可滚动公告
		home_nomalgonggaoLy = (LinearLayout) view.findViewById(R.id.home_nomalgonggaoLy);
		home_gonggaoContent = (TextView) view.findViewById(R.id.home_gonggaoContent);
		home_nomalgonggaoLy.setVisibility(View.GONE);

		// Category lists come from the host activity, not from a request here; updateCategoty
		// decides whether the first grid is shown.
		allCategoryList = mainActivity.getProductCategotyList();
		allCategoryShopList = mainActivity.getCategoryShopList();
		homeCategoryLy = (LinearLayout) view.findViewById(R.id.homeCategoryLy);
		// The data-driven sections start hidden and are made visible only by the callbacks that
		// find data for them.
		homeCategoryLy.setVisibility(View.GONE);
		categoryViewPager = (ViewPager) view.findViewById(R.id.categoryViewPager);
		pointsLy = (LinearLayout) view.findViewById(R.id.pointsLy);
		pointsLy.setVisibility(View.GONE);

		homeCategoryLy2 = (LinearLayout) view.findViewById(R.id.homeCategoryLy2);
		homeCategoryLy2.setVisibility(View.GONE);
		categoryViewPager2 = (ViewPager) view.findViewById(R.id.categoryViewPager2);

		homeActionLy1 = (LinearLayout) view.findViewById(R.id.homeActionLy1);
		homeActionLy1.setVisibility(View.GONE);
		homeActionLy2 = (RelativeLayout) view.findViewById(R.id.homeActionLy2);
		homeActionLy2.setVisibility(View.GONE);
		activity2Rv = (RecyclerView) view.findViewById(R.id.activity2Rv);

		action_tejiaiLy = (LinearLayout) view.findViewById(R.id.action_tejiaiLy);
		action_tejiaiLy.setVisibility(View.GONE);
		action_manjianLy = (LinearLayout) view.findViewById(R.id.action_manjianLy);
		action_manjianLy.setVisibility(View.GONE);

		activityTitleLy = (LinearLayout) view.findViewById(R.id.activityTitleLy);
		homeActionTheme = (TextView) view.findViewById(R.id.homeActionTheme);
		homeActionTextSwitchView = (TextSwitchView) view.findViewById(R.id.homeActionTextSwitchView);
		actionViewPager = (WrapContentHeightViewPager) view.findViewById(R.id.homeTejiaViewPager);
		// The promotion pager is driven by the timer handler rather than by the user.
		actionViewPager.setNoScroll(true);

		homeManjianRv = (RecyclerView) view.findViewById(R.id.homeManjianRv);

		homeactionLine = view.findViewById(R.id.homeactionLine);
		homeactionLine.setVisibility(View.GONE);
		// The two-column activity grid is bound once here to activityList, which
		// getHomeActivityInfo later refills.
		initActivity2Rv();

		recomProductsRv = (CustomRecyclerView) view.findViewById(R.id.recyclerView);
		homeScrollView = (AnimationNestedScrollView) view.findViewById(R.id.homeScrollView);

		homeFragmentSmartRefresh = (SmartRefreshLayout) view.findViewById(R.id.homeFragmentSmartRefresh);


		// The product list is set up before listeners so the layout listener can cap its height.
		initRecommondProduct();
		initClickListener();
	}

	/**
	 * Fills the search hint and the store header from the admin bean; with no admin bean both stay
	 * unset and the header is hidden.
	 */
	private void initCompanyLy() {
		if (adminBean != null) {
			List<String> productlist = adminBean.getHotproducts();
			if (productlist != null && productlist.size() > 0) {
				hintSearchTv.setResources(productlist);
				if (productlist.size() > 1) {
					// The hint only needs a switching interval when there is more than one entry
					// to rotate through.
					hintSearchTv.setTextStillTime(8000);
				}
			}
			if (showAdminLy) {
				String avater = adminBean.getAvatarName();
				if (avater != null && !TextUtils.isEmpty(avater)) {
					// The avatar is loaded from the server's admin avatar path only when a file
					// name is present; the name text is set either way.
					String avaterUrl = app.getAppServerUrl() + "avatar/admin/" + avater;
					Glide.with(mContext).load(avaterUrl).into(companyHead);
				}
				companyName.setText(adminBean.getFullname());
				adminInfoLy.setVisibility(View.VISIBLE);
			} else {
				adminInfoLy.setVisibility(View.GONE);
			}
		} else {
			adminInfoLy.setVisibility(View.GONE);
		}
	}

	/**
	 * Turns the carousel entries into image URLs under the server's carousel path and binds them
	 * to the Banner; a null or empty list hides the banner instead.
	 */
	private void setBanner(List<Lunbotu> bannerList) {
		if (bannerList != null && bannerList.size() > 0) {
			List<String> imgUrlList = new ArrayList<>();
			String bannerUrl = app.getAppServerUrl() + "lunbotu/";
			for (Lunbotu lunbotu : bannerList) {
				imgUrlList.add(bannerUrl + lunbotu.getImgpath());
			}

			home_lunbobanner.setAdapter(new BannerImageAdapter<String>(imgUrlList) {
				@Override
				public void onBindView(BannerImageHolder holder, String data, int position, int size) {
					// Each image is drawn with rounded corners of radius 20.
					Glide.with(holder.itemView)
							.load(data)
							.apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
							.into(holder.imageView);
				}
			});
			home_lunbobanner.setOnBannerListener(new OnBannerListener() {
				@Override
				public void OnBannerClick(Object data, int position) {
					// The click position indexes both bannerList and imgUrlList, which were built
					// in the same order, so the entry and its URL match.
					Lunbotu lunbotu = bannerList.get(position);
					// A click does nothing but show a login prompt when there is no user or the
					// user's audit type is -5.
					if (app.getUserInfo() == null) {
						Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
					} else if (app.getUserInfo().getAudittype() == -5) {
						Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
					} else {
						// Routes by image type: product opens product detail, activity opens
						// section 8 with the entry's id and "tejia", advert opens the store
						// screen, any other type shows the image full size.
						if (lunbotu.getImgtype().equals("product")) {
							ProductInfoBean productInfoBean = lunbotu.getProduct();
							ProductManageActivity.actionStartToProductDetail(mainActivity, app.getUserInfo(), 0, productInfoBean);
						} else if (lunbotu.getImgtype().equals("activity")) {
							mainActivity.showActionFragment(8, lunbotu.getImgid(), "tejia");
						} else if (lunbotu.getImgtype().equals("advert")) {
							StoreMainActivity.actionStart(mainActivity, app.getUserInfo(),lunbotu.getImgid());
						} else {
							mainActivity.showPhoto(home_lunbobanner, imgUrlList.get(position));
						}
					}
				}
			});

			// Indicator is a centred circle row and slides change every 3500 ms.
			home_lunbobanner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
			home_lunbobanner
					.setIndicator(new CircleIndicator(getContext()))
					.setLoopTime(3500);
		} else {
			home_lunbobanner.setVisibility(View.GONE);
		}
	}

	//gridview列表
	private void updateChannelType(List<CategoryBean> channelTypeList) {
		LayoutInflater inflater = LayoutInflater.from(mContext);

		// With ten items per page this gives five columns, so a full page is two rows.
		int numColumns = mPageSize / 2;
		currentPage = 0;
		// 总的页数=总数/每页数量，并取整
		totalPage = (int) Math.ceil(channelTypeList.size() * 1.0 / mPageSize);
		// Paging dots appear only when there are at least two pages; for example 23 categories
		// give ceil(2.3) = 3 pages.
		if (totalPage >= 2) {
			pointsLy.setVisibility(View.VISIBLE);
		} else {
			pointsLy.setVisibility(View.GONE);
		}
		viewPagerList = new ArrayList<>();
		for (int i = 0; i < totalPage; i++) {
			//父容器
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, channelTypeList.size() > numColumns ? 150 : 75));
			// The pager is 150dp tall when the list has more items than one row of columns (two
			// rows) and 75dp otherwise; it is set on each loop pass with the same values.
			layoutParams.topMargin = 10;
			categoryViewPager.setLayoutParams(layoutParams);

			GridView gridView = (GridView) inflater.inflate(R.layout.gridviewlayout, categoryViewPager, false);
			gridView.setNumColumns(numColumns);
			// Each page's adapter receives the full list and its page index, so it shows its own
			// slice of ten.
			HomeCategoryAdapter adapter = new HomeCategoryAdapter(mainActivity, channelTypeList, i, mPageSize, new HomeCategoryAdapter.ItemClickListener() {
				@Override
				public void OnItemClick(int position) {
					// The adapter reports a position within the page; adding currentPage * 10
					// turns it into a list index, so item 3 on page 1 opens index 13.
					position += currentPage * mPageSize;
					mainActivity.showCategoryFragment(channelTypeList, position);
				}
			});
			gridView.setAdapter(adapter);
			viewPagerList.add(gridView);
		}
		//添加点
		ivPoints = new ImageView[totalPage];
		// Old dots are removed first so a reload does not add a second row of them.
		pointsLy.removeAllViews();
		// Dots are 6 x 6 px with 5 px side margins; only the first starts focused.
		for (int i = 0; i < ivPoints.length; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(6, 6));
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.point_focused);
			} else {
				imageView.setBackgroundResource(R.drawable.point_unfocused);
			}
			ivPoints[i] = imageView;

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			pointsLy.addView(imageView, layoutParams);
		}
		// A new pager adapter and page listener are attached on every call.
		categoryViewPager.setAdapter(new ViewPaperAdapter(viewPagerList, mContext));
		// 为ViewPager设置滑动监听
		categoryViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Moves the focused dot and records the page so later item clicks use the right
				// offset.
				setImageBackground(position);
				currentPage = position;
				Logger.i("currentPage=="+currentPage);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}
		});
	}

	private void updateChannelType2(List<CategoryHome> channelTypeList) {
		LayoutInflater inflater = LayoutInflater.from(mContext);

		// All items go on one page in a single row: the page size is twice the count and the
		// column count equals the count, so 5 items give 5 columns.
		int pageSize = channelTypeList.size()*2;
		int numColumns = pageSize/2;

		viewPagerList = new ArrayList<>();

			//父容器
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, channelTypeList.size() > 5 ? 150 : 75));
			// As in the first grid, more than 5 items gives a 150dp pager, otherwise 75dp.
			layoutParams.topMargin = DensityUtil.dp2px(mContext,5);
			categoryViewPager2.setLayoutParams(layoutParams);

			GridView gridView = (GridView) inflater.inflate(R.layout.gridviewlayout, categoryViewPager2, false);
			gridView.setNumColumns(numColumns);
			// Clicks open the menu screen chosen by which marker text the category name contains;
			// names matching none open the product list screen.
			HomeCategoryAdapter2 adapter = new HomeCategoryAdapter2(mainActivity, channelTypeList, 0, pageSize, new HomeCategoryAdapter2.ItemClickListener() {
				@Override
				public void OnItemClick(int position) {
					if(channelTypeList.get(position).getName().contains("常购")){
						HomeMenuManageActivity.actionStart(mainActivity,HomeMenuManageActivity.FRAGMENT_OFTENBUY,app.getBasicCompanyID(),channelTypeList.get(position));
					}else  if(channelTypeList.get(position).getName().contains("积分")){
						HomeMenuManageActivity.actionStart(mainActivity,HomeMenuManageActivity.FRAGMENT_JIFEN,app.getBasicCompanyID(),channelTypeList.get(position));
					}else if(channelTypeList.get(position).getName().contains("邀请")){
						HomeMenuManageActivity.actionStart(mainActivity,HomeMenuManageActivity.FRAGMENT_YAOQING,app.getBasicCompanyID(),channelTypeList.get(position));
					}else{
						HomeMenuManageActivity.actionStart(mainActivity,HomeMenuManageActivity.FRAGMENT_PRODUCTLIST,app.getBasicCompanyID(),channelTypeList.get(position));
					}
				}
			});
			gridView.setAdapter(adapter);

		//记录积分分类
		for(int i=0;i<channelTypeList.size();i++){
			// Every category whose name contains the points marker is stored on the app, so with
			// several matches the last one wins.
			if(channelTypeList.get(i).getName().contains("积分")){
				app.setJifenCategory(channelTypeList.get(i));
			}
		}
		// The single grid is the only page of this pager.
		viewPagerList.add(gridView);
		categoryViewPager2.setAdapter(new ViewPaperAdapter(viewPagerList, mContext));
		// 为ViewPager设置滑动监听
		categoryViewPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setImageBackground(position);
				currentPage = position;
				Logger.i("currentPage=="+currentPage);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}
		});
	}

	/**
	 * Makes the dot at selectItems focused and every other dot unfocused.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < ivPoints.length; i++) {
			if (i == selectItems) {
				ivPoints[i].setBackgroundResource(R.drawable.point_focused);
			} else {
				ivPoints[i].setBackgroundResource(R.drawable.point_unfocused);
			}
		}
	}

	private void initActivity2Rv() {
		// Two columns of activity cards; both the row click and the adapter's own view click open
		// section 8 with the activity id and an empty type.
		GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
		activity2Rv.setLayoutManager(layoutManager);
		ItemHomeActivityAdapter adapter = new ItemHomeActivityAdapter(mContext, activityList);
		adapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
			@Override
			public void onItemViewClick(Object data, int position) {
				ActivityData activityData = (ActivityData) data;
				mainActivity.showActionFragment(8, activityData.getId(),"");
			}
		});
		adapter.setOnViewClickListener(new ItemHomeActivityAdapter.onViewClickListener() {
			@Override
			public void OnClick(ActivityData activityData, int position) {
				mainActivity.showActionFragment(8, activityData.getId(),"");
			}
		});
		activity2Rv.setAdapter(adapter);
	}

	private void initRecommondProduct() {
		// The adapter wraps recommendProductList itself, so later additions only need a notify
		// call.
		productShowViewAdapter = new ItemProductShowViewAdapter(mContext, recommendProductList);
		productShowViewAdapter.setUser(app.getUserInfo());
		productShowViewAdapter.setItemProductShowListener(new ItemProductShowViewAdapter.ItemProductShowListener() {
			@Override
			public void onItemViewClick(ProductInfoBean productInfoBean, int position) {
				ProductManageActivity.actionStartToProductDetail(getActivity(), app.getUserInfo(), 0, productInfoBean);
			}

			@Override
			public void updateItemNotifyItem(int position) {
				// Refreshes one row when the adapter reports a change to it.
				recomProductsRv.getAdapter().notifyItemChanged(position);
			}
		});

		// Prices are shown when nobody is logged in or the user's audit type is 1, and hidden for
		// every other audit type.
		if (app.getUserInfo() == null || app.getUserInfo().getAudittype() == 1) {
			productShowViewAdapter.setShowPrice(true);
		} else {
			productShowViewAdapter.setShowPrice(false);
		}
		productShowViewAdapter.setShowType(ItemProductShowViewAdapter.ITEM_GRIDLAYOUT_SHOW);
		productShowViewAdapter.setShowscqy(app.isMergeCompany());
		productShowViewAdapter.setHomeShow(true);
		productShowViewAdapter.setSupportBuy(app.isSupportBuy());

		// Two-column vertical staggered grid, so cards of different heights pack without gaps.
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		recomProductsRv.setLayoutManager(layoutManager);
		StaggerDecoration decoration = new StaggerDecoration();
		recomProductsRv.addItemDecoration(decoration);
		productShowViewAdapter.notifyDataSetChanged();
		recomProductsRv.setAdapter(productShowViewAdapter);
		recomProductsRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Image loading is paused while the list moves and resumed once it is idle.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					Glide.with(mContext).resumeRequests();
				} else {
					Glide.with(mContext).pauseRequests();
				}
			}
		});
		recycleViewScroll=true;
	}

	private void initClickListener() {

		// The listener fires on every layout pass, but the zero check records the parent height
		// only the first time a nonzero height is seen.
		parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (measureHeight==0) {
					measureHeight = parentLayout.getHeight();
					recomProductsRv.setMaxHeight(measureHeight);
				}
			}
		});

		homeAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// verticalOffset is 0 when the bar is fully expanded and turns negative as it
				// collapses; repeated identical offsets are skipped.
				if (appBarScrollingY != verticalOffset) {
					// The box narrows 1.6 px per px of collapse and is clamped at the minimum; an
					// offset of -20 gives the maximum width minus 32 px.
					float width = LL_SEARCH_MAX_WIDTH + 1.6f * verticalOffset;
					if (width < LL_SEARCH_MIN_WIDTH) {
						width = LL_SEARCH_MIN_WIDTH;
					}
					if (width < LL_SEARCH_MIN_WIDTH) {
						width = LL_SEARCH_MIN_WIDTH;
					}

					//标题透明度的变换
					float alpha = (255 * (36 + verticalOffset)) / 36;
					if (alpha < 0) {
						alpha = 0;
					}
					//设置标题的透明度
					search_tv_title.setTextColor(search_tv_title.getTextColors().withAlpha((int) (alpha)));

					// The left margin grows by the collapsed distance, held between 15dp and 58dp,
					// making room on the left as the box narrows.
					float left = LL_SEARCH_LEFT - verticalOffset;
					if (left > LL_SEARCH_MAX_LEFT) {
						left = LL_SEARCH_MAX_LEFT;
					}
					if (left < LL_SEARCH_LEFT) {
						left = LL_SEARCH_LEFT;
					}

					// The params object is modified and set back on the view so the new size and
					// margin take effect.
					searchLayoutParams.width = (int) width;
					searchLayoutParams.leftMargin = (int) left;
					search_ll_search.setLayoutParams(searchLayoutParams);

					// Remembered so the next callback with the same offset skips the layout work.
					appBarScrollingY = verticalOffset;
				}
			}
		});

		// Asks listeners to switch to screen model 1.
		modelChangeLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventOfChangeScreen of = new EventOfChangeScreen();
				of.modelType = 1;
				EventBus.getDefault().post(of);
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		// Requests run in order: carousel, home categories, promotions with the retry counter
		// cleared, then the first product page with the loading dialog.
		getLunboData();
		updateCategoty();
		// 重试次数只在首次请求时清零
		count = 0;
		getHomeActivityInfo();

		// The product load starts again from page 1.
		loadPage = 1;
		LoadProduct(true);
	}

	private void getLunboData() {
		TbAdminBean adminBean = app.getAdminBean();
		UserBean currentUser = app.getUserInfo();
		// A missing user is sent as id 0; without an admin bean no carousel request is made and
		// the banner keeps its current state.
		int userID = currentUser == null ? 0 : currentUser.getId();
		if (adminBean != null) {
			HttpDataRequest.getLunbotuData(adminBean.getId(), userID, new HttpRequestManage.httpCallback() {
				@Override
				public void success(String data, int userid) {
					JsonResultData jsonData = JSON.parseObject(data, JsonResultData.class);
					// Only state 1 replies are parsed; other states and request errors leave the
					// banner untouched.
					if (jsonData.getState() == 1) {
						List<Lunbotu> bannerList = JSON.parseArray(jsonData.getData(), Lunbotu.class);
						setBanner(bannerList);
					}
				}

				@Override
				public void error(Call call, Exception e, int userid) {

				}
			});
		}
	}

	public void updateCategoty(){
		TbAdminBean adminBean = app.getAdminBean();

		// The config flag to hide product categories overrides any category data and keeps the
		// first grid hidden.
		if (app.isHideProductCategory()){
			homeCategoryLy.setVisibility(View.GONE);
		}else{
			if(allCategoryList!=null&&allCategoryList.size()>0){
				updateChannelType(allCategoryList);
				homeCategoryLy.setVisibility(View.VISIBLE);
			}else{
				homeCategoryLy.setVisibility(View.GONE);
			}
		}

		// A new list is started before the request so a reload does not append to the previous
		// result and the grid keeps the list it was built with.
		homeCategorys = new ArrayList<>();
		// Without an admin bean the second grid keeps its current visibility and no request is
		// made.
		if (adminBean == null) {
			return;
		}
		//接口获取
		HttpDataRequest.getHomeCategorys(adminBean.getId(), new HttpRequestManage.httpCallback() {
			@Override
			public void success(String data, int userid) {
				JsonResultData jsonData = JSON.parseObject(data, JsonResultData.class);
				// State 1 with a non-empty body fills the second grid; an empty list or any other
				// state hides it, while a request error changes nothing.
				if (jsonData.getState() == 1 && !TextUtils.isEmpty(jsonData.getData())) {
					List<CategoryHome> categoryList = JSON.parseArray(jsonData.getData(), CategoryHome.class);
					if(categoryList!=null&&categoryList.size()>0) {
						// Five fixed names get local icons by exact match; other categories are
						// kept without one.
						for (CategoryHome home : categoryList) {
							if(home.getName().equals("常购商品")){
								home.setLocalResourceId(R.drawable.cat1);
							}else if(home.getName().equals("特惠商品")){
								home.setLocalResourceId(R.drawable.cat2);
							}else if(home.getName().equals("热卖商品")){
								home.setLocalResourceId(R.drawable.cat3);
							}else if(home.getName().equals("积分换购")){
								home.setLocalResourceId(R.drawable.cat4);
							}else if(home.getName().equals("邀请有奖")){
								home.setLocalResourceId(R.drawable.cat5);
							}
							homeCategorys.add(home);
						}
						// Built from homeCategorys after the loop, so the grid sees every category
						// of this reply.
						updateChannelType2(homeCategorys);
						homeCategoryLy2.setVisibility(View.VISIBLE);
					}else{
						homeCategoryLy2.setVisibility(View.GONE);
					}
				} else {
					homeCategoryLy2.setVisibility(View.GONE);
				}
			}

			@Override
			public void error(Call call, Exception e, int userid) {

			}
		});
	}

	private void getHomeActivityInfo() {
		// Promotions are loaded only for a logged-in user whose audit type is 1; anyone else
		// leaves both promotion sections as they are.
		if (app.getUserInfo() == null) {
			return;
		}
		if (app.getUserInfo().getAudittype() != 1) {
			return;
		}
		// Rotation restarts at page 0 and queued page changes from the previous load are dropped
		// before the new reply arrives.
		itemPosition = 0;
		handler.removeCallbacksAndMessages(null);
		int companyID = app.getBasicCompanyID();

		// Counted before the request so the error callback sees this attempt: calls 1 to 4 retry
		// on error, the fifth does not, giving at most five requests per initData.
		count++;
		HttpDataRequest.getHomeActivityData(app.getUserInfo().getId(), companyID, new HttpRequestManage.httpCallback() {
			@Override
			public void success(String data, int userid) {
				JsonResultData jsonData = JSON.parseObject(data, JsonResultData.class);
				if (jsonData.getState() == 1) {

					if (jsonData.getData() != null) {
						List<ActivityData> activityDataList = JSON.parseArray(jsonData.getData(), ActivityData.class);
						if (activityDataList != null && activityDataList.size() > 0) {
							// One activity fills the detailed section; more than one fills the
							// card grid instead; an empty list, null data or null parse hide both.
							if (activityDataList.size() == 1) {
								ActivityData activityData = activityDataList.get(0);

								homeActionTheme.setText("【" + activityData.getActivityname() + "】");
								List<ActivityDiscount> discountList = activityData.getActivityDiscountList();
								List<ActivityFullreduction> fullreductionList = activityData.getActivityFullList();

								// The discount block is hidden when the activity has no discounted
								// products.
								if (discountList == null || discountList.size() == 0) {
									action_tejiaiLy.setVisibility(View.GONE);
								} else {
									// Discounted products use four columns alone, or two when a
									// full-reduction block shares the row, in which case the
									// divider is shown.
									int numColumns = 4;
									if (fullreductionList != null && fullreductionList.size() > 0) {
										homeactionLine.setVisibility(View.VISIBLE);
										numColumns = 2;
									} else {
										homeactionLine.setVisibility(View.GONE);
									}

									// At most eight discounted products are gathered in list order
									// across all discounts, stopping as soon as eight are taken.
									List<ProductInfoBean> buyProductList = new ArrayList<>();
									for (ActivityDiscount discount : discountList) {
										if (buyProductList.size() >= 8) {
											break;
										}
										List<ProductInfoBean> temp = discount.getProductList();
										for (ProductInfoBean bean : temp) {
											if (buyProductList.size() < 8) {
												buyProductList.add(bean);
											} else {
												break;
											}
										}
									}

									// Up to four products fit one page; five to eight need two.
									if (buyProductList.size() <= 4) {
										pageCount = 1;
									} else {
										pageCount = 2;
									}
									List<RecyclerView> viewList = new ArrayList<>();

									// Each page is a non-scrolling grid holding products i*4 to
									// i*4+3; with six products page 0 gets 0 to 3 and page 1 gets
									// 4 and 5.
									for (int i = 0; i < pageCount; i++) {
										RecyclerView recyclerView = new RecyclerView(mContext);
										GridLayoutManager layoutManager = new GridLayoutManager(mContext, numColumns) {
											@Override
											public boolean canScrollVertically() {
												return false;
											}
										};
										recyclerView.setLayoutManager(layoutManager);
										List<ProductInfoBean> dataList = new ArrayList<>();
										int tempSize = i * 4;
										for (int j = tempSize; j < tempSize + 4; j++) {
											if (j < buyProductList.size()) {
												dataList.add(buyProductList.get(j));
											}
										}
										ItemHomeActionManjianAdapter itemAdapter = new ItemHomeActionManjianAdapter(mContext, dataList);
										recyclerView.setAdapter(itemAdapter);
										SpaceItemDecoration decoration = new SpaceItemDecoration(mContext, 8, numColumns);
										recyclerView.addItemDecoration(decoration);
										viewList.add(recyclerView);

										// Tapping any product or the block itself opens section 8
										// for this activity with type "tejia".
										itemAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
											@Override
											public void onItemViewClick(Object data, int position) {
												mainActivity.showActionFragment(8, activityData.getId(),"tejia");
											}
										});
									}

									RecycleViewPagerAdapter rvAdapter = new RecycleViewPagerAdapter(viewList, mContext);
									actionViewPager.setAdapter(rvAdapter);
									action_tejiaiLy.setVisibility(View.VISIBLE);
									action_tejiaiLy.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											mainActivity.showActionFragment(8, activityData.getId(),"tejia");
										}
									});

									// 实例化定时器
									if (activityTimer != null) {
										activityTimer.cancel();
									}
									// The previous timer is cancelled so only one rotation runs;
									// the new one sends its first message at once and then one
									// every 8500 ms.
									Timer timer = new Timer();
									activityTimer = timer;
									// 初始化一个定时任务
									TimerTask task = new TimerTask() {
										@Override
										public void run() {
											// 发送一个空消息
											handler.sendEmptyMessage(0);
										}

									};
									// 立即开始，之后每隔TIME毫秒轮动一次
									timer.schedule(task, 0, TIME);

								}

								// The full-reduction block is hidden when the activity has no
								// full-reduction tiers.
								if (fullreductionList == null || fullreductionList.size() == 0) {
									action_manjianLy.setVisibility(View.GONE);
								} else {
									// Each tier's description text rotates in the switcher,
									// changing every 8000 ms when there is more than one.
									List<String> reductionList = new ArrayList<>();
									for (ActivityFullreduction reduction : fullreductionList) {
										reductionList.add(reduction.getFullDesContent());
									}
									homeActionTextSwitchView.setResources(reductionList);
									if (reductionList.size() > 1) {
										homeActionTextSwitchView.setTextStillTime(8000);
									}

									int numColumns11 = 4;
									int listCount = 0;
									List<ProductInfoBean> dataList = new ArrayList<>();
									// One tier supplies up to four of its products.
									if (fullreductionList.size() == 1) {
										listCount = 2;
										numColumns11 = 2;
										for (ProductInfoBean bean : fullreductionList.get(0).getProductList()) {
											if (dataList.size() < listCount * 2) {
												dataList.add(bean);
											} else {
												break;
											}
										}
									} else if (fullreductionList.size() == 2) {
										// Two tiers supply up to two products from the first, then
										// the second fills the list up to four.
										listCount = 2;
										numColumns11 = 2;
										for (ProductInfoBean bean : fullreductionList.get(0).getProductList()) {
											if (dataList.size() < listCount) {
												dataList.add(bean);
											} else {
												break;
											}
										}
										for (ProductInfoBean bean : fullreductionList.get(1).getProductList()) {
											if (dataList.size() < listCount * 2) {
												dataList.add(bean);
											} else {
												break;
											}
										}
									} else if (fullreductionList.size() == 3) {
										// Three tiers supply up to two from the first plus the
										// first product of the second and of the third, when those
										// lists are not empty.
										listCount = 2;
										numColumns11 = 2;
										for (ProductInfoBean bean : fullreductionList.get(0).getProductList()) {
											if (dataList.size() < listCount) {
												dataList.add(bean);
											} else {
												break;
											}
										}
										if(!fullreductionList.get(1).getProductList().isEmpty()) dataList.add(fullreductionList.get(1).getProductList().get(0));
										if(!fullreductionList.get(2).getProductList().isEmpty()) dataList.add(fullreductionList.get(2).getProductList().get(0));
									} else if (fullreductionList.size() >= 4) {
										// Four or more tiers supply the first product of each of
										// the first four; further tiers are not used.
										listCount = 2;
										numColumns11 = 2;
										if(!fullreductionList.get(0).getProductList().isEmpty()) dataList.add(fullreductionList.get(0).getProductList().get(0));
										if(!fullreductionList.get(1).getProductList().isEmpty()) dataList.add(fullreductionList.get(1).getProductList().get(0));
										if(!fullreductionList.get(2).getProductList().isEmpty()) dataList.add(fullreductionList.get(2).getProductList().get(0));
										if(!fullreductionList.get(3).getProductList().isEmpty()) dataList.add(fullreductionList.get(3).getProductList().get(0));
									}

									// The final column count depends on whether discounts exist:
									// two columns beside the discount block with the divider, four
									// when this block stands alone.
									if (discountList != null && discountList.size() > 0) {
										numColumns11 = 2;
										homeactionLine.setVisibility(View.VISIBLE);
									} else {
										numColumns11 = 4;
										homeactionLine.setVisibility(View.GONE);
									}

									// Vertical scrolling is turned off so the grid sizes itself to
									// its items inside the scroll view.
									GridLayoutManager layoutManager = new GridLayoutManager(mContext, numColumns11) {
										@Override
										public boolean canScrollVertically() {
											return false;
										}
									};
									homeManjianRv.setLayoutManager(layoutManager);
									//设置间隔
									SpaceItemDecoration decoration = new SpaceItemDecoration(mContext, 5, numColumns11);
									// Old spacing decorations are removed first; otherwise each
									// reload would add another and widen the gaps.
									while (homeManjianRv.getItemDecorationCount() > 0) {
										homeManjianRv.removeItemDecorationAt(0);
									}
									homeManjianRv.addItemDecoration(decoration);
									ItemHomeActionManjianAdapter adapter1 = new ItemHomeActionManjianAdapter(mContext, dataList);
									homeManjianRv.setAdapter(adapter1);
									// Tapping a product or the block opens section 8 for this
									// activity with type "manjian".
									adapter1.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
										@Override
										public void onItemViewClick(Object data, int position) {
											mainActivity.showActionFragment(8, activityData.getId(),"manjian");
										}
									});
									action_manjianLy.setVisibility(View.VISIBLE);
									action_manjianLy.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											mainActivity.showActionFragment(8, activityData.getId(),"manjian");
										}
									});
								}

								// Tapping anywhere else in the section opens section 8 for this
								// activity with an empty type.
								homeActionLy1.setVisibility(View.VISIBLE);
								homeActionLy1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mainActivity.showActionFragment(8, activityData.getId(),"");
									}
								});
								homeActionLy2.setVisibility(View.GONE);

							} else if (activityDataList.size() > 1) {
								// The list bound to activity2Rv is refilled in place so its
								// adapter can be notified without rebinding.
								activityList.clear();
								activityList.addAll(activityDataList);
								activity2Rv.getAdapter().notifyDataSetChanged();

								homeActionLy1.setVisibility(View.GONE);
								homeActionLy2.setVisibility(View.VISIBLE);
							}
						} else {
							// A reply with no activities hides both promotion layouts.
							homeActionLy1.setVisibility(View.GONE);
							homeActionLy2.setVisibility(View.GONE);
						}
					} else {
						homeActionLy1.setVisibility(View.GONE);
						homeActionLy2.setVisibility(View.GONE);
					}

					try {
						// After layout, logs the product list's vertical position.
						recomProductsRv.post(new Runnable() {
							@Override
							public void run() {
								float w = recomProductsRv.getY();
								Logger.e("w==" + w);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void error(Call call, Exception e, int userid) {
				// Retries only while fewer than five requests have been made since initData.
				if (count < 5) {
					getHomeActivityInfo();
				}
			}
		});
	}

	private void LoadProduct(boolean showloading) {
		// The loading dialog is closed in every branch of both callbacks, so it never stays up
		// after the request ends.
		if (showloading) {
			LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
		}
		// Loading page 1 clears the refresh layout's no-more-data state so loading more is
		// possible again.
		if (loadPage == 1) {
			homeFragmentSmartRefresh.resetNoMoreData();
		}
		// Products are requested by page, user id (0 when not logged in) and the screen company
		// id.
		int userID = app.getUserInfo() == null ? 0 : app.getUserInfo().getId();
		HttpDataRequest.getAllProducts(loadPage, userID, app.getScreenCompanyID(), new HttpRequestManage.httpCallback() {
			@Override
			public void success(String data, int userid) {
				JsonResultData jsonData = JSON.parseObject(data, JsonResultData.class);
				if (jsonData.getState() == 1) {
					List<ProductInfoBean> productList = JSON.parseArray(jsonData.getData(), ProductInfoBean.class);
					// A non-empty page is appended; an empty one marks the list as having no more
					// data.
					if (productList.size() > 0) {
						// Page 1 refreshes the whole list; later pages notify only the inserted
						// range.
						if (loadPage == 1) {
							recommendProductList.addAll(productList);
							productShowViewAdapter.notifyDataSetChanged();

							homeFragmentSmartRefresh.finishLoadMore(true);

						} else {
							// The insert starts after the existing items: 20 items plus a page of
							// 10 notifies positions 20 to 29.
							int itemCount = recommendProductList.size();
							recommendProductList.addAll(productList);
							productShowViewAdapter.notifyItemRangeInserted(itemCount, productList.size());

							homeFragmentSmartRefresh.finishLoadMore(true);
						}
					} else {
						homeFragmentSmartRefresh.finishLoadMoreWithNoMoreData();
					}
					LoadingDialogUtil.getInstance().closeLoadingDialog();
				} else {
					// A failed page after the first steps loadPage back so the next load-more asks
					// for the same page again.
					if (loadPage > 1) {
						loadPage--;
						homeFragmentSmartRefresh.finishLoadMore(false);
					}
					LoadingDialogUtil.getInstance().closeLoadingDialog();
				}
				// Refresh is finished in both success branches and on error, so the
				// pull-to-refresh indicator always stops.
				homeFragmentSmartRefresh.finishRefresh();
			}

			@Override
			public void error(Call call, Exception e, int userid) {
				if (loadPage > 1) {
					loadPage--;
					homeFragmentSmartRefresh.finishLoadMore(false);
				}
				LoadingDialogUtil.getInstance().closeLoadingDialog();
				homeFragmentSmartRefresh.finishRefresh();
			}
		});
	}

	/**
	 * 更新推荐商品的购物车数量和库存
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateProductInfo(EventOfUpdateProduct event) {
		// Runs on the main thread; each changed product is matched by id against every recommended
		// item, so the cost is the event size times the list size. "all" copies cart count and
		// every stock field, "cartnum" only the cart count, "stock" only the stock fields; a
		// matched row is redrawn even for any other type.
		for (ProductInfoBean infoBean : event.products) {
			for (int i = 0; i < recommendProductList.size(); i++) {
				if (recommendProductList.get(i).getId() == infoBean.getId()) {
					if (event.updateType.equals("all")) {
						recommendProductList.get(i).setCartNumber(infoBean.getCartNumber());
						recommendProductList.get(i).setAnguoStock(infoBean.getAnguoStock());
						recommendProductList.get(i).setShenyangStock(infoBean.getShenyangStock());
						recommendProductList.get(i).setSjzStock(infoBean.getSjzStock());
						recommendProductList.get(i).setStock(infoBean.getStock());
					} else if(event.updateType.equals("cartnum")){
						recommendProductList.get(i).setCartNumber(infoBean.getCartNumber());
					}else if(event.updateType.equals("stock")){
						recommendProductList.get(i).setAnguoStock(infoBean.getAnguoStock());
						recommendProductList.get(i).setShenyangStock(infoBean.getShenyangStock());
						recommendProductList.get(i).setSjzStock(infoBean.getSjzStock());
						recommendProductList.get(i).setStock(infoBean.getStock());
					}
					productShowViewAdapter.notifyItemChanged(i);
				}
			}
		}

	}

	@Override
	public void onDestroyView() {
		// Cancelling the timer and clearing the handler keeps page changes from reaching the pager
		// after its view is gone.
		if (activityTimer != null) {
			activityTimer.cancel();
			activityTimer = null;
		}
		// Removes any page-change message the timer sent before it was cancelled.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

}
