/*
 * Shows the same saved "loginUsers" accounts as ChangeUserFragment, with delete buttons enabled,
 * and removes an account by saving the list without it and reloading. Storage, not loginsList,
 * decides what is shown: each delete writes to preferences first, and getUsers then rebuilds the
 * list from what was saved.
 */
package com.app.shenhao.screen.userset;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.adapter.ItemChangeUserAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.SharedPreferencesData;
import com.app.shenhao.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

public class DeleteUserFragment extends BaseFragment {
    EnjoyshopToolBar deleteUserToolbar;
    RecyclerView allUsersRv;

    UserManageActivity userManageActivity;

    List<UserBean> loginsList = new ArrayList<>();

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.deleteuser_layout;
    }

    @Override
    public void initView(View view) {
        userManageActivity = (UserManageActivity)getActivity();
        deleteUserToolbar = (EnjoyshopToolBar) view.findViewById(R.id.deleteUserToolbar);
        allUsersRv = (RecyclerView) view.findViewById(R.id.allUsersRv);
        deleteUserToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        allUsersRv.setLayoutManager(layoutManager);


        ItemChangeUserAdapter userAdapter = new ItemChangeUserAdapter(mContext,loginsList);
        // Unlike ChangeUserFragment, this adapter shows a delete control on each row.
        userAdapter.setShowDelete(true);
        userAdapter.setLoginUser(app.getUserInfo());

        allUsersRv.setAdapter(userAdapter);
        userAdapter.setChangeUserAdapterListener(new ItemChangeUserAdapter.ChangeUserAdapterListener() {
            @Override
            public void onDeleteUser( UserBean u,int position) {
                // Builds the kept list by username, not by position, so every saved entry with
                // that username is removed.
                List<UserBean> lists = new ArrayList<>();
                for(int i=0;i<loginsList.size();i++){
                    if(!loginsList.get(i).getUsername().equals(u.getUsername())){
                        lists.add(loginsList.get(i));
                    }
                }
                // The filtered list overwrites the stored one under the same key that
                // ChangeUserFragment reads from.
                SharedPreferencesData.getInstance(mContext).setLoginUserList("loginUsers",lists);
                // Reloading from storage makes the screen show exactly what was saved.
                getUsers();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        getUsers();
    }

    /**
     * Clears and refills loginsList in place, because the adapter was built over that same
     * instance.
     */
    private void getUsers(){
        List<UserBean> users = SharedPreferencesData.getInstance(mContext).getLoginUserList("loginUsers");
        loginsList.clear();
        loginsList.addAll(users);
        allUsersRv.getAdapter().notifyDataSetChanged();
    }
}
