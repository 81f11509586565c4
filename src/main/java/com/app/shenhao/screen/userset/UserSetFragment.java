/*
 * Settings panel shown inside UserManageActivity. initView binds the rows and labels, titles the
 * toolbar, and fills in the app version, then registers the click handlers. The agreement rows
 * open WebAgreementActivity with a viewIndex, and the about row opens DsylManageActivity.
 * Switch-account and log-off rows ask the host activity to show the matching fragment. Exit clears
 * the stored user and restarts at the login screen in a fresh task.
 */
package com.app.shenhao.screen.userset;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.SharedPreferencesData;
import com.app.shenhao.screen.agreement.WebAgreementActivity;
import com.app.shenhao.screen.dsyl.DsylManageActivity;
import com.app.shenhao.screen.login.MainLoginActivity;
import com.syderen.ylyt.drugshop.R;

/**
 * 功能：用户个人设置选项
 */
public class UserSetFragment extends BaseFragment {

    private LinearLayout agreementPrivityLy,agreementUserLy,aboutLy,logoffLy;
    private TextView set_change,set_exit,servicephone,versioncode;

    private EnjoyshopToolBar setToolBar;

    UserManageActivity userManageActivity;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.userset_layout;
    }

    @Override
    public void initView(View parentView) {
        // The cast assumes the host is UserManageActivity; any other host throws
        // ClassCastException here.
        userManageActivity = (UserManageActivity) getActivity();
        agreementPrivityLy = (LinearLayout) parentView.findViewById(R.id.agreementPrivityLy);
        agreementUserLy = (LinearLayout) parentView.findViewById(R.id.agreementUserLy);
        aboutLy = (LinearLayout) parentView.findViewById(R.id.aboutLy);
        setToolBar = (EnjoyshopToolBar) parentView.findViewById(R.id.set_toolBar);
        setToolBar.setTitleTextColor(Color.BLACK);
        setToolBar.setTitle("设置");

        servicephone = (TextView) parentView.findViewById(R.id.servicephone);
        versioncode = (TextView) parentView.findViewById(R.id.versioncode);
        set_exit = (TextView) parentView.findViewById(R.id.set_exit);
        set_change = (TextView) parentView.findViewById(R.id.set_change);

        logoffLy = (LinearLayout) parentView.findViewById(R.id.logoffLy);

        // A failed version lookup is swallowed, so the label keeps its layout text, e.g. a
        // successful lookup of "1.2" shows "v1.2".
        try {
            versioncode.setText("v"+ CommonUtil.getVersionName(mContext));
        }catch (Exception error){}

        // Runs last so that every view field it touches is already bound.
        initBtnListener();
    }

    private void initBtnListener() {
        setToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        agreementUserLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(userManageActivity, WebAgreementActivity.class);
                // viewIndex tells WebAgreementActivity which agreement to show; the next row
                // differs only in passing AGREEMENT_PRIVATY.
                intent.putExtra("viewIndex",WebAgreementActivity.AGREEMENT_USER);
                startActivity(intent);
            }
        });
        agreementPrivityLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(userManageActivity, WebAgreementActivity.class);
                intent.putExtra("viewIndex",WebAgreementActivity.AGREEMENT_PRIVATY);
                startActivity(intent);
            }
        });
        aboutLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DsylManageActivity.actionStart(userManageActivity,DsylManageActivity.FRAGMENT_ABOUT);
            }
        });
        set_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the host's container to ChangeUserFragment rather than starting a new
                // activity.
                userManageActivity.showChangeLogin();
            }
        });
        set_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the in-memory user first, then the saved copy stored under the current
                // company ID, so neither copy survives the logout.
                app.setUserInfo(null);
                SharedPreferencesData.getInstance(mContext).saveUserInfo(null, app.getBasicCompanyID());
                Intent intent = new Intent(userManageActivity, MainLoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back
                // from the login screen cannot return to this settings screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                userManageActivity.startActivity(intent);
            }
        });
        logoffLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows UserLogOffFragment in the host's container, unlike exit, which leaves this
                // activity.
                userManageActivity.showLogoffFragment();
            }
        });
    }

}
