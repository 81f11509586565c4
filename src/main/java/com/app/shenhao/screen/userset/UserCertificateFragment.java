/*
 * Lets the current user submit licence certification through a CertificationView built over the
 * licencephotoView sub-view, which this fragment sets up and then forwards to. The app config
 * entry "simpleCertification" picks the simple variant. A successful submission shows a
 * wait-for-review toast and goes back. initData and onActivityResult pass straight through to the
 * CertificationView, so initView must have built it first.
 */
package com.app.shenhao.screen.userset;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.view.CertificationView;
import com.syderen.ylyt.drugshop.R;

public class UserCertificateFragment extends BaseFragment {
    EnjoyshopToolBar certificationToolbar;
    UserManageActivity activity;
    View certificationView;
    CertificationView certificationLayout;
    private UserBean userInfo;

    @Override
    public void initView(View rootView) {
        activity=(UserManageActivity)getActivity();
        certificationToolbar=(EnjoyshopToolBar)rootView.findViewById(R.id.certificationToolbar);
        // Only this sub-view is handed to CertificationView, which works inside it.
        certificationView=rootView.findViewById(R.id.licencephotoView);
        // The user info is read once here and passed into the certification view.
        userInfo = app.getUserInfo();
        boolean isSimpleCertification = false;
        // Missing key or any value other than "true" (case-insensitive) means false.
        if(app.getAppConfigMapList().containsKey("simpleCertification")){
            isSimpleCertification = Boolean.parseBoolean(app.getAppConfigMapList().get("simpleCertification"));
        }
        // On success the view calls back here, and the fragment toasts and leaves the screen.
        certificationLayout=new CertificationView(certificationView, activity, userInfo, false,
                isSimpleCertification, new CertificationView.CertificationListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(activity, "提交证照成功，请等待审核", Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        });
        initClickListener();
    }
    private void initClickListener() {

        certificationToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }



    @Override
    public void initData() {
        super.initData();
        // certificationLayout is null until initView has run, so calling this earlier would throw.
        certificationLayout.initData();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded unfiltered, so the certification view receives all request
        // codes.
        certificationLayout.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.usercertification_layout;
    }
}
