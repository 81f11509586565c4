/*
 * Hosts either the feedback fragment or the about fragment in one container. A caller starts it
 * with actionStart and a fragment id. init reads that id, falling back to the feedback fragment,
 * and posts it to the handler. The handler then adds the matching fragment into the container
 * given by getFragmentLayoutId.
 */
package com.app.shenhao.screen.dsyl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.app.shenhao.baseframe.base.BaseActivity;
import com.syderen.ylyt.drugshop.R;

public class DsylManageActivity extends BaseActivity {
    /**意见反馈碎片**/
    public static final int FRAGMENT_OPINION=1;
    /**关于页面碎片**/
    public static final int FRAGMENT_ABOUT=2;

    /**用于跳转碎片**/
    private int selectIndex = FRAGMENT_OPINION;

    /**
     * Built with the no-argument constructor, so it runs on the thread that creates the activity.
     * An id other than 1 or 2 matches no case and leaves the container empty.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case FRAGMENT_OPINION:
                    showOpinionFragment();
                    break;
                case FRAGMENT_ABOUT:
                    showAboutDsylFragment();
                    break;
            }
        }
    };

    public static void actionStart(Activity activity, final int shopType) {
        Intent starter = new Intent(activity, DsylManageActivity.class);
        // The int is stored under "fragmentId", the same key init reads back.
        starter.putExtra("fragmentId", shopType);
        activity.startActivity(starter);
    }

    protected void init() {
        if(getIntent().hasExtra("fragmentId")) selectIndex = getIntent().getIntExtra("fragmentId", FRAGMENT_OPINION);

        handler.sendEmptyMessage(selectIndex);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.dsylmanage_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.dsylfragmentContainer;
    }

    //显示意见反馈碎片
    public void showOpinionFragment() {
        addToFragment(OpinionFragment.class);
    }

    /**跳转关于页面**/
    public void showAboutDsylFragment() {
        addToFragment(AboutDsylFragment.class);
    }
}
