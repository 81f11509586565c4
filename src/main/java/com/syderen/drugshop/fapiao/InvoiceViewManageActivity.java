/*
 * Hosts one of two invoice fragments, apply or view, in a single container. The two static
 * starters put a fragmentId extra and a Bundle of serialized data on the intent. init forwards the
 * id as Message.what and the Bundle as Message.obj, and the Handler passes that Bundle to
 * addToFragment with the matching fragment class.
 */
package com.syderen.drugshop.fapiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.tool.SoftHideKeyBoardUtil;
import com.syderen.drugshop.data.Invoice;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.ylyt.drugshop.R;

public class InvoiceViewManageActivity extends BaseActivity {
    public static final int FRAGMENT_APPLYINVOICE = 0; //申请发票
    public static final int FRAGMENT_SEEINVOICE = 1;// 查看自己发票
    /**
     * Falls back to FRAGMENT_APPLYINVOICE (0) when the intent has no fragmentId extra.
     */
    private int fragmentIndex = 0;


    public static void actionStartApply(Activity activity, Invoice invoice, UserOrderInfoBean userOrderInfoBean, UserBean showuser,int bussinessType,boolean applyHighPrice) {
        Intent intent = new Intent(activity, InvoiceViewManageActivity.class);
        intent.putExtra("fragmentId", FRAGMENT_APPLYINVOICE);
        Bundle bundle = new Bundle();
        if (userOrderInfoBean != null) {
            // A null order or a null invoice is left out of the Bundle, while showUser,
            // applyHighPrice and bussinessType are always put, with showUser stored even when it
            // is null.
            bundle.putSerializable("orderInfoBean", userOrderInfoBean);
        }
        if(invoice != null){
            bundle.putSerializable("invoice",invoice);
        }
        bundle.putSerializable("showUser",showuser);
        bundle.putBoolean("applyHighPrice",applyHighPrice); //是否为申请高金额模式
        bundle.putInt("bussinessType",bussinessType);//业务类型
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    public static void actionStartSee(Activity activity, UserOrderInfoBean userOrderInfoBean) {
        Intent intent = new Intent(activity, InvoiceViewManageActivity.class);
        intent.putExtra("fragmentId", FRAGMENT_SEEINVOICE);
        Bundle bundle = new Bundle();
        if (userOrderInfoBean != null) {
            // The key here is "orderInfo", not the "orderInfoBean" key that actionStartApply uses,
            // so each fragment must read its own key.
            bundle.putSerializable("orderInfo", userOrderInfoBean);
        }
        intent.putExtra("bundle",bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void init() {
        app.addActivity(this);
        SoftHideKeyBoardUtil.assistActivity(this);
        Intent intent =  getIntent();
        // When there is no bundle extra, obj stays null and the chosen fragment is added with a
        // null Bundle.
        Message message = new Message();

        if(intent.hasExtra("fragmentId")){
            fragmentIndex = intent.getIntExtra("fragmentId", FRAGMENT_APPLYINVOICE);
        }
        message.what = fragmentIndex;
        if(intent.hasExtra("bundle")){
            message.obj = intent.getBundleExtra("bundle");
        }
        handler.sendMessage(message);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what value other than 0 or 1 matches no case and adds no fragment.
            switch (msg.what){
                case FRAGMENT_APPLYINVOICE:
                    showApplyInvoiceFragment((Bundle)msg.obj);
                    break;
                case FRAGMENT_SEEINVOICE:
                    showSeeInvoiceFragment((Bundle) msg.obj);
                    break;
            }
        }
    };


    private void showApplyInvoiceFragment(Bundle bundle){
        addToFragment(ApplyInvoiceFragment.class,bundle);
    }

    private void showSeeInvoiceFragment(Bundle bundle){
        addToFragment(SeeInvoiceFragment.class,bundle);
    }
    @Override
    protected int getContentViewResourseId() {
        return R.layout.invoicesviewmanage_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.invoiceFragmentLayout;
    }
}
