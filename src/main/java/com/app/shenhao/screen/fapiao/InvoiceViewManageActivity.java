/*
 * Hosts either the invoice application fragment or the invoice viewing fragment. actionStartApply
 * and actionStartSee pack a fragment id and a Bundle of order data into the Intent. init moves
 * both into a Message and posts it to the handler, which passes that Bundle to addToFragment for
 * the chosen fragment. showApplyHuankaiInvoiceFragment builds the same Bundle as actionStartApply,
 * with both flags set to false, and adds the application fragment without a new Intent.
 */
package com.app.shenhao.screen.fapiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.tool.SoftHideKeyBoardUtil;
import com.app.shenhao.data.Invoice;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.syderen.ylyt.drugshop.R;

public class InvoiceViewManageActivity extends BaseActivity {
    /**发票申请碎片**/
    public static final int FRAGMENT_APPLYINVOICE = 0;
    /**发票查看碎片**/
    public static final int FRAGMENT_SEEINVOICE = 1;

    /**用于跳转碎片**/
    private int fragmentIndex = FRAGMENT_APPLYINVOICE;

    /**
     * Posting rather than calling directly means the fragment is added on a later pass of the
     * activity thread's message loop, after init has returned. A what value other than 0 or 1 adds
     * nothing, and msg.obj is null when no bundle extra was given.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FRAGMENT_APPLYINVOICE:
                    showApplyInvoiceFragment((Bundle)msg.obj);
                    break;
                case FRAGMENT_SEEINVOICE:
                    showSeeInvoiceFragment((Bundle)msg.obj);
                    break;
            }
        }
    };

    /**
     * @param invoice            判断是否已开发票 null表示可申请发票
     * @param orderInfoBean     订单基础信息
     * @param applyHighPrice    申请高额发票标志
     */
    public static void actionStartApply(Activity activity, Invoice invoice,
                                        UserOrderInfoBean orderInfoBean, UserBean showUser,
                                        int bussinessType, boolean applyHighPrice, boolean confirmOrder) {
        Intent intent = new Intent(activity, InvoiceViewManageActivity.class);
        intent.putExtra("fragmentId", FRAGMENT_APPLYINVOICE);
        Bundle bundle = new Bundle();
        // Optional objects are left out rather than stored as null, so a missing "invoice" key is
        // how a null Invoice reaches the receiver.
        if(orderInfoBean != null) bundle.putSerializable("orderInfoBean", orderInfoBean);
        if(invoice != null) bundle.putSerializable("invoice", invoice);
        // showUser is stored even when it is null, unlike the two objects above.
        bundle.putSerializable("showUser", showUser);
        bundle.putBoolean("applyHighPrice", applyHighPrice);
        bundle.putBoolean("confirmOrder", confirmOrder);
        bundle.putInt("bussinessType", bussinessType);
        intent.putExtra("bundle", bundle);

        activity.startActivity(intent);
    }

    public static void actionStartSee(Activity activity, UserOrderInfoBean orderInfo, UserBean showUser, int bussinessType) {
        Intent intent = new Intent(activity, InvoiceViewManageActivity.class);
        intent.putExtra("fragmentId", FRAGMENT_SEEINVOICE);
        Bundle bundle = new Bundle();
        // The viewing path uses the key "orderInfo", while the apply path uses "orderInfoBean".
        // Whatever reads the bundle must check the key that matches its fragment.
        if(orderInfo != null) bundle.putSerializable("orderInfo", orderInfo);
        bundle.putSerializable("showUser", showUser);
        bundle.putInt("bussinessType", bussinessType);
        intent.putExtra("bundle", bundle);

        activity.startActivity(intent);
    }

    protected void init() {
        //键盘顶起布局
        SoftHideKeyBoardUtil.assistActivity(this);

        Intent intent = getIntent();
        Message msg = new Message();
        // With no "fragmentId" extra, the field keeps its default, so the application fragment is
        // shown.
        if(intent.hasExtra("fragmentId")) fragmentIndex = intent.getIntExtra("fragmentId", FRAGMENT_APPLYINVOICE);
        msg.what = fragmentIndex;
        if(intent.hasExtra("bundle")) {
            Bundle bundle=intent.getBundleExtra("bundle") ;
            msg.obj=bundle;
        }
        handler.sendMessage(msg);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.invoicesviewmanage_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.invoiceFragmentLayout;
    }

    private void showApplyInvoiceFragment(Bundle bundle) {
        addToFragment(ApplyInvoiceFragment.class,bundle);
    }

    private void showSeeInvoiceFragment(Bundle bundle) {
        addToFragment(SeeInvoiceFragment.class,bundle);
    }

    /** 跳转回退申请页面 **/
    public void showApplyHuankaiInvoiceFragment(Invoice invoice, UserOrderInfoBean orderInfoBean, UserBean showUser, int bussinessType) {
        Bundle b = new Bundle();
        if(orderInfoBean != null) b.putSerializable("orderInfoBean", orderInfoBean);
        if(invoice != null) b.putSerializable("invoice", invoice);
        b.putSerializable("showUser", showUser);
        // Unlike actionStartApply, both flags are fixed to false here. The fragment is added into
        // this running activity's container instead of starting a new activity.
        b.putBoolean("applyHighPrice", false);
        b.putBoolean("confirmOrder", false);
        b.putInt("bussinessType", bussinessType);
        addToFragment(ApplyInvoiceFragment.class,b);
    }
}
