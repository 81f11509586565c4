/*
 * Runs the user registration screen, which checks what the user typed and then registers and logs
 * in. `init` binds the views and reads the "registersendsms" config entry to choose between an SMS
 * code and a locally drawn image code. It then loads the salesman list for the current admin and
 * attaches the listeners. Sending a code, picking a salesman and ticking the agreement each leave
 * state in fields (`inputPhoneNumber`, `sendCodeString`, `bussineeId`) that the register button
 * checks. On success the button logs in with the returned account and opens the next registration
 * step.
 */
package com.app.shenhao.screen.register;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.CodeUtils;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.widget.CountDownTimerView;
import com.app.shenhao.baseframe.widget.EditTextInputView;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.baseframe.widget.SharedPreferencesData;
import com.app.shenhao.callback.LoginCallback;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.SendMessageResult;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.TbUsers;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.screen.agreement.WebAgreementActivity;
import com.app.shenhao.screen.login.MainLoginActivity;
import com.blankj.utilcode.util.RegexUtils;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RegisterMain_Activity extends BaseActivity {
	RegisterMain_Activity activity;
	private EnjoyshopToolBar toolBar;
	private TextView register_welTitle;
	private TextView registerBtn; // 注册
	private EditTextInputView register_verCodeText; // 验证码
	private ImageView bussinessmanTip; // 业务员提示文字
	private TextView register_login; // 登录
	private ImageView verCodeImg; // 验证码图片
	private EditText bussinessmanNameET; // 业务员

	InputMethodManager imm;
	private EditText register_companyName;

	private LinearLayout smsCodeLy;
	private LinearLayout imageCodeLy;
	private LinearLayout sengTimeLy;
	/**
	 * True only when the config map has "registersendsms" and its value parses as true
	 * (`Boolean.parseBoolean`, case-insensitive). Otherwise the image code is used.
	 */
	boolean sendSms;

	private EditText sendSms_codeEt; // 验证码
	private TextView sendSms_getCodeTv; // 获取验证码
	private TextView sendSms_time; // 倒计时

	private String phoneNum;
	private String verCode;
	private String passcode1;
	private String passcode2;
	private String companyName;
	private String bussinessName;
	private CheckBox xieyiCb;
	TextView agreenTv;

	/**
	 * Both bounds are inclusive, so 6 and 20 characters pass while 5 and 21 fail.
	 */
	private final int PASSWORDMIN = 6;
	private final int PASSWORDMAX = 20;

	/**
	 * 记录前面界面输入的手机号码，防止点击下一步的时候手机号码变动了，验证码还是原来输入手机号码时的。
	 */
	private String inputPhoneNumber;

	/**
	 * 本地保存账号列表的key
	 */
	private final String USERNAMEDATA = "UserName";
	/**
	 * `salesmanNameList` and `salesmanUidList` are parallel lists: the same index pairs a
	 * displayed name with its uid. `initData` fills them and the popup reads them by clicked
	 * position.
	 */
	private List<String> salesmanNameList = new ArrayList<String>();
	private List<Integer> salesmanUidList = new ArrayList<Integer>();
	/**
	 * Zero means no salesman has been chosen, and registration is refused while it stays 0.
	 */
	private int bussineeId = 0;
	/**
	 * Holds the code returned by the server when the SMS is sent. The register button compares the
	 * typed code against it, and it stays null until a send succeeds.
	 */
	private String sendCodeString; // 发送验证码

	private CodeUtils verifiCode;// 生成验证码
	private TbAdminBean adminBean;
	/**
	 * Set while the salesman popup is open, so a second tap does not stack another popup.
	 */
	private boolean isShowNameList;
	private EditTextInputView register_phonetext;
	private EditTextInputView register_passcode2;
	private EditTextInputView register_passcode1;
	private CountDownTimerView countDownTimerView;

	@Override
	protected int getContentViewResourseId() {
		return R.layout.registermain_layout;
	}

	@Override
	protected void init() {
		activity = this;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		adminBean = app.getAdminBean();
		sendSms = app.getAppConfigMapList().containsKey("registersendsms")
				? Boolean.parseBoolean(app.getAppConfigMapList().get("registersendsms")) : false;

		verifiCode = new CodeUtils(this);

		toolBar = (EnjoyshopToolBar) findViewById(R.id.register_toolBar);
		toolBar.setTitleTextColor(0xffffffff);
		toolBar.setTitle("用户注册");
		register_welTitle = (TextView) findViewById(R.id.register_welTitle);
		registerBtn = (TextView) findViewById(R.id.registerBtn);
		register_login = (TextView) findViewById(R.id.register_login);
		register_phonetext = (EditTextInputView) findViewById(R.id.register_phonetext);
		register_verCodeText = (EditTextInputView) findViewById(R.id.register_verCodeText);
		register_passcode1 = (EditTextInputView) findViewById(R.id.register_passcode1);
		register_passcode2 = (EditTextInputView) findViewById(R.id.register_passcode2);

		smsCodeLy = findViewById(R.id.smsCodeLy);
		imageCodeLy = findViewById(R.id.imageCodeLy);
		// Exactly one of the two code layouts is shown, and the register button follows the same
		// `sendSms` branch when it checks the code.
		if (sendSms) {
			smsCodeLy.setVisibility(View.VISIBLE);
			imageCodeLy.setVisibility(View.GONE);
		} else {
			smsCodeLy.setVisibility(View.GONE);
			imageCodeLy.setVisibility(View.VISIBLE);
		}
		// 图像验证码
		verCodeImg = (ImageView) findViewById(R.id.verCodeImg);
		// The image is drawn even in SMS mode. The register button compares the typed image code
		// with `verifiCode.getCode()`.
		Bitmap bitmap = verifiCode.createBitmap();
		verCodeImg.setImageBitmap(bitmap);

		// 发送验证码
		sendSms_codeEt = (EditText) findViewById(R.id.sendSms_codeEt);
		sendSms_getCodeTv = (TextView) findViewById(R.id.sendSms_getCodeTv);
		sendSms_getCodeTv.setVisibility(View.VISIBLE);
		sengTimeLy = (LinearLayout) findViewById(R.id.sengTimeLy);
		sengTimeLy.setVisibility(View.GONE);
		sendSms_time = (TextView) findViewById(R.id.sendSms_time);

		register_companyName = (EditText) findViewById(R.id.register_companyName);
		// Both branches set the same title and lock the company field against editing. They differ
		// only in where the company name comes from.
		if (adminBean != null) {
			register_welTitle.setText("欢迎来到" + app.getAppName());
			register_companyName.setText(adminBean.getFullname());
			register_companyName.setFocusable(false);
		} else {
			register_welTitle.setText("欢迎来到" + app.getAppName());
			register_companyName.setText(app.getCompanyName());
			register_companyName.setFocusable(false);
		}
		bussinessmanTip = (ImageView) findViewById(R.id.bussinessmanTip);
		bussinessmanNameET = (EditText) findViewById(R.id.bussinessmanNameET);
		// `TYPE_NULL` together with non-focusable keeps the keyboard away, so the salesman name
		// can only be set by picking from the popup.
		bussinessmanNameET.setInputType(InputType.TYPE_NULL);
		bussinessmanNameET.setFocusable(false);

		xieyiCb = (CheckBox) findViewById(R.id.xieyiCb);
		agreenTv = (TextView) findViewById(R.id.agreenTv);
		xieyiCb.setChecked(false);

		SpannableString spannableString = new SpannableString(agreenTv.getText().toString());
		ClickableSpan clickableSpan1 = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RegisterMain_Activity.this, WebAgreementActivity.class);
				intent.putExtra("viewIndex", WebAgreementActivity.AGREEMENT_USER);
				startActivity(intent);
			}
		};
		// The span covers characters at indices 7 through 10 of the label text, because the end
		// index is exclusive. If the label text changes, these offsets must move with it.
		spannableString.setSpan(clickableSpan1, 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		ClickableSpan clickableSpan2 = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RegisterMain_Activity.this, WebAgreementActivity.class);
				intent.putExtra("viewIndex", WebAgreementActivity.AGREEMENT_PRIVATY);
				startActivity(intent);
			}
		};
		spannableString.setSpan(clickableSpan2, 12, 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		agreenTv.setText(spannableString);
		// Without `LinkMovementMethod` the `ClickableSpan` objects receive no clicks.
		agreenTv.setMovementMethod(LinkMovementMethod.getInstance());
		initData();
		initListener();
	}

	/**
	 * 加载业务员数据列表
	 */
	private void initData() {
		// With no admin the lists stay empty. The popup then shows nothing and registration can
		// never pass the salesman check.
		if(adminBean == null) return;
		salesmanNameList.clear();
		salesmanUidList.clear();
		HttpDataRequest.getSalesmanList(adminBean.getId(),new HttpRequestManage.httpCallback(){
			@Override
			public void success(String response,int id){
				JsonResultData jsonResult = JSON.parseObject(response,JsonResultData.class);
				// Only state 1 fills the lists. Any other state leaves them empty with no message.
				if(jsonResult.getState() == 1){
					List<TbUsers> tbUsers = JSON.parseArray(jsonResult.getData(),TbUsers.class);
					for(TbUsers users : tbUsers){
						// Each user's eCode is what the popup displays, and the uid is narrowed to
						// int to match `bussineeId`.
						salesmanNameList.add(users.geteCode());
						salesmanUidList.add(users.getUid().intValue());
					}
				}
			}
			@Override
			public void error(Call call,Exception e,int id){
				Toast.makeText(activity, "服务器更新中，请稍后！", Toast.LENGTH_SHORT).show();
			}
		});

	}

	private void initListener() {
		sendSms_getCodeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(register_phonetext.getText())) {
					MyToast.show("请输入手机号");
					return;
				}
				if (!RegexUtils.isMobileSimple(register_phonetext.getText())) {
					MyToast.show("请输入正确的手机号");
					return;
				}

				// The phone is recorded when the code is sent. Register compares the current phone
				// against it, so editing the number afterwards forces a new code.
				inputPhoneNumber = register_phonetext.getText().toString();
				String phone = register_phonetext.getText().toString();
				String accountId = app.getAppConfigMapList().get("tencentMessage_app");
				if (adminBean == null) {
					Toast.makeText(activity, "发送短信失败", Toast.LENGTH_SHORT).show();
					return;
				}
				HttpDataRequest.sendSmsCodeRegister(adminBean.getId(), phone, accountId, new HttpRequestManage.httpCallback() {
					@Override
					public void success(String response, int id) {
						Logger.e("response==" + response);
						JsonResultData jsonResult = JSON.parseObject(response, JsonResultData.class);
						SendMessageResult sendMessageResult = JSON.parseObject(jsonResult.getData(), SendMessageResult.class);
						// On success the code is stored and the send button is hidden. A 60000 ms
						// countdown then starts, ticking every 1000 ms, which gives 60 ticks
						// before `timeFinish` shows the button again.
						if (jsonResult.getState() == 1) {
							sendCodeString = sendMessageResult.getVerificationCode();
							sendSms_getCodeTv.setVisibility(View.GONE);
							startTime(60000);
							sengTimeLy.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(activity, "发送短信失败" + sendMessageResult.getSendResult(), Toast.LENGTH_SHORT).show();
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


		/**
		 * 显示业务员标准提示文字
		 */
		bussinessmanTip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard so it does not cover the dialog, which shows the
				// `alertmessage_layout` content.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				Dialog dialog = new Dialog(mContext);
				dialog.getWindow();
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.alertmessage_layout);
				dialog.show();
			}
		});

		/**
		 * 选择业务员点击事件
		 */
		bussinessmanNameET.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// Opens the popup only when none is already showing.
				if (!isShowNameList) {
					showListPopulWindow(bussinessmanNameET);
				}
			}
		});

		/**
		 * 验证码的点击事件
		 */
		verCodeImg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				verCodeImg.setImageBitmap(verifiCode.createBitmap());
			}
		});
		/**
		 * 左边返回按钮
		 */
		toolBar.setLeftButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelRegister();
			}
		});

		/**
		 * 去处登录界面按钮
		 */
		register_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegisterMain_Activity.this, MainLoginActivity.class));
				overridePendingTransition(0, 0);
				finish();
			}
		});
		/**
		 * 用户注册
		 */
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneNum = register_phonetext.getText().toString();
				verCode = register_verCodeText.getText().toString();
				passcode1 = register_passcode1.getText().toString();
				passcode2 = register_passcode2.getText().toString();
				companyName = register_companyName.getText().toString();
				// In SMS mode this check runs before the empty-phone check. If no code was ever
				// sent, `inputPhoneNumber` is null and `equals` returns false, so even an empty
				// phone gets the "number changed" toast.
				if (sendSms) {
					if (!phoneNum.equals(inputPhoneNumber)) {
						MyToast.show("手机号有变动，请重新获取验证码");
						return;
					}
				}

				// The checks form one chain, so only the first failing one reports. Phone errors
				// appear on the field, while most later ones use toasts.
				if (TextUtils.isEmpty(phoneNum)) {
					register_phonetext.setError("请输入注册用的手机号");
				} else if (!RegexUtils.isMobileSimple(register_phonetext.getText())) {
					register_phonetext.setError("请输入正确的手机号");
				} else {
					if (sendSms) {
						if (TextUtils.isEmpty(sendSms_codeEt.getText())) {
							MyToast.show("请输入验证码");
							return;
						}
						// The typed code goes through `CommonUtil.replaceTrim` and must then match
						// `sendCodeString` exactly. A null `sendCodeString` never matches.
						if (!CommonUtil.replaceTrim(sendSms_codeEt.getText().toString(), " ").equals(sendCodeString)) {
							MyToast.show("验证码错误");
							return;
						}
					} else {
						if (TextUtils.isEmpty(verCode)) {
							register_verCodeText.setError("请输入验证码");
							return;
						} else if (!verCode.equalsIgnoreCase(verifiCode.getCode())) {
							register_verCodeText.setError("验证码输入不正确");
							verCodeImg.setImageBitmap(verifiCode.createBitmap());
							return;
						}
					}
					if (TextUtils.isEmpty(passcode1)) {
						register_passcode1.setError("请输入密码");
					} else if (passcode1.length() < PASSWORDMIN
							|| passcode1.length() > PASSWORDMAX) {
						register_passcode1.setError("请输入6至20位的密码");
					} else if (TextUtils.isEmpty(passcode2)) {
						register_passcode2.setError("请再次输入密码");
					} else if (!passcode1.equals(passcode2)) {
						register_passcode2.setError("请输入相同的密码");
					} else if (TextUtils.isEmpty(bussinessmanNameET.getText())) {
						Toast.makeText(mContext, "请选择业务员", Toast.LENGTH_SHORT).show();
					} else if (bussineeId == 0) {
						Toast.makeText(mContext, "请选择业务员", Toast.LENGTH_SHORT).show();
					} else if (!xieyiCb.isChecked()) {
						Toast.makeText(mContext, "请勾选同意用户协议和隐私协议", Toast.LENGTH_SHORT).show();
					} else {
						LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading); // 显示加载对话框
						// The `yqrUid` taken from the app object is sent along with the chosen
						// salesman uid and the form values.
						int yqrUid = app.getYqrUid();
						HttpDataRequest.userRegister(phoneNum, passcode1, companyName, yqrUid, bussineeId, new HttpRequestManage.httpCallback() {
							@Override
							public void success(String response, int id) {
								JsonResultData jsonResult = JSON.parseObject(response, JsonResultData.class);
								if (jsonResult.getState() == 1) {
									UserBean user = JSON.parseObject(jsonResult.getData(), UserBean.class);
									String userName = user.getUsername();
									// The password returned by the server goes through
									// `CommonUtil.convertMD5` before it is handed to `userLogin`.
									String passName = CommonUtil.convertMD5(user.getPassword());
									app.userLogin(mContext, userName, passName, new LoginCallback() {
										@Override
										public void success(final UserBean userBean, String password) {
											// `app.isNewregister()` picks between the simplified
											// registration screen and the certification screen,
											// which is given step 0.
											if(app.isNewregister()){
												// 如果为true进入简化版本的注册流程
												NewSimpleRegisterActivity.actionStart(RegisterMain_Activity.this,true);
											} else{
												RegisterCertification_Activity.actionStart(RegisterMain_Activity.this, 0);
											}
											// The loading dialog is closed before `finish`, and
											// every failure path below also closes it.
											LoadingDialogUtil.getInstance().closeLoadingDialog();
											overridePendingTransition(0, 0);
											finish();
										}

										@Override
										public void failed(String message) {
											LoadingDialogUtil.getInstance().closeLoadingDialog();
											Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
										}

										@Override
										public void error(String message) {
											LoadingDialogUtil.getInstance().closeLoadingDialog();
											Toast.makeText(mContext, "网络连接出问题了", Toast.LENGTH_LONG).show();
										}
									});
								} else {
									// A non-1 state shows the server's errmsg and leaves the form
									// as entered.
									LoadingDialogUtil.getInstance().closeLoadingDialog();
									Toast.makeText(RegisterMain_Activity.this, jsonResult.getErrmsg(), Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void error(Call call, Exception e, int id) {
								LoadingDialogUtil.getInstance().closeLoadingDialog();
								Toast.makeText(mContext, "网络连接出问题了", Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}
		});

	}

	/**
	 * 倒计时
	 * @param totalTime
	 */
	private void startTime(int totalTime) {
		// `sendSms_time` is the text view the countdown writes to, and it ticks every 1000 ms for
		// `totalTime` ms. The created timer is kept so `onDestroy` can cancel it.
		countDownTimerView = new CountDownTimerView(totalTime, 1000, sendSms_time);
		countDownTimerView.setCountDownTimerListener(new CountDownTimerView.countDownTimerListener() {
			@Override
			public void timeFinish() {
				sengTimeLy.setVisibility(View.GONE);
				sendSms_getCodeTv.setVisibility(View.VISIBLE);
			}
		});
		countDownTimerView.start();
	}

	private void showListPopulWindow(final EditText et) {
		final ListPopupWindow listPopulWindow = new ListPopupWindow(mContext);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, salesmanNameList);
		listPopulWindow.setAdapter(adapter);
		listPopulWindow.setAnchorView(et);
		listPopulWindow.setModal(true);

		// Clearing the flag on dismiss lets the next tap on the name field open the popup again.
		listPopulWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isShowNameList = false;
			}
		});

		listPopulWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				et.setText(salesmanNameList.get(position));
				// The same position indexes both parallel lists, which keeps name and uid in step.
				bussineeId = salesmanUidList.get(position);
				bussinessName = salesmanNameList.get(position);
				listPopulWindow.dismiss();
			}
		});

		listPopulWindow.show();
		isShowNameList = true;
	}

	//保存输入的账号到本地key值：UserName
	private void saveAcountUserName(String userName) {

		// Names are stored as a JSON array string. A new name goes to the front only if absent,
		// and the stored order is kept. For example, stored ["a","b"] plus "c" becomes
		// ["c","a","b"], while adding "a" leaves ["a","b"].
		String jsonString = SharedPreferencesData.getInstance(mContext).getData(USERNAMEDATA);
		List<String> nameList = new ArrayList<>();
		List<String> sharedList = JSON.parseArray(jsonString, String.class);
		if (sharedList != null && sharedList.size() > 0) {
			if (!sharedList.contains(userName)) {
				nameList.add(userName);
			}
			nameList.addAll(sharedList);
		} else {
			nameList.add(userName);
		}
		String names = JSON.toJSONString(nameList);
		SharedPreferencesData.getInstance(mContext).saveData(USERNAMEDATA, names);
	}

	//取消注册
	private void cancelRegister() {
		// Shared by the toolbar back button and the hardware back key. Both go to the login screen
		// with no transition.
		startActivity(
				new Intent(RegisterMain_Activity.this,
						MainLoginActivity.class));
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Returning true consumes the back key, so only `cancelRegister` handles it and the
			// default back action does not run as well.
			case KeyEvent.KEYCODE_BACK:
				cancelRegister();
				return true;

			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The timer is null unless a code send succeeded. Otherwise the countdown started by
		// `startTime` is cancelled here.
		if (countDownTimerView != null) {
			countDownTimerView.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Because `finish` is overridden, every exit from this screen, including the ones above,
		// runs without a transition animation.
		overridePendingTransition(0, 0);
	}
}
