/*
 * Hosts the flow for placing an order on a customer's behalf, which has three screens: pick a
 * customer, pick products, and view the cart. A caller starts it with actionStart, passing a
 * screen index and an optional bundle as intent extras. init reads the extras back and posts the
 * index to the handler, which adds the matching fragment. Fragments can also switch screens
 * directly through the public show methods, which wrap a UserBean in a new bundle.
 */
package com.app.shenhao.screen.repalceorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.data.UserBean;
import com.syderen.ylyt.drugshop.R;

/**
 * @action： 代客户下单
 **/
public class RepalceOrderActivity extends BaseActivity {
    /**
     * Values for the "fragmentId" extra. init posts the value as a message, and handleMessage
     * adds the matching fragment.
     */
    public static final int FRAGMENT_SELECTCUSTOMER = 0;
    public static final int FRAGMENT_SELECTPRODUCT = 1;
    public static final int FRAGMENT_CUSTOMERCART = 2;

    /**
     * Stays 0 (the customer screen) when the intent carries no "fragmentId" extra.
     */
    private int fragmentIndex = FRAGMENT_SELECTCUSTOMER;
    /**
     * Null when no "bundle" extra was given; the product and cart screens then receive a null
     * bundle.
     */
    private Bundle bundle;
    //选择客户显示页面
    public void showSelectCustomerFragment(){
        addToFragment(SelectCustomerFragment.class);
    }
    //显示选择客户的商品页面
    public void showSelectProductFragment(UserBean userBean){
        Bundle bundle = new Bundle();
        // Both show methods store the customer under the same "customerUser" key.
        bundle.putSerializable("customerUser", userBean);
        addToFragment(SelectProductFragment.class,bundle);
    }
    //显示购物车页面
    public void showReplaceCartFragment(UserBean userBean){
        Bundle bundle = new Bundle();
        bundle.putSerializable("customerUser", userBean);
        addToFragment(ReplaceShopcartFragment.class,bundle);
    }
    public static void actionStart(Activity context, int fragmentIndex, Bundle bundle){
        Intent intent = new Intent(context, RepalceOrderActivity.class);
        intent.putExtra("fragmentId",fragmentIndex);
        if(bundle != null)
            intent.putExtra("bundle",bundle);
        context.startActivity(intent);
    }
    @Override
    protected void init() {
        Intent intent = getIntent();
        if(intent.hasExtra("fragmentId")){
            fragmentIndex = intent.getIntExtra("fragmentId",FRAGMENT_SELECTCUSTOMER);
        }
        if(intent.hasExtra("bundle")){
            bundle = intent.getBundleExtra("bundle");
        }else{
            bundle = null;
        }
        // The fragment is added later, when the main loop delivers this message, not inside init
        // itself.
        handler.sendEmptyMessage(fragmentIndex);
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Index 0 ignores the stored bundle. An index other than 0, 1 or 2 adds no fragment.
            if(msg.what == FRAGMENT_SELECTCUSTOMER){
                showSelectCustomerFragment();
            }else if(msg.what == FRAGMENT_SELECTPRODUCT){
                addToFragment(SelectProductFragment.class,bundle);
            }else if(msg.what == FRAGMENT_CUSTOMERCART){
                addToFragment(ReplaceShopcartFragment.class,bundle);
            }
        }
    };
    @Override
    protected int getFragmentLayoutId() {
        return R.id.replaceorderContainer;
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.replaceorder_layout;
    }
}
