/*
 * Shows the current user's account details: name, username and an optional mailbox. A toolbar back
 * button is provided, and a password row asks the host activity to open the password change
 * screen.
 */
package com.app.shenhao.screen.userset;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.data.UserBean;
import com.syderen.ylyt.drugshop.R;

public class UserAcountFragment extends BaseFragment {
    EnjoyshopToolBar acountset_toolBar;
    TextView acountset_name;
    TextView acountset_phone;
    LinearLayout acountset_passwordLy;
    /**
     * Set by casting getActivity() in initView; the host must be UserManageActivity or the cast
     * throws.
     */
    UserManageActivity userManageActivity;
    TextView acountset_mail;
    LinearLayout mailLy;

    @Override
    public void initView(View view) {
        userManageActivity=((UserManageActivity)getActivity());
        acountset_toolBar=(EnjoyshopToolBar)view.findViewById(R.id.acountset_toolBar);
        acountset_name=(TextView)view.findViewById(R.id.acountset_name);
        acountset_phone=(TextView)view.findViewById(R.id.acountset_phone);
        acountset_passwordLy=(LinearLayout)view.findViewById(R.id.acountset_passwordLy);
        acountset_mail=(TextView)view.findViewById(R.id.acountset_mail);
        mailLy=(LinearLayout)view.findViewById(R.id.mailLy);
        // The mailbox row starts hidden, and initData reveals it only when the user has a
        // non-empty mailbox.
        mailLy.setVisibility(View.GONE);
        initBtnListener();
    }

    private void initBtnListener(){
        acountset_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Tapping the password row hands navigation to the host activity.
        acountset_passwordLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //进入修改密码fragment
                userManageActivity.showFixPasswordFragment();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
       UserBean user=app.getUserInfo();
       // With no user info, the text views keep their layout defaults and the mailbox row stays
       // hidden.
       if(user!=null){
           acountset_name.setText(user.getFullname());
           // The username is what fills the phone field.
           acountset_phone.setText(user.getUsername());
           if(!TextUtils.isEmpty(user.getMailbox())){
               acountset_mail.setText(user.getMailbox());
               mailLy.setVisibility(View.VISIBLE);
           }
       }
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.acountset_layout;
    }
}
