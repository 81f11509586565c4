/*
 * Hosts one of several order screens in a single fragment container, chosen by the intent that
 * opens it. Each static actionStart method puts a "fragmentId" int and, for the list and detail
 * screens, a "bundle" of arguments. init copies these into a Message and posts it to handler,
 * whose handleMessage calls addToFragment with the matching fragment class. FRAGMENT_LOGISTICS has
 * no case in the switch, so that id adds no fragment.
 */
package com.app.shenhao.screen.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.tool.SoftHideKeyBoardUtil;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.syderen.ylyt.drugshop.R;

public class OrderManageActivity extends BaseActivity {


    public static final int FRAGMENT_ORDERLIST = 0;
    public static final int FRAGMENT_ORDERDETAIL = 1;
    public static final int FRAGMENT_REFUNDORDER = 2;
    public static final int FRAGMENT_REVIEWORDER = 3;
    public static final int FRAGMENT_LOGISTICS = 4;

    /**
     * Defaults to the order list when the intent carries no "fragmentId".
     */
    private int fragmentIndex = FRAGMENT_ORDERLIST;

    /**
     * orderStatus, showUser and bussinessType go into one Bundle under "bundle"; handleMessage
     * passes that Bundle unchanged to addToFragment with OrderListFragment.
     */
    public static void actionStartOrderList(Activity activity, String orderStatus,UserBean showUser,int bussinessType){
        Intent intent = new Intent(activity,OrderManageActivity.class);
        intent.putExtra("fragmentId", FRAGMENT_ORDERLIST);

        Bundle mBundle = new Bundle();//该类用作携带数据
        mBundle.putString("orderStatus", orderStatus);
        mBundle.putSerializable("showUser",showUser);  //传递一个user对象
        mBundle.putInt("bussinessType",bussinessType);
        intent.putExtra("bundle", mBundle);
        activity.startActivity(intent);
    }

    /**
     * Same layout as the list launcher, but the order bean goes under "orderInfoBean" and the
     * Bundle ends up with OrderDetailFragment.
     */
    public static void actionStartOrderDetail(Activity activity, UserOrderInfoBean orderInfoBean, UserBean showUser,int bussinessType,String pageFlag){
        Intent intent = new Intent(activity,OrderManageActivity.class);
        intent.putExtra("fragmentId", FRAGMENT_ORDERDETAIL);

        Bundle mBundle = new Bundle();//该类用作携带数据
        mBundle.putSerializable("orderInfoBean", orderInfoBean);
        mBundle.putSerializable("showUser",showUser);  //传递一个user对象
        mBundle.putInt("bussinessType",bussinessType);
        intent.putExtra("bundle", mBundle);

        activity.startActivity(intent);
    }

    /**
     * No "bundle" extra is added, so msg.obj stays null and handleMessage takes the no-argument
     * addToFragment path.
     */
    public static void actionStartRefundOrderList(Activity activity){
        Intent intent = new Intent(activity,OrderManageActivity.class);
        intent.putExtra("fragmentId", FRAGMENT_REFUNDORDER);
        activity.startActivity(intent);
    }

    public static void actionStartReviewOrderList(Activity activity){
        Intent intent = new Intent(activity,OrderManageActivity.class);
        intent.putExtra("fragmentId", FRAGMENT_REVIEWORDER);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.ordermanage_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        // Container id into which addToFragment places the chosen fragment.
        return R.id.orderfragmentContainer;
    }

    @Override
    protected void init() {

        SoftHideKeyBoardUtil.assistActivity(this);

        Intent intent = getIntent();
        Message message = new Message();

        if (intent.hasExtra("fragmentId")) {
            // The fallback value only applies if the extra exists but is not an int.
            fragmentIndex = intent.getIntExtra("fragmentId", FRAGMENT_ORDERLIST);
        }

        //1.根据打开意图为FragmentIndex赋值
        message.what = fragmentIndex;

        //2.携带的数据赋值
        if (intent.hasExtra("bundle")) {
            Bundle receiveBundle = intent.getBundleExtra("bundle");
            message.obj = receiveBundle;
        }
        // The message goes onto the main looper, so the fragment is added on a later turn after
        // init has returned, not inside init itself.
        handler.sendMessage(message);
    }
    /**
     * Created during construction on the main thread, so this Handler handles its messages on the
     * main looper, where fragment changes are allowed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This local shadows the field of the same name; the switch uses only the value
            // carried in the message.
            int fragmentIndex = msg.what;
            switch (fragmentIndex){
                case FRAGMENT_ORDERLIST:
                    // obj is null when the intent had no "bundle"; the cast allows that and the
                    // null is passed on.
                    Bundle bundle = (Bundle)msg.obj;
                    showOrderListFragment(bundle);
                    break;
                case FRAGMENT_ORDERDETAIL:
                    //2.根据携带的数据去处理
                    Bundle mBundle = (Bundle)msg.obj;
                    showOrderDetail(mBundle);
                    break;
                case FRAGMENT_REFUNDORDER:
                    showRefundOrderFragment();
                    break;
                case FRAGMENT_REVIEWORDER:
                    showReviewOrderFragment();
                    break;
            }
        }
    };

    public  void showOrderListFragment(Bundle mBundle){
        addToFragment(OrderListFragment.class,mBundle);
    }

    public void showOrderDetail(Bundle mBundle){
        addToFragment(OrderDetailFragment.class,mBundle);
    }

    public void showRefundOrderFragment(){
        addToFragment(OrderRefundListFragment.class);
    }

    public void showReviewOrderFragment(){
        addToFragment(OrderReviewListFragment.class);
    }

    /**
     * Only calls super; the class has no extra teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
