/*
 * Hosts the user-related fragments in one container and picks the first one from an integer given
 * by the caller. actionStart stores the index as the "fragmentId" extra, init reads it and posts
 * it to a Handler, and the Handler maps it to one of the show methods. Each show method passes a
 * fragment class to the base class's addToFragment. Fragments call these public methods directly
 * to move between screens, and activity results are passed on to the current fragment.
 */
package com.syderen.drugshop.userset;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.app.baseframe.base.BaseActivity;
import com.syderen.ylyt.drugshop.R;

/**
 * 用户管理
 */
public class UserManageActivity extends BaseActivity {
    /**
     * These indices are the values of the "fragmentId" extra and the message codes used by the
     * Handler below.
     */
    public final static int FRAGMENT_USERSET = 0;
    public final static int FRAGMENT_USERINFO = 1;
    public final static int FRAGMENT_REQUESTION = 2;
    public final static int FRAGMENT_ABOUT = 3;
    public final static int FRAGMENT_AGREEMENT = 4;
    public final static int FRAGMENT_ACOUNT = 5;
    public final static int FRAGMENT_FIXPASSWORD = 6;
    public final static int FRAGMENT_FAVORITE = 7;
    public final static int FRAGMENT_BROWSE = 8;
    public final static int FRAGMENT_CHANGELOGIN = 9;
    public final static int FRAGMENT_LOGOFF = 10;
    public final static int FRAGMENT_CERTIFICATE = 11;



    /**
     * Starts at 0, so a launch without the extra opens the settings fragment.
     */
    private int selectIndex = 0;
    /**
     * The given index picks the first fragment; for example, FRAGMENT_USERINFO (1) opens the
     * profile screen.
     */
    public static void actionStart(Activity context,int fragmentId){
        Intent intent = new Intent(context,UserManageActivity.class);
        intent.putExtra("fragmentId",fragmentId);
        context.startActivity(intent);
    }
    @Override
    protected int getContentViewResourseId() {
        return R.layout.usermanage_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.userfragmentContainer;
    }

    @Override
    protected void init() {
        app.addActivity(this);
        // Without the extra, selectIndex keeps 0; getIntExtra also falls back to 0.
        if (getIntent().hasExtra("fragmentId")){
            selectIndex = getIntent().getIntExtra("fragmentId",0);
        }
        // Posting the index defers adding the fragment until the message loop handles it, after
        // init returns.
        handler.sendEmptyMessage(selectIndex);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int index = msg.what;
            // Only the six indices in the cases below add a fragment; 2, 3, 4, 6, 9 and 10 match
            // no case, so nothing is added for them.
            switch (index){
                case FRAGMENT_USERSET:
                    showUserSetFragment();
                    break;
                case FRAGMENT_USERINFO:
                    showUserInfoFragment();
                    break;
                case FRAGMENT_FAVORITE:
                    showFavoriteFragment();
                    break;
                case FRAGMENT_BROWSE:
                    showBrowseFragment();
                    break;
                case FRAGMENT_ACOUNT:
                    showAcountInfoFragment();
                    break;
                case FRAGMENT_CERTIFICATE:
                    showCertification();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arrive at the activity first; forwarding them lets the current fragment, such as
        // UserInfoFragment, handle camera and album results.
        getNowFragment().onActivityResult(requestCode, resultCode, data);
    }

    public void showUserSetFragment(){
        this.addToFragment(UserSetFragment.class);
    }

    public void showUserInfoFragment(){
        this.addToFragment(UserInfoFragment.class);
    }

    public void showAcountInfoFragment(){
        this.addToFragment(UserAcountFragment.class);
    }

    public void showFixPasswordFragment(){
        this.addToFragment(UserFixPasswordFragment.class);
    }

    public void showFavoriteFragment(){
        this.addToFragment(FavoriteCenterFragment.class);
    }
    public void showBrowseFragment(){
        this.addToFragment(BrowseLogFragment.class);
    }

    public void showLogoffFragment(){
        this.addToFragment(UserLogOffFragment.class);
    }

    public void showChangeLogin(){
        this.addToFragment(ChangeUserFragment.class);
    }
    public void showDeleteLoginUser(){
        this.addToFragment(DeleteUserFragment.class);
    }

    public void showCertification(){
        this.addToFragment(UserCertificateFragment.class);
    }
}
