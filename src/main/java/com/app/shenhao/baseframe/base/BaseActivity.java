/*
 * Base activity that sets up the window, registers itself with MainApplication and hosts a
 * fragment container managed by tag and back stack. onCreate sets the layout, status bar and app
 * registration, then calls the subclass init(); it does none of this when it is recreated from
 * saved state. onResume and onStop keep the app's count of visible activities, which drives the
 * app's background flag and its sendData/stopData calls. addToFragment keeps one instance per
 * fragment class, shows it and hides the others, and doBackPress pops that back stack. All
 * fragment methods depend on getFragmentLayoutId(), which returns 0 here; 0 turns fragment
 * handling off.
 */
package com.app.shenhao.baseframe.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.shenhao.MainApplication;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: [Activity基类]
 */

public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    /**
     * Fragments added through addToFragment, in the order first added; used to hide every other
     * one when one is shown. replaceToFragment does not add to this list.
     */
    private List<BaseFragment> mHistoryList = new ArrayList<>();

    protected MainApplication app;
    protected int navigationBarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MainApplication) getApplication();
        // A non-null saved state means the activity is being recreated. It does not restore
        // itself: it asks the app to reinitialise and finishes, returning before setContentView,
        // addActivity and init() run.
        if(savedInstanceState != null && app != null){
            MainApplication.reInitApp();
            finish();
            return;
        }
        setContentView(getContentViewResourseId());
        mContext = this;
        // Cached for subclasses, for example to pad content, because setStatusBar lets the layout
        // extend behind the system bars.
        navigationBarHeight = CommonUtil.getNavigationBarHeight(this);
        setStatusBar();
        app.addActivity(this);
        //使用空的VmPolicy，放开对文件Uri的检测
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 18) {
            builder.detectFileUriExposure();
        }
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Moving from activity A to B runs B's onResume before A's onStop, so the count goes 1 → 2
        // → 1 and never reaches 0. Only a real return from the background finds the flag set here.
        app.addCount();
        if (app.isBackground()) {
            app.stopData();
            app.setBackground(false);
        }
    }

    /**
     * @Description: 应用退到后台时，系统锁屏时调用
     */
    @Override
    protected void onStop() {
        super.onStop();
        app.subCount();
        // The count reaches 0 only when no activity of the app is visible, so background handling
        // runs once per trip to the background, not on every switch between screens.
        if (app.getCountActivity() == 0) {
            app.setBackground(true);
            Logger.e("应用在后台运行了");
            app.sendData();
        }
    }

    /**
     * @Description: 设置状态栏颜色
     */
    protected void setStatusBar() {
        Window window = getWindow();
        View  decorView = window.getDecorView();
        // The layout flags let content draw under the status bar. From API 23 the light-status-bar
        // flag switches the status bar icons to dark so they show on a light background.
        int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= 23) {
            option = option | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // The translucent flags must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or
        // setStatusBarColor and setNavigationBarColor have no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        decorView.setSystemUiVisibility(option);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(0xFFFFFF);
    }

    /**
     * @Description: 需重写getFragmentLayoutId()
     * @return 添加的Fragment，未设置容器时返回null
     */
    public <T extends BaseFragment> Fragment addToFragment(Class<T> clazz) {
       return addToFragment(clazz, null);
    }

    public <T extends BaseFragment> Fragment replaceToFragment(BaseFragment fragment) {
        return replaceToFragment(fragment, null);
    }

    /**
     * Checks FragmentFactory's cache by the fragment's class rather than by instance, and returns
     * false when no factory exists.
     */
    public boolean isFragmentInCache(BaseFragment fragment){
        if (FragmentFactory.getFragmentFactory() == null){
            return false;
        }
        return FragmentFactory.getFragmentFactory().getFragmentFromCache(fragment.getClass()) != null;
    }

    @Override
    public void onBackPressed() {
        doBackPress();
    }

    /**
     * @Description: 需重写getFragmentLayoutId()
     * @return 替换后的Fragment，未设置容器时返回null
     */
    public <T extends BaseFragment> Fragment replaceToFragment(BaseFragment fragment, Bundle bundle) {
        int containerId = getFragmentLayoutId();
        if (containerId == 0) {
            return null;
        }
        FragmentTransaction transaction;
        FragmentManager manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        // The arguments are set even when bundle is null, which replaces any earlier arguments
        // with null. replace removes whatever the container held, and the back stack entry is
        // named by the class name so it can be popped back.
        if (fragment != null) {
            fragment.setArguments(bundle);
            transaction.replace(containerId, fragment, fragment.getClass().getName())
                    .addToBackStack(fragment.getClass().getName()).commitAllowingStateLoss();
            return fragment;
        }
        return fragment;
    }

    /**
     * @Description: 需重写getFragmentLayoutId()
     * @return 添加的Fragment，未设置容器时返回null
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseFragment> Fragment addToFragment(Class<T> clazz, Bundle bundle) {

        int containerId = getFragmentLayoutId();
        if (containerId == 0) {
            return null;
        }
        FragmentTransaction transaction;
        FragmentManager manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        // The tag is the class name, so each class has at most one instance in the manager. A
        // second call for the same class shows the existing one instead of adding a new one.
        BaseFragment fragment = (BaseFragment) manager.findFragmentByTag(clazz.getName());
        if (fragment == null) {
            fragment = FragmentFactory.getFragmentFactory().getFragment(clazz, false);
            transaction.add(containerId, fragment, clazz.getName());
        }else {
            //非第一次进入,进行显示方法
            transaction.show(fragment);
            fragment.setFragmentHidden(false);
        }
        // With no bundle, an existing fragment keeps its earlier arguments.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        List<BaseFragment>  list = mHistoryList;
        if (!list.contains(fragment)) {
            list.add(fragment);
        }
        //设置fragment显示隐藏
        for (BaseFragment temp : list) {
            if(temp != fragment){
                transaction.hide(temp);
                temp.setFragmentHidden(true);
            }
        }
        // commitAllowingStateLoss does not throw after onSaveInstanceState, and it runs
        // asynchronously, which is why doBackPress executes pending transactions before it counts
        // entries.
        transaction.addToBackStack(clazz.getName()).commitAllowingStateLoss();
        return fragment;
    }

    protected <T extends BaseFragment> BaseFragment findFragment(Class<T> clazz) {
        FragmentManager manager = getSupportFragmentManager();
        return (BaseFragment) manager.findFragmentByTag(clazz.getName());
    }

    /**
     * @Description: 返回当前Fragment的tag，没有则返回空
     */
    public String getFragmentTag() {
        FragmentManager fm = getSupportFragmentManager();
        // With an empty back stack this returns "" even when a fragment is in the container.
        if (fm.getBackStackEntryCount() == 0) {
            return "";
        }
        Fragment nowFragment = getNowFragment();
        return nowFragment == null ? "" : nowFragment.getTag();
    }

    /**
     * @Description: 返回当前Fragment
     */
    public Fragment getNowFragment() {
        FragmentManager fm = getSupportFragmentManager();
        return fm.findFragmentById(getFragmentLayoutId());
    }


    /**
     * @Description: 移除缓存中的指定Fragment
     */
    public <T extends BaseFragment> void removeCacheFragment(Class<T> clazz){
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment =  manager.findFragmentByTag(clazz.getName());
        if (fragment != null){
            Logger.d("BaseMainActivity removeCacheFragment: %s" + clazz.getName());
            // Also dropped from the history so that later addToFragment calls do not try to hide a
            // removed fragment.
            mHistoryList.remove(fragment);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * @Description: 移除当前Fragment
     */
    public void removeNowFragment(){
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment =  getNowFragment();
        if (fragment != null){
            mHistoryList.remove(fragment);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    protected void doBackPress() {
        if (isFinishing()) {
            return;
        }
        int containerId = getFragmentLayoutId();
        // Without a container, back only closes the activity.
        if (containerId == 0) {
            finish();
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(containerId);
        if (fragment != null && fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            // Runs commits that are still pending so that the back stack count includes
            // transactions just committed by addToFragment or replaceToFragment.
            manager.executePendingTransactions();
            // With one entry left, back closes the activity instead of popping it. Popping it
            // would leave an empty container.
            if (manager.getBackStackEntryCount() > 1) {
                try {
                    manager.popBackStackImmediate();
                } catch (IllegalStateException e) {
                    //忽略出栈时的状态异常
                }
            } else {
                finish();
            }
        } else {
            // When the container holds no fragment, or one that is not a BaseFragment, the default
            // back behaviour applies.
            super.onBackPressed();
        }
    }

    /**
     * @Description: Fragment容器id，返回0表示不使用Fragment
     */
    protected int getFragmentLayoutId() {
        // Subclasses return their container view id. 0 makes add/replace return null and back
        // finish the activity.
        return 0;
    }


    /**
     * @Description: 布局
     */
    protected abstract int getContentViewResourseId();

    /**
     * @Description: 初始化
     */
    protected abstract void init();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 with RESULT_OK passes OK to this activity's own caller and closes it too,
        // so a chain of screens started with code 0 closes together.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            BaseActivity.this.finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the app and closes the shared loading dialog so it does not outlive the
        // activity.
        app.removeActivity(this);
        LoadingDialogUtil.getInstance().closeLoadingDialog();
    }

}
