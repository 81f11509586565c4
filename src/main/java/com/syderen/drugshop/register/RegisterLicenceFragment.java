/*
 * Hosts the licence-photo step by handing its layout to a CertificationView, which does the
 * certification work and calls back on success so the activity can move to the completion step.
 * The view is built in initView, loads its data in initData and receives activity results through
 * this fragment, so initView must run before the other two.
 */
package com.syderen.drugshop.register;

import android.content.Intent;
import android.view.View;

import com.app.baseframe.base.BaseFragment;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.view.CertificationView;
import com.syderen.ylyt.drugshop.R;

import java.util.Map;

public class RegisterLicenceFragment extends BaseFragment {


    CertificationView certificationLayout;
    View certificationView;
    private UserBean userInfo;

    RegisterCertification_Activity activity;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.register_licencephoto_layout;
    }

    @Override
    public void initView(View view) {
        activity = (RegisterCertification_Activity) getActivity();
        userInfo = app.getUserInfo();

        certificationView = view.findViewById(R.id.registerLicencephotoView);

        // Defaults to false; only a config value of "true", in any letter case, turns it on. A
        // missing key or any other string leaves it false, and a non-String value would fail the
        // cast.
        boolean simpleCertification = false;
        Map<?, ?> appConfigMapList = app.getAppConfigMapList();
        if (appConfigMapList.containsKey("simpleCertification")) {
            simpleCertification = Boolean.parseBoolean((String) appConfigMapList.get("simpleCertification"));
        }
        certificationLayout = new CertificationView(certificationView, activity, userInfo, true, simpleCertification, new CertificationView.CertificationListener() {
            @Override
            public void onSuccess() {
                // Moves the host to COMMITFRAGMENT, which updates its step index and progress
                // offset.
                activity.showCommitSuccessFragment();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        certificationLayout.initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Receives results forwarded by RegisterCertification_Activity.onActivityResult while this
        // is the current step.
        certificationLayout.onActivityResult(requestCode, resultCode, data);
    }
}
