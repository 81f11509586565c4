/*
 * Hosts one of several home-menu fragments, picked by the integer "fragmentId" extra that
 * actionStart puts on the Intent. init reads the extras and posts the chosen id and the optional
 * CategoryHome to handler as a Message. handleMessage then calls one show method, which passes a
 * fragment class, and for most a Bundle, to the inherited addToFragment. companyID is kept in a
 * field between init and the handler because only the coupon screen needs it.
 */
package com.app.shenhao.screen.homemenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.data.CategoryHome;
import com.syderen.ylyt.drugshop.R;

public class HomeMenuManageActivity extends BaseActivity {

    /**
     * Selector values carried in the "fragmentId" extra and used as Message.what;
     * FRAGMENT_OFTENBUY and FRAGMENT_PRODUCTLIST open the same fragment, and a value not listed in
     * handleMessage adds no fragment.
     */
    public static final int FRAGMENT_OFTENBUY      =1;
    public static final int FRAGMENT_MAINEXCHANGE  =2;   //兑换中心
    public static final int FRAGMENT_YOUHUIQUAN    =3;   //优惠券列表
    public static final int FRAGMENT_YAOQING       =4;
    public static final int FRAGMENT_JIFEN         =10;
    public static final int FRAGMENT_PRODUCTLIST   =12;  //首页分类列表
    public static final int FRAGMENT_MYYOUHUIQUAN  =20;

    /**
     * Used when the Intent has no "fragmentId" extra.
     */
    private int fragmentIndex=FRAGMENT_MAINEXCHANGE;
    private int companyID; //从我的优惠券进来用到的
    public HomeMenuManageActivity() {
    }

    /**
     * home travels as the "categoryHome" extra, which init reads back with getSerializableExtra
     * and may find null; companyID matters only for FRAGMENT_MYYOUHUIQUAN.
     */
    public static void actionStart(Activity activity, int fragmentId, int companyID, CategoryHome home) {
        Intent intent = new Intent(activity,HomeMenuManageActivity.class);
        intent.putExtra("fragmentId",fragmentId);
        intent.putExtra("categoryHome",home);
        intent.putExtra("companyID",companyID);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.homemenu_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.homeMenuFragmentContainer;

    }

    @Override
    protected void init() {

        Intent intent=getIntent();
        // Sending through handler instead of calling a show method directly adds the fragment on a
        // later turn of the thread's message loop, after init has returned.
        Message message=new Message();

        if(intent.hasExtra("fragmentId"))
        {
            fragmentIndex=intent.getIntExtra("fragmentId",FRAGMENT_MAINEXCHANGE);
        }
        // A missing extra gives 0.
        companyID=intent.getIntExtra("companyID",0);
        CategoryHome category=(CategoryHome) intent.getSerializableExtra("categoryHome");
        message.obj=category;
        message.what=fragmentIndex;
        handler.sendMessage(message);

    }

    /**
     * Created when the activity object is constructed, so it delivers on the looper of the
     * constructing thread. msg.obj may be null, and that null is passed on to the fragments that
     * take a category.
     */
    private Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CategoryHome categoryHome=null;
            if(msg.obj!=null)
            {
                categoryHome=(CategoryHome) msg.obj;
            }

            switch (msg.what)
            {
                case FRAGMENT_YAOQING:
                    showYaoqingFragment(categoryHome);
                    break;
                case FRAGMENT_JIFEN:
                    showJifenChangeFragment(categoryHome);
                    break;
                case FRAGMENT_YOUHUIQUAN:
                    showYouhuiquanFragment();
                    break;
                case FRAGMENT_MAINEXCHANGE:
                    showMainExchangeFragment();
                    break;
                case FRAGMENT_OFTENBUY:
                case FRAGMENT_PRODUCTLIST:
                    showActivityProductFragment(categoryHome);
                    break;
                // Reads the field set in init, not anything carried in the Message.
                case FRAGMENT_MYYOUHUIQUAN:
                    showMyYouhuiquanFragment(companyID);
                default:
                    break;

            }

        }
    };

    private void showMainExchangeFragment()
    {
        addToFragment(ExchangeMainProductFragment.class);
    }

    private void showActivityProductFragment(CategoryHome categoryHome)
    {
        Bundle bundle=new Bundle();
        // "homecategory" is the key JifenChangeFragment and YaoqingFragment read in initData.
        bundle.putSerializable("homecategory",categoryHome);
        addToFragment(ActivityProductListFragment.class,bundle);
    }

    private void showJifenChangeFragment(CategoryHome home)
    {
        Bundle bundle=new Bundle();
        bundle.putSerializable("homecategory",home);
        addToFragment(JifenChangeFragment.class,bundle);
    }

    private void showYouhuiquanFragment()
    {
        addToFragment(YouhuiquanFragment.class);
    }

    public void showMyYouhuiquanFragment(int companyId)
    {
        Bundle bundle=new Bundle();
        // MyYouhuiyuanFragment reads this with getInt, so a missing companyID would arrive as 0.
        bundle.putInt("companyID",companyId);
        addToFragment(MyYouhuiyuanFragment.class,bundle);
    }

    public void showYaoqingFragment(CategoryHome categoryHome)
    {
        Bundle bundle=new Bundle();
        bundle.putSerializable("homecategory",categoryHome);
        addToFragment(YaoqingFragment.class,bundle);
    }
}
