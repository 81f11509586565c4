/*
 * Shows the aboutdsyl layout as a fragment whose only behaviour is the toolbar's left button,
 * which calls onBackPressed.
 */
package com.syderen.drugshop.dsyl;

import android.view.View;

import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.ylyt.drugshop.R;

public class AboutDsylFragment extends BaseFragment{

    EnjoyshopToolBar aboutdsyl_toolBar;

    @Override
    public void initView(View root) {
        // The toolbar is looked up before initBtnListener runs, so the listener has a view to
        // attach to; swapping these two calls would dereference null.
        aboutdsyl_toolBar=root.findViewById(R.id.aboutdsyl_toolBar);
        initBtnListener();
    }

    private void initBtnListener(){
        aboutdsyl_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.aboutdsyl;
    }
}
