/*
 * Shows the contact page for the logged-in user's company. initData fetches the company record by
 * the user's company id and fills in the name, avatar, phone, email and address. The view offers a
 * back button, online customer service (login required) and navigation to the about-company
 * screen. It also dials the displayed phone after CALL_PHONE is requested through MyPermissionX.
 * The fragment must be hosted by AdminManageActivity, because initView casts the activity to it.
 */
package com.app.shenhao.screen.admin;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.MyPermissionX;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.screen.customer.CustomerActivity;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;
import com.permissionx.guolindev.callback.RequestCallback;

import java.util.List;

import okhttp3.Call;

public class AdminContactFragment extends BaseFragment {
    AdminManageActivity adminManageActivity;
    EnjoyshopToolBar contact_toolBar;
    ImageView contact_companyhead;
    TextView contact_companyname,  businessphone, mailboxtext, adminAddress;
    LinearLayout contact_agreement, contact_aboutLy, contact_callphoneLy, contact_business;
    TbAdminBean userAdminInfo;

    @Override
    public void initView(View view) {
        adminManageActivity = (AdminManageActivity) getActivity();
        // Captured once when the view is built; the customer-service tap does nothing while this
        // is null.
        userAdminInfo = app.getAdminBean();
        contact_toolBar =(EnjoyshopToolBar) view.findViewById(R.id.contact_toolBar);
        contact_companyhead = (ImageView) view.findViewById(R.id.contact_companyhead);
        contact_companyhead.setVisibility(View.GONE); // 默认隐藏，获取到公司头像后再显示
        contact_companyname =(TextView) view.findViewById(R.id.contact_companyname);
        contact_agreement = (LinearLayout) view. findViewById(R.id.contact_agreement);
        contact_aboutLy =(LinearLayout) view. findViewById(R.id.contact_aboutLy);
        contact_callphoneLy =(LinearLayout) view. findViewById(R.id.contact_callphoneLy);
        contact_business =(LinearLayout) view. findViewById(R.id.contact_business);
        businessphone = (TextView) view. findViewById(R.id.businessphone);
        mailboxtext = (TextView) view. findViewById(R.id.mailboxtext);
        adminAddress = (TextView) view. findViewById(R.id.adminAddress);
        initBtnListener();
    }

    /**
     * 初始化监听器
     */
    private void initBtnListener(){
        // 左上角返回按钮点击监听
        contact_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // 在线客服
        contact_callphoneLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userAdminInfo!=null){
                    // Two cases block customer service with a toast: no user info, or a user whose
                    // audit type is -5.
                    if(app.getUserInfo()==null){
                        Toast.makeText(adminManageActivity, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(app.getUserInfo().getAudittype()==-5){
                        Toast.makeText(adminManageActivity,"您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    CustomerActivity.actionStart(adminManageActivity, userAdminInfo, null, null);
                }
            }
        });
        // 服务条款和隐私政策
        contact_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 关于公司
        contact_aboutLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adminManageActivity.showAboutFragment();
            }
        });
        // 点击拨打电话
        contact_business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 做动态调用权限的申请
                String[] permissionList = new String[]{Manifest.permission.CALL_PHONE};
                MyPermissionX.showPermissonX(adminManageActivity, contact_business, "应用内拨打电话权限：",
                        "用于app内直接跳转跳转拨打电话", permissionList,
                        "拒绝后将无法在程序中直接拨打电话", "确定","取消",
                        new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                if(allGranted){
                                    // The number is read from the screen, so it is whatever
                                    // initData wrote there; while it is empty, even a granted
                                    // permission does nothing.
                                    String phone = businessphone.getText().toString();
                                    if(!TextUtils.isEmpty(phone)){
                                        Intent intent = new Intent();
                                        // ACTION_DIAL opens the dialer with the number filled in;
                                        // the user still has to place the call.
                                        intent.setAction(Intent.ACTION_DIAL);
                                        intent.setData(Uri.parse("tel:"+phone));
                                        startActivity(intent);
                                    }
                                }else{
                                    Toast.makeText(mContext, "您拒绝了打电话的权限", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void initData() {
        // Without a logged-in user no request is sent, so the text fields keep their layout
        // contents and the avatar stays hidden.
        if(app.getUserInfo()==null){
            return;
        }
        // 获取公司信息
        HttpDataRequest.getTbCompanyInfo(app.getUserInfo().getCompanyid(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                // Only state 1 updates the views; any other state leaves them unchanged.
                if(resultData.getState()==1){
                    TbAdminBean curAdmin = JSON.parseObject(resultData.getData(), TbAdminBean.class);
                    contact_companyname.setText(curAdmin.getFullname());
                    String avatarName=curAdmin.getAvatarName();
                    // Only a non-empty avatar name builds the image URL (server URL +
                    // "avatar/admin/" + name), and the image view is made visible only in that
                    // case.
                    if(avatarName!=null&&!TextUtils.isEmpty(avatarName)){
                        String avatarUrl = app.getAppServerUrl()+"avatar/admin/"+avatarName;
                        Glide.with(mContext)
                                .load(avatarUrl).into(contact_companyhead);
                        contact_companyhead.setVisibility(View.VISIBLE);
                    }

                    businessphone.setText(curAdmin.getPhone());
                    mailboxtext.setText(curAdmin.geteMail());
                    adminAddress.setText(curAdmin.getAddress());
                }
            }

            // Errors are ignored, and the page keeps whatever it already showed.
            @Override
            public void error(Call call, Exception e, int id) {

            }
        });
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.admincontact;
    }


}
