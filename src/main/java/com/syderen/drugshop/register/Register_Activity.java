/*
 * Runs the user registration screen. A config flag picks between an SMS code sent by the server
 * and an image code drawn on the device, and the company and its salesman list come from the app's
 * admin record. On submit the fields are checked in a fixed order, then the account is registered.
 * The returned credentials are used to log in at once, and the certification screen opens.
 * Callbacks and listeners share state through fields: the SMS callback stores the code the submit
 * check compares against, and the salesman popup sets the id the register request sends.
 */
package com.syderen.drugshop.register;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CodeUtils;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.widget.CountDownTimerView;
import com.app.baseframe.widget.EditTextInputView;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.SharedPreferencesData;
import com.blankj.utilcode.util.RegexUtils;
import com.syderen.drugshop.callback.LoginCallback;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.SendMessageResult;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.TbUsers;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.login.LoginActivity;
import com.syderen.ylyt.drugshop.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Register_Activity extends BaseActivity {
    /**
     * Inclusive password length bounds used by the register check: 6 to 20 characters are
     * accepted.
     */
    private final int PASSWORDMIN = 6;
    private final int PASSWORDMAX = 20;
    /**
     * Preference key under which saveAcountUserName keeps a JSON array of account names.
     */
    private final String USERNAMEDATA = "UserName";
    private EnjoyshopToolBar toolBar;

    /**
     * Reference to this activity, used as the Toast context inside the SMS callbacks, where a bare
     * this would be the anonymous callback.
     */
    Register_Activity activity;

    private EditTextInputView register_phonetext;
    private EditTextInputView register_verCodeText;
    private EditTextInputView register_passcode1;
    private EditTextInputView register_passcode2;
    private TextView register_login;

    private ImageView verCodeImg;
    /**
     * Draws the image code; getCode is compared against the typed code, and each createBitmap call
     * gives a new image whose code replaces the old one.
     */
    private CodeUtils verifiCode;

    /**
     * These four fields are filled from the inputs on each register tap, just before validation.
     */
    private String phoneNum;
    private String verCode;
    private String passcode1;
    private String passcode2;

    // 获取验证码
    private TextView sendSms_getCodeTv;
    // 倒计时
    private TextView sendSms_time;
    // 输入短信验证码
    private EditText sendSms_codeEt;
    // 是否发送短信注册
    boolean sendSms;
    // 发送验证码返回的验证码
    private String sendCodeString;
    // 计时器背景框
    private LinearLayout sengTimeLy;
    // 发送验证码框
    private LinearLayout smsCodeLy;
    // 图片验证码框
    private LinearLayout imageCodeLy;

    private EditText register_companyName;
    private String companyName;
    private TextView register_welTitle;
    private TextView registerBtn;

    private ImageView bussinessmanTip;
    private EditText bussinessmanNameET;

    /**
     * True while the salesman popup is open, so a second tap on the name field does not stack
     * another popup.
     */
    private boolean isShowNameList;

    /**
     * Parallel lists filled by initData: index i in both lists is the same salesman, and the popup
     * relies on that to map a picked row to its uid.
     */
    private List<String> salesmanNameList = new ArrayList<>();
    private List<Integer> salesmanUidList = new ArrayList<>();

    /**
     * Uid of the chosen salesman; 0 means none chosen, and the register tap refuses to continue
     * while it is 0.
     */
    private int bussineeId=0;

    private String bussinessName;

    /**
     * Taken from the app in init; when null, no salesman list is loaded and SMS sending is
     * refused.
     */
    private TbAdminBean adminBean;

    /**
     * Kept so onDestroy can cancel a countdown still running.
     */
    private CountDownTimerView timer;

    @Override
    protected void init() {
        activity = this;

        // Used by the salesman tip and name field listeners to hide the soft keyboard before
        // showing a dialog or popup.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        adminBean = app.getAdminBean();

        // A missing key counts as "false"; Boolean.parseBoolean gives true only for "true" in any
        // letter case, so "yes" or "1" leave the image code mode on.
        sendSms = Boolean.parseBoolean(app.getAppConfigMapList().containsKey("registersendsms")?(String) app.getAppConfigMapList().get("registersendsms"):"false");

        verifiCode = new CodeUtils(this);

        toolBar = (EnjoyshopToolBar) findViewById(R.id.register_toolBar);
        toolBar.setTitleTextColor(Color.WHITE);
        toolBar.setTitle("用户注册");

        register_welTitle = (TextView) findViewById(R.id.register_welTitle);

        registerBtn = (TextView) findViewById(R.id.registerBtn);

        register_login = (TextView) findViewById(R.id.register_login);

        register_phonetext = (EditTextInputView) findViewById(R.id.register_phonetext);
        register_verCodeText = (EditTextInputView) findViewById(R.id.register_verCodeText);
        register_passcode1 = (EditTextInputView) findViewById(R.id.register_passcode1);
        register_passcode2 = (EditTextInputView) findViewById(R.id.register_passcode2);

        smsCodeLy = (LinearLayout) findViewById(R.id.smsCodeLy);
        imageCodeLy = (LinearLayout) findViewById(R.id.imageCodeLy);

        // Only one verification input is visible, matching the branch the register tap will check.
        if (sendSms) {
            smsCodeLy.setVisibility(View.VISIBLE);
            imageCodeLy.setVisibility(View.GONE);
        } else {
            smsCodeLy.setVisibility(View.GONE);
            imageCodeLy.setVisibility(View.VISIBLE);
        }

        verCodeImg = (ImageView) findViewById(R.id.verCodeImg);
        // Draws the first image code so one is ready before any tap.
        verCodeImg.setImageBitmap(verifiCode.createBitmap());

        sendSms_codeEt = (EditText) findViewById(R.id.sendSms_codeEt);
        sendSms_getCodeTv = (TextView) findViewById(R.id.sendSms_getCodeTv);
        // Start state: the "get code" button is shown and the countdown box hidden; the SMS
        // success callback and timeFinish swap them.
        sendSms_getCodeTv.setVisibility(View.VISIBLE);
        sengTimeLy = (LinearLayout) findViewById(R.id.sengTimeLy);
        sengTimeLy.setVisibility(View.GONE);
        sendSms_time = (TextView) findViewById(R.id.sendSms_time);

        register_companyName = (EditText) findViewById(R.id.register_companyName);

        // Both branches set the same title. The company name comes from the admin record when
        // there is one, else from a string resource, and the field is made non-focusable so the
        // user cannot edit it.
        if(adminBean!=null){
            register_welTitle.setText("欢迎来到"+getResources().getString(R.string.app_name));
            register_companyName.setText(adminBean.getFullname());
            register_companyName.setFocusable(false);
        }else{
            register_welTitle.setText("欢迎来到"+getResources().getString(R.string.app_name));
            register_companyName.setText(getResources().getString(R.string.companyName));
            register_companyName.setFocusable(false);
        }

        bussinessmanTip = (ImageView) findViewById(R.id.bussinessmanTip);
        bussinessmanNameET = (EditText) findViewById(R.id.bussinessmanNameET);
        // With no input type and no focus, tapping does not raise a keyboard; the click listener
        // opens the salesman list instead.
        bussinessmanNameET.setInputType(InputType.TYPE_NULL);
        bussinessmanNameET.setFocusable(false);

        initData();

        initListener();
    }

    private void initData() {
        // Without an admin record there is no id to ask for, so the lists stay empty and the popup
        // shows no rows.
        if(adminBean==null){
            return;
        }

        // Cleared first so calling this again does not duplicate entries.
        salesmanNameList.clear();
        salesmanUidList.clear();

        HttpDataRequest.getSalesmanList(adminBean.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData json = JSON.parseObject(response, JsonResultData.class);
                // Only state 1 fills the lists; any other state leaves them empty without a
                // message.
                if(json.getState() ==1){
                    List<TbUsers> userList=JSON.parseArray(json.getData(),TbUsers.class);

                    for (TbUsers user :userList){
                        salesmanNameList.add(user.getNickname());
                        salesmanUidList.add(user.getUid());
                    }
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
                Logger.e("e==" + e.getMessage());
                Toast.makeText(mContext, "获取业务员列表失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    InputMethodManager imm;

    private void initListener() {
        sendSms_getCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone is checked for emptiness and then for an exact mobile-number pattern
                // before any request is made.
                if (TextUtils.isEmpty(register_phonetext.getText())) {
                    MyToast.show("请输入手机号");
                    return;
                }

                if (!RegexUtils.isMobileExact(register_phonetext.getText())) {
                    MyToast.show("请输入正确的手机号");
                    return;
                }

                //发送验证码
                String phone = register_phonetext.getText().toString();
                // 选择短信APP
                String  tencentMessage_app = (String) app.getAppConfigMapList().get("tencentMessage_app");

                // Checked after the phone so that input errors are reported first; the request
                // needs the admin id.
                if (adminBean == null) {
                    MyToast.show("获取公司信息失败，请稍后重试");
                    return;
                }

                HttpDataRequest.sendSmsCodeRegister(adminBean.getId(),phone, tencentMessage_app, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int id) {
                        // 返回内容含验证码，不写入日志
                        Logger.e("response received");
                        JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                        // The data payload is parsed before the state is checked, because the
                        // failure branch also reads the send result from it.
                        SendMessageResult messageResult = JSON.parseObject(jsonResultData.getData(), SendMessageResult.class);
                        if (jsonResultData.getState() == 1) {
                            // Stored for the register tap, which compares it with the trimmed user
                            // input.
                            sendCodeString = messageResult.getVerificationCode();
                            sendSms_getCodeTv.setVisibility(View.GONE);
                            // 60 * 1000 = 60000 ms, a one-minute countdown during which the button
                            // stays hidden, so no new code can be requested.
                            startTime(60 * 1000);
                            sengTimeLy.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(activity, "发送短信失败" + messageResult.getSendResult(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        Logger.e("e==" + e.getMessage());
                        Toast.makeText(activity, "服务器更新中，请稍后！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        bussinessmanTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard, then shows a title-less dialog built from the tip layout; it
                // closes by the dialog's normal dismissal.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                final Dialog dialog = new Dialog(mContext);
                dialog.getWindow();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.alertmessage_layout);
                dialog.show();
            }
        });

        bussinessmanNameET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // The flag is cleared by the popup's dismiss listener, so the list can be opened
                // again after it closes.
                if (!isShowNameList) {
                    showListPopulWindow(bussinessmanNameET);
                }
            }
        });

        // 验证码
        verCodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new image makes the previous code invalid, since the register check compares
                // against the current code only.
                verCodeImg.setImageBitmap(verifiCode.createBitmap());
            }
        });

        toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelRegister();
            }
        });

        //已有账号？点击登录
        register_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same navigation as cancelRegister: open login with no transition and close this
                // screen.
                startActivity(new Intent(Register_Activity.this, LoginActivity.class));
                overridePendingTransition(0, 0);
                finish();
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All inputs are read again on each tap, so edits made after a failed attempt are
                // used.
                phoneNum = register_phonetext.getText().toString();
                verCode = register_verCodeText.getText().toString();
                passcode1 = register_passcode1.getText().toString();
                passcode2 = register_passcode2.getText().toString();
                companyName = register_companyName.getText().toString();

                // Checks run in order: phone, verification code, password, confirmation, salesman.
                // The first failure shows its message and stops, so later fields are not checked.
                if (TextUtils.isEmpty(phoneNum)) {
                    register_phonetext.setError("请输入注册用的手机号");
                    return;
                }

                if (!RegexUtils.isMobileExact(register_phonetext.getText())) {
                    register_phonetext.setError("请输入正确的手机号");
                    return;
                }

                if (sendSms) {  //发送短信验证码
                    if (TextUtils.isEmpty(sendSms_codeEt.getText())) {
                        MyToast.show("请输入验证码");
                        return;
                    }
                    // Spaces are removed from the input before comparing. Before any code has been
                    // sent, sendCodeString is null, and String.equals with null gives false, so
                    // the tap ends with the error message.
                    if (!CommonUtil.replaceTrim(sendSms_codeEt.getText().toString()).equals(sendCodeString)) {
                        MyToast.show("验证码错误");
                        return;
                    }
                } else {  //图片验证码
                    if (TextUtils.isEmpty(verCode)) {
                        register_verCodeText.setError("请输入验证码");
                        return;
                    }
                    // Compared ignoring letter case. On a mismatch a new image is drawn, so the
                    // user must read the fresh code.
                    if (!verCode.equalsIgnoreCase(verifiCode.getCode())) {
                        register_verCodeText.setError("验证码输入不正确");
                        verCodeImg.setImageBitmap(verifiCode.createBitmap());
                        return;
                    }
                }

                if (TextUtils.isEmpty(passcode1)) {
                    register_passcode1.setError("请输入密码");
                    return;
                }
                // Length 5 is rejected, 6 and 20 are accepted, and 21 is rejected.
                if (passcode1.length() < PASSWORDMIN || passcode1.length() > PASSWORDMAX) {
                    register_passcode1.setError("请输入" + PASSWORDMIN + "至" + PASSWORDMAX + "位的密码");
                    return;
                }
                if (TextUtils.isEmpty(passcode2)) {
                    register_passcode2.setError("请再次输入密码");
                    return;
                }

                if (!passcode1.equals(passcode2)) {
                    register_passcode2.setError("请输入相同的密码");
                    return;
                }

                // Both an empty name and a zero id block registration; the popup selection sets
                // the two together.
                if(TextUtils.isEmpty(bussinessmanNameET.getText())){
                    Toast.makeText(mContext, "请选择业务员", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(bussineeId==0){
                    Toast.makeText(mContext, "请选择业务员", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Every path below (register failure, network error, login success, login failure
                // or error) closes this dialog.
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);

                // Value held by the app, sent with the register request alongside the chosen
                // salesman id.
                int yqYqrUid = app.getYqrUid();
                //注册账号
                HttpDataRequest.userRegister(phoneNum, passcode1, companyName,yqYqrUid,bussineeId, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int id) {
                        JsonResultData json = JSON.parseObject(response, JsonResultData.class);
                        if (json.getState() == 1) {
                            // The login uses the username and password returned by the server, not
                            // the typed ones; the password goes through CommonUtil.convertMD5
                            // before being passed to userLogin.
                            UserBean user = JSON.parseObject(json.getData(), UserBean.class);
                            String userName = user.getUsername();
                            String passcode = CommonUtil.convertMD5(user.getPassword());
                            //马上自动登录
                            app.userLogin(mContext, userName, passcode, new LoginCallback() {
                                @Override
                                public void success(UserBean user, String msg) {
                                    // 跳到认证
                                    RegisterCertification_Activity.actionStart(Register_Activity.this,0);

                                    LoadingDialogUtil.getInstance().closeLoadingDialog();

                                    overridePendingTransition(0, 0);
                                    finish();
                                }
                                @Override
                                public void failed(String error) {
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void error(String error) {
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    Toast.makeText(mContext, "网络连接出问题了", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            // A non-1 state shows the server's message, and the form keeps its
                            // input for another try.
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                            Toast.makeText(Register_Activity.this, json.getErrmsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        Toast.makeText(mContext, "网络连接出问题了", Toast.LENGTH_LONG).show();
                    }
                });

            }
        });

    }

    /**
     * 计时器
     */
    private void startTime(int time) {
        // The pattern "s" makes the countdown view show the remaining seconds, for example 59, 58
        // and so on.
        SimpleDateFormat format = new SimpleDateFormat("s");

        // Ticks every 1000 ms for the given total and writes the formatted time into sendSms_time.
        timer = new CountDownTimerView(time, 1000, format, sendSms_time);
        timer.setCountDownTimerListener(new CountDownTimerView.countDownTimerListener() {
            @Override
            public void timeFinish() {
                // When the countdown ends the box is hidden and the button shown again, so a new
                // code can be requested.
                sengTimeLy.setVisibility(View.GONE);
                sendSms_getCodeTv.setVisibility(View.VISIBLE);
            }
        });
        timer.start();
    }

    /**
     * 显示业务员下拉框
     *
     * @param view
     */
    private void showListPopulWindow(final EditText view) {
        final ListPopupWindow listPopupWindow = new ListPopupWindow(mContext);
        // The adapter is built on the current salesman list each time the popup opens, so names
        // loaded after init appear on the next tap.
        listPopupWindow.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, salesmanNameList));
        listPopupWindow.setAnchorView(view);
        // Modal, so taps outside the popup dismiss it rather than reaching the form.
        listPopupWindow.setModal(true);

        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on any dismissal, whether from a pick or an outside tap.
                isShowNameList = false;
            }
        });
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
                // The row position indexes both parallel lists, so the shown name and the stored
                // uid stay matched.
                view.setText(salesmanNameList.get(position));
                bussineeId= salesmanUidList.get(position);
                bussinessName = salesmanNameList.get(position);

                listPopupWindow.dismiss();
            }
        });
        listPopupWindow.show();
        // Set after show so the name field listener ignores taps while the popup is open.
        isShowNameList = true;
    }

    /**
     * 保存注册账号名
     *
     * @param key
     */
    private void saveAcountUserName(String key) {
        List<String> userNames = new ArrayList();

        // The stored JSON array is read; null or empty means a plain one-item list is written.
        List<String> shareUserNames = JSON.parseArray(SharedPreferencesData.getInstance(mContext).getData(USERNAMEDATA), String.class);
        if (shareUserNames != null && shareUserNames.size() > 0) {
            // The new name goes first only if absent, then the old names follow in their order.
            // Stored ["a","b"] with key "c" gives ["c","a","b"]; with key "a" it gives ["a","b"]
            // unchanged.
            if (!shareUserNames.contains(key)) {
                userNames.add(key);
            }
            userNames.addAll(shareUserNames);
        } else {
            userNames.add(key);
        }

        String saveUserNames = JSON.toJSONString(userNames);
        SharedPreferencesData.getInstance(mContext).saveData(USERNAMEDATA, saveUserNames);
    }

    /**
     * 取消注册，返回登录页
     */
    private void cancelRegister() {
        // Leaving registration always goes to the login screen rather than back to whatever screen
        // came before.
        startActivity(new Intent(Register_Activity.this, LoginActivity.class));
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to login, so the default back handling does not run for this
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            cancelRegister();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // The transition is turned off again after every finish, including the calls made from the
        // callbacks and listeners.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it does not keep updating views after the screen is destroyed;
        // nulling it drops the reference.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getContentViewResourseId() {
        // Layout the base activity inflates; every id looked up in init must exist in it.
        return R.layout.registermain_layout;
    }
}
