/*
 * Shows a fixed no-product screen whose only behaviour is a back image that leaves it.
 */
package com.app.shenhao.screen.product;

import android.view.View;
import android.widget.ImageView;

import com.app.shenhao.baseframe.base.BaseFragment;
import com.syderen.ylyt.drugshop.R;

//没有商品时显示的fragment
public class ProductNoneFragment extends BaseFragment {
    ImageView back;

    @Override
    public void initView(View view) {
        back=view.findViewById(R.id.noneProduct_back);
        // Back goes through the base fragment's onBackPressed, the same call the toolbar back
        // buttons use.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.noneproduct_layout;
    }
}
