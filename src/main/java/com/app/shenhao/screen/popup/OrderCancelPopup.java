/*
 * Lets the user pick one of five reasons for cancelling an order, in a popup half the display
 * height tall. initView must run before initListener, because the listeners are attached to views
 * that initView looks up. The text of the chosen reason is kept in reasonContent and updated on
 * every radio change. The confirm button dismisses the popup and then opens an AlertDialog that
 * asks for confirmation. Every dismissal goes through the overridden dismiss, which sets the
 * activity's background alpha back to 1.
 */
package com.app.shenhao.screen.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.shenhao.baseframe.tool.CommonUtil;
import com.syderen.ylyt.drugshop.R;

public class OrderCancelPopup extends PopupWindow {
    Activity activity;
    int orderId;
    RadioGroup ordercancel_reason;
    TextView ordercancel_no;
    TextView ordercancel_sure;

    public OrderCancelPopup(Activity activity,int orderId) {
        this.activity = activity;
        this.orderId=orderId;
        initView();
        initListener();

    }

    private void initView() {
        View view = View.inflate(activity, R.layout.ordercancel_layout, null);
        setContentView(view);
        setBackgroundDrawable(new BitmapDrawable());
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is half the default display height in pixels, truncated, so a 1920-pixel
        // display gives 960.
        setHeight((int) (wm.getDefaultDisplay().getHeight()*0.5));
        setFocusable(true);
        if(Build.VERSION.SDK_INT>=3.0){
            setClippingEnabled(false);
            setOutsideTouchable(false);
        }
        setAnimationStyle(R.style.PopupWindow);
        ordercancel_reason = (RadioGroup) view.findViewById(R.id.ordercancel_reason);
        // The first reason is checked before initListener attaches the change listener, so no
        // callback fires for it. The next statement sets reasonContent by hand to match.
        ordercancel_reason.check(R.id.reason1);

        reasonContent=activity.getResources().getString(R.string.ordercanel_reason1);

        ordercancel_no = (TextView) view.findViewById(R.id.ordercancel_no);
        ordercancel_sure = (TextView) view.findViewById(R.id.ordercancel_sure);
    }

    /**
     * Holds the text of the reason that is currently checked. A checked id outside the five reason
     * ids leaves it unchanged, since the switch has no default case.
     */
    String reasonContent;
    private void initListener(){
        ordercancel_reason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.reason1:
                        reasonContent=activity.getResources().getString(R.string.ordercanel_reason1);
                        break;
                    case R.id.reason2:
                        reasonContent=activity.getResources().getString(R.string.ordercanel_reason2);
                        break;
                    case R.id.reason3:
                        reasonContent=activity.getResources().getString(R.string.ordercanel_reason3);
                        break;
                    case R.id.reason4:
                        reasonContent=activity.getResources().getString(R.string.ordercanel_reason4);
                        break;
                    case R.id.reason5:
                        reasonContent=activity.getResources().getString(R.string.ordercanel_reason5);
                        break;
                }
            }
        });
        ordercancel_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ordercancel_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first, which also restores the background alpha, and the
                // dialog is then shown on the activity.
                dismiss();
                //显示Alert dialog

                AlertDialog ad = new AlertDialog.Builder(activity).create();
                ad.setTitle("确认取消订单？");
                ad.setMessage("取消订单之后手机端将不可见！");

                // AlertDialog closes itself after a button's listener returns, so pressing either
                // button closes the dialog.
                ad.setButton(AlertDialog.BUTTON_NEGATIVE,"取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                ad.setButton(AlertDialog.BUTTON_POSITIVE,"确定", new AlertDialog.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                ad.show();
            }
        });
    }

    /**
     * Because the popup is focusable, a back-key dismissal also comes through this method, so the
     * alpha is restored however the popup closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        //恢复亮度
        CommonUtil.bgAlpha(activity, 1f);
    }
}
