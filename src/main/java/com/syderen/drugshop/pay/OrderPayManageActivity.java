/*
 * Runs the checkout flow in one activity that swaps fragments in a single container: order
 * confirmation, payment method selection and the payment result. Callers enter through the static
 * actionStart methods, which put the screen index, the buying user, the business type and a
 * screen-specific Bundle into the Intent. init reads these extras and posts them as a Message
 * whose what is the screen index, and the handler unpacks the Bundle and shows the matching
 * fragment. Fragments read the buyer and business type back through the getters, and the back key
 * on the pay selection screen asks for confirmation before closing.
 */
package com.syderen.drugshop.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.SoftHideKeyBoardUtil;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.order.OrderManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.io.Serializable;
import java.util.List;

/**
 * 支付管理类
 */

public class OrderPayManageActivity extends BaseActivity {
    /**
     * Screen indices, used both as the fragmentId extra and as Message.what in the handler;
     * FRAGMENT_PAYRESULT has no handler case, so the result screen is reached only through
     * showPayResultFragment.
     */
    public static final int FRAGMENT_CONFIRMORDER=0;
    public static final int FRAGMENT_SELECTPAY=1;
    public static final int FRAGMENT_PAYRESULT=2;
    /**
     * Values carried in the buyType extra and passed unchanged to ConfirmOrderFragment;
     * actionStartToJifen always sends BUYTYPE_JIFEN.
     */
    public static final int BUYTYPE_PRODUCTDETAIL=0;
    public static final int BUYTYPE_SHOPCART=1;
    public static final int BUYTYPE_JIFEN=2;
    /**
     * Stays 0 when the Intent has no fragmentId, so a bare start targets the confirm-order case.
     */
    private int fragmentIndex=0;
    OrderPayManageActivity payActivity;
    /**
     * True only after showPayTypeSelectFragment; when the back dialog is confirmed, it decides
     * whether the order detail screen opens before this activity closes.
     */
    boolean detailBack=false;
    /**
     * First order of the list last given to a pay selection method, handed to the back dialog.
     */
    UserOrderInfoBean payBackOrder;
    int bussinessType=0;
    int touchCount=0;
    /**
     * Created on the main thread with the default constructor, so messages run on the main looper
     * after the current call, such as init, has returned.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case FRAGMENT_CONFIRMORDER:
                    // actionStart and actionStartToJifen fill this Bundle with productList,
                    // totalPrice and buyType; the containsKey check skips the screen when those
                    // keys are absent.
                    Bundle bundle0=(Bundle) msg.obj;
                    if(bundle0.containsKey("productList")){
                        buyOrderProductList= (List<OrderItemBean>) bundle0.getSerializable("productList");
                        orderPrice=bundle0.getFloat("totalPrice");
                        orderPrice= CommonUtil.formatPrice2(orderPrice);
                        buyType=bundle0.getInt("buyType");
                        showConfirmOrderFragment(buyOrderProductList,orderPrice,buyType);
                    }
                    break;
                case FRAGMENT_SELECTPAY:
                    // Reached only from an outside start, so a confirmed back just closes the
                    // activity without opening the order detail.
                    detailBack=false;
                    Bundle bundle=(Bundle) msg.obj;
                    if(bundle.containsKey("orderInfoBeans")){
                        List<UserOrderInfoBean> orderInfoBeans=
                                (List<UserOrderInfoBean>) bundle.getSerializable("orderInfoBeans");
                        float totalMoney= bundle.getFloat("totalMoney");
                        boolean showBargain= bundle.getBoolean("showBargain");
                        showPayTypeSelectFragment2(orderInfoBeans,totalMoney,showBargain);
                    }
                    break;
            }
        }
    };
    private List<OrderItemBean> buyOrderProductList;
    private int buyType;
    private float orderPrice;
    UserBean buyUser;

    /**
     * Read by OrderPayResultFragment when it opens the order detail screen.
     */
    public UserBean getBuyUser(){
        return buyUser;
    }

    public int getBussinessType(){
        return bussinessType;
    }

    /**
     * 启动订单确认界面
     * @param fromActivity
     * @param buyType 购买类型，购物车购买或产品详情购买
     */
    public static void actionStart(Activity fromActivity, int initFragment,
            List<OrderItemBean> buyOrderProductList,
            UserBean buyUser,
            int bussinessType,
            float orderPrice,
            int buyType) {
        // The Bundle keys productList, totalPrice and buyType are the ones the handler's
        // confirm-order case reads; with any other initFragment the handler finds none of its keys
        // and adds no fragment.
        Intent intent=new Intent(fromActivity,OrderPayManageActivity.class);
        intent.putExtra("fragmentId",initFragment);
        intent.putExtra("buyUser",buyUser);
        intent.putExtra("bussinessType",bussinessType);
        Bundle bundle=new Bundle();
        // The list must be a Serializable implementation such as ArrayList, or this cast throws
        // ClassCastException.
        bundle.putSerializable("productList",(Serializable) buyOrderProductList);
        bundle.putFloat("totalPrice",orderPrice);
        bundle.putInt("buyType",buyType);
        intent.putExtra("bundle",bundle);
        fromActivity.startActivity(intent);
    }
    /**商城兑换到积分支付界面
     * @param fromActivity
     * @param buyOrderProductList
     * @param buyUser
     * @param totalMoney
     */
    public static void actionStartToJifen(Activity fromActivity,
            List<OrderItemBean> buyOrderProductList,
            UserBean buyUser,
            float totalMoney) {
        // Always opens the confirm-order screen with business type 0 and buy type BUYTYPE_JIFEN.
        Intent intent=new Intent(fromActivity,OrderPayManageActivity.class);
        intent.putExtra("fragmentId",FRAGMENT_CONFIRMORDER);
        intent.putExtra("buyUser",buyUser);
        intent.putExtra("bussinessType",0);
        Bundle bundle=new Bundle();
        bundle.putSerializable("productList",(Serializable) buyOrderProductList);
        bundle.putFloat("totalPrice",totalMoney);
        bundle.putInt("buyType",BUYTYPE_JIFEN);
        intent.putExtra("bundle",bundle);
        fromActivity.startActivity(intent);
    }
    /**
     * 启动支付方式选择界面
     * @param fromActivity
     * @param orderInfoBeans
     */
    public static void actionStart_Pay(Activity fromActivity,List<UserOrderInfoBean> orderInfoBeans,
            UserBean buyUser, int bussinessType,float totalMoney,
            boolean showBargain){
        // Keys orderInfoBeans, totalMoney and showBargain match the handler's FRAGMENT_SELECTPAY
        // case, which opens the selection screen with detailBack cleared.
        Intent intent=new Intent(fromActivity,OrderPayManageActivity.class);
        intent.putExtra("fragmentId",FRAGMENT_SELECTPAY);
        intent.putExtra("buyUser",buyUser);
        intent.putExtra("bussinessType",bussinessType);
        Bundle bundle=new Bundle();
        bundle.putSerializable("orderInfoBeans",(Serializable) orderInfoBeans);
        bundle.putFloat("totalMoney",totalMoney);
        bundle.putBoolean("showBargain",showBargain);
        intent.putExtra("bundle",bundle);
        fromActivity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.orderpay_activity;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.orderPayFragmentContainer;
    }

    @Override
    protected void init() {
        app.addActivity(this);
        // Kept as the Context for the back dialog and the order detail start inside anonymous
        // listeners.
        payActivity=this;
        SoftHideKeyBoardUtil.assistActivity(this);
        Intent intent=getIntent();
        Message message=new Message();
        if (intent.hasExtra("fragmentId")){
            fragmentIndex=intent.getIntExtra("fragmentId",0);
        }
        if(intent.hasExtra("buyUser")){
            buyUser=(UserBean)intent.getSerializableExtra("buyUser");
        }
        if(intent.hasExtra("bussinessType")){
            bussinessType=intent.getIntExtra("bussinessType",0);
        }
        message.what=fragmentIndex;
        // Without a bundle extra, message.obj stays null when the handler reads it.
        if(intent.hasExtra("bundle"))
            message.obj=intent.getBundleExtra("bundle");
        // Queued rather than handled directly, so the first fragment is added after init has
        // finished.
        handler.sendMessage(message);

    }
    public int getTouchCount(){
        return touchCount;
    }

    /**
     * 显示订单确认界面
     * @param productList
     * @param price
     */
    public void showConfirmOrderFragment(List<OrderItemBean> productList,float price,int buyType){
        // Packs the same keys the launcher used, now as the ConfirmOrderFragment arguments.
        Bundle bundle=new Bundle();
        bundle.putSerializable("productList",(Serializable) productList);
        bundle.putFloat("totalPrice",price);
        bundle.putInt("buyType",buyType);
        addToFragment(ConfirmOrderFragment.class,bundle);
    }

    /**
     * 显示支付方式选择界面
     * @param orderInfoBeans
     * @param totalMoney
     */
    public void showPayTypeSelectFragment(List<UserOrderInfoBean> orderInfoBeans, float totalMoney,boolean showBargain){
        // orderInfoBeans must not be empty, since get(0) throws on an empty list; unlike
        // showPayTypeSelectFragment2 it sets detailBack, so a confirmed back opens the order
        // detail for payBackOrder.
        Bundle bundle =new Bundle();
        bundle.putSerializable("orderInfoBeans",(Serializable)orderInfoBeans);
        bundle.putFloat("totalMoney",totalMoney);
        bundle.putBoolean("showBargain",showBargain);
        payBackOrder=orderInfoBeans.get(0);
        detailBack=true;
        addToFragment(OrderPaySelectFragment.class,bundle);

    }

    /**
     * 显示支付方式选择界面
     * @param orderInfoBeans
     * @param totalMoney
     */
    public void showPayTypeSelectFragment2(List<UserOrderInfoBean> orderInfoBeans, float totalMoney,boolean showBargain){
        // Leaves detailBack unchanged; on the handler path it has just been set to false.
        Bundle bundle =new Bundle();
        bundle.putSerializable("orderInfoBeans",(Serializable)orderInfoBeans);
        bundle.putFloat("totalMoney",totalMoney);
        bundle.putBoolean("showBargain",showBargain);
        payBackOrder=orderInfoBeans.get(0);
        addToFragment(OrderPaySelectFragment.class,bundle);

    }

    /**
     * 显示交易结果
     * @param bean
     */
    public void showPayResultFragment(UserOrderInfoBean bean){
        // OrderPayResultFragment reads this order back under the "order" key.
        Bundle bundle=new Bundle();
        bundle.putSerializable("order",bean);
        addToFragment(OrderPayResultFragment.class,bundle);
    }

    @Override
    public void onBackPressed() {
        // 支付选择界面后退时弹出确认框，其余界面直接关闭
        if(getFragmentTag().equals(OrderPaySelectFragment.class.getName())) {
            showPayBackDialog(payBackOrder);
        }else{
            finish();
        }
    }

    /**
     * dialog_sure closes the activity, first opening the order detail when detailBack is set and
     * an order exists; dialog_continue only dismisses the dialog and keeps the selection screen.
     */
    public void showPayBackDialog(final UserOrderInfoBean order){
        AlertDialog.Builder builder = new AlertDialog.Builder(payActivity);
        View view = View.inflate(payActivity,R.layout.dialogframe_layout,null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        TextView sure=(TextView)view.findViewById(R.id.dialog_sure);
        TextView cancel=(TextView)view.findViewById(R.id.dialog_continue);
        sure.setOnClickListener(new View.OnClickListener() { //确定按钮点击事件
            @Override
            public void onClick(View v) {
                dialog.dismiss();//取消弹窗
                // The detail screen is started before finish, so it takes the place of this
                // activity on the back stack.
                if(detailBack&&order!=null)
                    OrderManageActivity.actionStartOrderDetail(payActivity,order,buyUser,bussinessType,"订单选择界面点击返回dialog确定，返回订单详情");
                payActivity.finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    long time=0;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        ev.getAction();
        return super.onTouchEvent(ev);
    }
    @Override
    public void finish() {
        super.finish();
        //去除Activity间切换的动画
        overridePendingTransition(0,0);
    }
}
