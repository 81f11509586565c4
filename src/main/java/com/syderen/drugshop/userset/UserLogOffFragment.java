/*
 * Account-deletion screen: the user must tick a consent box before the button opens the dialer
 * with the administrator's phone number. The admin record is read once from the app object in
 * initView, and the button requests CALL_PHONE before building the dial intent.
 */
package com.syderen.drugshop.userset;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.ylyt.drugshop.R;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.util.List;

/**
 * 用户注销
 */
public class UserLogOffFragment extends BaseFragment {
    EnjoyshopToolBar logoffToolbar;
    CheckBox logoffchose;
    LinearLayout logoffCallBtn;
    UserManageActivity activity;
    TbAdminBean adminBean;
    @Override
    public void initView(View view) {
        activity = (UserManageActivity)getActivity();
        // A snapshot taken when the view is built; if it is null, the button does nothing once
        // permission is granted.
        adminBean = app.getAdminBean();
        logoffToolbar = view.findViewById(R.id.logoffToolbar);
        logoffchose = view.findViewById(R.id.logoffchose);
        logoffCallBtn = view.findViewById(R.id.logoffCallBtn);
        initClickListener();

    }

    private void initClickListener() {
        logoffToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLogOffFragment.this.onBackPressed();
            }
        });
        logoffCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the box unticked, no permission is requested and only a reminder toast is
                // shown.
                if (logoffchose.isChecked()){
                    PermissionX.init(activity).permissions(Manifest.permission.CALL_PHONE).explainReasonBeforeRequest().request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                            // Each time permission is denied, a toast is shown and no call is
                            // made.
                            if (allGranted){
                                //即将拨打电话
                                if (adminBean != null){
                                    String phone = adminBean.getPhone();
                                    // A missing or empty phone number makes the tap do nothing,
                                    // with no message.
                                    if (!TextUtils.isEmpty(phone)){
                                        Intent intent = new Intent();
                                        // ACTION_DIAL opens the dialer with the number filled in;
                                        // the user still has to press call.
                                        intent.setAction(Intent.ACTION_DIAL);
                                        intent.setData(Uri.parse("tel:"+phone));
                                        startActivity(intent);
                                    }
                                }
                            }else{
                                Toast.makeText(mContext,"您拒绝了打电话的权限",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }else{
                    Toast.makeText(mContext,"请勾选知情同意选项",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.logoff_layout;
    }
}
