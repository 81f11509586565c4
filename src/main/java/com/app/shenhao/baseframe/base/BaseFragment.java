/*
 * Base fragment that caches its host activity, the MainApplication and the navigation bar height
 * on attach. It inflates its layout, runs initView during view creation and then initData once the
 * view exists. The hidden flag is set by BaseActivity.addToFragment when it shows or hides
 * fragments.
 */
package com.app.shenhao.baseframe.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.shenhao.MainApplication;
import com.app.shenhao.baseframe.tool.CommonUtil;

/**
 * @Description: [Fragment基类]
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected MainApplication app;
    protected int navigationBarHeight;
    private boolean fragmentHidden;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity() is non-null from onAttach, so the context, app and bar height are ready
        // before onCreateView.
        this.mContext = getActivity();
        app = (MainApplication) getActivity().getApplication();
        navigationBarHeight = CommonUtil.getNavigationBarHeight(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container argument is not used for layout parameters.
        View view =  View.inflate(mContext, getLayoutViewResourseId(),null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /**
     * @Description: 布局
     */
    protected abstract int getLayoutViewResourseId();

    /**
     * @Description: 初始化view
     */
    public abstract void initView(View view);

    /**
     * @Description: 初始化数据
     */
    public void initData(){

    }

    /**
     * Sends back to the host. In a BaseActivity this runs doBackPress, which pops the fragment
     * back stack or finishes.
     */
    public void onBackPressed() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode , resultCode , data);
    }

    public boolean isFragmentHidden() {
        return fragmentHidden;
    }

    public void setFragmentHidden(boolean fragmentHidden) {
        this.fragmentHidden = fragmentHidden;
    }
}
