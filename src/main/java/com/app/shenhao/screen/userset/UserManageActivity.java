/*
 * Hosts the user-settings screens as fragments swapped into one container. Callers launch it
 * through actionStart with a screen index and optionally a UserBean, both carried as intent
 * extras. init reads those extras and posts the index to the handler, which maps it to one of the
 * show methods. Each show method hands a fragment class, sometimes with a bundle holding the user,
 * to addToFragment. Fragments call the show methods directly to move between screens, and activity
 * results are forwarded to the current fragment.
 */
package com.app.shenhao.screen.userset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.data.UserBean;
import com.syderen.ylyt.drugshop.R;

public class UserManageActivity extends BaseActivity{

    public static final int FRAGMENT_USERSET = 0x00;        //个人设置面板
    public static final int FRAGMENT_USERINFO = 0x01;       //用户个人信息维护
    public static final int FRAGMENT_REQUESTION = 0x02;     //投诉建议
    public static final int FRAGMENT_ABOUT = 0x03;          //关于我们
    public static final int FRAGMENT_AGREEMENT = 0x04;      //服务协议
    public static final int FRAGMENT_ACOUNT = 0x05;         //我的账户
    public static final int FRAGMENT_FIXPASSWORD = 0x06;    //修改登录密码
    public static final int FRAGMENT_FAVORITE = 0x07;       //收藏中心
    public static final int FRAGMENT_BROWSE = 0x08;         //浏览记录
    public static final int FRAGMENT_CHANGELOGIN = 0x09;    //切换账号
    public static final int FRAGMENT_LOGOFF = 0x0A;         //注销登录
    public static final int FRAGMENT_CERTIFICATE = 0x0B;    //资质认证
    public static final int FRAGMENT_INVOICELIST = 0x0C;    //开票资料
    public static final int FRAGMENT_ZIZHI = 0x0D;          //查看公司资质

    /**
     * Stays at the settings panel (0x00) when the launch intent has no "fragmentId" extra.
     */
    private int selectIndex = FRAGMENT_USERSET;

    /**
     * Null unless the three-argument actionStart was used; it is passed on to the invoice-list and
     * qualification fragments.
     */
    private UserBean user;

    /**
     * Created while the activity is constructed, so it is bound to that thread's Looper; the
     * message posted by init is handled on a later pass of the loop, not inside init itself.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is the screen index, e.g. 0x0C reaches showInvoiceDataList; only the
            // indices listed here choose a fragment at startup.
            switch (msg.what){
                case FRAGMENT_USERSET:
                    showUserSetFragment();
                    break;
                case FRAGMENT_USERINFO:
                    showUserInfoFragment();
                    break;
                case FRAGMENT_ACOUNT:
                    showAcountInfoFragment();
                    break;
                case FRAGMENT_BROWSE:
                    showBrowseFragment();
                    break;
                case FRAGMENT_FAVORITE:
                    showFavoriteFragment();
                    break;
                case FRAGMENT_CERTIFICATE:
                    showCertification();
                    break;
                case FRAGMENT_INVOICELIST:
                    showInvoiceDataList();
                    break;
                case FRAGMENT_ZIZHI:
                    showUserZizhifFragment();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getContentViewResourseId() {
        return R.layout.usermanage_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.userfragmentContainer;
    }

    /**
     * 启动APP个人信息页面
     */
    public static void actionStart(Activity context, int sIndex) {
        Intent intent = new Intent(context, UserManageActivity.class);
        // The key must match the one init reads back with hasExtra and getIntExtra.
        intent.putExtra("fragmentId", sIndex);
        context.startActivity(intent);
    }
    /**
     * Same launch, plus the user; putSerializable in the show methods requires UserBean to be
     * Serializable, so this resolves to the Serializable putExtra overload.
     */
    public static void actionStart(Activity context, int sIndex,UserBean user) {
        Intent intent = new Intent(context, UserManageActivity.class);
        intent.putExtra("fragmentId", sIndex);
        intent.putExtra("user",user);
        context.startActivity(intent);
    }

    @Override
    protected void init() {

        // hasExtra guards the read, so a missing extra leaves selectIndex at its default.
        if(getIntent().hasExtra("fragmentId"))
            selectIndex = getIntent().getIntExtra("fragmentId",FRAGMENT_USERSET);
        if(getIntent().hasExtra("user")) {
            // Read with getSerializableExtra and cast back, matching how actionStart stored it.
            user = (UserBean) getIntent().getSerializableExtra("user");
        }
        // Posts the index instead of calling a show method directly, so the fragment is added
        // after init returns.
        handler.sendEmptyMessage(selectIndex);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to whatever fragment getNowFragment returns, so a fragment that
        // started an activity for a result receives it.
        getNowFragment().onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Each show method replaces the container content through addToFragment; UserSetFragment calls
     * showChangeLogin and showLogoffFragment directly.
     */
    public void showUserSetFragment() {
        addToFragment(UserSetFragment.class);
    }

    public void showUserInfoFragment() {
        addToFragment(UserInfoFragment.class);
    }
    public void showAcountInfoFragment() {
        addToFragment(UserAcountFragment.class);
    }
    public void showFixPasswordFragment() {
        addToFragment(UserFixPasswordFragment.class);
    }
    public void showFavoriteFragment() {
        addToFragment(FavoriteCenterFragment.class);
    }
    public void showBrowseFragment() {
        addToFragment(BrowseLogFragment.class);
    }
    public void showLogoffFragment() {
        addToFragment(UserLogOffFragment.class);
    }
    public void showChangeLogin() {
        addToFragment(ChangeUserFragment.class);
    }
    public void showDeleteLoginUser() {
        addToFragment(DeleteUserFragment.class);
    }
    public void showCertification() {
        addToFragment(UserCertificateFragment.class);
    }

    public void showInvoiceDataList() {
        // The user goes in under the key "user"; it is null when the activity was started without
        // one.
        Bundle bundle = new Bundle();
        bundle.putSerializable("user",user);
        addToFragment(InvoiceListFragment.class,bundle);
    }

    public void showUserZizhifFragment() {
        // UserZizhiFragment reads the "user" key from its arguments and only loads data when a
        // bundle is present, which this method always supplies.
        Bundle bundle = new Bundle();
        bundle.putSerializable("user",user);
        addToFragment(UserZizhiFragment.class,bundle);
    }
}
