/*
 * Shows a popup over the lower half of the screen for choosing one of five order-cancellation
 * reasons, then asks for confirmation in an alert dialog. The constructor inflates the layout and
 * preselects the first reason. A checked-change listener then keeps reasonContent in step with the
 * radio group. The close button and the confirm button both dismiss the popup, and the overridden
 * dismiss sets the activity background alpha back to 1.0 whenever dismiss is called.
 */
package com.syderen.drugshop.popup;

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

import com.app.baseframe.tool.CommonUtil;
import com.syderen.ylyt.drugshop.R;

public class OrderCancelPopup extends PopupWindow {

    Activity activity;
    RadioGroup ordercancel_reason;
    TextView ordercancel_no;
    TextView ordercancel_sure;
    /**
     * Text of the selected reason. It starts as reason one and is rewritten on each radio change.
     */
    String reasonContent;
    int orderId;

    /**
     * initView must run before initListener because the listeners are attached to views that
     * initView looks up.
     */
    public OrderCancelPopup(Activity activity, int orderId){
        super();
        this.activity=activity;
        this.orderId=orderId;
        initView();
        initListener();
    }

    private void initView(){
        View popupView=View.inflate(activity, R.layout.ordercancel_layout,null);
        this.setContentView(popupView);
        this.setBackgroundDrawable(new BitmapDrawable());
        WindowManager windowManager=(WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is half the default display height in pixels; for example, a 1920-pixel display
        // gives 960.
        this.setHeight((int) (windowManager.getDefaultDisplay().getHeight()*0.5));
        this.setFocusable(true);
        if(Build.VERSION.SDK_INT>=3.0){
            this.setClippingEnabled(false);
            this.setOutsideTouchable(false);
        }
        //设置动画;
        this.setAnimationStyle(R.style.PopupWindow);

        //取消订单
        ordercancel_reason=(RadioGroup)popupView.findViewById(R.id.ordercancel_reason);
        // Checking reason1 here happens before initListener attaches the listener, so no callback
        // fires and reasonContent is set by hand on the next line.
        ordercancel_reason.check(R.id.reason1);
        reasonContent=activity.getResources().getString(R.string.ordercanel_reason1);
        ordercancel_no=(TextView)popupView.findViewById(R.id.ordercancel_no);
        ordercancel_sure=(TextView)popupView.findViewById(R.id.ordercancel_sure);

    }

    private void initListener(){
        ordercancel_reason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id outside the five reason ids leaves reasonContent unchanged.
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
        //取消
        ordercancel_no.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                OrderCancelPopup.this.dismiss();
            }
        });
        //确定
        ordercancel_sure.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The popup closes before the dialog appears, so pressing the dialog's negative
                // button returns the user to the underlying screen, not to this popup.
                OrderCancelPopup.this.dismiss();
                AlertDialog tipDailog=new AlertDialog.Builder(activity).create();
                tipDailog.setTitle("确认取消订单？");
                tipDailog.setMessage("取消订单之后手机端将不可见！");
                tipDailog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                tipDailog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                tipDailog.show();
            }
        });
    }
    @Override
    public void dismiss() {
        super.dismiss();
        CommonUtil.bgAlpha(activity,1.0f);
    }
}
