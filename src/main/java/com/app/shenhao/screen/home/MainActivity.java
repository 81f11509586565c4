/*
 * Runs the shop's main screen. A bottom bar of five radio buttons swaps fragments in a shared
 * container, and two banners ask the user to log in or to finish certification, chosen by the
 * user's audit type. init wires the views, passes any launch link to MobclickLink, loads the cart
 * count and the category list, and starts push when allowed. The home fragment first appears only
 * when the category request finishes, whether it succeeds or fails. EventBus events refresh the
 * cart badge or return to home; the subscription opens in init and closes in onDestroy.
 */
package com.app.shenhao.screen.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.tool.DensityUtil;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.widget.BadgeView;
import com.app.shenhao.baseframe.widget.SharedPreferencesData;
import com.app.shenhao.callback.SimpleCallback;
import com.app.shenhao.data.CategoryBean;
import com.app.shenhao.data.CategoryShop;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.event.EventOfBackHome;
import com.app.shenhao.event.EventOfDetailCartNum;
import com.app.shenhao.event.EventOfUpdateCartNum;
import com.app.shenhao.screen.activity.ActionActivity;
import com.app.shenhao.screen.login.MainLoginActivity;
import com.app.shenhao.screen.popup.ImageViewShowPopup;
import com.app.shenhao.screen.register.NewSimpleRegisterActivity;
import com.app.shenhao.screen.register.RegisterCertification_Activity;
import com.app.shenhao.screen.userset.UserManageActivity;
import com.app.shenhao.umeng.PushHelper;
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

public class MainActivity extends BaseActivity {


    /**
     * Its visibility drives onBackPressed: while the bar shows, back counts toward exiting the
     * app; otherwise back returns to the home fragment.
     */
    private RelativeLayout bottom_btnLy;
    RelativeLayout showLoginLy;
    /**
     * Tab check state is changed through radioBtnVis so that lastSelectRedId stays in step with
     * it.
     */
    private RadioButton homeBtn,orderBtn,cartBtn,categotyBtn,userBtn;
    TextView goLoginBtn,alertLoginText;
    /**
     * Attached to cartBadgeBtn; updateCartNum shows it only for counts above zero.
     */
    private BadgeView cartBadgeView;
    private Button cartBadgeBtn,orderBadgeBtn;
    private FloatingActionButton floatingTopButton;

    TextView goCertificationBtn;
    LinearLayout showUpdateCertificationLy;
    /**
     * Only one of these two lists is filled, chosen by the basic company id; each stays null until
     * the category request succeeds, and the category tab passes it on unchanged, null included.
     */
    private List<CategoryBean> productCategotyList;
    private List<CategoryShop> categoryShopList;

    List<String> areaList=new ArrayList<>();

    /**
     * Holds the tab that was checked before the latest radioBtnVis call; a refused tab tap uses it
     * to restore the previous selection.
     */
    int lastSelectRedId;
     /**
      * Preferences key whose stored value must equal "true" before push setup runs in init.
      */
     String privacyAgreementName = "privacyAgreement";



    /**
     * Shared by init, onNewIntent and onInstall as the deep-link listener; every callback only
     * shows an AlertDialog with the received values and an OK button that does nothing.
     */
    UMLinkListener umlinkAdapter = new UMLinkListener() {
        //深度链接回调，path为跳转目标页，参数为链接中附带的参数
        @Override
        public void onLink(String path, HashMap<String, String> query_params) {
            boolean isPathEmpty = path.isEmpty();
            boolean isParamsEmpty = query_params.isEmpty();
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            dialog.setMessage("path" + path + "    query_params" + query_params);
            dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.show();
        }

        //首次安装回调
        @Override
        public void onInstall(HashMap<String, String> install_params, Uri uri) {

            // Proceeds when either the install params or the URI text is non-empty; a non-empty
            // URI is passed back to handleUMLinkURI with this same listener before the dialog is
            // shown.
            if (!install_params.isEmpty() || !uri.toString().isEmpty()) {
                boolean isParamsEmpty = install_params.isEmpty();
                boolean isUriEmpty = uri.toString().isEmpty();
                if (!isUriEmpty) {
                    //获取到uri时进行页面跳转
                    MobclickLink.handleUMLinkURI(mContext, uri,umlinkAdapter);
                }
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                dialog.setMessage("uri" + uri + "    install_params" + install_params);
                dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.show();
            }
        }

        //错误返回
        @Override
        public void onError(String error) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            dialog.setMessage(error);
            dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.show();
        }
    };

    @Override
    protected void init() {
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // it is already in place.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //接收由外接启动MainActivity的intent并取得里面的URParam
        Intent intent = getIntent();
        // handleUMLinkURI方法进行跳转
        MobclickLink.handleUMLinkURI(this, intent.getData(),umlinkAdapter);

        bottom_btnLy=findViewById(R.id.bottom_btnLy);
        // Starts on the home tab, because home is the first fragment shown once categories load.
        lastSelectRedId=R.id.mainBtn;
        homeBtn= findViewById(R.id.mainBtn);
        orderBtn= findViewById(R.id.orderBtn);
        categotyBtn= findViewById(R.id.categoryBtn);
        cartBtn= findViewById(R.id.cartBtn);
        userBtn= findViewById(R.id.userBtn);

        showLoginLy=findViewById(R.id.showLoginLy);
        goLoginBtn=findViewById(R.id.goLoginBtn);


        showUpdateCertificationLy=findViewById(R.id.showUpdateCertificationLy);
        goCertificationBtn=findViewById(R.id.goCertificationBtn);


        cartBadgeBtn=findViewById(R.id.cartBadgeBtn);
        orderBadgeBtn=findViewById(R.id.orderBadgeBtn);
        // The badge must exist before initCartBadge styles it and before requestCartNum can show
        // it.
        cartBadgeView=new BadgeView(this,cartBadgeBtn);
        alertLoginText=findViewById(R.id.alertLoginText);


        // Example: audittype -5 shows the login banner and hides certification. Values -1, 0 and 2
        // set matching alert text and show certification; any other non-1 value shows it with the
        // layout's text. A value of 1 hides it. A null user hides the login banner and leaves the
        // certification banner untouched.
        if(app.getUserInfo()!=null) {
            if(app.getUserInfo().getAudittype()==-5){//未登录
                showLoginLy(true);
                showUpdateCertificationLy.setVisibility(View.GONE);
            } else if(app.getUserInfo().getAudittype()!=1){//未认证
                if(app.getUserInfo().getAudittype()==-1) {
                    alertLoginText.setText(R.string.alertlogin1);
                }else if(app.getUserInfo().getAudittype()==0){
                        alertLoginText.setText(R.string.alertlogin0);
                }else if(app.getUserInfo().getAudittype()==2){
                    alertLoginText.setText(R.string.alertlogin2);
                }

                showUpdateCertificationLy.setVisibility(View.VISIBLE);
            }else {
                showUpdateCertificationLy.setVisibility(View.GONE);
            }
        }else {
            showLoginLy(false);
        }


        // Order matters: the badge is styled before the cart count can show it.
        // getProductCategoty's callback shows the first fragment, and the listeners go on last.
        initCartBadge();

        requestCartNum();
        getProductCategoty();
        initBtnListener();


        //已同意隐私协议且尚未获取设备token时，初始化友盟推送
        String privacyAgreementIsTrue = SharedPreferencesData.getInstance(mContext).getData(privacyAgreementName);
        // Push setup runs only after the agreement is stored as "true" and no device token is held
        // yet. onAppStart and PushHelper.init run on a new thread, and the token is saved when
        // success fires. app.initPush is called at once on the main thread and does not wait for
        // the token.
        if(!TextUtils.isEmpty(privacyAgreementIsTrue)&&privacyAgreementIsTrue.equals("true")) {
            if(TextUtils.isEmpty(app.getAppDeviceToken())) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PushAgent.getInstance(mContext).onAppStart();//友盟推送开始

                        PushHelper.init(mContext, app.getuMengAppkey(), new SimpleCallback() {
                            @Override
                            public void succcess(String deviceToken) {
                                super.succcess(deviceToken);
                                app.setAppDeviceToken(deviceToken);
                            }

                        });
                    }
                }).start();

                app.initPush();
            }

        }

        // Hides the cart and order tabs and their badge buttons when buying is unsupported; their
        // click listeners stay attached.
        if(!app.isSupportBuy()){
            cartBtn.setVisibility(View.GONE);
            cartBadgeBtn.setVisibility(View.GONE);
            orderBtn.setVisibility(View.GONE);
            orderBadgeBtn.setVisibility(View.GONE);
        }

    }


    //已启动时接收新的intent并处理其中的链接
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        // getIntent still returns the launch intent because setIntent is not called, so the new
        // intent's data is passed directly.
        MobclickLink.handleUMLinkURI(this, intent.getData(),umlinkAdapter);
    }


    private void initCartBadge(){

        cartBadgeView.setTextColor(Color.WHITE);
        cartBadgeView.setBadgeBackgroundColor(Color.RED);
        cartBadgeView.setTextSize(8);
        cartBadgeView.setBadgePosition(BadgeView.POSITION_CENTER);
        // Both sizes are converted to pixels and then halved with integer division. For example,
        // at density 2, x is 30 and y is 60, giving margins of 15 and 30 px.
        int x= DensityUtil.dp2px(this,15);
        int y=DensityUtil.dp2px(this,30);
        cartBadgeView.setBadgeMargin(x/2,y/2);
    }


    public void showLoginLy(boolean show){
        if(show){
            showLoginLy.setVisibility(View.VISIBLE);
        }else {
            showLoginLy.setVisibility(View.GONE);
        }
    }

    /**
     * Each show method pairs a fragment swap with radioBtnVis, so the bar becomes visible and the
     * matching tab is checked.
     */
    public void showHomeFragment(){
        addToFragment(HomeFrameLayoutFragment.class);
        radioBtnVis(View.VISIBLE,R.id.mainBtn);
    }

    /**
     * Falls back to the simple user-center fragment unless the app config turns proFavorite on.
     */
    public void showUserCenterFragment(){
        boolean isProFavorite=false;
        // If the key is absent, the simple fragment is used. Boolean.parseBoolean is true only for
        // "true", ignoring case.
        if(app.getAppConfigMapList().containsKey("proFavorite")) {

            String proFavorite = app.getAppConfigMapList().get("proFavorite");
            isProFavorite=Boolean.parseBoolean(proFavorite);
        }
        if(isProFavorite){
            addToFragment(UserCenterFragment.class);
        }else{
            addToFragment(UserCenterSimpleFragment.class);
        }

        radioBtnVis(View.VISIBLE,R.id.userBtn);
    }

    /**
     * The list is cast to Serializable for the bundle, so a list type that is not serializable
     * fails here at runtime; null passes through. The fragment reads keys "categoryList" and
     * "categotyId".
     */
    public void showCategoryFragment(List<CategoryBean> categoryBeanList,int categotyId){
        Bundle bundle=new Bundle();
        bundle.putSerializable("categoryList", (Serializable) categoryBeanList);
        bundle.putInt("categotyId",categotyId);
        addToFragment(CategoryViewFragment.class,bundle);
        radioBtnVis(View.VISIBLE,R.id.categoryBtn);
    }

    //企业分类
    public void showPublicCategoryFragment(List<CategoryShop> categoryBeanList,int categotyId){
        // Uses the same bundle keys as showCategoryFragment, but with CategoryShop elements and
        // the public category fragment.
        Bundle bundle=new Bundle();
        bundle.putSerializable("categoryList", (Serializable) categoryBeanList);
        bundle.putInt("categotyId",categotyId);
        addToFragment(PublicCategoryViewFragment.class,bundle);
        radioBtnVis(View.VISIBLE,R.id.categoryBtn);
    }

    /**
     * The tab tap passes an empty status, stored under "orderStatus".
     */
    public void showOrderListFragment(String status){
        Bundle bundle=new Bundle();
        bundle.putString("orderStatus",status);
        addToFragment(UserOrderListFragment.class,bundle);
        radioBtnVis(View.VISIBLE,R.id.orderBtn);
    }

    public void showShopcartFragment(){
        addToFragment(UserShopcartFragment.class);
        radioBtnVis(View.VISIBLE,R.id.cartBtn);
    }

    /**
     * Starts ActionActivity rather than a fragment. productId is sent as "activityId" and
     * productName as "actionType"; the bottom bar is not touched.
     */
    public void showActionFragment(int companyId,int productId,String productName){
        Intent intent=new Intent(this, ActionActivity.class);
        intent.putExtra("activityId",productId);
        intent.putExtra("actionType",productName);
        startActivity(intent);
    }

    public void showPhoto(View v,String url){
        ImageViewShowPopup popupWindow=new ImageViewShowPopup(mContext);
        popupWindow.setImageView(url);
        // Shows the image popup at the bottom of the window that holds v, with no offset.
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    private void initBtnListener(){
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHomeFragment();
            }
        });

        categotyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A basic company id of 1 opens the public category fragment with
                // categoryShopList. Any other id opens the product category fragment. Both start
                // at category id 0.
                if(app.getBasicCompanyID()==1){
                    showPublicCategoryFragment(categoryShopList,0);
                }else {
                    showCategoryFragment(productCategotyList, 0);
                }
            }
        });

        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On refusal the tapped button is unchecked and the previous tab is re-checked
                // through lastSelectRedId, then a toast follows. A null user is not refused here
                // and goes on to the order list; the cart tab acts the same way.
                if(app.getUserInfo()!=null){
                    if(app.getUserInfo().getAudittype()==-5) {//未登录
                        orderBtn.setChecked(false);
                        radioBtnVis(View.VISIBLE, lastSelectRedId);
                        Toast.makeText(mContext,"您还未登录，请先登录",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                showOrderListFragment("");
            }
        });

        cartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(app.getUserInfo()!=null){
                    if(app.getUserInfo().getAudittype()==-5) {//未登录
                        cartBtn.setChecked(false);
                        radioBtnVis(View.VISIBLE, lastSelectRedId);
                        Toast.makeText(mContext,"您还未登录，请先登录",Toast.LENGTH_SHORT).show();
                        return;
                    }

                }
                showShopcartFragment();
            }
        });

        userBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the order and cart tabs, the user tab also refuses a null user, with a
                // message asking the user to log in again.
                if(app.getUserInfo()!=null){
                    if(app.getUserInfo().getAudittype()==-5) {//未登录
                        userBtn.setChecked(false);
                        radioBtnVis(View.VISIBLE, lastSelectRedId);
                        Toast.makeText(mContext,"您还未登录，请先登录",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else {
                    userBtn.setChecked(false);
                    radioBtnVis(View.VISIBLE, lastSelectRedId);
                    Toast.makeText(mContext,"账号出现异常，请重新登录!",Toast.LENGTH_SHORT).show();
                    return;
                }

                showUserCenterFragment();
            }
        });

        goLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login screen with the transition animation turned off.
                Intent intent=new Intent(MainActivity.this,MainLoginActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });


        goCertificationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到注册中心...可完善信息
                if(app.isNewregister()){
                    NewSimpleRegisterActivity.actionStart(MainActivity.this,false);
                }else {
                    if(app.getUserInfo()!=null&& TextUtils.isEmpty(app.getUserInfo().getFullname())) {
                        Intent intent = new Intent(MainActivity.this, RegisterCertification_Activity.class);
                        intent.putExtra("fragmentId", 0);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//清空任务栈中的所有活动
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }else {
                        UserManageActivity.actionStart(MainActivity.this, 11);
                    }

                }

            }
        });



    }

    /**
     * The scan reads check states before the new id is applied and takes the first checked tab in
     * the order home, category, order, cart, user. If none is checked, lastSelectRedId keeps its
     * value. An id outside the five changes only the bar visibility.
     */
    public void  radioBtnVis(int visiable,int id){
        if(bottom_btnLy.getVisibility()!=visiable){
            bottom_btnLy.setVisibility(visiable);
        }

        if(homeBtn.isChecked())
            lastSelectRedId=R.id.mainBtn;
        else if(categotyBtn.isChecked())
            lastSelectRedId=R.id.categoryBtn;
        else if(orderBtn.isChecked())
            lastSelectRedId=R.id.orderBtn;
        else if(cartBtn.isChecked())
            lastSelectRedId=R.id.cartBtn;
        else if(userBtn.isChecked())
            lastSelectRedId=R.id.userBtn;

        switch (id){
            case R.id.mainBtn:
                homeBtn.setChecked(true);
                break;
            case R.id.categoryBtn:
                categotyBtn.setChecked(true);
                break;
            case R.id.orderBtn:
                orderBtn.setChecked(true);
                break;
            case R.id.cartBtn:
                cartBtn.setChecked(true);
                break;
            case R.id.userBtn:
                userBtn.setChecked(true);
                break;
        }
    }


    /**
     * The getters and setters hold the list last set by getProductCategoty; a failed or
     * unrecognised response leaves the previous value, which is null at first.
     */
    public List<CategoryBean> getProductCategotyList() {
        return productCategotyList;
    }

    public void setProductCategotyList(List<CategoryBean> productCategotyList) {
        this.productCategotyList = productCategotyList;
    }


    public List<CategoryShop> getCategoryShopList() {
        return categoryShopList;
    }

    public void setCategoryShopList(List<CategoryShop> categoryShopList) {
        this.categoryShopList = categoryShopList;
    }

    private void requestCartNum(){
        // With no user info at all, no request is made and the badge keeps its state.
        if(app.getUserInfo()==null)return;

        // A logged-out user is set to zero locally without a network call, and the detail screens
        // are told to refresh the same way as after a fetch.
        if(app.getUserInfo().getAudittype()==-5){
            app.getUserInfo().setShopcartnumber(0);
            updateCartNum(0);
            EventBus.getDefault().post(new EventOfDetailCartNum());
            return;
        }
        HttpDataRequest.getShopcartNum(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String s, int id) {
                JsonResultData resultData= JSON.parseObject(s,JsonResultData.class);
                // Only state 1 is acted on; other states and network errors leave the badge as it
                // was.
                if(resultData.getState()==1){
                    // The data field must be a decimal integer string, or parseInt throws
                    // NumberFormatException inside the callback.
                    int cartnum=Integer.parseInt(resultData.getData());
                    // User info is checked again because the callback may arrive after it changed.
                    if(app.getUserInfo()!=null){
                        app.getUserInfo().setShopcartnumber(cartnum);
                    }
                    updateCartNum(cartnum);
                    EventBus.getDefault().post(new EventOfDetailCartNum());
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * A count of zero or below hides the badge instead of showing "0".
     */
    private void updateCartNum(int cartnum){
        if(cartnum>0){
            cartBadgeView.setText(String.valueOf(cartnum));
            cartBadgeView.show();
        }else {
            cartBadgeView.hide();
        }
    }


    public void getProductCategoty(){
        // Without an admin bean, no request is sent, so the home fragment is not shown from here.
        if(app.getAdminBean()==null) return;
        HttpDataRequest.getAllCategory(app.getBasicCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String s, int id) {
                JsonResultData resultData=JSON.parseObject(s,JsonResultData.class);
                if(resultData.getState()==1){

                    if(app.getBasicCompanyID()==1){
                        List<CategoryShop> categoryShopList= JSON.parseArray(resultData.getData(), CategoryShop.class);
                        setCategoryShopList(categoryShopList);
                    }else {
                        List<CategoryBean> categoryBeanList =JSON.parseArray(resultData.getData(), CategoryBean.class);
                        setProductCategotyList(categoryBeanList);
                    }

                }

                // The home fragment is shown after every successful response, even when state is
                // not 1 and no list was stored, so the screen never stays empty.
                showHomeFragment();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                showHomeFragment();
            }
        });
    }

    /**
     * Any screen posting EventOfUpdateCartNum causes a fresh server count on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateShopCart(EventOfUpdateCartNum string){
        requestCartNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backMainHome(EventOfBackHome event) {
        // Both branches show home. When the event comes from another activity, app.exit is also
        // called with this activity; the activity count is set to 1 either way.
        if(event.currentActivity!=null&&!event.currentActivity.getClass().equals(MainActivity.class)){
            showHomeFragment();
            app.exit(MainActivity.this);
        }else {
            showHomeFragment();
        }
        app.setCountActivity(1);
    }

    @Override
    public void onBackPressed() {
        // The first press within 1.5 seconds warns and raises touchCount; the delayed task resets
        // it. A second press before the reset exits the app.
        if (bottom_btnLy.getVisibility() == View.VISIBLE) {
            if (touchCount < 1) {
                Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                touchCount++;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        touchCount = 0;
                    }
                }, 1500);
            } else {


                // Records the process end for analytics, finishes all activities through app, then
                // kills the process and exits the VM.
                MobclickAgent.onKillProcess(mContext);
                app.finishAll();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);

            }
        }else {
            showHomeFragment();
        }
    }

    /**
     * Stays 0 or 1: onBackPressed raises it only from 0, and the 1500 ms handler puts it back to
     * 0.
     */
    int touchCount=0;


    @Override
    protected void onPause() {
        super.onPause();
        Logger.e("shopmain  onPause========");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("shopmain  onResume========");
        // Stock is hidden for logged-out users on every resume; nothing here turns it back on.
        if(app.getUserInfo()!=null&&app.getUserInfo().getAudittype()==-5){
            app.setHideStock(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.e("shopmain  onStop========");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in init, so events stop reaching this activity after it is
        // destroyed.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected int getContentViewResourseId() {
        // Layout inflated for this screen; it must contain every view id looked up in init.
        return R.layout.shopmain_layout;
    }


    @Override
    protected int getFragmentLayoutId() {
        // Container that addToFragment fills with each tab's fragment.
        return R.id.basefragmentContainer;
    }
}
