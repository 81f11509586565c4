/*
 * Runs the public sign-up screen. It draws a local image captcha and turns two character ranges of
 * the agreement text into links. On submit it checks the form fields in a fixed order, sends the
 * registration request and, on success, logs in with the credentials the server returns. It then
 * opens the certification flow at its first step. The captcha held in verifiCode is state shared
 * between the tap-to-refresh listener and the submit check, and the back key, the toolbar button
 * and the login link all return to the login screen without animation.
 */
package com.app.shenhao.screen.register;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.CodeUtils;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.widget.EditTextInputView;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.callback.LoginCallback;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.screen.agreement.WebAgreementActivity;
import com.app.shenhao.screen.login.MainLoginActivity;
import com.blankj.utilcode.util.RegexUtils;
import com.syderen.ylyt.drugshop.R;

import okhttp3.Call;

/**
 * 用户注册界面
 */

public class PublicRegisterActivity extends BaseActivity {

    InputMethodManager imm;
    private TbAdminBean adminBean;

    private EnjoyshopToolBar toolBar;
    private TextView register_welTitle,registerBtn,register_login;
    private EditTextInputView register_phonetext,register_verCodeText,register_passcode1,register_passcode2;
    private String phoneNum,verCode,passcode1,passcode2;
    private CheckBox xieyiCb;
    TextView agreenTv;
    private ImageView verCodeImg;
    /**
     * Draws the captcha image; the submit check compares the typed text against getCode, and the
     * image is redrawn on tap and after a wrong entry.
     */
    private CodeUtils verifiCode;//验证码
    /**
     * Inclusive bounds on password length: lengths 6 and 20 pass, 5 and 21 are rejected.
     */
    private final int PASSWORDMIN=6,PASSWORDMAX=20;//密码长度范围

    @Override
    protected int getContentViewResourseId() {
        return R.layout.publicregister_layout;
    }

    @Override
    protected void init() {

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        adminBean=app.getAdminBean();
        verifiCode=new CodeUtils(this);

        toolBar=findViewById(R.id.register_toolBar);
        toolBar.setTitleTextColor(Color.WHITE);
        toolBar.setTitle("用户注册");
        register_welTitle=findViewById(R.id.register_welTitle);
        registerBtn=findViewById(R.id.registerBtn);
        register_login=findViewById(R.id.register_login);
        register_phonetext=findViewById(R.id.register_phonetext);
        register_verCodeText=findViewById(R.id.register_verCodeText);
        register_passcode1=findViewById(R.id.register_passcode1);
        register_passcode2=findViewById(R.id.register_passcode2);
        verCodeImg=findViewById(R.id.verCodeImg);
        // Draws the first captcha during init, so there is an image to read before the first
        // submit.
        verCodeImg.setImageBitmap(verifiCode.createBitmap());
        if (adminBean!=null){
            register_welTitle.setText("欢迎来到"+app.getAppName());
        }else {
            register_welTitle.setText("欢迎来到"+app.getAppName());
        }
        xieyiCb=findViewById(R.id.xieyiCb);
        agreenTv=findViewById(R.id.agreenTv);
        xieyiCb.setChecked(false);
        // The spans below use fixed character offsets into the layout's agreement text: 7 to 10
        // become the user-agreement link and 12 to 15 the privacy link (end index exclusive).
        // Editing that string means updating these numbers.
        SpannableString ss = new SpannableString(agreenTv.getText().toString());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent=new Intent(PublicRegisterActivity.this, WebAgreementActivity.class);
                // The "viewIndex" extra tells WebAgreementActivity which document to show; the
                // privacy span below sends AGREEMENT_PRIVATY instead.
                intent.putExtra("viewIndex",WebAgreementActivity.AGREEMENT_USER);
                startActivity(intent);
            }
        };
        ss.setSpan(clickableSpan, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent=new Intent(PublicRegisterActivity.this, WebAgreementActivity.class);
                intent.putExtra("viewIndex",WebAgreementActivity.AGREEMENT_PRIVATY);
                startActivity(intent);
            }
        };
        ss.setSpan(clickableSpanPrivacy, 12, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreenTv.setText(ss);
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans.
        agreenTv.setMovementMethod(LinkMovementMethod.getInstance());

        initListener();
    }

    private void initListener(){
        verCodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image replaces the captcha, so any text already typed for the old
                // image will fail the check.
                verCodeImg.setImageBitmap(verifiCode.createBitmap());
            }
        });
        toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRegister();
            }
        });
        register_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after opening login keeps this form off the back stack.
                startActivity(new Intent(PublicRegisterActivity.this,MainLoginActivity.class));
                overridePendingTransition(0, 0);
                finish();
            }
        });
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are read fresh into the instance fields on each tap. Each check sets an
                // error on its own field and returns, so only the first problem in this order is
                // reported.
                phoneNum=register_phonetext.getText().toString();
                verCode=register_verCodeText.getText().toString();
                passcode1=register_passcode1.getText().toString();
                passcode2=register_passcode2.getText().toString();
                if (TextUtils.isEmpty(phoneNum))
                {
                    register_phonetext.setError("请输入注册用的手机号");
                    return;
                }
                //简单匹配手机号合法性
                if (!RegexUtils.isMobileSimple(register_phonetext.getText())) {
                    register_phonetext.setError("请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(verCode))
                {
                    register_verCodeText.setError("请输入图形验证码");
                    return;
                }
                // Case-insensitive, so "ab12" matches "AB12". A wrong entry also redraws the
                // image, forcing a new read.
                if (!verCode.equalsIgnoreCase(verifiCode.getCode())){//验证码校验
                    register_verCodeText.setError("验证码输入不正确");
                    verCodeImg.setImageBitmap(verifiCode.createBitmap());
                    return;
                }
                if (TextUtils.isEmpty(passcode1))
                {
                    register_passcode1.setError("请输入密码");
                    return;
                }
                // Checked only after the empty check, so an empty field gets the "enter password"
                // message rather than the length message.
                if(passcode1.length()<PASSWORDMIN||passcode1.length()>PASSWORDMAX){
                    register_passcode1.setError("请输入6至20位的密码");
                    return;
                }
                if (TextUtils.isEmpty(passcode2))
                {
                    register_passcode2.setError("请再次输入密码");
                    return;
                }
                // Exact, case-sensitive comparison. passcode2 needs no length check of its own,
                // since equality with passcode1 already implies the 6 to 20 range.
                if(!passcode1.equals(passcode2)){
                    register_passcode2.setError("请输入相同的密码");
                    return;
                }

                // The checkbox is checked last and starts unchecked in init, so a form with valid
                // fields still needs this tick.
                if (!xieyiCb.isChecked()){
                    Toast.makeText(mContext,"请勾选同意用户协议和隐私协议",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loading dialog stays up across both network round trips, register then
                // login, and every exit path below closes it.
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
                int yqrUid=app.getYqrUid();//邀请人UID
                // Sends the phone, the first password, the app's company ID and the inviter UID.
                HttpDataRequest.publicUserRegister(phoneNum, passcode1, app.getBasicCompanyID(), yqrUid, new HttpRequestManage.httpCallback() {
                    @Override
                    public void error(Call call, Exception e, int id) {
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        Toast.makeText(mContext,"网络连接出问题了",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void success(String response, int id) {
                        JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                        // State 1 means registration succeeded; any other state shows the server's
                        // errmsg and leaves the form as filled in.
                        if (result.getState() == 1) {
                            // Login uses the username and password from the server's reply, with
                            // the password passed through CommonUtil.convertMD5, not the values
                            // typed into the form.
                            UserBean userBean = JSON.parseObject(result.getData(), UserBean.class);
                            String username=userBean.getUsername();
                            String md5Password= CommonUtil.convertMD5(userBean.getPassword());
                            app.userLogin(mContext, username, md5Password, new LoginCallback() {
                                @Override
                                public void success(UserBean userBean, String password) {
                                    // Opens certification at step 0
                                    // (RegisterCertification_Activity.MESSAGEFRAGMENT) and
                                    // finishes this screen, so back from certification does not
                                    // return to the form.
                                    RegisterCertification_Activity.actionStart(PublicRegisterActivity.this,0);
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    overridePendingTransition(0, 0);
                                    finish();
                                }

                                @Override
                                public void failed(String tips) {
                                    // Registration has already succeeded at this point, but the
                                    // user stays on the form with the tip shown.
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    Toast.makeText(mContext,tips, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void error(String tip) {
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    Toast.makeText(mContext,"网络连接出问题了",Toast.LENGTH_LONG).show();
                                }

                            });
                        } else {
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                            Toast.makeText(PublicRegisterActivity.this,result.getErrmsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared by the toolbar back button and the hardware back key.
     */
    private void cancelRegister(){
        startActivity(new Intent(PublicRegisterActivity.this,MainLoginActivity.class));
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back key, so the default back handling never runs
                // for it; other keys fall through to super.
                cancelRegister();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Turns off the exit animation for every finish call on this screen.
        super.finish();
        overridePendingTransition(0, 0);
    }
}
