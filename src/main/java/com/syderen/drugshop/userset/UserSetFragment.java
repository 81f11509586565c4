/*
 * Settings screen of the user area. It shows the app version, opens the agreement and about pages,
 * and switches or deletes the account through the hosting UserManageActivity. It also signs the
 * user out. initView binds the views and sets up the toolbar, then initBtnListener wires each row.
 * Signing out clears the stored user in memory and in shared preferences, then restarts at the
 * login screen.
 */
package com.syderen.drugshop.userset;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.SharedPreferencesData;
import com.syderen.drugshop.agreement.WebAgreementActivity;
import com.syderen.drugshop.dsyl.DsylManageActivity;
import com.syderen.drugshop.login.LoginActivity;
import com.syderen.ylyt.drugshop.R;

/**
 * 个人中心
 */
public class UserSetFragment extends BaseFragment {

    UserManageActivity userManageActivity;
    private LinearLayout agreementPrivityLy;
    private LinearLayout agreementUserLy;
    private LinearLayout aboutLy;
    private LinearLayout logoffLy;
    private EnjoyshopToolBar setToolBar;

    private TextView servicephone;

    private TextView versioncode;

    private TextView set_exit;

    private TextView set_change;

    @Override
    public void initView(View view) {
        // The host must be a UserManageActivity; the change-login and log-off rows call its show
        // methods.
        userManageActivity = (UserManageActivity)getActivity();
        agreementPrivityLy = view.findViewById(R.id.agreementPrivityLy);
        agreementUserLy = view.findViewById(R.id.agreementUserLy);
        aboutLy = view.findViewById(R.id.aboutLy);
        setToolBar = view.findViewById(R.id.set_toolBar);
        // The toolbar's title and its color are set here in code.
        setToolBar.setTitleTextColor(Color.BLACK);
        setToolBar.setTitle("设置");
        servicephone = view.findViewById(R.id.servicephone);
        versioncode = view.findViewById(R.id.versioncode);
        set_exit = view.findViewById(R.id.set_exit);
        set_change = view.findViewById(R.id.set_change);

        logoffLy = view.findViewById(R.id.logoffLy);
        // The version name gets a "v" prefix; if the lookup throws, the exception is swallowed and
        // the layout's text stays.
        try {
            versioncode.setText("v" + CommonUtil.getVersionName(mContext));
        }catch (Exception e){

        }
        initBtnListener();
    }


    private void initBtnListener() {
        setToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSetFragment.this.onBackPressed();
            }
        });

        // Both agreement rows open the same WebAgreementActivity; only the viewIndex extra
        // differs, 1 here and 0 for the other row.
        agreementUserLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(userManageActivity, WebAgreementActivity.class);
                intent.putExtra("viewIndex",1);
                startActivity(intent);
            }
        });

        agreementPrivityLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(userManageActivity, WebAgreementActivity.class);
                intent.putExtra("viewIndex",0);
                startActivity(intent);
            }
        });

        aboutLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens DsylManageActivity with index 2 to choose its screen.
                DsylManageActivity.actionStart(userManageActivity,2);
            }
        });

        set_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches fragments inside the same activity; no new activity is started.
                userManageActivity.showChangeLogin();
            }
        });



        set_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The in-memory user and the saved copy are both set to null, so the next launch
                // also starts signed out.
                app.setUserInfo(null);
                SharedPreferencesData.getInstance(mContext).saveUserInfo(null);
                Intent intent = new Intent(userManageActivity, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK removes the existing task, so Back from the login
                // screen cannot return to these signed-in screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                userManageActivity.startActivity(intent);

            }
        });

        logoffLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the consent-and-call screen for account deletion inside this activity.
                userManageActivity.showLogoffFragment();
            }
        });
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.userset_layout;
    }
}
