/*
 * Final screen of password recovery: it inflates findpassword_success and casts the host to
 * FindPasswordActivity, so any other host throws ClassCastException.
 */
package com.app.shenhao.screen.login;

import android.view.View;

import com.app.shenhao.baseframe.base.BaseFragment;
import com.syderen.ylyt.drugshop.R;

/**
 * Description: 重置密码成功页面
 */

public class FindPWSuccessFragment extends BaseFragment {
    FindPasswordActivity activity;

    @Override
    public void initView(View view) {
        activity = (FindPasswordActivity) getActivity();
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.findpassword_success;
    }

}
