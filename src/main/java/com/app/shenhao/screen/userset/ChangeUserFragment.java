/*
 * Lists the accounts saved under the "loginUsers" preference key and switches the app to another
 * account by logging in again with that account's stored password. The list is reloaded from
 * storage in initData and again each time the fragment is shown, so changes that
 * DeleteUserFragment makes to the same saved list appear here. A successful switch opens the home
 * screen or the registration-state screen and finishes the host activity. The other buttons open
 * the login screen or pass the delete-all request to UserManageActivity.
 */
package com.app.shenhao.screen.userset;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.adapter.ItemChangeUserAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.SharedPreferencesData;
import com.app.shenhao.callback.LoginCallback;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.screen.home.MainActivity;
import com.app.shenhao.screen.login.MainLoginActivity;
import com.app.shenhao.screen.register.RegisterState_Activity;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

public class ChangeUserFragment extends BaseFragment {

    EnjoyshopToolBar changeUserToolbar;
    RecyclerView loginUsersRv;
    LinearLayout addAccountLy;
    TextView deleteAllLogins;

    UserManageActivity userManageActivity;

    /**
     * Filled only by getUsers from preferences; it is the same instance passed to the adapter, so
     * it is cleared and refilled rather than replaced.
     */
    List<UserBean> loginsList = new ArrayList<>();

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.changeuser_layout;
    }

    @Override
    public void initView(View view) {
        userManageActivity = (UserManageActivity)getActivity();
        changeUserToolbar = (EnjoyshopToolBar) view.findViewById(R.id.changeUserToolbar);
        loginUsersRv = (RecyclerView) view.findViewById(R.id.loginUsersRv);
        addAccountLy = (LinearLayout) view.findViewById(R.id.addAccountLy);
        deleteAllLogins = (TextView) view.findViewById(R.id.deleteAllLogins);
        changeUserToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        loginUsersRv.setLayoutManager(layoutManager);


        ItemChangeUserAdapter userAdapter = new ItemChangeUserAdapter(mContext,loginsList);
        // Passes the logged-in user to the adapter so it can compare rows against the current
        // account.
        userAdapter.setLoginUser(app.getUserInfo());

        loginUsersRv.setAdapter(userAdapter);
        userAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object object, int position) {
                UserBean loginU = loginsList.get(position);
                // Tapping the account that is already logged in does nothing; accounts are matched
                // by username.
                if(!loginU.getUsername().equals(app.getUserInfo().getUsername())){

                    // The stored password goes through CommonUtil.convertMD5 before being passed
                    // to app.userLogin.
                    String password= CommonUtil.convertMD5(loginU.getPassword());
                    app.userLogin(mContext, loginU.getUsername(), password, new LoginCallback(){
                        @Override
                        public void success(UserBean u, String passWord) {
                            // Only an audittype of 1 goes to the home screen; every other value
                            // goes to the registration-state screen.
                            if(u.getAudittype()==1){
                                Intent homeI = new Intent(userManageActivity, MainActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes every existing
                                // activity in the task, so Back cannot return to screens opened
                                // under the previous account.
                                homeI.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(homeI);
                                // A transition of 0,0 turns off the switch animation before the
                                // host activity is finished.
                                userManageActivity.overridePendingTransition(0,0);
                                userManageActivity.finish();
                            }else{
                                Intent registerLoginI = new Intent(userManageActivity,RegisterState_Activity.class);
                                startActivity(registerLoginI);
                                userManageActivity.overridePendingTransition(0,0);
                                userManageActivity.finish();
                            }

                        }

                        @Override
                        public void failed(String state) {
                            Toast.makeText(mContext,state,Toast.LENGTH_SHORT).show();
                            // On a failed login, the login screen is opened on top of the host
                            // activity, which stays open.
                            Intent loginI = new Intent(userManageActivity,MainLoginActivity.class);
                            userManageActivity.startActivity(loginI);
                        }

                        @Override
                        public void error(String error) {
                            // On an error, only a toast is shown and the user stays on this
                            // screen.
                            Toast.makeText(mContext,"网站升级维护中，请稍后再试！",Toast.LENGTH_LONG).show();
                        }
                    });

                }
            }
        });

        addAccountLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginI = new Intent(userManageActivity, MainLoginActivity.class);
                userManageActivity.startActivity(loginI);
            }
        });

        deleteAllLogins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete-all is passed to the host activity instead of being handled here.
                userManageActivity.showDeleteLoginUser();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads whenever the fragment becomes visible again, since the saved list may have
        // changed while it was hidden.
        if(!hidden){
            getUsers();
        }
    }

    @Override
    public void initData() {
        super.initData();
        getUsers();
    }

    /**
     * Replaces loginsList's contents with the saved list and redraws; the adapter must already be
     * set, so this runs only after initView.
     */
    private void getUsers(){
        List<UserBean> users = SharedPreferencesData.getInstance(mContext).getLoginUserList("loginUsers");
        loginsList.clear();
        loginsList.addAll(users);
        loginUsersRv.getAdapter().notifyDataSetChanged();
    }
}
