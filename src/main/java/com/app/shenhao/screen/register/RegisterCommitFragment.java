/*
 * Shows the last certification page. It looks up the signed-in user's company and appends the
 * company phone from the server's reply to the text already in info_phone. Its button restarts the
 * app at the home screen in a fresh task.
 */
package com.app.shenhao.screen.register;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.screen.home.MainActivity;
import com.syderen.ylyt.drugshop.R;

import okhttp3.Call;

/**
 * 提交成功
 */

public class RegisterCommitFragment extends BaseFragment{

    RegisterCertification_Activity activity;
    private TextView sureBtn,info_phone;
    private ImageView registercommit_back;
    @Override
    public void initView(View view) {

        // The cast requires the fragment to be hosted by RegisterCertification_Activity.
        activity= (RegisterCertification_Activity) getActivity();
        sureBtn=view.findViewById(R.id.sureBtn);
        info_phone=view.findViewById(R.id.info_phone);

        initListener();
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.registercommitsuccess_layout;
    }
    private void initListener(){

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MainActivity.class);
                // Clearing the task removes the registration screens, so back from home cannot
                // return to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
                activity.finish();
            }
        });
    }


    @Override
    public void initData() {
        super.initData();
        UserBean userBean=app.getUserInfo();
        // With no signed-in user no request is made, and info_phone keeps its layout text.
        if (userBean!=null){
            HttpDataRequest.getTbCompanyInfo(userBean.getCompanyid(), new HttpRequestManage.httpCallback() {
                @Override
                public void error(Call call, Exception e, int id) {

                }

                @Override
                public void success(String response, int id) {
                    JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                    if (result.getState() == 1) {
                        TbAdminBean adminBean = JSON.parseObject(result.getData(), TbAdminBean.class);
                        // The phone is appended, not replaced, so the layout's label stays as a
                        // prefix; a second successful load would append the phone again.
                        String mess=info_phone.getText()+adminBean.getPhone();
                        info_phone.setText(mess);
                    }
                }
            });
        }
    }
}
