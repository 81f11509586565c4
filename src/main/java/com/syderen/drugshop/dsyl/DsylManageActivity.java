/*
 * Hosts either the feedback fragment or the about fragment in one container, chosen by an int
 * extra. actionStart packs the id, init reads it (defaulting to feedback) and sends it as a
 * message to the Handler, whose handleMessage adds the matching fragment.
 */
package com.syderen.drugshop.dsyl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.app.baseframe.base.BaseActivity;
import com.syderen.ylyt.drugshop.R;

public class DsylManageActivity extends BaseActivity{
    public static final int FRAGMENT_OPINION = 1; //意见反馈
    public static final int FRAGMENT_ABOUT = 2; //关于
    /**
     * Falls back to FRAGMENT_OPINION when the intent carries no fragmentId extra.
     */
    private int selectIndex = 1;

    public static void actionStart(Activity activity, int fragmentId){
        Intent intent = new Intent(activity, DsylManageActivity.class);
        intent.putExtra("fragmentId",fragmentId);
        activity.startActivity(intent);
    }
    @Override
    protected void init() {
        app.addActivity(this);
        Intent intent =  getIntent();

        if(intent.hasExtra("fragmentId")){
            selectIndex = intent.getIntExtra("fragmentId", FRAGMENT_OPINION);
        }
        // The fragment is added when the queued message is handled, not directly inside init; an
        // id other than 1 or 2 matches no case, leaving the container empty.
        handler.sendEmptyMessage(selectIndex);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case FRAGMENT_OPINION:
                    showOpinionFragment();
                    break;
                case FRAGMENT_ABOUT:
                    showAboutDsylFragment();
                    break;
            }
        }
    };

    public void showOpinionFragment(){
        addToFragment(OpinionFragment.class);
    }
    public void showAboutDsylFragment(){addToFragment(AboutDsylFragment.class);}
    @Override
    protected int getContentViewResourseId() {
        return R.layout.dsylmanage_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.dsylfragmentContainer;
    }
}
