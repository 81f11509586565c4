/*
 * Hosts one of three admin screens in a single activity, chosen by an int extra. actionStart
 * stores the index under "fragmentId", init reads it and posts it to the handler, and the handler
 * calls the matching show method, which adds that fragment class through the base class. A missing
 * extra leaves the index at 0, the contact screen.
 */
package com.app.shenhao.screen.admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.app.shenhao.baseframe.base.BaseActivity;
import com.syderen.ylyt.drugshop.R;

public class AdminManageActivity extends BaseActivity {
    public static final int ADMINCONTACT_FRAGMENT = 0;
    public static final int ADMINABOUT_FRAGMENT = 1;
    public static final int ADMINOPINION_FRAGMENT = 2;


    private  int fragmentIndex;


    /**
     * Launches this screen; fragmentId should be one of the three constants above.
     */
    public static void actionStart(Activity mContext,int fragmentId){
        Intent  intent = new Intent(mContext, AdminManageActivity.class);
        intent.putExtra("fragmentId",fragmentId);
        mContext.startActivity(intent);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other value matches no case, so no fragment is added and the container stays
            // empty.
            switch (msg.what) {
                case ADMINCONTACT_FRAGMENT:
                    showAdminContactFragment();
                    break;
                case ADMINABOUT_FRAGMENT:
                    showAboutFragment();
                    break;
                case ADMINOPINION_FRAGMENT:
                    showAdminOpoinoinFragment();
                    break;
            }
        }
    };

    @Override
    protected int getContentViewResourseId() {
        return R.layout.adminmanage_layout;
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        if(intent.hasExtra("fragmentId")){
            fragmentIndex = intent.getIntExtra("fragmentId",ADMINCONTACT_FRAGMENT);
        }
        // Posting the index instead of calling the show method directly adds the fragment on a
        // later pass of the main message loop, after init has returned.
        handler.sendEmptyMessage(fragmentIndex);
    }


    public void showAdminContactFragment(){
        addToFragment(AdminContactFragment.class);
    }


    public  void showAboutFragment(){
        addToFragment(AboutAdminFragment.class);
    }

    public void showAdminOpoinoinFragment(){
        addToFragment(AdminOpinionFragment.class);
    }





    /**
     * Supplies the id of the container view in this layout for the base class's fragment handling.
     */
    @Override
    protected int getFragmentLayoutId() {
        return R.id.adminfragmentContainer;
    }
}
