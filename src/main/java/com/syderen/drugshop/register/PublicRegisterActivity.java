/*
 * Collects a phone number, an on-screen image captcha and a password entered twice, checks them
 * locally, then registers the account over HTTP and at once logs in with the credentials the
 * server returns. init wires up the toolbar, text fields and first captcha image, then
 * initListener attaches the click handlers. The register handler copies the four fields into
 * members, validates them in order and only then shows the loading dialog and sends the request. A
 * successful register-then-login chain opens RegisterCertification_Activity at its first step and
 * closes this screen. The toolbar back button, the hardware back key and the "already have an
 * account" link all go to LoginActivity instead.
 */
package com.syderen.drugshop.register;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CodeUtils;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.EditTextInputView;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.blankj.utilcode.util.RegexUtils;
import com.syderen.drugshop.callback.LoginCallback;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.login.LoginActivity;
import com.syderen.ylyt.drugshop.R;

import okhttp3.Call;

public class PublicRegisterActivity extends BaseActivity {

    private TbAdminBean adminBean;

    InputMethodManager imm;

    private EnjoyshopToolBar toolBar;

    /**
     * 欢迎注册界面
     */
    private TextView register_welTitle;//欢迎注册界面
    private TextView registerBtn;//注册按钮
    private TextView register_login;//已有账号，登陆
    private EditTextInputView register_phonetext;//手机号
    private EditTextInputView register_verCodeText;//验证码
    private EditTextInputView register_passcode1;//密码
    private EditTextInputView register_passcode2;//确认密码

    private ImageView verCodeImg;
    /**
     * The register handler compares input with verifiCode.getCode(), and createBitmap is called
     * again to draw a new image after a captcha mismatch or a tap on the image.
     */
    private CodeUtils verifiCode;//自定义验证码

    private String phoneNum;
    private String verCode;
    private String passcode1;
    private String passcode2;

    /**
     * Inclusive length bounds for the password: 6 and 20 characters pass, while a 5-character or
     * 21-character password gets the same 6-to-20 message.
     */
    private final int PASSWORDMIN = 6;
    private final int PASSWORDMAX = 20;


    @Override
    protected int getContentViewResourseId() {
        return R.layout.publicregister_layout;
    }

    @Override
    protected void init() {

        imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

        // Read once during init and used here only to choose the welcome title text.
        adminBean = app.getAdminBean();

        verifiCode = new CodeUtils(this);

        toolBar = findViewById(R.id.register_toolBar);
        toolBar.setTitleTextColor(Color.WHITE);
        toolBar.setTitle("用户注册");


        register_welTitle = findViewById(R.id.register_welTitle);
        registerBtn = findViewById(R.id.registerBtn);
        register_login = findViewById(R.id.register_login);
        register_phonetext = findViewById(R.id.register_phonetext);
        register_verCodeText = findViewById(R.id.register_verCodeText);
        register_passcode1 = findViewById(R.id.register_passcode1);
        register_passcode2 = findViewById(R.id.register_passcode2);

        verCodeImg = findViewById(R.id.verCodeImg);
        // The first captcha image is drawn during init, so there is a code to check against before
        // the user ever taps the image.
        verCodeImg.setImageBitmap(verifiCode.createBitmap());;
        if (adminBean != null)
            register_welTitle.setText("欢迎来到" + getResources().getString(R.string.app_name));
        else
            register_welTitle.setText("欢迎来到" + getResources().getString(R.string.app_name));
        initListener();
    }

    private void initListener() {
        // Tapping the image draws a fresh captcha, letting the user swap an unreadable one.
        verCodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verCodeImg.setImageBitmap(verifiCode.createBitmap());
            }
        });

        toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRegister();
            }
        });

        // Switches to the login screen without animation and finishes this one, so it leaves the
        // back stack.
        register_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublicRegisterActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                finish();
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Values are read fresh on every tap; the checks below run in order, stop at the
                // first failure and put the error only on that field.
                phoneNum = register_phonetext.getText().toString();
                verCode = register_verCodeText.getText().toString();
                passcode1 = register_passcode1.getText().toString();
                passcode2 = register_passcode2.getText().toString();

                if (TextUtils.isEmpty(phoneNum)){
                    register_phonetext.setError("请输入注册用的手机号");
                    return;
                }else if (!RegexUtils.isMobileExact(register_phonetext.getText())){
                    register_phonetext.setError("请输入正确的手机号");
                    return;
                }

                if (TextUtils.isEmpty(verCode)){
                    register_verCodeText.setError("请输入图形验证码");
                    return;
                }else if (!verCode.equalsIgnoreCase(verifiCode.getCode())){
                    register_verCodeText.setError("验证码输入不正确");
                    verCodeImg.setImageBitmap(verifiCode.createBitmap());
                    return;
                }

                if (TextUtils.isEmpty(passcode1)) {
                    register_passcode1.setError("请输入密码");
                    return;
                }else if (passcode1.length() < PASSWORDMIN || passcode1.length() > PASSWORDMAX) {
                    register_passcode1.setError("请输入6至20位的密码");
                    return;
                }

                if (TextUtils.isEmpty(passcode2)) {
                    register_passcode2.setError("请再次输入密码");
                    return;
                }else if (!passcode1.equals(passcode2)) {
                    register_passcode2.setError("请输入相同的密码");
                    return;
                }

                // The dialog stays up until one of the five callback branches below closes it, so
                // any new exit path must also call closeLoadingDialog.
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);

                // yqrUid and the basic company ID are read from the application object and sent
                // along with the phone number and password.
                int yqrUid = app.getYqrUid();
                HttpDataRequest.publicUserRegister(phoneNum, passcode1, app.getBasicCompanyID(), yqrUid, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String result, int backCode) {
                        JsonResultData httpReturnData = JSON.parseObject(result, JsonResultData.class);
                        // State 1 means the account was created; any other state shows the
                        // server's errmsg and leaves the form filled in for another try.
                        if (httpReturnData.getState() == 1) {

                            UserBean userData = JSON.parseObject(httpReturnData.getData(), UserBean.class);

                            String username = userData.getUsername();
                            // Login uses the username and password from the server response, with
                            // the password passed through CommonUtil.convertMD5 first, not the
                            // values typed into the form.
                            String md5Password = CommonUtil.convertMD5(userData.getPassword());

                            app.userLogin(mContext, username, md5Password, new LoginCallback() {
                                @Override
                                public void success(UserBean userData, String msg) {
                                    // Certification starts at MESSAGEFRAGMENT, the first of its
                                    // three steps; this screen then finishes so it is gone from
                                    // the back stack.
                                    RegisterCertification_Activity.actionStart(PublicRegisterActivity.this, RegisterCertification_Activity.MESSAGEFRAGMENT);
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    overridePendingTransition(0,0);
                                    finish();
                                }

                                @Override
                                public void failed(String msg) {
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void error(String error) {
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    Toast.makeText(mContext, "网络连接出问题了", Toast.LENGTH_LONG).show();
                                }
                            });

                        } else {
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                            Toast.makeText(PublicRegisterActivity.this, httpReturnData.getErrmsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int backCode) {
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        Toast.makeText(mContext, "网络连接出问题了", Toast.LENGTH_LONG).show();
                    }
                });

            }
        });
    }

    /**
     * 取消注册，退出
     */
    private void cancelRegister() {

        // Shared by the toolbar back button and the hardware back key: it opens login and closes
        // this screen without animation.
        Intent intent = new Intent(this,LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(0,0);
        finish();

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            //按下的如果是BACK
            cancelRegister();
            // Returning true consumes the back key so the default back handling does not also run;
            // all other keys go to the base class.
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    public void finish() {
        super.finish();
        // Every finish, including the ones in the handlers above, turns off the closing animation.
        overridePendingTransition(0,0);
    }
}
