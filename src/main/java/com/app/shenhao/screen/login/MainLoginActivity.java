/*
 * Runs the login screen. init reads the store's admin details and config flags to fill the header
 * and to show or hide the tourist button and the desLy block, then calls initData to offer saved
 * account names and initAction to wire the buttons. A password login first refreshes the admin
 * details, then logs in through the app and routes by audit state. A tourist login stores a user
 * marked -5. Only a login with audittype 1 saves the typed phone to the account list that initData
 * reads on the next visit.
 */
package com.app.shenhao.screen.login;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.SharedPreferencesData;
import com.bumptech.glide.Glide;
import com.app.shenhao.screen.agreement.WebAgreementActivity;
import com.app.shenhao.callback.LoginCallback;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.screen.home.MainActivity;
import com.app.shenhao.screen.register.PublicRegisterActivity;
import com.app.shenhao.screen.register.RegisterState_Activity;
import com.app.shenhao.screen.register.RegisterMain_Activity;
import com.syderen.ylyt.drugshop.R;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MainLoginActivity extends BaseActivity
{
	/**
	 * Preferences key of the JSON array of account names; saveUserName writes it and initData
	 * reads it.
	 */
	private final String USERNAMEDATA = "UserName";
	LinearLayout desLy;
	AutoCompleteTextView userphone;
	EditText password;
	TextView loginBtn;
	TextView register;
	TextView forgotPass;
	EnjoyshopToolBar login_toolBar;
	ImageView login_companyHead;
	TextView title1;
	TextView login_companyName;
	List<String> userAccountList = new ArrayList<>();
	InputMethodManager imm;
	TextView touristLoginBtn;
	private CheckBox xieyiCb;
	private TbAdminBean adminBean;
	TextView agreenTv;
	@Override
	protected int getContentViewResourseId()
	{
		return R.layout.login_activity;
	}

	@Override
	protected void init()
	{
		// Null when the app has no store details yet; the header then falls back to the packaged
		// company name.
		adminBean = app.getAdminBean();
		imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
		login_toolBar = (EnjoyshopToolBar) findViewById(R.id.login_toolBar);
		login_toolBar.setTitleTextColor(Color.WHITE);
		login_toolBar.setTitle("用户登录");
		login_companyHead=(ImageView) findViewById(R.id.login_companyHead);
		title1 = (TextView) findViewById(R.id.title1);
		login_companyName = (TextView) findViewById(R.id.login_companyName);
		xieyiCb = (CheckBox) findViewById(com.syderen.ylyt.drugshop.R.id.xieyiCb);

		agreenTv = (TextView) findViewById(com.syderen.ylyt.drugshop.R.id.agreenTv);
		// Every path out of this screen except forgot-password checks this box first, and it
		// always starts unchecked.
		xieyiCb.setChecked(false);
		// The spans index characters of the layout's agreement text: 7 to 11 opens the user
		// agreement, 12 to 16 the privacy agreement. Changing that text means moving these
		// offsets.
		SpannableString spannableString=new SpannableString(agreenTv.getText().toString());
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainLoginActivity.this, WebAgreementActivity.class);
				intent.putExtra("viewIndex",WebAgreementActivity.AGREEMENT_USER);
				startActivity(intent);
			}
		},7,11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainLoginActivity.this, WebAgreementActivity.class);
				intent.putExtra("viewIndex",WebAgreementActivity.AGREEMENT_PRIVATY);
				startActivity(intent);
			}
		},12,16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		agreenTv.setText(spannableString);
		// Without LinkMovementMethod the clickable spans would not receive taps.
		agreenTv.setMovementMethod(LinkMovementMethod.getInstance());
		if (adminBean != null)
		{
			String avatarName = adminBean.getAvatarName();
			if (avatarName != null && !TextUtils.isEmpty(avatarName))
			{
				String serverUrl=app.getAppServerUrl();
				String imageUrl =serverUrl + "avatar/admin/" + avatarName;
				Glide.with(mContext).load(imageUrl).into(login_companyHead);
			}
			String appName = getResources().getString(com.umeng.umzid.R.string.app_name);
			title1.setText("欢迎登录" + appName);
			login_companyName.setText(adminBean.getFullname());
		}else
		{
			String appName = getResources().getString(com.umeng.umzid.R.string.app_name);
			String companyName = getResources().getString(R.string.companyName);
			title1.setText("欢迎登录" + appName);
			login_companyName.setText(companyName);
		}
		userphone = (AutoCompleteTextView) findViewById(R.id.userphone);
		password = (EditText) findViewById(R.id.password);
		loginBtn = (TextView) findViewById(R.id.loginBtn);
		// The config value is text. Boolean.parseBoolean gives true only for "true" in any case,
		// and a missing key leaves the button hidden.
		boolean supportTourist=false;
		if (app.getAppConfigMapList().containsKey("supportTourist")) {
			supportTourist=Boolean.parseBoolean(app.getAppConfigMapList().get("supportTourist"));
		}else
		{
			supportTourist=false;
		}
		touristLoginBtn = (TextView) findViewById(R.id.touristLoginBtn);
		if(supportTourist)
		{
			//允许游客登录以后，开启这个按钮
			touristLoginBtn.setVisibility(View.VISIBLE);
		}else
		{
			//不允许游客登录就把这个按钮隐藏
			touristLoginBtn.setVisibility(View.GONE);
		}

		forgotPass = (TextView) findViewById(R.id.forgotPass);
		register = (TextView) findViewById(R.id.register);
		desLy=(LinearLayout)findViewById(R.id.desLy);
		boolean desLogin=false;
		// The opposite sense to supportTourist: deslogin true hides desLy, while absent or any
		// other value shows it.
		if (app.getAppConfigMapList().containsKey("deslogin")) {
			desLogin=Boolean.parseBoolean(app.getAppConfigMapList().get("deslogin"));
		}
		if(desLogin)
		{
			desLy.setVisibility(View.GONE);
		}else
		{
			desLy.setVisibility(View.VISIBLE);
		}
		initData();
		initAction();

		//友盟分享绑定
		String jobMap= SharedPreferencesData.getInstance(this).getData("shareUid");
		// Install parameters are requested only until a sharer uid has been stored, so a stored
		// referral is never replaced from here.
		if (TextUtils.isEmpty(jobMap)){
			MobclickLink.getInstallParams(this, umlinkAdapter);
		}
	}

	/**
	 * Receives Umeng link data. onLink keeps the sharer's uid both in preferences and in the app.
	 * Failing to read a uid only prints the stack trace, so the login goes on unchanged.
	 */
	UMLinkListener umlinkAdapter = new UMLinkListener() {
		@Override
		public void onLink(String path, HashMap<String, String> params) {
			if (!path.isEmpty()) {

			}
			if (!params.isEmpty()) {
				//tongji
				JSONObject json = new JSONObject(params);
				try {
					// The params map is turned into JSON so getInt can read the uid; a missing or
					// non-numeric uid throws JSONException.
					int shareUid = json.getInt("uid");
					SharedPreferencesData.getInstance(mContext).saveData("shareUid", shareUid + "");
					app.setYqrUid(shareUid);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void onInstall(HashMap<String, String> params, Uri uri) {
			if (!params.isEmpty() || !uri.toString().isEmpty()) {
				if (!params.isEmpty()) {

				}
				if (!uri.toString().isEmpty()) {
					// Hands the install link back to the same listener, which then reaches onLink
					// with its parameters.
					MobclickLink.handleUMLinkURI(mContext, uri, umlinkAdapter);
				}
			}
		}

		@Override
		public void onError(String error) {}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		intent.getData();
		// Links that reopen this activity take the same path as the install link.
		MobclickLink.handleUMLinkURI(this, intent.getData(), umlinkAdapter);
	}

	private void initData()
	{
		userAccountList.clear();
		String usernamestr = SharedPreferencesData.getInstance(mContext).getData(USERNAMEDATA);
		// A stored list that is missing or empty sets no adapter, so the phone field shows no
		// suggestions.
		List<String> list = JSON.parseArray(usernamestr, String.class);
		if (list != null && list.size() > 0)
		{
			userAccountList.addAll(list);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, userAccountList);
			userphone.setAdapter(adapter);
			// Suggestions appear after one typed character.
			userphone.setThreshold(1);
		}
	}

	private void initAction() {
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before any check, so error hints and toasts are not
				// covered.
				imm.hideSoftInputFromWindow(loginBtn.getWindowToken(), 0);
				if(!xieyiCb.isChecked())
				{
					// Duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText(mContext,"请勾选同意用户协议和隐私协议",0).show();
					return;
				}
				final String phone = userphone.getText().toString();

				final String passw = password.getText().toString();
				// 接收用户的输入信息判断有效性和合法性
				//      如果不合法直接提示输入的信息不合法
				//      合法再开始联网验证
				if (TextUtils.isEmpty(phone))
				{
					userphone.setError("手机号不能为空");
					return;
				}
				if (TextUtils.isEmpty(passw))
				{
					password.setError("密码不能为空");
					return;
				}
				LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);

				// The admin details are refreshed before the login. The login then runs whatever
				// the state is; only state 1 replaces the app's admin bean.
				HttpDataRequest.getAdminInfo(5, new HttpRequestManage.httpCallback() {
					@Override
					public void success(String res, int id) {
						JsonResultData mJsonResultData = JSON.parseObject(res, JsonResultData.class);
						if (mJsonResultData.getState() == 1) {
							TbAdminBean tbAdminBean = JSON.parseObject(mJsonResultData.getData(), TbAdminBean.class);
							app.setAdminBean(tbAdminBean);
						}
						app.userLogin(mContext, phone, passw, new LoginCallback() {
							@Override
							public void success(UserBean userBean, String msg) {
								//将登陆的账号存入sharepreference
								int audittype = userBean.getAudittype();
								// Audit type 1 is the only one that enters the shop. It clears the
								// task so Back cannot return to login. Any other type goes to the
								// registration state screen, and its phone is not saved.
								if (audittype == 1) {
									saveUserName(phone);
									Intent intent = new Intent(MainLoginActivity.this, MainActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);
									overridePendingTransition(0, 0);
									finish();
								} else {
									Intent intent = new Intent(MainLoginActivity.this, RegisterState_Activity.class);
									startActivity(intent);
									overridePendingTransition(0, 0);
									finish();
								}
							}

							@Override
							public void failed(String msg) {
								Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
							}

							@Override
							public void error(String msg) {
								Toast.makeText(mContext, "网站升级维护中，请稍后再试！", Toast.LENGTH_LONG).show();
							}
						});
					}

					@Override
					public void error(Call call, Exception e, int id) {
						LoadingDialogUtil.getInstance().closeLoadingDialog();
						// Only a network failure of the admin request closes the dialog here;
						// login results are shown as toasts from the LoginCallback.
						Toast.makeText(mContext, "网站升级维护中，请稍后再试！", Toast.LENGTH_LONG).show();
					}
				});
			}
		});

		touristLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!xieyiCb.isChecked())
				{
					Toast.makeText(mContext,"请勾选同意用户协议和隐私协议",0).show();
					return;
				}
				LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
				HttpDataRequest.touristLogin(5, new HttpRequestManage.httpCallback() {
					@Override
					public void success(String res, int id) {

						JsonResultData mJsonResultData = JSON.parseObject(res, JsonResultData.class);
						if (mJsonResultData.getState() == 1) {
							UserBean userBean = JSON.parseObject(mJsonResultData.getData(), UserBean.class);
							// -5 marks the user as a tourist for the rest of the app. The tourist
							// user is stored straight away, without the password login or any
							// saved account name.
							userBean.setAudittype(-5);//游客模式
							app.setUserInfo(userBean);
							Intent intent = new Intent(MainLoginActivity.this, MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							overridePendingTransition(0, 0);
							finish();
						}
						// Closed after either result. A state other than 1 leaves the user on this
						// screen with no message.
						LoadingDialogUtil.getInstance().closeLoadingDialog();
					}

					@Override
					public void error(Call call, Exception e, int id) {
						Toast.makeText(mContext, "网络连接失败，请检查您的网络配置", Toast.LENGTH_SHORT).show();
						LoadingDialogUtil.getInstance().closeLoadingDialog();
					}
				});
			}
		});

		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!xieyiCb.isChecked())
				{
					Toast.makeText(mContext,"请勾选同意用户协议和隐私协议",0).show();
					return;
				}
				// Basic company 1 gets the public registration flow, any other company its own.
				// Both close the login screen, so returning means opening login again.
				if (app.getBasicCompanyID() == 1)
				{
					Intent registerIntent = new Intent(MainLoginActivity.this, PublicRegisterActivity.class);
					MainLoginActivity.this.startActivity(registerIntent);
					overridePendingTransition(0, 0);
					finish();
				}else
				{
					Intent registerIntent = new Intent(MainLoginActivity.this, RegisterMain_Activity.class);
					MainLoginActivity.this.startActivity(registerIntent);
					overridePendingTransition(0, 0);
					finish();
				}


			}
		});
		// Needs no agreement and keeps this screen open, so Back returns to login.
		forgotPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent resetPasswordIntent = new Intent(MainLoginActivity.this, FindPasswordActivity.class);
				MainLoginActivity.this.startActivity(resetPasswordIntent);
				overridePendingTransition(0, 0);
			}
		});
	}
	/**
	 * Puts a new name in front of the stored names and keeps their order. A name already present
	 * keeps its place and is not duplicated. Example: stored [a, b], login c gives [c, a, b];
	 * login b leaves [a, b].
	 */
	private void saveUserName(String username){

		List<String> userNamesave = new ArrayList<>();

		if (userAccountList != null && userAccountList.size() > 0){
			if (!userAccountList.contains(username)) {
				userNamesave.add(username);
			}
			userNamesave.addAll(userAccountList);
		} else {
			userNamesave.add(username);
		}
		// Stored as a JSON array so initData can read it back with JSON.parseArray.
		String usernamestr = JSON.toJSONString(userNamesave);
		SharedPreferencesData.getInstance(mContext).saveData(USERNAMEDATA, usernamestr);
	}


}
