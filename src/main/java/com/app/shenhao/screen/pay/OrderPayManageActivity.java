/*
 * Hosts the order payment screens in one activity, swapping between a confirm-order fragment, a
 * pay-type selection fragment and a result fragment. The static actionStart methods put the
 * fragment index, buyer, business type and a nested Bundle into the Intent. init reads these back
 * and posts a Message to the handler, with the index as what and the Bundle as obj, and the
 * handler shows the matching fragment. payBackOrder and detailBack are set when the selection
 * fragment is shown, and they later decide what the back dialog does. Fragments read the buyer and
 * business type through the getters.
 */
package com.app.shenhao.screen.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.SoftHideKeyBoardUtil;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.app.shenhao.screen.order.OrderManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.io.Serializable;
import java.util.List;

public class OrderPayManageActivity extends BaseActivity {
    //默认确认购买界面
    public static final int FRAGMENT_CONFIRMORDER=0;
    //开始添添加支付方式选择界面
    public static final int FRAGMENT_SELECTPAY=1;
    //支付结果界面
    public static final int FRAGMENT_PAYRESULT=2;

    //商品详情购买
    public static final int BUYTYPE_PRODUCTDETAIL=0;
    //购物车购买
    public static final int BUYTYPE_SHOPCART=1;
    //积分兑换购买
    public static final int BUYTYPE_JIFEN=2;
    //默认界面
    private int fragmentIndex=FRAGMENT_CONFIRMORDER;
     /**
      * True only after showPayTypeSelectFragment; in that case the back dialog's confirm button
      * opens the order detail before finishing.
      */
     boolean detailBack=false;
     /**
      * Read from the bussinessType extra and passed unchanged to the order screens; stays 0 when
      * the extra is missing.
      */
     int bussinessType = 0;
     UserBean buyUser;
    private List<OrderItemBean> buyOrderProductList;
    private float orderPrice;
    private int buyType;
    OrderPayManageActivity payActivity;
    //返回对话框中用于跳转订单详情的订单
    UserOrderInfoBean payBackOrder;

    public UserBean getBuyUser() {
        return buyUser;
    }

    public int getBussinessType() {
        return bussinessType;
    }

    /**
     * The Bundle keys match what the handler's FRAGMENT_CONFIRMORDER case reads, so the products
     * are shown only when fragmentId is that index. The cast needs a Serializable list
     * implementation such as ArrayList, or it throws ClassCastException.
     */
    public static void actionStart(Activity actionActivity, int fragmentId, List<OrderItemBean> orderProductList, UserBean buyUser, int bussinessType, float totalPrice, int buyType){
        Intent intent = new Intent(actionActivity, OrderPayManageActivity.class);
        intent.putExtra("fragmentId", fragmentId);
        intent.putExtra("buyUser", buyUser);
        intent.putExtra("bussinessType", bussinessType);
        Bundle bundle = new Bundle();
        bundle.putSerializable("productList", (Serializable) orderProductList);
        bundle.putFloat("totalPrice", totalPrice);
        bundle.putInt("buyType", buyType);
        intent.putExtra("bundle", bundle);
        actionActivity.startActivity(intent);
    }

    /**
     * 直接进入支付方式选择界面
     */
    public static void actionStart_Pay(Activity actionActivity, List<UserOrderInfoBean>orderInfoBeans,UserBean buyUser,int bussinessType, float totalMoney,boolean needBargainMoney){
        // Skips confirmation: orderInfoBeans, totalMoney and showBargain are the keys the
        // FRAGMENT_SELECTPAY case reads. That case clears detailBack, so backing out does not open
        // the order detail.
        Intent intent = new Intent(actionActivity, OrderPayManageActivity.class);
        intent.putExtra("fragmentId", FRAGMENT_SELECTPAY);
        intent.putExtra("buyUser", buyUser);
        intent.putExtra("bussinessType", bussinessType);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderInfoBeans", (Serializable) orderInfoBeans);
        bundle.putFloat("totalMoney", totalMoney);
        bundle.putBoolean("showBargain", needBargainMoney);
        intent.putExtra("bundle", bundle);
        actionActivity.startActivity(intent);
    }

    //积分兑换购买
    public static void actionStartToJifen(Activity actionActivity,List<OrderItemBean>orderProductList,UserBean buyUser, float price){
        // Point exchange always uses business type 0 and BUYTYPE_JIFEN, and reuses the
        // confirm-order path.
        Intent intent = new Intent(actionActivity, OrderPayManageActivity.class);
        intent.putExtra("fragmentId", FRAGMENT_CONFIRMORDER);
        intent.putExtra("buyUser", buyUser);
        intent.putExtra("bussinessType", 0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("productList", (Serializable) orderProductList);
        bundle.putFloat("totalPrice", price);
        bundle.putInt("buyType",BUYTYPE_JIFEN);
        intent.putExtra("bundle", bundle);
        actionActivity.startActivity(intent);
    }

    /**
     * Created during the activity's field initialisation, so it handles messages on the main
     * looper. Because init posts to it instead of calling it directly, the fragment is added in a
     * later loop pass, after init has returned.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                //前进到确认购买界面
                case FRAGMENT_CONFIRMORDER:
                    // msg.obj is expected to be the Bundle from the intent's bundle extra, because
                    // it is read without a null check.
                    Bundle bundle = (Bundle) msg.obj;
                    if (bundle.containsKey("productList")) {
                        buyOrderProductList = (List<OrderItemBean>) bundle.getSerializable("productList");
                        // The price is passed through CommonUtil.formatScale2 before it is stored
                        // and forwarded.
                        orderPrice = CommonUtil.formatScale2(bundle.getFloat("totalPrice"));
                        buyType=bundle.getInt("buyType");
                        showConfirmOrderFragment(buyOrderProductList, orderPrice,buyType);
                    }
                    break;
                case FRAGMENT_SELECTPAY:
                    // Cleared so that the back dialog on a directly opened selection screen only
                    // closes the activity.
                    detailBack=false;
                    Bundle bundle2 = (Bundle) msg.obj;
                    List<UserOrderInfoBean> orderInfoList = null;
                    if (bundle2.containsKey("orderInfoBeans")) {
                        orderInfoList = (List<UserOrderInfoBean>) bundle2.getSerializable("orderInfoBeans");
                        float totalMoney = bundle2.getFloat("totalMoney");
                        boolean needBargainMoney = bundle2.getBoolean("showBargain");
                        showPayTypeSelectFragment2(orderInfoList, totalMoney, needBargainMoney);
                    }


                    break;
                // No fragment is added for this index here; showPayResultFragment is what adds the
                // result screen.
                case FRAGMENT_PAYRESULT:
                    break;

            }
        }
    };
    long time = 0;
    int touchCount = 0;

    public int getTouchCount(){
        return touchCount;
    }
    @Override
    protected int getFragmentLayoutId(){
        return R.id.orderPayFragmentContainer;
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.orderpay_activity;
    }

    /**
     * Missing extras keep the defaults: the confirm-order index, a null buyer and business type 0.
     * msg.obj stays null when there is no bundle extra.
     */
    @Override
    protected void init() {
        payActivity=this;
        SoftHideKeyBoardUtil.assistActivity(OrderPayManageActivity.this);
        Intent intent = getIntent();
        Message msg = new Message();
        if (intent.hasExtra("fragmentId")) {
            fragmentIndex = intent.getIntExtra("fragmentId", FRAGMENT_CONFIRMORDER);
        }
        if (intent.hasExtra("buyUser")) {
            buyUser = ((UserBean) intent.getSerializableExtra("buyUser"));
        }
        if(intent.hasExtra("bussinessType")){
            bussinessType=intent.getIntExtra("bussinessType",0);
        }

        msg.what = fragmentIndex;
        if (intent.hasExtra("bundle")) {
            msg.obj = intent.getBundleExtra("bundle");
        }
        handler.sendMessage(msg);
    }

    /**
     * Builds a new Bundle with the same three keys the handler read, then hands the fragment class
     * and these arguments to addToFragment.
     */
    public void showConfirmOrderFragment(List<OrderItemBean> orderItemList, float orderPrice,int buyId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("productList", (Serializable) orderItemList);
        bundle.putFloat("totalPrice", orderPrice);
        bundle.putInt("buyType",buyId);
        addToFragment(ConfirmOrderFragment.class, bundle);
    }

    //返回时回到订单详情
    public void showPayTypeSelectFragment(List<UserOrderInfoBean> orderInfoBeanList, float totalMoney, boolean needBargainMoney) {
        // The list must be non-empty: its first order becomes payBackOrder, the order the back
        // dialog opens in detail, and get(0) throws on an empty list.
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderInfoBeans", (Serializable) orderInfoBeanList);
        bundle.putFloat("totalMoney", totalMoney);
        bundle.putBoolean("showBargain", needBargainMoney);
        payBackOrder=orderInfoBeanList.get(0);
        detailBack=true;
        addToFragment(OrderPaySelectFragment.class, bundle);
    }

    //返回时不回到订单详情
    public void showPayTypeSelectFragment2(List<UserOrderInfoBean> orderInfoBeanList, float totalMoney, boolean needBargainMoney) {
       // Differs from showPayTypeSelectFragment only in leaving detailBack as it is, so the back
       // dialog's behaviour depends on its current value.
       Bundle bundle=new Bundle();
       bundle.putSerializable("orderInfoBeans",(Serializable) orderInfoBeanList);
       bundle.putFloat("totalMoney",totalMoney);
       bundle.putBoolean("showBargain",needBargainMoney);
        payBackOrder=orderInfoBeanList.get(0);
       addToFragment(OrderPaySelectFragment.class,bundle);
    }
    /**
     * The paid order reaches OrderPayResultFragment under the key "order".
     */
    public void showPayResultFragment(UserOrderInfoBean order) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        addToFragment(OrderPayResultFragment.class, bundle);
    }

    @Override
    public void onBackPressed(){
         // Back asks for confirmation only on the selection screen; on any other fragment it
         // finishes at once.
         if(getFragmentTag().equals(OrderPaySelectFragment.class.getName())){
             showPayBackDialog(payBackOrder);
         }else {
            finish();
         }
    }

    //展示退出dialog
    public void showPayBackDialog(UserOrderInfoBean order) {
        // Built on payActivity, the instance saved in init, so the dialog and its buttons refer to
        // this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(payActivity);
        View view = View.inflate(payActivity, R.layout.dialogframe_layout, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        TextView dialog_sureBtn = (TextView) view.findViewById(R.id.dialog_sure);
        TextView dialog_continueBtn = (TextView) view.findViewById(R.id.dialog_continue);
        dialog_sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Confirm opens the order detail only when detailBack is set and an order exists,
                // and it always finishes afterwards. For a selection screen opened through
                // actionStart_Pay it just finishes.
                if(detailBack&&order!=null) {
                    OrderManageActivity.actionStartOrderDetail(payActivity, order, buyUser, bussinessType,"\u8ba2\u5355\u9009\u62e9\u754c\u9762\u70b9\u51fb\u8fd4\u56dedialog\u786e\u5b9a\uff0c\u8fd4\u56de\u8ba2\u5355\u8be6\u60c5");
                }
                payActivity.finish();
            }
        });

        // Continue only dismisses the dialog and leaves the selection screen as it was.
        dialog_continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        event.getAction();
        return super.onTouchEvent(event);
    }



    @Override
    public void finish() {
        super.finish();
        // 关闭页面切换动画
        overridePendingTransition(0, 0);
    }
}
