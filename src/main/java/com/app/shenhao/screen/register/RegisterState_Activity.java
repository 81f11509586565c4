/*
 * Shows where a registration stands in review, based on the stored user's audit type, and routes
 * the user onward. `init` binds the views, runs `initData` to choose the visible panel and fetch
 * the service phone, then wires the buttons. The edit buttons reopen registration, either the new
 * simple flow or the certification flow, depending on `app.isNewregister`. The continue buttons
 * and the toolbar clear the task and start the main or login screen. Each exit path turns off
 * transition animations.
 */
package com.app.shenhao.screen.register;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.screen.home.MainActivity;
import com.app.shenhao.screen.login.MainLoginActivity;
import com.syderen.ylyt.drugshop.R;

import okhttp3.Call;

public class RegisterState_Activity extends BaseActivity {
    EnjoyshopToolBar registerState_toolBar;
    LinearLayout nopassLy;
    LinearLayout noInfoLy;
    LinearLayout auditingLy;
    Button info_fix_Btn;
    Button info_sure_btn;
    Button info_write_btn;
    Button info_pass_btn;
    Button auditing_fix_Btn;
    TextView nopassServicePhone;
    TextView noInfoServicePhone;
    TextView auditingServicePhone;
    /**
     * Snapshot of the user held by `app`, taken once in `initData`.
     */
    UserBean userInfo;

    @Override
    protected void init() {
        registerState_toolBar=findViewById(R.id.registerState_toolBar);
        nopassLy=findViewById(R.id.nopassLy);
        noInfoLy=findViewById(R.id.noInfoLy);
        auditingLy=findViewById(R.id.auditingLy);
        info_fix_Btn=findViewById(R.id.info_fix_btn);
        info_sure_btn=findViewById(R.id.info_sure_Btn);
        info_write_btn=findViewById(R.id.info_write_btn);
        info_pass_btn=findViewById(R.id.info_pass_btn);
        auditing_fix_Btn=findViewById(R.id.auditing_fix_Btn);
        nopassServicePhone=findViewById(R.id.nopassServicePhone);
        noInfoServicePhone=findViewById(R.id.noInfoServicePhone);
        auditingServicePhone=findViewById(R.id.auditingServicePhone);
        // `initData` runs before the listeners are attached. With no stored user, no request is
        // made and the panels keep their layout visibility, but the buttons are still wired.
        initData();
        initListener();
    }

    private void initData() {
        userInfo = app.getUserInfo();
        if (userInfo!=null){
            // Looks up the company record by the user's company id. The phone text is filled only
            // when the response state is 1. Errors are ignored, so the phone lines keep their
            // layout text.
            HttpDataRequest.getTbCompanyInfo(userInfo.getCompanyid(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int requestId) {
                    JsonResultData jsonResultData = JSON.parseObject(response,JsonResultData.class);
                    if (jsonResultData.getState()==1){
                        TbAdminBean tbAdminBean = JSON.parseObject(jsonResultData.getData(),TbAdminBean.class);
                        // The same prefix plus phone is written to all three panels, so the text
                        // is correct whichever panel is visible.
                        nopassServicePhone.setText(getResources().getString(R.string.servicedes)+tbAdminBean.getPhone());
                        noInfoServicePhone.setText(getResources().getString(R.string.servicedes)+tbAdminBean.getPhone());
                        auditingServicePhone.setText(getResources().getString(R.string.servicedes)+tbAdminBean.getPhone());
                    }
                }

                @Override
                public void error(Call call, Exception e, int requestCode) {

                }
            });
            // An audit type of -1 shows the no-info panel, 0 shows the auditing panel, and 2 shows
            // the not-passed panel. Any other value, such as 1, leaves the visibility as set in
            // the layout.
            if (userInfo.getAudittype() == -1){
                auditingLy.setVisibility(View.GONE);
                nopassLy.setVisibility(View.GONE);
                noInfoLy.setVisibility(View.VISIBLE);
            }else if (userInfo.getAudittype() == 0){
                nopassLy.setVisibility(View.GONE);
                noInfoLy.setVisibility(View.GONE);
                auditingLy.setVisibility(View.VISIBLE);
            }else if (userInfo.getAudittype() == 2){
                auditingLy.setVisibility(View.GONE);
                noInfoLy.setVisibility(View.GONE);
                nopassLy.setVisibility(View.VISIBLE);
            }
        }

    }

    private void initListener() {
        // Returns to login with `NEW_TASK` and `CLEAR_TASK`, so the registration screens are
        // removed from the back stack.
        registerState_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterState_Activity.this, MainLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(0,0);
                finish();
            }
        });
        // The three edit buttons all reopen registration. The new simple flow gets `false`, and
        // the certification flow gets 0.
        info_fix_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (app.isNewregister()) {
                    NewSimpleRegisterActivity.actionStart(RegisterState_Activity.this,false);
                }else {
                    RegisterCertification_Activity.actionStart(RegisterState_Activity.this,0);
                }
                overridePendingTransition(0,0);
                finish();

            }
        });

        // Both continue buttons start the main screen in a cleared task, so Back cannot return to
        // this status screen.
        info_pass_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterState_Activity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(0,0);
                finish();
            }    
        });

        info_write_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (app.isNewregister()) {
                    NewSimpleRegisterActivity.actionStart(RegisterState_Activity.this,false);
                }else {
                    RegisterCertification_Activity.actionStart(RegisterState_Activity.this,0);
                }
                overridePendingTransition(0,0);
                finish();
            }
        });

        info_sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterState_Activity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(0,0);
                finish();
            }
        });

        auditing_fix_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (app.isNewregister()) {
                    NewSimpleRegisterActivity.actionStart(RegisterState_Activity.this,false);
                }else {
                    RegisterCertification_Activity.actionStart(RegisterState_Activity.this,0);
                }
                overridePendingTransition(0,0);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here. In the new register mode it opens login without clearing the
        // task; otherwise it reopens certification with 0.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (app.isNewregister()) {
                Intent intent = new Intent(this, MainLoginActivity.class);
                startActivity(intent);
            }else {
                RegisterCertification_Activity.actionStart(RegisterState_Activity.this,0);
            }
            overridePendingTransition(0,0);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.registerstate_layout;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }
}
