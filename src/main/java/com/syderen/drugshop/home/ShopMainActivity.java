/*
 * Runs the shop's main screen, where a bottom bar of radio buttons swaps fragments into one
 * container and a badge shows the cart count. On init it registers with EventBus and shows a login
 * or certification banner based on the user's audit type. It then fetches the cart count and the
 * category list, and shows the home fragment once the category request returns, whether it
 * succeeds or fails. Category data goes into one of two lists, chosen by the basic company ID, and
 * the category tab reads the matching one. EventBus events refresh the cart count or return home,
 * and two back presses within 1.5 seconds end the process.
 */
package com.syderen.drugshop.home;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.ActivityCollector;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.tool.DensityUtil;
import com.app.baseframe.widget.BadgeView;
import com.app.baseframe.widget.SharedPreferencesData;
import com.syderen.drugshop.activity.ActionActivity;
import com.syderen.drugshop.callback.SimpleCallback;
import com.syderen.drugshop.data.CategoryBean;
import com.syderen.drugshop.data.CategoryShop;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.event.EventOfBackHome;
import com.syderen.drugshop.event.EventOfDetailCartNum;
import com.syderen.drugshop.event.EventOfUpdateCartNum;
import com.syderen.drugshop.login.LoginActivity;
import com.syderen.drugshop.umeng.PushHelper;
import com.syderen.drugshop.userset.UserManageActivity;
import com.syderen.ylyt.drugshop.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopMainActivity extends BaseActivity {
	
	/**
	 * Login banner, shown when the audit type is -5 and hidden when there is no user info.
	 */
	RelativeLayout	showLoginLy;
    TextView goLoginBtn;//去登陆
    
    /**
     * Certification banner, shown for any logged-in audit type other than 1; alertLoginText holds
     * its message.
     */
    LinearLayout showUpdateCertificationLy;
    TextView goCertificationBtn;//去验证
    TextView alertLoginText;
	
	private RadioButton homeBtn,cartBtn,orderBtn,categotyBtn,userBtn;
	private RelativeLayout bottom_btnLy;
	
	/**
	 * These buttons act as badge anchors; cartBadgeView is attached to cartBadgeBtn.
	 */
	private Button cartBadgeBtn,orderBadgeBtn;
	
	private BadgeView cartBadgeView;

	/**
	 * Set by getHomeCategoty when the company ID is not 1, and null until that request succeeds.
	 */
	private List<CategoryBean>  homeCategotyList;
	private FloatingActionButton floatingTopButton;
	
	/**
	 * Set instead of homeCategotyList when the company ID is 1.
	 */
	private List<CategoryShop> categoryShopList;
	
	List<String> areaList=new ArrayList<>();
	
	/**
	 * SharedPreferences key whose stored value must equal "true" before push setup runs.
	 */
	String privacyAgreementName = "privacyAgreement";
	
	
	@Override
	protected int getContentViewResourseId() {
		return R.layout.shopmain_layout;
	}
	@Override
    protected int getFragmentLayoutId() {
        return R.id.basefragmentContainer;
    }
	@Override
	protected void init() {
		// The guard avoids registering the same instance twice, which EventBus rejects with an
		// exception.
		if(!EventBus.getDefault().isRegistered(this)){//加上判断
            EventBus.getDefault().register(this);
        }
		bottom_btnLy=(RelativeLayout) findViewById(R.id.bottom_btnLy);
		
		homeBtn=(RadioButton) findViewById(R.id.mainBtn);
		orderBtn=(RadioButton) findViewById(R.id.orderBtn);
		categotyBtn=(RadioButton) findViewById(R.id.categoryBtn);
		cartBtn=(RadioButton) findViewById(R.id.cartBtn);
		userBtn=(RadioButton) findViewById(R.id.userBtn);
		
		showLoginLy=(RelativeLayout) findViewById(R.id.showLoginLy);
		
		goLoginBtn= findViewById(R.id.goLoginBtn);
		
		
		showUpdateCertificationLy= findViewById(R.id.showUpdateCertificationLy);
		goCertificationBtn= findViewById(R.id.goCertificationBtn);
		
		cartBadgeBtn=(Button) findViewById(R.id.cartBadgeBtn);
		orderBadgeBtn=(Button) findViewById(R.id.orderBadgeBtn);
		// The badge must exist before initCartBadge styles it and before requestCartNum may update
		// it.
		cartBadgeView= new BadgeView(this,cartBadgeBtn);
		
		
		alertLoginText=findViewById(R.id.alertLoginText);
		// Audit type -5 shows the login banner and 1 hides the certification banner. -1, 0 and 2
		// each set their own text before showing it, and any other value shows it with the text
		// from the layout.
		if(app.getUserInfo()!=null){
			if(app.getUserInfo().getAudittype()==-5){
				showLoginLy(true);
			}else{
				if(app.getUserInfo().getAudittype()!=1){
					
					if(app.getUserInfo().getAudittype()==-1){
						alertLoginText.setText(R.string.alertlogin1);
					}else if(app.getUserInfo().getAudittype()==0){
						alertLoginText.setText(R.string.alertlogin0);
					}else if(app.getUserInfo().getAudittype()==2){
						alertLoginText.setText(R.string.alertlogin2);
					}
					
					showUpdateCertificationLy.setVisibility(View.VISIBLE);
				}else{
					showUpdateCertificationLy.setVisibility(View.GONE);
				}
			}
		}else{
			showLoginLy(false);
		}
		
		// The badge is styled before requestCartNum can show a count, and the first fragment is
		// added by getHomeCategoty's callbacks rather than here.
		initCartBadge();
		requestCartNum();
		getHomeCategoty();
		initBtnListener();
		String privacyAgreementData= SharedPreferencesData.getInstance(mContext).getData(privacyAgreementName);
		
		// 已同意隐私协议且尚未获取设备token时初始化推送
		if(!TextUtils.isEmpty(privacyAgreementData)&&privacyAgreementData.equals("true"))
		{		
	
			// Push setup runs only while no device token is stored. The thread starts the push
			// agent and stores the token the helper reports, but initPush runs at once on this
			// thread and does not wait for the token.
			if(TextUtils.isEmpty(app.getAppDeviceToken()))
			{
			new Thread(new Runnable() {
			@Override
			public void run() {
				PushAgent.getInstance(mContext).onAppStart();
			
				PushHelper.init(mContext,app.getuMengAppkey(),new SimpleCallback() {
	            @Override
	            public void succcess(String msg) {
	               
	                super.succcess(msg);
	        
	                
	              	// Once stored, the token makes later init calls skip this whole block.
	              	app.setAppDeviceToken(msg);
	                
	                }
	        	});
			
			
			}
	       
	
	    	}).start();
			    
	    	app.initPush();
			}
		}
		
		// When the app does not support buying, the cart and order tabs and their badge anchors
		// are hidden.
		if(!app.isSupportBuy()){//非购买版本清除底部关于购买按钮
			cartBtn.setVisibility(View.GONE);
			cartBadgeBtn.setVisibility(View.GONE);
			
			orderBtn.setVisibility(View.GONE);
			orderBadgeBtn.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent's data URI is handed to the link handler, which reports back through
		// umlinkAdapter.
		super.onNewIntent(intent);
		intent.getData();
		MobclickLink.handleUMLinkURI(this, intent.getData(), umlinkAdapter);
	}
	//触发链接调起app的时候会走到UMAdapter所实现的onLink接口中；onInstall中是URI相据发布时所填的Path和query参数。
	UMLinkListener umlinkAdapter = new UMLinkListener() {
		    @Override
		    public void onLink(String path, HashMap<String, String> query) {
		        //调起app打开页面的path和query在这里,
		    	//path为发布时填的"向app传递的参数"；query为跳转时默认传递的参数
		        if (!path.isEmpty()) {
		          
		        }
		
		        if (!query.isEmpty()) {
		
		        }
		    }
		 // A non-empty install URI is fed back to handleUMLinkURI with this same listener.
		 @Override
		 public void onInstall(HashMap<String, String> query, Uri uri) {
		     //query里面是跳转时默认传递的参数，uri是跳转的app标识
			 if (!query.isEmpty() || !uri.toString().isEmpty()) {
				 if (!query.isEmpty()) {
				        }
			     if (!uri.toString().isEmpty()) {
			    	 MobclickLink.handleUMLinkURI(mContext, uri, umlinkAdapter);
			     }
			  }
		 }
		 @Override
		 public void onError(String error) {
			 //调起app过程的错误信息会在这回调
		 }
	};

	/**
	 * Margins are half of 15dp and 30dp converted to pixels, so at density 2.0 they come out as
	 * 30/2 = 15 and 60/2 = 30.
	 */
	private void initCartBadge(){
		cartBadgeView.setTextColor(Color.WHITE);
		cartBadgeView.setBadgeBackgroundColor(Color.RED);
		cartBadgeView.setTextSize(8);
		cartBadgeView.setBadgePosition(5);
		
		int margin_left=DensityUtil.dp2px(this, 15);
		int margin_top=DensityUtil.dp2px(this, 30);
		cartBadgeView.setBadgeMargin(margin_left/2, margin_top/2);
	}
	public void showLoginLy(boolean show){
		if(show){
			showLoginLy.setVisibility(View.VISIBLE);
		}else{
			showLoginLy.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Each show method below adds a fragment to the container and then calls radioBtnVis. That
	 * makes the bottom bar visible and checks the matching tab, even when the call comes from code
	 * rather than a click.
	 */
	public void showHomeFragment(){
		addToFragment(HomeTabLayoutFragment.class);//首页
		radioBtnVis(View.VISIBLE, R.id.mainBtn);
	}	
	public void showUserCenterFragment(){
		
		// The config value is cast to String and parsed, so only a case-insensitive "true" picks
		// the full user center. A missing key or any other text picks the simple one.
		boolean isFavorite = false;
		if (app.getAppConfigMapList().containsKey("proFavorite")) {
			String str = (String) app.getAppConfigMapList().get("proFavorite");
			isFavorite = Boolean.parseBoolean(str);
		}

		if (isFavorite) {
		addToFragment(UserCenterFragment.class);//个人中心
		} else {
		addToFragment(UserCenterSimpleFragment.class);//个人中心
		}

		radioBtnVis(View.VISIBLE, R.id.userBtn);
	}
	public void showCategoryFragment(List<CategoryBean> categys,int categotyId){
		Bundle bundle=new Bundle();
		// The cast means the list passed in must be Serializable, or null.
		bundle.putSerializable("categoryList", (Serializable) categys);
		bundle.putInt("categotyId", categotyId);
		addToFragment(CategoryViewFragment.class,bundle);//默认分类fragment
		radioBtnVis(View.VISIBLE, R.id.categoryBtn);
	}
	
	public void showPublicCategoryFragment(List<CategoryShop> categys,int categotyId){
		Bundle bundle=new Bundle();
		// Uses the same bundle keys as showCategoryFragment; this variant serves company ID 1.
		bundle.putSerializable("categoryList", (Serializable) categys);
		bundle.putInt("categotyId", categotyId);
		addToFragment(PublicCategoryViewFragment.class,bundle);//默认分类fragment
		radioBtnVis(View.VISIBLE, R.id.categoryBtn);
	}
	
	
	
	public void showOrderListFragment(String status){
		Bundle orderBundle=new Bundle();
		orderBundle.putString("orderStatus", status);
		addToFragment(UserOrderListFragment.class,orderBundle);//订单fragment
		radioBtnVis(View.VISIBLE, R.id.orderBtn);
	}	
	public void showShopcartFragment(){
		addToFragment(UserShopcartFragment.class);//购物车fragment
		radioBtnVis(View.VISIBLE, R.id.cartBtn);
	}	
	
	/**
	 * Opens a separate activity instead of a fragment, so the bottom bar and checked tab stay as
	 * they are. typeId travels as activityId and actionName as actionType.
	 */
	public void showActionFragment(int type,int typeId,String actionName){
		Intent intent = new Intent(this, ActionActivity.class);
		intent.putExtra("activityId", typeId);
		
		intent.putExtra("actionType", actionName);
		
		startActivity(intent);
	}	
	private void initBtnListener(){
		
		homeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showHomeFragment();
			}
		});		
		categotyBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Company ID 1 shows the CategoryShop list in the public fragment; any other ID
				// shows the CategoryBean list. Both open at category 0.
				if(app.getBasicCompanyID()==1){
					showPublicCategoryFragment(categoryShopList, 0);
				}else{
					showCategoryFragment(homeCategotyList, 0);
				}
			}
		});	
		orderBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For an audit type of -5, the home tab is checked again and a login toast shown,
				// so the tapped tab is not left selected while the screen stays the same.
				if(app.getUserInfo()!=null&&app.getUserInfo().getAudittype()==-5){
					radioBtnVis(View.VISIBLE, R.id.mainBtn);
					Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
				}else{
					showOrderListFragment("");
				}
			}
		});		
		cartBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(app.getUserInfo()!=null&&app.getUserInfo().getAudittype()==-5){
					radioBtnVis(View.VISIBLE, R.id.mainBtn);
					Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
				}else{
					showShopcartFragment();
				}
				
			}
		});	
		userBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(app.getUserInfo()!=null&&app.getUserInfo().getAudittype()==-5){
					radioBtnVis(View.VISIBLE, R.id.mainBtn);
					Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
				}else{
					// A null user skips the -5 check above and is caught here, staying on home
					// with a re-login toast.
					if(app.getUserInfo()==null){
						radioBtnVis(View.VISIBLE, R.id.mainBtn);
						Toast.makeText(mContext, "账号出现异常，请重新登录!", Toast.LENGTH_SHORT).show();
					}else{
						showUserCenterFragment();
					}
					
				}
			}
		});	
		
		
		
		goLoginBtn.setOnClickListener(new OnClickListener() {//去登陆
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(ShopMainActivity.this,LoginActivity.class);
				startActivity(intent);
				// Passing 0 and 0 turns off the transition animation.
				overridePendingTransition(0, 0);
			}
		});
		goCertificationBtn.setOnClickListener(new OnClickListener() {//去验证
			@Override
			public void onClick(View v) {
				UserManageActivity.actionStart(ShopMainActivity.this, 11);
			}
		});
		
		
	}
	/**
	 * Counts back presses inside the 1.5-second window used by onBackPressed.
	 */
	int touchCount=0;
	public void radioBtnVis(int vis,int btnId){
		// 底部导航栏显隐
		if(bottom_btnLy.getVisibility() != vis){
			bottom_btnLy.setVisibility(vis);
		}
		
		// An id not listed here leaves every tab's checked state unchanged.
		switch (btnId) {
		case R.id.mainBtn:
			homeBtn.setChecked(true);
			break;
			
		case R.id.cartBtn:
			cartBtn.setChecked(true);
			break;
			
		case R.id.userBtn:
			userBtn.setChecked(true);
			break;
			
		case R.id.orderBtn:
			orderBtn.setChecked(true);
			break;
		case R.id.categoryBtn:
			categotyBtn.setChecked(true);
			break;
		default:
			break;
		}
	}
	
	public List<CategoryBean> getHomeCategotyList() {
		return homeCategotyList;
	}

	public void setHomeCategotyList(List<CategoryBean> homeCategotyList) {
		this.homeCategotyList = homeCategotyList;
	}
	public List<CategoryShop> getCategoryShopList() {
		return categoryShopList;
	}
	public void setCategoryShopList(List<CategoryShop> categoryShopList) {
		this.categoryShopList = categoryShopList;
	}

	/**
	 * With no user nothing happens. For audit type -5 the count is set to 0, the badge is hidden
	 * and the event is posted without any network call. Otherwise the count comes from the server.
	 */
	private void requestCartNum() {
		if (app.getUserInfo()==null) {
			return;
		}
		if(app.getUserInfo().getAudittype()==-5){
			app.getUserInfo().setShopcartnumber(0);
			updateCartNum(0);
			
			EventBus.getDefault().post(new EventOfDetailCartNum());
		}else{
			HttpDataRequest.getShopcartNum(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
	
				@Override
				public void success(String response, int id) {
					JsonResultData result=JSON.parseObject(response, JsonResultData.class);
					// Only state 1 updates anything, and data must be an integer string because
					// parseInt throws otherwise. Other states and request errors leave the badge
					// unchanged.
					if(result.getState()==1){
						int cartNum = Integer.parseInt(result.getData());
						// User info is checked again because it may have been cleared while the
						// request was running.
						if(app.getUserInfo()!=null) 
							app.getUserInfo().setShopcartnumber(cartNum);
						updateCartNum(cartNum);
						// Posted after the stored count changes, so anything that reads it when
						// the event arrives gets the new value.
						EventBus.getDefault().post(new EventOfDetailCartNum());
						
						
					}
				}
	
				@Override
				public void error(Call call, Exception e, int id) {
					
				}
			});
		}
	}
	/**
	 * Zero or a negative count hides the badge; 3 shows "3".
	 */
	private void updateCartNum(int cartNum) {
		if (cartNum > 0) {
			cartBadgeView.setText(String.valueOf(cartNum));
			cartBadgeView.show();
		}else{
			cartBadgeView.hide();
		}
	}
	
	/**
	 * With no admin bean no request is made and no fragment is added here.
	 */
	public void getHomeCategoty() {
		
		if(app.getAdminBean()==null) 
			return;
		
		
		HttpDataRequest.getAllCategory(app.getBasicCompanyID(), new HttpRequestManage.httpCallback() {

			@Override
			public void success(String response, int id) {
				JsonResultData result=JSON.parseObject(response, JsonResultData.class);
				// The data string is parsed into the list type that matches the company ID, so the
				// category tab later finds its list filled.
				if(result.getState()==1){
					
					if(app.getBasicCompanyID()==1){
						List<CategoryShop> list =JSON.parseArray(result.getData(), CategoryShop.class);
						setCategoryShopList(list);
					}else{
						List<CategoryBean> list =JSON.parseArray(result.getData(), CategoryBean.class);
						setHomeCategotyList(list);
					}
					
				}
				// Home is shown after any response, including a failed state, so the screen opens
				// even without categories.
				showHomeFragment();
			}


			@Override
			public void error(Call call, Exception e, int id) {
				showHomeFragment();
			}
		});
	}
	
	

	/**
	 * Delivered on the main thread, so requestCartNum and its badge changes start on the UI
	 * thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateShopCart(EventOfUpdateCartNum event) {
		requestCartNum();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void backMainHome(EventOfBackHome event) {
		// If the event came from another activity, home is shown and app.exit runs with this
		// context. A null source or this activity only shows home.
		if(event.currentActivity!=null&&!event.currentActivity.getClass().equals(ShopMainActivity.class)){
			showHomeFragment();
			app.exit(mContext);
		}else{
			showHomeFragment();
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// A visible bottom bar means a tab fragment is showing. The first press shows a toast,
		// sets touchCount to 1 and schedules a reset after 1500 ms. A second press inside that
		// window reports to analytics, finishes every collected activity and kills the process.
		// With the bar hidden, back returns to home instead.
		if (bottom_btnLy.getVisibility() == View.VISIBLE) {// 在主Fragment中，1.5秒内再按一次退出应用
			if(touchCount<1){
				Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
				touchCount++;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						touchCount=0;
					}
				},1500);
			}else{
				MobclickAgent.onKillProcess(mContext);
	        	ActivityCollector.finishAll();
	        	android.os.Process.killProcess(android.os.Process.myPid()); 
	            System.exit(1);
			}
		} else {
			showHomeFragment();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the guarded register in init, so destroying the activity stops event delivery to
		// it.
		if(EventBus.getDefault().isRegistered(this)){//加上判断
            EventBus.getDefault().unregister(this);
        }
	}


}
