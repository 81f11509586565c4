/*
 * Wraps a CertificationView around the licence layout and wires its success callback to move the
 * host activity to the commit step. The "simpleCertification" app config entry is passed to the
 * view as a boolean, false when absent. Data loading and activity results are handed to the view.
 */
package com.app.shenhao.screen.register;

import android.content.Intent;
import android.view.View;

import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.view.CertificationView;
import com.syderen.ylyt.drugshop.R;

/**
 * 上传营业执照
 */

public class RegisterLicenceFragment extends BaseFragment {

    RegisterCertification_Activity activity;
    CertificationView certificationLayout;
    private UserBean userInfo;
    View certificationView;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.register_licencephoto_layout;
    }

    @Override
    public void initView(View view) {

        // The cast requires the host to be RegisterCertification_Activity, whose
        // showCommitSuccessFragment is called on success.
        activity = (RegisterCertification_Activity) getActivity();
        userInfo=app.getUserInfo();
        certificationView = view.findViewById(R.id.registerLicencephotoView);
        boolean isSimpleCertification = false;
        if  (app.getAppConfigMapList().containsKey("simpleCertification")){
            // Boolean.parseBoolean yields true only for "true" in any letter case; any other value
            // gives false.
            isSimpleCertification=Boolean.parseBoolean(app.getAppConfigMapList().get("simpleCertification")) ;
        }
        certificationLayout = new CertificationView(
                certificationView,
                activity,
                userInfo,
                true,
                isSimpleCertification,
                new CertificationView.CertificationListener() {
                    @Override
                    public void onSuccess() {
                        activity.showCommitSuccessFragment();
                    }
                });
    }

    @Override
    public void initData() {
        super.initData();
        // Relies on initView having created certificationLayout first.
        certificationLayout.initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Receives results only through the host activity, which passes them on during the licence
        // step.
        certificationLayout.onActivityResult(requestCode,resultCode,data);
    }
}
