/*
 * Shows the about screen: initView finds the toolbar and wires its left button to the fragment's
 * back handling.
 */
package com.app.shenhao.screen.dsyl;

import android.view.View;

import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.syderen.ylyt.drugshop.R;

/**
 * 关于页面
 */
public class AboutDsylFragment extends BaseFragment {

    EnjoyshopToolBar aboutdsyl_toolBar;

    @Override
    public void initView(View view) {
        // The toolbar has to be found before initBtnListener runs, because the click listener is
        // set on this reference.
        aboutdsyl_toolBar=view.findViewById(R.id.aboutdsyl_toolBar);
        initBtnListener();
    }

    private void initBtnListener() {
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
