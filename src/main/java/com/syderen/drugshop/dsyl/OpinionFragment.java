/*
 * Feedback screen driven only by its toolbar: the left button goes back, and the right text button
 * shows a confirmation toast and finishes the hosting activity.
 */
package com.syderen.drugshop.dsyl;

import android.view.View;
import android.widget.Toast;

import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.ylyt.drugshop.R;

public class OpinionFragment extends BaseFragment{

    EnjoyshopToolBar opinionToolbar;

    @Override
    public void initView(View root) {
        opinionToolbar = root.findViewById(R.id.opinionToolbar);
        initBtnListener();
    }

    private void initBtnListener(){
        opinionToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        opinionToolbar.setRightButtonTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A Toast stays on screen after its activity closes, so the message remains
                // visible after the finish call below.
                Toast.makeText(mContext,"您的意见我们已收到",Toast.LENGTH_SHORT).show();
                // This finishes the whole host activity, not only this fragment, unlike the left
                // button's onBackPressed.
                getActivity().finish();
            }
        });
    }
    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.opinion_layout;
    }
}
