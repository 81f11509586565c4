/*
 * Shows the feedback form. The toolbar's left button triggers the fragment's back handling, and
 * its right text button confirms with a toast and closes the host activity.
 */
package com.app.shenhao.screen.dsyl;

import android.view.View;
import android.widget.Toast;

import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.syderen.ylyt.drugshop.R;

/**
 * 意见反馈
 */
public class OpinionFragment extends BaseFragment {


    EnjoyshopToolBar opinionToolbar;

    @Override
    public void initView(View view) {
        opinionToolbar=view.findViewById(R.id.opinionToolbar);
        initBtnListener();
    }

    private void initBtnListener() {
        opinionToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        opinionToolbar.setRightButtonTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "您的意见我们已收到", Toast.LENGTH_SHORT).show();
                // getActivity() is non-null only while the fragment is attached. Finishing it
                // closes the whole host activity, not just this fragment, so the screen that
                // started it becomes visible again.
                getActivity().finish();
            }
        });
    }



    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.opinion_layout;
    }
}
