/*
 * Lets a signed-in user change their password, then forces a fresh login. initView binds the
 * toolbar, the three password fields and the confirm button, then installs the listeners. The
 * confirm field's watcher flags a mismatch while the user types. The button runs its checks in a
 * fixed order (old, new and confirm not empty, new equals confirm, length within bounds) and stops
 * at the first failure. When every check passes it sends the user id with the old and new
 * passwords; success clears the stored user and restarts at the login screen, and failure shows
 * the server's message.
 */
package com.app.shenhao.screen.userset;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.baseframe.widget.SharedPreferencesData;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.screen.login.MainLoginActivity;
import com.syderen.ylyt.drugshop.R;

import okhttp3.Call;

public class UserFixPasswordFragment extends BaseFragment{
    EnjoyshopToolBar fixpassword_toolBar;
    EditText oldpassword,newpassword,passwordsure;
    TextView fixpwBtn_Sure;
    UserManageActivity userManageActivity;
    /**
     * Inclusive length bounds for the new password: 6 and 20 characters pass, while 5 or 21 are
     * rejected.
     */
    private final int PASSWORDMIN=6,PASSWORDMAX=20;
    @Override
    public void initView(View view) {
        userManageActivity=(UserManageActivity) getActivity();
        fixpassword_toolBar=view.findViewById(R.id.fixpassword_toolBar);
        oldpassword=view.findViewById(R.id.oldpassword);
        newpassword=view.findViewById(R.id.newpassword);
        passwordsure=view.findViewById(R.id.passwordsure);
        fixpwBtn_Sure=view.findViewById(R.id.fixpwBtn_Sure);
        initBtnListener();
    }

    private void initBtnListener() {
        fixpassword_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's left button goes back through BaseFragment's onBackPressed.
                onBackPressed();
            }
        });
        passwordsure.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit of the confirm field and compares it with the new-password
                // field as it is now. Editing the new password afterwards does not re-run this
                // check, which is why the button click compares the two again.
                if(!s.toString().equals(newpassword.getText().toString())){
                    passwordsure.setError("密码输入不一致");
                }
            }
        });
        fixpwBtn_Sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldpw=oldpassword.getText().toString();
                String newpw=newpassword.getText().toString();
                String surepw=passwordsure.getText().toString();
                if(TextUtils.isEmpty(oldpw)){
                    oldpassword.setError("请输入原密码");
                    return;
                }
                if(TextUtils.isEmpty(newpw)){
                    newpassword.setError("请输入新密码");
                    return;
                }
                if(TextUtils.isEmpty(surepw)){
                    passwordsure.setError("请再次输入新密码");
                    return;
                }
                // Final equality check, since the watcher above only reacts to edits in the
                // confirm field.
                if(!newpw.equals(surepw)){
                    passwordsure.setError("两次密码输入不一致");
                    return;
                }
                // The length is taken from the new-password field, whose text is newpw. For
                // example, "abc12" has length 5, which is below 6, so a toast is shown and nothing
                // is sent.
                if(newpassword.length()<PASSWORDMIN||newpassword.length()>PASSWORDMAX){
                    MyToast.show("请输入6至20位的密码");
                    return;
                }
                // The dialog opens before the request, and both callbacks below close it.
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
                HttpDataRequest.fixPassword(app.getUserInfo().getId(), oldpw, newpw, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int what) {
                        JsonResultData resultData= JSON.parseObject(response,JsonResultData.class);
                        // A state of 1 means the server accepted the change.
                        if(resultData.getState()==1){
                            Toast.makeText(mContext,"密码修改成功，请重新登录",Toast.LENGTH_LONG).show();
                            // Clears both the in-memory user and the saved copy, which is stored
                            // against the basic company ID, so the old session cannot be restored.
                            app.setUserInfo(null);
                            SharedPreferencesData.getInstance(mContext).saveUserInfo(null,app.getBasicCompanyID());
                            Intent intent=new Intent(userManageActivity, MainLoginActivity.class);
                            // NEW_TASK plus CLEAR_TASK drops the existing back stack, including
                            // UserManageActivity, so Back cannot return to signed-in screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            userManageActivity.startActivity(intent);
                        }else{
                            Toast.makeText(mContext,resultData.getErrmsg(),Toast.LENGTH_LONG).show();
                        }
                        // Runs after either branch's toast, so the dialog closes on success and on
                        // rejection alike.
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int what) {
                        // A network error only closes the dialog; no message is shown.
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.acountfixpassword_layout;
    }
}
