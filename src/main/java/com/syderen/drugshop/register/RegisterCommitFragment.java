/*
 * Shows the completion step of certification. When data loads it fetches the logged-in user's
 * company record and appends its phone to the text already in info_phone. The sure button restarts
 * the shop main screen in a fresh task.
 */
package com.syderen.drugshop.register;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.home.ShopMainActivity;
import com.syderen.ylyt.drugshop.R;

import okhttp3.Call;

public class RegisterCommitFragment extends BaseFragment {


    private ImageView registercommit_back;
    private TextView sureBtn;
    private TextView info_phone;

    RegisterCertification_Activity activity;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.registercommitsuccess_layout;
    }

    @Override
    public void initView(View view) {
        // The cast needs the host to be RegisterCertification_Activity, which adds this fragment
        // in showCommitSuccessFragment.
        activity = (RegisterCertification_Activity) getActivity();
        sureBtn = (TextView) view.findViewById(R.id.sureBtn);
        info_phone = view.findViewById(R.id.info_phone);

        initListener();
    }

    private void initListener() {
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新启动MainActivity
                Intent intent = new Intent(activity, ShopMainActivity.class);
                //重新生成要启动应用的主活动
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
        UserBean userInfo = app.getUserInfo();
        // Without a logged-in user nothing is requested and info_phone keeps its layout text.
        if (userInfo != null) {
            HttpDataRequest.getTbCompanyInfo(userInfo.getCompanyid(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String result, int backCode) {
                    JsonResultData httpReturnData = JSON.parseObject(result, JsonResultData.class);
                    if (httpReturnData.getState() == 1){

                        TbAdminBean  adminBean = JSON.parseObject(httpReturnData.getData(),TbAdminBean.class);
                        // Concatenates onto whatever text is showing, so a label such as "Phone: "
                        // becomes "Phone: " plus the company phone, and each further successful
                        // response appends the phone again.
                        CharSequence support = info_phone.getText()+adminBean.getPhone();
                        info_phone.setText(support);
                    }
                }

                @Override
                public void error(Call call, Exception e, int backCode) {

                }
            });
        }
    }
}
