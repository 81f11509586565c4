/*
 * Coupon screen whose toolbar only navigates: the right text button asks the host
 * HomeMenuManageActivity to show the user's own coupons, and the left button goes back.
 */
package com.syderen.drugshop.homemenu;

import android.view.View;

import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.ylyt.drugshop.R;

public class YouhuiquanFragment extends BaseFragment {
    EnjoyshopToolBar youhuiquanToolBar;
    HomeMenuManageActivity menuManageActivity;

    @Override
    public void initView(View view) {
        // The cast requires this fragment to be hosted by HomeMenuManageActivity; any other host
        // fails here with a ClassCastException.
        menuManageActivity= (HomeMenuManageActivity) getActivity();
        youhuiquanToolBar=view.findViewById(R.id.youhuiquanToolBar);
        youhuiquanToolBar.setRightButtonTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuManageActivity.showMyYouhuiquanFragment();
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
