/*
 * Handles account-deletion requests by phone. The user must first tick the informed-consent
 * checkbox. Tapping the call button then asks for the CALL_PHONE permission through MyPermissionX,
 * with an explanation and a message for the denied case. If the permission is granted, the dialer
 * opens with the administrator's number taken from the app's admin bean. Without the tick, a toast
 * asks the user to check the box.
 */
package com.app.shenhao.screen.userset;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.MyPermissionX;
import com.app.shenhao.data.TbAdminBean;
import com.syderen.ylyt.drugshop.R;
import com.permissionx.guolindev.callback.RequestCallback;

import java.util.List;

public class UserLogOffFragment extends BaseFragment {
    EnjoyshopToolBar logoffToolbar;
    CheckBox logoffchose;
    LinearLayout logoffCallBtn;
    UserManageActivity activity;
    TbAdminBean adminBean;

    @Override
    public void initView(View view) {
        activity=(UserManageActivity) getActivity();
        // The admin bean is read once here. If it is null or its phone is empty, a granted
        // permission does nothing.
        adminBean=app.getAdminBean();
        logoffToolbar=view.findViewById(R.id.logoffToolbar);
        logoffchose=view.findViewById(R.id.logoffchose);
        logoffCallBtn=view.findViewById(R.id.logoffCallBtn);
        initClickListener();
    }

    private void initClickListener() {
        logoffToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        logoffCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(logoffchose.isChecked()){
                    // MyPermissionX takes an array, so the single permission is wrapped in a
                    // one-element array.
                    String callPhone[]=new String[1];
                    callPhone[0]=Manifest.permission.CALL_PHONE;
                    MyPermissionX.showPermissonX(activity, logoffCallBtn, "应用内拨打电话权限：", "用于app内直接跳转跳转拨打电话", callPhone,
                            "拒绝后将无法在程序中直接拨打电话",
                            "确定", "取消", new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> list, List<String> list1) {
                                    if(allGranted){
                                        if(adminBean!=null){
                                            String phone=adminBean.getPhone();
                                            if(!TextUtils.isEmpty(phone)){
                                                Intent intent=new Intent();
                                                // ACTION_DIAL only fills the dialer with "tel:" plus
                                                // the number; the user still has to place the call.
                                                intent.setAction(Intent.ACTION_DIAL);
                                                Uri uri=Uri.parse("tel:"+phone);
                                                intent.setData(uri);
                                                startActivity(intent);
                                            }
                                        }
                                    }else{
                                        // Shown when the permission is denied, and no dialer
                                        // opens.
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
