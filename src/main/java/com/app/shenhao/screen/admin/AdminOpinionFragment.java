/*
 * Feedback screen with two toolbar actions: the left button goes back, and the right button shows
 * a fixed "feedback received" toast and then finishes the whole host activity, not just this
 * fragment.
 */
package com.app.shenhao.screen.admin;

import android.view.View;
import android.widget.Toast;

import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.syderen.ylyt.drugshop.R;

public class AdminOpinionFragment extends BaseFragment {
    EnjoyshopToolBar opinionToolbar;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.opinion_layout;
    }

    @Override
    public void initView(View rootView) {
        opinionToolbar = rootView.findViewById(R.id.opinionToolbar);
        // The listeners need the toolbar, so they are attached only after it is looked up.
        initBtnListener();
    }

    private void initBtnListener() {
        opinionToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Uses the base fragment's back handling instead of closing the activity.
              onBackPressed();
            }
        });

        opinionToolbar.setRightButtonTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext,"您的反馈我们已收到，会尽快为您处理！",Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        });
    }
}
