/*
 * Shows the coupon screen inside HomeMenuManageActivity: initView casts the host activity and
 * wires the toolbar. The right text button asks the host to show the user's own coupons for the
 * app's basic company ID, and the left button goes back.
 */
package com.app.shenhao.screen.homemenu;

import android.view.View;

import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.syderen.ylyt.drugshop.R;

/**
 * Description: 优惠券
 */

public class YouhuiquanFragment extends BaseFragment {

    HomeMenuManageActivity menuManageActivity;
    EnjoyshopToolBar youhuiquanToolBar;

    @Override
    public void initView(View view) {
        // The cast requires HomeMenuManageActivity as the host; any other host activity throws
        // ClassCastException here.
        menuManageActivity = (HomeMenuManageActivity) getActivity();
        youhuiquanToolBar = (EnjoyshopToolBar) view.findViewById(R.id.youhuiquanToolBar);

        youhuiquanToolBar.setRightButtonTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuManageActivity.showMyYouhuiquanFragment(app.getBasicCompanyID());
            }
        });

        youhuiquanToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.youhuiquan_layout;
    }


}
